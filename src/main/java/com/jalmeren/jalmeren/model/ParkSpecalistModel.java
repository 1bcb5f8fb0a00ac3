/*
 * Write-only search request filled by setters and serialized by Gson. Most criteria are Strings,
 * including numeric ones such as distance, pageNumber, latitude and longitude, so the caller
 * formats them; for example, String.valueOf(2) gives "2". A null String is left out of the JSON by
 * default, so only the filters the caller sets are sent.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Search request for the providers of a network, by specialty, place and name.
 */
public class ParkSpecalistModel {

	@SerializedName("protocolID")
	@Expose
	private String protocolID;
	@SerializedName("categoryID")
	@Expose
	private String categoryID;
	@SerializedName("distance")
	@Expose
	private String distance;
	@SerializedName("city")
	@Expose
	private String city;
	@SerializedName("taxonomyCode")
	@Expose
	private String taxonomyCode;
	@SerializedName("name")
	@Expose
	private String name;
	@SerializedName("pageNumber")
	@Expose
	private String pageNumber;
	@SerializedName("sortBy")
	@Expose
	private String sortBy;
	@SerializedName("state")
	@Expose
	private String state;
	@SerializedName("longitude")
	@Expose
	private String longitude;
	@SerializedName("latitude")
	@Expose
	private String latitude;
	@SerializedName("zipcode")
	@Expose
	private String zipcode;
	/**
	 * random is a primitive boolean, so it is always sent, as false when never set.
	 */
	@SerializedName("random")
	@Expose
	private boolean random;
	@SerializedName("networkId")
	@Expose
	private String networkId;
	/**
	 * specialties and practiceStates are single Strings. Joining several values into one is left
	 * to the caller.
	 */
	@SerializedName("specialties")
	@Expose
	private String specialties;
	/**
	 * itemsCount and practiceType are primitive ints and always sent, as 0 when never set. The
	 * server therefore sees 0, not a missing key.
	 */
	@SerializedName("itemsCount")
	@Expose
	private int itemsCount;
	@SerializedName("practiceStates")
	@Expose
	private String practiceStates;
	@SerializedName("practiceType")
	@Expose
	private int practiceType;

	public void setProtocolID(String protocolID) {
		this.protocolID = protocolID;
	}

	public void setCategoryID(String categoryID) {
		this.categoryID = categoryID;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setTaxonomyCode(String taxonomyCode) {
		this.taxonomyCode = taxonomyCode;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPageNumber(String pageNumber) {
		this.pageNumber = pageNumber;
	}

	public void setSortBy(String sortBy) {
		this.sortBy = sortBy;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public void setRandom(boolean random) {
		this.random = random;
	}

	public void setNetworkId(String networkId) {
		this.networkId = networkId;
	}

	public void setSpecialties(String specialties) {
		this.specialties = specialties;
	}

	public void setItemsCount(int itemsCount) {
		this.itemsCount = itemsCount;
	}

	public void setPracticeStates(String practiceStates) {
		this.practiceStates = practiceStates;
	}

	public void setPracticeType(int practiceType) {
		this.practiceType = practiceType;
	}
}
