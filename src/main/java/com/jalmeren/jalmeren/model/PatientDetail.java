package com.jalmeren.jalmeren.model;

/**
 * The record of a patient in a clinic, as the provider side reads it.
 */
public class PatientDetail {

    private String userID;
    private String patientID;
    private String clinicID;

    public String getUserID() {
        return userID;
    }

    public String getPatientID() {
        return patientID;
    }

    public String getClinicID() {
        return clinicID;
    }
}
