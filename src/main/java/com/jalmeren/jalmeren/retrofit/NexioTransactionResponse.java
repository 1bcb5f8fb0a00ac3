/*
 * Reply carrying one transaction's transactonStatus string, null when absent.
 */
package com.jalmeren.jalmeren.retrofit;

public class NexioTransactionResponse {

    private String transactonStatus;

    public String getTransactonStatus() {
        return transactonStatus;
    }
}
