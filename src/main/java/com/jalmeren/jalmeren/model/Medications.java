package com.jalmeren.jalmeren.model;

/**
 * One medication of the user, sent back as JSON to the screen that asked for it.
 */
public class Medications {

    private String name;
    private String dosage;
    private String frequency;

    public void setName(String name) {
        this.name = name;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }
}
