/*
 * Request body with a user ID and a list of encounter ID strings. An empty list is sent as an
 * empty JSON array, while a list that is never set is left out.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeleteEncounterModel {

	@SerializedName("userID")
	@Expose
	private String userID;
	@SerializedName("encounters")
	@Expose
	private List<String> encounters;

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setEncounters(List<String> encounters) {
		this.encounters = encounters;
	}
}
