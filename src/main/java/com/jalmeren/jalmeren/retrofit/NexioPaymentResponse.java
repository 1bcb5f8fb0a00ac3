/*
 * Payment reply giving a url and a transactionID; either is null when absent.
 */
package com.jalmeren.jalmeren.retrofit;

public class NexioPaymentResponse {

    private String url;
    private String transactionID;

    public String getUrl() {
        return url;
    }

    public String getTransactionID() {
        return transactionID;
    }
}
