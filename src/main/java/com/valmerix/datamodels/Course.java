package com.valmerix.datamodels;

import android.net.Uri;

import com.google.gson.Gson;

/**
 * One row of the offline course store: the course's id and its details as JSON.
 */
public class Course {
    public static final Uri CONTENT_URI = Uri.parse("content://com.valmerix.armycadetcollege/courses");

    public final String courseId;
    public final String courseString;

    public Course(String courseId, String courseString) {
        this.courseId = courseId;
        this.courseString = courseString;
    }

    /** The stored details, or null when none are stored. */
    public CourseDetailsObject getDetails() {
        return courseString == null ? null : new Gson().fromJson(courseString, CourseDetailsObject.class);
    }
}
