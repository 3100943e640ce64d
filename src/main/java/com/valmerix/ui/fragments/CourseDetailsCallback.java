/*
 * Routes every outcome to the fragment. A 2xx reply with a body shows its items; anything else
 * goes through onFailure, which logs, may show a toast, and shows the failure text.
 */
package com.valmerix.ui.fragments;

import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.valmerix.R;
import com.valmerix.datamodels.Course;
import com.valmerix.datamodels.CourseDetailsObject;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the server's course details in the fragment. It leaves the observed LiveData alone, since
 * setting it would request the details again.
 */
public class CourseDetailsCallback implements Callback<CourseDetailsObject> {
    private final ChapterWiseTestsFragment fragment;
    private final FragmentActivity activity;
    /**
     * Used only in the log line.
     */
    private final String params;
    private final Course course;
    private final boolean userTriggered;

    public CourseDetailsCallback(ChapterWiseTestsFragment fragment, FragmentActivity activity, String params, Course course, boolean userTriggered) {
        this.fragment = fragment;
        // activity is kept separately for the toast, which needs a Context.
        this.activity = activity;
        this.params = params;
        this.course = course;
        this.userTriggered = userTriggered;
    }

    @Override
    public void onResponse(Call<CourseDetailsObject> call, Response<CourseDetailsObject> response) {
        if (response.isSuccessful() && response.body() != null) {
            fragment.showDetails(response.body());
        } else {
            // A 500 reply, or a 200 with no body, ends here, for example as IOException "HTTP
            // 500", so the log shows the status.
            onFailure(call, new IOException("HTTP " + response.code()));
        }
    }

    @Override
    public void onFailure(Call<CourseDetailsObject> call, Throwable t) {
        Log.e("CourseDetailsCallback", "details of course " + course.courseId + " failed for " + params, t);
        // Only a request the user asked for says so in a toast; the list says so either way.
        if (userTriggered) {
            Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
        }
        // Runs after the toast; showDetails does nothing if the view is already gone.
        fragment.showDetails(null);
    }
}
