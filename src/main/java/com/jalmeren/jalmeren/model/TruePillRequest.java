/*
 * Write-only Gson body for a prescription fill. A caller sets the patient, the shipping address,
 * an optional survey and the list of TruePillMedication items, then sends the whole object. Keys
 * follow the annotations exactly and mix snake_case (first_name, last_name, patient_payment_type)
 * with camelCase, so a renamed field keeps its key only through @SerializedName.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Request to fill prescriptions through the TruePill pharmacy: patient, shipping address,
 * survey and medications. dob is yyyyMMdd.
 */
public class TruePillRequest {

	/**
	 * Identifiers are text except encounterID, which is an Integer and is omitted from the JSON
	 * when left null under default Gson settings.
	 */
	@SerializedName("userID")
	@Expose
	private String userID;
	@SerializedName("clinicID")
	@Expose
	private String clinicID;
	@SerializedName("encounterID")
	@Expose
	private Integer encounterID;
	@SerializedName("patientID")
	@Expose
	private String patientID;
	@SerializedName("first_name")
	@Expose
	private String first_name;
	@SerializedName("last_name")
	@Expose
	private String last_name;
	/**
	 * setDob stores the string as given, with no parsing or check, so any formatting to the
	 * expected pattern must happen in the caller.
	 */
	@SerializedName("dob")
	@Expose
	private String dob;
	@SerializedName("gender")
	@Expose
	private String gender;
	/**
	 * The addressTo fields together make up the destination. Only one street line is mapped.
	 */
	@SerializedName("addressToName")
	@Expose
	private String addressToName;
	@SerializedName("addressToStreet1")
	@Expose
	private String addressToStreet1;
	@SerializedName("addressToCity")
	@Expose
	private String addressToCity;
	@SerializedName("addressToState")
	@Expose
	private String addressToState;
	@SerializedName("addressToCountry")
	@Expose
	private String addressToCountry;
	@SerializedName("addressToZip")
	@Expose
	private String addressToZip;
	@SerializedName("addressToPhone")
	@Expose
	private String addressToPhone;
	@SerializedName("addressToEmail")
	@Expose
	private String addressToEmail;
	@SerializedName("notes")
	@Expose
	private String notes;
	@SerializedName("patient_payment_type")
	@Expose
	private String patient_payment_type;
	/**
	 * metadata is a plain string, so structured data must be serialized by the caller before
	 * setMetadata; Gson writes it as a quoted string, not a nested object.
	 */
	@SerializedName("metadata")
	@Expose
	private String metadata;
	@SerializedName("shippingMethod")
	@Expose
	private String shippingMethod;
	/**
	 * patientSurvey is a nested object serialized by its own mapping; if left null, it is omitted
	 * under default Gson settings.
	 */
	@SerializedName("patientSurvey")
	@Expose
	private PatientSurvey patientSurvey;
	/**
	 * The setter stores the given list itself, so items added to that list later still appear when
	 * the request is serialized.
	 */
	@SerializedName("medications")
	@Expose
	private List<TruePillMedication> medications;

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setClinicID(String clinicID) {
		this.clinicID = clinicID;
	}

	public void setEncounterID(Integer encounterID) {
		this.encounterID = encounterID;
	}

	public void setPatientID(String patientID) {
		this.patientID = patientID;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public void setLast_name(String last_name) {
		this.last_name = last_name;
	}

	public void setDob(String dob) {
		this.dob = dob;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setAddressToName(String addressToName) {
		this.addressToName = addressToName;
	}

	public void setAddressToStreet1(String addressToStreet1) {
		this.addressToStreet1 = addressToStreet1;
	}

	public void setAddressToCity(String addressToCity) {
		this.addressToCity = addressToCity;
	}

	public void setAddressToState(String addressToState) {
		this.addressToState = addressToState;
	}

	public void setAddressToCountry(String addressToCountry) {
		this.addressToCountry = addressToCountry;
	}

	public void setAddressToZip(String addressToZip) {
		this.addressToZip = addressToZip;
	}

	public void setAddressToPhone(String addressToPhone) {
		this.addressToPhone = addressToPhone;
	}

	public void setAddressToEmail(String addressToEmail) {
		this.addressToEmail = addressToEmail;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setPatient_payment_type(String patient_payment_type) {
		this.patient_payment_type = patient_payment_type;
	}

	public void setMetadata(String metadata) {
		this.metadata = metadata;
	}

	public void setShippingMethod(String shippingMethod) {
		this.shippingMethod = shippingMethod;
	}

	public void setPatientSurvey(PatientSurvey patientSurvey) {
		this.patientSurvey = patientSurvey;
	}

	public void setMedications(List<TruePillMedication> medications) {
		this.medications = medications;
	}
}
