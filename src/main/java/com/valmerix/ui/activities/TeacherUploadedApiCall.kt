/*
 * Builds a parameter map from an API key, the cached token and the profile user id, then passes it
 * to commonViewModel.teacherUploaded.
 */
package com.valmerix.ui.activities

import com.valmerix.retrofit2.CommonParams

class TeacherUploadedApiCall(private val activity: NewCompProfileActivity) {
    fun execute() {
        val builder = CommonParams.Builder()
        builder.add("YOUR_API_KEY", "apiKey")
        builder.add(activity.userCacheManager.getToken(), "token")
        // This call names the id "userId", unlike its sibling calls.
        builder.add(activity.profileUserId, "userId")
        val params = CommonParams(builder)
        activity.commonViewModel.teacherUploaded(params.map)
    }
}
