/*
 * Two-way Gson model of the full profile: every field has a getter and a setter, so screens read
 * it from the server, edit fields in place and send the same object back. Most values are text,
 * including numbers such as height, weight and coordinates, while a few flags and codes are boxed
 * so that an absent key stays null. All fields are Strings, boxed numbers or booleans, which keeps
 * Java serialization of the whole object working.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user profile as the server sends and takes it. extraData is a JSON object in a string;
 * UserProfileNew.fromJson parses it. Serializable, so screens pass it on in Intent extras.
 */
public class UserProfileAPI implements Serializable {

	@SerializedName("userID")
	@Expose
	private String userID;
	@SerializedName("userName")
	@Expose
	private String userName;
	/**
	 * email and profileEmail are separate keys with separate values; setting one does not touch
	 * the other.
	 */
	@SerializedName("email")
	@Expose
	private String email;
	@SerializedName("profileEmail")
	@Expose
	private String profileEmail;
	/**
	 * firstName, lastName and screenName are independent; no display name is built from them here.
	 */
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
	 * pregnant is an Integer code, not a boolean. It is null when the key was absent, so callers
	 * must not unbox it without a check.
	 */
	@SerializedName("pregnant")
	@Expose
	private Integer pregnant;
	/**
	 * birthdate and dob are two different keys: dob maps to "stringDob", so getDob and
	 * getBirthdate can hold different text, and updating one leaves the other unchanged.
	 */
	@SerializedName("birthdate")
	@Expose
	private String birthdate;
	@SerializedName("stringDob")
	@Expose
	private String dob;
	@SerializedName("bloodType")
	@Expose
	private String bloodType;
	/**
	 * height and weight are stored as text, so numeric use needs parsing; they carry no unit,
	 * which is left to measurementSystem.
	 */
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
	/**
	 * The postal address is split over address, city, state, zipCode and country, all free text
	 * with no checks.
	 */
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
	 * longitude and latitude are text as well, and locationTime is not parsed here. The three are
	 * set independently, so a caller updating a position should set all of them.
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
	/**
	 * timeZone is stored exactly as given; nothing here checks it against any list of zones.
	 */
	@SerializedName("timeZone")
	@Expose
	private String timeZone;
	/**
	 * cellNumber and imageURL are stored as given, with no format checks.
	 */
	@SerializedName("cellNumber")
	@Expose
	private String cellNumber;
	@SerializedName("imageURL")
	@Expose
	private String imageURL;
	/**
	 * language, languageName and languageId are three separate keys, and none is derived from
	 * another, so changing the language needs all three set to stay consistent.
	 */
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
	 * Primitive boolean, so it is false when absent and is always written. This differs from the
	 * boxed sendPushNotification, which stays null and is omitted under default Gson settings.
	 */
	@SerializedName("updateDirectEmail")
	@Expose
	private boolean updateDirectEmail;
	@SerializedName("sendPushNotification")
	@Expose
	private Boolean sendPushNotification;
	/**
	 * premium is an Integer code, not a boolean, and subscriptionExpiration is unparsed text; both
	 * are null when the server omits them.
	 */
	@SerializedName("premium")
	@Expose
	private Integer premium;
	@SerializedName("subscriptionExpiration")
	@Expose
	private String subscriptionExpiration;
	/**
	 * providerId, providerStatus and npi are plain text; nothing here ties them together or
	 * validates them.
	 */
	@SerializedName("providerId")
	@Expose
	private String providerId;
	@SerializedName("providerStatus")
	@Expose
	private String providerStatus;
	@SerializedName("npi")
	@Expose
	private String npi;
	/**
	 * employerID, emrID and loopSocialId are text identifiers, each mapped directly to its own
	 * key.
	 */
	@SerializedName("employerID")
	@Expose
	private String employerID;
	@SerializedName("emrID")
	@Expose
	private String emrID;
	@SerializedName("loopSocialId")
	@Expose
	private String loopSocialId;
	/**
	 * The key fields are plain Strings mapped to keys of the same name; nothing here transforms
	 * them between read and write.
	 */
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
	/**
	 * oemID is text here, while the drug requests in newModel take oemID as an Integer, so a value
	 * passed from this profile to them must be parsed first.
	 */
	@SerializedName("appVersion")
	@Expose
	private String appVersion;
	@SerializedName("oemID")
	@Expose
	private String oemID;
	/**
	 * extraData holds nested JSON as a string, so Gson writes it as one quoted value. Editing it
	 * means parsing, changing and re-encoding the whole string.
	 */
	@SerializedName("extraData")
	@Expose
	private String extraData;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getProfileEmail() {
		return profileEmail;
	}

