/*
 * Wraps a single string field, data, which is only ever set here.
 */
package com.jalmeren.jalmeren.ProviderBlock.Model;

public class NotifyToGetTokenRequestModel {

    private String data;

    public void setData(String data) {
        this.data = data;
    }
}
