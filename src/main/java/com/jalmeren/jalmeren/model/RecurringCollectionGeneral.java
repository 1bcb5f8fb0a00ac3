/*
 * Reads the general schedule settings from JSON through getters only. Every value, including
 * durations, counts and charges, stays a string, and the three enable flags are boxed Booleans.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The general part of a provider's recurring schedule: durations, scheduling limits and
 * visit charges, all as received.
 */
public class RecurringCollectionGeneral {

	/**
	 * Durations arrive as strings. Nothing here parses them or fixes a unit.
	 */
	@SerializedName("callBackDuration")
	@Expose
	private String callBackDuration;
	@SerializedName("videoDuration")
	@Expose
	private String videoDuration;
	@SerializedName("waitingRoomURL")
	@Expose
	private String waitingRoomURL;
	/**
	 * numberOfAdvScheduling and intervalToFirstAppointmentSlot are numbers sent as text. Nothing
	 * here parses or range-checks them.
	 */
	@SerializedName("numberOfAdvScheduling")
	@Expose
	private String numberOfAdvScheduling;
	@SerializedName("intervalToFirstAppointmentSlot")
	@Expose
	private String intervalToFirstAppointmentSlot;
	/**
	 * Each charge pairs a Boolean flag with a string amount. A null flag means the key was absent,
	 * which differs from an explicit false. Test it with Boolean.TRUE.equals rather than by
	 * unboxing, which throws NullPointerException on null.
	 */
	@SerializedName("videoChargeEnabled")
	@Expose
	private Boolean videoChargeEnabled;
	@SerializedName("videoCharge")
	@Expose
	private String videoCharge;
	@SerializedName("callBackEnabled")
	@Expose
	private Boolean callBackEnabled;
	/**
	 * The key is callbackCharge with a lowercase b, unlike callBackEnabled and callBackDuration,
	 * and the JSON must match that spelling exactly.
	 */
	@SerializedName("callbackCharge")
	@Expose
	private String callbackCharge;
	@SerializedName("asyncChargeEnabled")
	@Expose
	private Boolean asyncChargeEnabled;
	@SerializedName("asyncCharge")
	@Expose
	private String asyncCharge;

	public String getCallBackDuration() {
		return callBackDuration;
	}

	public String getVideoDuration() {
		return videoDuration;
	}

	public String getWaitingRoomURL() {
		return waitingRoomURL;
	}

	public String getNumberOfAdvScheduling() {
		return numberOfAdvScheduling;
	}

	public String getIntervalToFirstAppointmentSlot() {
		return intervalToFirstAppointmentSlot;
	}

	public Boolean getVideoChargeEnabled() {
		return videoChargeEnabled;
	}

	public String getVideoCharge() {
		return videoCharge;
	}

	public Boolean getCallBackEnabled() {
		return callBackEnabled;
	}

	public String getCallbackCharge() {
		return callbackCharge;
	}

	public Boolean getAsyncChargeEnabled() {
		return asyncChargeEnabled;
	}

	public String getAsyncCharge() {
		return asyncCharge;
	}
}
