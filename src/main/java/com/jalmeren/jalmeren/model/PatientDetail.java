/*
 * Record of three ids, for user, patient and clinic, all as Strings, that Gson fills and callers
 * only read. Each is null when the reply lacks its key, and nothing here links or checks them.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The record of a patient in a clinic, as the provider side reads it.
 */
public class PatientDetail {

	@SerializedName("userID")
	@Expose
	private String userID;
	@SerializedName("patientID")
	@Expose
	private String patientID;
	@SerializedName("clinicID")
	@Expose
	private String clinicID;

	public String getUserID() {
		return userID;
	}

	public String getPatientID() {
		return patientID;
	}

	public String getClinicID() {
		return clinicID;
	}
}
