/*
 * Wrapper for the JSON object whose "list" key holds the plans; getList returns null when the key
 * is absent.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Subscription plans of a clinic.
 */
public class SubscriptionsModel {

	@SerializedName("list")
	@Expose
	private List<Subscriptions> list;

	public List<Subscriptions> getList() {
		return list;
	}
}
