package com.jalmeren.jalmeren.model;

import java.io.Serializable;

/**
 * A member of a conversation.
 */
public class User implements Serializable {

    private String userID;
    private String email;
    private String imageURL;

    public String getUserID() {
        return userID;
    }

    public String getEmail() {
        return email;
    }

    public String getImageURL() {
        return imageURL;
    }
}
