/*
 * Exposes three SQLite tables, offline_content, offline_discuss_list and offline_question_list,
 * through a ContentProvider whose shared static UriMatcher maps each URI to a code. A bare path
 * (200, 400, 600) works on a whole table with the caller's selection. A trailing segment selects
 * rows by a key column, using the text from getLastPathSegment. The key is _id for a numeric
 * content page segment (202), content_id for any other content page segment (201), list_name for
 * discussion lists (402) and post_id for question lists (601). onCreate builds dbHelper, which
 * each request opens. Query cursors watch the request URI, and successful writes notify it.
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

public class ContentPageProvider extends ContentProvider {

    /**
     * Created in onCreate and used by every request method and update helper to open the database.
     */
    public ContentPageDbHelper dbHelper;

    /**
     * Static and shared by all instances; query, getType, insert, update and delete all switch on
     * the codes registered below.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Matches only the bare content page path and yields 200.
        uriMatcher.addURI("com.valmerix.armycadetcollegecontent_page",
                "content_page_offline",
                200);
        // UriMatcher tries sibling patterns in the order they were added, and "*" also matches
        // digits. The "#" pattern therefore comes first, so a numeric segment selects by _id.
        uriMatcher.addURI("com.valmerix.armycadetcollegecontent_page",
                "content_page_offline/#",
                202);
        // Reached only for segments that '#' rejected: content_page_offline/abc selects content_id
        // 'abc'. A content_id made only of digits, such as 42, is taken by 202 and looked up as
        // _id instead.
        uriMatcher.addURI("com.valmerix.armycadetcollegecontent_page",
                "content_page_offline/*",
                201);
        uriMatcher.addURI("com.valmerix.armycadetcollegecontent_page",
                "discuss_offline",
                400);
        // Unlike content pages, this path has no numeric variant, so any segment, digits included,
        // is treated as a list_name.
        uriMatcher.addURI("com.valmerix.armycadetcollegecontent_page",
                "discuss_offline/*",
                402);
        uriMatcher.addURI("com.valmerix.armycadetcollegecontent_page",
                "questions_offline",
                600);
        // Any single segment here becomes a post_id, bound as text.
        uriMatcher.addURI("com.valmerix.armycadetcollegecontent_page",
                "questions_offline/*",
                601);
    }

    @Nullable
    @Override
    public final Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // The readable database is opened before matching, so an unknown URI opens it before the
        // default case throws.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor returnCursor;
        int match = uriMatcher.match(uri);
        switch (match){
            case 200:
                returnCursor = db.query("offline_content",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                break;
            // Uses the raw last segment rather than ContentUris.parseId, so no long conversion
            // happens; the '#' pattern has already ensured digits.
            case 202:
                returnCursor = db.query("offline_content",
                        projection,
                        "_id=?",
                        new String[]{uri.getLastPathSegment()},
                        null,
                        null,
                        sortOrder);
                break;
            // For every keyed code, the caller's selection and selectionArgs are discarded, and
            // the URI segment becomes the only bound argument.
            case 201:
                returnCursor = db.query("offline_content",
                        projection,
                        "content_id=?",
                        new String[]{uri.getLastPathSegment()},
                        null,
                        null,
                        sortOrder);
                break;
            case 400:
                returnCursor = db.query("offline_discuss_list",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                break;
            case 402:
                // getLastPathSegment returns the decoded segment, so a list name that was
                // percent-encoded in the URI is compared in its decoded form.
                returnCursor = db.query("offline_discuss_list",
                        projection,
                        "list_name=?",
                        new String[]{uri.getLastPathSegment()},
                        null,
                        null,
                        sortOrder);
                break;
            case 600:
                returnCursor = db.query("offline_question_list",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                break;
            case 601:
                returnCursor = db.query("offline_question_list",
                        projection,
                        "post_id=?",
                        new String[]{uri.getLastPathSegment()},
                        null,
                        null,
                        sortOrder);
                break;
            default:
                throw new IllegalArgumentException("Cannot query unknown URI "+uri);
        }
        // Ties the cursor to the request URI so that later notifyChange calls for it reach the
        // cursor's observers.
        returnCursor.setNotificationUri(getContext().getContentResolver(),uri);
        return returnCursor;
    }

    @Nullable
    @Override
    public final String getType(@NonNull Uri uri) {
        // Codes 201 and 202 report the same item type, so the type alone cannot tell an _id lookup
        // from a content_id lookup.
        int match = uriMatcher.match(uri);
        switch (match){
            case 200:
                return ContentResolver.CURSOR_DIR_BASE_TYPE
                        +"/com.valmerix.armycadetcollegecontent_page/content_page_offline";
            case 201:
                return ContentResolver.CURSOR_ITEM_BASE_TYPE
                        +"/com.valmerix.armycadetcollegecontent_page/content_page_offline";
            case 202:
                return ContentResolver.CURSOR_ITEM_BASE_TYPE
                        +"/com.valmerix.armycadetcollegecontent_page/content_page_offline";
            case 400:
                return ContentResolver.CURSOR_DIR_BASE_TYPE
                        +"/com.valmerix.armycadetcollegecontent_page/discuss_offline";
            case 402:
                return ContentResolver.CURSOR_ITEM_BASE_TYPE
                        +"/com.valmerix.armycadetcollegecontent_page/discuss_offline";
            case 600:
                return ContentResolver.CURSOR_DIR_BASE_TYPE
                        +"/com.valmerix.armycadetcollegecontent_page/questions_offline";
            case 601:
                return ContentResolver.CURSOR_ITEM_BASE_TYPE
                        +"/com.valmerix.armycadetcollegecontent_page/questions_offline";
            default:
                // This default throws IllegalStateException, while query, insert, update and
                // delete throw IllegalArgumentException for unknown URIs.
                throw new IllegalStateException("Unknown URI "+uri+" with match "+match);
        }
    }

    @Nullable
    @Override
    public final Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // Only the three table codes accept inserts; any keyed URI, such as
        // content_page_offline/7, falls to the default and throws.
        int match = uriMatcher.match(uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long id;
        switch (match){
            case 200:
                Log.e("deeplink" + match, "_____");
                // Both content_id and content_page_data must be present and non-null; getAsString
                // also returns null for a missing key.
                if(values.getAsString("content_id") == null){
                    throw new IllegalArgumentException("Content requires a content id");
                }
                if(values.getAsString("content_page_data") == null){
                    throw new IllegalArgumentException("Content requires data");
                }
                id = db.insert("offline_content",
                        null,
                        values);
                // SQLiteDatabase.insert signals failure with -1; the method then logs, returns
                // null and skips notification.
                if(id == -1){
                    Log.e("ContentPageProvider", "Failed to insert row for "+ uri);
                    return null;
                }
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            case 400:
                // A discussion row needs both list_name and list_data before anything is written.
                if(values.getAsString("list_name") == null){
                    throw new IllegalArgumentException("Content requires a guid");
                }
                if(values.getAsString("list_data") == null){
                    throw new IllegalArgumentException("Content requires this field");
                }
                id = db.insert("offline_discuss_list",
                        null,
                        values);
                if(id == -1){
                    Log.e("ContentPageProvider", "Failed to insert row for "+ uri);
                    return null;
                }
                getContext().getContentResolver().notifyChange(uri, null);
                // Returns the table URI plus the list_name rather than a row id, so list_name
                // 'week1' gives .../discuss_offline/week1, which 402 maps back to a list_name
                // lookup.
                return Uri.withAppendedPath(uri, values.getAsString("list_name"));
            case 600:
                if(values.getAsString("post_id") == null){
                    throw new IllegalArgumentException("Question requires a post id.");
                }
                if(values.getAsString("post_data") == null){
                    throw new IllegalArgumentException("Question requires post data");
                }
                id = db.insert("offline_question_list",
                        null,
                        values);
                if(id == -1){
                    Log.e("ContentPageProvider", "Failed to insert row for "+ uri);
                    return null;
                }
                getContext().getContentResolver().notifyChange(uri, null);
                // Questions follow the same scheme: the post_id is appended, so the returned URI
                // matches 601 and selects by post_id.
                return Uri.withAppendedPath(uri, values.getAsString("post_id"));
            default:
                throw new IllegalArgumentException("Insertion is not supported for "+uri);
        }
        // For content pages the appended number is the SQLite row id returned by insert, which code
        // 202 selects. Discussion and question lists append their list_name or post_id instead.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public final boolean onCreate() {
        Log.e("appstart"," ContentPageDbHelper");
        // Returning true reports a successful load; the database is opened only later, by the
        // request methods.
        dbHelper = new ContentPageDbHelper(getContext());
        return true;
    }

    @Override
    public final int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Keyed codes overwrite the caller's selection with their own column test before
        // delegating, so each table keeps one helper for validation and notification.
        int match = uriMatcher.match(uri);
        switch (match){
            case 200:
                return updateContent(uri, values, selection, selectionArgs);
            case 202:
                // Here the numeric segment is bound as an _id, while 201 binds the same kind of
                // segment as a content_id.
                selection = "_id=?";
                selectionArgs = new String[]{uri.getLastPathSegment()};

                return updateContent(uri, values, selection, selectionArgs);
            case 201:
                selection = "content_id=?";
                selectionArgs = new String[]{uri.getLastPathSegment()};

                return updateContent(uri, values, selection, selectionArgs);
            case 400:
                return updateDiscussList(uri, values, selection, selectionArgs);
            case 402:
                selection = "list_name=?";
                selectionArgs = new String[]{uri.getLastPathSegment()};

                return updateDiscussList(uri, values, selection, selectionArgs);
            case 600:
                return updateQuestionList(uri, values, selection, selectionArgs);
            case 601:
                selection = "post_id=?";
                selectionArgs = new String[]{uri.getLastPathSegment()};

                return updateQuestionList(uri, values, selection, selectionArgs);
            default:
                throw new IllegalArgumentException("Update is not supported for "+uri);
        }
    }

    public final int updateContent(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        // Rejects an explicit null for content_id or content_page_data but lets either key be left
        // out, so a partial update of other columns passes.
        if(values.containsKey("content_id")){
            if(values.getAsString("content_id") == null){
                throw new IllegalArgumentException("Content requires a guid");
            }
        }
        if(values.containsKey("content_page_data")){
            if(values.getAsString("content_page_data") == null){
                throw new IllegalArgumentException("Content requires this field");
            }
        }
        int rowsUpdated = 0;
        // An empty ContentValues returns 0 before the database is opened or anyone is notified.
        if(values.size() == 0){
            return rowsUpdated;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        rowsUpdated = db.update("offline_content", values, selection, selectionArgs);
        if(rowsUpdated != 0){
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsUpdated;
    }
    /**
     * Shared update path for offline_discuss_list. A list_name or list_data that is present must not
     * be null.
     */
    public final int updateDiscussList(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        if(values.containsKey("list_name")){
            if(values.getAsString("list_name") == null){
                throw new IllegalArgumentException("list requires a name");
            }
        }
        if(values.containsKey("list_data")){
            if(values.getAsString("list_data") == null){
                throw new IllegalArgumentException("list requires data");
            }
        }
        int rowsUpdated = 0;
        if(values.size() == 0){
            return rowsUpdated;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Rewrites whatever rows the selection picks; with code 400 and a null selection, that is
        // every discussion row.
        rowsUpdated = db.update("offline_discuss_list", values, selection, selectionArgs);
        if(rowsUpdated != 0){
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsUpdated;
    }
    /**
     * Applies the same present-but-null checks for post_id and post_data. It is the only update
     * helper in this class that skips notification when getContext() returns null.
     */
    public final int updateQuestionList(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        if(values.containsKey("post_id")){
            if(values.getAsString("post_id") == null){
                throw new IllegalArgumentException("question requires a post id");
            }
        }
        if(values.containsKey("post_data")){
            if(values.getAsString("post_data") == null){
                throw new IllegalArgumentException("question requires post data");
            }
        }
        int rowsUpdated = 0;
        // An empty ContentValues returns 0 without touching the database.
        if(values.size() == 0){
            return rowsUpdated;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        rowsUpdated = db.update("offline_question_list", values, selection, selectionArgs);
        if(rowsUpdated != 0 && getContext()!=null){
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsUpdated;
    }
    @Override
    public final int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        int rowsDeleted;
        // The writable database is opened before matching, so an unsupported URI opens it before
        // the default case throws.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)){
            case 200:
                // Whole-table delete: a null selection removes every row of offline_content.
                rowsDeleted = db.delete("offline_content",
                        selection,
                        selectionArgs);
                break;
            case 202:
                // Keyed deletes ignore the caller's selection and match only the column chosen by
                // the URI code.
                rowsDeleted = db.delete("offline_content",
                        "_id=?",
                        new String[]{uri.getLastPathSegment()});
                break;
            case 201:
                rowsDeleted = db.delete("offline_content",
                        "content_id=?",
                        new String[]{uri.getLastPathSegment()});
                break;
            case 400:
                rowsDeleted = db.delete("offline_discuss_list",
                        selection,
                        selectionArgs);
                break;
            case 402:
                rowsDeleted = db.delete("offline_discuss_list",
                        "list_name=?",
                        new String[]{uri.getLastPathSegment()});
                break;
            case 600:
                rowsDeleted = db.delete("offline_question_list",
                        selection,
                        selectionArgs);
                break;
            case 601:
                rowsDeleted = db.delete("offline_question_list",
                        "post_id=?",
                        new String[]{uri.getLastPathSegment()});
                break;
            default:
                throw new IllegalArgumentException("Deletion is not supported for "+uri);
        }
        // The count is returned either way, but observers hear about the delete only when rows
        // were removed.
        if(rowsDeleted != 0){
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsDeleted;
    }
}
