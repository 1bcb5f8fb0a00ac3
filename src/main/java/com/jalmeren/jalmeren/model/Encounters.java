/*
 * Models a JSON reply whose encounterList array holds full encounter records, each of which may
 * have a meeting, its users and reassignment notes. Gson annotations map EncounterList, Meeting,
 * User and ReassignCaseNote, which are inner (non-static) classes, and every getter and setter
 * simply reads or replaces one field. EncounterSummaryList is a static variant with the same
 * encounter fields plus a visitSummary list, and it is built through setters only. The inner
 * classes are Serializable and hold a hidden reference to their enclosing Encounters, so Java
 * serialization of any of them also writes that object; that write would fail if Encounters were
 * not Serializable.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.jalmeren.jalmeren.newModel.VisitSummary;
import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding, removing
 * or retyping a member changes it, and instances serialized before the change then fail to load
 * with InvalidClassException.
 */
public class Encounters implements Serializable {

	/**
	 * encounterList keeps the JSON array order, since Gson fills a List field with an ArrayList in
	 * sequence; a missing key leaves it null, and an empty array gives an empty list.
	 */
	@SerializedName("encounterList")
	@Expose
	private List<EncounterList> encounterList;

	/**
	 * Hands back the stored list itself, so adding or removing entries through it changes this
	 * Encounters object.
	 */
	public List<EncounterList> getEncounterList() {
		return encounterList;
	}

	/**
	 * As an inner class, each instance carries an implicit reference to an enclosing Encounters.
	 * Code outside must create one as encounters.new EncounterList(), and serializing a single
	 * entry also writes that enclosing object with its whole list.
	 */
	public class EncounterList implements Serializable {

		/**
		 * encounterID and encounterId are distinct properties because JSON keys are case
		 * sensitive: {"encounterId": 7} fills only encounterId. getEncounterID therefore returns
		 * null unless the uppercase key was present.
		 */
		@SerializedName("encounterID")
		@Expose
		private Integer encounterID;
		@SerializedName("encounterId")
		@Expose
		private Integer encounterId;
		/**
		 * The identifier fields from userID through pharmacyCode are plain strings; a numeric JSON
		 * value is kept as its text, so 15 becomes "15".
		 */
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
		/**
		 * assessmentName, assessmentID and assessment are stored separately, and this class keeps
		 * no link between them.
		 */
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
		 * created and processed are raw strings; no date parsing or ordering check happens in this
		 * class, so comparing them requires the caller to parse a known format first.
		 */
		@SerializedName("created")
		@Expose
		private String created;
		@SerializedName("processed")
		@Expose
		private String processed;
		/**
		 * The clinical text fields are free strings; a key sent as JSON null and a missing key
		 * both leave the field null.
		 */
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
		 * extraData and config hold whole strings; an object or array sent under these keys would
		 * fail Gson parsing rather than be stored as text.
		 */
		@SerializedName("extraData")
		@Expose
		private String extraData;
		@SerializedName("config")
		@Expose
		private String config;
		/**
		 * promoCode, employeeCode, companyCode and referralCode are independent, and none is
		 * checked against another here.
		 */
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
		 * rating is text, so numeric use such as averaging needs parsing first.
		 */
		@SerializedName("rating")
		@Expose
		private String rating;
		/**
		 * cptCode, icd10 and snomed each hold one string exactly as sent; nothing here validates
		 * their format.
		 */
		@SerializedName("cptCode")
		@Expose
		private String cptCode;
		@SerializedName("icd10")
		@Expose
		private String icd10;
		@SerializedName("snomed")
		@Expose
		private String snomed;
		@SerializedName("language")
		@Expose
		private String language;
		/**
		 * status, state, type, endPoint, gender, protocolID, meetingID and medType are Integer: an
		 * absent key leaves null, unboxing that null to int throws NullPointerException, and a
		 * fractional JSON number such as 3.5 fails parsing.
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
		 * fee is a Double, so JSON 40 reads as 40.0; Meeting.price carries a price as text
		 * instead, and nothing here reconciles the two.
		 */
		@SerializedName("fee")
		@Expose
		private Double fee;
		@SerializedName("gender")
		@Expose
		private Integer gender;
		@SerializedName("protocolID")
		@Expose
		private Integer protocolID;
		/**
		 * meetingID is an Integer while Meeting.meetingId is a String, so comparing them needs a
		 * conversion; for example, Integer 12 compared with "12" by equals gives false.
		 */
		@SerializedName("meetingID")
		@Expose
		private Integer meetingID;
		@SerializedName("medType")
		@Expose
		private Integer medType;
		/**
		 * providerInitiated and referral are Boolean, so an absent flag is null rather than false;
		 * testing one directly in an if statement unboxes it and throws on null.
		 */
		@SerializedName("providerInitiated")
		@Expose
		private Boolean providerInitiated;
		@SerializedName("referral")
		@Expose
		private Boolean referral;
		/**
		 * meeting is null when the encounter has no meeting object in the JSON.
		 */
		@SerializedName("meeting")
		@Expose
		private Meeting meeting;
		/**
		 * Holds reassignment notes in payload order; it is null when the key is missing.
		 */
		@SerializedName("reassignCaseNotes")
		@Expose
		private List<ReassignCaseNote> reassignCaseNotes;
		/**
		 * responseVisitSummary stays a single string here, whereas EncounterSummaryList carries a
		 * visitSummary list; it has a getter but no setter.
		 */
		@SerializedName("responseVisitSummary")
		@Expose
		private String responseVisitSummary;

