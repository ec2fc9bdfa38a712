package com.valmerix.ui.fragments;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.valmerix.datamodels.Course;
import com.valmerix.datamodels.CourseDetailsObject;
import com.valmerix.retrofit2.CommonParams;
import com.valmerix.retrofit2.RestClient;

/**
 * Observer that, on each emitted value, requests the course details for courseId and passes the
 * response, with the course and whether it is stored already, to a CourseDetailsCallback.
 */
public final class CourseDetailsObserver implements Observer<CourseDetailsObject> {
    public final ChapterWiseTestsFragment fragment;
    public final String courseId;
    public final Course course;
    public final boolean courseStored;

    public CourseDetailsObserver(ChapterWiseTestsFragment chapterWiseTestsFragment, String courseId, Course course, boolean courseStored) {
        this.fragment = chapterWiseTestsFragment;
        this.courseId = courseId;
        this.course = course;
        this.courseStored = courseStored;
    }

    /**
     * Every emission enqueues a new request, so repeated emissions send repeated calls. A value
     * that is not a CourseDetailsObject fails the cast with ClassCastException.
     */
    @Override
    public final void onChanged(CourseDetailsObject courseDetailsObject) {
        CommonParams.Builder builder = new CommonParams.Builder();
        builder.add("YOUR_API_KEY", "apiKey");
        builder.add(fragment.userCacheManager.getToken(), "token");
        builder.add(courseId, "courseId");
        builder.add("", "lastUpdateDateTime");
        builder.add(Boolean.FALSE, "userTriggered");
        builder.add("", "sourceUrl");
        // requireActivity() below throws IllegalStateException if the fragment is no longer
        // attached to an activity when a value arrives.
        CommonParams commonParams = new CommonParams(builder);
        // Logged-in users (with a token) use the full endpoint, others the logged-out one
        (!TextUtils.isEmpty(fragment.userCacheManager.getToken()) ? RestClient.getService().getAllCourseDetails(commonParams.getMap()) : RestClient.getService().getCourseDetailsLogout(commonParams.getMap())).enqueue(new CourseDetailsCallback(fragment, fragment.requireActivity(), commonParams.toString(), course, courseStored));
        if (courseDetailsObject != null) {
            courseDetailsObject.getItems().size();
        }
    }
}
