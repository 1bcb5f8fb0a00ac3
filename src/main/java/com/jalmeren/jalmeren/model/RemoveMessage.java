/*
 * Two string setters fill the user and the conversation. A field left unset is null and is left
 * out of default Gson output.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request to clear the new-message flag of a conversation.
 */
public class RemoveMessage {

	@SerializedName("userID")
	@Expose
	private String userID;
	@SerializedName("conversationID")
	@Expose
	private String conversationID;

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setConversationID(String conversationID) {
		this.conversationID = conversationID;
	}
}
