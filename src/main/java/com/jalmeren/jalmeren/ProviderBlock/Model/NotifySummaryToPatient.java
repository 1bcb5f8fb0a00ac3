/*
 * Assembles a nested notification request with addressing fields at the top level and a Payload
 * that groups a push notification, an email and a list of SMS texts. Callers build each inner
 * object, attach it to the Payload, and then attach the Payload with setPayload. Every class
 * exposes setters only, and any part left unset stays null.
 */
package com.jalmeren.jalmeren.ProviderBlock.Model;

import java.util.List;

public class NotifySummaryToPatient {

    private String clinicID;
    private String userID;
    /**
     * users is a list of IDs kept apart from the single userID. The list is stored by reference,
     * so later changes made by the caller show through.
     */
    private List<String> users;
    private String protocolID;
    private String location;
    private Payload payload;

    public void setClinicID(String clinicID) {
        this.clinicID = clinicID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setUsers(List<String> users) {
        this.users = users;
    }

    public void setProtocolID(String protocolID) {
        this.protocolID = protocolID;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setPayload(Payload payload) {
        this.payload = payload;
    }

    public static class Payload {

        private PushNotification pushNotification;
        private Email email;
        private List<String> smsMessages;

        public void setPushNotification(PushNotification pushNotification) {
            this.pushNotification = pushNotification;
        }

        public void setEmail(Email email) {
            this.email = email;
        }

        public void setSmsMessages(List<String> smsMessages) {
            this.smsMessages = smsMessages;
        }
    }

    public static class PushNotification {

        private String command;
        private String message;
        /**
         * messageType and record are boxed, so an unset value is null rather than 0 or false.
         */
        private Integer messageType;
        private Boolean record;
        private String title;
        private String url;

        public void setCommand(String command) {
            this.command = command;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setMessageType(Integer messageType) {
            this.messageType = messageType;
        }

        public void setRecord(Boolean record) {
            this.record = record;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Email carries only a subject and a body; there is no recipient field.
     */
    public static class Email {

        private String subject;
        private String body;

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setBody(String body) {
            this.body = body;
        }
    }
}
