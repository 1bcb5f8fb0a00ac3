/*
 * Groups every profile key as a Gson-mapped field so the whole profile can be written out as one
 * JSON object. Fields other than extraData have no setters or getters, so only reflective mapping
 * fills or reads them. Under Gson's default settings, boxed fields left null are left out of the
 * output. The primitive updateDirectEmail is always written.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A user profile as profileUpdate sends it: the fields of UserProfileAPI, filled by a Gson
 * copy of one, with extraData as a JSON object rather than a string.
 */
public class Profile {

	@SerializedName("userID")
	@Expose
	private String userID;
	@SerializedName("userName")
	@Expose
	private String userName;
	@SerializedName("email")
	@Expose
	private String email;
	@SerializedName("profileEmail")
	@Expose
	private String profileEmail;
	@SerializedName("firstName")
	@Expose
	private String firstName;
	@SerializedName("lastName")
	@Expose
	private String lastName;
	@SerializedName("screenName")
	@Expose
	private String screenName;
	@SerializedName("gender")
	@Expose
	private String gender;
	/**
	 * An Integer, not a boolean, because the JSON carries a number here. It is null when the key
	 * is absent.
	 */
	@SerializedName("pregnant")
	@Expose
	private Integer pregnant;
	@SerializedName("birthdate")
	@Expose
	private String birthdate;
	/**
	 * The JSON key is stringDob while the field is dob, so incoming JSON must use stringDob. A key
	 * named dob is ignored.
	 */
	@SerializedName("stringDob")
	@Expose
	private String dob;
	@SerializedName("bloodType")
	@Expose
	private String bloodType;
	@SerializedName("height")
	@Expose
	private String height;
	@SerializedName("weight")
	@Expose
	private String weight;
	@SerializedName("measurementSystem")
	@Expose
	private String measurementSystem;
	@SerializedName("ethnicity")
	@Expose
	private String ethnicity;
	@SerializedName("passport")
	@Expose
	private String passport;
	@SerializedName("address")
	@Expose
	private String address;
	@SerializedName("city")
	@Expose
	private String city;
	@SerializedName("state")
	@Expose
	private String state;
	@SerializedName("zipCode")
	@Expose
	private String zipCode;
	@SerializedName("country")
	@Expose
	private String country;
	/**
	 * Longitude and latitude are kept as strings, so their precision and format pass through
	 * unchanged.
	 */
	@SerializedName("longitude")
	@Expose
	private String longitude;
	@SerializedName("latitude")
	@Expose
	private String latitude;
	@SerializedName("locationTime")
	@Expose
	private String locationTime;
	@SerializedName("timeZone")
	@Expose
	private String timeZone;
	@SerializedName("cellNumber")
	@Expose
	private String cellNumber;
	@SerializedName("imageURL")
	@Expose
	private String imageURL;
	@SerializedName("language")
	@Expose
	private String language;
	@SerializedName("languageName")
	@Expose
	private String languageName;
	@SerializedName("languageId")
	@Expose
	private Integer languageId;
	@SerializedName("directEmailAddress")
	@Expose
	private String directEmailAddress;
	/**
	 * A primitive, so it starts false and is always serialized. The boxed flags such as
	 * sendPushNotification stay null when unset and are omitted.
	 */
	@SerializedName("updateDirectEmail")
	@Expose
	private boolean updateDirectEmail;
	@SerializedName("sendPushNotification")
	@Expose
	private Boolean sendPushNotification;
	/**
	 * Boxed, so a missing premium value stays null instead of turning into 0.
	 */
	@SerializedName("premium")
	@Expose
	private Integer premium;
	@SerializedName("subscriptionExpiration")
	@Expose
	private String subscriptionExpiration;
	@SerializedName("providerId")
	@Expose
	private String providerId;
	@SerializedName("providerStatus")
	@Expose
	private String providerStatus;
	@SerializedName("npi")
	@Expose
	private String npi;
	@SerializedName("employerID")
	@Expose
	private String employerID;
	@SerializedName("emrID")
	@Expose
	private String emrID;
	@SerializedName("loopSocialId")
	@Expose
	private String loopSocialId;
	@SerializedName("secretCode")
	@Expose
	private String secretCode;
	@SerializedName("userKey")
	@Expose
	private String userKey;
	@SerializedName("privateKey")
	@Expose
	private String privateKey;
	@SerializedName("publicKey")
	@Expose
	private String publicKey;
	@SerializedName("appVersion")
	@Expose
	private String appVersion;
	@SerializedName("oemID")
	@Expose
	private String oemID;
	/**
	 * A JsonElement, so an object set here is written as nested JSON, {"a":1}, rather than as the
	 * quoted string "{\"a\":1}".
	 */
	@SerializedName("extraData")
	@Expose
	private JsonElement extraData;

	/**
	 * Replaces the whole extraData tree. Passing null leaves the key out of default Gson output.
	 */
	public void setExtraData(JsonElement extraData) {
		this.extraData = extraData;
	}
}
