/*
 * Parses a JSON object whose "locations" array becomes a list of Location entries. Each entry
 * holds display strings for name, address, city, state, zip, phone, hours and lat, and
 * getLocations returns null when the key is missing.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClinicResponse {

	@SerializedName("locations")
	@Expose
	private List<Location> locations;

	public List<Location> getLocations() {
		return locations;
	}

	/**
	 * Non-static inner class: code that creates one with new needs an enclosing ClinicResponse,
	 * written outer.new Location(). Every field has both a getter and a setter, so entries can be
	 * edited after parsing.
	 */
	public class Location {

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
		@SerializedName("zip")
		@Expose
		private String zip;
		@SerializedName("phone")
		@Expose
		private String phone;
		@SerializedName("hours")
		@Expose
		private String hours;
		/**
		 * Kept as a String, unlike the double lat in DeliveryTask.TaskLocation, so callers must
		 * parse it before any arithmetic.
		 */
		@SerializedName("lat")
		@Expose
		private String lat;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}

		public String getZip() {
			return zip;
		}

		public void setZip(String zip) {
			this.zip = zip;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getHours() {
			return hours;
		}

		public void setHours(String hours) {
			this.hours = hours;
		}

		public String getLat() {
			return lat;
		}

		public void setLat(String lat) {
			this.lat = lat;
		}
	}
}
