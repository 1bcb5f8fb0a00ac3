/*
 * Description of a pharmacy that Gson parses and callers only read. It holds name, desc, phone and
 * fax numbers and a postal address split into address, city, state and zip, all as Strings, plus a
 * bypassChoice code. Any field missing from the JSON is null, so a display built from these
 * getters must handle null parts.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The clinic's online pharmacy, read from the clinic setting onlinePharmacyInformation.
 */
public class OnlinePharmacy {

	@SerializedName("name")
	@Expose
	private String name;
	@SerializedName("desc")
	@Expose
	private String desc;
	@SerializedName("phone")
	@Expose
	private String phone;
	@SerializedName("fax")
	@Expose
	private String fax;
	@SerializedName("address")
	@Expose
	private String address;
	@SerializedName("city")
	@Expose
	private String city;
	@SerializedName("state")
	@Expose
	private String state;
	@SerializedName("zip")
	@Expose
	private String zip;
	/**
	 * bypassChoice is a boxed Integer. It is null when absent, and unboxing it into an int then
	 * throws NullPointerException.
	 */
	@SerializedName("bypassChoice")
	@Expose
	private Integer bypassChoice;

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public String getPhone() {
		return phone;
	}

	public String getFax() {
		return fax;
	}

	public String getAddress() {
		return address;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getZip() {
		return zip;
	}

	public Integer getBypassChoice() {
		return bypassChoice;
	}
}
