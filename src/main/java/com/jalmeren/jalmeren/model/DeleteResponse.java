/*
 * Built through setters only and serialized by Gson as a body carrying userID plus protocolID,
 * nodeID and assessmentID. Those are the same three IDs that AssessmentResponse exposes through
 * getters.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeleteResponse {

	@SerializedName("userID")
	@Expose
	private String userID;
	@SerializedName("protocolID")
	@Expose
	private Integer protocolID;
	@SerializedName("nodeID")
	@Expose
	private Integer nodeID;
	@SerializedName("assessmentID")
	@Expose
	private Integer assessmentID;

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setProtocolID(Integer protocolID) {
		this.protocolID = protocolID;
	}

	public void setNodeID(Integer nodeID) {
		this.nodeID = nodeID;
	}

	public void setAssessmentID(Integer assessmentID) {
		this.assessmentID = assessmentID;
	}
}
