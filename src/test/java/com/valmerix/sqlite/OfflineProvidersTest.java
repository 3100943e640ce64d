/*
 * Exercises three content providers through the application's ContentResolver, with no server
 * involved. The first serves courses under com.valmerix.emrs. The second serves offline content
 * pages, discussion lists and questions under com.valmerix.emrscontent_page. The third serves
 * feed, doc/video and question rows under com.valmerix.emrsactivity_feed. Each test inserts a row,
 * reads it back through the item URI the insert returns, updates it, deletes it and checks the
 * MIME type from getType. Each also checks that an insert missing a required column throws
 * IllegalArgumentException.
 */
package com.valmerix.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver.NotifiedUri;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OfflineProvidersTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Takes alternating column names and values, all stored as strings. An odd count throws
     * ArrayIndexOutOfBoundsException on the last name.
     */
    private static ContentValues values(String... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put(pairs[i], pairs[i + 1]);
        }
        return values;
    }

    /**
     * Returns the column of the first row, or null when the cursor is empty, which is how the
     * tests detect a deleted row. Try-with-resources closes the cursor.
     */
    private String read(Uri uri, String column) {
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(column)) : null;
        }
    }

    @Test
    public void courses_roundTripByCourseId() {
        Uri courses = Uri.parse("content://com.valmerix.emrs/courses");
        Uri course = resolver.insert(courses, values("course_id", "42", "course_string", "{\"title\":\"Algebra\"}", "course_date", "2026-12-01"));
        // The item URI is the directory URI with the course_id value appended, so the row is
        // addressed by its own key, "42".
        assertEquals(Uri.withAppendedPath(courses, "42"), course);
        assertEquals("{\"title\":\"Algebra\"}", read(course, "course_string"));
        assertEquals(1, resolver.update(course, values("course_string", "{\"title\":\"Geometry\"}"), null, null));
        assertEquals("{\"title\":\"Geometry\"}", read(course, "course_string"));
        // getType on an item URI gives the cursor.item type, built from the authority and the
        // table name.
        assertEquals("vnd.android.cursor.item/com.valmerix.emrs/courses", resolver.getType(course));
        assertEquals(1, resolver.delete(course, null, null));
        // After the delete, a query on the same URI finds no row, so read gives null.
        assertNull(read(course, "course_string"));
        // A course without course_date is refused with exactly this message.
        IllegalArgumentException refused = assertThrows(IllegalArgumentException.class,
                () -> resolver.insert(courses, values("course_id", "7", "course_string", "{}")));
        assertEquals("Course requires a date", refused.getMessage());
    }

    @Test
    public void contentPages_discussionsAndQuestions_roundTripByKey() {
        String base = "content://com.valmerix.emrscontent_page/";
        Uri page = resolver.insert(Uri.parse(base + "content_page_offline"), values("content_id", "intro", "content_page_data", "<p>Hi</p>"));
        // The same row is reachable by appending its content_id to the directory URI, as well as
        // through the URI the insert returned.
        assertEquals("<p>Hi</p>", read(Uri.parse(base + "content_page_offline/intro"), "content_page_data"));
        assertEquals("intro", read(page, "content_id"));
        assertEquals(1, resolver.update(page, values("content_page_data", "<p>Bye</p>"), null, null));
        assertEquals("<p>Bye</p>", read(Uri.parse(base + "content_page_offline/intro"), "content_page_data"));

        Uri general = resolver.insert(Uri.parse(base + "discuss_offline"), values("list_name", "general", "list_data", "[1]"));
        // Updating list_name re-keys the row: afterwards it is found under the new name "maths",
        // with its list_data unchanged.
        assertEquals(1, resolver.update(general, values("list_name", "maths"), null, null));
        assertEquals("[1]", read(Uri.parse(base + "discuss_offline/maths"), "list_data"));

        Uri questions = Uri.parse(base + "questions_offline");
        Uri p9 = resolver.insert(questions, values("post_id", "p9", "post_data", "{\"q\":1}"));
        // Robolectric's shadow resolver records every notifyChange. The last one after this insert
        // is the questions directory URI, not the new item URI.
        List<NotifiedUri> notified = shadowOf(resolver).getNotifiedUris();
        assertEquals(questions, notified.get(notified.size() - 1).uri);
        assertEquals("{\"q\":1}", read(p9, "post_data"));
        // Unlike the course check, getType is asked here about the directory, so it gives the
        // cursor.dir type.
        assertEquals("vnd.android.cursor.dir/com.valmerix.emrscontent_page/questions_offline", resolver.getType(questions));
        assertEquals(1, resolver.delete(p9, null, null));
        // post_id alone is refused, because post_data is required.
        IllegalArgumentException refused = assertThrows(IllegalArgumentException.class,
                () -> resolver.insert(questions, values("post_id", "p10")));
        assertEquals("Question requires post data", refused.getMessage());
    }

    @Test
    public void feedDocVideoAndQuestionRows_roundTripById() {
        // Each pair is a table and the one column the test writes. No key is supplied, so the
        // returned item URI carries an id the provider chooses.
        String[][] tables = {{"activity_feed_offline", "feed_data"}, {"timeline_doc_video", "doc_video_data"},
                {"timeline_question", "question_data"}};
        for (String[] table : tables) {
            Uri dir = Uri.parse("content://com.valmerix.emrsactivity_feed/" + table[0]);
            Uri row = resolver.insert(dir, values(table[1], "saved"));
            assertEquals("saved", read(row, table[1]));
            assertEquals(1, resolver.update(row, values(table[1], "changed"), null, null));
            assertEquals("changed", read(row, table[1]));
            assertEquals("vnd.android.cursor.item/com.valmerix.emrsactivity_feed/" + table[0], resolver.getType(row));
            assertEquals(1, resolver.delete(row, null, null));
            assertNull(read(row, table[1]));
            // An empty ContentValues is refused in each of the three tables.
            assertThrows(IllegalArgumentException.class, () -> resolver.insert(dir, new ContentValues()));
        }
    }
}
