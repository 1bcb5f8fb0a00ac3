/*
 * Maps a JSON reply holding a count and a practiceList array onto Java objects. Gson fills each
 * array entry as a PracticeList, and the getters hand back the parsed values unchanged.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Practice addresses of a provider.
 */
public class PractiseAddressListModel {

	/**
	 * Boxed, so an absent count stays null rather than 0. It is kept as sent and never compared
	 * with the size of practiceList.
	 */
	@SerializedName("count")
	@Expose
	private Integer count;
	@SerializedName("practiceList")
	@Expose
	private List<PracticeList> practiceList;

	public Integer getCount() {
		return count;
	}

	public List<PracticeList> getPracticeList() {
		return practiceList;
	}

	/**
	 * Static nested, so Gson can build entries without an outer instance. Every field is a string,
	 * so zipcode and phone keep leading zeros and formatting as sent.
	 */
	public static class PracticeList {

		@SerializedName("name")
		@Expose
		private String name;

		@SerializedName("address")
		@Expose
		private String address;

		@SerializedName("city")
		@Expose
		private String city;

		@SerializedName("state")
		@Expose
		private String state;

		@SerializedName("zipcode")
		@Expose
		private String zipcode;

		@SerializedName("phone")
		@Expose
		private String phone;

		public String getName() {
			return name;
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

		public String getZipcode() {
			return zipcode;
		}

		public String getPhone() {
			return phone;
		}
	}
}
