/*
 * Exercises the offline content providers as a client would, through the application's
 * ContentResolver. checkStore runs one insert, read, update and delete cycle plus the MIME type
 * checks against a table URI, and each store test feeds it one table's columns and values. The
 * remaining tests cover rejected inserts and updates, unknown URIs and change notifications. The
 * tables live under three authorities.
 */
package com.valmerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The offline stores, reached through the app's ContentResolver and manifest. */
@RunWith(RobolectricTestRunner.class)
public class OfflineStoresTest {
    private static final String COURSES = "content://com.valmerix.armycadetcollege/courses";
    /**
     * The authority is everything before the trailing slash, so FEED plus timeline_question has
     * authority com.valmerix.armycadetcollegeactivity_feed and path timeline_question.
     */
    private static final String FEED = "content://com.valmerix.armycadetcollegeactivity_feed/";
    private static final String PAGES = "content://com.valmerix.armycadetcollegecontent_page/";

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Arguments alternate column and value; an odd count runs past the end of the array.
     */
    private static ContentValues values(String... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put(pairs[i], pairs[i + 1]);
        }
        return values;
    }

    private int count(Uri uri) {
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    private String read(Uri row, String column) {
        try (Cursor cursor = resolver.query(row, null, null, null, null)) {
            // The test fails when the URI matches no row.
            assertTrue(cursor.moveToFirst());
            return cursor.getString(cursor.getColumnIndexOrThrow(column));
        }
    }

    /**
     * Inserts two rows, reads the table, the first row through the URI that insert returns and by
     * its key (its row id when key is null), updates that row, deletes it and reads back.
     */
    private void checkStore(String tableUri, String key, String column, ContentValues first, ContentValues second) {
        Uri table = Uri.parse(tableUri);
        Uri inserted = resolver.insert(table, first);
        resolver.insert(table, second);
        // A non-null key addresses the row by its key column, for example courses/41 for course_id
        // 41; a null key uses the row-id URI that insert returned.
        Uri row = key == null ? inserted : Uri.withAppendedPath(table, key);
        assertEquals(2, count(table));
        assertEquals(first.getAsString(column), read(inserted, column));
        assertEquals(first.getAsString(column), read(row, column));
        assertEquals(1, resolver.update(row, values(column, "changed"), null, null));
        assertEquals("changed", read(row, column));
        assertEquals(1, resolver.delete(row, null, null));
        assertEquals(0, count(row));
        // After the delete only the second row is left, so reading the table URI yields its value.
        assertEquals(second.getAsString(column), read(table, column));
        String type = "/" + table.getAuthority() + "/" + table.getLastPathSegment();
        // Example for COURSES: type is /com.valmerix.armycadetcollege/courses, so the table must
        // report vnd.android.cursor.dir followed by that type, and a row vnd.android.cursor.item
        // followed by it.
        assertEquals(ContentResolver.CURSOR_DIR_BASE_TYPE + type, resolver.getType(table));
        assertEquals(ContentResolver.CURSOR_ITEM_BASE_TYPE + type, resolver.getType(row));
    }

    @Test
    public void courses() {
        checkStore(COURSES, "41", "course_string",
                values("course_id", "41", "course_string", "{\"items\":[]}", "course_date", "1"),
                values("course_id", "42", "course_string", "{}", "course_date", "2"));
    }

    @Test
    public void activityFeed() {
        // Feed tables have no key column, so rows are reached by the id that insert returns.
        checkStore(FEED + "activity_feed_offline", null, "feed_data", values("feed_data", "a"), values("feed_data", "b"));
    }

    @Test
    public void timelineDocVideo() {
        checkStore(FEED + "timeline_doc_video", null, "doc_video_data", values("doc_video_data", "a"), values("doc_video_data", "b"));
    }

    @Test
    public void timelineQuestion() {
        checkStore(FEED + "timeline_question", null, "question_data", values("question_data", "a"), values("question_data", "b"));
    }

    @Test
    public void contentPages() {
        checkStore(PAGES + "content_page_offline", "intro", "content_page_data",
                values("content_id", "intro", "content_page_data", "a"), values("content_id", "drill", "content_page_data", "b"));
    }

    @Test
    public void discussionLists() {
        checkStore(PAGES + "discuss_offline", "general", "list_data",
                values("list_name", "general", "list_data", "a"), values("list_name", "exams", "list_data", "b"));
    }

    @Test
    public void questionLists() {
        checkStore(PAGES + "questions_offline", "p1", "post_data",
                values("post_id", "p1", "post_data", "a"), values("post_id", "p2", "post_data", "b"));
    }

    @Test
    public void insertWithoutRequiredValueThrowsAndWritesNothing() {
        // Each case leaves out or nulls one required value: course_date for a course,
        // content_page_data for a page, and question_data set to null for a question.
        String[][] cases = {{COURSES, "course_id", "41", "course_string", "{}"},
                {PAGES + "content_page_offline", "content_id", "intro"},
                {FEED + "timeline_question", "question_data", null}};
        for (String[] insert : cases) {
            Uri table = Uri.parse(insert[0]);
            ContentValues values = new ContentValues();
            for (int i = 1; i < insert.length; i += 2) {
                values.put(insert[i], insert[i + 1]);
            }
            assertThrows(IllegalArgumentException.class, () -> resolver.insert(table, values));
            // A rejected insert must not leave a partial row behind.
            assertEquals(0, count(table));
        }
    }

    @Test
    public void updateWithNoValuesOrANullValueChangesNothing() {
        Uri courses = Uri.parse(COURSES);
        resolver.insert(courses, values("course_id", "41", "course_string", "{}", "course_date", "1"));
        // An empty set of values updates no rows, even though a matching row exists.
        assertEquals(0, resolver.update(courses, new ContentValues(), null, null));
        // A null value throws instead of being written.
        assertThrows(IllegalArgumentException.class, () -> resolver.update(courses, values("course_date", null), null, null));
        Uri lists = Uri.parse(PAGES + "discuss_offline");
        resolver.insert(lists, values("list_name", "general", "list_data", "a"));
        assertEquals(0, resolver.update(lists, new ContentValues(), null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.update(lists, values("list_data", null), null, null));
        // With no selection the table URI update reaches every row, here the one list inserted.
        assertEquals(1, resolver.update(lists, values("list_name", "exams"), null, null));
        // The rejected course update left the stored details unchanged.
        assertEquals("{}", read(Uri.parse(COURSES + "/41"), "course_string"));
    }

    @Test
    public void unknownUriThrows() {
        Uri unknown = Uri.parse(FEED + "unknown");
        assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
        // Insert accepts only table URIs, so a row URI is refused.
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(Uri.parse(COURSES + "/41"), values("course_id", "41")));
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(Uri.parse(PAGES + "unknown"), null, null));
        // getType signals an unknown URI with IllegalStateException, unlike the other operations.
        assertThrows(IllegalStateException.class, () -> resolver.getType(unknown));
    }

    @Test
    public void observersHearInserts() {
        boolean[] heard = {false, false};
        String[] tables = {COURSES, PAGES + "questions_offline"};
        for (int i = 0; i < tables.length; i++) {
            // This is a per-iteration copy, because the anonymous observer can only capture
            // effectively final locals.
            int observer = i;
            // The observer is registered with descendants included, so changes under the table URI
            // count too; with no Handler, onChange is not posted to a looper, so the flags can be
            // checked right after the inserts.
            resolver.registerContentObserver(Uri.parse(tables[i]), true, new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange) {
                    heard[observer] = true;
                }
            });
        }
        resolver.insert(Uri.parse(COURSES), values("course_id", "41", "course_string", "{}", "course_date", "1"));
        resolver.insert(Uri.parse(tables[1]), values("post_id", "p1", "post_data", "a"));
        assertTrue(heard[0]);
        assertTrue(heard[1]);
    }
}
