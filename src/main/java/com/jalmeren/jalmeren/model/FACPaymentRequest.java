/*
 * Request body for a payment call, filled through the setters and turned into JSON by Gson. It has
 * no getters, so its values are read only through serialization, each under the key in its
 * @SerializedName.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FACPaymentRequest {

	@SerializedName("clinicID")
	@Expose
	private String clinicID;
	@SerializedName("encounterID")
	@Expose
	private Integer encounterID;
	@SerializedName("userID")
	@Expose
	private String userID;
	/**
	 * amount is a boxed Double, so an amount that is never set is null, and Gson by default leaves
	 * the key out rather than sending 0.
	 */
	@SerializedName("amount")
	@Expose
	private Double amount;
	@SerializedName("description")
	@Expose
	private String description;
	/**
	 * processPayment and storePaymentInformation are boxed Booleans. Left unset they are null and
	 * omitted, which is not the same as sending false.
	 */
	@SerializedName("processPayment")
	@Expose
	private Boolean processPayment;
	@SerializedName("storePaymentInformation")
	@Expose
	private Boolean storePaymentInformation;

	public void setClinicID(String clinicID) {
		this.clinicID = clinicID;
	}

	public void setEncounterID(Integer encounterID) {
		this.encounterID = encounterID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setProcessPayment(Boolean processPayment) {
		this.processPayment = processPayment;
	}

	public void setStorePaymentInformation(Boolean storePaymentInformation) {
		this.storePaymentInformation = storePaymentInformation;
	}
}
