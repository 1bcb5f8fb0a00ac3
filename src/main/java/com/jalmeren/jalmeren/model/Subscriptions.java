/*
 * Gson model of one clinic plan, listed inside SubscriptionsModel. The id, name and
 * percentDiscount can be set; the limits, interval and active flag are read-only.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One subscription plan of a clinic.
 */
public class Subscriptions {

	@SerializedName("id")
	@Expose
	private Integer id;
	@SerializedName("name")
	@Expose
	private String name;
	@SerializedName("percentDiscount")
	@Expose
	private String percentDiscount;
	/**
	 * Integer rather than int, so an absent limit reads as null and callers must check it before
	 * unboxing.
	 */
	@SerializedName("maxUsers")
	@Expose
	private Integer maxUsers;
	@SerializedName("maxEncouters")
	@Expose
	private Integer maxEncouters;
	@SerializedName("interval")
	@Expose
	private String interval;
	/**
	 * Primitive boolean, so a plan whose JSON lacks the key reads as inactive (false).
	 */
	@SerializedName("active")
	@Expose
	private boolean active;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPercentDiscount() {
		return percentDiscount;
	}

	public void setPercentDiscount(String percentDiscount) {
		this.percentDiscount = percentDiscount;
	}

	public Integer getMaxUsers() {
		return maxUsers;
	}

	public Integer getMaxEncouters() {
		return maxEncouters;
	}

	public String getInterval() {
		return interval;
	}

	public boolean isActive() {
		return active;
	}
}
