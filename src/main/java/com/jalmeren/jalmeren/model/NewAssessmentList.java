/*
 * Write-only request filled through setters and sent by Gson. age and gender are boxed Integers,
 * so an unset one is null and omitted rather than sent as 0.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Request for the assessments that match a set of symptoms.
 */
public class NewAssessmentList {

	@SerializedName("userID")
	@Expose
	private String userID;
	@SerializedName("age")
	@Expose
	private Integer age;
	@SerializedName("gender")
	@Expose
	private Integer gender;
	/**
	 * symptomIDs is written as a JSON array of numbers. An empty list goes out as [], and a null
	 * list is left out.
	 */
	@SerializedName("symptomIDs")
	@Expose
	private List<Integer> symptomIDs;
	@SerializedName("clinicID")
	@Expose
	private String clinicID;

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public void setGender(Integer gender) {
		this.gender = gender;
	}

	public void setSymptomIDs(List<Integer> symptomIDs) {
		this.symptomIDs = symptomIDs;
	}

	public void setClinicID(String clinicID) {
		this.clinicID = clinicID;
	}
}
