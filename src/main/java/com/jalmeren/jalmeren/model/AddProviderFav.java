/*
 * Write-only Gson request body describing a user's favourite provider: its type, npi and contact
 * details, the userProviderID, and whether lab data syncs. Setters are independent and none checks
 * its value, so a caller fills only the fields the request needs and the rest stay null.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddProviderFav {

	@SerializedName("userID")
	@Expose
	private String userID;
	@SerializedName("providerType")
	@Expose
	private String providerType;
	/**
	 * Boxed so that leaving it unset sends no value at all instead of false, under Gson's default
	 * of skipping nulls.
	 */
	@SerializedName("syncLabData")
	@Expose
	private Boolean syncLabData;
	@SerializedName("npi")
	@Expose
	private String npi;
	@SerializedName("userProviderID")
	@Expose
	private String userProviderID;
	@SerializedName("address")
	@Expose
	private String address;
	@SerializedName("city")
	@Expose
	private String city;
	@SerializedName("fax")
	@Expose
	private String fax;
	@SerializedName("name")
	@Expose
	private String name;
	@SerializedName("phone")
	@Expose
	private String phone;
	@SerializedName("state")
	@Expose
	private String state;
	/**
	 * Serialised as zipCode, unlike the zip key that DeliveryService.Pharmacy reads.
	 */
	@SerializedName("zipCode")
	@Expose
	private String zipCode;

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setProviderType(String providerType) {
		this.providerType = providerType;
	}

	public void setSyncLabData(Boolean syncLabData) {
		this.syncLabData = syncLabData;
	}

	public void setNpi(String npi) {
		this.npi = npi;
	}

	public void setUserProviderID(String userProviderID) {
		this.userProviderID = userProviderID;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}
}
