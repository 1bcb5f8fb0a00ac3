/*
 * Builds the JSON body for an outgoing email: the sender user, subject, display name, body text
 * and a list of recipient addresses, all set by the caller.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Request to send an email to the listed addresses.
 */
public class Requestforemail {

	@SerializedName("userID")
	@Expose
	private String userID;
	@SerializedName("subject")
	@Expose
	private String subject;
	@SerializedName("fromDisplayName")
	@Expose
	private String fromDisplayName;
	@SerializedName("body")
	@Expose
	private String body;
	/**
	 * Stores the caller's list itself, not a copy, so changes made to it before serialization are
	 * sent. An empty list is written as [], and a null one is left out.
	 */
	@SerializedName("emailList")
	@Expose
	private List<String> emailList;

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setFromDisplayName(String fromDisplayName) {
		this.fromDisplayName = fromDisplayName;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setEmailList(List<String> emailList) {
		this.emailList = emailList;
	}
}
