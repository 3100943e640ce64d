/*
 * Opens ChapterWiseTestsActivity with a course_id and course_title and waits for its chapter_tests
 * list. It checks that list signed in and signed out against a fresh BackendServer. Each line is a
 * test name followed by a status built by the server's courseDetails: the viewer's score, "not
 * attempted" or "sign in to attempt".
 */
package com.valmerix.ui.fragments;

import static com.valmerix.StubBackend.idleUntil;
import static com.valmerix.StubBackend.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.valmerix.R;
import com.valmerix.StubBackend;
import com.valmerix.ui.activities.ChapterWiseTestsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChapterWiseTestsFragmentTest {

    @Rule
    public final StubBackend backend = new StubBackend();

    private ChapterWiseTestsActivity open(String courseId) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChapterWiseTestsActivity.class)
                .putExtra("course_id", courseId).putExtra("course_title", "Algebra Basics");
        ChapterWiseTestsActivity activity = Robolectric.buildActivity(ChapterWiseTestsActivity.class, intent).setup().get();
        // Any text ends the wait, including an error message, which the unknown-course case needs.
        idleUntil(() -> !text(activity, R.id.chapter_tests).isEmpty());
        return activity;
    }

    @Test
    public void signedIn_listsTheUsersScores() throws Exception {
        StubBackend.signIn("tok-ravi");
        ChapterWiseTestsActivity activity = open("501");
        assertEquals("Algebra Basics", text(activity, R.id.course_title));
        // Test 2 has no result row for this viewer, so the server reports it as not attempted. The
        // lines follow the order of the course's tests array.
        assertEquals("Linear equations: Test 1 · your score 8/10\nLinear equations: Test 2 · not attempted\n"
                + "Quadratics: Test 1 · your score 6/10", text(activity, R.id.chapter_tests));
    }

    @Test
    public void signedOut_listsTheLoggedOutDetails_andAnUnknownCourseFails() throws Exception {
        // No token is stored here, and only the server's getCourseDetailsLogout path produces
        // "sign in to attempt".
        assertEquals("Linear equations: Test 1 · sign in to attempt\nLinear equations: Test 2 · sign in to attempt\n"
                + "Quadratics: Test 1 · sign in to attempt", text(open("501"), R.id.chapter_tests));
        ChapterWiseTestsActivity unknown = open("999");
        // When the server cannot find the course, the list shows something_went_wrong.
        assertEquals(unknown.getString(R.string.something_went_wrong), text(unknown, R.id.chapter_tests));
    }
}
