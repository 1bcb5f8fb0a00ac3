package com.jalmeren.jalmeren.model;

/**
 * One prescription. No caller reads or fills one yet.
 */
public class Prescriptions {
}
