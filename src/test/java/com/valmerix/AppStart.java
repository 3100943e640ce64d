/*
 * Drives every screen in turn. Each show builds the activity through create, start, resume and
 * visible, waits on the listed views, then walks the view tree depth-first, printing buttons in
 * brackets and non-empty texts. The stub backend rule answers the screens' requests, and signing
 * in comes first, so the token is stored before any screen opens.
 */
package com.valmerix;

import static com.valmerix.StubBackend.idleUntil;
import static com.valmerix.StubBackend.text;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valmerix.ui.activities.ChapterWiseTestsActivity;
import com.valmerix.ui.activities.EditProfileActivityKot;
import com.valmerix.ui.activities.MyPurchasesActivityK;
import com.valmerix.ui.activities.NewCompProfileActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Starts the app under Robolectric, its host: the stub backend, a seeded user's token stored as
 * sign-in would, then each screen with the extras it is started with; prints what each shows.
 * Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Rule
    public final StubBackend backend = new StubBackend();

    @Test
    public void start() throws Exception {
        // This runs before any screen, so each screen's first request already finds the token.
        StubBackend.signIn("tok-ravi");
        show("Profile of user 101", NewCompProfileActivity.class, new Intent().putExtra("user_id", "101"),
                R.id.user_info, R.id.common_counts, R.id.teacher_uploaded, R.id.created_courses, R.id.category_courses,
                R.id.top_results, R.id.timeline);
        show("Purchases of category 7", MyPurchasesActivityK.class, new Intent().putExtra("catId", "7"), R.id.packages);
        // There are no ids to wait on: noneMatch over an empty stream is true, so this screen
        // prints at once.
        show("Edit profile", EditProfileActivityKot.class, new Intent());
        show("Chapter-wise tests of course 501", ChapterWiseTestsActivity.class,
                new Intent().putExtra("course_id", "501").putExtra("course_title", "Algebra Basics"), R.id.chapter_tests);
    }

    /** Opens a screen, waits until each view of filledIds shows something, and prints every text it shows. */
    private static void show(String title, Class<? extends Activity> screen, Intent intent, int... filledIds) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
        idleUntil(() -> Arrays.stream(filledIds).noneMatch(id -> text(activity, id).isEmpty()));
        System.out.println("== " + title);
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Checked before TextView because Button extends TextView; otherwise buttons would print
        // without brackets.
        if (view instanceof Button) {
            System.out.println("[" + ((Button) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            // Children are visited in index order, so the output follows the layout's order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
