/*
 * Loads the top results of the profile being viewed and runs otherProfileTopResult in
 * viewModelScope.
 */
package com.valmerix.ui.activities

import androidx.lifecycle.viewModelScope
import com.valmerix.retrofit2.CommonParams
import kotlinx.coroutines.launch

class OtherProfileTopResultApiCall(private val activity: NewCompProfileActivity) {

fun call() {
    val mutableParams = CommonParams.Builder()
    // UserId comes from the launching intent's user_id extra, not from activity.userId, and it is
    // null when that extra is absent.
    mutableParams.add(activity.intent?.getStringExtra("user_id"), "UserId")
    mutableParams.add(activity.userCacheManager.getToken(), "token")
    mutableParams.add("YOUR_API_KEY", "apiKey")
    val commonParams = CommonParams(mutableParams)
    val viewModel = activity.viewModel
    viewModel.viewModelScope.launch {
        viewModel.otherProfileTopResult(commonParams.map)
    }

}

}
