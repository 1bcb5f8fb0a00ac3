/*
 * Outgoing Gson body whose callers fill only the fields a given account call needs. With default
 * Gson settings, fields left null are omitted from the JSON.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Login or password request; gghPath names the account call.
 */
public class SympLoginRequestAPI {

	@SerializedName("username")
	@Expose
	private String username;
	@SerializedName("email")
	@Expose
	private String email;
	@SerializedName("password")
	@Expose
	private String password;
	@SerializedName("gghPath")
	@Expose
	private String gghPath;

	/**
	 * username is the only readable field; email, password and gghPath are write-only here.
	 */
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setGghPath(String gghPath) {
		this.gghPath = gghPath;
	}
}
