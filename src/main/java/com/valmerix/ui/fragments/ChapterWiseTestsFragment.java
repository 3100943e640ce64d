/*
 * Reads the course from its arguments, shows its title, and ties a CourseDetailsObserver to the
 * view's lifecycle. Setting the LiveData triggers that observer, and CourseDetailsCallback later
 * fills the list through showDetails. The LiveData lives in the fragment rather than the view, so
 * it survives view recreation.
 */
package com.valmerix.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import com.valmerix.R;
import com.valmerix.datamodels.Course;
import com.valmerix.datamodels.CourseDetailsObject;
import com.valmerix.util.UserCacheManager;

/**
 * A course's chapter-wise tests, for the arguments "course_id" and "course". Each time its view is
 * made, the observer asks the server for the course's details.
 */
public class ChapterWiseTestsFragment extends Fragment {

    public UserCacheManager userCacheManager;
    private final MutableLiveData<CourseDetailsObject> courseDetails = new MutableLiveData<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chapter_wise_tests, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        userCacheManager = UserCacheManager.getInstance(requireContext());
        String courseId = requireArguments().getString("course_id");
        Course course = (Course) requireArguments().getSerializable("course");
        ((TextView) view.findViewById(R.id.course_title)).setText(course.title);
        // Bound to the view lifecycle, so the observer is removed when the view is destroyed, and
        // a remade view adds just one new observer.
        courseDetails.observe(getViewLifecycleOwner(), new CourseDetailsObserver(this, courseId, course, false));
        // This is delivered once the view starts; LiveData sends only the latest value, so each
        // view makes one request.
        courseDetails.setValue(null);
    }

    /** Shows the server's details, or that they could not be had when null. */
    public void showDetails(CourseDetailsObject reply) {
        // getView is null once the view is gone, so a late reply is dropped; an empty item list
        // shows empty text.
        View view = getView();
        if (view != null) {
            ((TextView) view.findViewById(R.id.chapter_tests)).setText(reply == null
                    ? getString(R.string.something_went_wrong) : TextUtils.join("\n", reply.getItems()));
        }
    }
}
