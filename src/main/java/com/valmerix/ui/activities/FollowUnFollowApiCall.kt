/*
 * Collects the API key, cached token and profile user id into a map and launches
 * followUnFollowRequest with it on the activity's view model.
 */
package com.valmerix.ui.activities

import androidx.lifecycle.viewModelScope
import com.valmerix.retrofit2.CommonParams
import kotlinx.coroutines.launch

class FollowUnFollowApiCall(private val activity: NewCompProfileActivity) {
    fun execute() {
        with(activity) {
            val builder = CommonParams.Builder()
            builder.add("YOUR_API_KEY", "apiKey")
            builder.add(userCacheManager.token, "token")
            builder.add(PeopleUserId, "PeopleUserId")
            val params = CommonParams(builder)
            with(commonViewModel) {
                // Launching returns at once, so execute does not wait for the request, and
                // viewModelScope cancels it if the view model is cleared.
                viewModelScope.launch {
                    followUnFollowRequest(params.map)
                }
            }
        }
    }
}
