package com.jalmeren.jalmeren.model;

import java.util.List;

/**
 * Request for the assessments that match a set of symptoms.
 */
public class NewAssessmentList {

    private String userID;
    private Integer age;
    private Integer gender;
    private List<Integer> symptomIDs;
    private String clinicID;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public void setSymptomIDs(List<Integer> symptomIDs) {
        this.symptomIDs = symptomIDs;
    }

    public void setClinicID(String clinicID) {
        this.clinicID = clinicID;
    }
}
