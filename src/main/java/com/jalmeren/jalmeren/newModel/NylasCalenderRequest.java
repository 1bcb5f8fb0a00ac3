/*
 * A request body carrying only a provider id, which is set before the request is sent.
 */
package com.jalmeren.jalmeren.newModel;

public class NylasCalenderRequest {

    private String providerID;

    public void setProviderID(String providerID) {
        this.providerID = providerID;
    }
}
