/*
 * Single-field Gson model; getUsername returns null if the answer has no "username" key, so
 * callers check it before use.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A user name, as the user name lookup and the provider lookup return it.
 */
public class SymptomsloginAPI {

	@SerializedName("username")
	@Expose
	private String username;

	public String getUsername() {
		return username;
	}
}
