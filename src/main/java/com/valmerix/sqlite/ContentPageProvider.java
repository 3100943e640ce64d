/*
 * Serves three offline tables through a content provider: offline_content, offline_discuss_list
 * and offline_question_list. Every method matches the URI with the shared uriMatcher and switches
 * on the code. A table URI uses the caller's selection, while a URI with one more segment becomes
 * an equality selection on a key column, bound to that segment as text: _id or content_id for
 * content pages, list_name for discuss lists and post_id for questions. insert checks two required
 * columns per table and returns a URI that maps back to a key case. Writes that change rows call
 * notifyChange on the request URI, reaching cursors from query.
 */
package com.valmerix.sqlite;

import android.content.ContentProvider;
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

    // content page table
    private static final int CONTENT_PAGE_TABLE_DIR = 200;
    private static final int CONTENT_PAGE_TABLE_GUID = 201; // by content id
    /**
     * Row-id code, reached only through a digit segment; this is the form insert returns for
     * content pages.
     */
    private static final int CONTENT_PAGE_TABLE_ID = 202;
    // discuss list table
    private static final int DISCUSS_TABLE_DIR = 400;
    private static final int DISCUSS_TABLE_GUID = 402; // by list name
    // question list table
    private static final int QUESTIONS_TABLE_DIR = 600;
    private static final int QUESTIONS_TABLE_GUID = 601; // by post id

    /**
     * Every method here shares this matcher, and unknown URIs give NO_MATCH (-1) and throw in each
     * switch. "*" accepts any single segment; "#" accepts digits only. The first matching pattern
     * wins, so "#" (the _id of a returned URI) is added before "*".
     */
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static{
        // Only content pages register both a digit pattern and an any-segment pattern. The discuss
        // and question tables register only "*", so any single segment after their path, digits
        // included, is taken as their key.
        uriMatcher.addURI("com.valmerix.emrscontent_page",
                "content_page_offline",
                CONTENT_PAGE_TABLE_DIR);
        uriMatcher.addURI("com.valmerix.emrscontent_page",
                "content_page_offline" + "/#",
                CONTENT_PAGE_TABLE_ID);
        uriMatcher.addURI("com.valmerix.emrscontent_page",
                "content_page_offline" + "/*",
                CONTENT_PAGE_TABLE_GUID);
        uriMatcher.addURI("com.valmerix.emrscontent_page",
                "discuss_offline",
                DISCUSS_TABLE_DIR);
        // e.g. .../discuss_offline/weekly is handled as list_name = 'weekly' in query, delete and
        // update.
        uriMatcher.addURI("com.valmerix.emrscontent_page",
                "discuss_offline" + "/*",
                DISCUSS_TABLE_GUID);
        uriMatcher.addURI("com.valmerix.emrscontent_page",
                "questions_offline",
                QUESTIONS_TABLE_DIR);
        uriMatcher.addURI("com.valmerix.emrscontent_page",
                "questions_offline" + "/*",
                QUESTIONS_TABLE_GUID);
    }

    //ContentProvider Methods
    public ContentPageDbHelper dbHelper;

    @Override
    public boolean onCreate() {
        Log.e("appstart", " ContentPageDbHelper");
        // Only constructs the helper from the context; each call below requests the database from
        // it. Returning true reports the provider as loaded.
        dbHelper = new ContentPageDbHelper(getContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri,
                        @Nullable String[] projection,
                        @Nullable String selection,
                        @Nullable String[] selectionArgs,
                        @Nullable String sortOrder) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor;
        int match = uriMatcher.match(uri); // numerical id for table
        switch (match){

            // Table case: the caller's projection, selection, arguments and sort order pass
            // straight through, and a null selection returns all rows.
            case CONTENT_PAGE_TABLE_DIR:
                cursor = db.query("offline_content", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            // The last path segment is bound as text with no number parsing, e.g.
            // .../content_page_offline/intro-3 queries content_id = 'intro-3'. The caller's
            // selection and arguments are ignored.
            case CONTENT_PAGE_TABLE_GUID:
                cursor = db.query("offline_content",
                        projection,
                        "content_id" + "=?",
                        new String[]{uri.getLastPathSegment()},
                        null,
                        null,
                        sortOrder);
                break;
            // Digit case: .../content_page_offline/42 queries _id with the argument "42" taken
            // straight from the segment rather than parsed to a number.
            case CONTENT_PAGE_TABLE_ID:
                cursor = db.query("offline_content",
                        projection,
                        "_id" + "=?",
                        new String[]{uri.getLastPathSegment()},
                        null,
                        null,
                        sortOrder);
                break;

            case DISCUSS_TABLE_DIR:
                cursor = db.query("offline_discuss_list", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            // Same rewrite on list_name; the caller's selection is ignored.
            case DISCUSS_TABLE_GUID:
                cursor = db.query("offline_discuss_list",
                        projection,
                        "list_name" + "=?",
                        new String[]{uri.getLastPathSegment()},
                        null,
                        null,
                        sortOrder);
                break;

            case QUESTIONS_TABLE_DIR:
                cursor = db.query("offline_question_list", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            // Same rewrite on post_id, matching the URI that insert returns for questions.
            case QUESTIONS_TABLE_GUID:
                cursor = db.query("offline_question_list",
                        projection,
                        "post_id" + "=?",
                        new String[]{uri.getLastPathSegment()},
                        null,
                        null,
                        sortOrder);
                break;

            default:
                throw new IllegalArgumentException("Cannot query unknown URI " + uri);

        }
        // Registers the cursor on the request URI so later notifyChange calls from insert, delete
        // and the update helpers reach it. The caller owns closing the cursor.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // Both content-page key codes share one item MIME type, since either one addresses single
        // rows. An unknown URI throws IllegalStateException.
        final int match = uriMatcher.match(uri);
        switch (match) {
            case CONTENT_PAGE_TABLE_DIR:
                return  "vnd.android.cursor.dir/com.valmerix.emrscontent_page/content_page_offline";
            case CONTENT_PAGE_TABLE_GUID:
            case CONTENT_PAGE_TABLE_ID:
                return "vnd.android.cursor.item/com.valmerix.emrscontent_page/content_page_offline";

            case DISCUSS_TABLE_DIR:
                return  "vnd.android.cursor.dir/com.valmerix.emrscontent_page/discuss_offline";
            case DISCUSS_TABLE_GUID:
                return "vnd.android.cursor.item/com.valmerix.emrscontent_page/discuss_offline";

            case QUESTIONS_TABLE_DIR:
                return "vnd.android.cursor.dir/com.valmerix.emrscontent_page/questions_offline";
            case QUESTIONS_TABLE_GUID:
                return "vnd.android.cursor.item/com.valmerix.emrscontent_page/questions_offline";
            default:
                throw new IllegalStateException("Unknown URI " + uri + " with match " + match);

        }
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {

        // Only the three table URIs accept inserts; a key URI falls to default and throws.
        final int match = uriMatcher.match(uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long id;
        switch (match) {
            case CONTENT_PAGE_TABLE_DIR:

                // Logs under a tag carrying the match code, e.g. "deeplink200", on every
                // content-page insert.
                Log.e("deeplink"+match, "_____");

                // content_id and content_page_data must both be non-null. getAsString gives null
                // for an absent key or a stored null, so either case throws before any row is
                // written.
                String contentId = contentValues.getAsString("content_id");
                if (contentId == null) {
                    throw new IllegalArgumentException("Content requires a content id");}
                String contentData = contentValues.getAsString("content_page_data");
                if(contentData == null){
                    throw new IllegalArgumentException(
                        "Content requires data"
                    );
                }

                // -1 means SQLite rejected the row, for example on a constraint failure. The
                // failure is logged and null is returned, with no notification.
                id = db.insert("offline_content", null, contentValues);
                if(id == -1){

                    Log.e("ContentPageProvider", "Failed to insert row for " + uri);
                    return null;

                }else{

                    getContext().getContentResolver().notifyChange(uri, null);
                    // Appends the row id as digits, e.g. row 42 gives .../content_page_offline/42,
                    // which the "#" pattern maps to CONTENT_PAGE_TABLE_ID.
                    return ContentUris.withAppendedId(uri, id);
                }

            case DISCUSS_TABLE_DIR:

                // Discuss rows need both list_name and list_data. The name is kept in a local
                // because the returned URI is built from it.
                String listName = contentValues.getAsString("list_name");
                if (listName == null) {
                    throw new IllegalArgumentException("Content requires a guid");}
                String listData = contentValues.getAsString("list_data");
                if(listData == null){
                    throw new IllegalArgumentException(
                        "Content requires this field"
                    );
                }

                id = db.insert("offline_discuss_list", null, contentValues);
                if(id == -1){

                    Log.e("ContentPageProvider", "Failed to insert row for " + uri);
                    return null;

                }else{

                    getContext().getContentResolver().notifyChange(uri, null);
                    // Key URIs select on list_name, so the name is appended, not the row id.
                    return Uri.withAppendedPath(uri, listName);
                }

            case QUESTIONS_TABLE_DIR:

                // Questions need post_id and post_data; post_id is kept for the returned URI.
                String postId = contentValues.getAsString("post_id");
                if(postId==null){
                    throw new IllegalArgumentException(
                        "Question requires a post id."
                    );
                }
                String postData = contentValues.getAsString("post_data");
                if(postData==null){
                    throw new IllegalArgumentException(
                        "Question requires post data"
                    );
                }

                id = db.insert("offline_question_list", null, contentValues);
                if(id == -1){

                    Log.e("ContentPageProvider", "Failed to insert row for " + uri);
                    return null;

                }else{
                    getContext().getContentResolver().notifyChange(uri, null);
                    // Returns .../questions_offline/<post_id>, which maps to QUESTIONS_TABLE_GUID
                    // so later calls select on post_id.
                    return Uri.withAppendedPath(uri, postId);
                }

            default:
                throw new IllegalArgumentException("Insertion is not supported for " + uri);

        }
    }

    @Override
    public int delete(@NonNull Uri uri,
                      @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        final int match = uriMatcher.match(uri);
        int rowsDeleted;

        switch (match){
            case CONTENT_PAGE_TABLE_DIR:
                // Table case: the caller's selection is used, and a null selection deletes every
                // row of offline_content.
                rowsDeleted = db.delete("offline_content", selection, selectionArgs);
                break;
            case CONTENT_PAGE_TABLE_GUID:
                // Key cases ignore the caller's selection and delete every row whose key column
                // equals the last segment.
                rowsDeleted = db.delete("offline_content",
                        "content_id" + "=?",
                        new String[]{uri.getLastPathSegment()});
                break;
            case CONTENT_PAGE_TABLE_ID:
                rowsDeleted = db.delete("offline_content",
                        "_id" + "=?",
                        new String[]{uri.getLastPathSegment()});
                break;

            case DISCUSS_TABLE_DIR:
                rowsDeleted = db.delete("offline_discuss_list", selection, selectionArgs);
                break;
            case DISCUSS_TABLE_GUID:
                rowsDeleted = db.delete("offline_discuss_list",
                        "list_name" + "=?",
                        new String[]{uri.getLastPathSegment()});
                break;

            case QUESTIONS_TABLE_DIR:
                rowsDeleted = db.delete("offline_question_list", selection, selectionArgs);
                break;
            case QUESTIONS_TABLE_GUID:
                rowsDeleted = db.delete("offline_question_list",
                        "post_id" + "=?",
                        new String[]{uri.getLastPathSegment()});
                break;

            default:
                throw new IllegalArgumentException("Deletion is not supported for " + uri);
        }

        // Notifies only when rows were removed; a delete that hits nothing returns 0 without
        // waking observers.
        if (rowsDeleted != 0) {
            // Notify all listeners that the data at the given URI has changed
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsDeleted;
    }

    @Override
    public int update(@NonNull Uri uri,
                      @Nullable ContentValues contentValues,
                      @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        // Each key case rewrites selection to key=? with the last path segment before calling that
        // table's helper, which then notifies on the item URI.
        final int match = uriMatcher.match(uri);

        switch (match) {

            case CONTENT_PAGE_TABLE_DIR:
                return updateContent(uri, contentValues, selection, selectionArgs);

            case CONTENT_PAGE_TABLE_GUID:
                selection = "content_id" + "=?";
                selectionArgs = new String[]{uri.getLastPathSegment()};
                return updateContent(uri, contentValues, selection, selectionArgs);

            case CONTENT_PAGE_TABLE_ID:
                selection = "_id" + "=?";
                selectionArgs = new String[]{uri.getLastPathSegment()};
                return updateContent(uri, contentValues, selection, selectionArgs);

            case DISCUSS_TABLE_DIR:
                return updateDiscussList(uri, contentValues, selection, selectionArgs);

            case DISCUSS_TABLE_GUID:
                selection = "list_name" + "=?";
                selectionArgs = new String[]{uri.getLastPathSegment()};
                return updateDiscussList(uri, contentValues, selection, selectionArgs);

            case QUESTIONS_TABLE_DIR:
                return updateQuestionList(uri, contentValues, selection, selectionArgs);

            case QUESTIONS_TABLE_GUID:
                selection = "post_id" + "=?";
                selectionArgs = new String[]{uri.getLastPathSegment()};
                return updateQuestionList(uri, contentValues, selection, selectionArgs);

            default:
                throw new IllegalArgumentException("Update is not supported for " + uri);
        }
    }

    /**
     * Updates offline_content rows picked by selection after checking that content_id and
     * content_page_data, when present, are not set to null; absent keys leave those columns
     * unchanged. An empty ContentValues returns 0 without opening the database, and notifyChange
     * runs only when a row changed.
     */
    public int updateContent(Uri uri,
                               ContentValues contentValues,
                               String selection,
                               String[] selectionArgs){
        // check individual fields
        if(contentValues.containsKey("content_id")){
            String contentId = contentValues.getAsString("content_id");
            if(contentId == null) throw new IllegalArgumentException(
                    "Content requires a guid"
            );
        }
        if(contentValues.containsKey("content_page_data")){
            String data = contentValues.getAsString("content_page_data");
            if(data == null) throw new IllegalArgumentException(
                    "Content requires this field"
            );
        }

        // Runs after the key checks, which an empty set passes trivially.
        if(contentValues.size() == 0){
            return 0; // no updates possible if no data available
        }

        // update content
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int updatedRows = db.update("offline_content", contentValues, selection, selectionArgs);

        if(updatedRows != 0){
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return updatedRows;
    }

    /**
     * Same rules as updateContent for offline_discuss_list, guarding list_name and list_data
     * against null.
     */
    public int updateDiscussList(Uri uri,
                                  ContentValues contentValues,
                                  String selection,
                                  String[] selectionArgs){
        // check individual fields
        if(contentValues.containsKey("list_name")){
            String listName = contentValues.getAsString("list_name");
            if(listName == null) throw new IllegalArgumentException(
                    "list requires a name"
            );
        }
        if(contentValues.containsKey("list_data")){
            String data = contentValues.getAsString("list_data");
            if(data == null) throw new IllegalArgumentException(
                    "list requires data"
            );
        }

        if(contentValues.size() == 0){
            return 0; // no updates possible if no data available
        }

        // update discuss list
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int updatedRows = db.update("offline_discuss_list", contentValues, selection, selectionArgs);

        if(updatedRows != 0){
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return updatedRows;
    }

    /**
     * Same rules for offline_question_list, guarding post_id and post_data against null.
     */
    public int updateQuestionList(Uri uri,
                                   ContentValues contentValues,
                                   String selection,
                                   String[] selectionArgs){
        // check individual fields
        if(contentValues.containsKey("post_id")){
            String postID = contentValues.getAsString("post_id");
            if(postID == null) throw new IllegalArgumentException("question requires a post id");
        }
        if(contentValues.containsKey("post_data")){
            String data = contentValues.getAsString("post_data");
            if(data == null) throw new IllegalArgumentException("question requires post data");
        }

        if(contentValues.size() == 0){
            return 0; // no updates possible if no data available
        }

        // update question list
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int updatedRows = db.update("offline_question_list",
                contentValues,
                selection,
                selectionArgs);

        // Unlike the other helpers, this one also skips notification when getContext() returns
        // null; the row count is returned either way.
        if(updatedRows != 0 && getContext()!=null){
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return updatedRows;
    }
}
