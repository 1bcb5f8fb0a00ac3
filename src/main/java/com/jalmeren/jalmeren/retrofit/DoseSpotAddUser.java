/*
 * Write-only payload of OEM ID, username and user ID; unset fields stay null, since oemID is a
 * boxed Integer.
 */
package com.jalmeren.jalmeren.retrofit;

public class DoseSpotAddUser {

    private Integer oemID;
    private String username;
    private String userID;

    public void setOemID(Integer oemID) {
        this.oemID = oemID;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
