/*
 * A response holding payment info as a single string, read-only.
 */
package com.jalmeren.jalmeren.newModel;

public class SphereCardInfoModel {

    private String paymentInfo;

    public String getPaymentInfo() {
        return paymentInfo;
    }
}
