/*
 * Holds the one value read back from a charge reply, the charge ID, taken from the JSON key
 * chargeID.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer to a PaymentAPI charge.
 */
public class Paymentresponse {

	@SerializedName("chargeID")
	@Expose
	private String chargeID;

	public String getChargeID() {
		return chargeID;
	}
}
