package com.jalmeren.jalmeren.model;

/**
 * Request to mark an assessment as completed.
 */
public class StopAssessment {

    private Integer assessmentID;
    private String userID;
    private String assessmentCompleted;

    public void setAssessmentID(Integer assessmentID) {
        this.assessmentID = assessmentID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setAssessmentCompleted(String assessmentCompleted) {
        this.assessmentCompleted = assessmentCompleted;
    }
}
