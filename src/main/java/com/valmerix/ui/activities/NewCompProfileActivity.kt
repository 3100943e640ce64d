/*
 * Shows another user's profile from eight replies held in two view models, each wired by show to
 * one text view, plus a paged timeline. On create it starts six requests. The user info reply
 * starts a seventh for its category, and the buttons start follow, block, unblock, compare, invite
 * and more timeline. Timeline pages are appended rather than replaced, and oldestShownDate carries
 * the paging point into endDate.
 */
package com.valmerix.ui.activities

import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import com.google.gson.JsonObject
import com.valmerix.R
import com.valmerix.util.UserCacheManager

/** Another user's profile, for the user of the extra "user_id" (and "sourceUrl" where it was opened from). */
class NewCompProfileActivity : FragmentActivity() {
    lateinit var userCacheManager: UserCacheManager
    lateinit var defaultSharedPref: SharedPreferences
    lateinit var viewModel: NewCompProfileViewModel
    lateinit var commonViewModel: CommonViewModel
    var userId: String? = null
    var profileUserId: String? = null
    var sourceUrl = ""
    /**
     * Stays empty until the more button copies oldestShownDate into it before the next timeline
     * request.
     */
    var endDate = ""
    private var oldestShownDate = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_comp_profile)
        userCacheManager = UserCacheManager.getInstance(this)
        defaultSharedPref = PreferenceManager.getDefaultSharedPreferences(this)
        userId = intent.getStringExtra("user_id")
        profileUserId = userId
        sourceUrl = intent.getStringExtra("sourceUrl") ?: ""
        val viewModels = ViewModelProvider(this)
        viewModel = viewModels.get(NewCompProfileViewModel::class.java)
        commonViewModel = viewModels.get(CommonViewModel::class.java)

        show(commonViewModel.userInfoReply, R.id.user_info)
        show(commonViewModel.commonCountsReply, R.id.common_counts)
        show(commonViewModel.followReply, R.id.follow_state)
        show(commonViewModel.teacherUploadedReply, R.id.teacher_uploaded)
        show(viewModel.blockState, R.id.block_state)
        show(viewModel.createdCoursesReply, R.id.created_courses)
        show(viewModel.categoryCoursesReply, R.id.category_courses)
        show(viewModel.topResultReply, R.id.top_results)
        // A second observer on the same reply: each user info reply with a categoryId, for example
        // 7, starts CategoryCoursesApiCall(this, 7), and without one the category courses view
        // stays empty. After rotation the kept reply is delivered again and repeats that request.
        commonViewModel.userInfoReply.observe(this) { reply ->
            reply?.get("categoryId")?.let { CategoryCoursesApiCall(this, it.asInt).call() }
        }
        viewModel.timelineReply.observe(this) { reply -> showTimelinePage(reply) }

        findViewById<View>(R.id.follow)?.setOnClickListener { FollowUnFollowApiCall(this).execute() }
        findViewById<View>(R.id.block)?.setOnClickListener { BlockUserApiCall(this).call() }
        findViewById<View>(R.id.unblock)?.setOnClickListener { UnblockUserApiCall(this).call() }
        findViewById<View>(R.id.compare)?.setOnClickListener(NewCompProfileClickListener(this, 0))
        findViewById<View>(R.id.invite)?.setOnClickListener(NewCompProfileClickListener(this, 1))
        findViewById<View>(R.id.more_timeline)?.setOnClickListener {
            // Before any page has arrived, oldestShownDate is still empty, so endDate stays empty.
            endDate = oldestShownDate
            UserTimelineApiCall(this).call()
        }

        // These run on every onCreate, including after rotation, even though the view models keep
        // earlier replies.
        UserInfoApiCall(this).execute()
        CommonCountsApiCall(this).execute()
        TeacherUploadedApiCall(this).execute()
        CreatedCoursesApiCall(this).call()
        OtherProfileTopResultApiCall(this).call()
        UserTimelineApiCall(this).call()
    }

    private fun show(reply: LiveData<JsonObject?>, viewId: Int) = reply.observe(this) { showReply(viewId, it) }

    /** Adds a page of the timeline below the pages shown, and keeps the date of its oldest post. */
    private fun showTimelinePage(reply: JsonObject?) {
        // A reply adds one page under the text already shown; a failed reply adds the failure line
        // and keeps the paging date.
        val timeline = findViewById<TextView>(R.id.timeline) ?: return
        val page = reply?.let(::describe) ?: getString(R.string.something_went_wrong)
        timeline.text = if (timeline.text.isEmpty()) page else "${timeline.text}\n$page"
        // For posts [{date: a}, {date: b}] it keeps b, the last post's date; a reply without posts
        // keeps the earlier date.
        reply?.getAsJsonArray("posts")?.lastOrNull()?.let { oldestShownDate = it.asJsonObject.get("date").asString }
    }
}
