/*
 * Builds the JSON body for sign-out: the user ID plus a push token and a VoIP token as separate
 * strings.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Sign-out request; the tokens are removed from the user's push targets.
 */
public class SignOutAPI {

	@SerializedName("userID")
	@Expose
	private String userID;
	@SerializedName("token")
	@Expose
	private String token;
	/**
	 * Either token may be left unset. It is then null and, by Gson's default, not written.
	 */
	@SerializedName("voipToken")
	@Expose
	private String voipToken;

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setVoipToken(String voipToken) {
		this.voipToken = voipToken;
	}
}
