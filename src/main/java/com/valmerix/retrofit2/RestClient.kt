/*
 * Gives the app a Retrofit ApiService aimed at the address in the api.base.url system property.
 * The service is rebuilt whenever that value changes, so a new address takes effect on the next
 * call. Every endpoint is a POST whose JSON body Gson builds from a parameter map. The suspend
 * endpoints return a raw JsonObject, the two Call endpoints parse a CourseDetailsObject, and Call
 * callbacks run on the main looper.
 */
package com.valmerix.retrofit2

import android.os.Handler
import android.os.Looper
import com.google.gson.JsonObject
import com.valmerix.datamodels.CourseDetailsObject
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The annotation keeps Kotlin from typing the value as a wildcard, which Retrofit refuses in a
 * parameter type.
 */
typealias Params = Map<String, @JvmSuppressWildcards Any?>

/** Every endpoint of the app's server. */
interface ApiService {
    @POST("userInfo")
    suspend fun userInfo(@Body map: Params): JsonObject

    @POST("commonCounts")
    suspend fun commonCounts(@Body map: Params): JsonObject

    @POST("followUnFollow")
    suspend fun followUnFollow(@Body map: Params): JsonObject

    @POST("teacherUploadedData")
    suspend fun teacherUploadedData(@Body map: Params): JsonObject

    @POST("getAllCourseDetails")
    fun getAllCourseDetails(@Body map: Params): Call<CourseDetailsObject>

    @POST("getCourseDetailsLogout")
    fun getCourseDetailsLogout(@Body map: Params): Call<CourseDetailsObject>
}

object RestClient {
    private var service: ApiService? = null
    private var baseUrl: String? = null

    /**
     * The server's address is the setting `api.base.url` (a system property, such as
     * http://127.0.0.1:8080/). Replies are handed to the main thread, as on a device.
     */
    @JvmStatic
    @Synchronized
    fun getService(): ApiService {
        val url = System.getProperty("api.base.url")
        // Comparing against the cached address lets a test point the app at a new server port
        // without restarting the process.
        if (service == null || url != baseUrl) {
            val mainThread = Handler(Looper.getMainLooper())
            service = Retrofit.Builder()
                .baseUrl(url)
                .callbackExecutor { mainThread.post(it) }
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService::class.java)
            baseUrl = url
        }
        return service!!
    }
}
