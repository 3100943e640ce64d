/*
 * Opens the purchases screen, shows the packages LiveData in R.id.packages, and starts
 * BuyTogetherPackageApiCall with the activity; MyPurchasesViewModel holds the reply across
 * recreation.
 */
package com.valmerix.ui.activities

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.JsonObject
import com.valmerix.R
import com.valmerix.retrofit2.RestClient
import com.valmerix.util.UserCacheManager

/** Purchases: the packages bought together in the category of the extra "catId". */
class MyPurchasesActivityK : FragmentActivity() {
    var userCacheManager: UserCacheManager? = null
    var catId: String? = null
    lateinit var firebaseAnalytics: FirebaseAnalytics
    lateinit var viewModel: MyPurchasesViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_purchases)
        userCacheManager = UserCacheManager.getInstance(this)
        catId = intent.getStringExtra("catId")
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        // ViewModelProvider returns the same MyPurchasesViewModel after rotation, so the last
        // reply shows at once; the request still runs again on every onCreate.
        viewModel = ViewModelProvider(this).get(MyPurchasesViewModel::class.java)
        viewModel.packages.observe(this) { showReply(R.id.packages, it) }
        BuyTogetherPackageApiCall(this).call()
    }
}

class MyPurchasesViewModel : ViewModel() {
    val packages = MutableLiveData<JsonObject?>()

    /**
     * Callers launch this themselves, and fetch sets the LiveData value directly, so it must
     * resume on the main thread.
     */
    suspend fun buyTogetherPackage(params: Map<String, String>) =
        fetch(packages) { RestClient.getApi().buyTogetherPackage(params) }
}
