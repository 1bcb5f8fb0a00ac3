package com.jalmeren.jalmeren.model;

/**
 * Request to clear the new-message flag of a conversation.
 */
public class RemoveMessage {

    private String userID;
    private String conversationID;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setConversationID(String conversationID) {
        this.conversationID = conversationID;
    }
}
