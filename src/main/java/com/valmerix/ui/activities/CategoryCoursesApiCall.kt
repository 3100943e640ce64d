/*
 * Requests the courses of one category. The categoryId given at construction is sent under
 * CategoryIds with the token and apiKey, and categoryCourses runs in viewModelScope without
 * blocking the caller.
 */
package com.valmerix.ui.activities

import androidx.lifecycle.viewModelScope
import com.valmerix.retrofit2.CommonParams
import kotlinx.coroutines.launch

class CategoryCoursesApiCall(private val activity: NewCompProfileActivity, private val categoryId: Int) {

fun call() {

    val mutableParams = CommonParams.Builder()
    mutableParams.add(activity.userCacheManager.getToken(), "token")
    mutableParams.add("YOUR_API_KEY", "apiKey")
    mutableParams.add(categoryId, "CategoryIds")
    val commonParams = CommonParams(mutableParams)
    val viewModel = activity.viewModel
    viewModel.viewModelScope.launch {
        viewModel.categoryCourses(commonParams.map)
    }

}

}
