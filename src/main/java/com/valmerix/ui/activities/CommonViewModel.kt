/*
 * Each method launches its request in viewModelScope and returns the Job, and fetch posts the
 * reply to the matching LiveData, which a recreated activity observes again. Clearing the view
 * model cancels pending requests and leaves their LiveData unchanged.
 */
package com.valmerix.ui.activities

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.valmerix.retrofit2.RestClient
import kotlinx.coroutines.launch

/** The profile screen's requests that run in the view model's own scope. */
class CommonViewModel : ViewModel() {
    /**
     * Null means the last request failed; before any reply the value is unset, so observers get
     * nothing.
     */
    val commonCountsReply = MutableLiveData<JsonObject?>()
    val followReply = MutableLiveData<JsonObject?>()
    val teacherUploadedReply = MutableLiveData<JsonObject?>()
    val userInfoReply = MutableLiveData<JsonObject?>()

    fun commonCounts(params: Map<String, String>) =
        viewModelScope.launch { fetch(commonCountsReply) { RestClient.getApi().commonCounts(params) } }

    fun followUnFollow(params: Map<String, String>) =
        viewModelScope.launch { fetch(followReply) { RestClient.getApi().followUnFollow(params) } }

    fun teacherUploaded(params: Map<String, String>) =
        viewModelScope.launch { fetch(teacherUploadedReply) { RestClient.getApi().teacherUploaded(params) } }

    fun userInfo(params: Map<String, String>) =
        viewModelScope.launch { fetch(userInfoReply) { RestClient.getApi().userInfo(params) } }
}
