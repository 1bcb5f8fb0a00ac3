package com.jalmeren.jalmeren.model;

/**
 * Request to subscribe the user to a plan, or to change his plan.
 */
public class SubscriptionCall {

    private String userID;
    private String clinicID;
    private String planID;
    private String creditCardInfo;
    private boolean change;
    private String encounterFee;
    private String encounterID;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setClinicID(String clinicID) {
        this.clinicID = clinicID;
    }

    public void setPlanID(String planID) {
        this.planID = planID;
    }

    public void setCreditCardInfo(String creditCardInfo) {
        this.creditCardInfo = creditCardInfo;
    }

    public void setChange(boolean change) {
        this.change = change;
    }

    public void setEncounterFee(String encounterFee) {
        this.encounterFee = encounterFee;
    }

    public void setEncounterID(String encounterID) {
        this.encounterID = encounterID;
    }
}
