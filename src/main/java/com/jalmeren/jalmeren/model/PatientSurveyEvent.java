package com.jalmeren.jalmeren.model;

/**
 * One event of a PatientSurvey. No caller fills one yet.
 */
public class PatientSurveyEvent {
}
