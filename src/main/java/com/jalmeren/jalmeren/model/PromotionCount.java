/*
 * Reads a single count from a JSON reply. The value is boxed, so a missing count comes back as
 * null, not 0.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * How often the user has redeemed a promo code.
 */
public class PromotionCount {

	@SerializedName("count")
	@Expose
	private Integer count;

	public Integer getCount() {
		return count;
	}
}
