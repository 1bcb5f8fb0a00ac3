/*
 * Request body for an assessment update, filled through setters and serialized by Gson under the
 * keys named in @SerializedName. It mixes flow state (flowToken, assessmentId, the current
 * question's id and type, gghPath, itemType) with a name, phone, fax and street-address block.
 * Every field is a nullable reference type, so under Gson's default null handling a caller can
 * fill only the group it needs and the rest is left out of the JSON. There are no getters, so
 * values can be seen only in the serialized output.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AssessmentDocupdateAPI {

	@SerializedName("flowToken")
	@Expose
	private String flowToken;
	@SerializedName("assessmentId")
	@Expose
	private String assessmentId;
	@SerializedName("currentQuestionId")
	@Expose
	private String currentQuestionId;
	/**
	 * This is an Integer while currentQuestionId is a String; each setter stores its value exactly
	 * as given.
	 */
	@SerializedName("currentQuestionType")
	@Expose
	private Integer currentQuestionType;
	@SerializedName("gghPath")
	@Expose
	private String gghPath;
	@SerializedName("itemType")
	@Expose
	private Integer itemType;
	@SerializedName("type")
	@Expose
	private String type;
	@SerializedName("token")
	@Expose
	private String token;
	@SerializedName("name")
	@Expose
	private String name;
	@SerializedName("phone")
	@Expose
	private String phone;
	@SerializedName("fax")
	@Expose
	private String fax;
	@SerializedName("street1")
	@Expose
	private String street1;
	@SerializedName("city")
	@Expose
	private String city;
	@SerializedName("state")
	@Expose
	private String state;
	@SerializedName("zip")
	@Expose
	private String zip;

	public void setFlowToken(String flowToken) {
		this.flowToken = flowToken;
	}

	public void setAssessmentId(String assessmentId) {
		this.assessmentId = assessmentId;
	}

	public void setCurrentQuestionId(String currentQuestionId) {
		this.currentQuestionId = currentQuestionId;
	}

	public void setCurrentQuestionType(Integer currentQuestionType) {
		this.currentQuestionType = currentQuestionType;
	}

	public void setGghPath(String gghPath) {
		this.gghPath = gghPath;
	}

	public void setItemType(Integer itemType) {
		this.itemType = itemType;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public void setStreet1(String street1) {
		this.street1 = street1;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}
}
