/*
 * Sets up the photo picker and two main-thread timers for an upload. ImagePickerUtil hands the
 * picked file to ImageUploadCallback, and ImageUploadResponseCallback later cancels the timers
 * through the public handler and runnable fields.
 */
package com.valmerix.ui.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.valmerix.R
import com.valmerix.customViews.CustomProgressDialog
import com.valmerix.util.ImagePickerUtil
import com.valmerix.util.UserCacheManager
import java.io.File

/**
 * Edit profile: the user picks a new profile photo, which is uploaded. 3 s into an upload the
 * progress dialog shows, 10 s into it the screen says it is still uploading.
 */
class EditProfileActivityKot : FragmentActivity() {
    var imageFile: File? = null
    var userCacheManager: UserCacheManager? = null
    /**
     * Each timer pairs a handler with its runnable; removeCallbacks cancels only posts of the same
     * Runnable object on the same handler, so these instances must be the ones posted.
     */
    var handler: Handler? = null
    var handler2: Handler? = null
    var runnable: Runnable? = null
    var runnable2: Runnable? = null
    private lateinit var imagePicker: ImagePickerUtil

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile)
        userCacheManager = UserCacheManager.getInstance(this)
        handler = Handler(Looper.getMainLooper())
        handler2 = Handler(Looper.getMainLooper())
        runnable = Runnable { CustomProgressDialog.show(this) }
        runnable2 = Runnable { Toast.makeText(this, R.string.still_uploading, Toast.LENGTH_LONG).show() }
        imagePicker = ImagePickerUtil(this, ImageUploadCallback(this))
        findViewById<View>(R.id.change_photo)?.setOnClickListener { imagePicker.pickImage() }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without this forward the picker never sees the chosen image; it ignores results that
        // carry other request codes.
        imagePicker.onActivityResult(requestCode, resultCode, data)
    }
}
