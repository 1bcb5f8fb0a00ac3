/*
 * Request body for a meeting, built through setters and written by Gson under each field's
 * @SerializedName key. It bundles who takes part (userID, the users list, clinicID) and payment
 * data (paymentToken, with price as a String). It also holds scheduling data (startTime as a
 * String, duration, slot, onDemand) and call options (type, videoTrack, url). duration is the only
 * field with a getter, so it is the one value code can read back from a built request.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CreateMeeting {

	@SerializedName("userID")
	@Expose
	private String userID;
	@SerializedName("paymentToken")
	@Expose
	private String paymentToken;
	@SerializedName("price")
	@Expose
	private String price;
	@SerializedName("npi")
	@Expose
	private String npi;
	@SerializedName("subject")
	@Expose
	private String subject;
	@SerializedName("duration")
	@Expose
	private Integer duration;
	@SerializedName("slot")
	@Expose
	private Integer slot;
	@SerializedName("type")
	@Expose
	private Integer type;
	@SerializedName("videoTrack")
	@Expose
	private Boolean videoTrack;
	@SerializedName("startTime")
	@Expose
	private String startTime;
	@SerializedName("clinicID")
	@Expose
	private String clinicID;
	/**
	 * setUsers keeps the caller's list itself rather than a copy, so edits to that list before
	 * serialization change what is sent.
	 */
	@SerializedName("users")
	@Expose
	private List<String> users;
	@SerializedName("onDemand")
	@Expose
	private Boolean onDemand;
	@SerializedName("url")
	@Expose
	private String url;

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setPaymentToken(String paymentToken) {
		this.paymentToken = paymentToken;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setNpi(String npi) {
		this.npi = npi;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public Integer getDuration() {
		return duration;
	}

	public void setDuration(Integer duration) {
		this.duration = duration;
	}

	public void setSlot(Integer slot) {
		this.slot = slot;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public void setVideoTrack(Boolean videoTrack) {
		this.videoTrack = videoTrack;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setClinicID(String clinicID) {
		this.clinicID = clinicID;
	}

	public void setUsers(List<String> users) {
		this.users = users;
	}

	public void setOnDemand(Boolean onDemand) {
		this.onDemand = onDemand;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
