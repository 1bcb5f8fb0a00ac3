/*
 * Request body for creating a customer, carrying email, customerID, description, oemID, token, the
 * user and clinic IDs and username. It has setters only and no validation, so each field goes into
 * the JSON exactly as set. Under Gson's default handling, a field that is never set stays null and
 * is omitted rather than sent empty.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateCustomerModel {

	@SerializedName("email")
	@Expose
	private String email;
	@SerializedName("customerID")
	@Expose
	private String customerID;
	@SerializedName("description")
	@Expose
	private String description;
	@SerializedName("oemID")
	@Expose
	private Integer oemID;
	@SerializedName("token")
	@Expose
	private String token;
	@SerializedName("userID")
	@Expose
	private String userID;
	@SerializedName("clinicID")
	@Expose
	private String clinicID;
	@SerializedName("username")
	@Expose
	private String username;

	public void setEmail(String email) {
		this.email = email;
	}

	public void setCustomerID(String customerID) {
		this.customerID = customerID;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setOemID(Integer oemID) {
		this.oemID = oemID;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setClinicID(String clinicID) {
		this.clinicID = clinicID;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
