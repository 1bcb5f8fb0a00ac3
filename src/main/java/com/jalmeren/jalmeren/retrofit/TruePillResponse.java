/*
 * Reply body carrying one status text, read through getStatus.
 */
package com.jalmeren.jalmeren.retrofit;

public class TruePillResponse {

    private String status;

    public String getStatus() {
        return status;
    }
}
