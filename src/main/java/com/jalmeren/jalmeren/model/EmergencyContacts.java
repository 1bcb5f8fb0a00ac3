/*
 * Wraps a static nested profile that pairs a name with a phone, each mapped to a JSON key; because
 * it is static, it is created without any EmergencyContacts instance.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EmergencyContacts {

	public static class EmergencyContactsProfile {

		@SerializedName("name")
		@Expose
		private String name;
		@SerializedName("phone")
		@Expose
		private String phone;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}
	}
}
