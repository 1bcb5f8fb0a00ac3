package com.jalmeren.jalmeren.model;

/**
 * Encounter reference for the on-demand provider calls (request, start, complete, cancel).
 */
public class RequestOnDemandProvider {

    private String encounterID;
    private String patientID;
    private String state;

    public void setEncounterID(String encounterID) {
        this.encounterID = encounterID;
    }

    public void setPatientID(String patientID) {
        this.patientID = patientID;
    }

    public void setState(String state) {
        this.state = state;
    }
}
