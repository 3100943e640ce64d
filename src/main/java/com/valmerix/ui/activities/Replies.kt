/*
 * Shared helpers of the activities: fetch turns a suspend request into a LiveData value, describe
 * flattens a reply to text, and showReply puts that text in a view.
 */
package com.valmerix.ui.activities

import android.app.Activity
import android.util.Log
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.valmerix.R
import kotlinx.coroutines.CancellationException

/** Sends a request and posts its reply to [reply]; a failed request posts null. */
suspend fun fetch(reply: MutableLiveData<JsonObject?>, request: suspend () -> JsonObject) {
    // setValue needs the main thread; rethrowing cancellation lets a cancelled scope stop instead
    // of posting null.
    reply.value = try {
        request()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Log.e("fetch", "request failed", e)
        null
    }
}

/** A reply as text: "key: value" lines, and one line for each object of a list. */
fun describe(reply: JsonObject): String = reply.entrySet().joinToString("\n") { (key, value) ->
    if (value.isJsonArray) {
        // Keys of list items are dropped: {"n":"2","posts":[{"t":"x","d":"y"}]} becomes "n: 2" and
        // then "x · y".
        value.asJsonArray.joinToString("\n") { item -> item.asJsonObject.entrySet().joinToString(" · ") { it.value.asString } }
    } else {
        "$key: ${value.asString}"
    }
}

/** Shows a reply in the view [viewId], or that the request failed when it is null. */
fun Activity.showReply(viewId: Int, reply: JsonObject?) {
    findViewById<TextView>(viewId)?.text = reply?.let(::describe) ?: getString(R.string.something_went_wrong)
}
