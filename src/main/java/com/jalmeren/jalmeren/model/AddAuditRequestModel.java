/*
 * Write-only Gson body for recording an audit entry: a caller sets the fields it needs and the
 * object is serialised under their JSON names. Fields never set stay null, which Gson leaves out
 * of the JSON unless it is configured to serialise nulls.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddAuditRequestModel {

	@SerializedName("clinicID")
	@Expose
	private String clinicID;
	/**
	 * Boxed integers, unlike int, let an unset oemId, action or auditType stay null instead of
	 * being sent as 0.
	 */
	@SerializedName("oemId")
	@Expose
	private Integer oemId;
	@SerializedName("action")
	@Expose
	private Integer action;
	@SerializedName("actionParam")
	@Expose
	private String actionParam;
	@SerializedName("auditType")
	@Expose
	private Integer auditType;
	@SerializedName("description")
	@Expose
	private String description;
	@SerializedName("name")
	@Expose
	private String name;
	@SerializedName("subjectID")
	@Expose
	private String subjectID;
	@SerializedName("userID")
	@Expose
	private String userID;

	public void setClinicID(String clinicID) {
		this.clinicID = clinicID;
	}

	public void setOemId(Integer oemId) {
		this.oemId = oemId;
	}

	public void setAction(Integer action) {
		this.action = action;
	}

	public void setActionParam(String actionParam) {
		this.actionParam = actionParam;
	}

	public void setAuditType(Integer auditType) {
		this.auditType = auditType;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSubjectID(String subjectID) {
		this.subjectID = subjectID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}
}
