/*
 * Holds a username, user ID and clinic ID that are set only through setters; nothing here reads
 * them back, and unset fields remain null.
 */
package com.jalmeren.jalmeren.ProviderBlock.Model;

public class LoginDevicesModel {

    private String username;
    private String userID;
    private String clinicID;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setClinicID(String clinicID) {
        this.clinicID = clinicID;
    }
}
