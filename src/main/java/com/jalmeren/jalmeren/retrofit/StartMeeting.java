/*
 * Request to start a meeting for a user in a clinic; meetingID is boxed, so an unset id stays
 * null.
 */
package com.jalmeren.jalmeren.retrofit;

public class StartMeeting {

    private String userID;
    private String clinicID;
    private Integer meetingID;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setClinicID(String clinicID) {
        this.clinicID = clinicID;
    }

    public void setMeetingID(Integer meetingID) {
        this.meetingID = meetingID;
    }
}
