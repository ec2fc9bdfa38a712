/*
 * Builds the user-info map from the API key, profile user id, cached token and the activity's
 * current screen name, then launches userInfoRequest in the view model's coroutine scope.
 */
package com.valmerix.ui.activities

import androidx.lifecycle.viewModelScope
import com.valmerix.retrofit2.CommonParams
import kotlinx.coroutines.launch

class UserInfoApiCall(private val activity: NewCompProfileActivity) {
    fun execute() {
        with(activity) {
            val builder = CommonParams.Builder()
            builder.add("YOUR_API_KEY", "apiKey")
            builder.add(PeopleUserId, "userid")
            builder.add(userCacheManager.token, "token")
            // Only this call sends currentScreenName, under the label sourceUrl, and its value is
            // read when execute runs.
            builder.add(currentScreenName, "sourceUrl")
            val params = CommonParams(builder)
            with(commonViewModel) {
                viewModelScope.launch {
                    userInfoRequest(params.map)
                }
            }
        }
    }
}
