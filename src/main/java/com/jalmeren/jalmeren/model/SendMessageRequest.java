/*
 * Builds the JSON body for a conversation message. The outer object names the sender, app and
 * conversation, and messages holds one Message per member, each with its own text, URL and key.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Request to post a message to a conversation, one Message entry per member.
 */
public class SendMessageRequest {

	@SerializedName("userID")
	@Expose
	private String userID;
	@SerializedName("appID")
	@Expose
	private Integer appID;
	@SerializedName("conversationID")
	@Expose
	private String conversationID;
	/**
	 * A string. Nothing here checks its format or unit.
	 */
	@SerializedName("displayDuration")
	@Expose
	private String displayDuration;
	@SerializedName("messages")
	@Expose
	private List<Message> messages;

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setAppID(Integer appID) {
		this.appID = appID;
	}

	public void setConversationID(String conversationID) {
		this.conversationID = conversationID;
	}

	public void setDisplayDuration(String displayDuration) {
		this.displayDuration = displayDuration;
	}

	/**
	 * Keeps the list passed in without copying it.
	 */
	public void setMessages(List<Message> messages) {
		this.messages = messages;
	}

	/**
	 * Inner, not static: each Message keeps a hidden reference to its request and is built with
	 * request.new Message(). Gson skips that synthetic reference when writing.
	 */
	public class Message {

		@SerializedName("userID")
		@Expose
		private String userID;
		@SerializedName("message")
		@Expose
		private String message;
		@SerializedName("url")
		@Expose
		private String url;
		/**
		 * Set per entry, so each member's copy of the message can carry a different key.
		 */
		@SerializedName("encryptionKey")
		@Expose
		private String encryptionKey;

		public void setUserID(String userID) {
			this.userID = userID;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setEncryptionKey(String encryptionKey) {
			this.encryptionKey = encryptionKey;
		}
	}
}
