/*
 * Request body for a charge: currency, amount, oemID, the user, patient and clinic IDs, an
 * authorize flag and a description. All fields are set through setters and serialized by Gson.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChargePatient {

	@SerializedName("currency")
	@Expose
	private String currency;
	/**
	 * Whole-number Integer; this class applies no unit, range or sign check, so whatever is set is
	 * sent unchanged.
	 */
	@SerializedName("amount")
	@Expose
	private Integer amount;
	@SerializedName("oemID")
	@Expose
	private Integer oemID;
	@SerializedName("userID")
	@Expose
	private String userID;
	@SerializedName("patientID")
	@Expose
	private String patientID;
	@SerializedName("clinicID")
	@Expose
	private String clinicID;
	/**
	 * Boxed Boolean: it stays null when setAuthorize is never called and is then dropped from
	 * Gson's default output.
	 */
	@SerializedName("authorize")
	@Expose
	private Boolean authorize;
	@SerializedName("description")
	@Expose
	private String description;

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setAmount(Integer amount) {
		this.amount = amount;
	}

	public void setOemID(Integer oemID) {
		this.oemID = oemID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setPatientID(String patientID) {
		this.patientID = patientID;
	}

	public void setClinicID(String clinicID) {
		this.clinicID = clinicID;
	}

	public void setAuthorize(Boolean authorize) {
		this.authorize = authorize;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
