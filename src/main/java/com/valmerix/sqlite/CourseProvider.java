/*
 * Exposes one courses table through a content provider under the authority com.valmerix.emrs. A
 * bare courses URI works on the rows the caller's selection picks. courses/<segment> becomes a
 * course_id=? selection: the segment is parsed with ContentUris.parseId and bound back as a
 * decimal string. insert requires course_id, course_string and course_date and returns a URI
 * ending in the course_id, which routes back to the single-course case. Writes that change rows
 * call notifyChange on the request URI, reaching cursors from query.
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

public class CourseProvider extends ContentProvider {

    /**
     * Match codes for the switches: the whole table, and one course keyed by course_id rather than
     * _id.
     */
    static final int COURSE_DIR = 100;
    static final int COURSE_ID = 101;
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static{
        uriMatcher.addURI("com.valmerix.emrs", "courses", COURSE_DIR);
        // "*" accepts any single segment after courses, so the segment becomes a number only when
        // parseId runs in query, delete and update.
        uriMatcher.addURI("com.valmerix.emrs", "courses" + "/*", COURSE_ID);

    }

    //ContentProvider Methods
    public CourseDbHelper dbHelper;
    @Override
    public boolean onCreate() {
        Log.e("appstart", " CourseDbHelper");
        // Builds the helper with the file name offline_courses.db and version 4; each call below
        // requests the database from it. Returning true reports the provider as loaded.
        dbHelper = new CourseDbHelper(getContext(), "offline_courses.db", null, 4);
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor;
        int match = uriMatcher.match(uri); // numerical id for table
        switch (match){

            case COURSE_DIR:
             cursor = db.query("courses", projection, selection, selectionArgs, null, null, sortOrder);
             break;

             case COURSE_ID:
             long id = ContentUris.parseId(uri); // holds the segment after the part of URI that matched authority and path
             // The parsed long is turned back into a string for the course_id argument, e.g.
             // courses/0015 parses to 15 and matches course_id '15'. The caller's selection and
             // arguments are ignored.
             cursor = db.query("courses", projection, "course_id" + "=?",  new String[]{String.valueOf(id)}, null, null, sortOrder);
             break;

            default:
                throw new IllegalArgumentException("Cannot query unknown URI " + uri);

        }
        // Registers the cursor on the request URI so notifyChange from the write methods reaches
        // it; the caller closes the cursor.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // Maps the table code to a cursor.dir MIME type and the single-course code to cursor.item.
        // An unknown URI throws IllegalStateException.
        final int match = uriMatcher.match(uri);
        switch (match) {
            case COURSE_DIR:
                return "vnd.android.cursor.dir/com.valmerix.emrs/courses";
            case COURSE_ID:
                return "vnd.android.cursor.item/com.valmerix.emrs/courses";

            default:
                throw new IllegalStateException("Unknown URI " + uri + " with match " + match);

        }
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {

        // Only the table URI accepts inserts; a single-course URI throws.
        final int match = uriMatcher.match(uri);
        switch (match) {

            case COURSE_DIR:
                // check if course id, date and string is not null
                String courseID = contentValues.getAsString("course_id");
                if (courseID == null) {
                    throw new IllegalArgumentException("Course requires a course id");
                }
                String courseString = contentValues.getAsString("course_string");
                if (courseString == null) {
                    throw new IllegalArgumentException("Course requires data string");
                }
                String courseDate = contentValues.getAsString("course_date");
                if (courseDate == null) {
                    throw new IllegalArgumentException("Course requires a date");
                }

                //database => write to it
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // The database is opened only after all three checks pass. A result of -1 means
                // SQLite rejected the row, which is logged, and null is returned with no
                // notification.
                long id = db.insert("courses", null, contentValues);

                if (id == -1) { // => failed to insert a new row

                    Log.e("CourseProvider", "Failed to insert row for " + uri);
                    return null;
                } else {
                    getContext().getContentResolver().notifyChange(uri, null);
                    // if successfully inserted, constructs a new URI by appending the course id,
                    // which item URIs select on
                    return Uri.withAppendedPath(uri, courseID);
                }
            default:
                throw new IllegalArgumentException("Insertion is not supported for " + uri);

        }
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        final int match = uriMatcher.match(uri);
        int rowsDeleted;

        switch (match){
            case COURSE_DIR:
                // Table case: the caller's selection is used, and a null selection deletes every
                // course.
                rowsDeleted = db.delete("courses", selection, selectionArgs);
                break;
            case COURSE_ID:
                // Same parse-and-reformat as query: only rows whose course_id equals the decimal
                // form of the segment are deleted, and the caller's selection is replaced.
                long id = ContentUris.parseId(uri);
                selection = "course_id" + "=?";
                selectionArgs = new String[]{String.valueOf(id)};
                rowsDeleted = db.delete("courses", selection, selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Deletion is not supported for " + uri);
        }

        // Notifies only when rows were removed; a miss returns 0 silently.
        if (rowsDeleted != 0) {
            // Notify all listeners that the data at the given URI has changed
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return rowsDeleted;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String selection, @Nullable String[] selectionArgs) {

        final int match = uriMatcher.match(uri);

        switch (match) {

            case COURSE_DIR:
                return updateCourses(uri, contentValues, selection, selectionArgs);

            case COURSE_ID:
                // Overwrites the caller's selection with course_id=? before delegating, so
                // updateCourses changes only that course and notifies on the single-course URI.
                selection = "course_id" + "=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
                return updateCourses(uri, contentValues, selection, selectionArgs);

            default:
                throw new IllegalArgumentException("Update is not supported for " + uri);
        }

    }

    /**
     * Checks that course_id, course_string and course_date, when present, are not set to null,
     * matching what insert requires; absent keys leave those columns unchanged. An empty
     * ContentValues returns 0 before the database is opened, and notifyChange runs only when a row
     * changed.
     */
    public int updateCourses(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs){

        // check individual fields
        if (contentValues.containsKey("course_id")) {
            String courseID = contentValues.getAsString("course_id");
            if (courseID == null) {
                throw new IllegalArgumentException("Course requires a course id");
            }
        }

        if (contentValues.containsKey("course_string")) {
            String courseString = contentValues.getAsString("course_string");
            if (courseString == null) {
                throw new IllegalArgumentException("Course requires data string");
            }
        }

        if (contentValues.containsKey("course_date")) {
            String courseDate = contentValues.getAsString("course_date");
            if (courseDate == null) {
                throw new IllegalArgumentException("Course requires a date");
            }
        }

        if(contentValues.size() == 0){
            return 0; // no updates possible if no data available
        }

        // update course
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int updatedRows = db.update("courses", contentValues, selection, selectionArgs);

        if(updatedRows != 0){
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return updatedRows;
    }
}
