/*
 * Request body for a call message: the sender's userID, an Integer messageType, the recipients in
 * userList, and free-form param, message and subject strings. It has setters only, and the list is
 * stored by reference. Unset fields stay null and are skipped by Gson's default serialization.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CreateVideoCall {

	@SerializedName("userID")
	@Expose
	private String userID;
	@SerializedName("messageType")
	@Expose
	private Integer messageType;
	@SerializedName("userList")
	@Expose
	private List<String> userList;
	@SerializedName("param")
	@Expose
	private String param;
	@SerializedName("message")
	@Expose
	private String message;
	@SerializedName("subject")
	@Expose
	private String subject;

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setMessageType(Integer messageType) {
		this.messageType = messageType;
	}

	public void setUserList(List<String> userList) {
		this.userList = userList;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
}
