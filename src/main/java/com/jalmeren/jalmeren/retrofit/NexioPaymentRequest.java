/*
 * Outgoing payment request stating who pays (userID, username, clinicID), how much and in which
 * currency, a description, and the encounterID and oemID it belongs to. amount is a string, so its
 * format is whatever the caller writes. saveCard and authOnly are primitive booleans, so a request
 * whose setters were never called sends both as false.
 */
package com.jalmeren.jalmeren.retrofit;

public class NexioPaymentRequest {

    private String userID;
    private String username;
    private String amount;
    private String clinicID;
    private String currency;
    private String description;
    private Integer encounterID;
    private Integer oemID;
    private boolean saveCard;
    private boolean authOnly;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setAmount(String amount) {
        this.amount = amount;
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

    public void setEncounterID(Integer encounterID) {
        this.encounterID = encounterID;
    }

    public void setOemID(Integer oemID) {
        this.oemID = oemID;
    }

    public void setSaveCard(boolean saveCard) {
        this.saveCard = saveCard;
    }

    public void setAuthOnly(boolean authOnly) {
        this.authOnly = authOnly;
    }
}
