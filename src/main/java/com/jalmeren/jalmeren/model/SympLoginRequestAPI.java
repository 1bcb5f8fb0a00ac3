package com.jalmeren.jalmeren.model;

/**
 * Login or password request; gghPath names the account call.
 */
public class SympLoginRequestAPI {

    private String username;
    private String email;
    private String password;
    private String gghPath;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setGghPath(String gghPath) {
        this.gghPath = gghPath;
    }
}
