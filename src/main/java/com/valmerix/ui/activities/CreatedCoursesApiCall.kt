/*
 * Fetches the courses created by the profile's user, sending activity.userId as UserId, and runs
 * createdCourses in viewModelScope.
 */
package com.valmerix.ui.activities

import androidx.lifecycle.viewModelScope
import com.valmerix.retrofit2.CommonParams
import com.valmerix.util.UserCacheManager
import kotlinx.coroutines.launch

class CreatedCoursesApiCall(private val activity: NewCompProfileActivity) {
    fun call() {

        val mutableParams = CommonParams.Builder()
        mutableParams.add(activity.userId, "UserId")
        // The token comes from UserCacheManager.getInstance(activity) rather than the activity's
        // userCacheManager field, unlike the sibling calls.
        mutableParams.add(UserCacheManager.getInstance(activity).getToken(), "token")
        mutableParams.add("YOUR_API_KEY", "apiKey")
        val commonParams = CommonParams(mutableParams)
        val viewModel = activity.viewModel
        viewModel.viewModelScope.launch {
            viewModel.createdCourses(commonParams.map)
        }

    }
}
