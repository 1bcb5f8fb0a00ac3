package com.jalmeren.jalmeren.model;

import java.util.List;

/**
 * Patient survey part of a TruePillRequest.
 */
public class PatientSurvey {

    private List<PatientSurveyEvent> events;
    private String medications;
    private String allergies;
    private String conditions;
    private String drinkingFrequency;
    private String smokingFrequency;
    private boolean bleedingClottingDisorder;
    private boolean thyroidDisorder;

    public void setEvents(List<PatientSurveyEvent> events) {
        this.events = events;
    }

    public void setMedications(String medications) {
        this.medications = medications;
    }

    public void setAllergies(String allergies) {
        this.allergies = allergies;
    }

    public void setConditions(String conditions) {
        this.conditions = conditions;
    }

    public void setDrinkingFrequency(String drinkingFrequency) {
        this.drinkingFrequency = drinkingFrequency;
    }

    public void setSmokingFrequency(String smokingFrequency) {
        this.smokingFrequency = smokingFrequency;
    }

    public void setBleedingClottingDisorder(boolean bleedingClottingDisorder) {
        this.bleedingClottingDisorder = bleedingClottingDisorder;
    }

    public void setThyroidDisorder(boolean thyroidDisorder) {
        this.thyroidDisorder = thyroidDisorder;
    }
}
