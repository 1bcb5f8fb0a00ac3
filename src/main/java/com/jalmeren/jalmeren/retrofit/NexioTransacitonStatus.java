/*
 * Request naming one transaction by transctionID, set once and then sent.
 */
package com.jalmeren.jalmeren.retrofit;

public class NexioTransacitonStatus {

    private String transctionID;

    public void setTransctionID(String transctionID) {
        this.transctionID = transctionID;
    }
}
