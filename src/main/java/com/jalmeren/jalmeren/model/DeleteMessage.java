/*
 * Request body pairing a message ID with a user ID. Here messageID is a String, unlike the Integer
 * messageID in Chatmessage, and it is the only field that can be read back.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeleteMessage {

	@SerializedName("messageID")
	@Expose
	private String messageID;
	@SerializedName("userID")
	@Expose
	private String userID;

	public String getMessageID() {
		return messageID;
	}

	public void setMessageID(String messageID) {
		this.messageID = messageID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}
}
