package com.jalmeren.jalmeren.model;

import java.util.List;

/**
 * Provider specialties of a network.
 */
public class SpecalityListModel {

    private Integer count;
    private List<PhysicianCategoryList> physicianCategoryList;

    public Integer getCount() {
        return count;
    }

    public List<PhysicianCategoryList> getPhysicianCategoryList() {
        return physicianCategoryList;
    }

    public static class PhysicianCategoryList {

        private String categoryID;
        private String type;

        public String getCategoryID() {
            return categoryID;
        }

        public String getType() {
            return type;
        }
    }
}
