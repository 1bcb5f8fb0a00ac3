package com.jalmeren.jalmeren.model;

import java.util.List;

/**
 * Assessments that match the symptoms of a NewAssessmentList request.
 */
public class NewAssessmentListResponse {

    private List<Lists> list;

    public List<Lists> getList() {
        return list;
    }

    public static class Lists {

        private Integer id;

        public Integer getId() {
            return id;
        }
    }
}
