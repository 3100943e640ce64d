/*
 * Sends the buy-together package request for the activity's catId. The parameters are logged to
 * Firebase Analytics first, and then the view model's buyTogetherPackage runs in viewModelScope.
 */
package com.valmerix.ui.activities

import android.os.Bundle
import androidx.lifecycle.viewModelScope
import com.valmerix.retrofit2.CommonParams
import kotlinx.coroutines.launch

class BuyTogetherPackageApiCall(private val activity: MyPurchasesActivityK) {

fun call() {
    val mutableParams = CommonParams.Builder()
    mutableParams.add("YOUR_API_KEY", "apiKey")
    mutableParams.add(activity.userCacheManager?.getToken(), "token")
    mutableParams.add(activity.catId, "catId")
    val commonParams = CommonParams(mutableParams)
    // The event records which API was called and the parameter map in its toString form, and it is
    // logged before the request starts.
    val bundle = Bundle()
    bundle.putString("apiName", "apiCallForBuyTogetherPackageNew")
    bundle.putString("params", commonParams.map.toString())
    activity.firebaseAnalytics.logEvent("MyPurchaseActivityK", bundle)
    val viewModel = activity.viewModel
    viewModel.viewModelScope.launch {
        viewModel.buyTogetherPackage(commonParams.map)
    }

}

}
