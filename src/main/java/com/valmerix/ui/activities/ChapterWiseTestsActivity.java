/*
 * Turns its start extras into fragment arguments and adds ChapterWiseTestsFragment as the whole
 * content view.
 */
package com.valmerix.ui.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.valmerix.datamodels.Course;
import com.valmerix.ui.fragments.ChapterWiseTestsFragment;

/** Hosts the chapter-wise tests of the course it is started with (extras "course_id", "course_title"). */
public class ChapterWiseTestsActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a first start: after recreation the FragmentManager restores the fragment
        // already added, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            String courseId = getIntent().getStringExtra("course_id");
            Bundle arguments = new Bundle();
            arguments.putString("course_id", courseId);
            // The id goes in twice, once alone and once inside Course; a missing extra leaves it
            // null in both.
            arguments.putSerializable("course", new Course(courseId, getIntent().getStringExtra("course_title")));
            ChapterWiseTestsFragment fragment = new ChapterWiseTestsFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
