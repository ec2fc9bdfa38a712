/*
 * Builds a parameter map from the activity's user id and cached token and starts the common-counts
 * request in the view model's coroutine scope.
 */
package com.valmerix.ui.activities

import androidx.lifecycle.viewModelScope
import com.valmerix.retrofit2.CommonParams
import kotlinx.coroutines.launch

class CommonCountsApiCall(private val activity: NewCompProfileActivity) {
    fun execute() {
        with(activity) {
            val builder = CommonParams.Builder()
            builder.add(PeopleUserId, "UserId")
            // The token getter is read when execute runs, so each call sends whatever value the
            // cache holds at that moment.
            builder.add(userCacheManager.token, "token")
            builder.add("YOUR_API_KEY", "apiKey")
            val params = CommonParams(builder)
            with(commonViewModel) {
                viewModelScope.launch {
                    commonCountsRequest(params.map)
                }
            }
        }
    }
}
