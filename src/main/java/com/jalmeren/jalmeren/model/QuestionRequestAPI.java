/*
 * Builds the JSON body that asks for the next assessment question. It has setters only, so a
 * caller fills the fields a request needs, and Gson writes them out under the keys shown.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request for the next question of an assessment.
 */
public class QuestionRequestAPI {

	/**
	 * type and the ID fields are plain strings, so numeric IDs must be turned into text before
	 * they are set.
	 */
	@SerializedName("type")
	@Expose
	private String type;
	@SerializedName("currentQuestionId")
	@Expose
	private String currentQuestionId;
	@SerializedName("assessmentId")
	@Expose
	private String assessmentId;
	@SerializedName("token")
	@Expose
	private String token;
	@SerializedName("itemType")
	@Expose
	private Integer itemType;
	/**
	 * itemType and currentQuestionType are boxed. One left unset is null and is dropped from
	 * default Gson output instead of being sent as 0.
	 */
	@SerializedName("currentQuestionType")
	@Expose
	private Integer currentQuestionType;
	/**
	 * flowToken and token are separate keys. Setting one never fills the other.
	 */
	@SerializedName("flowToken")
	@Expose
	private String flowToken;
	@SerializedName("gghPath")
	@Expose
	private String gghPath;

	public void setType(String type) {
		this.type = type;
	}

	public void setCurrentQuestionId(String currentQuestionId) {
		this.currentQuestionId = currentQuestionId;
	}

	public void setAssessmentId(String assessmentId) {
		this.assessmentId = assessmentId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setItemType(Integer itemType) {
		this.itemType = itemType;
	}

	public void setCurrentQuestionType(Integer currentQuestionType) {
		this.currentQuestionType = currentQuestionType;
	}

	public void setFlowToken(String flowToken) {
		this.flowToken = flowToken;
	}

	public void setGghPath(String gghPath) {
		this.gghPath = gghPath;
	}
}
