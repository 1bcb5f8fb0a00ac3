/*
 * Write-only set of OEM, user and pharmacy IDs; oemID is a boxed Integer, so it stays null until
 * setOemID runs.
 */
package com.jalmeren.jalmeren.retrofit;

public class DoseSearchPharmaciesRequest {

    private Integer oemID;
    private String userID;
    private String pharmacyID;

    public void setOemID(Integer oemID) {
        this.oemID = oemID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setPharmacyID(String pharmacyID) {
        this.pharmacyID = pharmacyID;
    }
}
