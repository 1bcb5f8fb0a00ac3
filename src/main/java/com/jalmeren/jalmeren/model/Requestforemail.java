package com.jalmeren.jalmeren.model;

import java.util.List;

/**
 * Request to send an email to the listed addresses.
 */
public class Requestforemail {

    private String userID;
    private String subject;
    private String fromDisplayName;
    private String body;
    private List<String> emailList;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setFromDisplayName(String fromDisplayName) {
        this.fromDisplayName = fromDisplayName;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setEmailList(List<String> emailList) {
        this.emailList = emailList;
    }
}
