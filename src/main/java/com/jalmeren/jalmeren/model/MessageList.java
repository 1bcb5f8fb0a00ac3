/*
 * Inbox entry that Gson fills and callers only read. Every getter may return null when the reply
 * lacks its key.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One message of the notification inbox. messageTime is in epoch milliseconds; subject and message are
 * the text shown in the list; command is a JSON string that tells what a tap on the message opens.
 */
public class MessageList {

	@SerializedName("id")
	@Expose
	private Integer id;
	/**
	 * messageTime arrives as a String, so it must be parsed with Long.parseLong before use as a
	 * time value. An absent key gives null, and that parse then throws.
	 */
	@SerializedName("messageTime")
	@Expose
	private String messageTime;
	/**
	 * command stays a raw string here. This class never parses it.
	 */
	@SerializedName("command")
	@Expose
	private String command;
	@SerializedName("subject")
	@Expose
	private String subject;
	@SerializedName("message")
	@Expose
	private String message;

	public Integer getId() {
		return id;
	}

	public String getMessageTime() {
		return messageTime;
	}

	public String getCommand() {
		return command;
	}

	public String getSubject() {
		return subject;
	}

	public String getMessage() {
		return message;
	}
}
