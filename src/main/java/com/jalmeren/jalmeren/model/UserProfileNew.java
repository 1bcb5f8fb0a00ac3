/*
 * Holds one user's profile as mutable fields with plain accessors, plus nested Notifications,
 * ExtraData, VisionTest and ExtendedProfileInfo holders for less common values. The static
 * fromJson builds a fresh profile from a UserProfileAPI object. It copies the flat values getter
 * to setter, then turns the API's extra data into a JSONObject, renders that back to JSON text,
 * and lets Gson fill an ExtraData from the text. Gson binds by field, so ExtraData's field names,
 * or their @SerializedName values, are the JSON keys it reads. Nothing is validated or converted
 * on the way, and any failure inside fromJson yields null instead of a partial profile.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONObject;

/**
 * Top-level profile holder. Most values are kept as strings exactly as received, so height,
 * weight, coordinates and dates are never parsed here; callers that need numbers or dates must
 * convert them and handle bad text themselves.
 */
public class UserProfileNew {
	private String userID;
	private String bloodType;
	private String firstName;
	private String lastName;
	private String zipCode;
	private String gender;
	/**
	 * Boxed so that null can mean "not supplied", distinct from any number; callers that unbox it
	 * must check for null first.
	 */
	private Integer pregnant;
	private String height;
	private String weight;
	private String birthdate;
	private String timeZone;
	private String userName;
	private String privateKey;
	private String screenName;
	private String appVersion;
	/**
	 * Set by fromJson only through the Gson step, never through the flat copy; it holds the nested
	 * ExtraData values that have no top-level field.
	 */
	private ExtraData extraData;
	private String city;
	private String email;
	private String longitude;
	private String latitude;
	private String providerId;
	private String imageURL;
	private String languageName;
	private String userKey;
	/**
	 * Boxed like pregnant, so null means not supplied; unboxing a null here throws
	 * NullPointerException.
	 */
	private Integer premium;
	/**
	 * Backed by two accessor pairs, getDirectEmail/setDirectEmail and
	 * getDirectEmailAddress/setDirectEmailAddress, so a write through either pair is seen by both
	 * getters.
	 */
	private String directEmailAddress;
	private String locationTime;
	private Integer languageId;
	/**
	 * Boxed Boolean, so it has three states: true, false and null when the API gave no value.
	 */
	private Boolean sendPushNotification;
	private String providerStatus;
	private String cellNumber;
	private String subscriptionExpiration;
	private String employerID;
	private String loopSocialId;
	private String secretCode;
	private String profileEmail;
	private String emrID;
	private String passport;
	private String ethnicity;
	private String npi;
	private String address;
	private String state;
	private String publicKey;
	private String country;
    private String oemID;
    private String language;
    private String measurementSystem;

    public String getOemID() {
        return oemID;
    }

