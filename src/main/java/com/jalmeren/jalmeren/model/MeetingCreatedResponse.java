package com.jalmeren.jalmeren.model;

import java.util.List;

/**
 * Answer to a meeting creation: the video session and the users taking part.
 */
public class MeetingCreatedResponse {

    private Integer meetingId;
    private String sessionID;
    private String token;
    private String paymentToken;
    private String price;
    private List<User> users;

    public Integer getMeetingId() {
        return meetingId;
    }

    public String getSessionID() {
        return sessionID;
    }

    public String getToken() {
        return token;
    }

    public String getPaymentToken() {
        return paymentToken;
    }

    public String getPrice() {
        return price;
    }

    public List<User> getUsers() {
        return users;
    }

    public static class User {

        private String firstName;
        private String lastName;
        private String imageUrl;

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
