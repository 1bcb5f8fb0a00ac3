package com.jalmeren.jalmeren.model;

/**
 * Answer of the login, user id creation and activation check calls.
 */
public class ParkwayMSWLogin {

    private String userID;
    private String tempPassword;
    private String activated;

    public String getUserID() {
        return userID;
    }

    public String getTempPassword() {
        return tempPassword;
    }

    public String getActivated() {
        return activated;
    }
}
