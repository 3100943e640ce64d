package com.valmerix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.valmerix.stubs.BackendServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/** The host's part for the tests and AppStart: the stub backend, sign-in's token, and waiting for replies. */
public final class StubBackend {

    private StubBackend() {
    }

    /** Starts the stub backend on a free port of 127.0.0.1 and points the app's base URL at it. */
    public static BackendServer start() throws IOException {
        BackendServer server = new BackendServer("stubs/seed.json", 0);
        System.setProperty("valmerix.baseUrl", "http://127.0.0.1:" + server.port() + "/");
        return server;
    }

    /** Stores the token where sign-in puts it (null: signed out). */
    public static void signIn(String token) {
        RuntimeEnvironment.getApplication().getSharedPreferences("user_cache", Context.MODE_PRIVATE)
                .edit().putString("token", token).commit();
    }

    /** Runs the main looper, where replies arrive, until done holds (at most about 10 s). */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no reply in time", done.getAsBoolean());
    }

    public static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }
}
