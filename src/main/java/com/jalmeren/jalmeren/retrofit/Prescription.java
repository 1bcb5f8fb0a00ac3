/*
 * Prescription read from a reply: an unparsed date string, doctorRemarks and its Item lines, each
 * null when missing.
 */
package com.jalmeren.jalmeren.retrofit;

import java.util.List;

public class Prescription {

    private String date;
    private String doctorRemarks;
    private List<Item> items;

    public String getDate() {
        return date;
    }

    public String getDoctorRemarks() {
        return doctorRemarks;
    }

    public List<Item> getItems() {
        return items;
    }
}
