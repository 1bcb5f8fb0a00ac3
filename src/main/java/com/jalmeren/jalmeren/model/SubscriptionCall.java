/*
 * Builds the JSON body for a plan subscription: user, clinic and plan, card data as one string, an
 * encounter fee and ID, and a change flag.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request to subscribe the user to a plan, or to change his plan.
 */
public class SubscriptionCall {

	@SerializedName("userID")
	@Expose
	private String userID;
	@SerializedName("clinicID")
	@Expose
	private String clinicID;
	@SerializedName("planID")
	@Expose
	private String planID;
	/**
	 * Card data travels as a single string whose inner format is up to the caller.
	 */
	@SerializedName("creditCardInfo")
	@Expose
	private String creditCardInfo;
	/**
	 * A primitive, so it is always sent and defaults to false, a new subscription, unless
	 * setChange(true) is called.
	 */
	@SerializedName("change")
	@Expose
	private boolean change;
	/**
	 * Text. Nothing here parses or checks the amount.
	 */
	@SerializedName("encounterFee")
	@Expose
	private String encounterFee;
	@SerializedName("encounterID")
	@Expose
	private String encounterID;

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setClinicID(String clinicID) {
		this.clinicID = clinicID;
	}

	public void setPlanID(String planID) {
		this.planID = planID;
	}

	public void setCreditCardInfo(String creditCardInfo) {
		this.creditCardInfo = creditCardInfo;
	}

	public void setChange(boolean change) {
		this.change = change;
	}

	public void setEncounterFee(String encounterFee) {
		this.encounterFee = encounterFee;
	}

	public void setEncounterID(String encounterID) {
		this.encounterID = encounterID;
	}
}
