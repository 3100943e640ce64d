/*
 * Gson fills this from the course details reply; items starts as an empty list, so a reply without
 * items gives an empty list.
 */
package com.valmerix.datamodels;

import java.util.ArrayList;
import java.util.List;

/** The server's details of a course: its chapter-wise tests, one line each. */
public class CourseDetailsObject {
    private List<String> items = new ArrayList<>();

    public List<String> getItems() {
        return items;
    }
}
