/*
 * Callbacks of calls made through RestClient arrive on the main thread; success, HTTP error and
 * network failure all end in finish.
 */
package com.valmerix.ui.activities

import android.util.Log
import com.google.gson.JsonObject
import com.valmerix.R
import com.valmerix.customViews.CustomProgressDialog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Ends an upload of the edit-profile screen: stops its timed messages and shows the outcome. */
class ImageUploadResponseCallback(private val activity: EditProfileActivityKot, private val params: String) :
    Callback<JsonObject> {

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        if (!response.isSuccessful) Log.e("ImageUpload", "HTTP ${response.code()} for $params")
        // An error reply has a null body, so it shows the failure text just like a network
        // failure.
        finish(response.body())
    }

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        Log.e("ImageUpload", "upload failed for $params", t)
        finish(null)
    }

    private fun finish(reply: JsonObject?) {
        // Cancels the 3 s and 10 s posts if they are still pending, so neither appears after the
        // outcome.
        activity.runnable?.let { activity.handler?.removeCallbacks(it) }
        activity.runnable2?.let { activity.handler2?.removeCallbacks(it) }
        CustomProgressDialog.dismiss()
        activity.showReply(R.id.upload_status, reply)
    }
}
