/*
 * Mirrors the block request with the same token, apiKey and RecieverId parameters, but runs the
 * view model's unblockUser in viewModelScope and returns before the request finishes.
 */
package com.valmerix.ui.activities

import androidx.lifecycle.viewModelScope
import com.valmerix.retrofit2.CommonParams
import kotlinx.coroutines.launch

class UnblockUserApiCall(private val activity: NewCompProfileActivity) {

fun call() {
    val mutableParams = CommonParams.Builder()
    mutableParams.add(activity.userCacheManager.getToken(), "token")
    mutableParams.add("YOUR_API_KEY", "apiKey")
    mutableParams.add(activity.userId, "RecieverId")
    val commonParams = CommonParams(mutableParams)
    val viewModel = activity.viewModel
    viewModel.viewModelScope.launch {
        viewModel.unblockUser(commonParams.map)
    }

}

}
