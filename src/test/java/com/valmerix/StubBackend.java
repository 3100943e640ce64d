/*
 * Gives each test its own BackendServer. As a JUnit rule it starts the server before the test on a
 * port the OS picks, points the valmerix.baseUrl system property at it, and stops it afterwards,
 * so state changed in one test never reaches the next. JUnit runs a rule's before() ahead of the
 * test class's @Before methods, so the server is already up when activities are built there. The
 * static helpers store the sign-in token in the user_cache preferences, pump the Robolectric main
 * looper until a condition holds, and read a TextView's text.
 */
package com.valmerix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.valmerix.stubs.BackendServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the tests and AppStart: as a rule, the stub backend on a free port of
 * 127.0.0.1 with the app's base URL pointed at it; sign-in's token; waiting for replies.
 */
public final class StubBackend extends ExternalResource {

    private BackendServer server;

    @Override
    protected void before() throws IOException {
        // Port 0 lets the OS choose a free port, and port() then reports the one actually bound.
        server = new BackendServer("stubs/seed.json", 0);
        System.setProperty("valmerix.baseUrl", "http://127.0.0.1:" + server.port() + "/");
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Stores the token where sign-in puts it (null: signed out). */
    public static void signIn(String token) {
        // commit() writes synchronously, unlike apply(), so the token is in place before the
        // caller's next line builds an activity.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_cache", Context.MODE_PRIVATE)
                .edit().putString("token", token).commit();
    }

    /** Runs the main looper, where replies arrive, until done holds (at most about 10 s). */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // 500 rounds with a 20 ms sleep give the 10 s limit. The sleep lets work on other threads,
        // such as the server's handler, finish between idles.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // On timeout this fails with the message. It also passes when the condition became true
        // during the last round.
        assertTrue("no reply in time", done.getAsBoolean());
    }

    public static String text(Activity activity, int viewId) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // id is not in the layout.
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }
}
