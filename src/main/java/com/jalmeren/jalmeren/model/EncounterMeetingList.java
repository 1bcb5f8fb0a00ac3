/*
 * Models a JSON reply that holds a count and an encounterList array, where each encounter may
 * carry a meeting with its users. Parsing runs from the outer object to EncounterList, then to
 * Meeting, then to User. The nested types are static and Serializable, so each can be stored or
 * passed on its own without carrying an EncounterMeetingList with it; the outer class itself is
 * not Serializable.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EncounterMeetingList {

	/**
	 * count is taken as the payload gives it and is not derived from encounterList, so nothing
	 * here keeps it equal to the list size; for example, a count of 10 can arrive with 5 listed
	 * entries.
	 */
	@SerializedName("count")
	@Expose
	private Integer count;
	@SerializedName("encounterList")
	@Expose
	private List<EncounterList> encounterList;

	public Integer getCount() {
		return count;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller that modifies it changes this
	 * object; it is null when the key is absent.
	 */
	public List<EncounterList> getEncounterList() {
		return encounterList;
	}

	public static class EncounterList implements Serializable {

		/**
		 * Here encounterID is text, unlike the Integer form in Encounters, so an unquoted JSON
		 * number such as 15 is read as the string "15".
		 */
		@SerializedName("encounterID")
		@Expose
		private String encounterID;
		@SerializedName("clinicID")
		@Expose
		private String clinicID;
		@SerializedName("providerID")
		@Expose
		private String providerID;
		@SerializedName("attendingProviderID")
		@Expose
		private String attendingProviderID;
		@SerializedName("oldProviderId")
		@Expose
		private String oldProviderId;
		@SerializedName("rescheduleDiffProvider")
		@Expose
		private Boolean rescheduleDiffProvider;
		@SerializedName("protocolID")
		@Expose
		private Integer protocolID;
		@SerializedName("type")
		@Expose
		private String type;
		@SerializedName("status")
		@Expose
		private Integer status;
		@SerializedName("created")
		@Expose
		private String created;
		@SerializedName("symptoms")
		@Expose
		private String symptoms;
		@SerializedName("interview")
		@Expose
		private String interview;
		@SerializedName("extraData")
		@Expose
		private String extraData;
		@SerializedName("meeting")
		@Expose
		private Meeting meeting;

		public String getEncounterID() {
			return encounterID;
		}

		public String getClinicID() {
			return clinicID;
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

		/**
		 * oldProviderId and rescheduleDiffProvider have setters but no getters, so values written
		 * to them are read only when the object is serialized.
		 */
		public void setOldProviderId(String oldProviderId) {
			this.oldProviderId = oldProviderId;
		}

		public void setRescheduleDiffProvider(Boolean rescheduleDiffProvider) {
			this.rescheduleDiffProvider = rescheduleDiffProvider;
		}

		public Integer getProtocolID() {
			return protocolID;
		}

		public String getType() {
			return type;
		}

		public Integer getStatus() {
			return status;
		}

		public String getCreated() {
			return created;
		}

		public String getSymptoms() {
			return symptoms;
		}

		public String getInterview() {
			return interview;
		}

		public String getExtraData() {
			return extraData;
		}

		public Meeting getMeeting() {
			return meeting;
		}
	}

	public static class Meeting implements Serializable {

		@SerializedName("meetingId")
		@Expose
		private String meetingId;
		@SerializedName("startTime")
		@Expose
		private String startTime;
		/**
		 * onDemand and price are kept as strings, so any numeric or boolean meaning must be parsed
		 * by the caller.
		 */
		@SerializedName("onDemand")
		@Expose
		private String onDemand;
		@SerializedName("price")
		@Expose
		private String price;
		@SerializedName("token")
		@Expose
		private String token;
		@SerializedName("sessionID")
		@Expose
		private String sessionID;
		@SerializedName("users")
		@Expose
		private List<User> users;

		public String getMeetingId() {
			return meetingId;
		}

		public String getStartTime() {
			return startTime;
		}

		public String getOnDemand() {
			return onDemand;
		}

		public String getPrice() {
			return price;
		}

		public String getToken() {
			return token;
		}

		public String getSessionID() {
			return sessionID;
		}

		public List<User> getUsers() {
			return users;
		}
	}

	/**
	 * Holds only the display fields of a meeting participant; all are optional strings that stay
	 * null when missing.
	 */
	public static class User implements Serializable {

		@SerializedName("userName")
		@Expose
		private String userName;
		@SerializedName("firstName")
		@Expose
		private String firstName;
		@SerializedName("lastName")
		@Expose
		private String lastName;
		@SerializedName("imageUrl")
		@Expose
		private String imageUrl;

		public String getUserName() {
			return userName;
		}

		public String getFirstName() {
			return firstName;
		}

		public String getLastName() {
			return lastName;
		}

		public String getImageUrl() {
			return imageUrl;
		}
	}
}
