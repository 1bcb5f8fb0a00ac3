package com.jalmeren.jalmeren.model;

import java.util.List;

/**
 * Request to post a message to a conversation, one Message entry per member.
 */
public class SendMessageRequest {

    private String userID;
    private Integer appID;
    private String conversationID;
    private String displayDuration;
    private List<Message> messages;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setAppID(Integer appID) {
        this.appID = appID;
    }

    public void setConversationID(String conversationID) {
        this.conversationID = conversationID;
    }

    public void setDisplayDuration(String displayDuration) {
        this.displayDuration = displayDuration;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    public class Message {

        private String userID;
        private String message;
        private String url;
        private String encryptionKey;

        public void setUserID(String userID) {
            this.userID = userID;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setEncryptionKey(String encryptionKey) {
            this.encryptionKey = encryptionKey;
        }
    }
}
