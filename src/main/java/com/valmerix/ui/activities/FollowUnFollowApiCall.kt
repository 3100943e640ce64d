/*
 * Builds a parameter map from an API key, the cached token and the profile user id, then passes it
 * to commonViewModel.followUnFollow.
 */
package com.valmerix.ui.activities

import com.valmerix.retrofit2.CommonParams

class FollowUnFollowApiCall(private val activity: NewCompProfileActivity) {
    fun execute() {
        val builder = CommonParams.Builder()
        builder.add("YOUR_API_KEY", "apiKey")
        builder.add(activity.userCacheManager.getToken(), "token")
        // Here the viewed profile's id goes under the name "PeopleUserId".
        builder.add(activity.profileUserId, "PeopleUserId")
        val params = CommonParams(builder)
        activity.commonViewModel.followUnFollow(params.map)
    }
}
