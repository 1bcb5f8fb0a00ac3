/*
 * Carries a shared medical record's name, description and url; there are only setters, and Gson
 * writes each field under the JSON key its @SerializedName gives.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One shared medical record, sent as part of an assessment answer.
 */
public class MedicalRecordModel {

	@SerializedName("name")
	@Expose
	private String name;
	@SerializedName("description")
	@Expose
	private String description;
	@SerializedName("url")
	@Expose
	private String url;

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
