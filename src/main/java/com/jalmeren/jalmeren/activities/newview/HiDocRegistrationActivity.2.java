package com.jalmeren.jalmeren.activities.newview;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import com.jalmeren.jalmeren.model.ClinicDetails;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.views.BaseView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HiDocRegistrationActivity extends BaseView  {

	// UI Controls

	TextView txtAddress;
	TextView txtLabelBirthDate;
	TextView txtLabelGender;
	EditText edtState;
	TextView txtState;
	TextView txtCountry;
    TextView edtCountry;
	TextView txtCity;
	TextView txtEmail;
	TextView txtFirstName;
	TextView txtLastName;
	TextView txtZibCode;
	TextView txtPassword;
	TextView txtConfirmPassword;
	TextView txtBirthDate;
	TextView txtCell;
	TextView txtReferral;
	TextView txtCompany;
	TextView txtReferralMsg;
	TextView txtCompanyMsg;
	TextView txtPassport;
	TextView txtNationality;
    TextView txtUserName;
    TextView txtLabelUserName;
    TextView txtLabelConfirmPassword;
    TextView txtCamera;
    TextView txtGallery;
    TextView txtLabelProfilePicture;

    EditText edtAddress;

	RadioButton rbMale;
	RadioButton rbFemale;
	RadioButton rbOther;

	LinearLayout layEmergencyContact;

	JSONArray arr;

	JSONObject jsonObject;
    private String clinicNationality;

	private boolean requirePhoto;
    private String enableEmergencyContact;
    private String hasInsurance;
	private boolean hasPharmacyCode;
	boolean creditCardIsEnabled;
	boolean passportEnabled;
	boolean nationalityEnabled;
	private boolean twoFactorAuthRegistration;
	private boolean partnersDiscountEnabled;

	boolean referralIsEnabled;
	String referralCodes;

	boolean companyIsEnabled;
	String companyCodes;

	int requirePhotoKey;
	private boolean isSubscription;
	boolean isSingaporean;
	boolean employeeCodeIsEnabled;
	boolean governmentIdIsEnabled;
	int BLOCK_CASE;
	String governmentIdPrompt;
	Activity activity;
    private String practiceName;

	/**
	 * Reads the clinic config JSON into fields, preferences and Engine state, then configures the
	 * form and chooses which registration block is shown first.
	 */
	private void setClinicData(final ClinicDetails clinicDetails, boolean flagForHiDocClinics) {




			// Any JSONException here stops parsing at the failing key; fields set before it keep
			// their new values and later ones keep their old values, but the view setup after the
			// try still runs.
			try {

				JSONObject jsonObject = new JSONObject(clinicDetails.getClinicConfig());

                if(jsonObject.has("name"))
                    practiceName = jsonObject.getString("name");

                if(jsonObject.has("registrationGender")){
                    String registrationGender = jsonObject.getString("registrationGender");
                    Engine.getInstance().registrationGender = registrationGender;
                }



				if(jsonObject.has("maxPatientAge")) {
                    String maxPatientAge = jsonObject.getString("maxPatientAge");
                    storePreferences("Clinic_maxPatientAge",maxPatientAge);
                }

				if(jsonObject.has("EmployerFreeService")) {
					employeeCodeIsEnabled = jsonObject.getBoolean("EmployerFreeService");
				}

				if(jsonObject.has("extendedSettings")){
					// The inner try keeps a malformed "extendedSettings" from aborting the rest of
					// the config parsing, because the outer catch would skip every later key.
					try {

						JSONObject extended_settings =
								new JSONObject(jsonObject.getString("extendedSettings"));

						if(extended_settings.has("emergencyContact")) {
							enableEmergencyContact = extended_settings.getString("emergencyContact");
						}

                        if(extended_settings.has("PROFILE_DEFAULT_NOTIFICATIOM_SETTINGS")) {
                            String PROFILE_DEFAULT_NOTIFICATIOM_SETTINGS = extended_settings.getString("PROFILE_DEFAULT_NOTIFICATIOM_SETTINGS");
                            Engine.getInstance().defaultNotification = PROFILE_DEFAULT_NOTIFICATIOM_SETTINGS;
                        }


                        if(extended_settings.has("requirePhoto")) {
                            requirePhotoKey = extended_settings.getInt("requirePhoto");
                        }

                        if(extended_settings.has("insurance")) {
                            JSONObject insuranceObject = new JSONObject(extended_settings.getString("insurance"));
                            if(insuranceObject.has("enabled"))
                            hasInsurance = insuranceObject.getString("enabled");

                            if(insuranceObject.has("askForCardImage"))
                                Engine.getInstance().askForCardImage = insuranceObject.getString("askForCardImage");
                        }

					} catch (Exception e) {

						e.printStackTrace();

						// extendedSettings may also come as an array of setting objects
						try {
							JSONArray settingsArray = new JSONArray(jsonObject.getString("extendedSettings"));
							for(int k = 0;k<settingsArray.length();k++){
								JSONObject settingObject = new JSONObject(settingsArray.get(k).toString());
								if(settingObject.has("emergencyContact")) {
									enableEmergencyContact = settingObject.getString("emergencyContact");
								}
                                if(settingObject.has("PROFILE_DEFAULT_NOTIFICATIOM_SETTINGS")) {
                                    String PROFILE_DEFAULT_NOTIFICATIOM_SETTINGS = settingObject.getString("PROFILE_DEFAULT_NOTIFICATIOM_SETTINGS");
                                    Engine.getInstance().defaultNotification = PROFILE_DEFAULT_NOTIFICATIOM_SETTINGS;
                                }
                                if(settingObject.has("requirePhoto")) {
                                    requirePhotoKey = settingObject.getInt("requirePhoto");
                                }

                                if(settingObject.has("insurance")) {
                                    // In the array form "insurance" is stored as a plain string,
                                    // while the object form reads the nested "enabled" flag, so
                                    // "hasInsurance" can hold either shape.
                                    hasInsurance = settingObject.getString("insurance");
                                }
							}
						}catch (Exception e2){
							e2.printStackTrace();
						}

					}
				}

				if(jsonObject.has("minAge")){
					String minAge = jsonObject.getString("minAge");
					storePreferences("Clinic_minAge", minAge);

				}
                if(jsonObject.has("userSelectablePractice")){
                    boolean userSelectablePractice = jsonObject.getBoolean("userSelectablePractice");
                    storePreferences("Clinic_userSelectablePractice", userSelectablePractice);

                }

                if(jsonObject.has("register")) {
                    String registerMinAge = jsonObject.getString("register").toString();
                    storePreferences("Clinic_RegisterMinAge", registerMinAge);
                }


				// A missing document key is stored as an empty string so a value left from a
				// previously chosen clinic is not reused.
				if(jsonObject.has("terms")){
					String terms = jsonObject.getString("terms");
					storePreferences("Clinic_terms", terms);


				}else{
					storePreferences("Clinic_terms", "");
				}

				if(jsonObject.has("privacy")){
					String privacy = jsonObject.getString("privacy");
					storePreferences("Clinic_privacy", privacy);


				}else{
					storePreferences("Clinic_privacy", "");
				}

				if(jsonObject.has("patientConsent")){
					String patientConsent = jsonObject.getString("patientConsent");
					storePreferences("Clinic_patientConsent", patientConsent);


				}else{
					storePreferences("Clinic_patientConsent", "");
				}

                if(jsonObject.has("noticeOfPrivacyPractices")){
                    String noticeOfPrivacyPractices = jsonObject.getString("noticeOfPrivacyPractices");
                    storePreferences("Clinic_noticeOfPrivacyPractices", noticeOfPrivacyPractices);


                }else{
                    storePreferences("Clinic_noticeOfPrivacyPractices", "");
                }

                if(jsonObject.has("selfPayConsent")){
                    String selfPayConsent = jsonObject.getString("selfPayConsent");
                    storePreferences("Clinic_selfPayConsent", selfPayConsent);


                }else{
                    storePreferences("Clinic_selfPayConsent", "");
                }


				// The zip code list and message are stored only when "zipCode" is present;
				// otherwise earlier stored values remain untouched.
				if(jsonObject.has("zipCode")) {
					boolean zipCode = jsonObject.getBoolean("zipCode");
					storePreferences("Clinic_enablezipCode", zipCode);
					if (jsonObject.has("zipCodes")) {
						String zipCodes = jsonObject.getString("zipCodes");
						storePreferences("Clinic_zipCodes", zipCodes);
					}
					if (jsonObject.has("zipCodeMessage")) {
						String zipCodeMessage = jsonObject.getString("zipCodeMessage");
						storePreferences("Clinic_zipCodeMessage", zipCodeMessage);
					}
				}

				if(jsonObject.has("requireCreditCard")){
					creditCardIsEnabled = jsonObject.getBoolean("requireCreditCard");
				}

				if(jsonObject.has("requirePhoto")){
					requirePhoto = jsonObject.getBoolean("requirePhoto");
				}

				if(jsonObject.has("hasPharmacyCode")){
					hasPharmacyCode = jsonObject.getBoolean("hasPharmacyCode");
				}

				if(jsonObject.has("2FactorAuth")){
					twoFactorAuthRegistration = jsonObject.getBoolean("2FactorAuth");
				}

				if(jsonObject.has("nationalityEnabled")){
					nationalityEnabled = jsonObject.getBoolean("nationalityEnabled");
                    storePreferences("Clinic_nationalityEnabled", jsonObject.getBoolean("nationalityEnabled"));
				}

				if(jsonObject.has("passportEnabled")){
					passportEnabled = jsonObject.getBoolean("passportEnabled");
                    storePreferences("Clinic_passportEnabled", jsonObject.getBoolean("passportEnabled"));
				}

				if(jsonObject.has("nationality")){
                    clinicNationality = jsonObject.getString("nationality");
                }

				if(jsonObject.has("govermentId")){
					JSONObject govermentIdObject = jsonObject.getJSONObject("govermentId");

					if(govermentIdObject.has("enabled")){
						governmentIdIsEnabled = govermentIdObject.getBoolean("enabled");
					}

					if(govermentIdObject.has("prompt")){
						governmentIdPrompt = govermentIdObject.getString("prompt");
					}

				}




				if(jsonObject.has("activationCode")){
					String activationCode = jsonObject.getString("activationCode");

					storePreferences("Clinic_activationCode", activationCode);

					if (!jsonObject.getString("activationCode").equals("")){
						if (getResources().getString(R.string.newlook).equals("true")) {
						}
					}
				}


				// "isSingaporean" is reset to false when "nationality" is absent, unlike most
				// flags here, which keep their previous value.
				if(jsonObject.has("nationality")){

					String nationality = jsonObject.getString("nationality");



					// The comparison ignores case, so "singaporean" and "SINGAPOREAN" both match.
					isSingaporean = nationality.equalsIgnoreCase("Singaporean");
				}else {
					isSingaporean = false;
				}


				if(jsonObject.has("defaultCountry")){
					String defaultCountry = jsonObject.getString("defaultCountry");
					Engine.getInstance().defaultCountry = defaultCountry;
				}

				if(jsonObject.has("defaultState")){
					// The literal text "null" is skipped so it is not shown as a state name.
					if(!jsonObject.getString("defaultState").equals("null")) {
						String defaultState = jsonObject.getString("defaultState");
						Engine.getInstance().defaultState = defaultState;
					}
				}



				if(jsonObject.has("stripePublicKey")){
					Engine.getInstance().Clinic_stripePublicKey = jsonObject.getString("stripePublicKey").toString();
				}

				if(jsonObject.has("payment")){
					// This replaces the "jsonObject" field; the local variable of the same name
					// still holds the full clinic config.
					this.jsonObject = new JSONObject(jsonObject.getString("payment"));
				}

				// The subscription flag comes from the "payment" object, but
				// "askDuringRegistration" is read from the top-level config, so both objects must
				// agree before "isSubscription" is stored.
				if(this.jsonObject.has("isSubscription") && jsonObject.has("askDuringRegistration")
						&& jsonObject.getBoolean("askDuringRegistration")) {
					storePreferences("isSubscription", this.jsonObject.getBoolean("isSubscription"));
					isSubscription = this.jsonObject.getBoolean("isSubscription");
				}

				if(this.jsonObject.has("currency")) {
					String currency = this.jsonObject.getString("currency");
					storePreferences("Clinic_currency", currency);
				}
				if(this.jsonObject.has("currencyMultiplier")) {
					String currencyMultiplier = this.jsonObject.getString("currencyMultiplier");

					// This write goes through Engine with the stored activity rather than the
					// inherited storePreferences used elsewhere.
					Engine.getInstance().storePreferences(activity, "Clinic_currencyMultiplier", currencyMultiplier);
				}


				// The discount list is parsed only when the enabled flag is present, even if the
				// flag is false.
				if(jsonObject.has("partnersDiscountEnabled")){
					partnersDiscountEnabled = jsonObject.getBoolean("partnersDiscountEnabled");

					if(jsonObject.has("partnersDiscount")){
						arr = new JSONArray(jsonObject.getString("partnersDiscount"));

					}


				}

				// Each code type stores its flag and code list both in preferences and in fields,
				// so later screens and this form see the same values.
				if(jsonObject.has("codes")){
					JSONObject codes = jsonObject.getJSONObject("codes");
					if(codes.has("Referral")){
						JSONObject referralObject = codes.getJSONObject("Referral");

						if(referralObject.has("enabled")){
							storePreferences("codesReferralIsEnabled",referralObject.getBoolean("enabled"));
							referralIsEnabled = referralObject.getBoolean("enabled");
						}

						if(referralObject.has("codes")){
							storePreferences("codesReferralCodes",referralObject.getString("codes"));
							referralCodes = referralObject.getString("codes");
						}


					}

					if(codes.has("Company")){
						JSONObject companyObject = codes.getJSONObject("Company");

						if(companyObject.has("enabled")){
							storePreferences("codesCompanyIsEnabled",companyObject.getBoolean("enabled"));
							companyIsEnabled = companyObject.getBoolean("enabled");
						}

						if(companyObject.has("codes")){
							storePreferences("codesCompanyCodes",companyObject.getString("codes"));
							companyCodes = companyObject.getString("codes");
						}


					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}




		// Only the exact string "true" shows the emergency contact block; any other value leaves
		// its visibility unchanged.
		if(enableEmergencyContact!=null){
			if(enableEmergencyContact.equals("true")){
				layEmergencyContact.setVisibility(View.VISIBLE);

			}
		}

		// The country text is set before comparing, so the check sees the configured default
		// country.
		if(Engine.getInstance().defaultCountry!=null){
			edtCountry.setText(Engine.getInstance().defaultCountry);

			// For "United States" the state field cannot be typed in and the address is limited to
			// 35 characters; other countries allow typing and 100 characters.
			if(edtCountry.getText().toString().equals("United States")){
				edtState.setFocusable(false);
				edtState.setFocusableInTouchMode(false);

				Engine.getInstance().setFilterForLength(edtAddress, 35);

			}else{
				edtState.setFocusable(true);
				edtState.setFocusable(true);
				edtState.setFocusableInTouchMode(true);

				Engine.getInstance().setFilterForLength(edtAddress, 100);
			}
		}

		if(Engine.getInstance().defaultState!=null){
			edtState.setText(Engine.getInstance().getAsString(Engine.getInstance().defaultState));
		}



		// Single-clinic builds start at the personal details block (case 0); multi-clinic builds
		// or calls with the flag off start at account security (case 5).
		if (flagForHiDocClinics && !getResources().getString(R.string.multiClinicRegistration).equals("true")) {
			BLOCK_CASE = 0;
			visibleYouBlock();
		} else {
			BLOCK_CASE = 5;
			visibleAccountSecurityBlock(false);
		}

		// Runs last so it sees the block chosen above.
		iAgreeLogic();

	}

	/**
	 * Initialisation of Language Block
	 */
	private void setLanguage() {
		Engine.getInstance().setLanguageForTextView(txtUserName, "kUsername/Email");
		Engine.getInstance().setLanguageForTextView(txtPassword, "kPassword");
		Engine.getInstance().setLanguageForTextView(txtConfirmPassword, "kConfirmPassword");

		Engine.getInstance().setLanguageForTextView(txtLabelUserName, "KLabelUserName");
		Engine.getInstance().setLanguageForTextView(txtLabelConfirmPassword, "KPasswordPrompt");

		Engine.getInstance().setLanguageForTextView(txtFirstName, "kFirstName");
		// With full names enabled, the first-name label is overwritten, so this must follow the
		// "kFirstName" call.
		if(Engine.getInstance().fullNameEnabled) {
			Engine.getInstance().setLanguageForTextView(txtFirstName, "kFullName");
		}
		Engine.getInstance().setLanguageForTextView(txtLastName, "kLastName");

		Engine.getInstance().setLanguageForTextView(txtLabelBirthDate, "kBirthDate");
		Engine.getInstance().setLanguageForTextView(txtLabelGender, "kGender");

		Engine.getInstance().setLanguageForTextView(txtAddress, "kAddress");
		Engine.getInstance().setLanguageForTextView(txtCity, "kCity");
		Engine.getInstance().setLanguageForTextView(txtZibCode, "kZipCode");


		Engine.getInstance().setLanguageForTextView(txtCountry, "kCountry");
		Engine.getInstance().setLanguageForTextView(txtState, "kState");

		Engine.getInstance().setLanguageForTextView(txtEmail, "kEmail");

		Engine.getInstance().setLanguageForTextView(txtReferral, "kReferralCode");
		Engine.getInstance().setLanguageForTextView(txtCompany, "kCompanyCode");

		Engine.getInstance().setLanguageForTextView(txtReferralMsg, "KReferralCodeStatement");
		Engine.getInstance().setLanguageForTextView(txtCompanyMsg, "kCompanyCodeStatement");

		Engine.getInstance().setLanguageForTextView(txtPassport, "kNRIC/Passport");
		Engine.getInstance().setLanguageForTextView(txtNationality, "kNationality");

		Engine.getInstance().setLanguageForTextView(txtLabelProfilePicture, "KProfilePictureLabel");
		Engine.getInstance().setLanguageForTextView(txtCamera, "kTakeANewPhoto");
		Engine.getInstance().setLanguageForTextView(txtGallery, "kSelectFromLibrary");

		Engine.getInstance().setLanguageForTextView(txtCell, "kCellNumber");
		// The birth date field gets a hint rather than text, so its value stays empty until the
		// user picks a date.
		Engine.getInstance().setLanguageHintForTextView(txtBirthDate, "KTapToSet");

		Engine.getInstance().setLanguageForRadioButton(rbMale, "kMale");
		Engine.getInstance().setLanguageForRadioButton(rbFemale, "kFemale");
		Engine.getInstance().setLanguageForRadioButton(rbOther, "kOther");

	}

}
