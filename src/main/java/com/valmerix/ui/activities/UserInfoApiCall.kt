/*
 * Builds a parameter map from an API key, profile user id, cached token and the activity's
 * sourceUrl, then passes it to commonViewModel.userInfo.
 */
package com.valmerix.ui.activities

import com.valmerix.retrofit2.CommonParams

class UserInfoApiCall(private val activity: NewCompProfileActivity) {
    fun execute() {
        val builder = CommonParams.Builder()
        builder.add("YOUR_API_KEY", "apiKey")
        // This call names the id in all lowercase, "userid".
        builder.add(activity.profileUserId, "userid")
        builder.add(activity.userCacheManager.getToken(), "token")
        builder.add(activity.sourceUrl, "sourceUrl")
        val params = CommonParams(builder)
        activity.commonViewModel.userInfo(params.map)
    }
}
