/*
 * Handles the reply to a course-details request. A successful reply with a body is written into
 * the courses table and then shown through the fragment. An HTTP error or a thrown failure is
 * logged with the request's parameter text and shown as an error. courseStored, fixed at
 * construction, decides between updating the course's row and inserting a new one.
 */
package com.valmerix.ui.fragments;

import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.valmerix.datamodels.Course;
import com.valmerix.datamodels.CourseDetailsObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps a course-details reply in the offline course store (update when the course is stored
 * already, insert otherwise) and shows its items; shows the error of a failed request.
 */
public final class CourseDetailsCallback implements Callback<CourseDetailsObject> {
    private final ChapterWiseTestsFragment fragment;
    private final Activity activity;
    private final String params;
    private final Course course;
    private final boolean courseStored;

    public CourseDetailsCallback(ChapterWiseTestsFragment fragment, Activity activity, String params, Course course, boolean courseStored) {
        this.fragment = fragment;
        this.activity = activity;
        this.params = params;
        this.course = course;
        this.courseStored = courseStored;
    }

    @Override
    public void onResponse(@NonNull Call<CourseDetailsObject> call, @NonNull Response<CourseDetailsObject> response) {
        CourseDetailsObject details = response.body();
        // Example: a request refused with 401 shows HTTP 401 followed by the status message and
        // writes nothing to the store.
        if (!response.isSuccessful() || details == null) {
            Log.e("CourseDetailsCallback", response.code() + " for " + params);
            fragment.showError("HTTP " + response.code() + " " + response.message());
            return;
        }
        ContentValues values = new ContentValues();
        // The parsed object is turned back into JSON, so the stored copy keeps only the fields
        // CourseDetailsObject maps.
        values.put("course_string", new Gson().toJson(details));
        // A fresh millisecond stamp on every stored reply lets a reader tell that a new reply was
        // written, even when the details are unchanged.
        values.put("course_date", String.valueOf(System.currentTimeMillis()));
        if (courseStored) {
            activity.getContentResolver().update(Uri.withAppendedPath(Course.CONTENT_URI, course.courseId), values, null, null);
        } else {
            // Only an insert needs course_id, since an update finds its row through the id in the
            // URI.
            values.put("course_id", course.courseId);
            activity.getContentResolver().insert(Course.CONTENT_URI, values);
        }
        fragment.showItems(details);
    }

    @Override
    public void onFailure(@NonNull Call<CourseDetailsObject> call, @NonNull Throwable t) {
        Log.e("CourseDetailsCallback", "Failed for " + params, t);
        fragment.showError(t.getMessage());
    }
}
