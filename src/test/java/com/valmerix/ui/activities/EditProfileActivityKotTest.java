/*
 * Drives the photo change on EditProfileActivityKot, signed in before each test, against a fresh
 * BackendServer. pick() clicks change_photo, checks that an ACTION_GET_CONTENT picker was started
 * for a result, and feeds back a result carrying the chosen file URI. image() makes that file,
 * zero-filled and of the given length, in the activity's files dir. The tests check three cases:
 * the upload reply shown in upload_status, the refusal of a file over 2048 KiB, and the dialog for
 * a file that does not exist.
 */
package com.valmerix.ui.activities;

import static com.valmerix.StubBackend.idleUntil;
import static com.valmerix.StubBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.valmerix.R;
import com.valmerix.StubBackend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityKotTest {

    @Rule
    public final StubBackend backend = new StubBackend();

    private EditProfileActivityKot activity;

    @Before
    public void openSignedIn() {
        StubBackend.signIn("tok-asha");
        activity = Robolectric.buildActivity(EditProfileActivityKot.class).setup().get();
    }

    private void pick(Uri image) {
        activity.findViewById(R.id.change_photo).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(image));
    }

    private Uri image(String name, long bytes) throws Exception {
        File file = new File(activity.getFilesDir(), name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(bytes);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void pickedPhoto_isUploaded_andTheServersAnswerShown() throws Exception {
        pick(image("my_photo.jpg", 3000));
        idleUntil(() -> !text(activity, R.id.upload_status).isEmpty());
        // The server echoes the multipart file name unchanged, so "myphotojpg" is the name the app
        // sent. The server decodes the part as ISO-8859-1, one char per byte, so size 3000 is the
        // byte count written by image().
        assertEquals("message: Profile photo updated\nfileName: myphotojpg\nsize: 3000", text(activity, R.id.upload_status));
        // Advancing the looper 11 s runs any delayed tasks, and afterwards no toast may have
        // appeared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoOver2048KiB_isRefusedWithoutUpload() throws Exception {
        // 2049 KiB is one KiB over the limit. The toast is checked without idling the looper, so
        // it is shown while the result itself is handled.
        pick(image("big.jpg", 2049 * 1024));
        assertEquals("The image size should be less than 2 MB to upload.", ShadowToast.getTextOfLatestToast());
        // The sleep and idle give any upload that had started time to answer; upload_status must
        // still be empty.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(activity, R.id.upload_status));
    }

    @Test
    public void pickerError_showsTheDialog() {
        // No file is created for this name, so the result points at nothing. Only the dialog
        // message's prefix is checked.
        pick(Uri.fromFile(new File(activity.getFilesDir(), "missing.jpg")));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith("Cropping picture failed with error: "));
    }
}
