/*
 * Exposes three offline tables of one SQLite database through a content provider: offline_feed,
 * offline_doc_video and offline_question. Each public method first runs the shared static
 * uriMatcher on the caller's URI. A table URI works on the rows the caller's selection picks,
 * while a URI with an id segment is rewritten to an "_id=?" selection bound to that id. The
 * database comes from the dbHelper that onCreate builds. Inserts that succeed, and deletes or
 * updates that change at least one row, call notifyChange on the request URI, which reaches the
 * cursors that query registered with setNotificationUri.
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

public class ActivityFeedProvider extends ContentProvider {



    /**
     * Match codes returned by uriMatcher. Each table has a whole-table code and a single-row code,
     * and the switch in every method below branches on them, so all six must stay distinct.
     */
    static final int FEED_TABLE_DIR = 100;  // add to offline feed table
    static final int FEED_TABLE_ID = 101;
    static final int DOC_VIDEO_TABLE_DIR = 300; // doc and video
    static final int DOC_VIDEO_TABLE_ID = 301;
    static final int QUESTIONS_TABLE_DIR = 500; // questions
    static final int QUESTIONS_TABLE_ID = 501;



    /**
     * Shared by query, getType, insert, delete and update. A URI that fits no pattern matches as
     * NO_MATCH (-1), which falls to each switch's default branch and throws.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static{
        uriMatcher.addURI("com.valmerix.emrsactivity_feed", "activity_feed_offline", FEED_TABLE_DIR);
        uriMatcher.addURI("com.valmerix.emrsactivity_feed", "activity_feed_offline" + "/*", FEED_TABLE_ID);
        uriMatcher.addURI("com.valmerix.emrsactivity_feed","timeline_doc_video",DOC_VIDEO_TABLE_DIR);
        uriMatcher.addURI("com.valmerix.emrsactivity_feed","timeline_doc_video" + "/#",DOC_VIDEO_TABLE_ID);
        uriMatcher.addURI("com.valmerix.emrsactivity_feed","timeline_question",QUESTIONS_TABLE_DIR);
        uriMatcher.addURI("com.valmerix.emrsactivity_feed","timeline_question" + "/#",QUESTIONS_TABLE_ID);
    }

    //ContentProvider Methods
    public ActivityFeedDbHelper dbHelper;

    @Override
    public boolean onCreate() {
        Log.e("appstart", " ActivityFeedDbHelper");
        // Only builds the helper, passing the file name saved_activity_feed.db and version 3; each
        // call below requests the database from dbHelper when it runs. Returning true reports the
        // provider as loaded.
        dbHelper = new ActivityFeedDbHelper(getContext(), "saved_activity_feed.db", null, 3);
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor;
        int match = uriMatcher.match(uri); // numerical id for table
        switch (match){

            // Whole-table case: the caller's projection, selection, arguments and sort order go
            // straight to SQLite, and a null selection returns every row.
            case FEED_TABLE_DIR:
                cursor = db.query("offline_feed", projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case FEED_TABLE_ID:
                // parseId reads the last path segment as a long, e.g. .../activity_feed_offline/12
                // gives 12. The caller's selection and arguments are ignored and replaced by _id=?
                // bound to "12".
                long feedId = ContentUris.parseId(uri);
                cursor = db.query("offline_feed", projection, "_id" + "=?",  new String[]{String.valueOf(feedId)}, null, null, sortOrder);
                break;

                case DOC_VIDEO_TABLE_DIR:
                cursor = db.query("offline_doc_video", projection, selection, selectionArgs, null, null, sortOrder);
                break;

                // Same id rewrite as the feed case; here the "/#" pattern has already ensured the
                // segment is made of digits before parseId runs.
                case DOC_VIDEO_TABLE_ID:
                    long docVideoId = ContentUris.parseId(uri); // holds the segment after the part of URI that matched authority and path
                    cursor = db.query("offline_doc_video", projection, "_id" + "=?",  new String[]{String.valueOf(docVideoId)}, null, null, sortOrder);
                    break;

                case QUESTIONS_TABLE_DIR:
                cursor = db.query("offline_question", projection, selection, selectionArgs, null, null, sortOrder);
                break;

                case QUESTIONS_TABLE_ID:
                long questionId = ContentUris.parseId(uri);
                cursor = db.query("offline_question", projection, "_id" + "=?",  new String[]{String.valueOf(questionId)}, null, null, sortOrder);
                break;

            // An unmatched URI throws instead of returning null, with the URI in the message.
            default:
                throw new IllegalArgumentException("Cannot query unknown URI " + uri);

        }
        // Registers the cursor against the request URI, so the notifyChange calls in insert,
        // delete and the update helpers reach its observers. The returned cursor is open, and the
        // caller owns closing it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // Maps each match code to a MIME type: cursor.dir for a table URI and cursor.item for a
        // single-row URI. An unknown URI throws IllegalStateException here, unlike the
        // IllegalArgumentException used by the other methods.
        final int match = uriMatcher.match(uri);
        switch (match) {
            case FEED_TABLE_DIR:
                return "vnd.android.cursor.dir/com.valmerix.emrsactivity_feed/activity_feed_offline";
            case FEED_TABLE_ID:
                return "vnd.android.cursor.item/com.valmerix.emrsactivity_feed/activity_feed_offline";
            case DOC_VIDEO_TABLE_DIR:
                return "vnd.android.cursor.dir/com.valmerix.emrsactivity_feed/timeline_doc_video";
            case DOC_VIDEO_TABLE_ID:
                return "vnd.android.cursor.item/com.valmerix.emrsactivity_feed/timeline_doc_video";
            case QUESTIONS_TABLE_DIR:
                return "vnd.android.cursor.dir/com.valmerix.emrsactivity_feed/timeline_question";
            case QUESTIONS_TABLE_ID:
                return "vnd.android.cursor.item/com.valmerix.emrsactivity_feed/timeline_question";
            default:
                throw new IllegalStateException("Unknown URI " + uri + " with match " + match);

        }
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {

        // Only the three table URIs accept inserts; an id URI falls to default and throws.
        final int match = uriMatcher.match(uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long id;
        switch (match) {
            case FEED_TABLE_DIR:


                // getAsString returns null both when feed_data is absent and when it was put as
                // null, so either case throws before any row is written.
                String feedData = contentValues.getAsString("feed_data");
                if (feedData == null) {
                    throw new IllegalArgumentException("feed requires data");}

                // SQLiteDatabase.insert reports a failed write, such as a constraint violation, as
                // -1 rather than throwing. That case is logged and null is returned without
                // notifying anyone.
                id = db.insert("offline_feed", null, contentValues);
                if(id == -1){

                    Log.e("ActivityFeedProvider", "Failed to insert row for " + uri);
                    return null;

                }else{

                    getContext().getContentResolver().notifyChange(uri, null);
                    // Appends the new row id to the table URI, e.g. row 12 gives
                    // .../activity_feed_offline/12, which uriMatcher maps back to FEED_TABLE_ID
                    // for later query, update or delete calls.
                    return ContentUris.withAppendedId(uri, id);
                }
            case DOC_VIDEO_TABLE_DIR:


                // Same rule for doc_video_data: it must be present and non-null on insert.
                String docVideoData = contentValues.getAsString("doc_video_data");
                if (docVideoData == null) {
                    throw new IllegalArgumentException("timeline requires data");}

                id = db.insert("offline_doc_video", null, contentValues);
                if(id == -1){

                    Log.e("ActivityFeedProvider", "Failed to insert row for " + uri);
                    return null;

                }else{

                    getContext().getContentResolver().notifyChange(uri, null);
                    // Returns .../timeline_doc_video/<row id>, a digit segment that the "/#"
                    // pattern routes to DOC_VIDEO_TABLE_ID.
                    return ContentUris.withAppendedId(uri, id);
                }

            case QUESTIONS_TABLE_DIR:


                // Same rule for question_data; the returned URI's digit segment routes to
                // QUESTIONS_TABLE_ID.
                String questionData = contentValues.getAsString("question_data");
                if (questionData == null) {
                    throw new IllegalArgumentException("timeline requires data");}

                id = db.insert("offline_question", null, contentValues);
                if(id == -1){

                    Log.e("ActivityFeedProvider", "Failed to insert row for " + uri);
                    return null;

                }else{

                    getContext().getContentResolver().notifyChange(uri, null);
                    return ContentUris.withAppendedId(uri, id);
                }

            default:
                throw new IllegalArgumentException("Insertion is not supported for " + uri);

        }
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {

        // The writable database is requested before the URI is matched, so an unknown URI also
        // requests it before throwing.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        final int match = uriMatcher.match(uri);
        int rowsDeleted;

        switch (match){
            case FEED_TABLE_DIR:
                // Table case: the caller's selection is passed through, and a null selection
                // deletes every row of offline_feed.
                rowsDeleted = db.delete("offline_feed", selection, selectionArgs);
                break;
            case FEED_TABLE_ID:
                // The id from the URI replaces any caller selection, so only the row whose _id
                // equals it can go, e.g. .../activity_feed_offline/5 deletes at most row 5.
                long id = ContentUris.parseId(uri);
                selection = "_id" + "=?";
                selectionArgs = new String[]{String.valueOf(id)};
                rowsDeleted = db.delete("offline_feed", selection, selectionArgs);
                break;
            case DOC_VIDEO_TABLE_DIR:
                rowsDeleted = db.delete("offline_doc_video", selection, selectionArgs);
                break;
            case DOC_VIDEO_TABLE_ID:

                long docVideoId = ContentUris.parseId(uri);
                selection = "_id" + "=?";
                selectionArgs = new String[]{String.valueOf(docVideoId)};
                rowsDeleted = db.delete("offline_doc_video", selection, selectionArgs);
                break;

            case QUESTIONS_TABLE_DIR:
                rowsDeleted = db.delete("offline_question", selection, selectionArgs);
                break;
            case QUESTIONS_TABLE_ID:

                long questionId = ContentUris.parseId(uri);
                selection = "_id" + "=?";
                selectionArgs = new String[]{String.valueOf(questionId)};
                rowsDeleted = db.delete("offline_question", selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Deletion is not supported for " + uri);
        }

        // Observers are woken only when something was removed; a delete that matches no rows
        // returns 0 without notifying.
        if (rowsDeleted != 0) {
            // Notify all listeners that the data at the given URI has changed
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsDeleted;

    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String selection, @Nullable String[] selectionArgs) {

        // Routes to one helper per table. The id cases first overwrite selection and selectionArgs
        // with _id=? and the parsed id, so the helper updates one row and notifies on the item
        // URI.
        final int match = uriMatcher.match(uri);

        switch (match) {

            case FEED_TABLE_DIR:
                return updateFeed(uri, contentValues, selection, selectionArgs);

            case FEED_TABLE_ID:
                selection = "_id" + "=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                return updateFeed(uri, contentValues, selection, selectionArgs);
            case DOC_VIDEO_TABLE_DIR:
                return updateDocVideo(uri,contentValues,selection,selectionArgs);
            case DOC_VIDEO_TABLE_ID:
                selection = "_id" + "=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                return updateDocVideo(uri,contentValues,selection,selectionArgs);
            case QUESTIONS_TABLE_DIR:
                return updateQuestion(uri,contentValues,selection,selectionArgs);

            case QUESTIONS_TABLE_ID:
                selection = "_id" + "=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                return updateQuestion(uri,contentValues,selection,selectionArgs);

            default:
                throw new IllegalArgumentException("Update is not supported for " + uri);
        }



    }

    /**
     * Used by both feed update cases. A feed_data key set to null is rejected, an absent key
     * leaves that column unchanged, and an empty ContentValues returns 0 before the database is
     * opened. Otherwise it updates offline_feed with the given selection and notifies only when at
     * least one row changed.
     */
    public int updateFeed(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs){

        if (contentValues.containsKey("feed_data")) {
            String feedData = contentValues.getAsString("feed_data");
            if (feedData == null) {
                throw new IllegalArgumentException("offline feed requires data");
            }
        }
            // Runs after the key check, which an empty set passes trivially; returning here also
            // skips notifyChange.
            if (contentValues.size() == 0) {
                return 0; // no point in updating since there is no data
            }
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            int rows = database.update("offline_feed", contentValues, selection, selectionArgs);

            if (rows != 0) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
            return rows;

    }
    /**
     * Same rules as updateFeed but for offline_doc_video, with doc_video_data as the column that
     * may not be set to null.
     */
    public int updateDocVideo(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs){

        if (contentValues.containsKey("doc_video_data")) {
            String docVideoData = contentValues.getAsString("doc_video_data");
            if (docVideoData == null) {
                throw new IllegalArgumentException("offline feed requires data");
            }
        }

        if (contentValues.size() == 0) {
            return 0; // no point in updating since there is no data
        }
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        int rows = database.update("offline_doc_video", contentValues, selection, selectionArgs);

        if (rows != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rows;

    }

    /**
     * Same rules for offline_question, with question_data as the column that may not be set to
     * null.
     */
    public int updateQuestion(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs){

        if (contentValues.containsKey("question_data")) {
            String questionData = contentValues.getAsString("question_data");
            if (questionData == null) {
                throw new IllegalArgumentException("offline feed requires data");
            }
        }

        if (contentValues.size() == 0) {
            return 0; // no point in updating since there is no data
        }
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // Returns the number of rows SQLite changed, which is 0 when the selection matches
        // nothing, so no notification follows.
        int rows = database.update("offline_question", contentValues, selection, selectionArgs);

        if (rows != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rows;

    }
}
