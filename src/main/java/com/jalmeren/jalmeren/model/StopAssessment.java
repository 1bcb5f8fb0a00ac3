/*
 * Builds the JSON body that ends an assessment, naming the assessment by ID and the user.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request to mark an assessment as completed.
 */
public class StopAssessment {

	@SerializedName("assessmentID")
	@Expose
	private Integer assessmentID;
	@SerializedName("userID")
	@Expose
	private String userID;
	/**
	 * A string, not a boolean, so the JSON carries whatever text the caller sets. It is null if
	 * never set, and is then omitted.
	 */
	@SerializedName("assessmentCompleted")
	@Expose
	private String assessmentCompleted;

	public void setAssessmentID(Integer assessmentID) {
		this.assessmentID = assessmentID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setAssessmentCompleted(String assessmentCompleted) {
		this.assessmentCompleted = assessmentCompleted;
	}
}
