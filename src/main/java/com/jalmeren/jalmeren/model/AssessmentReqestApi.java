/*
 * Request body with a single "userID" string, set through setUserID and written by Gson.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AssessmentReqestApi {

	@SerializedName("userID")
	@Expose
	private String userID;

	public void setUserID(String userID) {
		this.userID = userID;
	}
}
