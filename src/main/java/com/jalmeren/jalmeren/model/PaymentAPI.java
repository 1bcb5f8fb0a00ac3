/*
 * Write-only charge request filled by setters and serialized by Gson. The String fields and oemID
 * are left out when null, while amount is a primitive double and always sent.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Card charge request; amount is in minor currency units.
 */
public class PaymentAPI {

	@SerializedName("token")
	@Expose
	private String token;
	@SerializedName("userID")
	@Expose
	private String userID;
	@SerializedName("clinicID")
	@Expose
	private String clinicID;
	@SerializedName("currency")
	@Expose
	private String currency;
	@SerializedName("description")
	@Expose
	private String description;
	@SerializedName("dev")
	@Expose
	private String dev;
	/**
	 * amount is 0.0 when never set. In minor units, 19.99 in a two-decimal currency is set as
	 * 1999.0.
	 */
	@SerializedName("amount")
	@Expose
	private double amount;
	/**
	 * oemID is an Integer here, while MeetingCancelFee sends oemID as a String.
	 */
	@SerializedName("oemID")
	@Expose
	private Integer oemID;

	public void setToken(String token) {
		this.token = token;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setClinicID(String clinicID) {
		this.clinicID = clinicID;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDev(String dev) {
		this.dev = dev;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setOemID(Integer oemID) {
		this.oemID = oemID;
	}
}
