/*
 * Binds the four reply slots of an activity-scoped CommonViewModel to the profile views, starts
 * three loads, and lets a button click start the follow toggle. Each slot holds a Result of a
 * JsonObject. On success its fields are written into the views; on failure the message goes to the
 * one shared error view, so the latest failure of any request is shown. The follow button's label
 * comes from an isFollowed field that both the user-info reply and the follow reply carry.
 */
package com.valmerix.ui.activities

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import com.google.gson.JsonObject
import com.valmerix.armycadetcollege.R
import com.valmerix.utils.UserCacheManager
import com.valmerix.viewmodels.CommonViewModel

/** One user's profile: name, details, counts, uploads, and a button to follow or unfollow. */
class NewCompProfileActivity : FragmentActivity() {
    lateinit var PeopleUserId: String
    lateinit var userCacheManager: UserCacheManager
    lateinit var commonViewModel: CommonViewModel
    val currentScreenName = "NewCompProfileActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_comp_profile)
        // A missing extra becomes an empty id rather than null.
        PeopleUserId = intent.getStringExtra("PeopleUserId").orEmpty()
        userCacheManager = UserCacheManager(this)
        commonViewModel = ViewModelProvider(this).get(CommonViewModel::class.java)
        val follow = requireViewById<Button>(R.id.profile_follow)
        // Example: a reply with isFollowed true labels the button with R.string.unfollow, and
        // false with R.string.follow; a reply without the field throws when it is read.
        val showFollowing = { reply: JsonObject ->
            follow.setText(if (reply["isFollowed"].asBoolean) R.string.unfollow else R.string.follow)
        }
        show(commonViewModel.userInfo) {
            requireViewById<TextView>(R.id.profile_name).text = it["name"].asString
            requireViewById<TextView>(R.id.profile_details).text = it["details"].asString
            showFollowing(it)
        }
        show(commonViewModel.commonCounts) {
            requireViewById<TextView>(R.id.profile_counts).text = getString(R.string.profile_counts,
                it["followers"].asInt, it["following"].asInt, it["uploads"].asInt)
        }
        show(commonViewModel.teacherUploadedData) {
            requireViewById<TextView>(R.id.profile_uploads).text =
                it["items"].asJsonArray.joinToString("\n") { item -> item.asJsonObject["title"].asString }
        }
        show(commonViewModel.followUnFollow, showFollowing)
        follow.setOnClickListener { FollowUnFollowApiCall(this).execute() }
        UserInfoApiCall(this).execute()
        CommonCountsApiCall(this).execute()
        TeacherUploadedDataApiCall(this).execute()
    }

    private fun show(data: LiveData<Result<JsonObject>>, view: (JsonObject) -> Unit) {
        // Observing with the activity as owner delivers values only while it is started and drops
        // the observer on destroy; onSuccess returns the same Result, so onFailure chains on it.
        data.observe(this) { result ->
            result.onSuccess(view).onFailure {
                requireViewById<TextView>(R.id.profile_error).text = it.message
            }
        }
    }
}
