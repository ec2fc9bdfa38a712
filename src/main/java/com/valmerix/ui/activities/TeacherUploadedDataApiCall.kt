/*
 * Collects the API key, cached token and profile user id into a map and hands it to
 * teacherUploadedDataRequest inside the view model's coroutine scope.
 */
package com.valmerix.ui.activities

import androidx.lifecycle.viewModelScope
import com.valmerix.retrofit2.CommonParams
import kotlinx.coroutines.launch

class TeacherUploadedDataApiCall(private val activity: NewCompProfileActivity) {
    fun execute() {
        with(activity) {
            val builder = CommonParams.Builder()
            builder.add("YOUR_API_KEY", "apiKey")
            builder.add(userCacheManager.token, "token")
            // The id is labelled userId here, while the sibling calls label it UserId,
            // PeopleUserId or userid, so each request keeps its own label.
            builder.add(PeopleUserId, "userId")
            val params = CommonParams(builder)
            with(commonViewModel) {
                viewModelScope.launch {
                    teacherUploadedDataRequest(params.map)
                }
            }
        }
    }
}
