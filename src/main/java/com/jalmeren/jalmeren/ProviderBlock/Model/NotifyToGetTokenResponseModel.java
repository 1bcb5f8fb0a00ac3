/*
 * Holds a token string; getToken returns null until one is assigned.
 */
package com.jalmeren.jalmeren.ProviderBlock.Model;

public class NotifyToGetTokenResponseModel {

    private String token;

    public String getToken() {
        return token;
    }
}
