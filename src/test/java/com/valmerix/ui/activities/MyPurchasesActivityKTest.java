/*
 * Opens MyPurchasesActivityK signed in, with a catId extra, and checks two things. An analytics
 * event must be logged at start, and the packages view must list the bundle for that category.
 * FirebaseAnalytics on the test classpath writes each event to the log under its own tag, where
 * ShadowLog captures it.
 */
package com.valmerix.ui.activities;

import static com.valmerix.StubBackend.idleUntil;
import static com.valmerix.StubBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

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

@RunWith(RobolectricTestRunner.class)
public class MyPurchasesActivityKTest {

    @Rule
    public final StubBackend backend = new StubBackend();

    @Before
    public void signIn() {
        StubBackend.signIn("tok-ravi");
    }

    private MyPurchasesActivityK open(String catId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPurchasesActivityK.class).putExtra("catId", catId);
        return Robolectric.buildActivity(MyPurchasesActivityK.class, intent).setup().get();
    }

    @Test
    public void opening_logsTheRequest_andShowsTheCategorysPackages() throws Exception {
        MyPurchasesActivityK maths = open("7");
        // Checked straight after setup, without idling, so the event is logged while the activity
        // starts. Its name and the apiName and catId parameters must appear in the logged text.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.startsWith("MyPurchaseActivityK")
                && log.msg.contains("apiName=apiCallForBuyTogetherPackageNew") && log.msg.contains("catId=7")));
        idleUntil(() -> !text(maths, R.id.packages).isEmpty());
        // The server's buyTogetherPackage reply joins the course titles with " + " and prefixes
        // the price with "Rs ". The view joins the title, courses and price with " · ".
        assertEquals("Maths together · Algebra Basics + Geometry · Rs 999", text(maths, R.id.packages));

        // A second activity in the same test, with another catId, shows that the list changes with
        // the extra.
        MyPurchasesActivityK science = open("8");
        idleUntil(() -> !text(science, R.id.packages).isEmpty());
        assertEquals("Science together · Organic Chemistry + Mechanics · Rs 1299", text(science, R.id.packages));
    }
}
