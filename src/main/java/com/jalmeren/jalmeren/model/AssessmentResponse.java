/*
 * Read-only view of an assessment reply: Gson fills the fields from JSON and callers read them
 * through getters, since there are no setters. The numeric IDs, the node type and the node count
 * are boxed Integers, so each getter returns null rather than 0 when its key is missing. Callers
 * that unbox these values must check for null first.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AssessmentResponse {

	@SerializedName("assessmentID")
	@Expose
	private Integer assessmentID;
	@SerializedName("protocolID")
	@Expose
	private Integer protocolID;
	@SerializedName("nodeID")
	@Expose
	private Integer nodeID;
	@SerializedName("nodeType")
	@Expose
	private Integer nodeType;
	@SerializedName("nodeTitle")
	@Expose
	private String nodeTitle;
	@SerializedName("nodeCount")
	@Expose
	private Integer nodeCount;
	@SerializedName("nodeProperty")
	@Expose
	private String nodeProperty;
	@SerializedName("patient")
	@Expose
	private String patient;

	public Integer getAssessmentID() {
		return assessmentID;
	}

	public Integer getProtocolID() {
		return protocolID;
	}

	public Integer getNodeID() {
		return nodeID;
	}

	public Integer getNodeType() {
		return nodeType;
	}

	public String getNodeTitle() {
		return nodeTitle;
	}

	public Integer getNodeCount() {
		return nodeCount;
	}

	public String getNodeProperty() {
		return nodeProperty;
	}

	public String getPatient() {
		return patient;
	}
}
