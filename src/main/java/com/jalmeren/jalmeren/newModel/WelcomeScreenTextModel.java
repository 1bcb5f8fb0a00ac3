/*
 * Text and colors for the registration welcome screen, read from a response through getters. The
 * colors are plain strings, and any missing key leaves its getter returning null, so a screen
 * using them must cope with null.
 */
package com.jalmeren.jalmeren.newModel;

public class WelcomeScreenTextModel {

    private String registrationTitles;
    private String registrationDetails;
    private String registrationTitleColor;
    private String registrationDetailsColor;

    public String getRegistrationTitles() {
        return registrationTitles;
    }

    public String getRegistrationDetails() {
        return registrationDetails;
    }

    public String getRegistrationTitleColor() {
        return registrationTitleColor;
    }

    public String getRegistrationDetailsColor() {
        return registrationDetailsColor;
    }
}
