/*
 * One conversation parsed from JSON, holding its ID and the list of User objects taking part.
 * Because it is marked Serializable, Java serialization of it also needs each User in the list to
 * be serializable.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ConversationList implements Serializable {

	@SerializedName("conversationID")
	@Expose
	private String conversationID;
	@SerializedName("users")
	@Expose
	private List<User> users;

	public String getConversationID() {
		return conversationID;
	}

	public List<User> getUsers() {
		return users;
	}
}
