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

public class HiDocRegistrationActivity extends BaseView {
    public static final String MULTIPART_FORM_DATA = "multipart/form-data";
    /**
     * These codes evaluate to 369 and 370. Keep every request code here distinct so each activity
     * result can be routed to the right handler.
     */
    public static final int REQUEST_CAMERA = 364 + 5, REQUEST_GALLERY = 365 + 5;
    public static final int REQUEST_CREDIT_CARD = 658;
    public static final int REQUEST_CREDIT_CARD_NEXIO = 172;
    public static final int REQUEST_TWO_FACTOR_AUTH = 173;
    public static final int SUBSCRIPTION_SELECTION = 548;
    Activity activity;
    JSONArray arr;
    boolean auth;
    private File capturedImageDestination;
    private String cardEnding;
    CheckBox chbIAgree;
    private String clinicId;
    private String clinicName;
    String companyCodes;
    boolean companyIsEnabled;
    Context context;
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
    Boolean genderSelected;
    GovIdsAdapter govIdsAdapter;
    boolean governmentIdIsEnabled;
    String governmentIdPrompt;
    private boolean hasPharmacyCode;
    private String imageFilePath;
    ImageView imgAbout;
    ImageView imgBack;
    ImageView imgCamera;
    ImageView imgDp;
    ImageView imgGallery;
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
    String intLanguageId;
    boolean isCameraPermission;
    boolean isGalleryPermission;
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
    List<String> listGovIds;
    private FirebaseAnalytics mFirebaseAnalytics;
    boolean nationalityEnabled;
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
    final String[] perms = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    String toSetInCheckBox = "By checking the checkbox, I agree to";
    List<String> agreements = new ArrayList<>();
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
     * This evaluates to 236. It must not collide with any of the other request codes above.
     */
    final int CLINIC_SELECTION_CODE = 5 + 231;
    /**
     * This is the block shown by default. The post-registration path overwrites it with 7
     * (GOVERNMENT_ID_BLOCK) or 9 (PASSPORT_BLOCK) before showing that block.
     */
    int BLOCK_CASE = ACCOUNT_SECURITY_BLOCK;
    private String imageurl = "";
    private String governmentImgUrl = "";
    /**
     * These flags start as "missing" and "Singaporean". They keep those defaults whenever the
     * matching feature is disabled, or when the post-registration path is not taken.
     */
    boolean isGovernmentIdNotGiven = true;
    boolean isPassportNotGiven = true;
    boolean isNationalityNotGiven = true;
    boolean isSingaporean = true;
    private String enableEmergencyContact = "";
    String subscriptionName = "";
    String pharmacyDetails = "";
    String subscriptionId = "-1";
    /**
     * This is the activity-level object. The parser inside initMethods declares its own local
     * jsonObject, which shadows this field and does not write to it.
     */
    JSONObject jsonObject = new JSONObject();
    private String clinicNationality = "";
    private String hasInsurance = "";
    private String strInsurance = "";
    private boolean pharmacy = false;
    private boolean beforeSubscriptionSaveProfile = false;
    int requirePhotoKey = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hi_doc_registration);
        // Views must be bound before initMethods runs, because it shows and hides blocks and
        // attaches click handlers.
        findings();
        initMethods();
    }

    private void callLocalization() {
        // Once localization succeeds, the whole setup runs again. Everything in initMethods,
        // including onClicks, must tolerate being repeated.
        LanguageUtils.getInstance().setLocalization(context, "120", intLanguageId, isSuccess -> initMethods());
    }

    private void initMethods() {

        setLanguage();

        initials();

        // Without this extra, this is a fresh registration driven by clinic data. With it, only
        // the data still missing after registration is asked for.
        if (!getIntent().hasExtra("postRegistrationProcess")) {
            if (getResources().getString(R.string.multiClinicRegistration).equals("true")) {
                visibleClinicSelectionBlock();
            }

            // A clinic passed in the intent is used directly. If it is absent or deserializes to
            // null, the details are fetched by clinicId instead.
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
            // In this branch, clinic feature switches come from saved preferences. Stored user
            // values come from Engine.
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
            if (getIntent().hasExtra("profileData")) {
                UserProfileAPI responseGetUserProfile = (UserProfileAPI) getIntent().getSerializableExtra("profileData");
                if (responseGetUserProfile != null) {
                    // When a profile is supplied, the Engine government-ID value is discarded.
                    // Only a "governmentID" key inside the profile's extra data counts as given.
                    governmentId = "";
                    // Nulls are turned into empty strings so that the isEmpty checks further down
                    // can treat "not provided" uniformly.
                    passport = responseGetUserProfile.getPassport() != null ? responseGetUserProfile.getPassport() : "";
                    nationality = responseGetUserProfile.getEthnicity() != null ? responseGetUserProfile.getEthnicity() : "";
                    // A non-empty clinic nationality always overrides the ethnicity stored on the
                    // profile.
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
                            // If the extra data is malformed, governmentId stays "", so the
                            // government ID is treated as not given.
                            e.printStackTrace();
                        }
                    }
                    // Even when nothing was found, this replaces the URL restored from Engine
                    // above.
                    governmentImgUrl = governmentId;
                }
            }

            // This is a fallback for the case where no profile extra was passed. It fills an empty
            // nationality from the clinic.
            if (TextUtils.isEmpty(nationality) && !TextUtils.isEmpty(clinicNationality)) {
                nationality = clinicNationality;

            }
            if (passportEnabled) {
                // An empty passport string means the passport block will be requested.
                isPassportNotGiven = passport.isEmpty();

            }

            if (nationalityEnabled) {
                if (nationality.isEmpty()) {
                    isNationalityNotGiven = true;
                } else {
                    isNationalityNotGiven = false;
                    // This is an exact, case-sensitive match. Any other spelling counts as
                    // non-Singaporean.
                    isSingaporean = (nationality.equals("Singaporean"));
                }
            }

            // When the government-ID feature is disabled, isGovernmentIdNotGiven keeps its initial
            // true value. The decision below always checks governmentIdIsEnabled first, so that
            // default never shows the block.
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
                        // finish() does not stop execution. onClicks still runs below on an
                        // activity that is closing.
                        finish();
                    }
                } else {
                    finish();
                }
            } else {
                // The passport block also covers nationality, so it comes before the government
                // ID. The government ID is asked for only after both are present.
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

        // This runs on both paths and again after every localization callback, so click listeners
        // are reassigned each time.
        onClicks();
    }

}
