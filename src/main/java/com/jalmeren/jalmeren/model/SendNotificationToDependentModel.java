/*
 * Builds the JSON body for a notification to several users at once. It carries the sender and
 * clinic, the target user IDs, a subject, message text and extra content, a numeric type, a
 * command string and a URL.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Notification to send to a list of users.
 */
public class SendNotificationToDependentModel {

	@SerializedName("userID")
	@Expose
	private String userID;
	@SerializedName("clinicID")
	@Expose
	private String clinicID;
	/**
	 * Target user IDs as strings. The list passed in is stored as is, not copied.
	 */
	@SerializedName("users")
	@Expose
	private List<String> users;
	@SerializedName("subject")
	@Expose
	private String subject;
	/**
	 * message and messageContent are separate keys, so both can be sent with different text.
	 */
	@SerializedName("message")
	@Expose
	private String message;
	@SerializedName("messageContent")
	@Expose
	private String messageContent;
	/**
	 * Boxed, so an unset type is null and is omitted from default Gson output rather than sent as
	 * 0.
	 */
	@SerializedName("messageType")
	@Expose
	private Integer messageType;
	@SerializedName("command")
	@Expose
	private String command;
	@SerializedName("url")
	@Expose
	private String url;

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setClinicID(String clinicID) {
		this.clinicID = clinicID;
	}

	public void setUsers(List<String> users) {
		this.users = users;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public void setMessageType(Integer messageType) {
		this.messageType = messageType;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
