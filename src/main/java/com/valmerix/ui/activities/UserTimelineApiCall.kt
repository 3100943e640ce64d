/*
 * Requests the profile user's timeline up to activity.endDate. It sends the user under the
 * lowercase key userid and the date as EndDate, and runs userTimeline in viewModelScope without
 * blocking.
 */
package com.valmerix.ui.activities

import androidx.lifecycle.viewModelScope
import com.valmerix.retrofit2.CommonParams
import kotlinx.coroutines.launch

class UserTimelineApiCall(private val activity: NewCompProfileActivity) {

fun call() {
    val mutableParams = CommonParams.Builder()
    mutableParams.add("YOUR_API_KEY", "apiKey")
    mutableParams.add(activity.userCacheManager.getToken(), "token")
    mutableParams.add(activity.userId, "userid")
    mutableParams.add(activity.endDate, "EndDate")
    val commonParams = CommonParams(mutableParams)
    val viewModel = activity.viewModel
    viewModel.viewModelScope.launch {
        viewModel.userTimeline(commonParams.map)
    }

}

}
