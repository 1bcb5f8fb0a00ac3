/*
 * Describes one encounter as a flat JSON object: callers fill it through setters, and Gson
 * annotations map each field to its key. A few getters (encounterID, patientID, submitterID,
 * providerID, extraData, protocolID) read values back. Every field is a boxed or reference type,
 * so an unset or absent value stays null instead of defaulting to zero or false. No setter depends
 * on another, so they can be called in any order.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EncounterCreateApi {

	/**
	 * encounterID and encounterId are separate properties because JSON keys are case sensitive:
	 * parsing {"encounterID": 42} sets this field to 42 and leaves encounterId null, and the
	 * lowercase key works the other way round. Only encounterID has a getter.
	 */
	@SerializedName("encounterID")
	@Expose
	private Integer encounterID;
	@SerializedName("encounterId")
	@Expose
	private Integer encounterId;
	@SerializedName("userID")
	@Expose
	private String userID;
	@SerializedName("clinicID")
	@Expose
	private String clinicID;
	@SerializedName("patientID")
	@Expose
	private String patientID;
	@SerializedName("submitterID")
	@Expose
	private String submitterID;
	@SerializedName("providerID")
	@Expose
	private String providerID;
	@SerializedName("attendingProviderID")
	@Expose
	private String attendingProviderID;
	@SerializedName("pharmacyID")
	@Expose
	private String pharmacyID;
	@SerializedName("pharmacyCode")
	@Expose
	private String pharmacyCode;
	@SerializedName("assessmentName")
	@Expose
	private String assessmentName;
	@SerializedName("assessmentID")
	@Expose
	private String assessmentID;
	@SerializedName("assessment")
	@Expose
	private String assessment;
	/**
	 * created and processed are kept as plain text; nothing here parses or checks a date format.
	 */
	@SerializedName("created")
	@Expose
	private String created;
	@SerializedName("processed")
	@Expose
	private String processed;
	@SerializedName("diagnosis")
	@Expose
	private String diagnosis;
	@SerializedName("symptoms")
	@Expose
	private String symptoms;
	@SerializedName("treatment")
	@Expose
	private String treatment;
	@SerializedName("interview")
	@Expose
	private String interview;
	@SerializedName("location")
	@Expose
	private String location;
	/**
	 * extraData and config are single strings, so a JSON object or array sent under these keys
	 * would fail parsing rather than be stored.
	 */
	@SerializedName("extraData")
	@Expose
	private String extraData;
	@SerializedName("config")
	@Expose
	private String config;
	@SerializedName("promoCode")
	@Expose
	private String promoCode;
	@SerializedName("employeeCode")
	@Expose
	private String employeeCode;
	@SerializedName("companyCode")
	@Expose
	private String companyCode;
	@SerializedName("referralCode")
	@Expose
	private String referralCode;
	/**
	 * status, state, type and endPoint are Integer: a fractional JSON number such as 2.5 fails
	 * parsing, and a missing key leaves null, which throws NullPointerException if unboxed to int.
	 */
	@SerializedName("status")
	@Expose
	private Integer status;
	@SerializedName("state")
	@Expose
	private Integer state;
	@SerializedName("type")
	@Expose
	private Integer type;
	@SerializedName("endPoint")
	@Expose
	private Integer endPoint;
	/**
	 * fee is a Double, so a JSON value of 25 is read as 25.0; if it is never set it stays null,
	 * and Gson's default of skipping null fields leaves it out of the output.
	 */
	@SerializedName("fee")
	@Expose
	private Double fee;
	@SerializedName("protocolID")
	@Expose
	private Integer protocolID;
	@SerializedName("meetingID")
	@Expose
	private Integer meetingID;
	/**
	 * providerInitiated is a Boolean rather than a boolean, so "not set" (null) stays distinct
	 * from false.
	 */
	@SerializedName("providerInitiated")
	@Expose
	private Boolean providerInitiated;

	/**
	 * Returns the value from the uppercase key only; a value given to setEncounterId is not
	 * visible here.
	 */
	public Integer getEncounterID() {
		return encounterID;
	}

	public void setEncounterID(Integer encounterID) {
		this.encounterID = encounterID;
	}

	public void setEncounterId(Integer encounterId) {
		this.encounterId = encounterId;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setClinicID(String clinicID) {
		this.clinicID = clinicID;
	}

	public String getPatientID() {
		return patientID;
	}

	public void setPatientID(String patientID) {
		this.patientID = patientID;
	}

	public String getSubmitterID() {
		return submitterID;
	}

	public void setSubmitterID(String submitterID) {
		this.submitterID = submitterID;
	}

	public String getProviderID() {
		return providerID;
	}

	public void setProviderID(String providerID) {
		this.providerID = providerID;
	}

	public void setAttendingProviderID(String attendingProviderID) {
		this.attendingProviderID = attendingProviderID;
	}

	public void setPharmacyID(String pharmacyID) {
		this.pharmacyID = pharmacyID;
	}

	public void setPharmacyCode(String pharmacyCode) {
		this.pharmacyCode = pharmacyCode;
	}

	public void setAssessmentName(String assessmentName) {
		this.assessmentName = assessmentName;
	}

	public void setAssessmentID(String assessmentID) {
		this.assessmentID = assessmentID;
	}

	public void setAssessment(String assessment) {
		this.assessment = assessment;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public void setProcessed(String processed) {
		this.processed = processed;
	}

	public void setDiagnosis(String diagnosis) {
		this.diagnosis = diagnosis;
	}

	public void setSymptoms(String symptoms) {
		this.symptoms = symptoms;
	}

	public void setTreatment(String treatment) {
		this.treatment = treatment;
	}

	public void setInterview(String interview) {
		this.interview = interview;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getExtraData() {
		return extraData;
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}

	public void setConfig(String config) {
		this.config = config;
	}

	public void setPromoCode(String promoCode) {
		this.promoCode = promoCode;
	}

	public void setEmployeeCode(String employeeCode) {
		this.employeeCode = employeeCode;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	public void setReferralCode(String referralCode) {
		this.referralCode = referralCode;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public void setEndPoint(Integer endPoint) {
		this.endPoint = endPoint;
	}

	public void setFee(Double fee) {
		this.fee = fee;
	}

	public Integer getProtocolID() {
		return protocolID;
	}

	public void setProtocolID(Integer protocolID) {
		this.protocolID = protocolID;
	}

	public void setMeetingID(Integer meetingID) {
		this.meetingID = meetingID;
	}

	public void setProviderInitiated(Boolean providerInitiated) {
		this.providerInitiated = providerInitiated;
	}
}
