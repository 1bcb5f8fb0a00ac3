package com.jalmeren.jalmeren.model;

/**
 * Request to hand an encounter's meeting over to another provider.
 */
public class Reassign {

    private String userID;
    private Integer meetingID;
    private String providerID;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setMeetingID(Integer meetingID) {
        this.meetingID = meetingID;
    }

    public void setProviderID(String providerID) {
        this.providerID = providerID;
    }
}