	public void setProfileEmail(String profileEmail) {
		this.profileEmail = profileEmail;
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

	public String getScreenName() {
		return screenName;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public Integer getPregnant() {
		return pregnant;
	}

	public void setPregnant(Integer pregnant) {
		this.pregnant = pregnant;
	}

	public String getBirthdate() {
		return birthdate;
	}

	public void setBirthdate(String birthdate) {
		this.birthdate = birthdate;
	}

	/**
	 * Returns the "stringDob" value, not "birthdate".
	 */
	public String getDob() {
		return dob;
	}

	public void setDob(String dob) {
		this.dob = dob;
	}

	public String getBloodType() {
		return bloodType;
	}

	public void setBloodType(String bloodType) {
		this.bloodType = bloodType;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getMeasurementSystem() {
		return measurementSystem;
	}

	public void setMeasurementSystem(String measurementSystem) {
		this.measurementSystem = measurementSystem;
	}

	public String getEthnicity() {
		return ethnicity;
	}

	public void setEthnicity(String ethnicity) {
		this.ethnicity = ethnicity;
	}

	public String getPassport() {
		return passport;
	}

	public void setPassport(String passport) {
		this.passport = passport;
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

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLocationTime() {
		return locationTime;
	}

	public void setLocationTime(String locationTime) {
		this.locationTime = locationTime;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public String getCellNumber() {
		return cellNumber;
	}

	public void setCellNumber(String cellNumber) {
		this.cellNumber = cellNumber;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getLanguageName() {
		return languageName;
	}

	public void setLanguageName(String languageName) {
		this.languageName = languageName;
	}

	public Integer getLanguageId() {
		return languageId;
	}

	public void setLanguageId(Integer languageId) {
		this.languageId = languageId;
	}

	public String getDirectEmailAddress() {
		return directEmailAddress;
	}

	public void setDirectEmailAddress(String directEmailAddress) {
		this.directEmailAddress = directEmailAddress;
	}

	public boolean isUpdateDirectEmail() {
		return updateDirectEmail;
	}

	/**
	 * Because the field is primitive, passing false cannot be told apart from never calling this
	 * setter.
	 */
	public void setUpdateDirectEmail(boolean updateDirectEmail) {
		this.updateDirectEmail = updateDirectEmail;
	}

	public Boolean getSendPushNotification() {
		return sendPushNotification;
	}

	public void setSendPushNotification(Boolean sendPushNotification) {
		this.sendPushNotification = sendPushNotification;
	}

	public Integer getPremium() {
		return premium;
	}

	public void setPremium(Integer premium) {
		this.premium = premium;
	}

	public String getSubscriptionExpiration() {
		return subscriptionExpiration;
	}

	public void setSubscriptionExpiration(String subscriptionExpiration) {
		this.subscriptionExpiration = subscriptionExpiration;
	}

	public String getProviderId() {
		return providerId;
	}

	public void setProviderId(String providerId) {
		this.providerId = providerId;
	}

	public String getProviderStatus() {
		return providerStatus;
	}

	public void setProviderStatus(String providerStatus) {
		this.providerStatus = providerStatus;
	}

	public String getNpi() {
		return npi;
	}

	public void setNpi(String npi) {
		this.npi = npi;
	}

	public String getEmployerID() {
		return employerID;
	}

	public void setEmployerID(String employerID) {
		this.employerID = employerID;
	}

	public String getEmrID() {
		return emrID;
	}

	public void setEmrID(String emrID) {
		this.emrID = emrID;
	}

	public String getLoopSocialId() {
		return loopSocialId;
	}

	public void setLoopSocialId(String loopSocialId) {
		this.loopSocialId = loopSocialId;
	}

	public String getSecretCode() {
		return secretCode;
	}

	public void setSecretCode(String secretCode) {
		this.secretCode = secretCode;
	}

	public String getUserKey() {
		return userKey;
	}

	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}

	public String getPrivateKey() {
		return privateKey;
	}

	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getOemID() {
		return oemID;
	}

	public void setOemID(String oemID) {
		this.oemID = oemID;
	}

	public String getExtraData() {
		return extraData;
	}

	/**
	 * Replaces the whole string, so a partial update needs the caller to merge into the parsed
	 * JSON first.
	 */
	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}

	/**
	 * The same value as getDirectEmailAddress.
	 */
	public String getDirectEmail() {
		// Reads the same field as getDirectEmailAddress, so setDirectEmailAddress changes the
		// result of both.
		return directEmailAddress;
	}
}
