/*
 * A condition search result: a list of entries, each pairing a condition id with its description.
 * It is read-only, and the list is null when the response carries none.
 */
package com.jalmeren.jalmeren.newModel;

import java.util.List;

public class SearchConditionModel {

    private List<ConditionExList> conditionExList;

    public List<ConditionExList> getConditionExList() {
        return conditionExList;
    }

    public static class ConditionExList {

        private Integer conditionID;
        private String description;

        public Integer getConditionID() {
            return conditionID;
        }

        public String getDescription() {
            return description;
        }
    }
}
