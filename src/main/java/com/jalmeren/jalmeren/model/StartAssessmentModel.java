/*
 * Builds the JSON body for an assessment step, and the caller fills only the fields that step
 * needs. Every field is boxed or a string, so anything left unset is null and is omitted from
 * default Gson output. This lets one class serve both starting and answering without sending
 * placeholder zeros.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request to start an assessment or to answer its current node.
 */
public class StartAssessmentModel {

	@SerializedName("userID")
	@Expose
	private String userID;
	@SerializedName("clinicID")
	@Expose
	private String clinicID;
	/**
	 * languageID, protocolID and assessmentID are Integers while userID and clinicID are strings,
	 * so callers must convert IDs to the right type before setting them.
	 */
	@SerializedName("languageID")
	@Expose
	private Integer languageID;
	@SerializedName("protocolID")
	@Expose
	private Integer protocolID;
	@SerializedName("protocolName")
	@Expose
	private String protocolName;
	@SerializedName("assessmentID")
	@Expose
	private Integer assessmentID;
	/**
	 * assessmentInfo and nodeProperty are sent as plain strings. Any structured data put here is
	 * written as a quoted string, not as nested JSON.
	 */
	@SerializedName("assessmentInfo")
	@Expose
	private String assessmentInfo;
	@SerializedName("nodeID")
	@Expose
	private Integer nodeID;
	/**
	 * nodeType is a number and nodeTitle is text. Nothing here checks that they match the node
	 * named by nodeID.
	 */
	@SerializedName("nodeType")
	@Expose
	private Integer nodeType;
	@SerializedName("nodeTitle")
	@Expose
	private String nodeTitle;
	@SerializedName("nodeProperty")
	@Expose
	private String nodeProperty;

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setClinicID(String clinicID) {
		this.clinicID = clinicID;
	}

	public void setLanguageID(Integer languageID) {
		this.languageID = languageID;
	}

	public void setProtocolID(Integer protocolID) {
		this.protocolID = protocolID;
	}

	public void setProtocolName(String protocolName) {
		this.protocolName = protocolName;
	}

	public void setAssessmentID(Integer assessmentID) {
		this.assessmentID = assessmentID;
	}

	public void setAssessmentInfo(String assessmentInfo) {
		this.assessmentInfo = assessmentInfo;
	}

	public void setNodeID(Integer nodeID) {
		this.nodeID = nodeID;
	}

	public void setNodeType(Integer nodeType) {
		this.nodeType = nodeType;
	}

	public void setNodeTitle(String nodeTitle) {
		this.nodeTitle = nodeTitle;
	}

	public void setNodeProperty(String nodeProperty) {
		this.nodeProperty = nodeProperty;
	}
}
