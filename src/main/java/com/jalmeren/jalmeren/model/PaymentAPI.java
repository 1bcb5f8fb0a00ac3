package com.jalmeren.jalmeren.model;

/**
 * Card charge request; amount is in minor currency units.
 */
public class PaymentAPI {

    private String token;
    private String userID;
    private String clinicID;
    private String currency;
    private String description;
    private String dev;
    private double amount;
    private Integer oemID;

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setClinicID(String clinicID) {
        this.clinicID = clinicID;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDev(String dev) {
        this.dev = dev;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setOemID(Integer oemID) {
        this.oemID = oemID;
    }
}
