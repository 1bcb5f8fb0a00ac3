/*
 * Parses a JSON object whose "list" array becomes Lists entries, one per person, each with token,
 * username, email, names, dob, gender, imageUrl, cell, extraData and an authorized flag. Both
 * classes are Serializable. Lists is a non-static inner class, so Java serialization of one entry
 * also writes its enclosing DependentenList.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DependentenList implements Serializable {

	@SerializedName("list")
	@Expose
	private List<Lists> list;

	public List<Lists> getList() {
		return list;
	}

	public class Lists implements Serializable {

		@SerializedName("token")
		@Expose
		private String token;
		@SerializedName("username")
		@Expose
		private String username;
		@SerializedName("email")
		@Expose
		private String email;
		@SerializedName("firstName")
		@Expose
		private String firstName;
		@SerializedName("lastName")
		@Expose
		private String lastName;
		@SerializedName("dob")
		@Expose
		private String dob;
		/**
		 * gender is a String here, while DeliveryTask.TaskDetails uses an Integer.
		 */
		@SerializedName("gender")
		@Expose
		private String gender;
		@SerializedName("imageUrl")
		@Expose
		private String imageUrl;
		@SerializedName("cell")
		@Expose
		private String cell;
		@SerializedName("extraData")
		@Expose
		private String extraData;
		/**
		 * Primitive boolean, so a missing "authorized" key reads as false and isAuthorized never
		 * returns null, unlike the boxed Boolean sent by AuthorizeRequest.
		 */
		@SerializedName("authorized")
		@Expose
		private boolean authorized;

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public String getFirstName() {
			return firstName;
		}

		public void setFirstName(String firstName) {
			this.firstName = firstName;
		}

		public String getLastName() {
			return lastName;
		}

		public void setLastName(String lastName) {
			this.lastName = lastName;
		}

		public String getDob() {
			return dob;
		}

		public void setDob(String dob) {
			this.dob = dob;
		}

		public String getGender() {
			return gender;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		/**
		 * cell has a setter but no getter, so a value parsed or set here can be reached only
		 * through serialization.
		 */
		public void setCell(String cell) {
			this.cell = cell;
		}

		public String getExtraData() {
			return extraData;
		}

		public void setExtraData(String extraData) {
			this.extraData = extraData;
		}

		public boolean isAuthorized() {
			return authorized;
		}
	}
}
