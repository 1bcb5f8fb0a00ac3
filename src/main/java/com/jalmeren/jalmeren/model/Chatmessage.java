package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One chat message, used as Gson's target when a ChatmessageResponse is parsed and also as an
 * object the caller can edit. messageID and messageTime have getters only, while email, message,
 * url and showingTime can also be replaced. Code can therefore adjust those four fields after
 * parsing without changing the parsed ID and time.
 */
public class Chatmessage {

	@SerializedName("messageID")
	@Expose
	private Integer messageID;
	@SerializedName("email")
	@Expose
	private String email;
	@SerializedName("message")
	@Expose
	private String message;
	@SerializedName("url")
	@Expose
	private String url;
	@SerializedName("messageTime")
	@Expose
	private String messageTime;
	@SerializedName("showingTime")
	@Expose
	private String showingTime;

	public Integer getMessageID() {
		return messageID;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMessageTime() {
		return messageTime;
	}

	public String getShowingTime() {
		return showingTime;
	}

	public void setShowingTime(String showingTime) {
		this.showingTime = showingTime;
	}
}
