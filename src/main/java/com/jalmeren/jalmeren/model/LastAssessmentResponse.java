/*
 * The latest assessment encounter of a user, as the server returns it, parsed by Gson into fields
 * that are only read. Ids, codes and the free-text parts such as diagnosis, symptoms, treatment
 * and interview arrive as Strings, and numeric values arrive as boxed Integers or a Double. The
 * nested Meeting carries the video session. Every value is null when its key is absent, so callers
 * must check before unboxing or using it.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LastAssessmentResponse {

	/**
	 * encounterID and encounterId are separate keys. Gson matches names case-sensitively, so each
	 * field is filled only from its exact spelling, and one can be null while the other is set.
	 * Code that accepts either spelling must read both getters.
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
	@SerializedName("providerDetails")
	@Expose
	private String providerDetails;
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
	/**
	 * assessment, extraData and config are kept as raw Strings. Any structure inside them is
	 * parsed by whoever reads them, not here.
	 */
	@SerializedName("assessment")
	@Expose
	private String assessment;
	/**
	 * created and processed are Strings, so any date or time arithmetic needs them parsed first.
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
	 * status, state, type and endPoint are boxed. Unboxing a missing one into an int throws
	 * NullPointerException.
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
	@SerializedName("fee")
	@Expose
	private Double fee;
	@SerializedName("protocolID")
	@Expose
	private Integer protocolID;
	/**
	 * meetingID here is an Integer under key "meetingID", while Meeting.meetingId below is a
	 * String under key "meetingId". Comparing the two needs a conversion.
	 */
	@SerializedName("meetingID")
	@Expose
	private Integer meetingID;
	/**
	 * providerInitiated is null, not false, when the key is absent.
	 * Boolean.TRUE.equals(getProviderInitiated()) reads it with false as the default.
	 */
	@SerializedName("providerInitiated")
	@Expose
	private Boolean providerInitiated;
	@SerializedName("meeting")
	@Expose
	private Meeting meeting;

	public Integer getEncounterID() {
		return encounterID;
	}

	public Integer getEncounterId() {
		return encounterId;
	}

	public String getUserID() {
		return userID;
	}

	public String getClinicID() {
		return clinicID;
	}

	public String getPatientID() {
		return patientID;
	}

	public String getSubmitterID() {
		return submitterID;
	}

	public String getProviderID() {
		return providerID;
	}

	public String getAttendingProviderID() {
		return attendingProviderID;
	}

	public String getProviderDetails() {
		return providerDetails;
	}

	public String getPharmacyID() {
		return pharmacyID;
	}

	public String getPharmacyCode() {
		return pharmacyCode;
	}

	public String getAssessmentName() {
		return assessmentName;
	}

	public String getAssessmentID() {
		return assessmentID;
	}

	public String getAssessment() {
		return assessment;
	}

	public String getCreated() {
		return created;
	}

	public String getProcessed() {
		return processed;
	}

	public String getDiagnosis() {
		return diagnosis;
	}

	public String getSymptoms() {
		return symptoms;
	}

	public String getTreatment() {
		return treatment;
	}

	public String getInterview() {
		return interview;
	}

	public String getLocation() {
		return location;
	}

	public String getExtraData() {
		return extraData;
	}

	public String getConfig() {
		return config;
	}

	public String getPromoCode() {
		return promoCode;
	}

	public String getEmployeeCode() {
		return employeeCode;
	}

	public String getCompanyCode() {
		return companyCode;
	}

	public String getReferralCode() {
		return referralCode;
	}

	public Integer getStatus() {
		return status;
	}

	public Integer getState() {
		return state;
	}

	public Integer getType() {
		return type;
	}

	public Integer getEndPoint() {
		return endPoint;
	}

	public Double getFee() {
		return fee;
	}

	public Integer getProtocolID() {
		return protocolID;
	}

	public Integer getMeetingID() {
		return meetingID;
	}

	public Boolean getProviderInitiated() {
		return providerInitiated;
	}

	public Meeting getMeeting() {
		return meeting;
	}

	/**
	 * Meeting is the object under key "meeting" and carries its own token and sessionID.
	 * getMeeting() is null when the reply has no meeting.
	 */
	public class Meeting {

		@SerializedName("meetingId")
		@Expose
		private String meetingId;
		@SerializedName("token")
		@Expose
		private String token;
		@SerializedName("sessionID")
		@Expose
		private String sessionID;

		public String getMeetingId() {
			return meetingId;
		}

		public String getToken() {
			return token;
		}

		public String getSessionID() {
			return sessionID;
		}
	}
}
