/*
 * Holds one directory entry (a doctor, pharmacy, hospital or a user's own linked provider) as
 * mostly string fields with getters, and setters for some. Every field carries @Expose, so a Gson
 * set to keep only exposed fields writes and reads all of them. The runtime fields inherited from
 * RestfulResource carry no @Expose and stay out. The fields with setters let a caller fill a
 * Provider before use; the rest come from the server's JSON.
 */
package br.com.rubythree.jalmeren.api.models;

import com.google.gson.annotations.Expose;

/**
 * A doctor, pharmacy or hospital of the provider directory. Fields carry @Expose so screens can
 * pass a provider on as JSON with a Gson that keeps only exposed fields.
 */
public class Provider extends RestfulResource {

	/**
	 * Category names as plain text constants; no field in this class is checked against them.
	 */
	public static final String CATEGORY_HEALTHCAREPROVIDER = "HealthcareProvider";
	public static final String CATEGORY_PHARMACY = "Pharmacy";
	public static final String CATEGORY_HOSPITAL = "Hospital";
	/** Category of a provider linked to a user's own list. */
	public static final String PROVIDER = "Provider";

	@Expose
	private String id;
	@Expose
	private String npi;
	@Expose
	private String name;
	@Expose
	private String firstName;
	@Expose
	private String lastName;
	@Expose
	private String degrees;
	@Expose
	private String email;
	@Expose
	private String statement;
	@Expose
	private String imageUrl;
	/**
	 * type, providerType and categoryType are separate fields, and only the last two have setters.
	 */
	@Expose
	private String type;
	@Expose
	private String specialties;
	@Expose
	private String subSpecialty;
	@Expose
	private String gender;
	@Expose
	private String address;
	@Expose
	private String city;
	@Expose
	private String state;
	@Expose
	private String zipcode;
	@Expose
	private String phone;
	@Expose
	private String fax;
	/**
	 * Distance is stored as text exactly as given; nothing here parses or formats it.
	 */
	@Expose
	private String distance;
	@Expose
	private String schedule;
	@Expose
	private String extraData;
	@Expose
	private String pharmacyID;
	@Expose
	private String languagesSpoken;
	@Expose
	private String education;
	@Expose
	private String awards;
	@Expose
	private String boardCertifications;
	@Expose
	private String hospitalAffiliations;
	@Expose
	private String memberships;
	@Expose
	private String providerType;
	@Expose
	private String categoryType;
	@Expose
	private String categoryID;
	@Expose
	private String taxonomyCode;
	/**
	 * Coordinates are strings as well, so callers convert them before any arithmetic.
	 */
	@Expose
	private String latitude;
	@Expose
	private String longitude;
	/**
	 * Paging values held as strings and set through setters, like the location fields.
	 */
	@Expose
	private String pageNumber;
	@Expose
	private String itemsCount;
	/**
	 * The only primitive field, so when it is missing from the JSON it reads as 0.
	 */
	@Expose
	private int networkId;
	@Expose
	private String userId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNpi() {
		return npi;
	}

	public void setNpi(String npi) {
		this.npi = npi;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * firstName, lastName, degrees, email and the other fields without setters can only be read
	 * through this class's methods.
	 */
	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getDegrees() {
		return degrees;
	}

	public String getEmail() {
		return email;
	}

	public String getStatement() {
		return statement;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getType() {
		return type;
	}

	public String getSpecialties() {
		return specialties;
	}

	public void setSpecialties(String specialties) {
		this.specialties = specialties;
	}

	public String getSubSpecialty() {
		return subSpecialty;
	}

	public String getGender() {
		return gender;
	}

	public String getAddress() {
		return address;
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

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getPhone() {
		return phone;
	}

	public String getFax() {
		return fax;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getSchedule() {
		return schedule;
	}

	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}

	public String getExtraData() {
		return extraData;
	}

	public String getPharmacyID() {
		return pharmacyID;
	}

	public String getLanguagesSpoken() {
		return languagesSpoken;
	}

	public String getEducation() {
		return education;
	}

	public String getAwards() {
		return awards;
	}

	public String getBoardCertifications() {
		return boardCertifications;
	}

	public String getHospitalAffiliations() {
		return hospitalAffiliations;
	}

	public String getMemberships() {
		return memberships;
	}

	public String getProviderType() {
		return providerType;
	}

	public void setProviderType(String providerType) {
		this.providerType = providerType;
	}

	public String getCategoryType() {
		return categoryType;
	}

	public void setCategoryType(String categoryType) {
		this.categoryType = categoryType;
	}

	public String getCategoryID() {
		return categoryID;
	}

	public void setCategoryID(String categoryID) {
		this.categoryID = categoryID;
	}

	public String getTaxonomyCode() {
		return taxonomyCode;
	}

	public void setTaxonomyCode(String taxonomyCode) {
		this.taxonomyCode = taxonomyCode;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(String pageNumber) {
		this.pageNumber = pageNumber;
	}

	public String getItemsCount() {
		return itemsCount;
	}

	public void setItemsCount(String itemsCount) {
		this.itemsCount = itemsCount;
	}

	public int getNetworkId() {
		return networkId;
	}

	public void setNetworkId(int networkId) {
		this.networkId = networkId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
