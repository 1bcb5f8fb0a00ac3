package com.jalmeren.jalmeren.model;

/**
 * Answer to a PaymentAPI charge.
 */
public class Paymentresponse {

    private String chargeID;

    public String getChargeID() {
        return chargeID;
    }
}
