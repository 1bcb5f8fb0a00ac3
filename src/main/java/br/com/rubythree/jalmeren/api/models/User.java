/*
 * Account fields sent on sign-up and sign-in, plus helpers that convert weight and height between
 * metric and US units as strings. The height helpers chain: convertHeightFromMetricToUS builds on
 * the whole-inch result, and convertHeightFromUsToMetric builds on inchesConverter. Every
 * converter trims its input, throws NumberFormatException on non-numeric text and throws
 * NullPointerException on null.
 */
package br.com.rubythree.jalmeren.api.models;

/**
 * An account of the server: sign-up and sign-in data and the id the server gives it.
 */
public class User extends RestfulResource {

	/**
	 * The eight ABO/Rh blood types as display strings, in fixed order.
	 */
	public static final String[] BLOOD_TYPES = {"A+", "A-", "B+", "B-", "AB+", "AB-", "O+", "O-"};

	private String email;
	private String password;
	private String passwordConfirmation;
	private String userId;
	private int appId;
	private String tempPassword;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPasswordConfirmation() {
		return passwordConfirmation;
	}

	public void setPasswordConfirmation(String passwordConfirmation) {
		this.passwordConfirmation = passwordConfirmation;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getTempPassword() {
		return tempPassword;
	}

	public void setTempPassword(String tempPassword) {
		this.tempPassword = tempPassword;
	}

	/** Kilograms to pounds, rounded: "70" gives "154". */
	public String convertWeightFromMetricToUs(String kilograms) {
		// Math.round yields a long, so the text has no decimal part; 2.20462 is the
		// pounds-per-kilogram factor.
		return String.valueOf(Math.round(Double.parseDouble(kilograms.trim()) * 2.20462));
	}

	/** Pounds to kilograms, rounded: "154" gives "70". */
	public String convertWeightFromUsToMetric(String pounds) {
		return String.valueOf(Math.round(Double.parseDouble(pounds.trim()) / 2.20462));
	}

	/** Centimetres to whole inches: "173" gives 68. */
	public float convertHeightFromMetricToUSInches(String centimetres) {
		// The float always holds a whole number, because Math.round rounds before the value widens
		// to float.
		return Math.round(Double.parseDouble(centimetres.trim()) / 2.54);
	}

	/** Centimetres to feet and inches written "feet.inches": "173" gives "5.8". */
	public String convertHeightFromMetricToUS(String centimetres) {
		int inches = (int) convertHeightFromMetricToUSInches(centimetres);
		// The part after the dot counts inches from 0 to 11, not tenths: 178 cm is 70 inches and
		// gives "5.10".
		return (inches / 12) + "." + (inches % 12);
	}

	/** Feet and inches to centimetres, rounded: ("5", "8") gives "173". */
	public String convertHeightFromUsToMetric(String feet, String inches) {
		// Total inches are rounded before scaling, so ("5", "8.4") becomes 68 inches and then 173.
		return String.valueOf(Math.round(inchesConverter(feet, inches) * 2.54));
	}

	/** Feet and inches to inches: ("5", "8") gives 68. */
	public int inchesConverter(String feet, String inches) {
		return (int) Math.round(Double.parseDouble(feet.trim()) * 12 + Double.parseDouble(inches.trim()));
	}

	/** The address of this user's medical summary report. */
	public String medicalSummaryUrl() {
		// userId is appended as it is, so a null id appears as the text null.
		return getRemoteUrl() + "reports/MedicalSummary.htm?guid=" + userId;
	}
}
