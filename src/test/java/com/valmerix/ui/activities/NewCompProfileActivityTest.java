/*
 * Tests NewCompProfileActivity, opened with a user_id extra while signed in, against a fresh
 * BackendServer. open() waits until six sections all show text, so each test starts from a loaded
 * screen: user info, timeline, top results, created courses, uploads and counts. The tests cover
 * the loaded values and paging of the timeline, and an unknown user. They also cover follow and
 * block toggles that change server state, and the comparison click's analytics event. The last one
 * checks the invite flow, which caches a coupon code in default SharedPreferences and reuses it.
 */
package com.valmerix.ui.activities;

import static com.valmerix.StubBackend.idleUntil;
import static com.valmerix.StubBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.valmerix.R;
import com.valmerix.StubBackend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewCompProfileActivityTest {

    @Rule
    public final StubBackend backend = new StubBackend();

    @Before
    public void signIn() {
        StubBackend.signIn("tok-ravi");
    }

    private NewCompProfileActivity open(String userId) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewCompProfileActivity.class).putExtra("user_id", userId);
        NewCompProfileActivity activity = Robolectric.buildActivity(NewCompProfileActivity.class, intent).setup().get();
        // Each section is waited on separately, so the replies may arrive in any order. Even on
        // failure every section must show some text, or open() times out.
        idleUntil(() -> !text(activity, R.id.user_info).isEmpty() && !text(activity, R.id.timeline).isEmpty()
                && !text(activity, R.id.top_results).isEmpty() && !text(activity, R.id.created_courses).isEmpty()
                && !text(activity, R.id.teacher_uploaded).isEmpty() && !text(activity, R.id.common_counts).isEmpty());
        return activity;
    }

    @Test
    public void opening_showsTheUsersProfile_andOlderTimelinePagesOnRequest() throws Exception {
        NewCompProfileActivity activity = open("101");
        // category_courses is not part of open()'s wait, so it is awaited here.
        idleUntil(() -> !text(activity, R.id.category_courses).isEmpty());
        assertEquals("name: Asha Rao\nbio: Maths teacher\ncategoryId: 7\nfollowing: true\nblocked: false", text(activity, R.id.user_info));
        // The server counts followers as follow pairs ending in this user and following as pairs
        // starting with it. Courses and uploads are the seed rows with this user as creator or
        // uploader.
        assertEquals("followers: 2\nfollowing: 1\ncourses: 2\nuploads: 2", text(activity, R.id.common_counts));
        assertEquals("Algebra formula sheet · doc\nSolving quadratics · video", text(activity, R.id.teacher_uploaded));
        assertEquals("Algebra Basics · Mathematics\nGeometry · Mathematics", text(activity, R.id.created_courses));
        assertEquals("Algebra Basics · Mathematics\nGeometry · Mathematics\nTrigonometry · Mathematics",
                text(activity, R.id.category_courses));
        // The server sorts results by score/max, highest first, and keeps at most three, so 10/10
        // comes before 9/10 and 7/10.
        assertEquals("Triangles: Test 1 · 10/10\nHydrocarbons: Test 1 · 9/10\nMotion: Test 1 · 7/10", text(activity, R.id.top_results));
        // The first page holds two posts, the newest first, because the server returns
        // TIMELINE_PAGE = 2 posts per request.
        assertEquals("New quadratics test is live · 2026-12-10 09:00:00\nGeometry course updated · 2026-12-05 18:30:00",
                text(activity, R.id.timeline));

        // The next page is asked for with EndDate set to the oldest shown post's date. The server
        // keeps only posts strictly earlier, so the second post is not repeated and the two after
        // it are added.
        activity.findViewById(R.id.more_timeline).performClick();
        idleUntil(() -> text(activity, R.id.timeline).contains("Welcome"));
        assertEquals("2026-12-05 18:30:00", activity.getEndDate());
        // endsWith checks that the new page is appended after the first one, not shown in its
        // place.
        assertTrue(text(activity, R.id.timeline).endsWith("Geometry course updated · 2026-12-05 18:30:00\n"
                + "Tips for linear equations · 2026-11-28 07:15:00\nWelcome to Algebra Basics · 2026-11-02 12:00:00"));
    }

    @Test
    public void unknownUser_showsThatSomethingWentWrong() throws Exception {
        // When the user lookup fails, user_info shows the something_went_wrong string instead of
        // the fields.
        NewCompProfileActivity activity = open("999");
        assertEquals(activity.getString(R.string.something_went_wrong), text(activity, R.id.user_info));
    }

    @Test
    public void followUnfollowAndBlockUnblock_changeTheServersState() throws Exception {
        NewCompProfileActivity activity = open("101");
        // The server's followUnFollow toggles the pair. The first click finds the existing follow,
        // since follows.add returns false, removes it and drops followers by one. The second click
        // adds it back.
        activity.findViewById(R.id.follow).performClick();
        idleUntil(() -> text(activity, R.id.follow_state).equals("following: false\nfollowers: 1"));
        activity.findViewById(R.id.follow).performClick();
        idleUntil(() -> text(activity, R.id.follow_state).equals("following: true\nfollowers: 2"));

        // The server answers block and unblock with the pair's resulting blocked flag.
        activity.findViewById(R.id.block).performClick();
        idleUntil(() -> text(activity, R.id.block_state).equals("blocked: true"));
        activity.findViewById(R.id.unblock).performClick();
        idleUntil(() -> text(activity, R.id.block_state).equals("blocked: false"));
    }

    @Test
    public void compare_logsTheClick() throws Exception {
        NewCompProfileActivity activity = open("101");
        activity.findViewById(R.id.compare).performClick();
        // Checked without idling, so the event is logged during the click itself.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.startsWith("OtherProfile_Comparison_click")));
    }

    @Test
    public void invite_fetchesAndStoresTheCouponCodeOnce_thenShares() throws Exception {
        NewCompProfileActivity activity = open("101");
        activity.findViewById(R.id.invite).performClick();
        // The wait is for the started share activity, which follows the coupon reply.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The fetched code is kept under user_coupon_code in the activity's defaultSharedPref.
        assertEquals("RAVI20", activity.defaultSharedPref.getString("user_coupon_code", ""));
        // The started intent wraps the share intent in EXTRA_INTENT, and the share text ends with
        // the referrer parameter carrying the code.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("&referrer=RAVI20"));

        // The new token would be refused by the server, yet the same code is shared at once,
        // without idling. The cached code is used and nothing is fetched.
        StubBackend.signIn("unknown-token");
        activity.findViewById(R.id.invite).performClick();
        share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("&referrer=RAVI20"));

        // With the cached code removed, the invite must fetch with the refused token, and the
        // failure is reported by a toast.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().remove("user_coupon_code").commit();
        activity.findViewById(R.id.invite).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
    }
}
