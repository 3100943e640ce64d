/*
 * Handles the coupon code reply for NewCompProfileActivity. A missing or empty code, or a failed
 * request, shows a toast; otherwise the code is saved before the invite action runs.
 */
package com.valmerix.ui.activities

import android.view.View
import android.widget.Toast
import com.google.gson.JsonObject
import com.valmerix.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Stores the user's coupon code from the server, then shares it as the invite click does. */
class UserCouponCodeCallback(private val activity: NewCompProfileActivity) : Callback<JsonObject> {

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        val couponCode = response.body()?.get("couponCode")?.asString
        if (couponCode.isNullOrEmpty()) {
            Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show()
            return
        }
        activity.defaultSharedPref.edit().putString("user_coupon_code", couponCode).apply()
        // 1 is the type the invite view's listener gets in NewCompProfileActivity; a new View is
        // passed in place of a clicked one.
        NewCompProfileClickListener(activity, 1).onClick(View(activity))
    }

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show()
    }
}
