/*
 * Write-only Gson request body naming a dependant by userID and username, with an authorized flag
 * and a token; unset fields stay null.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddDependant {

	@SerializedName("userID")
	@Expose
	private String userID;
	@SerializedName("username")
	@Expose
	private String username;
	/**
	 * Boxed Boolean, so an unset flag stays null rather than false.
	 */
	@SerializedName("authorized")
	@Expose
	private Boolean authorized;
	@SerializedName("token")
	@Expose
	private String token;

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setAuthorized(Boolean authorized) {
		this.authorized = authorized;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
