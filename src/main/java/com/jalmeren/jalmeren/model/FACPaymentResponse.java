/*
 * Answer to a payment call that Gson fills from JSON. It is read only through the getters, and a
 * key missing from the reply leaves its field null.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FACPaymentResponse {

	@SerializedName("url")
	@Expose
	private String url;
	@SerializedName("transactionID")
	@Expose
	private String transactionID;

	public String getUrl() {
		return url;
	}

	public String getTransactionID() {
		return transactionID;
	}
}
