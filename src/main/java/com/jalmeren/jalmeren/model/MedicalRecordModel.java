package com.jalmeren.jalmeren.model;

/**
 * One shared medical record, sent as part of an assessment answer.
 */
public class MedicalRecordModel {

    private String name;
    private String description;
    private String url;

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
