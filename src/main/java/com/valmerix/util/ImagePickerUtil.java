/*
 * pickImage starts the system GET_CONTENT picker for any image type. The activity's forwarded
 * onActivityResult copies the chosen content into the cache directory and reports exactly one
 * outcome to the callback, or none when the result belongs to another request or was cancelled.
 */
package com.valmerix.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Lets the user pick an image with the system picker and hands it to the callback as a file in
 * the app's cache. The activity passes its onActivityResult on to this.
 */
public class ImagePickerUtil {

    public interface ImageCallback {
        void onImagesChosen(ArrayList<File> images);

        void onError(String error);
    }

    /**
     * This request code tells this picker's result apart from the activity's other results.
     */
    private static final int PICK_IMAGE = 4100;
    private final Activity activity;
    private final ImageCallback callback;

    public ImagePickerUtil(Activity activity, ImageCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void pickImage() {
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_IMAGE || resultCode != Activity.RESULT_OK) {
            return;
        }
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            callback.onError("no image was picked");
            return;
        }
        File file;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            // The file is named by the URI's last path segment, so a URI ending in /42 becomes the
            // file 42; picking the same name again overwrites it, and a URI with no segment fails
            // into onError.
            file = new File(activity.getCacheDir(), uri.getLastPathSegment());
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException | RuntimeException e) {
            // The message may be null, and the callback then receives null.
            callback.onError(e.getMessage());
            return;
        }
        callback.onImagesChosen(new ArrayList<>(Collections.singletonList(file)));
    }
}
