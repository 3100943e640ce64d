/*
 * Receives the picked image from ImagePickerUtil and uploads the first file as a multipart profile
 * image with apiKey and token parts, or warns when the file is over 2 MB. The activity's two
 * handler runnables are scheduled before the Retrofit call is enqueued, and
 * ImageUploadResponseCallback receives a text form of the parameters. A picker error dismisses the
 * progress dialog and shows a retry message.
 */
package com.valmerix.ui.activities

import android.widget.Toast
import com.valmerix.R
import com.valmerix.commondialog.CommonDialog
import com.valmerix.customViews.CustomProgressDialog
import com.valmerix.retrofit2.RestClient
import com.valmerix.util.ImagePickerUtil
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class ImageUploadCallback(private val activity: EditProfileActivityKot) : ImagePickerUtil.ImageCallback {

    override fun onImagesChosen(images: ArrayList<File>?) {
        val file = images?.get(0)
        activity.imageFile = file
        // Size is checked in whole kilobytes: 2,098,175 bytes gives 2048 and passes, while
        // 2,098,176 bytes gives 2049 and is rejected. imageFile is already set either way.
        if (file!!.length() / 1024 > 2048) {
            Toast.makeText(activity, "The image size should be less than 2 MB to upload.", Toast.LENGTH_LONG)
                .show()
        } else {
            // Strips every non-alphanumeric character, so my photo.jpg is sent as myphotojpg.
            val uploadName = activity.imageFile?.name?.replace("[^a-zA-Z0-9]".toRegex(), "")
            val filePart = activity.imageFile?.asRequestBody("image/*".toMediaTypeOrNull())
                ?.let { MultipartBody.Part.createFormData("file", uploadName, it) }
            val apiKey = MultipartBody.Part.createFormData("apiKey", "YOUR_API_KEY")
            val token = activity.userCacheManager?.let { MultipartBody.Part.createFormData("token", it.getToken()) }
            activity.runnable?.let { activity.handler?.postDelayed(it, 3000) }
            activity.runnable2?.let { activity.handler2?.postDelayed(it, 10000) }
            val call = RestClient.getApi().uploadProfileImage(filePart, apiKey, token)
            var params = "{token: "
            params += activity.userCacheManager?.getToken()
            params += ", apiKey: YOUR_API_KEY}"
            call.enqueue(ImageUploadResponseCallback(activity, params))
        }
    }

    override fun onError(error: String?) {
        CustomProgressDialog.dismiss()
        CommonDialog(activity)
            .show(null, "Cropping picture failed with error: $error. Please try again", activity.getString(
                R.string.okay), false) {
            }
    }
}
