/*
 * Collects email, password and appVersion through setters so Gson can write them out as a JSON
 * object; with no getters, the values leave only through serialization.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EmailSignUp {

	@SerializedName("email")
	@Expose
	private String email;
	@SerializedName("password")
	@Expose
	private String password;
	@SerializedName("appVersion")
	@Expose
	private String appVersion;

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
}
