package com.jalmeren.jalmeren.model;

/**
 * Card validation request: the server authorizes or charges amount (in minor currency units).
 */
public class MeetingCancelFee {

    private float amount;
    private String userID;
    private String oemID;
    private String clinicID;
    private boolean authorize;
    private String description;
    private String currency;

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setOemID(String oemID) {
        this.oemID = oemID;
    }

    public void setClinicID(String clinicID) {
        this.clinicID = clinicID;
    }

    public void setAuthorize(boolean authorize) {
        this.authorize = authorize;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
