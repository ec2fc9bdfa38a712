/*
 * Checks the chapter-wise tests screen end to end, with a fresh ApiServer for each test. Replies
 * are shown and stored, a second open updates the stored row, and a failed request still leaves
 * the stored items on screen.
 */
package com.valmerix;

import static com.valmerix.AppStart.openCourse;
import static com.valmerix.AppStart.signIn;
import static com.valmerix.AppStart.storedDate;
import static com.valmerix.AppStart.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;

import com.valmerix.armycadetcollege.R;
import com.valmerix.datamodels.Course;
import com.valmerix.stubs.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chapter-wise tests of a course, from the server and the offline course store. */
@RunWith(RobolectricTestRunner.class)
public class ChapterWiseTestsTest {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = AppStart.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String storedDetails() {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Course.CONTENT_URI, null, null, null, null)) {
            // Exactly one row must exist, so a second open of the same course updated its row
            // rather than inserting another.
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndexOrThrow("course_string"));
        }
    }

    @Test
    public void showsStoresAndUpdatesCourseDetails() {
        signIn("token-vikram");
        Activity first = openCourse("7");
        assertEquals("Chapter 1: Motion\nChapter 2: Force", text(first, R.id.chapter_items));
        assertTrue(storedDetails().contains("Chapter 2: Force"));
        String date = storedDate("7");
        Activity again = openCourse("7");
        assertEquals("Chapter 1: Motion\nChapter 2: Force", text(again, R.id.chapter_items));
        assertTrue(storedDetails().contains("Chapter 2: Force"));
        // The second reply rewrote the date, which shows the update path ran.
        assertNotEquals(date, storedDate("7"));
    }

    @Test
    public void logoutEndpointUnknownTokenAndUnreachableServer() {
        // Signed out, course 8 still loads its one chapter.
        signIn(null);
        assertEquals("Chapter 1: Map reading", text(openCourse("8"), R.id.chapter_items));
        signIn("token-nobody");
        Activity refused = openCourse("7");
        assertTrue(text(refused, R.id.chapter_error).contains("401"));
        // A refused request stores nothing, so course 7 has no row.
        assertNull(storedDate("7"));
        server.stop();
        // With the server stopped the request fails, yet the items stored by the earlier open of
        // course 8 are shown from the store beside the error.
        Activity offline = openCourse("8");
        assertTrue(text(offline, R.id.chapter_error).length() > 0);
        assertEquals("Chapter 1: Map reading", text(offline, R.id.chapter_items));
    }
}
