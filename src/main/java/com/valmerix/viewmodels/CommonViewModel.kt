/*
 * Holds one LiveData per profile request and fills it from a suspend call made through the current
 * RestClient service. Each request wraps its outcome in a Result, either the reply or any thrown
 * error such as a network failure or a non-2xx status, and assigns it as a new value.
 */
package com.valmerix.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.JsonObject
import com.valmerix.retrofit2.ApiService
import com.valmerix.retrofit2.Params
import com.valmerix.retrofit2.RestClient

/** Runs the profile screen's requests; each LiveData holds its last reply or error. */
class CommonViewModel : ViewModel() {
    val userInfo = MutableLiveData<Result<JsonObject>>()
    val commonCounts = MutableLiveData<Result<JsonObject>>()
    val followUnFollow = MutableLiveData<Result<JsonObject>>()
    val teacherUploadedData = MutableLiveData<Result<JsonObject>>()

    suspend fun userInfoRequest(map: Params) {
        // LiveData's value setter checks for the main thread, so a caller must resume these there.
        userInfo.value = request { userInfo(map) }
    }

    suspend fun commonCountsRequest(map: Params) {
        commonCounts.value = request { commonCounts(map) }
    }

    suspend fun followUnFollowRequest(map: Params) {
        followUnFollow.value = request { followUnFollow(map) }
    }

    suspend fun teacherUploadedDataRequest(map: Params) {
        teacherUploadedData.value = request { teacherUploadedData(map) }
    }

    private suspend fun request(call: suspend ApiService.() -> JsonObject) =
        runCatching { RestClient.getService().call() }
}
