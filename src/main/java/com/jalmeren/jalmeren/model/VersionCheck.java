package com.jalmeren.jalmeren.model;

/**
 * The latest app version the server knows.
 */
public class VersionCheck {

    private String majorVersion;

    public String getMajorVersion() {
        return majorVersion;
    }
}
