package com.valmerix.datamodels;

import android.net.Uri;

import com.google.gson.Gson;

/**
 * One row of the offline course store: the course's id, its details as JSON and when they were
 * stored.
 */
public class Course {
    public static final Uri CONTENT_URI = Uri.parse("content://com.valmerix.armycadetcollege/courses");

    public final String courseId;
    public final String courseString;
    public final String courseDate;

    public Course(String courseId, String courseString, String courseDate) {
        this.courseId = courseId;
        this.courseString = courseString;
        this.courseDate = courseDate;
    }

    /** The stored details, or null when none are stored. */
    public CourseDetailsObject getDetails() {
        return courseString == null ? null : new Gson().fromJson(courseString, CourseDetailsObject.class);
    }
}
