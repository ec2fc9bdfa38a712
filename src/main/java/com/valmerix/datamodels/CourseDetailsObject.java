package com.valmerix.datamodels;

import java.util.List;

/** A course's details as the server sends them: its chapter-wise tests. */
public class CourseDetailsObject {
    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

    public static class Item {
        private String name;

        public String getName() {
            return name;
        }
    }
}
