/*
 * Write-only request body pairing a promotion code with a user id. Gson sends each value under its
 * key and leaves out a field that was never set.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IncrementPromotionCount {

	@SerializedName("code")
	@Expose
	private String code;
	@SerializedName("userID")
	@Expose
	private String userID;

	public void setCode(String code) {
		this.code = code;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}
}
