/*
 * Parses a provider search reply: a count and a networkHcpList array whose entries Gson fills as
 * NetworkHcpList objects, read back through getters.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Providers found by a ParkSpecalistModel search.
 */
public class SpecalistRespModel {

	/**
	 * Boxed, so it is null when absent. It is kept as sent and not checked against the list size.
	 */
	@SerializedName("count")
	@Expose
	private Integer count;
	@SerializedName("networkHcpList")
	@Expose
	private List<NetworkHcpList> networkHcpList;

	public Integer getCount() {
		return count;
	}

	public List<NetworkHcpList> getNetworkHcpList() {
		return networkHcpList;
	}

	/**
	 * Static nested, so Gson creates entries without an outer object. specialties arrives as one
	 * string, not as a list.
	 */
	public static class NetworkHcpList {

		@SerializedName("npi")
		@Expose
		private String npi;
		@SerializedName("name")
		@Expose
		private String name;
		@SerializedName("specialties")
		@Expose
		private String specialties;
		@SerializedName("imageUrl")
		@Expose
		private String imageUrl;
		@SerializedName("degrees")
		@Expose
		private String degrees;
		@SerializedName("gender")
		@Expose
		private String gender;
		@SerializedName("languagesSpoken")
		@Expose
		private String languagesSpoken;
		/**
		 * Boxed, so a missing serviceType is null. Testing bits needs a null check first, because
		 * (t & 4) != 0 on a null t throws NullPointerException when it unboxes.
		 */
		@SerializedName("serviceType")
		@Expose
		private Integer serviceType;

		public String getNpi() {
			return npi;
		}

		public String getName() {
			return name;
		}

		public String getSpecialties() {
			return specialties;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		/** The services the provider offers (bit flags: 1 online, 2 available now, 4 scheduled visits). */
		public Integer getServiceType() {
			return serviceType;
		}
	}
}
