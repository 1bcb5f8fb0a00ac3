package com.jalmeren.jalmeren.model;

/**
 * Request to set the services a provider offers, as a bit mask.
 */
public class SetServiceRequest {

    private String userID;
    private String clinicID;
    private String npi;
    private int serviceType;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setClinicID(String clinicID) {
        this.clinicID = clinicID;
    }

    public void setNpi(String npi) {
        this.npi = npi;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }
}
