/*
 * When the observed course details change, builds request parameters from the fragment's cached
 * token and the stored course id, then fetches course details through RestClient, using the
 * logged-out endpoint when no token is cached. A CourseDetailsCallback handles the response, given
 * the fragment, its activity, the parameters' string form, the course and the stored flag.
 */
package com.valmerix.ui.fragments;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.valmerix.datamodels.Course;
import com.valmerix.datamodels.CourseDetailsObject;
import com.valmerix.retrofit2.CommonParams;
import com.valmerix.retrofit2.RestClient;

public final class CourseDetailsObserver implements Observer<CourseDetailsObject> {
    public final ChapterWiseTestsFragment fragment;
    public final String courseId;
    public final Course course;
    public final boolean userTriggered;

    public CourseDetailsObserver(ChapterWiseTestsFragment fragment, String courseId, Course course, boolean userTriggered) {
        this.fragment = fragment;
        this.courseId = courseId;
        this.course = course;
        this.userTriggered = userTriggered;
    }

    @Override
    public final void onChanged(CourseDetailsObject courseDetailsObject) {
        CommonParams.Builder builder = new CommonParams.Builder();
        // add takes the value first and the key second.
        builder.add("YOUR_API_KEY", "apiKey");
        builder.add(fragment.userCacheManager.getToken(), "token");
        builder.add(courseId, "courseId");
        builder.add("", "lastUpdateDateTime");
        builder.add(Boolean.FALSE, "userTriggered");
        builder.add("", "sourceUrl");
        CommonParams params = new CommonParams(builder);
        // Without a token the logged-out endpoint is used
        (TextUtils.isEmpty(fragment.userCacheManager.getToken()) ?
         RestClient.getApi().getCourseDetailsLogout(params.map) :
         RestClient.getApi().getAllCourseDetails(params.map))
                .enqueue(new CourseDetailsCallback(fragment, fragment.requireActivity(), params.toString(), course, userTriggered));
    }
}
