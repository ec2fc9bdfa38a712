/*
 * Serves three SQLite tables of saved feed data, offline_feed, offline_doc_video and
 * offline_question, through one ContentProvider authority. The shared static UriMatcher turns each
 * URI into a code. A bare path (100, 300, 500) works on a whole table with the caller's selection.
 * A path with a trailing segment (101, 301, 501) addresses one row by the _id parsed from that
 * segment. onCreate, which the platform calls before serving requests, creates dbHelper, and every
 * request method opens a database through it. Queries register their cursor on the request URI,
 * and each successful insert, update or delete calls notifyChange on its request URI.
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

public class ActivityFeedProvider extends ContentProvider {

    /**
     * Set in onCreate and read by query, insert, delete and the three update helpers to get a
     * database for each request.
     */
    public ActivityFeedDbHelper dbHelper;

    /**
     * Static, so every instance shares it. Each switch below dispatches on the same codes: 100,
     * 300 and 500 mean whole-table access, and 101, 301 and 501 mean single-row access.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI("com.valmerix.armycadetcollegeactivity_feed",
                "activity_feed_offline",
                100);
        // The '*' pattern accepts any single segment, but every 101 handler reads it with
        // ContentUris.parseId as a long, so the segment must be numeric there;
        // activity_feed_offline/12 selects _id 12.
        uriMatcher.addURI("com.valmerix.armycadetcollegeactivity_feed",
                "activity_feed_offline/*",
                101);
        uriMatcher.addURI("com.valmerix.armycadetcollegeactivity_feed",
                "timeline_doc_video",
                300);
        // The '#' pattern matches only digits, so timeline_doc_video/abc returns NO_MATCH and
        // reaches each switch's default case.
        uriMatcher.addURI("com.valmerix.armycadetcollegeactivity_feed",
                "timeline_doc_video/#",
                301);
        uriMatcher.addURI("com.valmerix.armycadetcollegeactivity_feed",
                "timeline_question",
                500);
        uriMatcher.addURI("com.valmerix.armycadetcollegeactivity_feed",
                "timeline_question/#",
                501);
    }

    @Override
    public final boolean onCreate() {
        Log.e("appstart"," ActivityFeedDbHelper");
        // Returning true reports that the provider loaded; no database is opened here, only later
        // by the request methods through dbHelper.
        dbHelper = new ActivityFeedDbHelper(getContext(), "saved_activity_feed.db", null, 3);
        return true;
    }

    @Nullable
    @Override
    public final Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // The database is fetched before matching, so even an unknown URI opens it before the
        // default case throws.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor returnCursor;
        int match = uriMatcher.match(uri);
        switch (match) {
            case 100: {
                // Whole-table case: projection, selection, arguments and sort order pass through
                // unchanged, so a null selection returns every row.
                returnCursor = db.query("offline_feed",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                break;
            }
            case 101: {
                // Single-row case: the caller's selection and selectionArgs are discarded for an
                // _id test. parseId turns the segment into a long and String.valueOf turns it
                // back, so .../activity_feed_offline/0012 binds '12'.
                returnCursor = db.query("offline_feed",
                        projection,
                        "_id=?",
                        new String[]{String.valueOf(ContentUris.parseId(uri))},
                        null,
                        null,
                        sortOrder);
                break;
            }
            case 300: {
                returnCursor = db.query("offline_doc_video",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                break;
            }
            case 301: {
                returnCursor = db.query("offline_doc_video",
                        projection,
                        "_id=?",
                        new String[]{String.valueOf(ContentUris.parseId(uri))},
                        null,
                        null,
                        sortOrder);
                break;
            }
            case 500: {
                returnCursor = db.query("offline_question",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                break;
            }
            case 501: {
                returnCursor = db.query("offline_question",
                        projection,
                        "_id=?",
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
        // Ties the cursor to the request URI so that later notifyChange calls for this URI reach
        // whoever observes the cursor.
        returnCursor.setNotificationUri(getContext().getContentResolver(), uri);
        return returnCursor;
    }

    @Nullable
    @Override
    public final String getType(@NonNull Uri uri) {
        // Bare table paths get a dir type and single-row paths an item type; timeline_question/12
        // gives
        // vnd.android.cursor.item/com.valmerix.armycadetcollegeactivity_feed/timeline_question.
        int match = uriMatcher.match(uri);
        switch (match) {
            case 101: {
                return ContentResolver.CURSOR_ITEM_BASE_TYPE
                        + "/com.valmerix.armycadetcollegeactivity_feed/activity_feed_offline";
            }
            case 100: {
                return ContentResolver.CURSOR_DIR_BASE_TYPE
                        + "/com.valmerix.armycadetcollegeactivity_feed/activity_feed_offline";
            }
            case 301: {
                return ContentResolver.CURSOR_ITEM_BASE_TYPE
                        + "/com.valmerix.armycadetcollegeactivity_feed/timeline_doc_video";
            }
            case 300: {
                return ContentResolver.CURSOR_DIR_BASE_TYPE
                        + "/com.valmerix.armycadetcollegeactivity_feed/timeline_doc_video";
            }
            case 501: {
                return ContentResolver.CURSOR_ITEM_BASE_TYPE
                        + "/com.valmerix.armycadetcollegeactivity_feed/timeline_question";
            }
            case 500: {
                return ContentResolver.CURSOR_DIR_BASE_TYPE
                        + "/com.valmerix.armycadetcollegeactivity_feed/timeline_question";
            }
            default: {
                // Unlike the other methods, this default throws IllegalStateException rather than
                // IllegalArgumentException.
                throw new IllegalStateException("Unknown URI " + uri + " with match " + match);
            }
        }
    }

    @Nullable
    @Override
    public final Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // Only the three table codes accept inserts; a single-row URI such as
        // activity_feed_offline/5 falls to the default and throws.
        int match = uriMatcher.match(uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long id;
        switch (match) {
            case 100: {
                // getAsString returns null both when the key is missing and when it holds null, so
                // either one throws before any row is written.
                if (values.getAsString("feed_data") == null) {
                    throw new IllegalArgumentException("feed requires data");
                }
                id = db.insert("offline_feed",
                        null,
                        values);
                // SQLiteDatabase.insert reports failure as -1 instead of throwing; the method then
                // logs and returns null without notifying anyone.
                if (id == -1) {
                    Log.e("ActivityFeedProvider", "Failed to insert row for " + uri);
                    return null;
                }
                // Notifies the table URI that was inserted into, not the new row's own URI.
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            }
            case 300: {
                if (values.getAsString("doc_video_data") == null) {
                    throw new IllegalArgumentException("timeline requires data");
                }
                id = db.insert("offline_doc_video",
                        null,
                        values);
                if (id == -1) {
                    Log.e("ActivityFeedProvider", "Failed to insert row for " + uri);
                    return null;
                }
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            }
            case 500: {
                if (values.getAsString("question_data") == null) {
                    throw new IllegalArgumentException("timeline requires data");
                }
                id = db.insert("offline_question",
                        null,
                        values);
                if (id == -1) {
                    Log.e("ActivityFeedProvider", "Failed to insert row for " + uri);
                    return null;
                }
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            }
            default: {
                throw new IllegalArgumentException("Insertion is not supported for " + uri);
            }
        }
        // Appends the row id from insert to the table URI; id 7 on timeline_question gives
        // .../timeline_question/7, which matches 501 and selects _id 7.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public final int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Single-row codes replace any caller selection with _id=? before delegating, so both
        // routes for a table share one helper for validation and notification.
        int match = uriMatcher.match(uri);
        switch (match) {
            case 100: {
                return updateFeed(uri, values, selection, selectionArgs);
            }
            case 101: {
                selection = "_id=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                return updateFeed(uri, values, selection, selectionArgs);
            }
            case 301: {
                selection = "_id=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                return updateDocVideo(uri, values, selection, selectionArgs);
            }
            case 300: {
                return updateDocVideo(uri, values, selection, selectionArgs);
            }
            case 500: {
                return updateQuestion(uri, values, selection, selectionArgs);
            }
            case 501: {
                selection = "_id=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                return updateQuestion(uri, values, selection, selectionArgs);
            }
            default: {
                throw new IllegalArgumentException("Update is not supported for " + uri);
            }
        }
    }

    /**
     * Rejects feed_data only when it is present and null, so an update that leaves feed_data out
     * is allowed. An empty ContentValues returns 0 before the database is opened or any
     * notification is sent.
     */
    public final int updateFeed(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (values.containsKey("feed_data") && values.getAsString("feed_data") == null) {
            throw new IllegalArgumentException("offline feed requires data");
        }
        int rowsUpdated = 0;
        if (values.size() == 0) {
            return rowsUpdated;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        rowsUpdated = db.update("offline_feed", values, selection, selectionArgs);
        // Notifies only when at least one row changed, so an update that matches nothing stays
        // silent.
        if (rowsUpdated != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsUpdated;
    }

    /**
     * Applies the same rules as updateFeed to offline_doc_video, with doc_video_data as the column
     * that may not be set to null.
     */
    public final int updateDocVideo(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (values.containsKey("doc_video_data") && values.getAsString("doc_video_data") == null) {
            throw new IllegalArgumentException("offline feed requires data");
        }
        int rowsUpdated = 0;
        if (values.size() == 0) {
            return rowsUpdated;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        rowsUpdated = db.update("offline_doc_video", values, selection, selectionArgs);
        if (rowsUpdated != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsUpdated;
    }

    /**
     * Applies the same rules to offline_question, with question_data as the column that may not be
     * set to null.
     */
    public final int updateQuestion(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (values.containsKey("question_data") && values.getAsString("question_data") == null) {
            throw new IllegalArgumentException("offline feed requires data");
        }
        int rowsUpdated = 0;
        if (values.size() == 0) {
            return rowsUpdated;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        rowsUpdated = db.update("offline_question", values, selection, selectionArgs);
        if (rowsUpdated != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsUpdated;
    }

    @Override
    public final int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        int rowsDeleted;
        // Whole-table codes pass the caller's selection through, so a null selection removes every
        // row of that table; single-row codes ignore it and delete by the parsed _id.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        final int match = uriMatcher.match(uri);
        switch (match) {
            case 100: {
                rowsDeleted = db.delete("offline_feed",
                        selection,
                        selectionArgs);
                break;
            }
            case 101: {
                rowsDeleted = db.delete("offline_feed",
                        "_id=?",
                        new String[]{String.valueOf(ContentUris.parseId(uri))});
                break;
            }
            case 300: {
                rowsDeleted = db.delete("offline_doc_video",
                        selection,
                        selectionArgs);
                break;
            }
            case 301: {
                rowsDeleted = db.delete("offline_doc_video",
                        "_id=?",
                        new String[]{String.valueOf(ContentUris.parseId(uri))});
                break;
            }
            case 500: {
                rowsDeleted = db.delete("offline_question",
                        selection,
                        selectionArgs);
                break;
            }
            case 501: {
                rowsDeleted = db.delete("offline_question",
                        "_id=?",
                        new String[]{String.valueOf(ContentUris.parseId(uri))});
                break;
            }
            default: {
                throw new IllegalArgumentException("Deletion is not supported for " + uri);
            }
        }

        // The count is returned either way, 0 when nothing matched, but observers are notified
        // only when rows were actually removed.
        if (rowsDeleted != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsDeleted;
    }
}
