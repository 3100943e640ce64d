/*
 * Builds a parameter map from the activity's profile user id, cached token and API key, then
 * passes it to commonViewModel.commonCounts.
 */
package com.valmerix.ui.activities

import com.valmerix.retrofit2.CommonParams

class CommonCountsApiCall(private val activity: NewCompProfileActivity) {
    fun execute() {
        val builder = CommonParams.Builder()
        // The id is read when execute runs, so the activity must already hold profileUserId.
        builder.add(activity.profileUserId, "UserId")
        builder.add(activity.userCacheManager.getToken(), "token")
        builder.add("YOUR_API_KEY", "apiKey")
        val params = CommonParams(builder)
        activity.commonViewModel.commonCounts(params.map)
    }
}
