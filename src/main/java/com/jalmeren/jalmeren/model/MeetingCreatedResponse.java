/*
 * Gson fills every field from the reply, and each getter returns null when its key is missing.
 * token and sessionID belong to the video session, paymentToken and price cover charging, and
 * users lists each participant's name and image url.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer to a meeting creation: the video session and the users taking part.
 */
public class MeetingCreatedResponse {

	@SerializedName("meetingId")
	@Expose
	private Integer meetingId;
	@SerializedName("sessionID")
	@Expose
	private String sessionID;
	@SerializedName("token")
	@Expose
	private String token;
	@SerializedName("paymentToken")
	@Expose
	private String paymentToken;
	/**
	 * price is a String, so it must be parsed, for example with Double.parseDouble, before any
	 * arithmetic. That call throws on null or on text that is not a number.
	 */
	@SerializedName("price")
	@Expose
	private String price;
	@SerializedName("users")
	@Expose
	private List<User> users;

	public Integer getMeetingId() {
		return meetingId;
	}

	public String getSessionID() {
		return sessionID;
	}

	public String getToken() {
		return token;
	}

	public String getPaymentToken() {
		return paymentToken;
	}

	public String getPrice() {
		return price;
	}

	public List<User> getUsers() {
		return users;
	}

	public static class User {

		@SerializedName("firstName")
		@Expose
		private String firstName;
		@SerializedName("lastName")
		@Expose
		private String lastName;
		@SerializedName("imageUrl")
		@Expose
		private String imageUrl;

		public String getFirstName() {
			return firstName;
		}

		public String getLastName() {
			return lastName;
		}

		public String getImageUrl() {
			return imageUrl;
		}
	}
}
