/*
 * Request body naming a pharmacy, provider, patient, user and oemID. It only has setters, so it is
 * built and sent but never read back here, and any field left unset stays null.
 */
package com.jalmeren.jalmeren.retrofit;

public class DoseSpotePrescribeRequest {

    private String pharmacyID;
    private String providerID;
    private String patientID;
    private Integer oemID;
    private String userID;

    public void setPharmacyID(String pharmacyID) {
        this.pharmacyID = pharmacyID;
    }

    public void setProviderID(String providerID) {
        this.providerID = providerID;
    }

    public void setPatientID(String patientID) {
        this.patientID = patientID;
    }

    public void setOemID(Integer oemID) {
        this.oemID = oemID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
