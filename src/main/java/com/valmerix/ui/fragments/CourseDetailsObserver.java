package com.valmerix.ui.fragments;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.valmerix.datamodels.Course;
import com.valmerix.datamodels.CourseDetailsObject;
import com.valmerix.retrofit2.CommonParams;
import com.valmerix.retrofit2.RestClient;

import java.util.Objects;

/**
 * Observer that, on each emitted value, requests the course details for courseId and passes the
 * response, with the stored course and flag, to a CourseDetailsCallback.
 */
public final class CourseDetailsObserver implements Observer {
    public final ChapterWiseTestsFragment fragment;
    public final String courseId;
    public final Course course;
    public final boolean flag;

    public CourseDetailsObserver(ChapterWiseTestsFragment chapterWiseTestsFragment, String courseId, Course course, boolean flag) {
        this.fragment = chapterWiseTestsFragment;
        this.courseId = courseId;
        this.course = course;
        this.flag = flag;
    }

    /**
     * Every emission enqueues a new request, so repeated emissions send repeated calls. A value
     * that is not a CourseDetailsObject fails the cast with ClassCastException.
     */
    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        ChapterWiseTestsFragment chapterWiseTestsFragment = this.fragment;
        String courseId = this.courseId;
        Course course = this.course;
        boolean flag = this.flag;
        CourseDetailsObject courseDetailsObject = (CourseDetailsObject) obj;
        Objects.toString(courseDetailsObject);
        CommonParams.Builder builder = new CommonParams.Builder();
        builder.add("YOUR_API_KEY", "apiKey");
        builder.add(chapterWiseTestsFragment.userCacheManager.getToken(), "token");
        builder.add(courseId, "courseId");
        builder.add("", "lastUpdateDateTime");
        builder.add(Boolean.FALSE, "userTriggered");
        builder.add("", "sourceUrl");
        // requireActivity() below throws IllegalStateException if the fragment is no longer
        // attached to an activity when a value arrives.
        CommonParams commonParams = new CommonParams(builder);
        // Logged-in users (with a token) use the full endpoint, others the logged-out one
        (!TextUtils.isEmpty(chapterWiseTestsFragment.userCacheManager.getToken()) ? RestClient.getService().getAllCourseDetails(commonParams.getMap()) : RestClient.getService().getCourseDetailsLogout(commonParams.getMap())).enqueue(new CourseDetailsCallback(chapterWiseTestsFragment, chapterWiseTestsFragment.requireActivity(), commonParams.toString(), course, flag));
        if (courseDetailsObject != null) {
            courseDetailsObject.getItems().size();
        }
    }
}
