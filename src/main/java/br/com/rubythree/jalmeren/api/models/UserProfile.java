/*
 * Read-only profile of a user, filled from the server's JSON. Every field is a string, including
 * height, weight and pregnant. Its one computed value formats the height for display.
 */
package br.com.rubythree.jalmeren.api.models;

/**
 * Profile data of a user as the server returns it. Height is in inches in US units.
 */
public class UserProfile extends RestfulResource {

	private String userId;
	private String screenName;
	private String firstName;
	private String lastName;
	private String email;
	private String profileEmail;
	private String address;
	private String city;
	private String state;
	private String country;
	private String zipCode;
	private String cellNumber;
	private String directEmail;
	private String secretCode;
	private String language;
	private String bloodType;
	private String gender;
	private String pregnant;
	/**
	 * Parsed as a float by getHeightAsFeetAndInchesWithMask, so fractional inches are accepted.
	 */
	private String height;
	private String weight;
	private String passport;
	private String extraData;

	public String getUserId() {
		return userId;
	}

	public String getScreenName() {
		return screenName;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getEmail() {
		return email;
	}

	public String getProfileEmail() {
		return profileEmail;
	}

	public String getAddress() {
		return address;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getCountry() {
		return country;
	}

	public String getZipCode() {
		return zipCode;
	}

	public String getCellNumber() {
		return cellNumber;
	}

	public String getDirectEmail() {
		return directEmail;
	}

	public String getSecretCode() {
		return secretCode;
	}

	public String getLanguage() {
		return language;
	}

	public String getBloodType() {
		return bloodType;
	}

	public String getGender() {
		return gender;
	}

	public String getPregnant() {
		return pregnant;
	}

	public String getHeight() {
		return height;
	}

	public String getWeight() {
		return weight;
	}

	public String getPassport() {
		return passport;
	}

	public String getExtraData() {
		return extraData;
	}

	/** Height as feet and inches, e.g. 70 gives 5' 10"; empty when the height is not a number. */
	public String getHeightAsFeetAndInchesWithMask() {
		try {
			// Fractional inches round first, so 69.6 becomes 70 and shows 5' 10"; a null height
			// makes parseFloat throw and also ends in the catch.
			int inches = Math.round(Float.parseFloat(height));
			// Integer division gives the feet, and the remainder gives the inches from 0 to 11.
			return (inches / 12) + "' " + (inches % 12) + "\"";
		} catch (Exception e) {
			return "";
		}
	}
}
