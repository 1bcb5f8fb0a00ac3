/*
 * Read-only Gson model of a conversation member. It is Serializable and holds only Strings, so the
 * whole object can be passed in an Intent extra.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A member of a conversation.
 */
public class User implements Serializable {

	@SerializedName("userID")
	@Expose
	private String userID;
	@SerializedName("email")
	@Expose
	private String email;
	@SerializedName("imageURL")
	@Expose
	private String imageURL;

	public String getUserID() {
		return userID;
	}

	public String getEmail() {
		return email;
	}

	public String getImageURL() {
		return imageURL;
	}
}
