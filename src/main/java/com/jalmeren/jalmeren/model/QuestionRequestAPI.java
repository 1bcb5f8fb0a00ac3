package com.jalmeren.jalmeren.model;

/**
 * Request for the next question of an assessment.
 */
public class QuestionRequestAPI {

    private String type;
    private String currentQuestionId;
    private String assessmentId;
    private String token;
    private Integer itemType;
    private Integer currentQuestionType;
    private String flowToken;
    private String gghPath;

    public void setType(String type) {
        this.type = type;
    }

    public void setCurrentQuestionId(String currentQuestionId) {
        this.currentQuestionId = currentQuestionId;
    }

    public void setAssessmentId(String assessmentId) {
        this.assessmentId = assessmentId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setItemType(Integer itemType) {
        this.itemType = itemType;
    }

    public void setCurrentQuestionType(Integer currentQuestionType) {
        this.currentQuestionType = currentQuestionType;
    }

    public void setFlowToken(String flowToken) {
        this.flowToken = flowToken;
    }

    public void setGghPath(String gghPath) {
        this.gghPath = gghPath;
    }
}
