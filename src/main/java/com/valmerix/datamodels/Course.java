/*
 * Serializable so a screen can pass it whole in a Bundle, as ChapterWiseTestsActivity does with
 * putSerializable.
 */
package com.valmerix.datamodels;

import java.io.Serializable;

/** A course as a screen opens it. */
public class Course implements Serializable {
    public final String courseId;
    public final String title;

    public Course(String courseId, String title) {
        this.courseId = courseId;
        this.title = title;
    }
}