    public void setOemID(String oemID) {
        this.oemID = oemID;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Primitive, so it defaults to false; an absent value and an explicit false cannot be told
     * apart.
     */
    private boolean updateDirectEmail;
	
	public boolean isUpdateDirectEmail() {
		return updateDirectEmail;
	}
	
	public void setUpdateDirectEmail(boolean updateDirectEmail) {
		this.updateDirectEmail = updateDirectEmail;
	}
	
	/**
	 * Alias for getDirectEmailAddress; both read the same directEmailAddress field.
	 */
	public String getDirectEmail() {
		return directEmailAddress;
	}
	public void setDirectEmail(String directEmailAddress) {
		this.directEmailAddress = directEmailAddress;
	}
	/**
	 * dob and birthdate are separate fields that fromJson fills from separate API getters; setting
	 * one never changes the other.
	 */
	public String getDob() {
		return dob;
	}
	
	public void setDob(String dob) {
		this.dob = dob;
	}
	
	public String getMeasurementSystem() {
		return measurementSystem;
	}
	
	public void setMeasurementSystem(String measurementSystem) {
		this.measurementSystem = measurementSystem;
	}
	
	/**
	 * The "stringDob" key only applies when Gson reads or writes a UserProfileNew itself; fromJson
	 * sets dob through setDob, so the annotation plays no part there.
	 */
	@Expose
	@SerializedName("stringDob")
	private String dob;

	
	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getBloodType() {
		return bloodType;
	}

	public void setBloodType(String bloodType) {
		this.bloodType = bloodType;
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

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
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

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPrivateKey() {
		return privateKey;
	}

	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}

	public String getScreenName() {
		return screenName;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	/**
	 * Returns the held ExtraData itself, not a copy, so changes made through the returned object
	 * are visible in this profile.
	 */
	public ExtraData getExtraData() {
		return extraData;
	}

	/**
	 * The parameter name differs from the field, but the value is stored unchanged in extraData.
	 */
	public void setExtraData(ExtraData profileExtraData) {
		this.extraData = profileExtraData;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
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

	public String getProviderId() {
		return providerId;
	}

	public void setProviderId(String providerId) {
		this.providerId = providerId;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getLanguageName() {
		return languageName;
	}

	public void setLanguageName(String languageName) {
		this.languageName = languageName;
	}

	public String getUserKey() {
		return userKey;
	}

	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}

	public Integer getPremium() {
		return premium;
	}

	public void setPremium(Integer premium) {
		this.premium = premium;
	}

	/**
	 * Same field as getDirectEmail, so both getters always return the same value.
	 */
	public String getDirectEmailAddress() {
		return directEmailAddress;
	}

	public void setDirectEmailAddress(String directEmailAddress) {
		this.directEmailAddress = directEmailAddress;
	}

	public String getLocationTime() {
		return locationTime;
	}

	public void setLocationTime(String locationTime) {
		this.locationTime = locationTime;
	}

	public Integer getLanguageId() {
		return languageId;
	}

	public void setLanguageId(Integer languageId) {
		this.languageId = languageId;
	}

	public Boolean getSendPushNotification() {
		return sendPushNotification;
	}

	public void setSendPushNotification(Boolean sendPushNotification) {
		this.sendPushNotification = sendPushNotification;
	}

	public String getProviderStatus() {
		return providerStatus;
	}

	public void setProviderStatus(String providerStatus) {
		this.providerStatus = providerStatus;
	}

	public String getCellNumber() {
		return cellNumber;
	}

	public void setCellNumber(String cellNumber) {
		this.cellNumber = cellNumber;
	}

	public String getSubscriptionExpiration() {
		return subscriptionExpiration;
	}

	public void setSubscriptionExpiration(String subscriptionExpiration) {
		this.subscriptionExpiration = subscriptionExpiration;
	}

	public String getEmployerID() {
		return employerID;
	}

	public void setEmployerID(String employerID) {
		this.employerID = employerID;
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

	public String getProfileEmail() {
		return profileEmail;
	}

	public void setProfileEmail(String profileEmail) {
		this.profileEmail = profileEmail;
	}

	public String getEmrID() {
		return emrID;
	}

	public void setEmrID(String emrID) {
		this.emrID = emrID;
	}

	public String getPassport() {
		return passport;
	}

	public void setPassport(String passport) {
		this.passport = passport;
	}

	public String getEthnicity() {
		return ethnicity;
	}

	public void setEthnicity(String ethnicity) {
		this.ethnicity = ethnicity;
	}

	public String getNpi() {
		return npi;
	}

	public void setNpi(String npi) {
		this.npi = npi;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * fromJson does not copy a time zone, so a profile built by it keeps timeZone null until
	 * setTimeZone is called.
	 */
	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	/**
	 * Non-static inner class holding three Boolean channel flags; each flag is null until set, so
	 * callers must treat null separately from false. ExtraData.notifications refers to this type,
	 * and Gson fills it from a nested "notifications" object.
	 */
	public class Notifications {

			private Boolean push;
		
			public Boolean getPush() {
					return push;
			}
			public void setPush(Boolean push) {
					this.push = push;
			}
		
			private Boolean sms;
		
			public Boolean getSms() {
					return sms;
			}

			public void setSms(Boolean sms) {
					this.sms = sms;
			}

			private Boolean email;
				
			public Boolean getEmail() {
					return email;
			}

			public void setEmail(Boolean email) {
					this.email = email;
			}

	}

			public class ExtraData {
				
				@Expose
				@SerializedName("androidAdID")
				private String androidAdID;
				
				public String getAndroidAdID() {
					return androidAdID;
				}

				public void setAndroidAdID(String androidAdID) {
					this.androidAdID = androidAdID;
				}

				/**
				 *  Emergency Contacts Profile
				 */
				
				private EmergencyContacts.EmergencyContactsProfile emergencyContact;
			
				
				public EmergencyContacts.EmergencyContactsProfile getEmergencyContact() {
					return emergencyContact;
				}

				public void setEmergencyContact( EmergencyContacts.EmergencyContactsProfile emergencyContact) {
					this.emergencyContact = emergencyContact;
				}
				
				/**
				 * The JSON key is "VisionTest" with a capital V, because Gson uses the field name.
				 * The field stays null when the key is missing, so callers of getVisionTest must
				 * check for null before iterating.
				 */
				private List<VisionTest> VisionTest = null;

				/**
				 * Kept as one raw string; its getter and setter are spelled
				 * getiHealthDevices/setiHealthDevices, and the JSON key is "iHealthDevices".
				 */
				private String iHealthDevices;
				
				
				public String getDosespotPatientID() {
					return dosespotPatientID;
				}

				public void setDosespotPatientID(String dosespotPatientID) {
					this.dosespotPatientID = dosespotPatientID;
				}

				/**
				 * Declared after its accessors; field order has no effect on Gson binding or on
				 * Java access.
				 */
				private String dosespotPatientID;
				
				
				public String getiHealthDevices() {
					return iHealthDevices;
				}

				public void setiHealthDevices(String iHealthDevices) {
					this.iHealthDevices = iHealthDevices;
				}

				/**
				 * Primitive, so a missing "isAuthenticated" key leaves it false; the accessors are
				 * isAuthenticated and setAuthenticated, not getIsAuthenticated.
				 */
				@SerializedName("isAuthenticated")
				private boolean isAuthenticated;
				
				
				public boolean isAuthenticated() {
					return isAuthenticated;
				}

				public void setAuthenticated(boolean value) {
					this.isAuthenticated = value;
				}

				/**
				 * Provider GMT Offset
				 */
				
				@Expose
				@SerializedName("providerGMTOffset")
				private String providerGMTOffset;
				
				/**
				 * Separate from ExtendedProfileInfo.practiceName; each is read from its own level
				 * of the JSON, so the two can differ.
				 */
				@Expose
				@SerializedName("practiceName")
				private String practiceName;
				
				public String getPracticeName() {
					return practiceName;
				}

				public void setPracticeName(String practiceName) {
					this.practiceName = practiceName;
				}

				
				public String getProviderGMTOffset() {
					return providerGMTOffset;
				}

				public void setProviderGMTOffset(String providerGMTOffset) {
					this.providerGMTOffset = providerGMTOffset;
				}
				
				/*
				*  String to hold the insurance 
				* */
				private String insurance;

				/**
				 * Stored as received; it is unrelated to favPharmacy and pharmacyCode further
				 * down, which have their own keys.
				 */
				private String lastPharmacy;
				
				public String getInsurance() { return insurance; }
				public void setInsurance(String insurance) { this.insurance = insurance; }
				public String getLastPharmacy() {
					return lastPharmacy;
				}
				public void setLastPharmacy(String lastPharmacy) {
					this.lastPharmacy = lastPharmacy;
				}
				/**
				 * Returns the list itself or null, never an empty default, because the field
				 * starts as null.
				 */
				public List<VisionTest> getVisionTest() { return VisionTest; }
				public void setVisionTest(List<VisionTest> visionTest) { this.VisionTest = visionTest; }

				/**
				 * Inner class of ExtraData; Gson creates one instance per element of the
				 * "VisionTest" array. Every value, including date, is held as text with no parsing
				 * or range check.
				 */
				public class VisionTest {

					/*
					 * String for "left" value
					 * */
					@Expose
					@SerializedName("left")
					private String left;

					public String getLeft() {
						return left;
					}

					public void setLeft(String left) {
						this.left = left;
					}

					/*
			         * String for "both" value
			         * */
					@Expose
					@SerializedName("both")
					private String both;

					public String getBoth() {
						return both;
					}

					public void setBoth(String both) {
						this.both = both;
					}

					/*
					 * String for "right" value
					 * */

					@Expose
					@SerializedName("right")
					private String right;

					public String getRight() {
						return right;
					}

					public void setRight(String right) {
						this.right = right;
					}

					/*
					 * String for "type"
					 * */

					@Expose
					@SerializedName("type")
					private String type;

					public String getType() {
						return type;
					}

					public void setType(String type) {
						this.type = type;
					}

					/*
					 * String for "date"
					 * */

					@Expose
					@SerializedName("date")
					private String date;

					public String getDate() {
						return date;
					}

					public void setDate(String date) {
						this.date = date;
					}

				}
				/*
				 * String for partners discount
				 * */
				private String partnersDiscount;

				/**
				 * Kept as text; any discount arithmetic must parse it first.
				 */
				public String getPartnersDiscount() {
					return partnersDiscount;
				}
				public void setPartnersDiscount(String partnersDiscount) {
					this.partnersDiscount = partnersDiscount;
				}

				/**
				 * Read from the "securityCode" key and returned unchanged; this class stores it
				 * and performs no checks on it.
				 */
				private String securityCode;
				
				public String getSecurityCode() {
					return securityCode;
				}

				public void setSecurityCode(String securityCode) {
					this.securityCode = securityCode;
				}

				/*
				 * Workflow of the provider
				 * */
				
				private String providerWorkFlow;
				
				public String getProviderWorkFlow() {
					return providerWorkFlow;
				}

				public void setProviderWorkFlow(String providerWorkFlow) {
					this.providerWorkFlow = providerWorkFlow;
				}
				
				/**
				 * The getter is spelled getSubscriptionStartMilliSecond while the field and setter
				 * use Millisecond. Gson reads the key "subscriptionStartMillisecond" from the
				 * field name, and the value stays a string, never a long.
				 */
				private String subscriptionStartMillisecond;
				public String getSubscriptionStartMilliSecond() {
					return subscriptionStartMillisecond;
				}
				public void setSubscriptionStartMillisecond(String subscription_start_millisecond) {
					this.subscriptionStartMillisecond = subscription_start_millisecond;
				}

				/**
				 * A count kept as a string; comparing it with a number needs a parse that can fail
				 * on empty or non-numeric text.
				 */
				private String subscriptionMaxEncounterNo;
				public String getSubscriptionMaxEncounterNo() {
					return subscriptionMaxEncounterNo;
				}
				public void setSubscriptionMaxEncounterNo(String subscription_max_encounterNo) {
					this.subscriptionMaxEncounterNo = subscription_max_encounterNo;
				}

				/**
				 * Shadows nothing at runtime: this is ExtraData's own passport, filled from the
				 * nested JSON, while UserProfileNew.passport comes from data.getPassport() in
				 * fromJson.
				 */
				private String passport;
				
				
				public String getPassport() {
					return passport;
				}
				public void setPassport(String passport) {
					this.passport = passport;
				}
				/**
				 * Like passport, this is a second ethnicity value independent of the outer one.
				 */
				private String ethnicity;
		
					public String getEthnicity() {
						return ethnicity;
					}
					public void setEthnicity(String ethnicity) {
						this.ethnicity = ethnicity;
					}
			    private String governmentID;
				public String getGovernmentID() {
					return governmentID;
				}
				public void setGovernmentID(String governmentID) {
					this.governmentID = governmentID;
				}

				/**
				 * Nested object read from the "extendedProfileInfo" key; null when that key is
				 * absent.
				 */
				@Expose
				@SerializedName("extendedProfileInfo")
		    	private ExtendedProfileInfo extendedProfileInfo;
			
				public ExtendedProfileInfo getExtendedProfileInfo() {
					return extendedProfileInfo;
				}
	
				public void setExtendedProfileInfo(ExtendedProfileInfo extendedProfileInfo) {
					this.extendedProfileInfo = extendedProfileInfo;
				}
	
				@Expose
				@SerializedName("licenseNumber")
				private String licenseNumber;
					
				public String getLicenseNumber() {
					return licenseNumber;
				}
	
				public void setLicenseNumber(String licenseNumber) {
					this.licenseNumber = licenseNumber;
				}
				
				public class ExtendedProfileInfo {
						@Expose
						@SerializedName("acceptingPatients")
						private String acceptingPatients;
						@Expose
						@SerializedName("address")
						private String address;
					
						@Expose
						@SerializedName("awards")
						private String awards;
					
						@Expose
						@SerializedName("facebook")
						private String facebook;

						@Expose
						@SerializedName("education")
						private String education;

						@Expose
						@SerializedName("zipcode")
						private String zipcode;
						
						@Expose
						@SerializedName("specialties")
						private String specialties;
						
						@Expose
						@SerializedName("activatedProvider")
						private Boolean activatedProvider;
						
						@Expose
						@SerializedName("practiceType")
						private Integer practiceType;
						
						/**
						 * Boxed Integer; null when "practiceType" is absent, so unboxing needs a
						 * null check.
						 */
						public Integer getPracticeType() {
							return practiceType;
						}
	
						public void setPracticeType(Integer practiceType) {
							this.practiceType = practiceType;
						}
	
						/**
						 * The serviceType field is declared further down; that order has no effect
						 * on access or binding.
						 */
						public Integer getServiceType() {
							return serviceType;
						}
	
						public void setServiceType(Integer serviceType) {
							this.serviceType = serviceType;
						}

					/**
					 * Reads this class's own practiceName, not ExtraData.practiceName.
					 */
					public String getPracticeName() {
							return practiceName;
						}
	
						public void setPracticeName(String practiceName) {
							this.practiceName = practiceName;
						}

						@Expose
						@SerializedName("serviceType")
						private Integer serviceType;
	
						@Expose
						@SerializedName("practiceName")
						private String practiceName;
						
						/**
						 * userFax and fax are separate fields read from the "userFax" and "fax"
						 * keys; setting one leaves the other as it was.
						 */
						public String getUserFax() {
							return userFax;
						}

						public void setUserFax(String userFax) {
							this.userFax = userFax;
						}
	
						@Expose
						@SerializedName("userFax")
						private String userFax;
						
						@Expose
						@SerializedName("twitter")
						private String twitter;
						
						@Expose
						@SerializedName("webLink")
						private String webLink;
						
						@Expose
						@SerializedName("statement")
						private String statement;
						
						@Expose
						@SerializedName("practiceStates")
						private String practiceStates;
					
						
						@Expose
						@SerializedName("interests")
						private String interests;
						
						@Expose
						@SerializedName("linkedIn")
						private String linkedIn;
						
						
						@Expose
						@SerializedName("email")
						private String email;
						
						/**
						 * Kept as text, so any sorting by distance must parse it first; string
						 * order puts "10" before "9".
						 */
						@Expose
						@SerializedName("distance")
						private String distance;
						
						@Expose
						@SerializedName("networkId")
						private String networkId;
						
						@Expose
						@SerializedName("boardCertifications")
						private String boardCertifications;
					
						@Expose
						@SerializedName("name")
						private String name;
						
						@Expose
						@SerializedName("fax")
						private String fax;
					
						@Expose
						@SerializedName("memberships")
						private String memberships;
						
						@Expose
						@SerializedName("npi")
						private String npi;
						
						@Expose
						@SerializedName("degrees")
						private String degrees;
						
						@Expose
						@SerializedName("hours")
						private String hours;
						/**
						 * A base URL to a profile image (thumbnail or other size)
						 */
						@Expose
						@SerializedName("imageUrl")
						private String imageUrl;
						
						@Expose
						@SerializedName("languagesSpoken")
						private String languagesSpoken;
						
						@Expose
						@SerializedName("gender")
						private String gender;
						
						@Expose
						@SerializedName("hospitalAffiliations")
						private String hospitalAffiliations;
						
						@Expose
						@SerializedName("profileEmail")
						private String profileEmail;
						
						@Expose
						@SerializedName("sameDayApt")
						private Boolean sameDayApt;
						
						@Expose
						@SerializedName("phone")
						private String phone;
						
						/**
						 * Coordinates are strings here, as in the outer profile, so no numeric
						 * range is enforced.
						 */
						@Expose
						@SerializedName("latitude")
						private String latitude;
						
						@Expose
						@SerializedName("longitude")
						private String longitude;
												
						public String getAcceptingPatients() {
							return acceptingPatients;
						}

						public void setAcceptingPatients(String acceptingPatients) {
							this.acceptingPatients = acceptingPatients;
						}
						
						public String getZipcode() {
							return zipcode;
						}

						public void setZipcode(String zipcode) {
							this.zipcode = zipcode;
						}
					
						public String getSpecialties() {
							return specialties;
						}

						public void setSpecialties(String specialties) {
							this.specialties = specialties;
						}
						 public String getAddress() {
							return address;
						}

						public void setAddress(String address) {
							this.address = address;
						}
						
						/**
						 * Boxed, so there are three states; a null result means the key was
						 * absent.
						 */
						public Boolean getActivatedProvider() {
							return activatedProvider;
						}

						public void setActivatedProvider(Boolean activatedProvider) {
							this.activatedProvider = activatedProvider;
						}
						
						public String getAwards() {
							return awards;
						}

						public void setAwards(String awards) {
							this.awards = awards;
						}
	
						public String getFacebook() {
							return facebook;
						}

						public void setFacebook(String facebook) {
							this.facebook = facebook;
						}

						public String getEducation() {
							return education;
						}

						public void setEducation(String education) {
							this.education = education;
						}
					
					
						public String getTwitter() {
							return twitter;
						}

						public void setTwitter(String twitter) {
							this.twitter = twitter;
						}
					
						public String getWebLink() {
							return webLink;
						}

						public void setWebLink(String webLink) {
							this.webLink = webLink;
						}
					
					    public String getStatement() {
							return statement;
						}

						public void setStatement(String statement) {
							this.statement = statement;
						}
						
						public String getPracticeStates() {
							return practiceStates;
						}

						public void setPracticeStates(String practiceStates) {
							this.practiceStates = practiceStates;
						}
						
						public String getInterests() {
							return interests;
						}

						public void setInterests(String interests) {
							this.interests = interests;
						}
					
						public String getLinkedIn() {
							return linkedIn;
						}

						public void setLinkedIn(String linkedIn) {
							this.linkedIn = linkedIn;
						}
						
						public String getEmail() {
							return email;
						}

						public void setEmail(String email) {
							this.email = email;
						}
						
						public String getDistance() {
							return distance;
						}

						public void setDistance(String distance) {
							this.distance = distance;
						}
					
						public String getName() {
							return name;
						}

						public void setName(String name) {
							this.name = name;
						}
						
						public String getLanguagesSpoken() {
							return languagesSpoken;
						}

						public void setLanguagesSpoken(String languagesSpoken) {
							this.languagesSpoken = languagesSpoken;
						}
					
						public String getLongitude() {
							return longitude;
						}

						public void setLongitude(String longitude) {
							this.longitude = longitude;
						}
						
						public String getNetworkId() {
							return networkId;
						}

						public void setNetworkId(String networkId) {
							this.networkId = networkId;
						}
					
						public String getBoardCertifications() {
							return boardCertifications;
						}

						public void setBoardCertifications(String boardCertifications) {
							this.boardCertifications = boardCertifications;
						}
					
						/**
						 * Boxed Boolean; a null result means "sameDayApt" was missing, not false.
						 */
						public Boolean getSameDayApt() {
							return sameDayApt;
						}

						public void setSameDayApt(Boolean sameDayApt) {
							this.sameDayApt = sameDayApt;
						}
					
						public String getProfileEmail() {
							return profileEmail;
						}

						public void setProfileEmail(String profileEmail) {
							this.profileEmail = profileEmail;
						}
					
						public String getDegrees() {
							return degrees;
						}

						public void setDegrees(String degrees) {
							this.degrees = degrees;
						}
					
						public String getHospitalAffiliations() {
							return hospitalAffiliations;
						}

						public void setHospitalAffiliations(String hospitalAffiliations) {
							this.hospitalAffiliations = hospitalAffiliations;
						}
					
						public String getGender() {
							return gender;
						}

						public void setGender(String gender) {
							this.gender = gender;
						}
						
						public String getFax() {
							return fax;
						}

						public void setFax(String fax) {
							this.fax = fax;
						}
					
						public String getMemberships() {
							return memberships;
						}

						public void setMemberships(String memberships) {
							this.memberships = memberships;
						}
											
						/**
						 * This npi is read from the nested JSON and is separate from
						 * UserProfileNew.npi, which fromJson copies from the API object.
						 */
						public String getNpi() {
							return npi;
						}

						public void setNpi(String npi) {
							this.npi = npi;
						}
					
						public String getHours() {
							return hours;
						}

						public void setHours(String hours) {
							this.hours = hours;
						}
						public String getImageUrl() {
							return imageUrl;
						}

						public void setImageUrl(String imageUrl) {
							this.imageUrl = imageUrl;
						}
						
						
						public String getPhone() {
							return phone;
						}

						public void setPhone(String phone) {
							this.phone = phone;
						}
						
						public String getLatitude() {
							return latitude;
						}

						public void setLatitude(String latitude) {
							this.latitude = latitude;
						}
						
				}
			    
			    /**
			     * Boxed Integer, null when absent. As an integer, any leading zeros in the JSON
			     * text are not kept.
			     */
			    private Integer passCode;
			    private boolean passCodeEnabled;
				public Integer getPassCode() { return passCode; }
	            public void setPassCode(Integer passCode) { this.passCode = passCode; }
				/**
				 * The clinicID field is declared further down; field order has no effect on
				 * binding or access.
				 */
				public String getClinicID() { return clinicID; }
				public void setClinicID(String clinicID) { this.clinicID = clinicID; }
				
				public String getPhoneNumber() { return phoneNumber; }
	            public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }

	            /**
	             * companyCode and compCode are two distinct fields read from the keys
	             * "companyCode" and "compCode".
	             */
	            private String companyCode;
	            public String getCompanyCode() { return companyCode; }
	            public void setCompanyCode(String companyCode) { this.companyCode = companyCode; }             
				
	            private String phoneNumber;
	            private String clinicID;
	            private String compCode;
	            
				public String getCompCode() { return compCode; }
				public void setCompCode(String compCode) { this.compCode = compCode; }
				public String getCompanyName() { return companyName; }
				public void setCompanyName(String companyName) { this.companyName = companyName; }
				
				private String companyName;
				
				public String getMemberID() { return memberID; }
				public void setMemberID(String memberID) { this.memberID = memberID; }
				
				public Boolean getMarketingConsent() { return marketingConsent; }
				public void setMarketingConsent(Boolean marketingConsent) { this.marketingConsent = marketingConsent; }           
				
				private String memberID;
				private Boolean marketingConsent;
				
				public String getClinicName() { return clinicName; }
				public void setClinicName(String clinicName) { this.clinicName = clinicName; }
				
				private String clinicName;
				
				/**
				 * A third date-of-birth value, separate from the outer dob and birthdate, read
				 * from the key "dateofbirth". The setter's parameter name has no effect on the
				 * key.
				 */
				public String getDateofbirth() { return dateofbirth; }
				public void setDateofbirth(String date_of_birth) { this.dateofbirth = date_of_birth; }
				
				private String dateofbirth;
				
				/**
				 * As with the other setters, Gson writes the field directly, so the key is
				 * "subscriptionDate" and not the parameter name.
				 */
				public String getSubscriptionDate() { return subscriptionDate; }
				public void setSubscriptionDate(String subscription_date) { this.subscriptionDate = subscription_date; }
				
				private String subscriptionDate;
				private String referralCode;
				private String employeeCode;
				
				public String getReferralCode() { return referralCode; }
				public void setReferralCode(String referralCode) { this.referralCode = referralCode; }
				public String getEmployeeCode() { return employeeCode; }
				public void setEmployeeCode(String employeeCode) { this.employeeCode = employeeCode; }
				
				/**
				 * Boxed Integer; null when "tier" is absent.
				 */
				public Integer getTier() { return tier; }
				public void setTier(Integer tier) { this.tier = tier; }
				
				private Integer tier;
				
				/**
				 * Parses the stored string on every call. A stored "42" returns 42, and "-3"
				 * returns -3. Integer.parseInt throws NumberFormatException when ms is null (never
				 * set or missing from the JSON), empty, or not a decimal integer such as "1.5".
				 */
				public int getMs() { return Integer.parseInt(ms); }
				/**
				 * Stores the decimal text of the int, so setMs(7) keeps "7" and a later getMs()
				 * returns 7.
				 */
				public void setMs(int ms) { this.ms = String.valueOf(ms); }
	            
				/**
				 * Kept as a string so the JSON text is stored unchanged; only getMs converts it,
				 * and only when called.
				 */
				private String ms;
				
				public Boolean getActivated() { return activated; }
				public void setActivated(Boolean activated) { this.activated = activated; }
	            
				private Boolean activated;
				
				public String getCellNumber() { return cellNumber;  }
				public void setCellNumber(String cellNumber) { this.cellNumber = cellNumber; }
	            /**
	             * ExtraData's own cellNumber, filled from the nested JSON; the outer cellNumber
	             * comes from data.getCellNumber() instead.
	             */
	            private String cellNumber;
	 			
	            /**
	             * Boxed, so it returns null rather than false when "corpUser" is absent.
	             */
	            public Boolean getCorpUser() { return corpUser; } 
	 			public void setCorpUser(Boolean corpUser) { this.corpUser = corpUser; }
	 			
	 			private Boolean corpUser;
	 			
	 			/**
	 			 * favPharmacy, lastPharmacy and pharmacyCode are three unrelated fields with their
	 			 * own keys; none is derived from another.
	 			 */
	 			private String favPharmacy;
	            public String getFavPharmacy() { return favPharmacy; }
	            public void setFavPharmacy(String favPharmacy) { this.favPharmacy = favPharmacy; }
	            
	            public String getPharmacyCode() { return pharmacyCode; }
	            public void setPharmacyCode(String pharmacyCode) { this.pharmacyCode = pharmacyCode; }

	            private String pharmacyCode;
	            
				/**
				 * Boxed Integer; null when no "planID" key is present.
				 */
				public Integer getPlanID() {
					return planID;
				}
				public void setPlanID(Integer planID) {
					this.planID = planID;
				}
				private Integer planID;
				
				public String getPlanName() {
					return planName;
				}
				public void setPlanName(String planName) {
					this.planName = planName;
				}
				private String planName;

				/**
				 * A count held as a string, like subscriptionMaxEncounterNo.
				 */
				public String getPlanMemberCount() {
					return planMemberCount;
				}
				public void setPlanMemberCount(String planMemberCount) {
					this.planMemberCount = planMemberCount;
				}

				private String planMemberCount;
				
				public Notifications getNotifications() {
					return notifications;
				}

				public void setNotifications(Notifications notifications) {
					this.notifications = notifications;
				}

				/**
				 * Typed as the outer class's Notifications, so Gson builds that inner type from a
				 * nested "notifications" object.
				 */
				private Notifications notifications;
				
				/**
				 * Primitive getter over a primitive field, so a missing key reads as false.
				 */
				public boolean getDashboardHeartDiseaseEnabled() {
					return dashboardHeartDiseaseEnabled;
				}
				public void setDashboardHeartDiseaseEnabled(boolean dashboardHeartDiseaseEnabled) {
					this.dashboardHeartDiseaseEnabled = dashboardHeartDiseaseEnabled;
				}
				/**
				 * The accessors and the field all spell "Disabetes", so the JSON key is
				 * "dashboardDisabetesEnabled"; a key spelled "dashboardDiabetesEnabled" would not
				 * be bound.
				 */
				public boolean getDashboardDisabetesEnabled() {
					return dashboardDisabetesEnabled;
				}
				public void setDashboardDisabetesEnabled(boolean dashboardDisabetesEnabled) {
					this.dashboardDisabetesEnabled = dashboardDisabetesEnabled;
				}

				private boolean dashboardHeartDiseaseEnabled;
				private boolean dashboardDisabetesEnabled;

				/**
				 * Stored as received; no masking or length check is done here.
				 */
				public String getCardEnding() {
					return cardEnding;
				}
				public void setCardEnding(String cardEnding) {
					this.cardEnding = cardEnding;
				}

				private String cardEnding;
				
				/**
				 * One raw string; any structure inside it is left for the caller to parse.
				 */
				public String getOptions() {
					return options;
				}
				public void setOptions(String options) {
					this.options = options;
				}

				private String options;
				
				public String getCreditCardInfo() {
					return creditCardInfo;
				}
				/**
				 * The parameter is named last4, but the value is stored unchanged in
				 * creditCardInfo and read by Gson from the key "creditCardInfo".
				 */
				public void setCreditCardInfo(String last4) {
					this.creditCardInfo = last4;
				}

				private String creditCardInfo;
				
				/**
				 * Kept as one string, not a list; splitting it into items is up to the caller.
				 */
				public String getAllergies() {
					return allergies;
				}
				public void setAllergies(String allergies) {
					this.allergies = allergies;
				}

				private String allergies;
				
		}

	/**
	 * Builds a new profile from an API object in two stages: a flat copy, then JSON parsing of the
	 * nested extra data. Callers must handle a null result. If data is null, the first getter call
	 * throws NullPointerException, the catch prints the trace, and the method returns null.
	 */
	public static UserProfileNew fromJson(UserProfileAPI data) 
	{
		// A new instance is made on each call, so earlier results are not shared or changed.
		UserProfileNew profileData = new UserProfileNew();
		// Every step below sits in one try, so any exception from a getter, JSONObject or Gson
		// drops the whole result rather than returning a half-filled profile.
		try 
		{
			// Each value is copied as is, with no trimming or defaults, so a null from the API
			// stays null here.
			profileData.setUserID(data.getUserID());
			profileData.setBloodType(data.getBloodType());
			profileData.setFirstName(data.getFirstName());
			profileData.setLastName(data.getLastName());
			profileData.setZipCode(data.getZipCode());
			profileData.setGender(data.getGender());
			profileData.setPregnant(data.getPregnant());
			profileData.setHeight(data.getHeight());
			profileData.setWeight(data.getWeight());
			profileData.setBirthdate(data.getBirthdate());
			profileData.setUserName(data.getUserName());
			profileData.setPrivateKey(data.getPrivateKey());
			profileData.setScreenName(data.getScreenName());
			profileData.setAppVersion(data.getAppVersion());
			profileData.setCity(data.getCity());
			profileData.setEmail(data.getEmail());
			profileData.setLongitude(data.getLongitude());
			profileData.setLatitude(data.getLatitude());
			profileData.setProviderId(data.getProviderId());
			profileData.setImageURL(data.getImageURL());
			profileData.setLanguageName(data.getLanguageName());
			profileData.setUserKey(data.getUserKey());
			profileData.setPremium(data.getPremium());
			profileData.setDirectEmailAddress(data.getDirectEmailAddress());
			profileData.setLocationTime(data.getLocationTime());
			profileData.setLanguageId(data.getLanguageId());
			profileData.setSendPushNotification(data.getSendPushNotification());
			profileData.setProviderStatus(data.getProviderStatus());
			profileData.setCellNumber(data.getCellNumber());
			profileData.setSubscriptionExpiration(data.getSubscriptionExpiration());
			profileData.setEmployerID(data.getEmployerID());
			profileData.setLoopSocialId(data.getLoopSocialId());
			profileData.setSecretCode(data.getSecretCode());
			profileData.setProfileEmail(data.getProfileEmail());
			profileData.setEmrID(data.getEmrID());
			profileData.setPassport(data.getPassport());
			profileData.setEthnicity(data.getEthnicity());
			profileData.setNpi(data.getNpi());
			profileData.setAddress(data.getAddress());
			profileData.setState(data.getState());
			profileData.setPublicKey(data.getPublicKey());
			profileData.setCountry(data.getCountry());
			profileData.setMeasurementSystem(data.getMeasurementSystem());
			// dob is copied through its own getter, apart from birthdate above, so the two can
			// hold different values.
			profileData.setDob(data.getDob());
			// A primitive boolean copy; whatever the API reports, including false, is stored
			// directly.
			profileData.setUpdateDirectEmail(data.isUpdateDirectEmail());
			profileData.setLanguage(data.getLanguage());
            profileData.setOemID(data.getOemID());
			
			// Wraps the API's extra data in an org.json JSONObject. Input that JSONObject rejects
			// throws here and sends control to the catch.
			JSONObject extraDataObj = new JSONObject(data.getExtraData());
			// String.valueOf calls JSONObject.toString, which gives compact JSON text; Gson then
			// maps its keys onto ExtraData fields by name or @SerializedName, leaving unmatched
			// keys unused and unlisted fields null or false.
			profileData.setExtraData(new Gson().fromJson(String.valueOf(extraDataObj), ExtraData.class));
			
			// Reached only when every copy and both parsing steps succeeded.
			return profileData;
		} catch (Exception e) {
			// The error is printed to standard error and not rethrown, so callers see only the
			// null result.
			e.printStackTrace();
			return null;
		}
	}

}
