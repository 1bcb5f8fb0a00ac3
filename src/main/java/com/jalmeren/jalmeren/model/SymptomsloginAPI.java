package com.jalmeren.jalmeren.model;

/**
 * A user name, as the user name lookup and the provider lookup return it.
 */
public class SymptomsloginAPI {

    private String username;

    public String getUsername() {
        return username;
    }
}
