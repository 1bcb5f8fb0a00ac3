package com.jalmeren.jalmeren.model;

/**
 * Request to email a user his user name.
 */
public class SendUserNameRequest {

    private String profileEmail;
    private String clinicID;

    public void setProfileEmail(String profileEmail) {
        this.profileEmail = profileEmail;
    }

    public void setClinicID(String clinicID) {
        this.clinicID = clinicID;
    }
}
