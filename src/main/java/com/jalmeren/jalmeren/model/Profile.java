package com.jalmeren.jalmeren.model;

import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A user profile as profileUpdate sends it: the fields of UserProfileAPI, filled by a Gson
 * copy of one, with extraData as a JSON object rather than a string.
 */
public class Profile {

    private String userID;
    private String userName;
    private String email;
    private String profileEmail;
    private String firstName;
    private String lastName;
    private String screenName;
    private String gender;
    private Integer pregnant;
    private String birthdate;
    @SerializedName("stringDob")
    @Expose
    private String dob;
    private String bloodType;
    private String height;
    private String weight;
    private String measurementSystem;
    private String ethnicity;
    private String passport;
    private String address;
    private String city;
    private String state;
    private String zipCode;
    private String country;
    private String longitude;
    private String latitude;
    private String locationTime;
    private String timeZone;
    private String cellNumber;
    private String imageURL;
    private String language;
    private String languageName;
    private Integer languageId;
    private String directEmailAddress;
    private boolean updateDirectEmail;
    private Boolean sendPushNotification;
    private Integer premium;
    private String subscriptionExpiration;
    private String providerId;
    private String providerStatus;
    private String npi;
    private String employerID;
    private String emrID;
    private String loopSocialId;
    private String secretCode;
    private String userKey;
    private String privateKey;
    private String publicKey;
    private String appVersion;
    private String oemID;
    private JsonElement extraData;

    public void setExtraData(JsonElement extraData) {
        this.extraData = extraData;
    }
}
