/*
 * Builds and shows a fresh AlertDialog on every call; no dialog is kept between calls.
 */
package com.valmerix.commondialog

import android.app.Activity
import android.app.AlertDialog

/** The app's plain message dialog: its one button closes it and runs the listener. */
class CommonDialog(private val activity: Activity) {

    fun show(title: String?, message: String, buttonText: String, cancelable: Boolean, listener: () -> Unit) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(cancelable)
            .setPositiveButton(buttonText) { _, _ -> listener() }
            .show()
    }
}
