/*
 * Maps each profile request to the LiveData its reply lands in, via fetch. Nothing here picks a
 * dispatcher, and fetch sets LiveData values directly, so callers must run these on the main
 * thread.
 */
package com.valmerix.ui.activities

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.JsonObject
import com.valmerix.retrofit2.RestClient

/** The profile screen's requests that its callers launch themselves. */
class NewCompProfileViewModel : ViewModel() {
    /**
     * Block and unblock share this LiveData, so the view shows whichever of the two replied last.
     */
    val blockState = MutableLiveData<JsonObject?>()
    val categoryCoursesReply = MutableLiveData<JsonObject?>()
    val createdCoursesReply = MutableLiveData<JsonObject?>()
    val topResultReply = MutableLiveData<JsonObject?>()
    val timelineReply = MutableLiveData<JsonObject?>()

    suspend fun blockUser(params: Map<String, String>) = fetch(blockState) { RestClient.getApi().blockUser(params) }

    suspend fun unblockUser(params: Map<String, String>) = fetch(blockState) { RestClient.getApi().unblockUser(params) }

    suspend fun categoryCourses(params: Map<String, String>) =
        fetch(categoryCoursesReply) { RestClient.getApi().categoryCourses(params) }

    suspend fun createdCourses(params: Map<String, String>) =
        fetch(createdCoursesReply) { RestClient.getApi().createdCourses(params) }

    suspend fun otherProfileTopResult(params: Map<String, String>) =
        fetch(topResultReply) { RestClient.getApi().otherProfileTopResult(params) }

    /**
     * Each page replaces the value; the activity appends pages itself, so an observer attached
     * later sees only the latest page.
     */
    suspend fun userTimeline(params: Map<String, String>) = fetch(timelineReply) { RestClient.getApi().userTimeline(params) }
}
