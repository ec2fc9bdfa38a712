/*
 * Fills the activity's content view with a single ChapterWiseTestsFragment and passes the
 * launching Intent's extras on as the fragment's arguments.
 */
package com.valmerix.ui.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.valmerix.ui.fragments.ChapterWiseTestsFragment;

/** Hosts ChapterWiseTestsFragment for the course id in its Intent ("courseId"). */
public class ChapterWiseTestsActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the existing fragment, so adding one here
        // would stack a second copy.
        if (savedInstanceState == null) {
            ChapterWiseTestsFragment fragment = new ChapterWiseTestsFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        }
    }
}
