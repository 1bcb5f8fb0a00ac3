package com.jalmeren.jalmeren.activities.newview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.adapters.GovIdsAdapter;
import com.jalmeren.jalmeren.model.ClinicDetails;
import com.jalmeren.jalmeren.model.UserProfileAPI;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.utils.LanguageUtils;
import com.jalmeren.jalmeren.views.BaseView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.model.SubscriptionCall;
import com.jalmeren.jalmeren.utils.FileUtils;
import okhttp3.MultipartBody;
import pub.devrel.easypermissions.EasyPermissions;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import androidx.core.content.FileProvider;
import com.jalmeren.jalmeren.CountryState;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import android.app.Dialog;
import android.widget.Toast;
import com.jalmeren.jalmeren.model.ParkwayMSWLogin;
import com.jalmeren.jalmeren.newModel.NricValidationModel;
import com.jalmeren.jalmeren.retrofit.EmployeeCode;
import com.jalmeren.jalmeren.OemMainActivity;
import com.jalmeren.jalmeren.model.EmailSignUp;
import java.text.DateFormat;
import java.util.Locale;
import com.jalmeren.jalmeren.activities.newassessment.NewAssessment;
import com.jalmeren.jalmeren.activities.newassessment.NewSymptoms;
import com.jalmeren.jalmeren.model.EmergencyContacts;
import com.jalmeren.jalmeren.model.Profile;
import com.jalmeren.jalmeren.model.UploadImageAPI;
import com.jalmeren.jalmeren.model.UserProfileNew;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import java.text.ParseException;
import android.annotation.SuppressLint;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.jalmeren.jalmeren.RecyclerClick;
import com.jalmeren.jalmeren.banglalink.OemMain;
import com.jalmeren.jalmeren.dataCreator.ProfileDataCreator;
import com.jalmeren.jalmeren.model.AddpatientToClinic;
import com.jalmeren.jalmeren.utils.NotificationCall;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import android.app.ActionBar;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import androidx.core.content.ContextCompat;
import com.jalmeren.jalmeren.newModel.InsuranceDetailsModel;
import java.sql.Timestamp;
import com.jalmeren.jalmeren.HandlingServices.ApiClient;
import com.jalmeren.jalmeren.newModel.pharmacySearch.NewPharmacySearchRequest;
import com.jalmeren.jalmeren.newModel.pharmacySearch.NewPharmacySearchResponse;
import com.jalmeren.jalmeren.retrofit.DoseSearchPharmaciesResponse;
import com.jalmeren.jalmeren.retrofit.NexioPaymentRequest;
import com.jalmeren.jalmeren.retrofit.NexioPaymentResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HiDocRegistrationActivity extends BaseView {
    /**
     * Media type for multipart uploads; prepareFilePart parses the same literal itself rather than
     * reading this constant.
     */
    public static final String MULTIPART_FORM_DATA = "multipart/form-data";
    /**
     * These sum to 369 and 370, the request codes that onRequestPermissionsResult checks after
     * asking for camera or gallery permission for the profile photo; the click listeners pass
     * those literal values.
     */
    public static final int REQUEST_CAMERA = 364 + 5, REQUEST_GALLERY = 365 + 5;
    /**
     * Request codes that onActivityResult compares as literals: 658 for the card screen, 172 for
     * the web payment opened by getNexioUrl, 173 for the two-factor screen and 548 for the plan
     * picker. Changing a constant here does not change those comparisons.
     */
    public static final int REQUEST_CREDIT_CARD = 658;
    public static final int REQUEST_CREDIT_CARD_NEXIO = 172;
    public static final int REQUEST_TWO_FACTOR_AUTH = 173;
    public static final int SUBSCRIPTION_SELECTION = 548;
    Activity activity;
    /**
     * Partner discount entries parsed from the clinic's partnersDiscount string.
     * discountCodesBlockValidation compares the typed code with each entry's partner value; while
     * it is null, every non-empty code is rejected.
     */
    JSONArray arr;
    /**
     * Set by visibleTwoFactorActivation just before its profile save, so afterProfileSave consumes
     * the flag and stops there, leaving the two-factor result to continue the flow.
     */
    boolean auth;
    /**
     * Cache file handed to the camera as EXTRA_OUTPUT for a government id photo. The handler for
     * result 371 reads this field, not the intent, so it must still point at that file when the
     * camera returns.
     */
    private File capturedImageDestination;
    /**
     * Last card digits from a payment result (658 or 172); doProfileCall sends them in extra data
     * alongside creditCardInfo.
     */
    private String cardEnding;
    CheckBox chbIAgree;
    private String clinicId;
    private String clinicName;
    /**
     * All accepted company codes held as one string. codesBlockValidation accepts an entry when
     * its lower-cased text occurs anywhere in the lower-cased string, e.g. codes ALPHA,BETA accept
     * beta.
     */
    String companyCodes;
    boolean companyIsEnabled;
    Context context;
    /**
     * Card details from a payment result; subscriptionCall adds them to the plan request when not
     * null, and doProfileCall stores them in extra data.
     */
    private String creditCardInfo;
    boolean creditCardIsEnabled;
    EditText edtAddress;
    EditText edtCell;
    EditText edtCity;
    TextView edtCompany;
    EditText edtConfirmPassword;
    TextView edtCountry;
    EditText edtDiscountCodes;
    EditText edtEmail;
    EditText edtEmergencyName;
    EditText edtEmergencyNumber;
    EditText edtEmployee;
    EditText edtFirstName;
    EditText edtLastName;
    EditText edtPassport;
    EditText edtPassword;
    EditText edtReferral;
    EditText edtState;
    EditText edtUserName;
    EditText edtZipCode;
    boolean employeeCodeIsEnabled;
    EditText etPharmacyId;
    /**
     * Null until a gender button is checked. handleGender stores false for female and true for
     * male or other, so youBlockValidation treats null as no choice and
     * checkRegistrationGenderIsCorrect works from this single boolean.
     */
    Boolean genderSelected;
    GovIdsAdapter govIdsAdapter;
    boolean governmentIdIsEnabled;
    String governmentIdPrompt;
    /**
     * Clinic config flag; when true the pharmacy question dialog is offered after the photo or
     * insurance steps.
     */
    private boolean hasPharmacyCode;
    private String imageFilePath;
    ImageView imgAbout;
    ImageView imgBack;
    ImageView imgCamera;
    ImageView imgDp;
    ImageView imgGallery;
    /**
     * Path of the most recently added government id image. The no-argument
     * governmentIdImageClickAlert views and deletes this path; the indexed overload works on
     * listGovIds instead.
     */
    private String imgGovenmentIdFilePath;
    ImageView imgGovernmentIdTaken;
    View includeAccountSecurity;
    View includeClinicSelection;
    View includeCodes;
    View includeEmail;
    View includeGovernmentId;
    View includeInsurance;
    View includePartnersDiscountCodes;
    View includePassport;
    View includePharmacy;
    View includeProfilePicture;
    View includeYou;
    View includeYourAddress;
    /**
     * Language id used for localization and, when not empty, parsed with Integer.parseInt into the
     * profile, so it must hold digits.
     */
    String intLanguageId;
    /**
     * Set true while a runtime permission request is outstanding and reset in
     * onRequestPermissionsResult.
     */
    boolean isCameraPermission;
    boolean isGalleryPermission;
    /**
     * True when the clinic's payment settings enable subscriptions and askDuringRegistration is
     * true; the subscription dialog then overwrites it with the user's yes or no.
     */
    private boolean isSubscription;
    LinearLayout layAddress;
    LinearLayout layBirthDate;
    LinearLayout layCell;
    LinearLayout layCity;
    LinearLayout layCompany;
    LinearLayout layConfirmPassword;
    LinearLayout layCountry;
    LinearLayout layEmail;
    LinearLayout layEmergencyContact;
    LinearLayout layEmployee;
    LinearLayout layFirstName;
    LinearLayout layGovernmentIdCamera;
    LinearLayout layGovernmentIdGallery;
    LinearLayout layGovernmentIdImgTaken;
    RelativeLayout layIAgree;
    LinearLayout layLastName;
    LinearLayout layNationality;
    LinearLayout layParent;
    LinearLayout layPassport;
    LinearLayout layPassword;
    LinearLayout layReferral;
    LinearLayout layState;
    LinearLayout layUserName;
    LinearLayout layZipCode;
    LinearLayout layoutPharmacyDetails;
    /**
     * Paths of government id images in the order they were added, which is also the upload order.
     * visibleGovernmentIdBlock creates it, so it is null until that block has been shown; callers
     * treat null as no government id step and an empty list as a missing-image error.
     */
    List<String> listGovIds;
    private FirebaseAnalytics mFirebaseAnalytics;
    boolean nationalityEnabled;
    /**
     * Set when a plan is picked in the plan screen. While set, doOtherRegistrationProcess saves
     * the profile first and afterProfileSave runs subscriptionCall, whose success uploads the
     * images and saves the profile again.
     */
    private boolean needToHitSubscriptionCall;
    String partnersDiscountCodes;
    private boolean partnersDiscountEnabled;
    boolean passportEnabled;
    Button pharmacyCheck;
    private String practiceName;
    RadioButton rbFemale;
    RadioButton rbMale;
    RadioButton rbOther;
    String referralCodes;
    boolean referralIsEnabled;
    private boolean requirePhoto;
    RadioGroup rgGender;
    RecyclerView rvGovIds;
    ServiceHandler serviceHandler;
    TextView spnNationality;
    private String strpayType;
    /**
     * Clinic config flag read from 2FactorAuth; when true the final step opens the two-factor
     * screen instead of completing registration directly.
     */
    private boolean twoFactorAuthRegistration;
    TextView txtAddress;
    TextView txtBirthDate;
    TextView txtCamera;
    TextView txtCell;
    TextView txtCity;
    TextView txtCompany;
    TextView txtCompanyMsg;
    TextView txtConfirmPassword;
    TextView txtCountry;
    TextView txtDiscountCodes;
    TextView txtEmail;
    TextView txtEmployeeCommend;
    TextView txtFirstName;
    TextView txtGallery;
    TextView txtGovernmentIdPrompt;
    TextView txtHeading;
    TextView txtLabelBirthDate;
    TextView txtLabelConfirmPassword;
    TextView txtLabelGender;
    TextView txtLabelPharmacy;
    TextView txtLabelProfilePicture;
    TextView txtLabelUserName;
    TextView txtLastName;
    TextView txtNationality;
    TextView txtNext;
    TextView txtPassport;
    TextView txtPassword;
    TextView txtPharmacyAddress;
    TextView txtPharmacyCity;
    TextView txtPharmacyFax;
    TextView txtPharmacyName;
    TextView txtPharmacyPhone;
    TextView txtPharmacyState;
    TextView txtPharmacyZip;
    TextView txtReferral;
    TextView txtReferralMsg;
    TextView txtState;
    TextView txtTapImageToViewDetail;
    TextView txtUserName;
    TextView txtZibCode;
    private String userId;
    private String userNamePro;
    View viewBelowLastName;
    /**
     * Camera and storage permissions. The picker listeners require all of them through
     * EasyPermissions.hasPermissions, and when any is missing they request the whole set.
     */
    final String[] perms = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Start of the agreement sentence on the checkbox; iAgreeLogic resets it to this text before
     * appending names, so a rebuild never repeats them.
     */
    String toSetInCheckBox = "By checking the checkbox, I agree to";
    /**
     * Agreement names collected by iAgreeLogic; cleared at the start of each rebuild.
     */
    List<String> agreements = new ArrayList<>();
    /**
     * Step ids held in BLOCK_CASE. Most code assigns the matching literals: 0 you, 2 email, 3
     * photo, 5 account security, 6 codes, 7 government id, 8 card, 9 passport, 10 insurance, 12
     * pharmacy, 14 discount. The request code 548 is also stored there while the plan picker is
     * involved, and onBack has a case for it.
     */
    final int YOU_BLOCK = 0;
    final int YOUR_ADDRESS_BLOCK = 1;
    final int EMAIL_BLOCK = 2;
    final int PROFILE_PICTURE_BLOCK = 3;
    final int Pharmacy_BLOCK = 12;
    final int CODES_BLOCK = 6;
    final int DISCOUNT_CODES_BLOCK = 14;
    final int EMPLOYEE_CODES_BLOCK = 13;
    final int CLINIC_SELECTION_BLOCK = 4;
    final int GOVERNMENT_ID_BLOCK = 7;
    final int PASSPORT_BLOCK = 9;
    final int CREDIT_CARD_BLOCK = 8;
    final int ACCOUNT_SECURITY_BLOCK = 5;
    final int INSURANCE_BLOCK = 10;
    /**
     * Equals 236, the request code under which the clinic picker answers in onActivityResult.
     */
    final int CLINIC_SELECTION_CODE = 5 + 231;
    /**
     * Current step. The Next button and onBack both switch on it, so every transition sets it
     * before showing a block. A new registration starts at account security.
     */
    int BLOCK_CASE = ACCOUNT_SECURITY_BLOCK;
    /**
     * URL of the uploaded profile photo; an empty value means no photo and is still passed to
     * setImageURL.
     */
    private String imageurl = "";
    /**
     * Uploaded government id URLs. uploadpictureAPI appends each new URL, separated by ';' in the
     * post-registration flow and by ',' otherwise; two uploads in a new registration give
     * url1,url2.
     */
    private String governmentImgUrl = "";
    /**
     * Missing-data flags for the post-registration flow. They default to true, so a feature whose
     * value was never checked counts as missing.
     */
    boolean isGovernmentIdNotGiven = true;
    boolean isPassportNotGiven = true;
    boolean isNationalityNotGiven = true;
    /**
     * True when the nationality equals the literal tested in setClinicData and by the nationality
     * picker; passportBlockValidation then has the server validate the ID number through
     * validNRIC.
     */
    boolean isSingaporean = true;
    /**
     * Extended setting kept as text; only the exact value true shows the emergency contact fields.
     */
    private String enableEmergencyContact = "";
    String subscriptionName = "";
    /**
     * JSON of the pharmacy found by getPharmacyId; doProfileCall sends it as the last pharmacy
     * when not empty.
     */
    String pharmacyDetails = "";
    /**
     * Chosen plan id as text. doProfileCall parses it with Integer.valueOf, so it must stay
     * numeric; -1 marks no plan, and creditCardBackFunction resets it to that.
     */
    String subscriptionId = "-1";
    /**
     * Clinic payment settings. It starts empty, so the has checks in setClinicData simply fail
     * when the config has no payment entry.
     */
    JSONObject jsonObject = new JSONObject();
    /**
     * Nationality from the clinic config or from the picker; visiblePassportBlock prefills the
     * nationality field with it.
     */
    private String clinicNationality = "";
    /**
     * Insurance switch kept as text; each check requires it to be non-empty and equal to true
     * ignoring case.
     */
    private String hasInsurance = "";
    /**
     * Insurance JSON returned by the insurance screen under 413; added to extra data when not
     * empty.
     */
    private String strInsurance = "";
    /**
     * One-shot flags that afterProfileSave reads and clears to decide where a profile save leads:
     * pharmacy stops after the save, and beforeSubscriptionSaveProfile opens the plan picker.
     */
    private boolean pharmacy = false;
    private boolean beforeSubscriptionSaveProfile = false;
    /**
     * Photo setting from extended settings. -1 means absent and skips the photo step; any other
     * value shows it, and 0 lets Next continue without a picture.
     */
    int requirePhotoKey = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are bound right after the layout is set, because initMethods and the
        // validators read them.
        setContentView(R.layout.activity_hi_doc_registration);
        findings();
        // initMethods loads the clinic data or the post-registration state, then attaches the
        // listeners.
        initMethods();
    }

    private void callLocalization() {
        // Applies the language for the fixed oem id that is also sent with the profile, then
        // reruns initMethods in the callback so labels and state are set again.
        LanguageUtils.getInstance().setLocalization(context, "120", intLanguageId, isSuccess -> initMethods());
    }

    /**
     * Labels the views and builds the action bar first, since both branches below show blocks that
     * use them. A new registration then loads the clinic config, while the postRegistrationProcess
     * path decides which missing identity step to show or closes the screen. Listeners are
     * attached last in both cases.
     */
    private void initMethods() {

        setLanguage();

        initials();

        // New registration: clinic data comes from the clinicDetails extra when it is present and
        // not null, otherwise from the clinic service using clinicId, which initials has just set
        // to its default.
        if (!getIntent().hasExtra("postRegistrationProcess")) {
            // With multi-clinic registration the clinic picker opens at once; its answer under 236
            // loads the chosen clinic and moves on to the you block.
            if (getResources().getString(R.string.multiClinicRegistration).equals("true")) {
                visibleClinicSelectionBlock();
            }

            if (getIntent().hasExtra("clinicDetails")) {
                ClinicDetails clinicDetails = (ClinicDetails) getIntent().getSerializableExtra("clinicDetails");
                if (clinicDetails != null) {
                    setClinicData(clinicDetails, false);
                } else {
                    clinicDetails(clinicId, false);
                }

            } else {
                clinicDetails(clinicId, false);
            }
        } else {
            // Post-registration: clinic flags are read back from preferences written by an earlier
            // setClinicData, and the current passport, nationality and id URL from Engine.
            governmentImgUrl = Engine.getInstance().getAsString(Engine.getInstance().governmentIdImageUrl);
            userId = restorePreferences("user_iD");
            nationalityEnabled = restorePreferencesBoolean("Clinic_nationalityEnabled");
            passportEnabled = restorePreferencesBoolean("Clinic_passportEnabled");
            clinicNationality = Engine.getInstance().clinicNationality;
            governmentIdIsEnabled = restorePreferencesBoolean("isGovernmentIdEnabled");
            governmentIdPrompt = restorePreferences("governmentIdPrompt");
            String passport = Engine.getInstance().getAsString(Engine.getInstance().user_passport);
            String nationality = Engine.getInstance().getAsString(Engine.getInstance().user_ethnicity);
            String governmentId = Engine.getInstance().getAsString(Engine.getInstance().governmentIdImageUrl);
            // A profileData extra replaces the Engine values. Its government id comes from the
            // governmentID key of the extraData JSON; when that key is absent the id stays empty,
            // so the id step will be asked.
            if (getIntent().hasExtra("profileData")) {
                UserProfileAPI responseGetUserProfile = (UserProfileAPI) getIntent().getSerializableExtra("profileData");
                if (responseGetUserProfile != null) {
                    governmentId = "";
                    passport = responseGetUserProfile.getPassport() != null ? responseGetUserProfile.getPassport() : "";
                    nationality = responseGetUserProfile.getEthnicity() != null ? responseGetUserProfile.getEthnicity() : "";
                    // The clinic's nationality, when set, takes precedence over the profile's own
                    // value.
                    if (!TextUtils.isEmpty(clinicNationality)) {
                        nationality = clinicNationality;

                    }
                    if (responseGetUserProfile.getExtraData() != null && !responseGetUserProfile.getExtraData().isEmpty()) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseGetUserProfile.getExtraData());
                            if (jsonObject.has("governmentID")) {
                                governmentId = jsonObject.getString("governmentID");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    governmentImgUrl = governmentId;
                }
            }

            if (TextUtils.isEmpty(nationality) && !TextUtils.isEmpty(clinicNationality)) {
                nationality = clinicNationality;

            }
            // Each missing flag is refreshed only when its feature is enabled; a disabled feature
            // keeps the default true, which the choice below never reads because it tests the
            // enabled flags first.
            if (passportEnabled) {
                isPassportNotGiven = passport.isEmpty();

            }

            if (nationalityEnabled) {
                if (nationality.isEmpty()) {
                    isNationalityNotGiven = true;
                } else {
                    isNationalityNotGiven = false;
                    // Nationality decides whether passportBlockValidation asks the server to
                    // validate the number.
                    isSingaporean = (nationality.equals("Singaporean"));
                }
            }

            if (governmentIdIsEnabled) {
                isGovernmentIdNotGiven = governmentId.isEmpty();

            }
            // Show the first block still missing after registration, or close when nothing is missing
            if (!passportEnabled && !nationalityEnabled) {
                if (governmentIdIsEnabled) {
                    if (isGovernmentIdNotGiven) {
                        BLOCK_CASE = 7;
                        visibleGovernmentIdBlock();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            } else {
                // Passport and nationality share one block, so either one missing shows it, and
                // validPassportEnd reaches the id block afterwards. E.g. passport enabled and
                // empty with an id already uploaded: step 9, then saveProfileForPostRegistration.
                if (isPassportNotGiven || isNationalityNotGiven) {
                    BLOCK_CASE = 9;
                    visiblePassportBlock();
                } else {
                    if (governmentIdIsEnabled) {
                        if (isGovernmentIdNotGiven) {
                            BLOCK_CASE = 7;
                            visibleGovernmentIdBlock();
                        } else {
                            finish();

                        }
                    } else {
                        finish();
                    }
                }
            }

        }

        // finish above only schedules the close, so this call still runs and the listeners are
        // attached.
        onClicks();
    }

	/**
	 * Parses the clinic config JSON into fields used on this screen and preferences read by later
	 * steps and by the post-registration flow. A JSONException in the outer parse skips every key
	 * after it, yet the view setup after the try still runs. Finally it applies the country and
	 * state defaults, chooses the first block and rebuilds the agreement text.
	 */
	private void setClinicData(final ClinicDetails clinicDetails, boolean flagForHiDocClinics) {




			try {

				JSONObject jsonObject = new JSONObject(clinicDetails.getClinicConfig());

                // Practice name shown in the subscription and card dialogs; when absent those
                // dialogs use the oem name resource.
                if(jsonObject.has("name"))
                    practiceName = jsonObject.getString("name");

                // Gender restriction read later by checkRegistrationGenderIsCorrect, which acts on
                // male, female or other.
                if(jsonObject.has("registrationGender")){
                    String registrationGender = jsonObject.getString("registrationGender");
                    Engine.getInstance().registrationGender = registrationGender;
                }



				if(jsonObject.has("maxPatientAge")) {
                    String maxPatientAge = jsonObject.getString("maxPatientAge");
                    // Kept as text; isValidMaxAge parses it with Integer.parseInt, so a numeric
                    // value is expected.
                    storePreferences("Clinic_maxPatientAge",maxPatientAge);
                }

				if(jsonObject.has("EmployerFreeService")) {
					employeeCodeIsEnabled = jsonObject.getBoolean("EmployerFreeService");
				}

				// extendedSettings holds JSON inside a string. The object form is tried first; any
				// exception inside falls back to reading the same text as an array of setting
				// objects.
				if(jsonObject.has("extendedSettings")){
					try {

						JSONObject extended_settings =
								new JSONObject(jsonObject.getString("extendedSettings"));

						if(extended_settings.has("emergencyContact")) {
							enableEmergencyContact = extended_settings.getString("emergencyContact");
						}

                        // Notification defaults for the new profile; doProfileCall parses this
                        // text when it saves.
                        if(extended_settings.has("PROFILE_DEFAULT_NOTIFICATIOM_SETTINGS")) {
                            String PROFILE_DEFAULT_NOTIFICATIOM_SETTINGS = extended_settings.getString("PROFILE_DEFAULT_NOTIFICATIOM_SETTINGS");
                            Engine.getInstance().defaultNotification = PROFILE_DEFAULT_NOTIFICATIOM_SETTINGS;
                        }


                        // getInt throws for a non-numeric value, which ends the object reading and
                        // sends control to the array fallback; fields set before the throw keep
                        // their values.
                        if(extended_settings.has("requirePhoto")) {
                            requirePhotoKey = extended_settings.getInt("requirePhoto");
                        }

                        // In the object form insurance is a nested JSON string whose enabled value
                        // is kept as text; askForCardImage goes to Engine for the insurance
                        // screen.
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

                                // In the array form insurance is taken directly as text and
                                // compared with true later.
                                if(settingObject.has("insurance")) {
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

                // Minimum age stored as text; isValidMinAge parses it with Integer.parseInt
                // outside its try, so the value must be an integer.
                if(jsonObject.has("register")) {
                    String registerMinAge = jsonObject.getString("register").toString();
                    storePreferences("Clinic_RegisterMinAge", registerMinAge);
                }


				// Each agreement text is stored, or set to empty when its key is absent, so a
				// value from a clinic loaded earlier cannot linger. iAgreeLogic names one
				// agreement for each non-empty key.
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


				// zipCodes and zipCodeMessage are stored only when the zipCode flag itself is
				// present.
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

				// The 2FactorAuth flag routes the end of registration through the two-factor
				// screen.
				if(jsonObject.has("2FactorAuth")){
					twoFactorAuthRegistration = jsonObject.getBoolean("2FactorAuth");
				}

				// The nationality and passport switches are also stored, because the
				// post-registration flow reads them back from preferences.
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

				// getJSONObject requires an object here; any other value throws and skips the keys
				// after it.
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


				// isSingaporean is true only when the clinic nationality matches the literal
				// ignoring case, and false when there is no nationality key, replacing its default
				// true.
				if(jsonObject.has("nationality")){

					String nationality = jsonObject.getString("nationality");



					isSingaporean = nationality.equalsIgnoreCase("Singaporean");
				}else {
					isSingaporean = false;
				}


				// Country and state defaults live on the Engine singleton and are copied into the
				// address fields after parsing.
				if(jsonObject.has("defaultCountry")){
					String defaultCountry = jsonObject.getString("defaultCountry");
					Engine.getInstance().defaultCountry = defaultCountry;
				}

				if(jsonObject.has("defaultState")){
					// org.json returns a JSON null as the text null, so that value is skipped to
					// keep the state field from showing it.
					if(!jsonObject.getString("defaultState").equals("null")) {
						String defaultState = jsonObject.getString("defaultState");
						Engine.getInstance().defaultState = defaultState;
					}
				}



				// Card payment key kept on Engine for the payment screens.
				if(jsonObject.has("stripePublicKey")){
					Engine.getInstance().Clinic_stripePublicKey = jsonObject.getString("stripePublicKey").toString();
				}

				// this.jsonObject is the field; the local jsonObject shadows it in this method, so
				// the payment reads below use this. to reach the payment settings.
				if(jsonObject.has("payment")){
					this.jsonObject = new JSONObject(jsonObject.getString("payment"));
				}

				// A subscription is offered only when the payment settings contain isSubscription
				// and the clinic config has askDuringRegistration set to true.
				if(this.jsonObject.has("isSubscription") && jsonObject.has("askDuringRegistration")
						&& jsonObject.getBoolean("askDuringRegistration")) {
					storePreferences("isSubscription", this.jsonObject.getBoolean("isSubscription"));
					isSubscription = this.jsonObject.getBoolean("isSubscription");
				}

				// Currency is stored for getNexioUrl, which falls back to usd when the preference
				// is empty.
				if(this.jsonObject.has("currency")) {
					String currency = this.jsonObject.getString("currency");
					storePreferences("Clinic_currency", currency);
				}
				if(this.jsonObject.has("currencyMultiplier")) {
					String currencyMultiplier = this.jsonObject.getString("currencyMultiplier");

					Engine.getInstance().storePreferences(activity, "Clinic_currencyMultiplier", currencyMultiplier);
				}


				// The partner list is a JSON string holding an array of objects with a partner
				// field; it is parsed only when partnersDiscountEnabled is present.
				if(jsonObject.has("partnersDiscountEnabled")){
					partnersDiscountEnabled = jsonObject.getBoolean("partnersDiscountEnabled");

					if(jsonObject.has("partnersDiscount")){
						arr = new JSONArray(jsonObject.getString("partnersDiscount"));

					}


				}

				// Referral and company settings go into fields for this screen and into
				// preferences for others; each codes value is one string, matched by substring in
				// codesBlockValidation.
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




		// The emergency contact fields are made visible only for the exact text true.
		if(enableEmergencyContact!=null){
			if(enableEmergencyContact.equals("true")){
				layEmergencyContact.setVisibility(View.VISIBLE);

			}
		}

		if(Engine.getInstance().defaultCountry!=null){
			edtCountry.setText(Engine.getInstance().defaultCountry);

			// For the United States the state comes from a picker (taps on the state open it) and
			// the address is capped at 35 characters; elsewhere the state is typed and up to 100
			// address characters are allowed.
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



		// flagForHiDocClinics is true when the clinic came from the picker answer 236; without
		// multi-clinic registration the you block follows. Otherwise account security, the first
		// step of a new account, is shown.
		if (flagForHiDocClinics && !getResources().getString(R.string.multiClinicRegistration).equals("true")) {
			BLOCK_CASE = 0;
			visibleYouBlock();
		} else {
			BLOCK_CASE = 5;
			visibleAccountSecurityBlock(false);
		}

		// Rebuilt here because the agreement preferences were just rewritten for this clinic.
		iAgreeLogic();

	}

	/**
	 * Initialisation of Language Block
	 */
	private void setLanguage() {
		// Labels for every section are set by localization key through Engine, whichever block is
		// currently visible.
		Engine.getInstance().setLanguageForTextView(txtUserName, "kUsername/Email");
		Engine.getInstance().setLanguageForTextView(txtPassword, "kPassword");
		Engine.getInstance().setLanguageForTextView(txtConfirmPassword, "kConfirmPassword");

		Engine.getInstance().setLanguageForTextView(txtLabelUserName, "KLabelUserName");
		Engine.getInstance().setLanguageForTextView(txtLabelConfirmPassword, "KPasswordPrompt");

		Engine.getInstance().setLanguageForTextView(txtFirstName, "kFirstName");
		// With full names enabled the first name field holds the whole name; initials hides the
		// last name row and youBlockValidation stops requiring a last name.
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
		Engine.getInstance().setLanguageHintForTextView(txtBirthDate, "KTapToSet");

		Engine.getInstance().setLanguageForRadioButton(rbMale, "kMale");
		Engine.getInstance().setLanguageForRadioButton(rbFemale, "kFemale");
		Engine.getInstance().setLanguageForRadioButton(rbOther, "kOther");

	}


    /**
     * Dispatches child results on the request code: 100 and 200 profile photo, 371 and 372
     * government id camera and gallery, 271, 594, 595 and 300 list pickers, 236 clinic, 173
     * two-factor, 658 and 172 payment, 548 plans, then a resultCode 101 fallback. The insurance
     * result 413 is tested separately at the end.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        boolean imageProcessingRequired = true;
        // 100 is the profile photo camera; 200 is handled as a gallery pick whose path is resolved
        // with Utility.getPath.
        if(requestCode == 100 || requestCode == 200) {
            // -1 is RESULT_OK; a cancelled result skips straight to showing any earlier path.
            if (resultCode == -1) {

                Bitmap bitmap = null;
                try {

                    Uri selectedImage;
                    // A URI whose path already names a real file is used as it is; otherwise the
                    // bitmap is loaded through the content resolver and a path must still be
                    // found.
                    if (data.getData() != null) {
                        imageFilePath = data.getData().getPath();

                        if (new File(imageFilePath).exists()) {
                            bitmap = null;
                            imageProcessingRequired = false;
                        } else {
                            bitmap = android.provider.MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
                            imageProcessingRequired = true;
                        }

                        if (Utility.isSamsung()) {
                            String[] filePath = {MediaStore.Images.Media.ORIENTATION};
                            Cursor c = managedQuery(data.getData(), filePath, null, null, null);
                            if (c != null) {
                                if (c.moveToFirst()) {
                                    c.getInt(c.getColumnIndex(filePath[0]));
                                }
                            }

                        }


                    }

                    // Camera intents without EXTRA_OUTPUT return only a small bitmap under the
                    // data extra.
                    if (imageProcessingRequired && data.hasExtra("data")) {
                        bitmap = (Bitmap) data.getExtras().get("data");

                    }

                    if (requestCode == 200) {
                        selectedImage = data.getData();
                        imageFilePath = Utility.getPath(context, selectedImage);
                        Log.d("Picture Path", imageFilePath);
                    }

                    if (bitmap != null && requestCode == 100) { // only required in a case of captured image
                        // The bitmap is written to the media store only to get a file path; from
                        // then on only the path is needed, so the bitmap is recycled.
                        Uri tempUri = Utility.getImageUri(context, bitmap);

                        // CALL THIS METHOD TO GET THE ACTUAL PATH
                        imageFilePath = Utility.getRealPathFromURI(tempUri, this);

                        bitmap.recycle();
                        System.gc();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // The picture is decoded from the path and shown, also when this result was cancelled
            // and the path is left from an earlier pick.
            if (imageFilePath != null) {
                if (new File(imageFilePath).exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(imageFilePath);
                    imgDp.setImageBitmap(bitmap); // set the decoded bitmap to ImageView
                }

            }
        } else {

            // 371: the camera wrote to capturedImageDestination through EXTRA_OUTPUT, so the
            // file's existence is the success test and the intent data is not read.
            if(requestCode == 371) {
                if (capturedImageDestination != null && capturedImageDestination.exists()) {
                    imgGovenmentIdFilePath = capturedImageDestination.getAbsolutePath();

                    if (imgGovenmentIdFilePath != null) {
                        File newfile = new File(imgGovenmentIdFilePath);
                        if (newfile.exists()) {

                            // The adapter was built over this same list in
                            // visibleGovernmentIdBlock, so adding and notifying updates the shown
                            // list; the preview views are then made visible.
                            listGovIds.add(imgGovenmentIdFilePath);
                            govIdsAdapter.notifyDataSetChanged();

                            txtTapImageToViewDetail.setVisibility(View.VISIBLE);
                            layGovernmentIdImgTaken.setVisibility(View.VISIBLE);

                        }

                    }
                }
            } else if (requestCode == 372) {
                // 372: the gallery pick is resolved to a local path, and only an existing file is
                // added.
                try {
                    if (resultCode == RESULT_OK) {
                        if (data.getData() != null) {
                            imgGovenmentIdFilePath = FileUtils.getPath(context, data.getData());


                            if (imgGovenmentIdFilePath != null) {
                                File newfile = new File(imgGovenmentIdFilePath);
                                if (newfile.exists()) {

                                    listGovIds.add(imgGovenmentIdFilePath);
                                    govIdsAdapter.notifyDataSetChanged();

                                    txtTapImageToViewDetail.setVisibility(View.VISIBLE);
                                    layGovernmentIdImgTaken.setVisibility(View.VISIBLE);

                                }

                            }

                        }



                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else if (requestCode == 271 && data.hasExtra("state")) {

                    // 271: nationality picker. An empty choice keeps the current value; otherwise
                    // the flag that decides server ID validation is recomputed.
                    if (!data.getStringExtra("state").equals("")) {
                        clinicNationality = data.getStringExtra("state");
                        spnNationality.setText(clinicNationality);


                        if (clinicNationality.equals("Singaporean")) {

                            isSingaporean = true;


                        } else {
                            isSingaporean = false;
                        }


                    }



            }
            else {
                // 594: state picker; the chosen state replaces the field's text.
                if(requestCode == 594 && data.hasExtra("state")){
                    if(!data.getStringExtra("state").equals("")){
                        edtState.setText(data.getStringExtra("state"));
                    }
                }

                else {
                    // 300: company code picker; an empty choice is ignored.
                    if (requestCode == 300 && data.hasExtra("state")) {
                        if (!data.getStringExtra("state").equals("")) {
                            edtCompany.setText(data.getStringExtra("state"));
                        }
                    } else {
                        // 595: country picker. The state is cleared because it belonged to the old
                        // country, then the limits are reapplied: the United States allows 35
                        // address and 16 cell characters, cutting a 20-character number to its
                        // first 16; other countries allow 100 and 50.
                        if(requestCode == 595 && data.hasExtra("state")){
                            if(!data.getStringExtra("state").equals("")){
                                edtCountry.setText(data.getStringExtra("state"));
                                edtState.setText("");
                                if(edtCountry.getText().toString().equals("United States")){
                                    edtState.setFocusable(false);
                                    edtState.setFocusable(false);
                                    edtState.setFocusableInTouchMode(false);

                                    Engine.getInstance().setFilterForLength(edtAddress,35);

                                    if(edtCell.getText().toString().length()>=16){
                                        edtCell.setText(edtCell.getText().toString().substring(0,16));
                                    }

                                    Engine.getInstance().setFilterForLength(edtCell,16);
                                }else {
                                    edtState.setFocusable(true);
                                    edtState.setFocusable(true);
                                    edtState.setFocusableInTouchMode(true);
                                    Engine.getInstance().setFilterForLength(edtAddress,100);
                                    Engine.getInstance().setFilterForLength(edtCell,50);
                                }
                            }
                        } else {
                            // 236: clinic picker. A chosen clinic is loaded with moveNextBlock
                            // true; an empty choice returns to account security as already
                            // created, which offers continue or cancel, or with multi-clinic
                            // registration restarts at the main entry screen.
                            if(requestCode == 236 && data.hasExtra("state")){
                                if(!data.getStringExtra("state").equals("")){
                                    clinicId = data.getStringExtra("id");
                                    clinicName = data.getStringExtra("state");
                                    clinicDetails(clinicId,true);
                                }else {
                                    BLOCK_CASE = 5;
                                    visibleAccountSecurityBlock(true);
                                }
                            }

                            else {
                                // 173: two-factor screen. A success extra completes registration
                                // marked as authenticated; anything else sends the user back to
                                // the photo or you block.
                                if(requestCode==173){

                                    if(data!=null && data.hasExtra("success")){
                                        if (includeEmail.getWindowToken() != null) {
                                            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                            inputManager.hideSoftInputFromWindow(includeEmail.getWindowToken(), 0);

                                        }
                                        doOtherRegistrationProcess(true);

                                    } else {


                                        if (requirePhotoKey != -1) {
                                            BLOCK_CASE = 3;
                                            visibleProfilePictureBlock();
                                        } else {
                                            BLOCK_CASE = 0;
                                            visibleYouBlock();
                                        }

                                    }

                                } else  if(requestCode == 658){

                                    // 658: card screen. The oem name tested here uses a web page
                                    // that reports isSuccess; other builds read the card ending
                                    // from state and the card details from Engine.CCinfodetail,
                                    // treating empty details as failure. Every failure path calls
                                    // creditCardBackFunction.
                                    if(getResources().getString(R.string.oem_name).equals("HiDoc")) {
                                        if (data != null) {
                                            if (data.hasExtra("isSuccess")) {

                                                boolean isSuccess = data.getBooleanExtra("isSuccess", false);
                                                if (isSuccess) {
                                                    if (layParent.getWindowToken() != null) {
                                                        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                                        inputManager.hideSoftInputFromWindow(includeEmail.getWindowToken(), 0);

                                                    }

                                                    // Two-factor, when required, comes before completing
                                                    // registration.
                                                    if (twoFactorAuthRegistration) {
                                                        visibleTwoFactorActivation();
                                                    } else
                                                        doOtherRegistrationProcess(false);
                                                } else {
                                                    creditCardBackFunction();
                                                }

                                            } else {
                                                creditCardBackFunction();

                                            }
                                        } else {
                                            creditCardBackFunction();

                                        }
                                    } else {

                                        if (data != null) {
                                            cardEnding = data.getStringExtra("state");
                                            creditCardInfo = Engine.getInstance().CCinfodetail;

                                            if (!creditCardInfo.isEmpty()) {

                                                if (layParent.getWindowToken() != null) {
                                                    InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                                    inputManager.hideSoftInputFromWindow(includeEmail.getWindowToken(), 0);

                                                }

                                                // After the card come the identity steps: the
                                                // passport block when passport or nationality is
                                                // enabled, otherwise the id block, otherwise
                                                // two-factor or completion.
                                                if (passportEnabled == false && nationalityEnabled == false) {
                                                    if (governmentIdIsEnabled) {
                                                        BLOCK_CASE = 7;
                                                        visibleGovernmentIdBlock();
                                                    } else
                                                        if (twoFactorAuthRegistration) {
                                                            visibleTwoFactorActivation();
                                                        } else
                                                            doOtherRegistrationProcess(false);

                                                } else {
                                                    BLOCK_CASE = 9;
                                                    visiblePassportBlock();
                                                }
                                            } else {
                                                creditCardBackFunction();
                                            }


                                        } else {
                                            creditCardBackFunction();
                                        }
                                    }




                                }

                                else   if(requestCode == 172){

                                    // 172: web payment. Both the cardEnding and ccInfo extras are
                                    // required; the steps that follow match the 658 branch.
                                    if (data != null) {
                                        if (data.hasExtra("cardEnding") && data.hasExtra("ccInfo")) {
                                            cardEnding = data.getStringExtra("cardEnding");
                                            creditCardInfo = data.getStringExtra("ccInfo");

                                            if (!creditCardInfo.isEmpty()) {

                                                if (layParent.getWindowToken() != null) {
                                                    InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                                    inputManager.hideSoftInputFromWindow(includeEmail.getWindowToken(), 0);

                                                }

                                                if (passportEnabled == false && nationalityEnabled == false) {
                                                    if (governmentIdIsEnabled) {
                                                        BLOCK_CASE = 7;
                                                        visibleGovernmentIdBlock();
                                                    } else
                                                        if (twoFactorAuthRegistration) {
                                                            visibleTwoFactorActivation();
                                                        } else
                                                            doOtherRegistrationProcess(false);

                                                } else {
                                                    BLOCK_CASE = 9;
                                                    visiblePassportBlock();
                                                }
                                            } else {
                                                creditCardBackFunction();
                                            }


                                        } else {
                                            creditCardBackFunction();
                                        }
                                    } else {
                                        creditCardBackFunction();
                                    }

                                } else if(requestCode == 548){
                                    // 548: plan picker. resultCode 101 returns to an earlier step.
                                    // Otherwise a non-empty plan name sets
                                    // needToHitSubscriptionCall and opens card entry, an empty
                                    // name skips to the identity steps, and a null intent goes
                                    // back to the code steps.
                                    if(resultCode==101){
                                        if(requirePhotoKey!=-1){
                                            BLOCK_CASE = 3;
                                            visibleProfilePictureBlock();
                                        } else   if(!TextUtils.isEmpty(hasInsurance)&&hasInsurance.equalsIgnoreCase("true")){
                                            BLOCK_CASE = 10;
                                            visibleInsurance();
                                        } else if(partnersDiscountEnabled){
                                            BLOCK_CASE = 14;
                                            visiblePartnerDiscountCode();
                                        } else if(companyIsEnabled){
                                            BLOCK_CASE = 6;
                                            visibleCodesBlock(true);
                                        } else if(referralIsEnabled){
                                            BLOCK_CASE = 6;
                                            visibleCodesBlock(true);
                                        } else {
                                            BLOCK_CASE = 0;
                                            visibleYouBlock();
                                        }

                                    } else {

                                        if (data != null) {
                                            if (data.hasExtra("id")) {
                                                subscriptionId = data.getStringExtra("id");
                                            }

                                            if (data.hasExtra("state")) {

                                                subscriptionName = data.getStringExtra("state");
                                                if (!subscriptionName.isEmpty()) {

                                                    // The plan itself is subscribed later: the profile
                                                    // save that ends registration sees this flag, and
                                                    // afterProfileSave runs subscriptionCall.
                                                    needToHitSubscriptionCall = true;
                                                    BLOCK_CASE = 8;
                                                    visibleCreditCardBlock();

                                                } else {

                                                    if (passportEnabled == false && nationalityEnabled == false) {
                                                        if (governmentIdIsEnabled) {
                                                            BLOCK_CASE = 7;
                                                            visibleGovernmentIdBlock();
                                                        } else
                                                            if (twoFactorAuthRegistration) {
                                                                visibleTwoFactorActivation();
                                                            } else
                                                                doOtherRegistrationProcess(false);

                                                    } else {
                                                        BLOCK_CASE = 9;
                                                        visiblePassportBlock();
                                                    }

                                                }




                                            }

                                            if (data.hasExtra("percentage")) {
                                                data.getStringExtra("percentage");


                                            }

                                        } else {
                                            if (partnersDiscountEnabled) {
                                                BLOCK_CASE = 14;
                                                visiblePartnerDiscountCode();
                                            } else if (companyIsEnabled) {
                                                BLOCK_CASE = 6;
                                                visibleCodesBlock(true);
                                            } else if (referralIsEnabled) {
                                                BLOCK_CASE = 6;
                                                visibleCodesBlock(true);
                                            } else {
                                                BLOCK_CASE = 2;
                                                visibleEmailBlock();
                                            }
                                        }

                                    }
                                } else if(resultCode == 101){
                                    // Any other request ending with resultCode 101 returns to
                                    // insurance, the photo or the you block.
                                    if(!TextUtils.isEmpty(hasInsurance)&&hasInsurance.equalsIgnoreCase("true")){
                                        BLOCK_CASE = 10;
                                        visibleInsurance();
                                    } else if(requirePhotoKey!=-1){
                                        BLOCK_CASE = 3;
                                        visibleProfilePictureBlock();
                                    } else {
                                        BLOCK_CASE = 0;
                                        visibleYouBlock();
                                    }
                                }


                            }
                        }
                    }
                }


            }
        }


        // 413: insurance screen, tested after the chain above. OK keeps the returned insurance
        // JSON when success is set and moves on through nextToInsurance; any other result goes
        // back to the photo or you block.
        if (requestCode == 413) {
            if (resultCode == RESULT_OK) {
                if(data!=null){
                    if(data.hasExtra("success")){
                        strInsurance = data.getStringExtra("insuranceData");
                    }
                }
                nextToInsurance();
            } else {
                if(requirePhotoKey!=-1){
                    BLOCK_CASE = 3;
                    visibleProfilePictureBlock();
                } else {
                    BLOCK_CASE = 0;
                    visibleYouBlock();
                }
            }
        }

    }

/**
 * Next step after insurance, in priority order: pharmacy question, partner discount, referral or
 * company codes, subscription, card, then the identity steps or completion.
 */
void nextToInsurance(){
    if(hasPharmacyCode){
        visiblePharmacyCodeAlert();
    }
    else if(partnersDiscountEnabled){
        BLOCK_CASE = 14;
        visiblePartnerDiscountCode();
    }
    else if(referralIsEnabled) {
        BLOCK_CASE = 6;
        visibleCodesBlock(true);
    }
    else if(companyIsEnabled) {
        BLOCK_CASE = 6;
        visibleCodesBlock(true);
    }
    else if (isSubscription) {
        visibleSubscriptionAlert();
    }
    else if (creditCardIsEnabled) {
        BLOCK_CASE = 8;
        visibleCreditCardBlock();

    } else if (!passportEnabled && !nationalityEnabled) {
        if (governmentIdIsEnabled) {
            BLOCK_CASE = 7;
            visibleGovernmentIdBlock();
        }

        else
        {
            if (twoFactorAuthRegistration) {
                visibleTwoFactorActivation();
            }

            else{
                doOtherRegistrationProcess(false);
            }


            }

    } else {
        BLOCK_CASE = 9;
        visiblePassportBlock();
    }


}

    /**
     * Handles a failed or cancelled card entry. With a subscription the chosen plan is cleared and
     * an alert says a valid card is needed, whose OK reopens the plan picker; without one the user
     * returns to the discount, code or you step.
     */
    private void creditCardBackFunction() {
        if (isSubscription) {
            subscriptionName = "";
            subscriptionId = "-1";
            visibleValidCreditCardAlert();

                           } else if(partnersDiscountEnabled)   {
                BLOCK_CASE = 14;
                visiblePartnerDiscountCode();
            }
                            else   if(referralIsEnabled){
                BLOCK_CASE = 6;
                visibleCodesBlock(true);
            }
                            else if(companyIsEnabled)   {
                BLOCK_CASE = 6;
                visibleCodesBlock(true);
            }
                            else {
                BLOCK_CASE = 2;
                visibleYouBlock();
            }
    }

    /*Call Subscription Plan*/
    private void subscriptionCall() {
        // Builds the plan request from the card details when present and from the user, plan and
        // clinic ids, with change set to true.
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        final SubscriptionCall call = new SubscriptionCall();
        if(this.creditCardInfo != null) {
            call.setCreditCardInfo(this.creditCardInfo);
        }
        call.setUserID(this.userId);
        call.setPlanID(this.subscriptionId);
        call.setClinicID(clinicId);
        call.setChange(true);

        serviceHandler.getSubscriptionCall(call, new DataListener() {

            @Override
            public void onSuccess(Object data) {
                // Cleared first, so the profile save at the end of the upload chain reaches
                // newAddpatienttoclinic instead of calling this again.
                needToHitSubscriptionCall = false;
                dismissLoading();
                long time = System.currentTimeMillis();
                // Plan start time in milliseconds; doProfileCall reads it back as the subscription
                // start.
                storePreferences("SubscriptionPlanStartDate", String.valueOf(time));

                // The government ID list takes priority over the profile picture, and its images
                // are uploaded in order from the first. With neither set, the profile call runs
                // directly. A path whose file is missing only shows a toast, and the flow stops.
                if(listGovIds != null && !listGovIds.isEmpty()) {
                    File file = new File(listGovIds.get(0));
                    if(file.exists()) {
                        MultipartBody.Part fileToUpload = prepareFilePart("file", file);
                        uploadpictureAPI(fileToUpload, true,0,false);
                    } else {
                        Utility.showToastMessage(activity,Engine.getInstance().getLocalizedString("kErrorProfileImage","Error occurred in profile image"));
                    }

                } else {

                    if(imageFilePath != null) {
                        File file = new File(imageFilePath);
                        if(file.exists()) {
                            MultipartBody.Part fileToUpload = prepareFilePart("file", file);
                            uploadpictureAPI(fileToUpload, false,0,false);
                        } else {
                            Utility.showToastMessage(activity,Engine.getInstance().getLocalizedString("kErrorProfileImage","Error occurred in profile image"));
                        }

                    } else {
                        doProfileCall(false);
                    }
                }

            }

            @Override
            public void onFailure(String errorMessagee) {
                needToHitSubscriptionCall = false;
                dismissLoading();
                // On failure the user goes back to an earlier step and sees the server message.
                failSubscriptionAddPlan();
                Utility.showToastMessage(activity, errorMessagee);
            }
        });
    }

    /**
     * Returns to an earlier step after a failed plan request, trying company then referral codes,
     * partner discount, pharmacy, insurance, and finally the photo or you block.
     */
    private void failSubscriptionAddPlan() {
        if(companyIsEnabled){
            BLOCK_CASE = 6;
            visibleCodesBlock(true);
        }
        else if(referralIsEnabled){
            BLOCK_CASE = 6;
            visibleCodesBlock(true);
        } else if(partnersDiscountEnabled){
            BLOCK_CASE = 14;
            visiblePartnerDiscountCode();
        } else if(hasPharmacyCode){
            visiblePharmacyCodeAlert();
        }
        else  if(!TextUtils.isEmpty(hasInsurance)&&hasInsurance.equalsIgnoreCase("true")){
            BLOCK_CASE = 10;
            visibleInsurance();
        }
        else {
            if(requirePhotoKey!=-1){
                BLOCK_CASE = 3;
                visibleProfilePictureBlock();
            } else {
                visibleYouBlock();
            }
        }
    }




    /**
     * Final step of a new registration. The user id is stored under both preference keys. With a
     * pending plan the profile is saved directly and subscriptionCall uploads the images
     * afterwards; otherwise the id images, then the photo, are uploaded before the save.
     */
    private void doOtherRegistrationProcess(boolean isAuth) {
        storePreferences("loginUserId", userId);
        storePreferences("user_iD", userId);

        if (needToHitSubscriptionCall) {
            doProfileCall(isAuth);
        } else {
            // A null list means the id block never ran; an empty one means every image was
            // removed, which stops with an error message.
            if(listGovIds != null ) {

                if(listGovIds.size() != 0) {
                    File file = new File(listGovIds.get(0));
                    if(file.exists()) {
                        MultipartBody.Part fileToUpload = prepareFilePart("file", file);
                        // Starts the chain at index 0; uploadpictureAPI uploads the rest, then the
                        // photo, then saves the profile with isAuth.
                        uploadpictureAPI(fileToUpload, true,0,isAuth);
                    } else {
                        Utility.showToastMessage(activity,Engine.getInstance().getLocalizedString("kErrorGovrtImage","Error occurred in government image"));
                    }
                } else {
                    Utility.showToastMessage(activity,Engine.getInstance().getLocalizedString("kErrorGovrtImage","Error occurred in government image"));
                }

            } else {
                if (imageFilePath != null) {
                    File file = new File(imageFilePath);
                    if (file.exists()) {
                        MultipartBody.Part fileToUpload = prepareFilePart("file", file);
                        uploadpictureAPI(fileToUpload, false, 0,isAuth);
                    } else {
                        Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kErrorProfileImage", "Error occurred in profile image"));
                    }
                } else {
                    doProfileCall(isAuth);
                }
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 369 follows the profile camera request and 370 the gallery request; each goes ahead only
        // when all of perms is now granted.
        if (requestCode == 369) {
            if (EasyPermissions.hasPermissions(context, perms)) {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            isCameraPermission = false;
        } else if(requestCode == 370) {
            if (EasyPermissions.hasPermissions(context, perms)) {
                openImageFile(true, 256,256);
                // Pending userPasscodeRunnable callbacks are removed before leaving for the
                // picker.
                userPasscodeHandler.removeCallbacks(userPasscodeRunnable);
            }

            isGalleryPermission = false;
        }
    }

    /**
     * Wires up the click, focus and text-change listeners of the registration form's views.
     */
    private void onClicks() {

        txtNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next validates the current step, and each validator shows the following step
                // itself. Steps 4, 8, 10 and 548 run in other activities and have no case here.
                switch (BLOCK_CASE) {
                    case 0:
                        youBlockValidation();
                        break;
                    case 1:
                        yourAddressBlockValidation();
                        break;
                    case 2:
                        emailBlockValidation();
                        break;
                    case 3:
                        profilePictureBlockValidation();
                        break;
                    case 5:
                        accountSecurityBlockValidation();
                        break;
                    case 6:
                        codesBlockValidation();
                        break;
                    case 7:
                        governmentIdBlockValidation();
                        break;
                    case 9:
                        passportBlockValidation();
                        break;
                    case 12:
                        pharmacyBlockValidation();
                        break;
                    case 14:
                        discountCodesBlockValidation();
                        break;
                }
            }
        });

        spnNationality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the nationality list; the answer returns under 271.
                startActivityForResult(new Intent(context, CountryState.class).putExtra("isNationalities", ""), 271);
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

        txtBirthDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (includeYou.getWindowToken() != null)
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(includeYou.getWindowToken(), 0);
                // The date picker opens at the current birth date, or at the fixed default when
                // the field is empty; an unparsable value falls back to today.
                Calendar date = Calendar.getInstance();
                try {
                    if (txtBirthDate.getText().toString().isEmpty())
                        date.setTime(new SimpleDateFormat("yyyy-MM-dd").parse("1980-01-01"));
                    else
                        date.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(txtBirthDate.getText().toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                    date.setTime(new Date());
                }
                birthDateEntry(true, date, Engine.getInstance().getLocalizedString("kMsgDob", "Date of Birth"));
            }
        });

        layBirthDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (includeYou.getWindowToken() != null)
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(includeYou.getWindowToken(), 0);
                Calendar date = Calendar.getInstance();
                try {
                    if (txtBirthDate.getText().toString().isEmpty())
                        date.setTime(new SimpleDateFormat("yyyy-MM-dd").parse("1980-01-01"));
                    else
                        date.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(txtBirthDate.getText().toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                    date.setTime(new Date());
                }
                birthDateEntry(true, date, Engine.getInstance().getLocalizedString("kMsgDob", "Date of Birth"));
            }
        });

        rgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Recomputes genderSelected and the button styles on every change.
                handleGender();
            }
        });

        imgGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 23 permissions are checked at runtime; when any is missing, the request
                // result continues in onRequestPermissionsResult under 370.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (EasyPermissions.hasPermissions(context, perms)) {
                        openImageFile(true, 256, 256);
                        userPasscodeHandler.removeCallbacks(userPasscodeRunnable);
                    } else {
                        isGalleryPermission = true;
                        requestPermissions(perms, 370);
                    }
                } else {
                    openImageFile(true, 256, 256);
                    userPasscodeHandler.removeCallbacks(userPasscodeRunnable);
                }
            }
        });

        imgCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= 23) {
                    // Same pattern for the camera, continuing under 369 after a permission
                    // request.
                    if (EasyPermissions.hasPermissions(context, perms)) {
                        try {
                            Intent captureImage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(captureImage, 100);
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                    } else {
                        isCameraPermission = true;
                        requestPermissions(perms, 369);
                    }
                } else {
                    try {
                        Intent captureImage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(captureImage, 100);
                    } catch (Exception exc) {
                        exc.printStackTrace();
                    }
                }
            }
        });

        layGovernmentIdCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Images are capped at Engine.maxGovIds; with a cap of 2 and two images, an alert
                // shows the message with %d replaced by 2.
                if (listGovIds.size() >= Engine.getInstance().maxGovIds) {
                    Engine.getInstance().iosLikeAlert(context, Engine.getInstance().getLocalizedString("kMaxPhotoAllowed", "Maximum of %d  photos allowed.").replace("%d", String.valueOf(Engine.getInstance().maxGovIds)));
                } else {
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (EasyPermissions.hasPermissions(context, perms)) {
                            try {
                                Intent captureImage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // resolveActivity returns null when no app can take pictures, so
                                // the capture is not started then.
                                if (captureImage.resolveActivity(getPackageManager()) != null) {
                                    capturedImageDestination = null;
                                    // The timestamp prefix gives every capture a distinct file
                                    // name, so repeated captures of several ids do not overwrite
                                    // each other. The app's cache keeps the id from other apps.
                                    capturedImageDestination = new File(getCacheDir(), System.currentTimeMillis() + "governmentId.jpg");
                                    if (capturedImageDestination != null) {
                                        // The camera app writes through a FileProvider content
                                        // URI, because another app cannot open a plain path inside
                                        // this app's cache.
                                        captureImage.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, getApplicationContext().getPackageName() + ".fileProvider", capturedImageDestination));
                                        startActivityForResult(captureImage, 371);
                                    }
                                }
                            } catch (Exception exc) {
                                exc.printStackTrace();
                            }
                        } else {
                            isCameraPermission = true;
                            // The permission request uses the same code as the capture result,
                            // 371.
                            requestPermissions(perms, 371);
                        }
                    } else {
                        try {
                            Intent captureImage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(captureImage, 371);
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                    }
                }
            }
        });

        layGovernmentIdGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gallery picks obey the same cap; the result returns under 372.
                if (listGovIds.size() >= Engine.getInstance().maxGovIds) {
                    Engine.getInstance().iosLikeAlert(context, Engine.getInstance().getLocalizedString("kMaxPhotoAllowed", "Maximum of %d  photos allowed.").replace("%d", String.valueOf(Engine.getInstance().maxGovIds)));
                } else {
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (EasyPermissions.hasPermissions(context, perms)) {
                            openImageFileForGovernmentId(true, 256, 256);
                            userPasscodeHandler.removeCallbacks(userPasscodeRunnable);
                        } else {
                            isGalleryPermission = true;
                            requestPermissions(perms, 372);
                        }
                    } else {
                        openImageFileForGovernmentId(true, 256, 256);
                        userPasscodeHandler.removeCallbacks(userPasscodeRunnable);
                    }
                }
            }
        });

        imgGovernmentIdTaken.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offers view and delete for the path in imgGovenmentIdFilePath.
                governmentIdImageClickAlert();
            }
        });

        layFirstName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtFirstName.requestFocus();
                edtFirstName.setFocusableInTouchMode(true);
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(edtFirstName, InputMethodManager.SHOW_FORCED);
            }
        });

        layLastName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtLastName.requestFocus();
                edtLastName.setFocusableInTouchMode(true);
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(edtLastName, InputMethodManager.SHOW_FORCED);
            }
        });

        layAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtAddress.requestFocus();
                edtAddress.setFocusableInTouchMode(true);
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(edtAddress, InputMethodManager.SHOW_FORCED);
            }
        });

        layCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtCity.requestFocus();
                edtCity.setFocusableInTouchMode(true);
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(edtCity, InputMethodManager.SHOW_FORCED);
            }
        });

        layState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state list is offered only for the United States; other countries type the
                // state.
                if (edtCountry.getText().toString().equals("United States")){
                    if (includeYourAddress.getWindowToken() != null) {
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(includeYourAddress.getWindowToken(), 0);
                    }
                    startActivityForResult(new Intent(context, CountryState.class).putExtra("isState", true), 594);
                }
            }
        });

        edtState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtCountry.getText().toString().equals("United States")){
                    if (includeYourAddress.getWindowToken() != null) {
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(includeYourAddress.getWindowToken(), 0);
                    }
                    startActivityForResult(new Intent(context, CountryState.class).putExtra("isState", true), 594);
                }
            }
        });

        layCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (includeYourAddress.getWindowToken() != null) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(includeYourAddress.getWindowToken(), 0);
                }
                // Opens the country list; the answer under 595 clears the state and reapplies the
                // address and cell limits.
                startActivityForResult(new Intent(context, CountryState.class).putExtra("isState", false), 595);
            }
        });

        edtCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (includeYourAddress.getWindowToken() != null) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(includeYourAddress.getWindowToken(), 0);
                }
                startActivityForResult(new Intent(context, CountryState.class).putExtra("isState", false), 595);
            }
        });

        layZipCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtZipCode.requestFocus();
                edtZipCode.setFocusableInTouchMode(true);
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(edtZipCode, InputMethodManager.SHOW_FORCED);
            }
        });

        layEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtEmail.requestFocus();
                edtEmail.setFocusableInTouchMode(true);
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(edtEmail, InputMethodManager.SHOW_FORCED);

            }
        });

        layCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtCell.requestFocus();
                edtCell.setFocusableInTouchMode(true);
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(edtCell, InputMethodManager.SHOW_FORCED);
            }
        });

        layReferral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtReferral.requestFocus();
                edtReferral.setFocusableInTouchMode(true);
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(edtReferral, InputMethodManager.SHOW_FORCED);
            }
        });

        layCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Company codes are picked from a list instead of typed; the answer returns under
                // 300.
                selectCompany();
            }
        });

        layUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtUserName.requestFocus();
                edtUserName.setFocusableInTouchMode(true);
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(edtUserName, InputMethodManager.SHOW_FORCED);
            }
        });

        layPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtPassword.requestFocus();
                edtPassword.setFocusableInTouchMode(true);
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(edtPassword, InputMethodManager.SHOW_FORCED);
            }
        });

        layConfirmPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtConfirmPassword.requestFocus();
                edtConfirmPassword.setFocusableInTouchMode(true);
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(edtConfirmPassword, InputMethodManager.SHOW_FORCED);
            }
        });

        imgAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the agreement details through Engine.
                Engine.getInstance().showAgreementAlert(activity);
            }
        });

        edtAddress.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Warns when a United States address reaches exactly 35 characters, the cap set by
                // the length filter.
                if (edtCountry.getText().toString().equals("United States")){
                    if (edtAddress.getText().toString().length()==35){
                        Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kAddressLimit", "Please limit address field to 35 characters"));
                    }
                }
            }
        });

        pharmacyCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the typed pharmacy id and fills the detail views.
                getPharmacyId();
            }
        });
    }

    /**
     * Accepts a typed code equal, ignoring case, to any partner entry; entry Alpha accepts alpha.
     * Non-empty unmatched input is rejected, and empty input asks whether to skip the discount.
     */
    private void discountCodesBlockValidation() {
        boolean isInputValid = false;
        //Hide the keyboard if it is visible
        if (includePartnersDiscountCodes.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(includePartnersDiscountCodes.getWindowToken(), 0);
        }
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                try {
                    if (arr.getJSONObject(i).has("partner")) {
                        if (arr.getJSONObject(i).getString("partner").equalsIgnoreCase(edtDiscountCodes.getText().toString())) {
                            isInputValid = true;
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (!TextUtils.isEmpty(edtDiscountCodes.getText().toString()) && !isInputValid) {
            Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kMgsInvalidDiscountCode", "Invalid code, Please try again."));
        } else if (isInputValid) {
            discountNextMove(isInputValid);
        } else {
            alertDiscountPartner();
        }
    }

    /**
     * Confirmation before skipping the discount; Yes moves on as if no valid code was typed, No
     * stays on the step.
     */
    private void alertDiscountPartner() {
        final Dialog notifyMsgDialog = new Dialog(context, R.style.borderless_dialog);
        notifyMsgDialog.setCancelable(false);
        notifyMsgDialog.setContentView(R.layout.show_pharmacy_alert);
        TextView txtYes = (TextView) notifyMsgDialog.findViewById(R.id.txtYes);
        TextView txtNo = (TextView) notifyMsgDialog.findViewById(R.id.txtNo);
        TextView prompt = (TextView) notifyMsgDialog.findViewById(R.id.txtPrompt);
        Engine.getInstance().setLanguageForTextView(txtNo, "kNo");
        Engine.getInstance().setLanguageForTextView(txtYes, "kYes");
        prompt.setText("Are you sure want to move the next step");

        txtYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                notifyMsgDialog.dismiss();
                discountNextMove(false);
            }
        });

        txtNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                notifyMsgDialog.dismiss();
            }
        });

        notifyMsgDialog.show();
    }

    /**
     * Without a valid discount the referral or company codes come next; with one they are skipped
     * and the flow goes to subscription, card, identity steps or completion.
     */
    private void discountNextMove(boolean isInputValid) {
        if (!isInputValid && referralIsEnabled) {
            BLOCK_CASE = 6;
            visibleCodesBlock(true);
        } else if (!isInputValid && companyIsEnabled) {
            BLOCK_CASE = 6;
            visibleCodesBlock(true);
        } else {
            if (isSubscription)
            {
                visibleSubscriptionAlert();

            }
            else if (creditCardIsEnabled)
            {
                BLOCK_CASE=8;
                visibleCreditCardBlock();
            }
            else if(!passportEnabled && !nationalityEnabled)
            {
                if (governmentIdIsEnabled) {
                    BLOCK_CASE = 7;
                    visibleGovernmentIdBlock();
                } else {
                    if (twoFactorAuthRegistration)
                        visibleTwoFactorActivation();
                    else
                        doOtherRegistrationProcess(false);
                }
            }
            else
            {
                BLOCK_CASE = 9;
                visiblePassportBlock();
            }
        }
    }

    /**
     * Step after the codes, in order: subscription, card, then the passport block, or the id
     * block, two-factor or completion.
     */
    private void nextToCode(){
        if (isSubscription)
        {
            visibleSubscriptionAlert();

        }
        else if (creditCardIsEnabled)
        {
            BLOCK_CASE=8;
            visibleCreditCardBlock();
        }
        else if(!passportEnabled && !nationalityEnabled)
        {
            if (governmentIdIsEnabled) {
                BLOCK_CASE = 7;
                visibleGovernmentIdBlock();
            } else {
                if (twoFactorAuthRegistration)
                    visibleTwoFactorActivation();
                else
                    doOtherRegistrationProcess(false);
            }
        }
        else
        {
            BLOCK_CASE = 9;
            visiblePassportBlock();
        }
    }

    /**
     * A pharmacy counts as chosen once a search filled the name view. pharmacy is reset so the
     * next profile save continues normally in afterProfileSave.
     */
    private void pharmacyBlockValidation() {
        pharmacy = false;
        if (txtPharmacyName.getText().toString().isEmpty()) {
            Toast.makeText(context, Engine.getInstance().getLocalizedString("kEnterValidPharmacyCode", "Please Enter valid Pharmacy code"), Toast.LENGTH_SHORT).show();
        } else {
            if (partnersDiscountEnabled) {
                BLOCK_CASE = 14;
                visiblePartnerDiscountCode();
            } else if (referralIsEnabled) {
                BLOCK_CASE = 6;
                visibleCodesBlock(true);
            } else if (companyIsEnabled) {
                BLOCK_CASE = 6;
                visibleCodesBlock(true);

            } else {
                if (isSubscription)
                {
                    visibleSubscriptionAlert();

                }
                else if (creditCardIsEnabled)
                {
                    BLOCK_CASE=8;
                    visibleCreditCardBlock();
                }
                else if(!passportEnabled && !nationalityEnabled)
                {
                    if (governmentIdIsEnabled) {
                        BLOCK_CASE = 7;
                        visibleGovernmentIdBlock();
                    } else {
                        if (twoFactorAuthRegistration)
                            visibleTwoFactorActivation();
                        else
                            doOtherRegistrationProcess(false);
                    }
                }
                else
                {
                    BLOCK_CASE = 9;
                    visiblePassportBlock();
                }
            }
        }
    }

    /**
     * The you step also shows the address and email sections, so validation runs on through
     * yourAddressBlockValidation and emailBlockValidation, which moves to the next step. The first
     * failing check shows a toast and stops.
     */
    private void youBlockValidation() {
        if (edtFirstName.getText().toString().isEmpty()) {
            if (Engine.getInstance().fullNameEnabled)
                Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("KValiationFirstName", "Please provide your name"));
            else
                Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("KValiationFirstName", getResources().getString(R.string.leave_first_name_field_blank)));
        } else if (edtLastName.getText().toString().isEmpty() && !Engine.getInstance().fullNameEnabled) {
            Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("KValidationLastName", getResources().getString(R.string.leave_last_name_field_blank)));
        } else if (txtBirthDate.getText().toString().isEmpty()) {
            Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("KValidationBirthDate", getResources().getString(R.string.leave_birthday_field_blank)));
        } else {
            // Age checks use the clinic limits stored by setClinicData.
            if (!isValidMinAge()) {
                Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("KYouMustBe", "you must be") + " " + restorePreferences("Clinic_RegisterMinAge") + " " + Engine.getInstance().getLocalizedString("kYearsOrOlderToRegister", "years or older to register."));
            } else {
                if (!isValidMaxAge())
                    Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kMessageMaxUsage", "This service is available to users under the age of") + " " + restorePreferences("Clinic_maxPatientAge"));
                else {
                    // A null genderSelected means no button has been checked yet.
                    if (genderSelected != null) {
                        if (checkRegistrationGenderIsCorrect())
                            yourAddressBlockValidation();
                    } else
                        Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kValidationGender", getResources().getString(R.string.leave_gender_field_blank)));
                }
            }
        }
    }

    /**
     * Address, city and state must be filled and the state accepted by checkStates before the zip
     * code is checked against the country.
     */
    private void yourAddressBlockValidation() {
        if (edtAddress.getText().toString().isEmpty()) {
            Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kValidationAddress", getResources().getString(R.string.leave_address_field_blank)));
        } else if (edtCity.getText().toString().isEmpty()) {
            Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kValidationCity", getResources().getString(R.string.leave_city_field_blank)));
        } else if (edtState.getText().toString().isEmpty()) {
            Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kValidationState", getResources().getString(R.string.leave_state_field_blank)));
        } else {
            if (checkStates()) {
                if (edtZipCode.getText().toString().isEmpty()) {
                    Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kValidateZipcode", getResources().getString(R.string.leave_zip_code_field_blank)));
                } else if (!Utility.checkZipcode(edtCountry.getText().toString(), edtZipCode.getText().toString())) {
                    Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kValidZipcode", getResources().getString(R.string.valid_zipcode)));
                } else {
                    emailBlockValidation();
                }
            }
        }


    }

    /**
     * When patient location checking is on, the typed state must occur as a substring of the
     * accepted states text; CA,NY accepts NY. A rejection shows the stored out-of-state message or
     * a fixed fallback.
     */
    private boolean checkStates() {
        boolean isValid = true;

        boolean checkState = restorePreferencesBoolean("Clinic_enablePatientLocation");
        if (checkState) {
            String statesPrefer = restorePreferences("acceptPatientsFromStates");
            if (!statesPrefer.contains(edtState.getText().toString())) {
                isValid = false;
                String outofStateMessage = restorePreferences("outofStateMessage");
                if (outofStateMessage.isEmpty()) {
                    outofStateMessage = "Clinic state is not set correctly.";
                    Engine.getInstance().iosLikeAlert(context, outofStateMessage);
                } else
                    Engine.getInstance().iosLikeAlert(context, "" + outofStateMessage);
            }
        }

        return isValid;
    }

    /**
     * Checks the email, then the cell number through Engine.phoneNumberValidation, which returns
     * Ok or a message to show, then that the emergency number differs from the cell number.
     */
    private void emailBlockValidation() {
        String mNumberDefault = txtCell.getText().toString() + " and " + Engine.getInstance().setLanguageValue("kEmergencyNumber") + " " + Engine.getInstance().setLanguageValue("kShouldNotBeSame") + "!";

        String checkStatus = Engine.getInstance().phoneNumberValidation(context, edtCountry.getText().toString(), edtCell.getText().toString());

        String Email = edtEmail.getText().toString();
        if (Email.equals("")) {
            Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kLeaveEmailField", getResources().getString(R.string.leave_email_field_blank)));
            return;
        }
        if (Email.contains(" ")) {
            Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kEmailWithSpaces", getResources().getString(R.string.email_with_spaces)));
            return;
        }
        if (!Utility.checkEmail(Email)) {
            Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kValidEmail", getResources().getString(R.string.incorrect_email_address_format)));
            return;
        }


        if (edtCell.getText().toString().isEmpty()) {
            Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kLeavePhoneNumber", getResources().getString(R.string.leave_phone_number_field_blank)));
        } else if (!checkStatus.equals("Ok")) {
            Utility.showToastMessage(activity, checkStatus);
        } else {
            if (edtEmergencyNumber.getText().toString().equals(edtCell.getText().toString())) {
                Utility.showToastMessage(activity, mNumberDefault);
            } else {
                emailBlockNext();
            }
        }
    }

    /**
     * Chooses the first optional step after the contact details: photo, insurance, pharmacy
     * question, discount, codes, subscription, card, then the identity steps or completion.
     */
    private void emailBlockNext() {
        //Hide the keyboard if it is visible
        if (layParent.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(layParent.getWindowToken(), 0);
        }
        if (requirePhotoKey != -1) {
            BLOCK_CASE = 3;
            visibleProfilePictureBlock();
        } else if (!TextUtils.isEmpty(hasInsurance) && hasInsurance.equalsIgnoreCase("true")) {
            BLOCK_CASE = 10;
            visibleInsurance();
        } else if (hasPharmacyCode) {
            visiblePharmacyCodeAlert();
        } else if (partnersDiscountEnabled) {
            BLOCK_CASE = 14;
            visiblePartnerDiscountCode();
        } else if (referralIsEnabled) {
            BLOCK_CASE = 6;
            visibleCodesBlock(true);
        } else if (companyIsEnabled) {
            BLOCK_CASE = 6;
            visibleCodesBlock(true);
        } else {
            if (isSubscription)
            {
                visibleSubscriptionAlert();

            }
            else if (creditCardIsEnabled)
            {
                BLOCK_CASE=8;
                visibleCreditCardBlock();
            }
            else if(!passportEnabled && !nationalityEnabled)
            {
                if (governmentIdIsEnabled) {
                    BLOCK_CASE = 7;
                    visibleGovernmentIdBlock();
                } else {
                    if (twoFactorAuthRegistration)
                        visibleTwoFactorActivation();
                    else
                        doOtherRegistrationProcess(false);
                }
            }
            else
            {
                BLOCK_CASE = 9;
                visiblePassportBlock();
            }
        }
    }

    /**
     * Saves the profile with auth set, so afterProfileSave stops there, and opens the two-factor
     * screen at once while the save runs asynchronously. The answer under 173 completes
     * registration.
     */
    private void visibleTwoFactorActivation()
    {
        auth=true;
        doProfileCall(false);

        Intent intent = new Intent(context, TwoFactorAuthActivity.class);
        intent.putExtra("email", edtEmail.getText().toString());
        intent.putExtra("oemName", getResources().getString(R.string.oem_name));
        intent.putExtra("userName", edtUserName.getText().toString().trim());
        startActivityForResult(intent, 173);
    }

    /**
     * Asks the server whether the email is activated; an inactive account opens the two-factor
     * screen, an active one completes registration.
     */
    protected void isActivationCheck() {
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        serviceHandler.isActivationCheck(edtEmail.getText().toString(), new DataListener() {
            @Override
            public void onSuccess(Object result) {
                ParkwayMSWLogin parkwayMSWLogin = ((ParkwayMSWLogin) result);
                if (parkwayMSWLogin.getActivated().equals("false")) {
                    Intent intent = new Intent(context, TwoFactorAuthActivity.class);
                    intent.putExtra("email", edtEmail.getText().toString());
                    intent.putExtra("oemName", getResources().getString(R.string.oem_name));
                    intent.putExtra("userName", edtUserName.getText().toString().trim());
                    startActivityForResult(intent, 173);
                } else {
                    //Hide the keyboard if it is visible
                    if (includeEmail.getWindowToken() != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(includeEmail.getWindowToken(), 0);
                    }
                    doOtherRegistrationProcess(false);
                }
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
            }
        });
    }

    void selectCompany() {
        startActivityForResult(new Intent(context, CountryState.class).putExtra("isCompanyCode", true).putExtra("selected", ""), 300);
    }

    /**
     * Server check of the ID number. Only a true answer continues to validPassportEnd; an invalid
     * answer and a failed call show the same message.
     */
    void validNRIC(final boolean isForward) {
        showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));

        serviceHandler.validateNRIC(edtPassport.getText().toString(), new DataListener() {
            @Override
            public void onSuccess(Object result) {
                dismissLoading();
                if (((NricValidationModel) result).getNricValid().equalsIgnoreCase("true")) {
                    validPassportEnd(isForward);
                } else {
                    Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kProvideValidPassport", getString(R.string.valid_nric)));
                }
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kProvideValidPassport", getString(R.string.valid_nric)));
            }
        });
    }

    /**
     * Returns true when the nationality is not the one that needs server validation.
     */
    private boolean countryBasedNRICValidation() {
        boolean isNRICEmpty = true;
        if (isSingaporean) {
            isNRICEmpty = false;
        }
        return isNRICEmpty;
    }

    /**
     * The number is required only when passport is enabled and still missing; the nationality
     * matching the literal is validated on the server first, others go straight to
     * validPassportEnd.
     */
    private void passportBlockValidation() {
        if (passportEnabled) {
            if (isPassportNotGiven) {
                if (edtPassport.getText().toString().isEmpty()) {
                    Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kProvidePassport", "Please provide NRIC/Passport Number"));
                } else {
                    //If Passport field given validate the field
                    if (isSingaporean) {
                        validNRIC(true);
                    } else {
                        validPassportEnd(true);
                    }
                }

            } else
                validPassportEnd(true);
        } else
            validPassportEnd(true);
    }

    /**
     * When nationality is enabled the argument is replaced, and an empty nationality field when
     * one is needed stops here with a toast. Otherwise the next step is the id block, two-factor
     * or completion, or in the post-registration flow the id block or a profile save.
     */
    void validPassportEnd(boolean isAbhrValidated) {
        if (nationalityEnabled) {
            if (isNationalityNotGiven) {
                if (spnNationality.getText().toString().isEmpty()) {
                    isAbhrValidated = false;
                    Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kProvideNationality", "Please provide nationality"));
                } else
                    isAbhrValidated = true;
            } else
                isAbhrValidated = true;
        }
        if (isAbhrValidated) {
            //Hide the keyboard if it is visible
            if (includeCodes.getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(includeEmail.getWindowToken(), 0);
            }
            // The post-registration flow saves directly when the id is not needed or was already
            // given.
            if (getIntent().hasExtra("postRegistrationProcess")) {
                if (governmentIdIsEnabled) {
                    if (isGovernmentIdNotGiven) {
                        BLOCK_CASE = 7;
                        visibleGovernmentIdBlock();
                    } else
                        saveProfileForPostRegistration();
                } else
                    saveProfileForPostRegistration();

            } else if (governmentIdIsEnabled) {
                BLOCK_CASE = 7;
                visibleGovernmentIdBlock();
            } else {
                if (twoFactorAuthRegistration)
                    visibleTwoFactorActivation();
                else
                    doOtherRegistrationProcess(false);
            }

        }
    }

    /**
     * Referral and company codes match when the typed text, lower-cased, occurs in the allowed
     * codes string; an empty company code is accepted. After both pass, a typed employee code is
     * verified on the server.
     */
    private void codesBlockValidation() {
        boolean isValid = true;
        //Referral Code Validation
        if (referralIsEnabled) {

            if (!referralCodes.toLowerCase().contains(edtReferral.getText().toString().toLowerCase())) {
                isValid = false;
                Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kValidReferralCode", getResources().getString(R.string.incorrect_referral_code_format)));
            }
        }

        //Company Code Validation
        if (isValid && companyIsEnabled) {
            if (!edtCompany.getText().toString().isEmpty()) {
                if (!companyCodes.toLowerCase().contains(edtCompany.getText().toString().toLowerCase())) {
                    isValid = false;
                    Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kValidCompanyCode", getResources().getString(R.string.incorrect_company_code_format)));
                }
            }
        }

        if (isValid) {
            //Hide the keyboard if it is visible
            if (includeCodes.getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(includeEmail.getWindowToken(), 0);
            }
            if (!TextUtils.isEmpty(edtEmployee.getText().toString())) {
                // The employee code is optional; when typed, the server must return a matching
                // code before nextToCode runs.
                serviceHandler.getEmployeeCodes(clinicId, userId, edtEmployee.getText().toString(), new DataListener() {
                    @Override
                    public void onSuccess(Object object) {
                        EmployeeCode employee = (EmployeeCode) object;
                        if (employee != null && employee.getEmployeeCode() != null)
                            nextToCode();
                        else {
                            Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kmgsInvalidEmployeeCode", "Invalid employee code, Please try again."));
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kmgsInvalidEmployeeCode", "Invalid employee code, Please try again."));
                    }
                });
            } else {
                nextToCode();
            }
        }
    }



    //Uploads the first government id image, or loads the profile when there is no list
    private void saveProfileForPostRegistration() {
        // In this flow uploadpictureAPI joins the URLs with ';' and calls getProfileDetails after
        // the last image.
        if (listGovIds!=null) {
            if (!(listGovIds.size() == 0)) {
                File f = new File(listGovIds.get(0));
                if (f.exists())
                    uploadpictureAPI(prepareFilePart("file", f), true, 0, false);
                else
                Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kErrorProfileImage", "Error occurred in profile image"));
            }else
            Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kErrorGovrtImage", "Error occurred in government image"));
        }else
            getProfileDetails();

    }

    //Picture What u have Taken will be Checked if you mandatory take picture then on nexts event else alert
    private void profilePictureBlockValidation() {
        // The photo step is shown only when requirePhotoKey is not -1, and a value of 0 makes the
        // picture optional.
        if (imageFilePath != null || requirePhotoKey == 0) {
           profileImageNext();

        } else
            Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kSpecifyImage",getResources().getString(R.string.request_image)));
    }

    //Next After Profile Setup
    void profileImageNext() {
        // Step after the photo: insurance, pharmacy question, discount, codes, subscription, card,
        // passport block, id block, then two-factor or completion.
        if (!TextUtils.isEmpty(hasInsurance) && hasInsurance.equalsIgnoreCase("true")) {
            BLOCK_CASE = 10;
            visibleInsurance();
        } else if (hasPharmacyCode) {
            visiblePharmacyCodeAlert();

        }else if (partnersDiscountEnabled) {
            BLOCK_CASE = 14;
            visiblePartnerDiscountCode();

        } else if (referralIsEnabled) {
            BLOCK_CASE = 6;
            visibleCodesBlock(true);
        } else if (companyIsEnabled) {
            BLOCK_CASE = 6;
            visibleCodesBlock(true);
        } else if (isSubscription) {
            visibleSubscriptionAlert();

        }else if (creditCardIsEnabled) {
            BLOCK_CASE = 8;
            visibleCreditCardBlock();

        }else if (passportEnabled || nationalityEnabled) {
            BLOCK_CASE = 9;
            visiblePassportBlock();
        } else if (governmentIdIsEnabled) {
            BLOCK_CASE = 7;
            visibleGovernmentIdBlock();
        }else if (twoFactorAuthRegistration) {
            visibleTwoFactorActivation();

        } else
            doOtherRegistrationProcess(false);
    }

    /**
     * Three card paths: a web payment page for the oem name tested here, getNexioUrl when the
     * clinic pay type matches, otherwise the in-app card screen. Both screens started here answer
     * under 658; the page from getNexioUrl answers under 172.
     */
    private void visibleCreditCardBlock() {
        if (layParent.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(includeEmail.getWindowToken(), 0);
        }


        if (getResources().getString(R.string.oem_name).equals("HiDoc")) {
            Intent intent = new Intent(context, AdvancedWebViewActivity.class);
            intent.putExtra("title", Engine.getInstance().getLocalizedString("kPaymentOptions", "Payment Options"));
            intent.putExtra("userId", userId);
            intent.putExtra("userName", edtUserName.getText().toString().trim());
            // This path sends the fixed default clinic id, not clinicId.
            intent.putExtra("clinicID", "100401");
            intent.putExtra("user_name", edtFirstName.getText().toString().replace("'", " ") + " " + edtLastName.getText().toString().replace("'", " "));
            intent.putExtra("user_email", edtEmail.getText().toString());
            intent.putExtra("user_address", edtAddress.getText().toString().replace("'", " "));
            intent.putExtra("user_zipcode", edtZipCode.getText().toString());
            intent.putExtra("user_contact", Engine.getInstance().getOnlyDigits(edtCell.getText().toString()));
            intent.putExtra("protocol", 0);
            startActivityForResult(intent, 658);
        } else {

            // strpayType is loaded by getClinicValue after the account has been created.
            if (!TextUtils.isEmpty(strpayType) && strpayType.equalsIgnoreCase("Nexio")){
                getNexioUrl();
            }else {

                Engine.getInstance().user_email = edtUserName.getText().toString();
                Engine.getInstance().user_iD = userId;
                Intent intent = new Intent(context, AddCardPayment.class);
                intent.putExtra("email", edtEmail.getText().toString().trim());
                intent.putExtra("userid", userId);
                startActivityForResult(intent, 658);
            }
        }
    }

    //Account Security Block Detail Validation
    private void accountSecurityBlockValidation() {
        // Checks in order: username present and without spaces, both passwords present, password
        // complexity, passwords equal. The agreement checkbox is required only when
        // profilepractise is not true, the same case in which it is visible.
        if (edtUserName.getText().toString().isEmpty()) {
            Utility.showToastMessage(activity,         Engine.getInstance().getLocalizedString("KValidationMsgUserName",getResources().getString(R.string.user_name_validation)));
        } else if (edtUserName.getText().toString().contains(" ")) {
            Utility.showToastMessage(activity,        Engine.getInstance().getLocalizedString("KValidationMsgUserName",getResources().getString(R.string.user_name_validation_for_space)));
        } else if (edtPassword.getText().toString().isEmpty()) {
            Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("KValidationMsgPassword",getResources().getString(R.string.password_validation)));
        } else if (edtConfirmPassword.getText().toString().isEmpty()) {
            Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("KValidationMsgConfirmPassword",getResources().getString(R.string.confirm_password_validation)));
        } else if (!Utility.isPasswordComplex(edtPassword.getText().toString())) {
           Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("KPasswordPrompt", getResources().getString(R.string.password_field_content)));
        } else if (!edtPassword.getText().toString().equals(edtConfirmPassword.getText().toString())) {
            Utility.showToastMessage(activity,Engine.getInstance().getLocalizedString("KValidationPasswordMissMatch",getResources().getString(R.string.password_miss_match_validation)));
        } else {
            if (includeAccountSecurity.getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(includeAccountSecurity.getWindowToken(), 0);
            }
            if (!getResources().getString(R.string.profilepractise).equals("true")) {

                if (chbIAgree.isChecked()) {
                    doUserCreation();
                }else
                Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("KValidationAgreeTerms",getResources().getString(R.string.terms_of_use_validation)));

            }else
                doUserCreation();
        }

    }

    //Government Block Info
    private void governmentIdBlockValidation() {
        // At least one id image is required. The post-registration flow saves directly; otherwise
        // two-factor or completion follows.
        if (!(listGovIds.size() == 0)) {

            if (includeGovernmentId.getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(includeEmail.getWindowToken(), 0);
            }
            if (getIntent().hasExtra("postRegistrationProcess")) {
                saveProfileForPostRegistration();
            } else if (twoFactorAuthRegistration) {
                visibleTwoFactorActivation();

            } else {
                doOtherRegistrationProcess(false);
            }
        } else
            Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kProvideGvoernmentIdImage",getResources().getString(R.string.government_id_image_selection_validation)));
    }

    //Minimum age Requirement
    private boolean isValidMinAge() {
        // A limit of 0 or an empty preference means no minimum. The birth date must parse as
        // yyyy-MM-dd, or the check fails. With a minimum of 18 and getExactAge giving 17, it
        // returns false.
        int registerMinAge = 0;

        if (!restorePreferences("Clinic_RegisterMinAge").isEmpty()) {
            registerMinAge = Integer.parseInt(restorePreferences("Clinic_RegisterMinAge"));
        }
        if (registerMinAge > 0) {
            try {
                int minimumAge = registerMinAge;
                DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                Date DOB = inputFormat.parse(txtBirthDate.getText().toString());
                int age = getExactAge(DOB);
                if (age >= minimumAge) {
                    return true;
                } else
                    return false;

            } catch (Exception e) {
                return false;
            }
        } else
            return true;
    }

    //Max age Requirement
    private boolean isValidMaxAge() {
        // Without a stored maximum the limit is 1000, in effect none. The age must be strictly
        // below it: with a maximum of 65, age 64 passes and 65 fails. An unparsable date fails.
        int registerMaxAge = 1000;

        if (!restorePreferences("Clinic_maxPatientAge").isEmpty()) {
            registerMaxAge = Integer.parseInt(restorePreferences("Clinic_maxPatientAge"));
        }
        if (registerMaxAge > 0) {
            try {
                int maximumAge = registerMaxAge;
                DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                Date DOB = inputFormat.parse(txtBirthDate.getText().toString());
                int age = getExactAge(DOB);
                if (age < maximumAge) {
                    return true;
                } else
                    return false;

            } catch (Exception e) {
                return false;
            }
        } else
            return true;
    }

    //check Gender selection
    private boolean checkRegistrationGenderIsCorrect() {
        // Compares the clinic gender rule with genderSelected, which the caller has checked is not
        // null. The male and other rules reject false (female); the female rule rejects true (male
        // or other). An empty or unknown rule allows any choice.
        String gender = Engine.getInstance().getAsString(Engine.getInstance().registrationGender);

        if (!gender.isEmpty()) {
            switch (gender) {
                case "male":
                    if (genderSelected) {

                    } else {
                        Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kServiceAvailForMales",
                                "Service is available for males only"));
                        return false;
                    }
                    break;
                case "female":
                    if (genderSelected) {
                        Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kServiceAvailForFemale",
                                "Service is available for females only"));
                        return false;
                    } else {

                    }
                    break;
                case "other":
                    if (genderSelected) {

                    } else {
                        Utility.showToastMessage(activity, "Service is available for other only");
                        return false;
                    }
                    break;
            }
        }

        return true;
    }


    /**
     * Creates the login from username and password. On success the user id is kept in the field
     * and on Engine, a Firebase Registration event is logged, the clinic pay type is fetched, and
     * the clinic picker or the you step follows. Failures show the server message.
     */
    private void doUserCreation() {
        EmailSignUp emailSignUp = new EmailSignUp();
        final Bundle bundle = new Bundle();

        emailSignUp.setEmail(edtUserName.getText().toString().trim());
        emailSignUp.setPassword(edtPassword.getText().toString());
        userNamePro = edtUserName.getText().toString().trim();

        showLoading(        Engine.getInstance().getLocalizedString("kMsgLoading",            "Loading..."));
        serviceHandler.createuserid(emailSignUp, new DataListener() {
            @Override
            public void onSuccess(Object result) {
                dismissLoading();
                ParkwayMSWLogin userdetail = (ParkwayMSWLogin) result;
                userId = userdetail.getUserID();
                Engine.getInstance().user_iD = userId;
                bundle.putString("userId", edtUserName.getText().toString().trim());
                mFirebaseAnalytics.logEvent("Registration", bundle);
                Log.e("FireBaseEvent", "Registration");
                // Loads the pay type that visibleCreditCardBlock reads later.
                getClinicValue(userId);
                if (getResources().getString(R.string.profilepractise).equals("true") && !getResources().getString(R.string.multiClinicRegistration).equals("true")) {
                    BLOCK_CASE = 5;
                    visibleClinicSelectionBlock();
                } else {
                    BLOCK_CASE = 0;
                    visibleYouBlock();
                }
            }
            @Override
            public void onFailure(String error) {
                dismissLoading();
                Engine.  getInstance().iosLikeAlert(context,error);
            }
        });

    }

    /**
     * This version works on the single image path. Deleting an image removes it from the list,
     * clears the path to an empty string and hides the preview views once no images are left.
     */
    public void governmentIdImageClickAlert() {
        try {

            final Dialog notifyMsgDialog = new Dialog(context, R.style.borderless_dialog);
            notifyMsgDialog.setCancelable(true);
            notifyMsgDialog.setContentView(R.layout.government_img_click_alert);
            TextView txtImgDetail = (TextView) notifyMsgDialog.findViewById(R.id.txtImgDetail);
            TextView txtDelete = (TextView) notifyMsgDialog.findViewById(R.id.txtDelete);

            txtImgDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifyMsgDialog.dismiss();
                    if (imgGovenmentIdFilePath != null) {
                        Intent intent = new Intent(context, ImageViewActivity.class);
                        intent.putExtra("imagePath", imgGovenmentIdFilePath);
                        startActivity(intent);
                    }

                }
            });
            txtDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyMsgDialog.dismiss();
                    // remove(Object) drops the first equal path; the field is then emptied, so a
                    // second delete finds nothing to remove.
                    listGovIds.remove(imgGovenmentIdFilePath);
                    govIdsAdapter.notifyDataSetChanged();
                    imgGovenmentIdFilePath = "";
                    if (listGovIds.size() == 0) {
                        txtTapImageToViewDetail.setVisibility(View.GONE);
                        layGovernmentIdImgTaken.setVisibility(View.GONE);
                    }
                }
            });

            notifyMsgDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * filePathPosition is the adapter position; view checks that it is in range, delete removes by
     * index and hides the previews once the list is empty.
     */
    public void governmentIdImageClickAlert(final int filePathPosition) {
        try {

            final Dialog notifyMsgDialog = new Dialog(context, R.style.borderless_dialog);
            notifyMsgDialog.setCancelable(true);
            notifyMsgDialog.setContentView(R.layout.government_img_click_alert);
            TextView txtImgDetail = (TextView) notifyMsgDialog.findViewById(R.id.txtImgDetail);
            TextView txtDelete = (TextView) notifyMsgDialog.findViewById(R.id.txtDelete);


            txtImgDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifyMsgDialog.dismiss();
                    if (listGovIds.size() > filePathPosition) {
                        Intent intent = new Intent(context, ImageViewActivity.class);
                        intent.putExtra("imagePath", listGovIds.get(filePathPosition));
                        startActivity(intent);
                    }

                }
            });
            txtDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyMsgDialog.dismiss();
                    listGovIds.remove(filePathPosition);
                    govIdsAdapter.notifyDataSetChanged();
                    if (listGovIds.size() == 0) {
                        txtTapImageToViewDetail.setVisibility(View.GONE);
                        layGovernmentIdImgTaken.setVisibility(View.GONE);
                    }
                }
            });

            notifyMsgDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown when returning to account security after the login exists. Continue goes on to clinic
     * selection or the you step; cancel opens the main entry screen and closes this one.
     */
    public void accountAlreadyCreatedAlert() {
        try {

            final Dialog notifyMsgDialog = new Dialog(context, R.style.borderless_dialog);
            notifyMsgDialog.setCancelable(false);
            notifyMsgDialog.setContentView(R.layout.account_already_created_alert);
            TextView txtContinue = (TextView) notifyMsgDialog.findViewById(R.id.txtContinue);
            TextView txtCancelRegistration = (TextView) notifyMsgDialog.findViewById(R.id.txtCancelRegistration);
            TextView txtAccountAlreadyCreated = (TextView) notifyMsgDialog.findViewById(R.id.txtAccountAlreadyCreated);
            Engine.getInstance().setLanguageForTextView(txtAccountAlreadyCreated, "kAccountAlreadyCreated");
            Engine.getInstance().setLanguageForTextView(txtContinue, "kContinue");
            Engine.getInstance().setLanguageForTextView(txtCancelRegistration, "kCancelRegistration");
            txtContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifyMsgDialog.dismiss();
                    if (getResources().getString(R.string.profilepractise).equals("true") && !getResources().getString(R.string.multiClinicRegistration).equals("true")) {
                        BLOCK_CASE = 5;
                        visibleClinicSelectionBlock();
                    } else {
                        BLOCK_CASE = 0;
                        visibleYouBlock();
                    }
                }
            });
            txtCancelRegistration.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyMsgDialog.dismiss();
                    startActivity(new Intent(context, OemMainActivity.class));
                    finish();
                }
            });
            notifyMsgDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers the subscription. Yes saves the profile first with beforeSubscriptionSaveProfile set,
     * so afterProfileSave opens the plan picker, and BLOCK_CASE 548 lets Back leave that state. No
     * clears isSubscription and shows the later notice.
     */
    public void visibleSubscriptionAlert() {
        try {

            final Dialog notifyMsgDialog = new Dialog(context, R.style.borderless_dialog);
            notifyMsgDialog.setCancelable(false);
            notifyMsgDialog.setContentView(R.layout.show_subscription_alert);
            RelativeLayout relayOtherDialog = (RelativeLayout) notifyMsgDialog.findViewById(R.id.relayotherDialog);
            RelativeLayout relaySubscrDialog = (RelativeLayout) notifyMsgDialog.findViewById(R.id.relaySubscrDialog);
            TextView txtPracticeName = (TextView) notifyMsgDialog.findViewById(R.id.txtPracticeName);
            TextView txtPrompt = (TextView) notifyMsgDialog.findViewById(R.id.txtPrompt);
            TextView txtYesSub = (TextView) notifyMsgDialog.findViewById(R.id.txtYesSub);
            TextView txtNoThankYouSub = (TextView) notifyMsgDialog.findViewById(R.id.txtNoThankYouSub);

            relayOtherDialog.setVisibility(View.GONE);
            relaySubscrDialog.setVisibility(View.VISIBLE);
            if (practiceName != null)
                txtPracticeName.setText(practiceName);
            else
                txtPracticeName.setText(getResources().getString(R.string.oem_name));


            txtYesSub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifyMsgDialog.dismiss();
                    isSubscription = true;
                    BLOCK_CASE = 548;
                    beforeSubscriptionSaveProfile = true;
                    doProfileCall(false);

                }
            });

            txtNoThankYouSub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifyMsgDialog.dismiss();
                    isSubscription = false;
                    visibleMayBeLaterAlert();
                }
            });

            notifyMsgDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Notice after declining a subscription; OK continues with the card, passport block, id block,
     * then two-factor or completion.
     */
    public void visibleMayBeLaterAlert() {

        try {
            final Dialog notifyMsgDialog = new Dialog(context, R.style.borderless_dialog);
            notifyMsgDialog.setCancelable(false);

            notifyMsgDialog.setContentView(R.layout.may_be_later_alert);
            TextView txtPracticeName = (TextView) notifyMsgDialog.findViewById(R.id.txtPracticeName);
            TextView txtPrompt = (TextView) notifyMsgDialog.findViewById(R.id.txtPrompt);
            TextView txtOk = (TextView) notifyMsgDialog.findViewById(R.id.txtOk);

            if (practiceName != null) {
                txtPracticeName.setText(practiceName);
            } else {
                txtPracticeName.setText(getResources().getString(R.string.oem_name));
            }

            txtOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyMsgDialog.dismiss();
                    if (creditCardIsEnabled) {
                        BLOCK_CASE = 8;
                        visibleCreditCardBlock();
                    } else if (passportEnabled || nationalityEnabled) {
                        BLOCK_CASE = 9;
                        visiblePassportBlock();
                    } else if (governmentIdIsEnabled) {
                        BLOCK_CASE = 7;
                        visibleGovernmentIdBlock();
                    } else {
                        if (twoFactorAuthRegistration) {
                            visibleTwoFactorActivation();
                        } else {
                            doOtherRegistrationProcess(false);
                        }
                    }


                }
            });

            notifyMsgDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown when card entry failed during a subscription; OK reopens the plan picker.
     */
    public void visibleValidCreditCardAlert() {

        try {
            final Dialog notifyMsgDialog = new Dialog(context, R.style.borderless_dialog);
            notifyMsgDialog.setCancelable(false);

            notifyMsgDialog.setContentView(R.layout.valid_credit_card_alert);
            TextView txtPracticeName = (TextView) notifyMsgDialog.findViewById(R.id.txtPracticeName);
            TextView txtPrompt = (TextView) notifyMsgDialog.findViewById(R.id.txtPrompt);
            TextView txtOk = (TextView) notifyMsgDialog.findViewById(R.id.txtOk);

            if (practiceName != null) {
                txtPracticeName.setText(practiceName);
            } else {
                txtPracticeName.setText(getResources().getString(R.string.oem_name));
            }

            txtOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyMsgDialog.dismiss();
                    BLOCK_CASE = 548;
                    visibleSubscriptionBlock();
                }
            });

            notifyMsgDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the plan list with clinic, card and user; * is sent when no company code was chosen.
     * The pending flag is cleared so that a new pick sets it again under 548.
     */
    private void visibleSubscriptionBlock() {
        needToHitSubscriptionCall = false;

        Intent myIntent = new Intent(context, CountryState.class);
        myIntent.putExtra("issubscription", true);
        myIntent.putExtra("clininId", clinicId);
        myIntent.putExtra("creditCardInfo", creditCardInfo);
        myIntent.putExtra("userId", userId);
        if (edtCompany.getText().toString().isEmpty()) {
            myIntent.putExtra("companyCodes", "*");
        } else {
            myIntent.putExtra("companyCodes", edtCompany.getText().toString());
        }
        startActivityForResult(myIntent, 548);
    }

    // Uploads the government ID images one after another, then the profile photo if required.
    void uploadpictureAPI(MultipartBody.Part pictureFile, boolean isGovernmentImgUpload,
                          int index, boolean isAuth) {
        showLoading(Engine.getInstance().getLocalizedString("kTextUploading", "uploading..."));
        serviceHandler.getUploadAPI(userId, pictureFile, new DataListener() {

            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                // The post-registration flow uploads only id images, joined with ';'. With two
                // images: index 0 succeeds, size 2 is not 1, so index 1 uploads; then 2 equals 2
                // and getProfileDetails runs.
                if (getIntent().hasExtra("postRegistrationProcess")) {
                    UploadImageAPI response = ((UploadImageAPI) object);
                    if (governmentImgUrl.isEmpty()) {
                        governmentImgUrl = response.getUrl();
                    } else {
                        governmentImgUrl = governmentImgUrl + ";" + response.getUrl();
                    }
                    if (listGovIds.size() == index + 1) {
                        getProfileDetails();
                    } else {
                        File file = new File(listGovIds.get(index + 1));
                        if (file.exists()) {
                            MultipartBody.Part body = prepareFilePart("file", file);
                            uploadpictureAPI(body, true, index + 1, isAuth);
                        } else {
                            Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kErrorProfileImage", "Error occurred in profile image"));
                        }
                    }
                } else {
                    // New registration: id uploads chain by index the same way, then the profile
                    // photo, then doProfileCall.
                    if (isGovernmentImgUpload) {
                        UploadImageAPI response = ((UploadImageAPI) object);
                        if (governmentImgUrl.isEmpty()) {
                            governmentImgUrl = response.getUrl();
                        } else {
                            governmentImgUrl = governmentImgUrl + "," + response.getUrl();
                        }

                        if (listGovIds.size() == index + 1) {
                            // After the last id image the photo is uploaded only when the photo
                            // step exists and a path was picked; otherwise imageurl is emptied and
                            // the profile saved.
                            if (requirePhotoKey != -1) {
                                if (imageFilePath != null) {
                                    File file = new File(imageFilePath);
                                    if (file.exists()) {
                                        MultipartBody.Part body = prepareFilePart("file", file);
                                        uploadpictureAPI(body, false, 0, isAuth);
                                    } else {
                                        Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kErrorProfileImage", "Error occurred in profile image"));
                                    }
                                } else {
                                    imageurl = "";
                                    doProfileCall(isAuth);
                                }
                            } else {
                                imageurl = "";
                                doProfileCall(isAuth);
                            }
                        } else {
                            File file = new File(listGovIds.get(index + 1));
                            if (file.exists()) {
                                MultipartBody.Part body = prepareFilePart("file", file);
                                uploadpictureAPI(body, true, index + 1, isAuth);
                            } else {
                                Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kErrorProfileImage", "Error occurred in profile image"));
                            }
                        }
                    } else {
                        // The photo upload ends the chain, and its URL becomes imageurl for the
                        // profile.
                        UploadImageAPI response = ((UploadImageAPI) object);
                        imageurl = response.getUrl();
                        doProfileCall(isAuth);
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // A failed upload stops the chain; the user sees the error and can press Next
                // again.
                dismissLoading();
                Utility.showToastMessage(activity, error);
            }
        });

    }

    /*
    Get the user profile details
     */
    void getProfileDetails() {
        // Loads the current profile, merges the id URLs, passport and nationality gathered here,
        // and writes it back through updateprofile.
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        // The user id comes from preferences unless profileData names another profile.
        String userId = restorePreferences("user_iD");
        if (getIntent().hasExtra("profileData")) {
            UserProfileAPI response = (UserProfileAPI) getIntent().getSerializableExtra("profileData");
            if (response != null) {
                userId = response.getUserID();
            }
        }
        serviceHandler.getProfileDetails(userId, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                UserProfileAPI profile = (UserProfileAPI) object;
                if (profile != null) {
                    if (profile.getExtraData() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(profile.getExtraData());
                            if (governmentIdIsEnabled) {
                                jsonObject.put("governmentID", governmentImgUrl);
                                // Engine copies change only when the profile being edited belongs
                                // to the logged-in user.
                                if (profile.getUserID().equals(restorePreferences("user_iD"))) {
                                    Engine.getInstance().governmentIdImageUrl = governmentImgUrl;
                                }
                            }
                            profile.setExtraData(jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (passportEnabled) {
                        if (isPassportNotGiven) {
                            profile.setPassport(edtPassport.getText().toString());
                            if (profile.getUserID().equals(restorePreferences("user_iD"))) {
                                Engine.getInstance().user_passport = edtPassport.getText().toString();
                            }
                        }
                    }
                    if (nationalityEnabled) {
                        profile.setEthnicity(spnNationality.getText().toString());
                        if (profile.getUserID().equals(restorePreferences("user_iD"))) {
                            Engine.getInstance().user_ethnicity = spnNationality.getText().toString();
                        }
                    }
                    updateprofile(profile);
                } else {
                    updateprofile(profile);
                }
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                Toast.makeText(context, error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Turns the loaded profile into the update model by a Gson JSON round trip; extraData is a
     * string on the source and is parsed into a JSON object for the target. Success goes on to the
     * assessment screen.
     */
    void updateprofile(final UserProfileAPI userProfileAPI) {
        Profile profile = null;
        try {
            String payload = new Gson().toJson(userProfileAPI);
            profile = new Gson().fromJson(payload, Profile.class);
            if (userProfileAPI.getExtraData() != null) {
                profile.setExtraData(new JsonParser().parse(userProfileAPI.getExtraData()).getAsJsonObject());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        serviceHandler.profileUpdate(profile, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                moveToAssessment(userProfileAPI);
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                Toast.makeText(context, error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Opens symptoms or assessment and forwards each visit extra this screen received; profileData
     * carries the updated profile.
     */
    private void moveToAssessment(UserProfileAPI profile) {
        Intent myIntent;
        if (getIntent().hasExtra("moveToSymptoms")) {
            myIntent = new Intent(getBaseContext(), NewSymptoms.class);
        } else {
            myIntent = new Intent(getBaseContext(), NewAssessment.class);
        }
        if (getIntent().hasExtra("clinicId")) {
            myIntent.putExtra("clinicId", getIntent().getStringExtra("clinicId"));
        }
        if (getIntent().hasExtra("visitFee")) {
            myIntent.putExtra("visitFee", getIntent().getStringExtra("visitFee"));
        }
        if (getIntent().hasExtra("videoMode")) {
            myIntent.putExtra("videoMode", getIntent().getStringExtra("videoMode"));
        }
        if (getIntent().hasExtra("callbackMode")) {
            myIntent.putExtra("callbackMode", getIntent().getStringExtra("callbackMode"));
        }
        if (getIntent().hasExtra("asyncMode")) {
            myIntent.putExtra("asyncMode", getIntent().getStringExtra("asyncMode"));
        }
        if (getIntent().hasExtra("isFormReportYourSymptoms")) {
            myIntent.putExtra("isFormReportYourSymptoms", getIntent().getStringExtra("isFormReportYourSymptoms"));
        }
        if (getIntent().hasExtra("EncType")) {
            myIntent.putExtra("EncType", getIntent().getIntExtra("EncType", 0));
        }
        if (getIntent().hasExtra("encType")) {
            myIntent.putExtra("encType", getIntent().getIntExtra("encType", 0));
        }
        if (getIntent().hasExtra("callername")) {
            myIntent.putExtra("callername", getIntent().getStringExtra("callername"));
        }
        if (getIntent().hasExtra("isFromAvailableNow")) {
            myIntent.putExtra("isFromAvailableNow", getIntent().getStringExtra("isFromAvailableNow"));
        }
        if (getIntent().hasExtra("npinumber")) {
            myIntent.putExtra("npinumber", getIntent().getStringExtra("npinumber"));
        }
        if (getIntent().hasExtra("isSlot")) {
            myIntent.putExtra("isSlot", getIntent().getStringExtra("isSlot"));
        }
        if (getIntent().hasExtra("profileData")) {
            myIntent.putExtra("profileData", profile);
        }
        // This screen is closed before the next one starts.
        finish();
        startActivity(myIntent);
    }

    /**
     * Builds the full profile from every field, whether or not its step was shown, and saves it.
     * Success and failure both continue with afterProfileSave, so a failed save does not stop the
     * flow.
     */
    private void doProfileCall(final boolean isAuth) {
        // Defaults when no clinic was chosen: the fixed clinic id and the oem name.
        if (clinicId == null) {

            clinicId = "100401";
        }
        if (clinicName == null) {
            clinicName = getResources().getString(R.string.oem_name);
        }
        showLoading("Updating...");

        UserProfileNew profile = new UserProfileNew();
        profile.setUserID(userId);
        profile.setProviderStatus("P");

        UserProfileNew.ExtraData extra = new UserProfileNew().new ExtraData();

        new Gson();
        extra.setAuthenticated(isAuth);
        // Codes are sent only for enabled features; with company codes enabled and none chosen,
        // None is stored for both company fields.
        if (referralIsEnabled) {
            extra.setReferralCode(edtReferral.getText().toString());
        }

        if(companyIsEnabled){
            if (edtCompany.getText().toString().isEmpty()) {
                extra.setCompCode("None");
                extra.setCompanyCode("None");
                if (!edtEmployee.getText().toString().isEmpty()) {
                    extra.setEmployeeCode(edtEmployee.getText().toString());
                }
            } else {
                extra.setCompanyCode(edtCompany.getText().toString());
                extra.setCompCode(edtCompany.getText().toString());
                if (!edtEmployee.getText().toString().isEmpty()) {
                    extra.setEmployeeCode(edtEmployee.getText().toString());
                }
            }
        }
        // Subscription date and tier are fixed values.
        extra.setSubscriptionDate("1412898149000");
        extra.setTier(1);
        // ms is 1 for the oem name tested here and 0 for every other.
        if (!getResources().getString(R.string.oem_name).equals("HiDoc")) {
            extra.setMs(0);
        } else {
            extra.setMs(1);
        }
        extra.setSubscriptionDate("1412898149000");
        extra.setTier(1);

        extra.setClinicID(clinicId);
        extra.setClinicName(clinicName);
        // The subscription start is the time stored by subscriptionCall; the maximum encounter
        // count starts at 0.
        if(!TextUtils.isEmpty(restorePreferences("SubscriptionPlanStartDate"))) {
            extra.setSubscriptionStartMillisecond(restorePreferences("SubscriptionPlanStartDate"));
            extra.setSubscriptionMaxEncounterNo("0");
        }

        // Integer.valueOf needs subscriptionId to be numeric; it is -1 when no plan was picked.
        extra.setPlanID(Integer.valueOf(subscriptionId));
        extra.setPlanName(subscriptionName);
        extra.setPlanMemberCount("-1");

        if (!TextUtils.isEmpty(strInsurance)) {
            extra.setInsurance(strInsurance);
        }

        // The emergency contact is sent when either of its fields is filled.
        if (!TextUtils.isEmpty(edtEmergencyName.getText().toString()) ||
                !TextUtils.isEmpty(edtEmergencyNumber.getText().toString())) {
            EmergencyContacts.EmergencyContactsProfile emergencyContacts = new EmergencyContacts.EmergencyContactsProfile();
            emergencyContacts.setName(edtEmergencyName.getText().toString());
            emergencyContacts.setPhone(edtEmergencyNumber.getText().toString());
            extra.setEmergencyContact(emergencyContacts);
        }

        if (governmentImgUrl != null && !governmentImgUrl.isEmpty())
            extra.setGovernmentID(governmentImgUrl);

        UserProfileNew.Notifications notificationObj = new UserProfileNew().new Notifications();

        // Notification defaults may use curly double quotes; they are turned into straight quotes
        // so the text parses as JSON. Missing or unparsable text switches all three channels on.
        if (!TextUtils.isEmpty(Engine.getInstance().defaultNotification)) {
            try {
                JSONObject notificationJson = new JSONObject(Engine.getInstance().defaultNotification.replace("\u201c", "\"").replace("\u201d", "\""));

                if (notificationJson.has("push")) {
                    notificationObj.setPush(notificationJson.getBoolean("push"));
                }
                if (notificationJson.has("email")) {
                    notificationObj.setEmail(notificationJson.getBoolean("email"));
                }
                if (notificationJson.has("sms")) {
                    notificationObj.setSms(notificationJson.getBoolean("sms"));
                }

            } catch (JSONException e) {
                e.printStackTrace();

                notificationObj.setEmail(true);
                notificationObj.setSms(true);
                notificationObj.setPush(true);
            }
        } else {
            notificationObj.setEmail(true);
            notificationObj.setSms(true);
            notificationObj.setPush(true);
        }
        extra.setNotifications(notificationObj);

        extra.setCreditCardInfo(creditCardInfo);
        extra.setCardEnding(cardEnding);

        if(!TextUtils.isEmpty(edtDiscountCodes.getText().toString())){
            extra.setPartnersDiscount(edtDiscountCodes.getText().toString());

        }

        if(!TextUtils.isEmpty(pharmacyDetails)){
            extra.setLastPharmacy(pharmacyDetails);
        }
        profile.setExtraData(extra);


        // Apostrophes become spaces in every name and address field sent.
        String firstname = edtFirstName.getText().toString().replace("'", " ");
        String lastname = edtLastName.getText().toString().replace("'", " ");

        profile.setScreenName(firstname + " " + lastname);

        // The birth instant is set to noon on the birth date; an unparsable date leaves the
        // current time.
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(txtBirthDate.getText().toString()));
            cal.set(Calendar.HOUR_OF_DAY, 12);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        profile.setImageURL(imageurl);
        profile.setBirthdate("" + cal.getTimeInMillis());
        profile.setDob(txtBirthDate.getText().toString());
        extra.setDateofbirth(txtBirthDate.getText().toString());
        profile.setZipCode(edtZipCode.getText().toString());
        profile.setCellNumber(Engine.getInstance().getOnlyDigits(edtCell.getText().toString()));
        profile.setFirstName(edtFirstName.getText().toString().trim().replace("'", " "));
        profile.setLastName(edtLastName.getText().toString().trim().replace("'", " "));
        profile.setAddress(edtAddress.getText().toString().replace("'", " "));
        profile.setCity(edtCity.getText().toString().trim());
        profile.setState(edtState.getText().toString().trim());

        profile.setCountry(edtCountry.getText().toString());
        profile.setPassport(edtPassport.getText().toString());
        profile.setEthnicity(spnNationality.getText().toString());
        profile.setProfileEmail(edtEmail.getText().toString());

        // Gender codes: male 0, other 2, and 1 for female.
        if (rbMale.isChecked()) {
            profile.setGender("0");
        } else if (rbOther.isChecked()) {
            profile.setGender("2");
        } else {
            profile.setGender("1");
        }

        profile.setPregnant(-1);
        // The oem id is fixed; the language id is added only when known.
        profile.setOemID("120");

        if (!TextUtils.isEmpty(intLanguageId))
            profile.setLanguageId(Integer.parseInt(intLanguageId));


        TextUtils.isEmpty(edtZipCode.getText().toString());

        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        serviceHandler.getNewlyUpdateUserProfile(profile, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                afterProfileSave();
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                afterProfileSave();
            }
        });
    }

    /**
     * Decides where a profile save leads by testing one-shot flags in order: auth, pharmacy,
     * pre-subscription save, pending plan. Only with none set is the patient added to the clinic.
     * After a plan was picked, the first save runs subscriptionCall, whose upload chain saves
     * again and then reaches enrolment.
     */
    void afterProfileSave() {
        storePreferences("loginUserName", edtUserName.getText().toString());

        if (auth) {
            auth = false;
            
        } else if (pharmacy) {
            pharmacy = false;
            
        } else if (beforeSubscriptionSaveProfile) {
            beforeSubscriptionSaveProfile = false;
            visibleSubscriptionBlock();
        } else if (needToHitSubscriptionCall) {
            subscriptionCall();
        } else {
            newAddpatienttoclinic();
        }
    }

    /**
     * Adds the patient to the clinic; success and failure both open the main screen.
     */
    protected void newAddpatienttoclinic() {

        AddpatientToClinic model = new ProfileDataCreator(context)
                .createAddPatientToClinic(clinicId, userId, edtUserName.getText().toString().trim());


        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));


        serviceHandler.addPatienttoClinic(model, new DataListener() {
            @Override
            public void onSuccess(Object value) {

                dismissLoading();
                moveToOem();

            }

            @Override
            public void onFailure(String error) {

                dismissLoading();
                moveToOem();

            }
        });
    }

    void moveToOem() {

        // Marks registration as done, then opens the main screen with clear-top and new-task flags
        // and the first-time and registration extras.
        storePreferences("Registered", "true");

        Bundle bundle = new Bundle();

        Intent intent = new Intent(context, OemMain.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        intent.putExtra("isFirstTimeIn", true);
        intent.putExtra("isFromRegistration", true);
        startActivity(intent);

        // The welcome notification is sent only when the changeui resource is true; its result is
        // ignored.
        if (this.getResources().getString(R.string.changeui).equals("true")) {
            sendInviteNotification();
        }
    }

    private void sendInviteNotification() {

        // Fixed welcome texts; the description names the oem from resources.
        String patientPortalUrl = "", confirmationTitle = "Welcome", confirmationMessage = "Congratulations!\n\nYour registration was successful.",
                activitymessage = "Welcome";
        String desc = "To view please login to your " + 
                getResources().getString(R.string.oem_name) +
                " and visit the Notification Center";
        String google_api_key = "";
        int notDaysApp = 25;

        NotificationCall.getInstance()
                .sendSummaryNotification(context, patientPortalUrl, edtUserName.getText().toString().trim(), "", confirmationTitle,
                        confirmationMessage, activitymessage, confirmationMessage, "", desc, notDaysApp, google_api_key, new DataListener() {
                            @Override
                            public void onSuccess(Object value) {

                            }

                            @Override
                            public void onFailure(String error) {

                            }
                        });


    }

    /**
     * Loads the clinic details and hands them to setClinicData; a failure closes the screen, since
     * no step can be configured, and shows the error.
     */
    protected void clinicDetails(String clinicId, final boolean moveNextBlock) {

        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));


        serviceHandler.getClinicShort(clinicId, new DataListener() {
            @Override
            public void onSuccess(Object value) {
                dismissLoading();

                setClinicData((ClinicDetails) value, moveNextBlock);
            }


            @Override
            public void onFailure(String error) {

                dismissLoading();
                finish();
                Toast.makeText(context, error, Toast.LENGTH_LONG).show();
            }
        });


    }

    /**
     * Builds the checkbox sentence from the agreement texts stored by setClinicData. With terms,
     * privacy and patient consent: i 0 adds a space and Terms of Use, i 1 adds a comma and Privacy
     * Policy, the last adds and Telehealth Patient Consent. At most five agreements exist, so
     * cases 0 to 5 cover every size.
     */
    private void iAgreeLogic() {

        agreements.clear();
        toSetInCheckBox = "By checking the checkbox, I agree to";
        if (!restorePreferences("Clinic_terms").isEmpty()) {
            agreements.add("Terms of Use");
        }
        if (!restorePreferences("Clinic_privacy").isEmpty()) {
            agreements.add("Privacy Policy");
        }
        if (!restorePreferences("Clinic_patientConsent").isEmpty()) {
            agreements.add(Engine.getInstance().getLocalizedString("kTelehealthPatientConsent", "Telehealth Patient Consent"));
        }
        if (!restorePreferences("Clinic_noticeOfPrivacyPractices").isEmpty()) {
            agreements.add("Notice of Privacy Practices");
        }
        if (!restorePreferences("Clinic_selfPayConsent").isEmpty()) {
            agreements.add("Self-Payment for Consult");
        }


        switch (agreements.size()) {
            case 0:
                toSetInCheckBox = toSetInCheckBox.concat("");
                break;
            case 1:
                toSetInCheckBox = toSetInCheckBox.concat(" " + agreements.get(0));
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                for (int i = 0; i < agreements.size(); i++) {
                    if (i == agreements.size() - 1) {

                        toSetInCheckBox = toSetInCheckBox.concat(" and " + agreements.get(i));
                    } else {
                        String comma = (i == 0) ? " " : ", ";
                        toSetInCheckBox = toSetInCheckBox.concat(comma + agreements.get(i));
                    }
                }
                break;
        }
        chbIAgree.setText(toSetInCheckBox);
    }

    // region File Creation
    private MultipartBody.Part prepareFilePart(String partName, File file) {

        // create RequestBody instance from file
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        // MultipartBody.Part is used to send also the actual file name
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }
    // endregion

    // region Blocks(Visible)
    @SuppressLint("SetTextI18n")
    private void visibleYouBlock() {
        // Shows the you, address and email sections together; Next on step 0 validates all three.
        txtHeading.setText(Engine.getInstance().getLocalizedString("kYourInformation", "Your Information"));
        Engine.getInstance().setLanguageForTextView(txtHeading, "kYourInformation");
        includeYou.setVisibility(View.VISIBLE);
        includeYourAddress.setVisibility(View.VISIBLE);
        includeEmail.setVisibility(View.VISIBLE);
        includeGovernmentId.setVisibility(View.GONE);
        includeCodes.setVisibility(View.GONE);
        includePartnersDiscountCodes.setVisibility(View.GONE);
        includePassport.setVisibility(View.GONE);
        includePharmacy.setVisibility(View.GONE);
        includeProfilePicture.setVisibility(View.GONE);
        includeClinicSelection.setVisibility(View.GONE);
        includeAccountSecurity.setVisibility(View.GONE);
        edtFirstName.requestFocus();
        edtFirstName.setFocusableInTouchMode(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(edtFirstName, InputMethodManager.SHOW_FORCED);

        // The oem name tested here uses a different label for the cell number.
        if (getResources().getString(R.string.oem_name).equals("HiDoc")) {
            txtCell.setText("Handphone Number");
        }

    }

    private void visibleYourAddressBlock() {
        // Shows only the address section and focuses the address field.
        txtHeading.setText(Engine.getInstance().getLocalizedString("kYourAddress", "Your Address"));
        Engine.getInstance().setLanguageForTextView(txtHeading, "kYourAddress");
        includeYou.setVisibility(View.GONE);
        includeYourAddress.setVisibility(View.VISIBLE);
        includeEmail.setVisibility(View.GONE);
        includeGovernmentId.setVisibility(View.GONE);
        includeCodes.setVisibility(View.GONE);
        includePartnersDiscountCodes.setVisibility(View.GONE);
        includePassport.setVisibility(View.GONE);
        includePharmacy.setVisibility(View.GONE);
        includeProfilePicture.setVisibility(View.GONE);
        includeClinicSelection.setVisibility(View.GONE);
        includeAccountSecurity.setVisibility(View.GONE);
        edtAddress.requestFocus();
        edtAddress.setFocusableInTouchMode(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(edtAddress, InputMethodManager.SHOW_FORCED);
    }

    @SuppressLint("SetTextI18n")
    private void visibleEmailBlock() {

        // The email step heading differs for the oem name tested here.
        if (!getResources().getString(R.string.oem_name).equals("HiDoc")) {
            txtHeading.setText("Email & Cell");
        } else {
            txtHeading.setText("Email & Handphone Number");
        }

        Engine.getInstance().setLanguageForTextView(txtHeading, "KEmailAndCell");
        includeYou.setVisibility(View.GONE);
        includeYourAddress.setVisibility(View.GONE);
        includeCodes.setVisibility(View.GONE);
        includePartnersDiscountCodes.setVisibility(View.GONE);
        includePassport.setVisibility(View.GONE);
        includeEmail.setVisibility(View.VISIBLE);
        includeGovernmentId.setVisibility(View.GONE);
        includePharmacy.setVisibility(View.GONE);
        includeProfilePicture.setVisibility(View.GONE);
        includeClinicSelection.setVisibility(View.GONE);
        includeAccountSecurity.setVisibility(View.GONE);

        if (getResources().getString(R.string.oem_name).equals("HiDoc")) {
            txtCell.setText("Handphone Number");
        }


        //United States phone numbers are limited to 16 characters, other countries to 50
        if (edtCountry.getText().toString().equals("United States")) {

            if (edtCell.getText().toString().length() >= 16) {
                edtCell.setText(edtCell.getText().toString().substring(0, 16));
            }
            Engine.getInstance().setFilterForLength(edtCell, 16);
        } else {
            Engine.getInstance().setFilterForLength(edtCell, 50);
        }

        edtEmail.requestFocus();
        edtEmail.setFocusableInTouchMode(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(edtEmail, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Shows the partner discount field and focuses it.
     */
    private void visiblePartnerDiscountCode() {
        txtHeading.setText(Engine.getInstance().setLanguageValue("kDiscountServiceCode"));
        txtDiscountCodes.setText(Engine.getInstance().setLanguageValue("txtDiscountCodes"));
        includeYou.setVisibility(View.GONE);
        includeYourAddress.setVisibility(View.GONE);
        includeEmail.setVisibility(View.GONE);
        includeGovernmentId.setVisibility(View.GONE);
        includeCodes.setVisibility(View.GONE);
        includePartnersDiscountCodes.setVisibility(View.VISIBLE);
        includePassport.setVisibility(View.GONE);
        includePharmacy.setVisibility(View.GONE);
        includeProfilePicture.setVisibility(View.GONE);
        includeClinicSelection.setVisibility(View.GONE);
        includeAccountSecurity.setVisibility(View.GONE);
        edtDiscountCodes.requestFocus();
        edtDiscountCodes.setFocusableInTouchMode(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        imm.showSoftInput(edtDiscountCodes, InputMethodManager.SHOW_FORCED);
    }

    @SuppressLint("SetTextI18n")
    private void visibleCodesBlock(boolean onlyReferral) {
        // Referral and company rows show only when onlyReferral is true and their feature is on;
        // every caller passes true. The employee row follows employeeCodeIsEnabled alone.
        txtHeading.setText("Codes");

        Engine.getInstance().setLanguageForTextView(txtHeading, "KCodes");
        includeYou.setVisibility(View.GONE);
        includeYourAddress.setVisibility(View.GONE);
        includeEmail.setVisibility(View.GONE);
        includeGovernmentId.setVisibility(View.GONE);
        includeCodes.setVisibility(View.VISIBLE);
        includePartnersDiscountCodes.setVisibility(View.GONE);
        includePassport.setVisibility(View.GONE);
        includePharmacy.setVisibility(View.GONE);
        includeProfilePicture.setVisibility(View.GONE);
        includeClinicSelection.setVisibility(View.GONE);
        includeAccountSecurity.setVisibility(View.GONE);

        if (referralIsEnabled && onlyReferral) {
            layReferral.setVisibility(View.VISIBLE);
            txtReferralMsg.setVisibility(View.VISIBLE);
            edtReferral.requestFocus();
            edtReferral.setFocusableInTouchMode(true);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(edtReferral, InputMethodManager.SHOW_FORCED);
        }
        if (companyIsEnabled && onlyReferral) {
            layCompany.setVisibility(View.VISIBLE);
            txtCompanyMsg.setVisibility(View.VISIBLE);
        }
        if (employeeCodeIsEnabled) {
            txtEmployeeCommend.setVisibility(View.VISIBLE);
            layEmployee.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Identification step: the nationality picker, prefilled with clinicNationality, when enabled,
     * and the number field only when still missing.
     */
    private void visiblePassportBlock() {

        if (!getResources().getString(R.string.oem_name).equals("HiDoc")) {
            txtHeading.setText("Passport/Nationality");
        } else {
            txtHeading.setText("Identification Number/Nationality");
        }

        Engine.getInstance().setLanguageForTextView(txtHeading, "kNRIC/Passport");
        includeYou.setVisibility(View.GONE);
        includeYourAddress.setVisibility(View.GONE);
        includeEmail.setVisibility(View.GONE);
        includeGovernmentId.setVisibility(View.GONE);
        includeCodes.setVisibility(View.GONE);
        includePartnersDiscountCodes.setVisibility(View.GONE);
        includePassport.setVisibility(View.VISIBLE);
        includeProfilePicture.setVisibility(View.GONE);
        includeClinicSelection.setVisibility(View.GONE);
        includePharmacy.setVisibility(View.GONE);
        includeAccountSecurity.setVisibility(View.GONE);

        if (nationalityEnabled) {
            layNationality.setVisibility(View.VISIBLE);
            spnNationality.setText(clinicNationality);
        }
        if (passportEnabled && isPassportNotGiven) {
            layPassport.setVisibility(View.VISIBLE);
            edtPassport.requestFocus();
            edtPassport.setFocusableInTouchMode(true);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(edtPassport, InputMethodManager.SHOW_FORCED);
        }
    }

    private void visibleProfilePictureBlock() {
        // Shows the photo section and hides the keyboard, since the section has no text fields.
        txtHeading.setText("Profile Picture");
        Engine.getInstance().setLanguageForTextView(txtHeading, "kProfilePicture");
        includeYou.setVisibility(View.GONE);
        includeYourAddress.setVisibility(View.GONE);
        includeEmail.setVisibility(View.GONE);
        includeGovernmentId.setVisibility(View.GONE);
        includeCodes.setVisibility(View.GONE);
        includePartnersDiscountCodes.setVisibility(View.GONE);
        includePassport.setVisibility(View.GONE);
        includePharmacy.setVisibility(View.GONE);
        includeProfilePicture.setVisibility(View.VISIBLE);
        includeClinicSelection.setVisibility(View.GONE);
        includeAccountSecurity.setVisibility(View.GONE);

        if (includeEmail.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(includeEmail.getWindowToken(), 0);
        }
    }

    private void visiblePharmacyBlock() {

        // Pharmacy search section; pharmacyBlockValidation requires a search result before moving
        // on.
        txtHeading.setText("Pharmacy Code");
        Engine.getInstance().setLanguageForTextView(txtHeading, "kFavoritePharmacy");
        includeYou.setVisibility(View.GONE);
        includeYourAddress.setVisibility(View.GONE);
        includeEmail.setVisibility(View.GONE);
        includeGovernmentId.setVisibility(View.GONE);
        includeCodes.setVisibility(View.GONE);
        includePartnersDiscountCodes.setVisibility(View.GONE);
        includePassport.setVisibility(View.GONE);
        includeProfilePicture.setVisibility(View.GONE);
        includePharmacy.setVisibility(View.VISIBLE);
        includeClinicSelection.setVisibility(View.GONE);
        includeAccountSecurity.setVisibility(View.GONE);


        if (includeEmail.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(includeEmail.getWindowToken(), 0);
        }


    }

    /**
     * Asks whether the user has a pharmacy code. Yes sets pharmacy and saves the profile, where
     * afterProfileSave stops, then opens the pharmacy step. No skips to discount, codes,
     * subscription, card, the identity steps or completion.
     */
    void visiblePharmacyCodeAlert() {

        try {
            final Dialog notifyMsgDialog = new Dialog(context, R.style.borderless_dialog);
            notifyMsgDialog.setCancelable(false);
            notifyMsgDialog.setContentView(R.layout.show_pharmacy_alert);
            TextView txtYes = (TextView) notifyMsgDialog.findViewById(R.id.txtYes);
            TextView txtNo = (TextView) notifyMsgDialog
                    .findViewById(R.id.txtNo);
            TextView txtPrompt = (TextView) notifyMsgDialog
                    .findViewById(R.id.txtPrompt);

            Engine.getInstance().setLanguageForTextView(txtNo, "kNo");
            Engine.getInstance().setLanguageForTextView(txtYes, "kYes");
            txtPrompt.setText(Engine.getInstance().getLocalizedString("kDoYouHavePharmacyCode", "Do you have a \n Pharmacy Code?"));

            txtYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pharmacy = true;
                    notifyMsgDialog.dismiss();
                    if (pharmacy) {
                        doProfileCall(false);
                    }

                    BLOCK_CASE = 12;
                    visiblePharmacyBlock();

                }
            });

            txtNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyMsgDialog.dismiss();
                    if (partnersDiscountEnabled) {
                        BLOCK_CASE = 14;
                        visiblePartnerDiscountCode();
                    } else if (referralIsEnabled) {
                        BLOCK_CASE = 6;
                        visibleCodesBlock(true);
                    } else if (companyIsEnabled) {
                        BLOCK_CASE = 6;
                        visibleCodesBlock(true);
                    } else if (isSubscription) {
                        visibleSubscriptionAlert();
                    } else if (creditCardIsEnabled) {
                        BLOCK_CASE = 8;
                        visibleCreditCardBlock();
                    } else if (passportEnabled || nationalityEnabled) {
                        BLOCK_CASE = 9;
                        visiblePassportBlock();
                    } else if (governmentIdIsEnabled) {
                        BLOCK_CASE = 7;
                        visibleGovernmentIdBlock();
                    } else if (twoFactorAuthRegistration) {
                        visibleTwoFactorActivation();
                    } else {
                        doOtherRegistrationProcess(false);
                    }

                }
            });

            notifyMsgDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void visibleGovernmentIdBlock() {
        // Shows the id section. The list is created only once, so earlier images survive returning
        // here; a fresh adapter is bound over it each time, and tapping an item opens the indexed
        // delete dialog.
        txtHeading.setText("Government ID");
        Engine.getInstance().setLanguageForTextView(txtHeading, "kGovernmentID");
        includeYou.setVisibility(View.GONE);
        includeYourAddress.setVisibility(View.GONE);
        includeEmail.setVisibility(View.GONE);
        includeCodes.setVisibility(View.GONE);
        includePartnersDiscountCodes.setVisibility(View.GONE);
        includePharmacy.setVisibility(View.GONE);
        includePassport.setVisibility(View.GONE);
        includeProfilePicture.setVisibility(View.GONE);
        includeClinicSelection.setVisibility(View.GONE);
        includeAccountSecurity.setVisibility(View.GONE);
        includeGovernmentId.setVisibility(View.VISIBLE);

        if (governmentIdPrompt != null) {
            txtGovernmentIdPrompt.setText(governmentIdPrompt);
        }

        if (includeGovernmentId.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(includeEmail.getWindowToken(), 0);
        }

        if (listGovIds == null) {
            listGovIds = new ArrayList<>();
        }

        govIdsAdapter = new GovIdsAdapter(context, listGovIds, new RecyclerClick() {
            @Override
            public void onClicked(int fromWhich, int filePathPosition, Object value) {

                governmentIdImageClickAlert(filePathPosition);
            }
        });


        rvGovIds.setLayoutManager(new LinearLayoutManager(context));
        rvGovIds.setAdapter(govIdsAdapter);
    }

    private void visibleClinicSelectionBlock(){
        // Opens the clinic picker; the answer returns under 236.
        Intent intent = new Intent(context, CountryState.class);
        startActivityForResult(intent.putExtra("isClinicSelection",true).
                putExtra("isFromRegistration",true),236);
    }

    private void visibleAccountSecurityBlock(boolean isAccountAlreadyCreated) {
        // Shows account security. isAccountAlreadyCreated is true when returning after the login
        // exists: without multi-clinic registration a dialog offers continue or cancel, with it
        // the main entry screen opens and this one closes.
        txtHeading.setText("Account Security");
        Engine.getInstance().setLanguageForTextView(txtHeading, "KAccountSecurity");

        includeYou.setVisibility(View.GONE);
        includeYourAddress.setVisibility(View.GONE);
        includeEmail.setVisibility(View.GONE);
        includeGovernmentId.setVisibility(View.GONE);
        includePharmacy.setVisibility(View.GONE);
        includeCodes.setVisibility(View.GONE);
        includePartnersDiscountCodes.setVisibility(View.GONE);
        includePassport.setVisibility(View.GONE);
        includeProfilePicture.setVisibility(View.GONE);
        includeClinicSelection.setVisibility(View.GONE);
        includeAccountSecurity.setVisibility(View.VISIBLE);

        if (getResources().getString(R.string.profilepractise).equals("true")) {
            layIAgree.setVisibility(View.GONE);
        } else {
            layIAgree.setVisibility(View.VISIBLE);
        }

        if (layParent.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(layParent.getWindowToken(), 0);
        }
        if (isAccountAlreadyCreated && getResources().getString(R.string.multiClinicRegistration).equals("false")) {
            accountAlreadyCreatedAlert();
        } else if (isAccountAlreadyCreated && getResources().getString(R.string.multiClinicRegistration).equals("true")){
            startActivity(new Intent(context,OemMainActivity.class));
            finish();
        }
    }
    private void visibleInsurance(){
        // Hides every section and opens the insurance screen, whose result arrives under 413.
        txtHeading.setText("Insurance");
        includeYou.setVisibility(View.GONE);
        includeYourAddress.setVisibility(View.GONE);
        includeEmail.setVisibility(View.GONE);
        includeGovernmentId.setVisibility(View.GONE);
        includePharmacy.setVisibility(View.GONE);
        includeCodes.setVisibility(View.GONE);
        includePartnersDiscountCodes.setVisibility(View.GONE);
        includePassport.setVisibility(View.GONE);
        includeProfilePicture.setVisibility(View.GONE);
        includeClinicSelection.setVisibility(View.GONE);
        includeAccountSecurity.setVisibility(View.GONE);

        if (layParent.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(layParent.getWindowToken(), 0);
        }
        moveToInsurance();
    }

    private void moveToInsurance(){
        // Prefills the insurance screen: the policy holder from both names, the birth date, and a
        // claim address laid out as street, newline, city and state, newline, zip.
        InsuranceDetailsModel insuranceData = new InsuranceDetailsModel();
        insuranceData.setPolicyHolderName(edtFirstName.getText().toString().replace("'", " ") + " " + edtLastName.getText().toString().replace("'", " "));
        insuranceData.setInsuranceUserDob(txtBirthDate.getText().toString());
        insuranceData.setClaimSubmissionAddress(edtAddress.getText().toString().replace("'", " ") + ",\n" + edtCity.getText().toString() + " " + edtState.getText().toString() + ", \n" + edtZipCode.getText().toString());
        Intent insuranceIntent = new Intent(HiDocRegistrationActivity.this, InsuranceActivity.class);
        insuranceIntent.putExtra("insuranceData", new Gson().toJson(insuranceData));
        startActivityForResult(insuranceIntent, 413);

    }

    /**
     * Female gives genderSelected false, male and other give true; the checked button gets the on
     * style and white text, the others the off style.
     */
    private void handleGender() {
        if (rbFemale.isChecked()) {
            genderSelected = false;
            rbMale.setBackgroundResource(R.drawable.male_off);
            rbMale.setTextColor(getResources().getColor(R.color.blue_selector));
            rbFemale.setTextColor(Color.WHITE);
            rbFemale.setBackgroundResource(R.drawable.female_on);
            rbOther.setTextColor(getResources().getColor(R.color.blue_selector));
            rbOther.setBackgroundResource(R.drawable.other_off);
        } else if (rbOther.isChecked()) {
            genderSelected = true;
            rbMale.setBackgroundResource(R.drawable.male_off);
            rbMale.setTextColor(getResources().getColor(R.color.blue_selector));
            rbFemale.setTextColor(getResources().getColor(R.color.blue_selector));
            rbFemale.setBackgroundResource(R.drawable.female_off);
            rbOther.setTextColor(Color.WHITE);
            rbOther.setBackgroundResource(R.drawable.other_on);
        } else {
            genderSelected = true;
            rbMale.setBackgroundResource(R.drawable.male_on);
            rbMale.setTextColor(Color.WHITE);
            rbFemale.setTextColor(getResources().getColor(R.color.blue_selector));
            rbFemale.setBackgroundResource(R.drawable.female_off);
            rbOther.setTextColor(getResources().getColor(R.color.blue_selector));
            rbOther.setBackgroundResource(R.drawable.other_off);
        }
    }

    /**
     * Writes the picked date as yyyy-MM-dd, the format every parse of the birth date in this class
     * expects.
     */
    @Override
    protected void handleDateEntry(Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        txtBirthDate.setText(format.format(new Timestamp(calendar.getTimeInMillis())));
    }

    /**
     * Creates the service handler and analytics, builds the custom action bar with heading, Next
     * and back views, and applies the scanned username and the full-name layout. clinicId gets its
     * fixed default last; initMethods passes it to clinicDetails when there is no clinic extra.
     */
    private void initials() {
        serviceHandler = new ServiceHandler(context);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.current_oem_menu_color)));
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.a1c_center);
        txtHeading = (TextView) getActionBar().getCustomView().findViewById(R.id.a1c_label);
        txtNext = (TextView) getActionBar().getCustomView().findViewById(R.id.next_label);
        imgBack = (ImageView) getActionBar().getCustomView().findViewById(R.id.onmenu);
        if (getResources().getString(R.string.setCustomColor).equals("true")) {
            txtHeading.setTextColor(ContextCompat.getColor(this, R.color.custom_txt_color));
            txtNext.setTextColor(ContextCompat.getColor(this, R.color.custom_txt_color));
            imgBack.setColorFilter(ContextCompat.getColor(this, R.color.custom_txt_color));
        }

        txtHeading.setText("Account Security");
        Engine.getInstance().setLanguageForTextView(txtNext,"kNext");
        Engine.getInstance().setLanguageForTextView(txtHeading, "KAccountSecurity");
        txtNext.setVisibility(View.VISIBLE);
        imgBack.setImageResource(R.drawable.back_icon_w);
        // A scanned username is locked and focus jumps to the password field.
        if (getIntent().hasExtra("barcodeData")) {
            edtUserName.setText(getIntent().getStringExtra("barcodeData"));
            edtUserName.setEnabled(false);
            edtPassword.setFocusable(true);
            edtPassword.requestFocus();
            edtPassword.setFocusableInTouchMode(true);
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(edtPassword, InputMethodManager.SHOW_FORCED);
        }
        if (getResources().getString(R.string.profilepractise).equals("true")) {
            layIAgree.setVisibility(View.GONE);
        } else {
            layIAgree.setVisibility(View.VISIBLE);
        }

        if(Engine.getInstance().fullNameEnabled){
            txtFirstName.setText("FullName");
            layLastName.setVisibility(View.GONE);
            viewBelowLastName.setVisibility(View.GONE);
        }

        clinicId = "100401";
    }

    /**
     * Binds every view of the layout once after setContentView; the blocks are include sections
     * shown and hidden by the visible methods. context and activity are set to this screen at the
     * end.
     */
    private void findings() {
        layParent = (LinearLayout) findViewById(R.id.layParent);
        includeYou = findViewById(R.id.includeYou);
        includeYourAddress = findViewById(R.id.includeYourAddress);
        includeEmail = findViewById(R.id.includeEmail);
        includeCodes = findViewById(R.id.includeCodes);
        includePassport = findViewById(R.id.includePassport);
        includeProfilePicture = findViewById(R.id.includeProfilePicture);
        includePharmacy = findViewById(R.id.includePharmacy);
        includeClinicSelection = findViewById(R.id.includeClinicSelection);
        includeAccountSecurity = findViewById(R.id.includeAccountSecurity);
        includeGovernmentId = findViewById(R.id.includeGovernmentId);
        includePartnersDiscountCodes = findViewById(R.id.includePartnersDiscountCodes);
        includeInsurance = findViewById((R.id.includeInsurance));

        //include you
        edtFirstName = (EditText) findViewById(R.id.edtFirstName);
        edtLastName = (EditText) findViewById(R.id.edtLastName);
        txtBirthDate = (TextView) findViewById(R.id.txtBirthDate);
        rgGender = (RadioGroup) findViewById(R.id.rgGender);
        rbMale = (RadioButton) findViewById(R.id.rbMale);
        rbFemale = (RadioButton) findViewById(R.id.rbFemale);
        rbOther = (RadioButton) findViewById(R.id.rbOther);
        layFirstName = (LinearLayout) findViewById(R.id.layFirstName);
        layLastName = (LinearLayout) findViewById(R.id.layLastName);
        layBirthDate = (LinearLayout) findViewById(R.id.layBirthDate);
        txtFirstName = (TextView) findViewById(R.id.txtFirstName);
        txtLastName = (TextView) findViewById(R.id.txtLastName);
        txtLabelBirthDate = (TextView) findViewById(R.id.txtLabelBirthDate);
        txtLabelGender = (TextView) findViewById(R.id.txtLabelGender);

        //include your address
        edtAddress = (EditText) findViewById(R.id.edtAddress);
        edtCity = (EditText) findViewById(R.id.edtCity);
        edtState = (EditText) findViewById(R.id.edtState);
        edtZipCode = (EditText) findViewById(R.id.edtZibCode);
        layAddress = (LinearLayout) findViewById(R.id.layAddress);
        layCity = (LinearLayout) findViewById(R.id.layCity);
        layState = (LinearLayout) findViewById(R.id.layState);
        layZipCode = (LinearLayout) findViewById(R.id.layZibCode);
        layCountry = (LinearLayout) findViewById(R.id.layCountry);
        edtCountry = (TextView) findViewById(R.id.edtCountry);
        edtDiscountCodes = (EditText)  findViewById(R.id.edtDiscountCodes);
        txtAddress = (TextView) findViewById(R.id.txtAddress);
        txtCity = (TextView) findViewById(R.id.txtCity);
        txtZibCode = (TextView) findViewById(R.id.txtZibCode);
        txtCountry = (TextView) findViewById(R.id.txtCountry);
        txtState = (TextView) findViewById(R.id.txtState);

        //include codes
        txtReferralMsg = (TextView) findViewById(R.id.txtCommentReferralCode);
        txtCompanyMsg = (TextView) findViewById(R.id.txtCommentCompanyCode);
        edtReferral = (EditText) findViewById(R.id.edtReferral);
        edtCompany = (TextView) findViewById(R.id.edtCompany);
        layReferral = (LinearLayout) findViewById(R.id.layReferralCodes);
        layCompany = (LinearLayout) findViewById(R.id.layCompanyCodes);
        txtReferral = (TextView) findViewById(R.id.txtReferral);
        txtCompany = (TextView) findViewById(R.id.txtCompany);
        txtEmployeeCommend = (TextView) findViewById(R.id.txtCommentEmployeeCode);
        layEmployee = (LinearLayout) findViewById(R.id.layEmployeeCodes);
        edtEmployee = (EditText) findViewById(R.id.edtEmployee);

        //include passport
        edtPassport = (EditText) findViewById(R.id.edtPassport);
        spnNationality = (TextView) findViewById(R.id.spnNationality);
        layPassport = (LinearLayout) findViewById(R.id.layPassport);
        layNationality = (LinearLayout) findViewById(R.id.layNationality);
        txtPassport = (TextView) findViewById(R.id.txtPassport);
        txtNationality = (TextView) findViewById(R.id.txtNationality);

        //include email
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtCell = (EditText) findViewById(R.id.edtCell);
        layEmail = (LinearLayout) findViewById(R.id.layEmail);
        layCell = (LinearLayout) findViewById(R.id.layCell);
        txtEmail = (TextView) findViewById(R.id.txtEmail);
        txtCell = (TextView) findViewById(R.id.txtCell);

        //include profile picture
        imgDp = (ImageView) findViewById(R.id.imgDp);
        imgCamera = (ImageView) findViewById(R.id.imgCamera);
        imgGallery = (ImageView) findViewById(R.id.imgGallery);
        txtLabelProfilePicture = (TextView) findViewById(R.id.txtLabelProfilePicture);

        //include account security
        edtUserName = (EditText) findViewById(R.id.edtUserName);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        edtConfirmPassword = (EditText) findViewById(R.id.edtConfirmPassword);
        imgAbout = (ImageView) findViewById(R.id.imgAbout);
        layUserName = (LinearLayout) findViewById(R.id.layUserName);
        layPassword = (LinearLayout) findViewById(R.id.layPassword);
        layConfirmPassword = (LinearLayout) findViewById(R.id.layConfirmPassword);
        chbIAgree = (CheckBox) findViewById(R.id.chbIAgree);
        layIAgree = (RelativeLayout) findViewById(R.id.layIAgree);
        txtUserName = (TextView) findViewById(R.id.txtUserName);
        txtPassword = (TextView) findViewById(R.id.txtPassword);
        txtConfirmPassword = (TextView) findViewById(R.id.txtConfirmPassword);
        txtLabelUserName = (TextView) findViewById(R.id.txtLabelUserName);
        txtLabelConfirmPassword = (TextView) findViewById(R.id.txtLabelConfirmPassword);

        //include Government Id
        txtGovernmentIdPrompt = (TextView) findViewById(R.id.txtGovernmentIdPrompt);
        txtTapImageToViewDetail = (TextView)  findViewById(R.id.txtTapImageToViewDetail);
        layGovernmentIdCamera= (LinearLayout) findViewById(R.id.layGovernmentIdCamera);
        layGovernmentIdGallery=(LinearLayout)findViewById(R.id.layGovernmentIdGallery);
        layGovernmentIdImgTaken= (LinearLayout) findViewById(R.id.layGovernmentIdImgTaken);
        imgGovernmentIdTaken= (ImageView) findViewById(R.id.imgGovernmentIdTaken);
        txtCamera= (TextView) findViewById(R.id.txtCamera);
        txtGallery= (TextView)findViewById(R.id.txtGallery);
        rvGovIds= (RecyclerView)findViewById(R.id.rvGovIds);

        //include Pharmacy
        etPharmacyId = (EditText) findViewById(R.id.etPharmacyId);
        pharmacyCheck = (Button) findViewById(R.id.pharmacyCheck);
        layoutPharmacyDetails = (LinearLayout) findViewById(R.id.layoutPharmacyDetails);
        txtPharmacyName = (TextView) findViewById(R.id.pharmacyName);
        txtPharmacyAddress = (TextView)  findViewById(R.id.pharmacyAddress);
        txtPharmacyCity = (TextView)  findViewById(R.id.pharmacyCity);
        txtPharmacyState = (TextView)  findViewById(R.id.pharmacyState);
        txtPharmacyZip = (TextView)  findViewById(R.id.pharmacyZip);
        txtPharmacyPhone = (TextView)  findViewById(R.id.pharmacyPhone);
        txtPharmacyFax = (TextView)  findViewById(R.id.pharmacyFax);

        viewBelowLastName = findViewById(R.id.viewBelowLastName);

        layEmergencyContact = findViewById(R.id.layEmergencyContact);
        edtEmergencyName = findViewById(R.id.edtEmergencyName);
        edtEmergencyNumber = findViewById(R.id.edtEmergencyNumber);

        //Partners DiscountCodes
        txtDiscountCodes = findViewById(R.id.txtDiscountCodes);
        context = this;
        activity = this;
    }

    /**
     * Steps back from the block given by BLOCK_CASE to the block that precedes it.
     */
    public void onBack()
    {
        // Each step goes back to its predecessor, recomputed from the enabled features because the
        // forward path varies. Step 5 leaves for the main entry screen, and steps 7 and 9 close in
        // the post-registration flow when nothing else is missing.
        switch (BLOCK_CASE)
        {
            case 0:
                // From the you step: the clinic picker or account security.
                if (getResources().getString(R.string.profilepractise).equals("true") && !getResources().getString(R.string.multiClinicRegistration).equals("true"))
                {
                    BLOCK_CASE = 4;
                    visibleClinicSelectionBlock();
                }
                else
                {
                    BLOCK_CASE = 5;
                    visibleAccountSecurityBlock(true);
                }

                break;
            case 1:
                BLOCK_CASE = 0;
                visibleYouBlock();
                break;
            case 2:
                BLOCK_CASE = 3;
                visibleProfilePictureBlock();
                break;
            case 3:
                BLOCK_CASE = 0;
                visibleYouBlock();
                break;
            case 5:
                startActivity(new Intent(context, OemMainActivity.class));
                if (includeAccountSecurity.getWindowToken() != null)
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(includeYou.getWindowToken(), 0);
                }
                finish();
                break;
            // From discount, pharmacy or plan picking: insurance, the photo or the you step,
            // whichever is enabled first.
            case 14:
                if (!TextUtils.isEmpty(hasInsurance) && hasInsurance.equalsIgnoreCase("true"))
                {
                    BLOCK_CASE = 10;
                    visibleInsurance();
                }
                else if(requirePhotoKey != -1)
                {
                    BLOCK_CASE = 3;
                    visibleProfilePictureBlock();
                }

                else
                {
                    BLOCK_CASE = 0;
                    visibleYouBlock();
                }

                break;
            case 12:
                pharmacy = false;
                if (!TextUtils.isEmpty(hasInsurance) && hasInsurance.equalsIgnoreCase("true"))
                {
                    BLOCK_CASE = 10;
                    visibleInsurance();
                }
                else if(requirePhotoKey != -1)
                {
                    BLOCK_CASE = 3;
                    visibleProfilePictureBlock();
                }

                else
                {
                    BLOCK_CASE = 0;
                    visibleYouBlock();
                }
                break;

            case 548:
                if (!TextUtils.isEmpty(hasInsurance) && hasInsurance.equalsIgnoreCase("true"))
                {
                    BLOCK_CASE = 10;
                    visibleInsurance();
                }
                else if(requirePhotoKey != -1)
                {
                    BLOCK_CASE = 3;
                    visibleProfilePictureBlock();
                }

                else
                {
                    BLOCK_CASE = 0;
                    visibleYouBlock();
                }
                break;
            // From the passport step the user goes to the latest enabled earlier step: card,
            // subscription, discount, codes, or email.
            case 9:
                if (getIntent().hasExtra("postRegistrationProcess"))
                {
                    finish();
                }
                else if (creditCardIsEnabled) {
                    BLOCK_CASE = 8;
                    visibleCreditCardBlock();
                } else if ( isSubscription) {
                    BLOCK_CASE = 548;
                    visibleSubscriptionAlert();
                } else if (partnersDiscountEnabled)
                {
                    BLOCK_CASE = 14;
                    visiblePartnerDiscountCode();
                }

                else if (companyIsEnabled)
                {
                    BLOCK_CASE = 6;
                    visibleCodesBlock(true);
                } else if (referralIsEnabled)
                {
                    BLOCK_CASE = 6;
                    visibleCodesBlock(true);
                } else {
                    BLOCK_CASE = 2;
                    visibleEmailBlock();
                }
                break;

            // From the id step: the passport block when enabled, then card, plan picker, discount,
            // codes or email.
            case 7:
                if (getIntent().hasExtra("postRegistrationProcess")) {
                    if (passportEnabled || nationalityEnabled) {
                        if (isPassportNotGiven || isNationalityNotGiven) {
                            BLOCK_CASE = 9;
                            visiblePassportBlock();
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                } else {
                    if (passportEnabled || nationalityEnabled) {
                        BLOCK_CASE = 9;
                        visiblePassportBlock();
                    } else if (creditCardIsEnabled) {
                        BLOCK_CASE = 8;
                        visibleCreditCardBlock();
                    } else if (isSubscription) {
                        BLOCK_CASE = 548;
                        visibleSubscriptionBlock();
                    } else if (partnersDiscountEnabled)
                    {
                        BLOCK_CASE = 14;
                        visiblePartnerDiscountCode();
                    }

                    else if (companyIsEnabled) {
                        BLOCK_CASE = 6;
                        visibleCodesBlock(true);
                    } else if (referralIsEnabled)
                    {
                        BLOCK_CASE = 6;
                        visibleCodesBlock(true);
                    } else {
                        BLOCK_CASE = 2;
                        visibleEmailBlock();
                    }
                }
                break;

            case 6:
                if (partnersDiscountEnabled)
                {
                    BLOCK_CASE = 14;
                    visiblePartnerDiscountCode();
                } else if (!TextUtils.isEmpty(hasInsurance) && hasInsurance.equalsIgnoreCase("true"))
                {
                    BLOCK_CASE = 10;
                    visibleInsurance();
                }
                else if(requirePhotoKey != -1)
                {
                    BLOCK_CASE = 3;
                    visibleProfilePictureBlock();
                }

                else
                {
                    BLOCK_CASE = 0;
                    visibleYouBlock();
                }
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // The system back key follows the same step logic as the back icon.
        onBack();
    }

    /**
     * Requests a zero-amount payment session that saves the card. The returned URL and transaction
     * id are passed as query parameters on a host page, which opens in the web view under 172.
     * Currency defaults to usd when the clinic has none stored.
     */
    private void getNexioUrl()
    {
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        NexioPaymentRequest nexioPaymentRequest = new NexioPaymentRequest();
        nexioPaymentRequest.setUserID(userId);
        nexioPaymentRequest.setUsername(userNamePro);
        nexioPaymentRequest.setAmount("0");
        nexioPaymentRequest.setClinicID(clinicId);
        if (restorePreferences("Clinic_currency").equals(""))
        {
            nexioPaymentRequest.setCurrency("usd");
        }
        else
        {
            nexioPaymentRequest.setCurrency(restorePreferences("Clinic_currency"));
        }
        nexioPaymentRequest.setDescription("eClinic visit fee");
        // The same fixed oem id as the one sent with the profile.
        nexioPaymentRequest.setOemID(Integer.valueOf("120"));
        nexioPaymentRequest.setSaveCard(true);
        nexioPaymentRequest.setAuthOnly(false);
        serviceHandler.getNexioPaymentURL(nexioPaymentRequest, new DataListener()
        {
            @Override
            public void onSuccess(Object o)
            {
                dismissLoading();
                NexioPaymentResponse nexioPaymentResponse = (NexioPaymentResponse) o;
                if (nexioPaymentResponse.getUrl() != null)
                {
                    String nexioUrl = ApiClient.getHostUrl() + "ivisit/#/nexio_processing?url=" + nexioPaymentResponse.getUrl() + "&transactionID=" + nexioPaymentResponse.getTransactionID();
                    Log.e("NexioURL", "" + nexioUrl);
                    Intent i = new Intent(context, AdvancedWebViewActivity.class);
                    i.putExtra("payType", nexioUrl);
                    i.putExtra("payTypeTransactionId", nexioPaymentResponse.getTransactionID());
                    i.putExtra("title", "Payment Options");
                    i.putExtra("userId", userId);
                    i.putExtra("clinicID", clinicId);
                    i.putExtra("userName", userNamePro);
                    i.putExtra("user_name", userNamePro);
                    i.putExtra("user_email", Engine.getInstance().getAsString(Engine.getInstance().user_emailID));
                    i.putExtra("user_address", Engine.getInstance().getAsString(Engine.getInstance().user_address));
                    i.putExtra("user_zipcode", Engine.getInstance().getAsString(Engine.getInstance().user_zipcode));
                    i.putExtra("user_contact", Engine.getInstance().getAsString(Engine.getInstance().phone_number));
                    i.putExtra("isFromSavingRegistration", true);
                    startActivityForResult(i, 172);
                }
                else
                {
                    Utility.showToastMessage(activity, "Something went wrong, Try again");
                }
            }

            @Override
            public void onFailure(String error)
            {
                dismissLoading();
                Utility.showToastMessage(activity, error);
            }
        });
    }




    /**
     * Fetches the clinic details for this user and extracts the pay type; failures are ignored,
     * leaving strpayType unset so the in-app card screen is used.
     */
    private void getClinicValue(String cli) {


        ApiClient.buildService(activity).getclinic(clinicId, cli).enqueue(new Callback<ClinicDetails>()  {
            @Override
            public void onResponse(Call<ClinicDetails> call, Response<ClinicDetails> response) {
                if (response.isSuccessful()) {

                    ClinicDetails clinicDetails = response.body();
                    getPayType(clinicDetails);


                }

            }

            @Override
            public void onFailure(Call<ClinicDetails> call, Throwable t) {

            }
        });

    }


    /**
     * Reads payType from the config object inside the clinic config and stores it; a missing
     * config object throws and leaves strpayType unchanged.
     */
    private void getPayType(ClinicDetails clinicDetails) {

        try {
            JSONObject clinicConfig = new JSONObject(clinicDetails.getClinicConfig());
            JSONObject configJson = clinicConfig.getJSONObject("config");
            JSONObject paymentInfoJson = new JSONObject();
            if (configJson.has("payment")) {
                paymentInfoJson = new JSONObject(configJson.getString("payment"));
            }


            if (configJson.has("payType")) {

                Engine.getInstance().storePreferences(activity, "payType", configJson.getString("payType"));
                strpayType = configJson.getString("payType");
            }


        } catch (JSONException e) {
            e.printStackTrace();

        }

    }


    /**
     * Searches pharmacies for the typed id, passed both as search term and as pharmacy id with no
     * location. The first result fills the detail views and pharmacyDetails, which is sent later
     * as the last pharmacy; no result hides the details.
     */
    private void getPharmacyId() {
        pharmacy = false;
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        DoseSearchPharmaciesResponse.ExtraDataPharmacy extraDataPharmacy = new DoseSearchPharmaciesResponse.ExtraDataPharmacy();
        NewPharmacySearchRequest searchPharmacyRequest = new NewPharmacySearchRequest();
        searchPharmacyRequest.setTerm(etPharmacyId.getText().toString());
        searchPharmacyRequest.set24hr(false);
        searchPharmacyRequest.setCount(51);
        searchPharmacyRequest.setLatitude(0.00);
        searchPharmacyRequest.setLongitude(0.00);
        searchPharmacyRequest.setOnline(false);
        searchPharmacyRequest.setPage(1);
        searchPharmacyRequest.setPharmacyID(etPharmacyId.getText().toString());
        serviceHandler.getNewPharmacySearch(Engine.getInstance().user_iD, searchPharmacyRequest, new DataListener() {
            @Override
            public void onSuccess(Object o) {
                Log.e("", "");
                dismissLoading();
                NewPharmacySearchResponse searchPharmacyDTOResponse = (NewPharmacySearchResponse) o;
                // Only the first entry of the result list is used.
                if (searchPharmacyDTOResponse.getList().size() != 0) {
                    if (searchPharmacyDTOResponse.getList().get(0) != null) {
                        layoutPharmacyDetails.setVisibility(View.VISIBLE);
                        if (searchPharmacyDTOResponse.getList().get(0).getStoreName() != null) {
                            txtPharmacyName.setText(searchPharmacyDTOResponse.getList().get(0).getStoreName());
                            extraDataPharmacy.setName(searchPharmacyDTOResponse.getList().get(0).getStoreName());
                            extraDataPharmacy.setPharmacyID(searchPharmacyDTOResponse.getList().get(0).getPharmacyID().toString());
                        }
                        if (searchPharmacyDTOResponse.getList().get(0).getAddressLine1() != null) {
                            txtPharmacyAddress.setText(searchPharmacyDTOResponse.getList().get(0).getAddressLine1());
                            extraDataPharmacy.setAddress(searchPharmacyDTOResponse.getList().get(0).getAddressLine1());
                        }
                        if (searchPharmacyDTOResponse.getList().get(0).getCity() != null) {
                            txtPharmacyCity.setText(searchPharmacyDTOResponse.getList().get(0).getCity() + " ,");
                            extraDataPharmacy.setCity(searchPharmacyDTOResponse.getList().get(0).getCity());
                        }
                        if (searchPharmacyDTOResponse.getList().get(0).getState() != null) {
                            txtPharmacyState.setText(searchPharmacyDTOResponse.getList().get(0).getState() + " ");
                            extraDataPharmacy.setState(searchPharmacyDTOResponse.getList().get(0).getState());
                        }
                        if (searchPharmacyDTOResponse.getList().get(0).getZip() != null) {
                            txtPharmacyZip.setText(searchPharmacyDTOResponse.getList().get(0).getZip());
                            extraDataPharmacy.setZip(searchPharmacyDTOResponse.getList().get(0).getZip());
                        }
                        if (searchPharmacyDTOResponse.getList().get(0).getPhonePrimary() != null) {
                            txtPharmacyPhone.setText(Engine.getInstance().getLocalizedString("kPhone", "Phone") + " " + searchPharmacyDTOResponse.getList().get(0).getPhonePrimary());
                            extraDataPharmacy.setPhone(searchPharmacyDTOResponse.getList().get(0).getPhonePrimary());
                        }
                        if (searchPharmacyDTOResponse.getList().get(0).getFax() != null) {
                            txtPharmacyFax.setText(Engine.getInstance().getLocalizedString("kFax", "Fax") + " " + searchPharmacyDTOResponse.getList().get(0).getFax());
                            extraDataPharmacy.setFax(searchPharmacyDTOResponse.getList().get(0).getFax());
                        }
                        Gson gson = new Gson();
                        pharmacyDetails = gson.toJson(extraDataPharmacy);
                    } else {
                        layoutPharmacyDetails.setVisibility(View.GONE);
                        Toast.makeText(activity, Engine.getInstance().getLocalizedString("kResultNotFound", "Result not found"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    layoutPharmacyDetails.setVisibility(View.GONE);
                    Toast.makeText(activity, Engine.getInstance().getLocalizedString("kResultNotFound", "Result not found"), Toast.LENGTH_SHORT).show();
                }


            }


            @Override
            public void onFailure(String message) {

                layoutPharmacyDetails.setVisibility(View.GONE);
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                dismissLoading();

            }
        });

    }




    /**
     * Required BaseView overrides with nothing to do on this screen.
     */
    @Override
    protected void clinicreaded(String string)
    {

    }

    @Override
    protected void handleHeightEntry(String mesg)
    {

    }

    @Override
    protected void handleWeightEntry(String mesg)
    {

    }

    @Override
    protected void permission(String s) {

    }

}
