package com.jalmeren.jalmeren.model;

import java.util.List;

/**
 * Notification to send to a list of users.
 */
public class SendNotificationToDependentModel {

    private String userID;
    private String clinicID;
    private List<String> users;
    private String subject;
    private String message;
    private String messageContent;
    private Integer messageType;
    private String command;
    private String url;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setClinicID(String clinicID) {
        this.clinicID = clinicID;
    }

    public void setUsers(List<String> users) {
        this.users = users;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public void setMessageType(Integer messageType) {
        this.messageType = messageType;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
