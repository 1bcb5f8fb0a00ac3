package com.jalmeren.jalmeren.model;

/**
 * Request to start an assessment or to answer its current node.
 */
public class StartAssessmentModel {

    private String userID;
    private String clinicID;
    private Integer languageID;
    private Integer protocolID;
    private String protocolName;
    private Integer assessmentID;
    private String assessmentInfo;
    private Integer nodeID;
    private Integer nodeType;
    private String nodeTitle;
    private String nodeProperty;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setClinicID(String clinicID) {
        this.clinicID = clinicID;
    }

    public void setLanguageID(Integer languageID) {
        this.languageID = languageID;
    }

    public void setProtocolID(Integer protocolID) {
        this.protocolID = protocolID;
    }

    public void setProtocolName(String protocolName) {
        this.protocolName = protocolName;
    }

    public void setAssessmentID(Integer assessmentID) {
        this.assessmentID = assessmentID;
    }

    public void setAssessmentInfo(String assessmentInfo) {
        this.assessmentInfo = assessmentInfo;
    }

    public void setNodeID(Integer nodeID) {
        this.nodeID = nodeID;
    }

    public void setNodeType(Integer nodeType) {
        this.nodeType = nodeType;
    }

    public void setNodeTitle(String nodeTitle) {
        this.nodeTitle = nodeTitle;
    }

    public void setNodeProperty(String nodeProperty) {
        this.nodeProperty = nodeProperty;
    }
}
