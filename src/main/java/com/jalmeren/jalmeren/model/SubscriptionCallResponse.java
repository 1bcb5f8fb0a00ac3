/*
 * Read-only Gson model of the plan returned for a subscription call. Every field comes from the
 * JSON key of the same name, and since there are no setters, values only arrive through
 * deserialization.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The plan a SubscriptionCall subscribed to, with the amounts charged.
 */
public class SubscriptionCallResponse {

	@SerializedName("id")
	@Expose
	private Integer id;
	@SerializedName("name")
	@Expose
	private String name;
	/**
	 * Money values arrive as text, so callers must parse amount, totalCharged and percentDiscount
	 * before doing any arithmetic.
	 */
	@SerializedName("amount")
	@Expose
	private String amount;
	@SerializedName("totalCharged")
	@Expose
	private String totalCharged;
	@SerializedName("percentDiscount")
	@Expose
	private String percentDiscount;
	@SerializedName("interval")
	@Expose
	private String interval;
	@SerializedName("maxEncouters")
	@Expose
	private Integer maxEncouters;

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAmount() {
		return amount;
	}

	public String getTotalCharged() {
		return totalCharged;
	}

	public String getPercentDiscount() {
		return percentDiscount;
	}

	public String getInterval() {
		return interval;
	}

	public Integer getMaxEncouters() {
		return maxEncouters;
	}
}
