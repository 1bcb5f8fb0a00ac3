/*
 * Write-only request body sent through Gson. amount and authorize are primitives and so are always
 * written, as 0.0 and false when never set, while String fields are left out when null.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Card validation request: the server authorizes or charges amount (in minor currency units).
 */
public class MeetingCancelFee {

	/**
	 * amount is a float, which holds whole numbers exactly only up to 16,777,216. For example,
	 * 25.00 in a two-decimal currency is sent as 2500.0.
	 */
	@SerializedName("amount")
	@Expose
	private float amount;
	@SerializedName("userID")
	@Expose
	private String userID;
	/**
	 * oemID is a String here, unlike the Integer oemID of PaymentAPI.
	 */
	@SerializedName("oemID")
	@Expose
	private String oemID;
	@SerializedName("clinicID")
	@Expose
	private String clinicID;
	@SerializedName("authorize")
	@Expose
	private boolean authorize;
	@SerializedName("description")
	@Expose
	private String description;
	@SerializedName("currency")
	@Expose
	private String currency;

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setOemID(String oemID) {
		this.oemID = oemID;
	}

	public void setClinicID(String clinicID) {
		this.clinicID = clinicID;
	}

	public void setAuthorize(boolean authorize) {
		this.authorize = authorize;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}
}
