/*
 * Answer to a join-meeting call. Gson fills the video token and session id, and both getters
 * return null when the reply lacks them.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Joinmeetingresponse {

	@SerializedName("token")
	@Expose
	private String token;
	@SerializedName("sessionID")
	@Expose
	private String sessionID;

	public String getToken() {
		return token;
	}

	public String getSessionID() {
		return sessionID;
	}
}