		/**
		 * Returns the value from the uppercase key; it does not fall back to encounterId.
		 */
		public Integer getEncounterID() {
			return encounterID;
		}

		public void setEncounterID(Integer encounterID) {
			this.encounterID = encounterID;
		}

		/**
		 * Returns the value from the lowercase key; it is null if the payload used encounterID
		 * instead.
		 */
		public Integer getEncounterId() {
			return encounterId;
		}

		public void setEncounterId(Integer encounterId) {
			this.encounterId = encounterId;
		}

		public String getUserID() {
			return userID;
		}

		public void setUserID(String userID) {
			this.userID = userID;
		}

		public String getClinicID() {
			return clinicID;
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

		public String getAttendingProviderID() {
			return attendingProviderID;
		}

		public void setAttendingProviderID(String attendingProviderID) {
			this.attendingProviderID = attendingProviderID;
		}

		public String getPharmacyID() {
			return pharmacyID;
		}

		public void setPharmacyID(String pharmacyID) {
			this.pharmacyID = pharmacyID;
		}

		public String getPharmacyCode() {
			return pharmacyCode;
		}

		public void setPharmacyCode(String pharmacyCode) {
			this.pharmacyCode = pharmacyCode;
		}

		public String getAssessmentName() {
			return assessmentName;
		}

		public void setAssessmentName(String assessmentName) {
			this.assessmentName = assessmentName;
		}

		public String getAssessmentID() {
			return assessmentID;
		}

		public void setAssessmentID(String assessmentID) {
			this.assessmentID = assessmentID;
		}

		public String getAssessment() {
			return assessment;
		}

		public void setAssessment(String assessment) {
			this.assessment = assessment;
		}

		public String getCreated() {
			return created;
		}

		public void setCreated(String created) {
			this.created = created;
		}

		public String getProcessed() {
			return processed;
		}

		public void setProcessed(String processed) {
			this.processed = processed;
		}

		public String getDiagnosis() {
			return diagnosis;
		}

		public void setDiagnosis(String diagnosis) {
			this.diagnosis = diagnosis;
		}

		public String getSymptoms() {
			return symptoms;
		}

		public void setSymptoms(String symptoms) {
			this.symptoms = symptoms;
		}

		public String getTreatment() {
			return treatment;
		}

		public void setTreatment(String treatment) {
			this.treatment = treatment;
		}

		public String getInterview() {
			return interview;
		}

		public void setInterview(String interview) {
			this.interview = interview;
		}

		public String getLocation() {
			return location;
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

		public String getConfig() {
			return config;
		}

		public void setConfig(String config) {
			this.config = config;
		}

		public String getPromoCode() {
			return promoCode;
		}

		public void setPromoCode(String promoCode) {
			this.promoCode = promoCode;
		}

		public String getEmployeeCode() {
			return employeeCode;
		}

		public void setEmployeeCode(String employeeCode) {
			this.employeeCode = employeeCode;
		}

		public String getCompanyCode() {
			return companyCode;
		}

		public void setCompanyCode(String companyCode) {
			this.companyCode = companyCode;
		}

		public String getReferralCode() {
			return referralCode;
		}

		public void setReferralCode(String referralCode) {
			this.referralCode = referralCode;
		}

		public String getRating() {
			return rating;
		}

		public void setRating(String rating) {
			this.rating = rating;
		}

		public String getCptCode() {
			return cptCode;
		}

		public void setCptCode(String cptCode) {
			this.cptCode = cptCode;
		}

		public String getIcd10() {
			return icd10;
		}

		public void setIcd10(String icd10) {
			this.icd10 = icd10;
		}

		public String getSnomed() {
			return snomed;
		}

		public void setSnomed(String snomed) {
			this.snomed = snomed;
		}

		public String getLanguage() {
			return language;
		}

		public void setLanguage(String language) {
			this.language = language;
		}

		/**
		 * Returns the boxed status; assigning it to an int unboxes it and throws if the payload
		 * left it out.
		 */
		public Integer getStatus() {
			return status;
		}

		public void setStatus(Integer status) {
			this.status = status;
		}

		public Integer getState() {
			return state;
		}

		public void setState(Integer state) {
			this.state = state;
		}

		public Integer getType() {
			return type;
		}

		public void setType(Integer type) {
			this.type = type;
		}

		public Integer getEndPoint() {
			return endPoint;
		}

		public void setEndPoint(Integer endPoint) {
			this.endPoint = endPoint;
		}

		/**
		 * Returns null, not 0.0, when no fee was sent.
		 */
		public Double getFee() {
			return fee;
		}

		public void setFee(Double fee) {
			this.fee = fee;
		}

		public Integer getGender() {
			return gender;
		}

		public void setGender(Integer gender) {
			this.gender = gender;
		}

		public Integer getProtocolID() {
			return protocolID;
		}

		public void setProtocolID(Integer protocolID) {
			this.protocolID = protocolID;
		}

		public Integer getMeetingID() {
			return meetingID;
		}

		public void setMeetingID(Integer meetingID) {
			this.meetingID = meetingID;
		}

		public Integer getMedType() {
			return medType;
		}

		public void setMedType(Integer medType) {
			this.medType = medType;
		}

		/**
		 * Returns the boxed flag; Boolean.TRUE.equals(getProviderInitiated()) treats null as false
		 * without throwing.
		 */
		public Boolean getProviderInitiated() {
			return providerInitiated;
		}

		public void setProviderInitiated(Boolean providerInitiated) {
			this.providerInitiated = providerInitiated;
		}

		public Boolean getReferral() {
			return referral;
		}

		public void setReferral(Boolean referral) {
			this.referral = referral;
		}

		public Meeting getMeeting() {
			return meeting;
		}

		public void setMeeting(Meeting meeting) {
			this.meeting = meeting;
		}

		/**
		 * Returns the stored list, not a copy, so edits by the caller change this encounter.
		 */
		public List<ReassignCaseNote> getReassignCaseNotes() {
			return reassignCaseNotes;
		}

		public void setReassignCaseNotes(List<ReassignCaseNote> reassignCaseNotes) {
			this.reassignCaseNotes = reassignCaseNotes;
		}

		/**
		 * Returns the visit summary exactly as the JSON string gave it, or null when the key is
		 * absent.
		 */
		public String getresponseVisitSummary() {
			return responseVisitSummary;
		}
	}

	/**
	 * A static nested class, so it is created without an Encounters instance; it is not
	 * Serializable. It repeats the fields of EncounterList but swaps responseVisitSummary for a
	 * visitSummary list. Because it has setters only, its contents are read back only through
	 * reflection, such as Gson writing it to JSON.
	 */
	public static class EncounterSummaryList {

		/**
		 * As in EncounterList, encounterID and encounterId are separate JSON keys, and setting one
		 * leaves the other untouched. Untouched fields stay null, which Gson by default leaves out
		 * of its output.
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
		@SerializedName("rating")
		@Expose
		private String rating;
		@SerializedName("cptCode")
		@Expose
		private String cptCode;
		@SerializedName("icd10")
		@Expose
		private String icd10;
		@SerializedName("snomed")
		@Expose
		private String snomed;
		@SerializedName("language")
		@Expose
		private String language;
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
		@SerializedName("gender")
		@Expose
		private Integer gender;
		@SerializedName("protocolID")
		@Expose
		private Integer protocolID;
		@SerializedName("meetingID")
		@Expose
		private Integer meetingID;
		@SerializedName("medType")
		@Expose
		private Integer medType;
		@SerializedName("providerInitiated")
		@Expose
		private Boolean providerInitiated;
		@SerializedName("referral")
		@Expose
		private Boolean referral;
		/**
		 * meeting uses the inner Meeting type, so a Meeting assigned here carries its own implicit
		 * field for an enclosing Encounters, while this class has none.
		 */
		@SerializedName("meeting")
		@Expose
		private Meeting meeting;
		@SerializedName("reassignCaseNotes")
		@Expose
		private List<ReassignCaseNote> reassignCaseNotes;
		/**
		 * visitSummary holds VisitSummary objects; this class only stores the list reference
		 * passed to its setter.
		 */
		@SerializedName("visitSummary")
		@Expose
		private List<VisitSummary> visitSummary;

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

		public void setPatientID(String patientID) {
			this.patientID = patientID;
		}

		public void setSubmitterID(String submitterID) {
			this.submitterID = submitterID;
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

		public void setRating(String rating) {
			this.rating = rating;
		}

		public void setCptCode(String cptCode) {
			this.cptCode = cptCode;
		}

		public void setIcd10(String icd10) {
			this.icd10 = icd10;
		}

		public void setSnomed(String snomed) {
			this.snomed = snomed;
		}

		public void setLanguage(String language) {
			this.language = language;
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

		public void setGender(Integer gender) {
			this.gender = gender;
		}

		public void setProtocolID(Integer protocolID) {
			this.protocolID = protocolID;
		}

		public void setMeetingID(Integer meetingID) {
			this.meetingID = meetingID;
		}

		public void setMedType(Integer medType) {
			this.medType = medType;
		}

		public void setProviderInitiated(Boolean providerInitiated) {
			this.providerInitiated = providerInitiated;
		}

		public void setReferral(Boolean referral) {
			this.referral = referral;
		}

		public void setMeeting(Meeting meeting) {
			this.meeting = meeting;
		}

		public void setReassignCaseNotes(List<ReassignCaseNote> reassignCaseNotes) {
			this.reassignCaseNotes = reassignCaseNotes;
		}

		/**
		 * Stores the list reference itself, so later changes the caller makes to that list show up
		 * when this object is serialized.
		 */
		public void setVisitSummary(List<VisitSummary> visitSummary) {
			this.visitSummary = visitSummary;
		}
	}

	/**
	 * An inner class like EncounterList, so serializing a Meeting also writes its enclosing
	 * Encounters. It carries more fields than EncounterMeetingList.Meeting, such as subject,
	 * duration, paymentToken and email.
	 */
	public class Meeting implements Serializable {

		@SerializedName("meetingId")
		@Expose
		private String meetingId;
		@SerializedName("subject")
		@Expose
		private String subject;
		/**
		 * startTime and duration are text, so any scheduling arithmetic needs the caller to parse
		 * them first; nothing here checks their format.
		 */
		@SerializedName("startTime")
		@Expose
		private String startTime;
		@SerializedName("duration")
		@Expose
		private String duration;
		/**
		 * price is a String here, unlike EncounterList.fee, so a value such as "40.00" keeps its
		 * exact text and is not converted.
		 */
		@SerializedName("price")
		@Expose
		private String price;
		/**
		 * type is an Integer separate from the type field of the enclosing encounter; nothing
		 * links the two.
		 */
		@SerializedName("type")
		@Expose
		private Integer type;
		/**
		 * onDemand is kept as a string, so code that tests it must compare text rather than a
		 * boolean.
		 */
		@SerializedName("onDemand")
		@Expose
		private String onDemand;
		/**
		 * token, sessionID and paymentToken are held as opaque strings, and their getters return
		 * them unchanged.
		 */
		@SerializedName("token")
		@Expose
		private String token;
		@SerializedName("sessionID")
		@Expose
		private String sessionID;
		@SerializedName("paymentToken")
		@Expose
		private String paymentToken;
		/**
		 * email, firstName, lastName and imageUrl sit directly on the meeting, apart from the
		 * fields of the same names inside each User in users.
		 */
		@SerializedName("email")
		@Expose
		private String email;
		@SerializedName("firstName")
		@Expose
		private String firstName;
		@SerializedName("lastName")
		@Expose
		private String lastName;
		@SerializedName("imageUrl")
		@Expose
		private String imageUrl;
		/**
		 * users keeps the JSON array order and is null when absent; getUsers returns this same
		 * list.
		 */
		@SerializedName("users")
		@Expose
		private List<User> users;

		public String getMeetingId() {
			return meetingId;
		}

		public void setMeetingId(String meetingId) {
			this.meetingId = meetingId;
		}

		public String getSubject() {
			return subject;
		}

		public void setSubject(String subject) {
			this.subject = subject;
		}

		public String getStartTime() {
			return startTime;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public String getDuration() {
			return duration;
		}

		public void setDuration(String duration) {
			this.duration = duration;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public Integer getType() {
			return type;
		}

		public void setType(Integer type) {
			this.type = type;
		}

		public String getOnDemand() {
			return onDemand;
		}

		public void setOnDemand(String onDemand) {
			this.onDemand = onDemand;
		}

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}

		public String getSessionID() {
			return sessionID;
		}

		public void setSessionID(String sessionID) {
			this.sessionID = sessionID;
		}

		public String getPaymentToken() {
			return paymentToken;
		}

		public void setPaymentToken(String paymentToken) {
			this.paymentToken = paymentToken;
		}

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public String getFirstName() {
			return firstName;
		}

		public void setFirstName(String firstName) {
			this.firstName = firstName;
		}

		public String getLastName() {
			return lastName;
		}

		public void setLastName(String lastName) {
			this.lastName = lastName;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public List<User> getUsers() {
			return users;
		}

		public void setUsers(List<User> users) {
			this.users = users;
		}
	}

	/**
	 * An inner, Serializable participant entry, so serializing one writes its enclosing Encounters
	 * too. Unlike EncounterMeetingList.User, it adds degrees and organizer.
	 */
	public class User implements Serializable {

		@SerializedName("userName")
		@Expose
		private String userName;
		@SerializedName("firstName")
		@Expose
		private String firstName;
		@SerializedName("lastName")
		@Expose
		private String lastName;
		@SerializedName("degrees")
		@Expose
		private String degrees;
		@SerializedName("imageUrl")
		@Expose
		private String imageUrl;
		/**
		 * organizer is a Boolean, so a participant without the key has null rather than false;
		 * unboxing it in a condition throws NullPointerException.
		 */
		@SerializedName("organizer")
		@Expose
		private Boolean organizer;

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getFirstName() {
			return firstName;
		}

		public void setFirstName(String firstName) {
			this.firstName = firstName;
		}

		public String getLastName() {
			return lastName;
		}

		public void setLastName(String lastName) {
			this.lastName = lastName;
		}

		public String getDegrees() {
			return degrees;
		}

		public void setDegrees(String degrees) {
			this.degrees = degrees;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public Boolean getOrganizer() {
			return organizer;
		}

		public void setOrganizer(Boolean organizer) {
			this.organizer = organizer;
		}
	}

	/**
	 * One reassignment note that records who, what and when as strings; entries keep the order of
	 * the reassignCaseNotes array and are inner instances tied to an Encounters object.
	 */
	public class ReassignCaseNote implements Serializable {

		@SerializedName("providerID")
		@Expose
		private String providerID;
		@SerializedName("note")
		@Expose
		private String note;
		/**
		 * created is raw text, so ordering notes by time needs parsing; the list itself is not
		 * sorted here.
		 */
		@SerializedName("created")
		@Expose
		private String created;

		public String getProviderID() {
			return providerID;
		}

		public void setProviderID(String providerID) {
			this.providerID = providerID;
		}

		public String getNote() {
			return note;
		}

		/**
		 * Replaces the note text without any length or null check.
		 */
		public void setNote(String note) {
			this.note = note;
		}

		public String getCreated() {
			return created;
		}

		public void setCreated(String created) {
			this.created = created;
		}
	}
}
