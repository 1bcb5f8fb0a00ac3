/*
 * Holds one promo code read from JSON. The getters return the parsed values as they are. Every
 * numeric field is boxed, so a key missing from the reply reads as null rather than 0.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * One promo code of a clinic. expirationDate is yyyy-MM-dd; amountType 0 means amount is a
 * percentage of the fee, otherwise a fixed sum.
 */
public class PromoCodes {

	@SerializedName("code")
	@Expose
	private String code;
	/**
	 * A string, not a date: nothing here parses or checks it.
	 */
	@SerializedName("expirationDate")
	@Expose
	private String expirationDate;
	/**
	 * With amountType 0, an amount of 15.0 means 15 percent of the fee. With any other type it is
	 * a fixed 15.0.
	 */
	@SerializedName("amount")
	@Expose
	private Double amount;
	@SerializedName("amountType")
	@Expose
	private Integer amountType;
	@SerializedName("count")
	@Expose
	private Integer count;
	@SerializedName("maxUsageCount")
	@Expose
	private Integer maxUsageCount;
	/**
	 * usageCount and maxUsageCount are both kept as sent. Nothing here compares them.
	 */
	@SerializedName("usageCount")
	@Expose
	private Integer usageCount;

	public String getCode() {
		return code;
	}

	public String getExpirationDate() {
		return expirationDate;
	}

	public Double getAmount() {
		return amount;
	}

	public Integer getAmountType() {
		return amountType;
	}

	public Integer getCount() {
		return count;
	}

	public Integer getMaxUsageCount() {
		return maxUsageCount;
	}

	public Integer getUsageCount() {
		return usageCount;
	}
}
