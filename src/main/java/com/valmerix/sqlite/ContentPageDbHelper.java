/*
 * Opens offline_content_page.db at version 1 and lays out three keyed cache tables; onUpgrade runs
 * only once that constant is raised, and then it empties all three.
 */
package com.valmerix.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the offline content pages, discussion lists and question lists for ContentPageProvider.
 * An upgrade drops the caches, which the app fills again.
 */
public class ContentPageDbHelper extends SQLiteOpenHelper {

    public ContentPageDbHelper(Context context) {
        // A null CursorFactory means the default cursors.
        super(context, "offline_content_page.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No column is unique, so saving the same content_id, list_name or post_id twice keeps
        // both rows unless the writer deletes the old one first.
        db.execSQL("CREATE TABLE offline_content (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "content_id TEXT, content_page_data TEXT)");
        db.execSQL("CREATE TABLE offline_discuss_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "list_name TEXT, list_data TEXT)");
        db.execSQL("CREATE TABLE offline_question_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "post_id TEXT, post_data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS offline_content");
        db.execSQL("DROP TABLE IF EXISTS offline_discuss_list");
        db.execSQL("DROP TABLE IF EXISTS offline_question_list");
        onCreate(db);
    }
}
