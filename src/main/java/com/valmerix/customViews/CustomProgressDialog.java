/*
 * Keeps at most one progress dialog app-wide in a static field: show closes any earlier dialog
 * before opening the next, and dismiss always clears the field.
 */
package com.valmerix.customViews;

import android.app.ProgressDialog;
import android.content.Context;

import com.valmerix.R;

/** The one progress dialog a screen shows while it works. */
public final class CustomProgressDialog {

    private static ProgressDialog dialog;

    private CustomProgressDialog() {
    }

    public static void show(Context context) {
        dismiss();
        dialog = ProgressDialog.show(context, null, context.getString(R.string.uploading));
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
