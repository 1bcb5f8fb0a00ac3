package com.jalmeren.jalmeren.model;

/**
 * Sign-out request; the tokens are removed from the user's push targets.
 */
public class SignOutAPI {

    private String userID;
    private String token;
    private String voipToken;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setVoipToken(String voipToken) {
        this.voipToken = voipToken;
    }
}
