/*
 * Request body naming the creating user and the participant IDs. setUsers stores the caller's list
 * reference, so later changes to that list show up in the serialized output.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CreateConcersationRequestAPI {

	@SerializedName("userID")
	@Expose
	private String userID;
	@SerializedName("users")
	@Expose
	private List<String> users;

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setUsers(List<String> users) {
		this.users = users;
	}
}
