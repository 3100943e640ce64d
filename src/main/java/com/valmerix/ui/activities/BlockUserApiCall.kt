/*
 * Builds a token, apiKey and RecieverId parameter map and runs the view model's blockUser in
 * viewModelScope, so call() returns at once and the work stops when the ViewModel is cleared.
 */
package com.valmerix.ui.activities

import androidx.lifecycle.viewModelScope
import com.valmerix.retrofit2.CommonParams
import kotlinx.coroutines.launch

class BlockUserApiCall(private val activity: NewCompProfileActivity) {

fun call() {

    val mutableParams = CommonParams.Builder()
    mutableParams.add(activity.userCacheManager.getToken(), "token")
    mutableParams.add("YOUR_API_KEY", "apiKey")
    mutableParams.add(activity.userId, "RecieverId")
    val commonParams = CommonParams(mutableParams)
    val viewModel = activity.viewModel
    viewModel.viewModelScope.launch {
        viewModel.blockUser(commonParams.map)
    }
}

}
