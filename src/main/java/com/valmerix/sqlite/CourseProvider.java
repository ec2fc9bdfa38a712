/*
 * Stores offline course records in one courses table and serves them through a ContentProvider
 * with two URI shapes. The bare courses path (100) gives table-wide access with the caller's
 * selection. courses/<segment> (101) addresses rows whose course_id equals the segment read as a
 * long. onCreate creates dbHelper, which each request method opens. Inserts require course_id,
 * course_string and course_date, and updates reject any of those set to null. Query cursors watch
 * the request URI, and successful writes notify it.
 */
package com.valmerix.sqlite;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CourseProvider extends ContentProvider {

    /**
     * Set in onCreate and used by query, insert, updateCourses and delete to open the database.
     */
    public CourseDbHelper dbHelper;

    /**
     * Static and shared; query, getType, update and delete switch on codes 100 and 101.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI("com.valmerix.armycadetcollege",
                "courses",
                100);
        // The '*' pattern lets any segment match, but every 101 handler reads it through
        // ContentUris.parseId as a long, so it must be numeric. courses/0042 binds course_id '42',
        // and a URI returned by insert works here only when its course_id is numeric.
        uriMatcher.addURI("com.valmerix.armycadetcollege",
                "courses/*",
                101);
    }

    @Override
    public final boolean onCreate() {
        Log.e("appstart", " CourseDbHelper");
        // Returning true reports a successful load; the database file is opened later, through
        // dbHelper in the request methods.
        dbHelper = new CourseDbHelper(getContext(), "offline_courses.db", null, 4);
        return true;
    }

    @Nullable
    @Override
    public final Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // Opened before the URI is matched, so an unknown URI still opens the database before the
        // default case throws.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor returnCursor;
        int match = uriMatcher.match(uri);
        switch (match) {
            case 100: {
                // Whole-table case: everything the caller passed goes straight to SQLite, so a
                // null selection returns every course.
                returnCursor = db.query("courses",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                break;
            }
            case 101: {
                // Keys on course_id, not _id; the caller's selection and arguments are ignored.
                returnCursor = db.query("courses",
                        projection,
                        "course_id=?",
                        new String[]{String.valueOf(ContentUris.parseId(uri))},
                        null,
                        null,
                        sortOrder);
                break;
            }
            default: {
                throw new IllegalArgumentException("Cannot query unknown URI " + uri);
            }
        }
        // Ties the cursor to the request URI so that notifyChange calls for it reach the cursor's
        // observers.
        returnCursor.setNotificationUri(getContext().getContentResolver(), uri);
        return returnCursor;
    }

    @Nullable
    @Override
    public final String getType(@NonNull Uri uri) {
        int match = uriMatcher.match(uri);
        switch (match) {
            case 100: {
                return ContentResolver.CURSOR_DIR_BASE_TYPE
                        + "/com.valmerix.armycadetcollege/courses";
            }
            case 101: {
                return ContentResolver.CURSOR_ITEM_BASE_TYPE
                        + "/com.valmerix.armycadetcollege/courses";
            }
            default: {
                throw new IllegalStateException("Unknown URI " + uri + " with match " + match);
            }
        }
    }

    @Nullable
    @Override
    public final Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // Only the bare courses path accepts inserts; courses/12 falls to the default and throws.
        int match = uriMatcher.match(uri);
        long id;
        switch (match) {
            case 100: {
                // All three columns must be present and non-null. The database is opened only
                // after these checks pass, and only in this case.
                if (values.getAsString("course_id") == null) {
                    throw new IllegalArgumentException("Course requires a course id");
                }
                if (values.getAsString("course_string") == null) {
                    throw new IllegalArgumentException("Course requires data string");
                }
                if (values.getAsString("course_date") == null) {
                    throw new IllegalArgumentException("Course requires a date");
                }
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                id = db.insert("courses",
                        null,
                        values);
                // SQLiteDatabase.insert signals failure with -1; the method then logs, returns
                // null and skips notification.
                if (id == -1) {
                    Log.e("CourseProvider", "Failed to insert row for " + uri);
                    return null;
                }
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            }
            default: {
                throw new IllegalArgumentException("Insertion is not supported for " + uri);
            }
        }
        // Appends the course_id, which code 101 matches, not the row id returned by insert.
        return Uri.withAppendedPath(uri, values.getAsString("course_id"));
    }

    @Override
    public final int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        int match = uriMatcher.match(uri);
        switch (match){
            case 100: {
                return updateCourses(uri, values, selection, selectionArgs);
            }
            case 101: {
                // Replaces any caller selection with a course_id test, using the segment
                // normalised through parseId.
                selection = "course_id=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                return updateCourses(uri, values, selection, selectionArgs);
            }
            default: {
                throw new IllegalArgumentException("Update is not supported for " + uri);
            }
        }
    }

    public final int updateCourses(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Each check rejects only an explicit null, so a key left out of values is allowed and
        // partial updates pass.
        if (values.containsKey("course_id")) {
            if (values.getAsString("course_id") == null) {
                throw new IllegalArgumentException("Course requires a course id");
            }
        }
        if (values.containsKey("course_string")) {
            if (values.getAsString("course_string") == null) {
                throw new IllegalArgumentException("Course requires data string");
            }
        }
        if (values.containsKey("course_date")) {
            if (values.getAsString("course_date") == null) {
                throw new IllegalArgumentException("Course requires a date");
            }
        }
        int rowsUpdated = 0;
        // An empty ContentValues returns 0 before the database is opened or anyone is notified.
        if (values.size() == 0) {
            return rowsUpdated;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        rowsUpdated = db.update("courses", values, selection, selectionArgs);
        // Notifies only when at least one row changed.
        if (rowsUpdated != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsUpdated;
    }

    @Override
    public final int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        int rowsDeleted;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        final int match = uriMatcher.match(uri);
        switch (match) {
            case 100: {
                // A null selection here deletes every course.
                rowsDeleted = db.delete("courses",
                        selection,
                        selectionArgs);
                break;
            }
            case 101: {
                rowsDeleted = db.delete("courses",
                        "course_id=?",
                        new String[]{String.valueOf(ContentUris.parseId(uri))});
                break;
            }
            default: {
                throw new IllegalArgumentException("Deletion is not supported for " + uri);
            }
        }
        // Returns the count either way, but notifies observers only when rows were actually
        // deleted.
        if (rowsDeleted != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsDeleted;
    }
}
