/*
 * Loads one course's chapter-wise tests. It reads the stored row for the course id through the
 * content provider and shows the parsed stored items straight away. It then hands the course and a
 * stored flag to CourseDetailsObserver, on a LiveData seeded with the stored details. showItems
 * and showError are the screen's two outputs, and CourseDetailsCallback calls them too.
 */
package com.valmerix.ui.fragments;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import com.valmerix.armycadetcollege.R;
import com.valmerix.datamodels.Course;
import com.valmerix.datamodels.CourseDetailsObject;
import com.valmerix.utils.UserCacheManager;

/**
 * The chapter-wise tests of one course (argument "courseId"): shows the stored items at once,
 * then the server's.
 */
public class ChapterWiseTestsFragment extends Fragment {
    public UserCacheManager userCacheManager;
    private TextView itemsView;
    private TextView errorView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chapter_wise_tests, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        userCacheManager = new UserCacheManager(requireContext());
        itemsView = view.findViewById(R.id.chapter_items);
        errorView = view.findViewById(R.id.chapter_error);
        String courseId = requireArguments().getString("courseId");
        Course course = new Course(courseId, null);
        // The row URI is the courses URI with the course id appended; only the first matching row
        // is read, and the cursor closes when the block ends.
        try (Cursor cursor = requireContext().getContentResolver().query(
                Uri.withAppendedPath(Course.CONTENT_URI, courseId), null, null, null, null)) {
            if (cursor.moveToFirst()) {
                course = new Course(courseId, cursor.getString(cursor.getColumnIndexOrThrow("course_string")));
            }
        }
        CourseDetailsObject stored = course.getDetails();
        if (stored != null) {
            showItems(stored);
        }
        // The flag is true only when a row was found and its course_string is not null; with no
        // row, course keeps a null string and stored stays null.
        new MutableLiveData<>(stored).observe(getViewLifecycleOwner(),
                new CourseDetailsObserver(this, courseId, course, course.courseString != null));
    }

    public void showItems(CourseDetailsObject details) {
        StringBuilder text = new StringBuilder();
        // Example: items named Chapter 1: Motion and Chapter 2: Force give those two names on
        // separate lines, with the trailing newline trimmed; an empty list gives empty text.
        for (CourseDetailsObject.Item item : details.getItems()) {
            text.append(item.getName()).append('\n');
        }
        itemsView.setText(text.toString().trim());
    }

    public void showError(String message) {
        errorView.setText(message);
    }
}
