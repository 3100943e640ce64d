/*
 * Handles two buttons on another user's profile, chosen by the action given at construction.
 * Action 0 only logs a comparison click. Any other value logs an invite click and then either
 * requests the user's coupon code or, when one is stored in defaultSharedPref under
 * user_coupon_code, shares a referral message built from it.
 */
package com.valmerix.ui.activities

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.valmerix.R
import com.valmerix.retrofit2.CommonParams
import com.valmerix.retrofit2.RestClient
import com.google.firebase.analytics.FirebaseAnalytics

class NewCompProfileClickListener(
    private val activity: NewCompProfileActivity,
    private val action:Int
) : View.OnClickListener {

    override fun onClick(view: View) {
   
when(action){
0-> {
FirebaseAnalytics.getInstance(activity).logEvent("OtherProfile_Comparison_click", null)
}

else->{
    FirebaseAnalytics.getInstance(activity).logEvent("Otherprofile_invite_friend_click", null)
    // A missing or empty code (the default is the empty string) triggers the fetch. This click
    // then ends without sharing, and the response goes to UserCouponCodeCallback.
    if (TextUtils.isEmpty(activity.defaultSharedPref.getString("user_coupon_code", ""))) {
        val mutableParams = CommonParams.Builder()
        mutableParams.add(activity.userCacheManager.getToken(), "token")
        mutableParams.add("YOUR_API_KEY", "apiKey")
        val commonParams = CommonParams(mutableParams)
        RestClient.getApi().getUserSpecificCouponCode(commonParams.map).enqueue(UserCouponCodeCallback(activity))
    } else if (!TextUtils.isEmpty(activity.defaultSharedPref.getString("user_coupon_code", ""))) {
        // The stored code is appended to the referrer parameter at the end of the share text.
        val referralText =
                "Hey, I am using the LearnHub app for learning videos, tests & discussions. I am sure you would love it too! It will be fun together, just try it out: https://play.google.com/store/apps/details?id=com.learnhub&referrer=" +
                        activity.defaultSharedPref.getString("user_coupon_code", "")
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.putExtra(Intent.EXTRA_TEXT, referralText)
        activity.startActivity(Intent.createChooser(sharingIntent, "Share using"))
    } else {
        Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show()
    }

}

        }
   
    }
}
