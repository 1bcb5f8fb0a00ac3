/*
 * Holds the app's session state in one lazily created Engine singleton, along with helpers that
 * read and change it. Profile data arrives through saveProfileDetails or saveProfileAfterUpdate.
 * Their JSON extra block is unpacked by saveExtraData into public fields and into the private
 * "user" SharedPreferences file. Clinic configuration is unpacked the same way by
 * saveClinicDetails, including when clinicDetails fetches it. Screens read those fields and
 * preferences, open web, PDF, text or image content in WebView-based activities, and show dialogs
 * for alerts, agreements, loading and a four-digit security code. enterSecurityCode sends that
 * code through profileUpdate, which then reapplies the sent profile locally, and securityPinCode
 * decides whether the inactivity timer from timeHandlingStart opens the lock screen.
 */
package com.jalmeren.jalmeren.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chaos.view.PinView;
import com.jalmeren.jalmeren.HandlingServices.ApiClient;
import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.RecyclerClick;
import com.jalmeren.jalmeren.activities.SecurityLockActivity;
import com.jalmeren.jalmeren.activities.WebViewActivity;
import com.jalmeren.jalmeren.activities.WebViewcustom;
import com.jalmeren.jalmeren.activities.newview.ImageViewActivity;
import com.jalmeren.jalmeren.activities.newview.WebOrTextOrImagesActivity;
import com.jalmeren.jalmeren.adapters.GovIdsAdapter;
import com.jalmeren.jalmeren.dataCreator.ProfileDataCreator;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.model.AddpatientToClinic;
import com.jalmeren.jalmeren.model.ClinicDetails;
import com.jalmeren.jalmeren.model.ConversationList;
import com.jalmeren.jalmeren.model.DependentenList;
import com.jalmeren.jalmeren.model.EmergencyContacts;
import com.jalmeren.jalmeren.model.InsuranceModel;
import com.jalmeren.jalmeren.model.Prescriptions;
import com.jalmeren.jalmeren.model.ProtocolListResponseModal;
import com.jalmeren.jalmeren.model.Subscriptions;
import com.jalmeren.jalmeren.model.SubscriptionsModel;
import com.jalmeren.jalmeren.model.TaskOtherItem;
import com.jalmeren.jalmeren.model.UserProfileAPI;
import com.jalmeren.jalmeren.model.UserProfileNew;
import com.jalmeren.jalmeren.newModel.IHealthData;
import com.jalmeren.jalmeren.newModel.LabResult.LaboratoryResultResponse;
import com.jalmeren.jalmeren.newModel.LabTestModel;
import com.jalmeren.jalmeren.newModel.SmartDevices.SmartDevicesModel;
import com.jalmeren.jalmeren.newModel.VitalListModel;
import com.jalmeren.jalmeren.newModel.WelcomeScreenTextModel;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.retrofit.ApiEndpointInterface;
import com.jalmeren.jalmeren.retrofit.MedicationList;
import com.jalmeren.jalmeren.widgets.CustomProgressDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Engine {

    public static final int GPS_REQUEST = 78;
    /**
     * Media type of the request body inside each file part built by prepareFilePart.
     */
    public static final String MULTIPART_FORM_DATA = "multipart/form-data";
    /**
     * The shared instance. getInstance creates it on first use and getNewInstance swaps in a fresh
     * one, so all session state in this class lives on whichever object this field currently
     * holds.
     */
    private static Engine ourInstance = null;
    /**
     * The loading dialog last created by showLoading. dismissLoading hides it but keeps the
     * reference, and the delayed check in showLoading compares against this field to tell whether
     * its own dialog is still the current one.
     */
    private CustomProgressDialog progressDialog;
    public List<ConversationList> conversationList;
    public MedicationList MedicationModel;
    public String CCinfodetail;
    /**
     * Raw creditCardInfo text from the profile extra data, or an empty string when that key is
     * absent. saveExtraData sets CCinfo to true exactly when this is non-empty.
     */
    public String cardInfo;
    public boolean CCinfo;
    public String image_uRL;
    /**
     * Profile values filled by saveProfileDetails or saveProfileAfterUpdate and then by
     * saveExtraData. They stay null until a profile has been saved, which is why several methods
     * here pass them through getAsString before use.
     */
    public String user_ethnicity, ms, msP, user_firstName, user_pregnant, user_compCode, clinicNationality, clinicId, user_city, loginUserId, user_emailID, birthdate, user_iD, user_Names, user_lastName, user_address, user_age, user_state, user_country, user_gender, user_email, user_zipcode, user_allergies, phone_number, UserPrivKey, UserPublicKey, registrationGender, providerId, providerStatus, email, Clinic_tokBoxSecret, user_Degrees, height, weight, Clinic_stripePublicKey, Clinic_tokBoxKey, dob;
    public String videoDuration_Provider, callBackDuration_Provider;
    /**
     * Insurance text taken from the profile extra data key "insurance"; it keeps its earlier value
     * when a later profile lacks that key.
     */
    public String strInsurance = "";
    public String userClinicName, subscriptionInterval, subscriptionStartMillisecond, subscriptionMaxEncounter, userFax, partnerDisValue, deliveryServices, payType;
    /**
     * The clinic's insurance "enabled" value, kept as the string it arrives as, read from the
     * insurance object inside extendedSettings.
     */
    public String isInsurance = "";
    public String askForCardImage = "";
    public String employeeCode;
    public String extraData, shopString, favPharmacyCode, lastPharmacyDetails, user_licenseNumber, referralCode, clinicAssistant, providerWorkFlow, smartNotes, payPalClientID, specialistReferralUrl, referralParameters, userCurrentLocationState, initialAssessment, npi, enableEmergencyContact;
    public String favPharmacyName = "";
    public String prescriptionSavingsCard = "";
    /**
     * Lock code read from the profile extra data key "securityCode", or empty when that key is
     * absent. The inactivity timer opens the lock screen only when this is neither empty nor "0".
     */
    public String securityPinCode = "";
    /**
     * Date pattern for clinic times. saveClinicDetails can replace it from the clinicTimeFormat
     * key, then from the date and time parts of timeDateFormatMobile, and finally refills it from
     * clinicTimeFormat only if it ended up empty.
     */
    public String clinicTimeFormat = "EEE yyyy-MM-dd hh:mm a";
    public String defaultTimeFormat = "EEE yyyy-MM-dd hh:mm a";
    /**
     * Flags that start false and are set from the clinic configuration or the profile extra data.
     * Several are assigned only when their key is present, so a value from an earlier load stays
     * in place when a later load omits the key.
     */
    public boolean doseSpotPatientID, user_corpUser, dosespotProviderID, labTest, twoFactorAuthLogin, twoFactorAuthReg, discountPointEnabled, useProfileData, copyRight, isProvider, doorDashEnabled, checkPatientLocation, dependentsOnly, displayProviderPrivateNoteInSoap, randomProviderList, faxePrescribe, hasPharmacyCode, backRunning, fullNameEnabled, employerFreeService;
    /**
     * Starts true and is changed only by a hasDependent key in the clinic configuration.
     * getMenuList adds the dependents entry while it is true.
     */
    public boolean hasDependent = true;
    /**
     * Starts true. saveClinicDetails sets it true when call-back is enabled, false when only
     * e-visit is enabled, and leaves it unchanged when neither is.
     */
    public boolean callBackMode = true;
    public boolean promoCodeOnly = false;
    public boolean callBridge = false;
    public String doorDashForPharmacy, onlinePharmacyID, onlinePharmacyInformation, defaultCountry, defaultState, dependantReturnHome;
    /**
     * Language id sent with profile updates. It starts at 1 and is replaced by the value in each
     * saved profile.
     */
    public Integer language_id = 1;
    public int ePrescriptionType;
    public String[] nationalities = {"Afghan", "Albanian", "Algerian", "American", "Andorran", "Angolan", "Anguilla", "Antarctica", "Antiguan", "Argentinian", "Armenian", "Arubanic", "Australian", "Austrian", "Azerbaijani", "Bahaman", "Bahraini", "Bangladeshi", "Barbadan", "Belarusian", "Belgian", "Belizean", "Beninese", "Bermudan", "Bhutanese", "Bolivian", "Bosnian", "Botswanan", "Bouvet Islands", "Brazilian", "British Indian Ocean Territory", "British", "Brt Antrctic Tr", "Brunei", "Bulgarian", "Burkinabe", "Burmese", "Burundi", "Cambodian", "Cameroonian", "Canadian", "Cape Verdean", "Central African", "Chadian", "Chilean", "Chinese", "Colombian", "Comoran", "Congolese", "Cook Islands", "Costa Rican", "Croatian", "Cuban", "Cypriot", "Czech", "Danish", "Djiboutian", "Dominican", "Dutch", "Ecuadorian", "Egyptian", "Equatorial Guin", "Eritrean", "Estonian", "Ethiopian", "f. St Kitts/Nev", "F. Trinidad & T", "Fijian", "Filipino", "Finnish", "French", "Gabonese", "Gambian", "Georgian", "German", "Ghanian", "Gibraltar", "Greek", "Grenadian", "Guatemalan", "Guinean", "Guyanese", "Haitian", "Heard/McDon.Isl", "Honduran", "Hong Kong", "Hungarian", "Icelandic", "Indian", "Indonesian", "Iranian", "Iraqi", "Irish", "Israeli", "Italian", "Ivoirian", "Jamaican", "Japanese", "Jordanian", "Kazakh", "Kenyan", "Kirghizia", "Kiribati", "Korean", "Kuwaiti", "Kyrgyzstani", "Laotian", "Latvian", "Lebanese", "Lesothan", "Liberian", "Libyan", "Liechtenstein", "Lithuanian", "Lucian", "Luxembourgian", "Macedonian", "Madagascan", "Malawian", "Malaysian", "Maldivian", "Malian", "Maltese", "Marianian", "Marshallese", "Mauretanian", "Mauritian", "Mexican", "Micronesian", "Minor Outl.Isl.", "Moldovan", "Monegasque", "Mongolian", "Montserrat", "Moroccan", "Mozambican", "Namibian", "Nauruian", "Nepalese", "New Zealand", "Nicaraguan", "Nigerian", "Nigerien", "Niuean", "Ni-Vanuatu", "Norfolk Islands", "Norwegian", "Omani", "Pakistani", "Palau", "Palestine", "Palestinian", "Panamanian", "Pap.New Guinean", "Paraguayan", "Peruvian", "Polish", "Portuguese", "Qatari", "Rumanian", "Russian", "Rwandan", "Saint Helena", "Salvadoran", "Sammarinese", "Samoan", "Sao Tomean", "Saudi Arabian", "Senegalese", "Serb/Mont", "Seychellian", "Sierra Leonean", "Singaporean", "Slovakian", "Slovenian", "Solomonese", "Somali", "South African", "South Georgia", "Spanish", "Sri Lankan", "Stateless", "Sudanese", "Surinamese", "Swazi", "Swedish", "Swiss", "Syrian", "Taiwanese", "Tajikistani", "Tanzanian", "Thai", "Timor", "Togolese", "Tokelau Islands", "Tongan", "Tunisian", "Turkish", "Turkmenian", "Turksh Caicosin", "Tuvaluese", "Ugandan", "Ukrainian", "United Arab Emirates", "Uruguayan", "Uzbekistani", "Vatican City", "Venezuelan", "Vietnamese", "Vincentian", "Wallis", "Futuna", "Yemeni", "Yugoslavian", "Zaire", "Zambian", "Zimbabwean"};

    /**
     * Government Id Handling variables
     */
    public String governmentIdImageUrl;
    public int maxGovIds = 2;

    /**
     * The profile last passed to saveProfileDetails. saveExtraData reads the user initials and the
     * stored user id from this field even when it runs for saveProfileAfterUpdate, so a profile
     * must have gone through saveProfileDetails first.
     */
    public UserProfileAPI profile;
    public UserProfileAPI currentDependentProfile;
    public DependentenList.Lists currentDependentData;
    public boolean isAuthenticSuccess;
    public Integer currentDependent;
    public List<TaskOtherItem> itemsArray = new ArrayList<>();
    public List<Prescriptions> prescriptionsList = new ArrayList<>();
    public List<ProtocolListResponseModal.Lists> symptomsList;

    /**
     * OEM id from the last saved clinic details. profileUpdate calls toString on it, so it must be
     * set before a profile update is sent.
     */
    public Integer clinicOemId;
    /**
     * Encounter limit of the matched subscription plan, or 0 when the plan gives none.
     * getSubscriptionPlans sets it after its request completes, not when the request starts.
     */
    public int subscriptionMaxEncounterSize;
    public int subscriptionPlanId;

    public EmergencyContacts.EmergencyContactsProfile profileEmergencyDetail;
    public DependentenList.Lists currentSwitchedDependent;
    /**
     * timeOver turns true when the inactivity timer fires while the app is not in the foreground;
     * nothing in this class sets it back to false.
     */
    public boolean isFromPrescriptions, timeOver, timerover;
    /**
     * isActivityTimeOut is true when the clinic's inactivity timeout key is present, non-empty and
     * not "0".
     */
    public boolean iHealthDeviceConnect = false, isActivityTimeOut;
    public String iHealthBPModel = " ";

    public String providerReferralType = "";
    public String securityCodeFromProfile = "";

    public boolean showMenuPHR, showHomePHR, showGroupMeeting, eShopEnabled, onlinePharmacy, enablePatientReports;

    public String visionTest = "";

    public boolean storeCreditCard;

    public boolean deleteChat;
    public String defaultNotification = "";

    public WelcomeScreenTextModel welcomeScreenTextModel;

    public String patientBaseUrl;
    public boolean onDemandProvider;
    public boolean ihealthInProfile;
    public boolean deliveryServicesEnabled;

    public String visitSummaryVisibleList = "";
    public String patientAdId = "";

    public String SFTPPres = "";
    public boolean enableVitalsHome;
    /**
     * Devices parsed from the profile's device array. saveExtraData clears and refills it only
     * when that array is non-empty, so an empty array keeps the earlier list.
     */
    public List<SmartDevicesModel.ListData> iHealthDeviceList = new ArrayList<>();
    public HashMap<String, String> languageMap1 = new HashMap<>();
    public HashMap<String, String> languageMapAllEng = new HashMap<>();
    public boolean flagSave = false;

    /**
     * Lists from the clinic's extended settings. Each is replaced only when its array in the
     * config is non-empty, so it stays null until then or keeps values from an earlier
     * configuration.
     */
    public ArrayList<LaboratoryResultResponse.LaboratoryResultById> testType;
    public ArrayList<LaboratoryResultResponse.LaboratoryResultById> testResult;
    public ArrayList<LabTestModel> labTestList;
    public ArrayList<String> homeGrid;
    public ArrayList<String> multiClinicOrder;

    /**
     * activityTimeOutmin holds the clinic inactivity timeout in minutes as text, which
     * timeHandlingStart reads. user_passport comes from the saved profile.
     */
    public String user_passport, activityTimeOutmin;
    public String profileImageUrl;
    public InsuranceModel insuranceModel;

    /**
     * JSON text of objects with name and abbreviation keys, one per state or territory.
     */
    public String jsonstate = "[\n        {\n            \"name\": \"Alabama\",\n            \"abbreviation\": \"AL\"\n        },\n        {\n            \"name\": \"Alaska\",\n            \"abbreviation\": \"AK\"\n        },\n        {\n            \"name\": \"Arizona\",\n            \"abbreviation\": \"AZ\"\n        },\n        {\n            \"name\": \"Arkansas\",\n            \"abbreviation\": \"AR\"\n        },\n        {\n            \"name\": \"California\",\n            \"abbreviation\": \"CA\"\n        },\n        {\n            \"name\": \"Colorado\",\n            \"abbreviation\": \"CO\"\n        },\n        {\n            \"name\": \"Connecticut\",\n            \"abbreviation\": \"CT\"\n        },\n        {\n            \"name\": \"Delaware\",\n            \"abbreviation\": \"DE\"\n        },\n        {\n            \"name\": \"Florida\",\n            \"abbreviation\": \"FL\"\n        },\n        {\n            \"name\": \"Georgia\",\n            \"abbreviation\": \"GA\"\n        },\n        {\n            \"name\": \"Hawaii\",\n            \"abbreviation\": \"HI\"\n        },\n        {\n            \"name\": \"Idaho\",\n            \"abbreviation\": \"ID\"\n        },\n        {\n            \"name\": \"Illinois\",\n            \"abbreviation\": \"IL\"\n        },\n        {\n            \"name\": \"Indiana\",\n            \"abbreviation\": \"IN\"\n        },\n        {\n            \"name\": \"Iowa\",\n            \"abbreviation\": \"IA\"\n        },\n        {\n            \"name\": \"Kansas\",\n            \"abbreviation\": \"KS\"\n        },\n        {\n            \"name\": \"Kentucky\",\n            \"abbreviation\": \"KY\"\n        },\n        {\n            \"name\": \"Louisiana\",\n            \"abbreviation\": \"LA\"\n        },\n        {\n            \"name\": \"Maine\",\n            \"abbreviation\": \"ME\"\n        },\n        {\n            \"name\": \"Marshall Islands\",\n            \"abbreviation\": \"MH\"\n        },\n        {\n            \"name\": \"Maryland\",\n            \"abbreviation\": \"MD\"\n        },\n        {\n            \"name\": \"Massachusetts\",\n            \"abbreviation\": \"MA\"\n        },\n        {\n            \"name\": \"Michigan\",\n            \"abbreviation\": \"MI\"\n        },\n        {\n            \"name\": \"Minnesota\",\n            \"abbreviation\": \"MN\"\n        },\n        {\n            \"name\": \"Mississippi\",\n            \"abbreviation\": \"MS\"\n        },\n        {\n            \"name\": \"Missouri\",\n            \"abbreviation\": \"MO\"\n        },\n        {\n            \"name\": \"Montana\",\n            \"abbreviation\": \"MT\"\n        },\n        {\n            \"name\": \"Nebraska\",\n            \"abbreviation\": \"NE\"\n        },\n        {\n            \"name\": \"Nevada\",\n            \"abbreviation\": \"NV\"\n        },\n        {\n            \"name\": \"New Hampshire\",\n            \"abbreviation\": \"NH\"\n        },\n        {\n            \"name\": \"New Jersey\",\n            \"abbreviation\": \"NJ\"\n        },\n        {\n            \"name\": \"New Mexico\",\n            \"abbreviation\": \"NM\"\n        },\n        {\n            \"name\": \"New York\",\n            \"abbreviation\": \"NY\"\n        },\n        {\n            \"name\": \"North Carolina\",\n            \"abbreviation\": \"NC\"\n        },\n        {\n            \"name\": \"North Dakota\",\n            \"abbreviation\": \"ND\"\n        },\n        {\n            \"name\": \"Northern Mariana Islands\",\n            \"abbreviation\": \"MP\"\n        },\n        {\n            \"name\": \"Ohio\",\n            \"abbreviation\": \"OH\"\n        },\n        {\n            \"name\": \"Oklahoma\",\n            \"abbreviation\": \"OK\"\n        },\n        {\n            \"name\": \"Oregon\",\n            \"abbreviation\": \"OR\"\n        },\n        {\n            \"name\": \"Palau\",\n            \"abbreviation\": \"PW\"\n        },\n        {\n            \"name\": \"Pennsylvania\",\n            \"abbreviation\": \"PA\"\n        },\n        {\n            \"name\": \"Puerto Rico\",\n            \"abbreviation\": \"PR\"\n        },\n        {\n            \"name\": \"Rhode Island\",\n            \"abbreviation\": \"RI\"\n        },\n        {\n            \"name\": \"South Carolina\",\n            \"abbreviation\": \"SC\"\n        },\n        {\n            \"name\": \"South Dakota\",\n            \"abbreviation\": \"SD\"\n        },\n        {\n            \"name\": \"Tennessee\",\n            \"abbreviation\": \"TN\"\n        },\n        {\n            \"name\": \"Texas\",\n            \"abbreviation\": \"TX\"\n        },\n        {\n            \"name\": \"Utah\",\n            \"abbreviation\": \"UT\"\n        },\n        {\n            \"name\": \"Vermont\",\n            \"abbreviation\": \"VT\"\n        },\n        {\n            \"name\": \"Virgin Islands\",\n            \"abbreviation\": \"VI\"\n        },\n        {\n            \"name\": \"Virginia\",\n            \"abbreviation\": \"VA\"\n        },\n        {\n            \"name\": \"Washington\",\n            \"abbreviation\": \"WA\"\n        },\n        {\n            \"name\": \"West Virginia\",\n            \"abbreviation\": \"WV\"\n        },\n        {\n            \"name\": \"Wisconsin\",\n            \"abbreviation\": \"WI\"\n        },\n        {\n            \"name\": \"Wyoming\",\n            \"abbreviation\": \"WY\"\n        }\n    ]}";

    /**
     * Private, so an Engine can only be obtained through getInstance or created through
     * getNewInstance.
     */
    private Engine() {
    }

    /**
     * Returns the shared instance, creating it with default field values on the first call. The
     * null check and the assignment run without any locking.
     */
    public static Engine getInstance() {
        if (ourInstance == null) {
            ourInstance = new Engine();
        }
        return ourInstance;
    }

    /**
     * Replaces the singleton with a fresh object whose fields hold only their declared defaults,
     * such as hasDependent true and language_id 1. Code still holding the old object keeps using
     * it, but that object's methods that go through getInstance() read and write the new one. The
     * new object also has its own Handler, so a timer posted on the old one is not removed by
     * timeHandlingStop on the new one.
     */
    public void getNewInstance() {
        ourInstance = new Engine();
    }

    /**
     * True only when the system reports an active network that is connected; this does not test
     * whether any server can be reached. getActiveNetworkInfo is called twice, and each call
     * reports the state at that moment.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Resolves a fixed host name with a DNS lookup. It returns false when the lookup throws
     * UnknownHostException and true whenever the lookup succeeds. The lookup blocks the calling
     * thread until it finishes.
     */
    public boolean isInternetAvailable() {
        boolean unknown = false;
        try {
            unknown = InetAddress.getByName("www.google.com").equals("");
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return false;
        }
        return !unknown;
    }


    /**
     * Sets a maximum length on the field and keeps at most one earlier filter. When filters exist,
     * only the first is kept, the LengthFilter goes after it, and any later filters are dropped.
     * Example: filters [A, B] with length 10 become [A, LengthFilter(10)]. Calling it twice on a
     * field with no other filters gives [LengthFilter(old), LengthFilter(new)], so both limits
     * apply.
     */
    public void setFilterForLength(EditText editText, int length) {
        int previousLength = editText.getFilters().length;
        if (previousLength != 0) {
            InputFilter[] filtersArr = new InputFilter[2];
            filtersArr[0] = editText.getFilters()[0]; // Keeping the first existing filter
            filtersArr[1] = new InputFilter.LengthFilter(length);
            editText.setFilters(filtersArr);
        } else {
            InputFilter[] filtersArr = new InputFilter[1];
            filtersArr[0] = new InputFilter.LengthFilter(length);
            editText.setFilters(filtersArr);
        }
    }

    /**
     * Decodes Base64 text with the DEFAULT flags and reads the bytes as UTF-8; for example "aGk="
     * gives "hi". It returns null only when UTF-8 is reported unsupported. Malformed Base64 makes
     * Base64.decode throw IllegalArgumentException, which is not caught here.
     */
    public String base64Decode(String inputData) {
        String decodedString = null;
        try {
            byte[] data = Base64.decode(inputData, Base64.DEFAULT);
            decodedString = new String(data, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decodedString;
    }

    /**
     * Appends the degrees after a space unless the name text already contains them. saveExtraData
     * turns "Ann Lee" with degrees "MD" into "Ann Lee, MD", so this then returns "Ann Lee, MD "
     * with a trailing space. With no degrees the empty string is contained in any name, so the
     * result is the name plus a space.
     */
    public String userNameWithDegrees() {
        String nameWithDegrees = getAsString(user_Names) + " ";
        if (getAsString(user_Names).contains(getAsString(user_Degrees))) {
            nameWithDegrees = nameWithDegrees + "";
        } else {
            nameWithDegrees = nameWithDegrees + getAsString(user_Degrees);
        }
        return nameWithDegrees;
    }

    /**
     * Returns user_Names, or an empty string when it is null; no whitespace is removed.
     */
    public String userNameTrim() {
        String nameTrim = getAsString(user_Names) + "";
        return nameTrim;
    }

    /**
     * Removes every character that is not 0 to 9, so "12-34 5x" gives "12345". A null argument
     * throws NullPointerException, and the pattern is compiled again on each call.
     */
    public String getOnlyDigits(String s) {
        Pattern pattern = Pattern.compile("[^0-9]");
        Matcher matcher = pattern.matcher(s);
        String number = matcher.replaceAll("");
        return number;
    }

    /**
     * Turns the provider workflow codes into step numbers and keeps their order. Each known code
     * maps to one number from 25 to 31, unknown codes are skipped, and repeated codes repeat their
     * number. Codes are matched exactly, so "PG, GI" yields only [25] because " GI" carries a
     * space. Example: "AV,DI" gives [27, 30], and the default list gives 25 through 31.
     */
    public List<Integer> getProviderWorkFlowSteps() {

        List<Integer> res = new ArrayList<>();

        // Default order, used when saveExtraData has loaded no providerWorkFlow or loaded an empty
        // one.
        String workFlow = "PG,GI,AV,EP,EM,DI,CC";
        if (!getAsString(providerWorkFlow).isEmpty()) {
            workFlow = providerWorkFlow;
        }
        List<String> pWorkFlowList = new ArrayList<>(Arrays.asList(workFlow.split(",")));

        for (int i = 0; i < pWorkFlowList.size(); i++) {
            switch (pWorkFlowList.get(i)) {
                case "PG":
                    res.add(25);
                    break;
                case "GI":
                    res.add(26);
                    break;
                case "AV":
                    res.add(27);
                    break;
                case "EP":
                    res.add(28);
                    break;
                case "EM":
                    res.add(29);
                    break;
                case "DI":
                    res.add(30);
                    break;
                case "CC":
                    res.add(31);
                    break;
            }
        }

        return res;
    }

    /**
     * Returns the workflow codes as a new mutable list, taken from providerWorkFlow when it is
     * non-empty and from the default otherwise. String.split drops trailing empty parts, so
     * "PG,GI," gives [PG, GI], while "PG,,GI" keeps an empty string in the middle.
     */
    public List<String> getProviderWorkFlow() {

        String workFlow = "PG,GI,AV,EP,EM,DI,CC";
        if (!getAsString(providerWorkFlow).isEmpty()) {
            workFlow = providerWorkFlow;
        }
        List<String> pWorkFlowList = new ArrayList<>(Arrays.asList(workFlow.split(",")));
        return pWorkFlowList;
    }

    /**
     * Computes age in whole years from the elapsed milliseconds. The difference is read as a date
     * after the epoch, and getYear counts from 1900, so subtracting 70 leaves the years since
     * 1970. Example: about 30.5 years elapsed lands in mid-2000, getYear gives 100, and the result
     * is 30. The date is interpreted in the device's default time zone.
     */
    public int getExactAge(Date dateOfBirth) {

        Date currentDate = new Date();
        long timeBetween = currentDate.getTime() - dateOfBirth.getTime();
        Date date = new Date(timeBetween);
        int year = date.getYear() - 70;

        return year;
    }

    /**
     * Builds the side-menu labels in display order, each looked up through setLanguageValue, so a
     * missing language key adds an empty string instead of skipping the item. Home always comes
     * first, and health records, dependents and receipts follow when showMenuPHR, hasDependent and
     * the isTransaction resource allow. The rest depends on string resources: four specific
     * oem_name values get fixed tails. Otherwise changeui "true" gives About, Support and Sign
     * out, and newlook "true" picks the tools-and-calendar tail over the inbox tail. Every branch
     * ends with Sign out.
     */
    public List<String> getMenuList(Context context) {
        List<String> menuList = new ArrayList<>();

        menuList.add(setLanguageValue("kLabelHome"));
        if (showMenuPHR) {
            menuList.add(setLanguageValue("kPersonalHealthRecords"));
        }

        if (hasDependent) {
            menuList.add(setLanguageValue("KDependents"));
        }
        // isTransaction is compared ignoring case, unlike the oem_name, changeui and newlook
        // checks below, which need exact text.
        if (context.getResources().getString(R.string.isTransaction).equalsIgnoreCase("true")) {
            menuList.add(setLanguageValue("kReceipts"));
        }
        if (context.getResources().getString(R.string.oem_name).equals("Contoso")) {
            menuList.add(setLanguageValue("kLabelQuickAccess"));
            menuList.add(setLanguageValue("kLabelAbout"));
            menuList.add(setLanguageValue("kLabelSignOut"));
        } else if (context.getResources().getString(R.string.oem_name).equals("Fabrikam")) {
            menuList.add(setLanguageValue("kLabelAbout"));
            menuList.add(setLanguageValue("kLabelSignOut"));
        } else if (context.getResources().getString(R.string.oem_name).equals("Tailspin")) {
            menuList.add(setLanguageValue("kLabelAbout"));
            menuList.add(setLanguageValue("kSupport"));
            menuList.add(setLanguageValue("kLabelSignOut"));
        } else if (context.getResources().getString(R.string.oem_name).equals("Northwind")) {
            menuList.add(setLanguageValue("kCarePlan"));
            menuList.add(setLanguageValue("kLabelMyFavorites"));
            menuList.add(setLanguageValue("kLabelAbout"));
            menuList.add(setLanguageValue("kSupport"));
            menuList.add(setLanguageValue("kLabelSignOut"));
        } else {
            if (context.getResources().getString(R.string.changeui).equals("true")) {
                menuList.add(setLanguageValue("kLabelAbout"));
                menuList.add(setLanguageValue("kSupport"));
                menuList.add(setLanguageValue("kLabelSignOut"));
            } else {
                if (context.getResources().getString(R.string.newlook).equals("true")) {
                    menuList.add(setLanguageValue("kTools&Resources"));
                    menuList.add(setLanguageValue("kLabelCalendar"));
                    menuList.add(setLanguageValue("kLabelMyFavorites"));
                    menuList.add(setLanguageValue("kLabelAbout"));
                    menuList.add(setLanguageValue("kSupport"));
                    menuList.add(setLanguageValue("kLabelSignOut"));
                } else {
                    menuList.add(setLanguageValue("kInbox"));
                    menuList.add(setLanguageValue("kLabelMyFavorites"));
                    menuList.add(setLanguageValue("kLabelAbout"));
                    menuList.add(setLanguageValue("kLabelSignOut"));
                }
            }
        }

        return menuList;
    }


    /**
     * The result is false when any required field is null or empty, and whitespace-only text
     * counts as filled. First name, address, state, country, dob, email id and phone are always
     * required. Last name is required only when fullNameEnabled is false, and city and zip code
     * only when isSubMod is false. Example: isSubMod true with city null and everything else
     * filled gives true.
     */
    public boolean isProfileOK(boolean isSubMod, Context context) {

        boolean isProfileOk = true;

        // Basic Details
        if (user_firstName == null) {
            isProfileOk = false;
        } else if (user_firstName != null) {
            if (user_firstName.isEmpty()) {
                isProfileOk = false;
            }
        }

        if (user_lastName == null && !fullNameEnabled) {
            isProfileOk = false;
        } else if (user_lastName != null && !fullNameEnabled) {
            if (user_lastName.isEmpty() && !fullNameEnabled) {
                isProfileOk = false;
            }
        }

        // Address Details

        if (user_address == null) {
            isProfileOk = false;
        } else if (user_address != null) {
            if (user_address.isEmpty()) {
                isProfileOk = false;
            }
        }

        if (!isSubMod && user_city == null) {
            isProfileOk = false;
        } else if (!isSubMod) {
            if (user_city != null && user_city.isEmpty()) {
                isProfileOk = false;
            }
        }

        if (user_state == null) {
            isProfileOk = false;
        } else if (user_state != null) {
            if (user_state.isEmpty()) {
                isProfileOk = false;
            }
        }

        if (!isSubMod && user_zipcode == null) {
            isProfileOk = false;
        } else if (!isSubMod) {
            if (user_zipcode != null && user_zipcode.isEmpty()) {
                isProfileOk = false;
            }
        }

        if (user_country == null) {
            isProfileOk = false;
        } else if (user_country != null) {
            if (user_country.isEmpty()) {
                isProfileOk = false;
            }
        }

        if (dob == null) {
            isProfileOk = false;
        } else if (dob != null) {
            if (dob.isEmpty()) {
                isProfileOk = false;
            }
        }


        if (user_emailID == null) {
            isProfileOk = false;
        } else if (user_emailID != null) {
            if (user_emailID.isEmpty()) {
                isProfileOk = false;
            }
        }

        if (phone_number == null) {
            isProfileOk = false;
        } else if (phone_number != null) {
            if (phone_number.isEmpty()) {
                isProfileOk = false;
            }
        }

        return isProfileOk;

    }

    /**
     * Shows a non-cancelable message dialog whose single OK button dismisses it. The title is set
     * to the oem_name resource and then replaced by the language-map entry keyed by that same
     * name, if one exists. Any exception while building or showing it, such as a window token
     * error for a finished activity, is printed and no alert appears.
     */
    public void iosLikeAlert(Context context, String msg) {

        try {
            final Dialog notifyMsgDialog = new Dialog(context, R.style.borderless_dialog);
            notifyMsgDialog.setCancelable(false);
            notifyMsgDialog.setContentView(R.layout.ios_like_ok_alert);

            TextView tvalerthead = (TextView) notifyMsgDialog.findViewById(R.id.tvalerthead);
            tvalerthead.setText(context.getResources().getString(R.string.oem_name));
            Engine.getInstance().setLanguageForTextView(tvalerthead, context.getResources().getString(R.string.oem_name));

            TextView tvalertcontent = (TextView) notifyMsgDialog.findViewById(R.id.tvalertcontent);
            tvalertcontent.setText(msg);

            TextView btnOk = (TextView) notifyMsgDialog.findViewById(R.id.btnOk);
            Engine.getInstance().setLanguageForTextView(btnOk, "kOk");
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifyMsgDialog.dismiss();
                }
            });

            notifyMsgDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens a URL in WebViewActivity with the title shown and page zoom on. A URL containing
     * ".pdf" anywhere is URL-encoded as a whole and appended to the Google Docs embedded viewer
     * address, so a/b.pdf becomes a/b.pdf encoded as a%2Fb.pdf. A null URL is passed as an empty
     * string, and an empty title falls back to the app_name resource. A null title throws; the
     * catch prints it and no screen opens.
     */
    public void openURL(Context context, String open, String url) {

        try {
            if ((url != null) && (url.contains(".pdf"))) {
                url = URLEncoder.encode(url, "UTF-8");

                if (url != null) {
                    url = "http://docs.google.com/gview?embedded=true&url=" + url;
                }
            }

            Intent intent = new Intent(context, WebViewActivity.class);
            if (url != null) {
                intent.putExtra("url", url);
            } else {
                intent.putExtra("url", "");
            }

            if (open.isEmpty()) {
                open = context.getResources().getString(R.string.app_name);
            }
            intent.putExtra("title", open);
            intent.putExtra("showtitle", true);
            intent.putExtra("pageZoom", true);
            context.startActivity(intent);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same URL and title handling as openURL, but starts WebViewActivity for a result.
     * The calling activity therefore receives onActivityResult with reqCode, which is why an
     * Activity is required instead of any Context.
     */
    public void openURLCallBack(Activity activity, String open, String url, int reqCode) {

        try {
            if ((url != null) && (url.contains(".pdf"))) {
                url = URLEncoder.encode(url, "UTF-8");

                if (url != null) {
                    url = "http://docs.google.com/gview?embedded=true&url=" + url;
                }
            }

            Intent intent = new Intent(activity, WebViewActivity.class);
            if (url != null) {
                intent.putExtra("url", url);
            } else {
                intent.putExtra("url", "");
            }

            if (open.isEmpty()) {
                open = activity.getResources().getString(R.string.app_name);
            }
            intent.putExtra("title", open);
            intent.putExtra("showtitle", true);
            intent.putExtra("pageZoom", true);
            activity.startActivityForResult(intent, reqCode);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the URL in WebViewcustom with the title shown and no page zoom extra. PDF links are
     * wrapped in the Google Docs viewer address with the unwrapped link kept in originalUrl, while
     * other links pass through unchanged. Both paths set fromNotification to the string "true",
     * not a boolean. If encoding fails nothing starts, and a null URL throws at contains, which
     * the outer catch prints.
     */
    public void openURLWithEmail(Context context, String open, String url) {

        try {

            Intent intent = new Intent(context, WebViewcustom.class);
            intent.putExtra("title", open);
            intent.putExtra("showtitle", true);

            if (url.contains(".pdf")) {
                String encodedUrl = null;
                try {
                    encodedUrl = URLEncoder.encode(url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                if (encodedUrl != null) {
                    intent.putExtra("url", "http://docs.google.com/gview?embedded=true&url=" + encodedUrl);
                    intent.putExtra("originalUrl", url);
                    intent.putExtra("fromNotification", "true");
                    context.startActivity(intent);
                }
            } else {
                intent.putExtra("url", url);
                intent.putExtra("fromNotification", "true");
                context.startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Behaves like openURLWithEmail, except that it targets WebViewActivity and turns page zoom
     * on.
     */
    public void openURLWithEmail1(Context context, String open, String url) {

        try {

            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("title", open);
            intent.putExtra("showtitle", true);
            intent.putExtra("pageZoom", true);

            if (url.contains(".pdf")) {
                String encodedUrl = null;
                try {
                    encodedUrl = URLEncoder.encode(url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                if (encodedUrl != null) {
                    intent.putExtra("url", "http://docs.google.com/gview?embedded=true&url=" + encodedUrl);
                    intent.putExtra("originalUrl", url);
                    intent.putExtra("fromNotification", "true");
                    context.startActivity(intent);
                }
            } else {
                intent.putExtra("url", url);
                intent.putExtra("fromNotification", "true");
                context.startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes one content string to WebOrTextOrImagesActivity for a result and picks the extra by
     * the content's shape. Request code 26 sends it unchanged as images. Otherwise text starting
     * with "http", which covers "https" too, is a link: PDF links go through the Google Docs
     * viewer with originalUrl kept, and other links go as url. Anything else is sent as text, so
     * reqCode 5 with "Take two daily" opens the text view.
     */
    public void openContentWithCallback(Activity activity, String open, String content, int reqCode) {

        try {

            Intent intent;
            // Request code 26 opens the content as images
            if (reqCode == 26) {
                intent = new Intent(activity, WebOrTextOrImagesActivity.class);
                intent.putExtra("title", open);

                intent.putExtra("images", content);
                activity.startActivityForResult(intent, reqCode);
            } else {

                if (content.startsWith("http")) {
                    intent = new Intent(activity, WebOrTextOrImagesActivity.class);
                    intent.putExtra("title", open);
                    intent.putExtra("showtitle", true);

                    if (content.contains(".pdf")) {
                        String encodedUrl = null;
                        try {
                            encodedUrl = URLEncoder.encode(content, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        if (encodedUrl != null) {
                            intent.putExtra("url", "http://docs.google.com/gview?embedded=true&url=" + encodedUrl);
                            intent.putExtra("originalUrl", content);
                            intent.putExtra("fromNotification", "true");
                            activity.startActivityForResult(intent, reqCode);
                        }
                    } else {
                        intent.putExtra("url", content);
                        intent.putExtra("fromNotification", "true");
                        activity.startActivityForResult(intent, reqCode);
                    }

                } else {
                    intent = new Intent(activity, WebOrTextOrImagesActivity.class);
                    intent.putExtra("title", open);
                    intent.putExtra("text", content);
                    activity.startActivityForResult(intent, reqCode);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //---------------------------------------- Inactivity Case --------------------------------------
    Context timercontext;
    /**
     * Posts the inactivity check. The no-argument constructor binds it to the Looper of the thread
     * that first builds this Engine, so that thread must have one.
     */
    Handler handler = new Handler();
    /**
     * The pending inactivity check, kept so it can be removed before a new one is posted or when
     * the timer is stopped.
     */
    Runnable runnable;
    /**
     * True when the system lists a process named exactly like this package at foreground
     * importance. A null process list counts as background, and a separate app process with a
     * suffixed name is not matched.
     */
    private boolean appInForeground(Context ctx) {
        ActivityManager activityManager = (ActivityManager) ctx
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = null;

        runningAppProcesses = activityManager.getRunningAppProcesses();

        if (runningAppProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo runningAppProcess : runningAppProcesses) {
            if (runningAppProcess.processName.equals(ctx.getPackageName())
                    && runningAppProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Arms or re-arms the inactivity timer from the clinic timeout and remembers the context used
     * by the check. With an empty or non-numeric timeout nothing is posted, and an earlier pending
     * check stays pending because the removal happens only inside the branch. A negative timeout
     * passes the pattern, and the Handler treats a negative delay as zero, so the check runs right
     * away.
     */
    public void timeHandlingStart(Context context) {
        this.timercontext = context;
        // The timer is armed only when the timeout text matches an optional minus sign and digits,
        // with an optional decimal part. The value is parsed as a double, so a decimal such as
        // "1.5" is accepted as well.
        if (!TextUtils.isEmpty(activityTimeOutmin) && activityTimeOutmin.matches("-?\\d+(\\.\\d+)?")) {
            // Minutes become milliseconds, for example "5" gives 5 * 60000 = 300000 ms. The
            // product is truncated to whole milliseconds.
            long milliseconds = (long) (Double.parseDouble(activityTimeOutmin) * 60000L);

            Log.e("timer start", String.valueOf(milliseconds));
            // Removing the previous runnable first keeps at most one check pending, so each call
            // restarts the countdown instead of adding a second one.
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable = new Runnable() {
                public void run() {
                    Log.e("timer over", "0");
                    // Reads the context saved by the latest timeHandlingStart or setTimercontext
                    // call, which may differ from the context in use when this runnable was
                    // posted.
                    boolean visible = appInForeground(timercontext);
                    if (visible == true) {
                        // App in foreground: show the lock screen if a PIN is set
                        if (!TextUtils.isEmpty(securityPinCode) && !securityPinCode.equals("0")) {
                            Intent i = new Intent(timercontext, SecurityLockActivity.class);
                            timercontext.startActivity(i);
                        }

                    } else {
                        // In the background no screen is started; the flag only records that the
                        // timeout passed.
                        timeOver = true;
                    }
                }
            }, milliseconds);
        }

    }

    /**
     * Cancels the pending inactivity check if there is one; timeOver and the saved context are
     * left as they are.
     */
    public void timeHandlingStop(Context context) {
        handler.removeCallbacks(runnable);
        Log.e("timer Stop", "0");
    }
    /**
     * Changes which context the pending check uses when it fires, without restarting the
     * countdown.
     */
    public void setTimercontext(Context timercontext) {
        this.timercontext = timercontext;

    }
    /**
     * Opens the lock screen at once and also saves the context for later timer checks. Unlike the
     * timer, it does not look at the PIN or at foreground state.
     */
    public void immediateStartDialog(Context context) {
        this.timercontext = context;
        Intent i = new Intent(timercontext, SecurityLockActivity.class);
        timercontext.startActivity(i);
    }

    //---------------------------------------- Inactivity Case --------------------------------------

    public void securityCodeAlert(Context context) {

        // Asks the user to set a security code in a non-cancelable dialog. OK closes it and opens
        // enterSecurityCode in non-profile mode, which sends a confirmed code to the server, and
        // the later button only closes it. Errors while building or showing are printed and the
        // dialog is skipped.
        try {
            final Dialog notifyMsgDialog = new Dialog(context, R.style.borderless_dialog);
            notifyMsgDialog.setCancelable(false);
            notifyMsgDialog.setContentView(R.layout.security_code_alert);

            TextView btnOk = (TextView) notifyMsgDialog.findViewById(R.id.btnOk);
            TextView btnMayBeLater = (TextView) notifyMsgDialog.findViewById(R.id.btnMayBeLater);
            TextView txtSecurityCodeHeader = (TextView) notifyMsgDialog.findViewById(R.id.txtSecurityCodeHeader);
            TextView txtSecurityCodeContent = (TextView) notifyMsgDialog.findViewById(R.id.txtSecurityCodeContent);

            Engine.getInstance().setLanguageForTextView(btnOk, "kOk");
            txtSecurityCodeHeader.setText(setLanguageValue("kSecurityCode"));
            txtSecurityCodeContent.setText(setLanguageValue("kSecurityCodeDes"));

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifyMsgDialog.dismiss();
                    enterSecurityCode(context, false);

                }
            });
            btnMayBeLater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifyMsgDialog.dismiss();
                }
            });

            notifyMsgDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Collects a four-digit code twice in one dialog and acts only when both entries match. The
     * first tap of the next button stores the entry and switches the header, button and icon to
     * confirm mode, and the second tap compares the two. With isProfile false a match is saved
     * through profileUpdate with key 1; with isProfile true it goes into securityCodeFromProfile
     * for the caller to read. A wrong length or a mismatch shows an alert and keeps the dialog
     * open.
     */
    public void enterSecurityCode(Context context, boolean isProfile) {
        try {
            final Dialog notifyMsgDialog = new Dialog(context, R.style.borderless_dialog);
            notifyMsgDialog.setCancelable(false);
            notifyMsgDialog.setContentView(R.layout.security_code_screen);
            // One-element arrays act as mutable holders, because the click listeners can capture
            // only effectively final locals. The first holds the first entry and the second holds
            // the confirmation.
            final String[] securityCode = new String[1];
            final String[] securityCode1 = new String[1];
            TextView txtSecurityCodeHeader = (TextView) notifyMsgDialog.findViewById(R.id.txtSecurityCodeHeader);
            TextView btnOk = (TextView) notifyMsgDialog.findViewById(R.id.btnNext);
            TextView txtCancel = notifyMsgDialog.findViewById(R.id.txtCancel);
            ImageView imgDelete = notifyMsgDialog.findViewById(R.id.imgDelete);
            txtSecurityCodeHeader.setText(setLanguageValue("kSecurityCode"));
            btnOk.setText(setLanguageValue("kNext"));

            final PinView pinView = (PinView) notifyMsgDialog.findViewById(R.id.pinView);

            // true while the first entry is being typed, false while confirming
            final boolean[] isEnterNew = {true};

            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In the first step this icon closes the dialog. In the confirm step it goes
                    // back and restores the first entry into the pin view so it can be edited.
                    if (isEnterNew[0]) {
                        notifyMsgDialog.dismiss();
                    } else {
                        isEnterNew[0] = true;
                        imgDelete.setImageResource(R.drawable.placeholder);
                        btnOk.setText(setLanguageValue("kNext"));
                        txtSecurityCodeHeader.setText(setLanguageValue("kSecurityCode"));
                        securityCode1[0] = "";
                        pinView.setText(securityCode[0]);
                    }
                }
            });

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isEnterNew[0]) {
                        // length() counts the typed characters, so exactly four are needed; three
                        // or five both show the four-digit alert.
                        if (pinView.length() == 4) {
                            isEnterNew[0] = false;
                            securityCode[0] = pinView.getText().toString();
                            imgDelete.setImageResource(R.drawable.back_arrow_black_1);
                            btnOk.setText(setLanguageValue("kSubmit"));
                            btnOk.setAllCaps(true);
                            txtSecurityCodeHeader.setText(setLanguageValue("kConfirm").toUpperCase());
                            pinView.setText("");
                        } else {
                            iosLikeAlert(context, setLanguageValue("kEnterFouirDigitCode"));
                        }
                    } else {

                        if (pinView.length() == 4) {
                            securityCode1[0] = pinView.getText().toString();

                            // Arrays.equals compares the single elements with equals, so "1234"
                            // against "1234" matches even though they are different String
                            // objects.
                            if (Arrays.equals(securityCode, securityCode1)) {
                                if (!isProfile) {
                                    profileUpdate(context, 1, securityCode1[0]);
                                } else {
                                    securityCodeFromProfile = securityCode1[0];
                                }
                                notifyMsgDialog.dismiss();
                            } else {
                                iosLikeAlert(context, setLanguageValue("kIncorrectCode"));
                            }

                        } else {
                            iosLikeAlert(context, setLanguageValue("kEnterFouirDigitCode"));
                        }

                    }
                }
            });

            notifyMsgDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // getKeyFor: 1 security code, 2 DoseSpot patient id, 3 iHealth devices, 4 authenticated flag
    public void profileUpdate(Context context, int getKeyFor, String valueToBeUpdate) {
        // Writes one value into the profile extra data and sends the whole profile, built from
        // this instance's fields, to the server. extraData must be non-null, clinicOemId set and
        // user_pregnant an integer string, or an exception other than JSONException escapes before
        // the request. Both callbacks refresh local fields through saveProfileAfterUpdate, on
        // success, error status or failure alike, and restart the inactivity timer. The context
        // must be an Activity, because the callbacks cast it.
        try {
            JSONObject userJsonFrom = null;

            if (!Engine.getInstance().extraData.isEmpty()) {
                userJsonFrom = new JSONObject(Engine.getInstance().extraData);
            }

            Gson gson = new Gson();
            UserProfileNew.ExtraData extraData1;
            // If the stored extra data cannot be mapped to ExtraData, a fresh empty ExtraData is
            // used instead, and only the one value set below is sent in it.
            if (userJsonFrom != null) {
                try {
                    extraData1 = gson.fromJson(String.valueOf(userJsonFrom), UserProfileNew.ExtraData.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    extraData1 = new UserProfileNew().new ExtraData();
                }
            } else {
                extraData1 = new UserProfileNew().new ExtraData();
            }

            // Only the selected key changes, and an unknown key sends the extra data unchanged.
            // For key 4, Boolean.parseBoolean gives true only for "true" in any letter case, so
            // "yes" stores false.
            if (getKeyFor == 1) {
                extraData1.setSecurityCode(valueToBeUpdate);
            } else if (getKeyFor == 2) {
                extraData1.setDosespotPatientID(valueToBeUpdate);
            } else if (getKeyFor == 3) {
                extraData1.setiHealthDevices(valueToBeUpdate);
            } else if (getKeyFor == 4) {
                extraData1.setAuthenticated(Boolean.parseBoolean(valueToBeUpdate));
            }

            UserProfileNew userProfileAPI = new UserProfileNew();

            userProfileAPI.setProfileEmail(Engine.getInstance().user_emailID);
            userProfileAPI.setBirthdate(Engine.getInstance().birthdate);
            userProfileAPI.setDob(Engine.getInstance().dob);
            userProfileAPI.setCellNumber(Engine.getInstance().phone_number);
            userProfileAPI.setScreenName(Engine.getInstance().user_Names);
            userProfileAPI.setFirstName(Engine.getInstance().user_firstName);
            userProfileAPI.setLastName(Engine.getInstance().user_lastName);
            userProfileAPI.setGender(Engine.getInstance().user_gender);
            userProfileAPI.setImageURL(Engine.getInstance().image_uRL);
            userProfileAPI.setUserID(Engine.getInstance().user_iD);
            userProfileAPI.setAddress(Engine.getInstance().user_address);
            userProfileAPI.setCity(Engine.getInstance().user_city);
            userProfileAPI.setState(Engine.getInstance().user_state);
            userProfileAPI.setZipCode(Engine.getInstance().user_zipcode);
            userProfileAPI.setCountry(Engine.getInstance().user_country);
            userProfileAPI.setLanguageId(Engine.getInstance().language_id);
            userProfileAPI.setProviderStatus(Engine.getInstance().providerStatus);
            userProfileAPI.setMeasurementSystem(Engine.getInstance().ms);
            userProfileAPI.setExtraData(extraData1);
            userProfileAPI.setHeight(Engine.getInstance().height);
            userProfileAPI.setPassport(Engine.getInstance().user_passport);
            // NPI defaults to "0" here; below it is replaced only by an npi that is non-empty and
            // not "0".
            userProfileAPI.setNpi("0");
            userProfileAPI.setOemID(clinicOemId.toString());
            userProfileAPI.setEthnicity(Engine.getInstance().user_ethnicity);
            userProfileAPI.setEmail(Engine.getInstance().email);
            userProfileAPI.setPregnant(Integer.parseInt(Engine.getInstance().user_pregnant));


            if (!TextUtils.isEmpty(npi) && !npi.equals("0")) {
                userProfileAPI.setNpi(npi);
            }

            Call<ConversationList> call = ApiClient.buildService(context).newupdateuserprofile(userProfileAPI);
            call.enqueue(new Callback<ConversationList>() {
                @Override
                public void onResponse(Call<ConversationList> call, Response<ConversationList> response) {
                    // The fields are rebuilt from the object that was sent, not from the response
                    // body, so the local state matches what was submitted whatever the server
                    // answered.
                    saveProfileAfterUpdate(userProfileAPI, (Activity) context);
                    Engine.getInstance().timeHandlingStart(context);

                }

                @Override
                public void onFailure(Call<ConversationList> call, Throwable t) {
                    t.printStackTrace();
                    saveProfileAfterUpdate(userProfileAPI, (Activity) context);
                    Engine.getInstance().timeHandlingStart(context);

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable list of clinic documents; each row is visible only when its URL was
     * stored from the clinic configuration. Tapping a row closes the dialog and opens the stored
     * URL through openURL, so PDFs go through the viewer. Terms and privacy fall back to the app's
     * resource links when the stored value is empty, and the other three fall back to an empty
     * URL. If restorePreferences returns null, isEmpty throws and the catch skips the dialog.
     */
    public void showAgreementAlert(final Activity context) {

        try {
            final Dialog notifyMsgDialog = new Dialog(context, R.style.borderless_dialog);
            notifyMsgDialog.setCancelable(false);
            notifyMsgDialog.setContentView(R.layout.agreement_alert);

            TextView txtTermsOfUse = (TextView) notifyMsgDialog.findViewById(R.id.txtTermsOfUse);
            TextView txtPrivacyPolicy = (TextView) notifyMsgDialog.findViewById(R.id.txtPrivacyPolicy);
            TextView txtTelehealthPatientConsent = (TextView) notifyMsgDialog.findViewById(R.id.txtTelehealthPatientConsent);
            TextView txtNoticeOfPrivacyPractices = (TextView) notifyMsgDialog.findViewById(R.id.txtNoticeOfPrivacyPractices);
            TextView txtSelfPaymentForConsult = (TextView) notifyMsgDialog.findViewById(R.id.txtSelfPaymentForConsult);
            TextView txtCancel = (TextView) notifyMsgDialog.findViewById(R.id.txtCancel);

            LinearLayout layTermsOfUse = notifyMsgDialog.findViewById(R.id.layTermsOfUse);
            LinearLayout layPrivacyPolicy = notifyMsgDialog.findViewById(R.id.layPrivacyPolicy);
            LinearLayout layTelehealthPatientConsent = notifyMsgDialog.findViewById(R.id.layTelehealthPatientConsent);
            LinearLayout layNoticeOfPrivacyPractices = notifyMsgDialog.findViewById(R.id.layNoticeOfPrivacyPractices);
            LinearLayout laySelfPaymentForConsult = notifyMsgDialog.findViewById(R.id.laySelfPaymentForConsult);

            setLanguageForTextView(txtTermsOfUse, "kTermsOfUse");
            setLanguageForTextView(txtPrivacyPolicy, "kPrivacyPolicy");
            setLanguageForTextView(txtTelehealthPatientConsent, "kTelehealthPatientConsent");
            setLanguageForTextView(txtNoticeOfPrivacyPractices, "kNoticeOfPrivacyPractices");
            setLanguageForTextView(txtSelfPaymentForConsult, "kSelfPaymentConsult");
            setLanguageForTextView(txtCancel, "kCancel");

            if (restorePreferences(context, "Clinic_terms").isEmpty()) {
                layTermsOfUse.setVisibility(View.GONE);
            }

            if (restorePreferences(context, "Clinic_privacy").isEmpty()) {
                layPrivacyPolicy.setVisibility(View.GONE);
            }

            if (restorePreferences(context, "Clinic_patientConsent").isEmpty()) {
                layTelehealthPatientConsent.setVisibility(View.GONE);
            }

            if (restorePreferences(context, "Clinic_noticeOfPrivacyPractices").isEmpty()) {
                layNoticeOfPrivacyPractices.setVisibility(View.GONE);
            }

            if (restorePreferences(context, "Clinic_selfPayConsent").isEmpty()) {
                laySelfPaymentForConsult.setVisibility(View.GONE);
            }

            txtTermsOfUse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    notifyMsgDialog.dismiss();
                    String url;

                    // The stored value is read again at tap time, so the link opened is whatever
                    // is stored when the row is tapped.
                    if (restorePreferences(context, "Clinic_terms") != null && !restorePreferences(context, "Clinic_terms").equals("")) {
                        url = restorePreferences(context, "Clinic_terms");
                        Engine.getInstance().openURL(context, setLanguageValue("kTermsOfUse"), url);
                    } else {
                        String appName = context.getResources().getString(R.string.oem_terms_of_use);
                        Engine.getInstance().openURL(context, setLanguageValue("kTermsOfUse"), appName);
                    }
                }
            });

            txtPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifyMsgDialog.dismiss();
                    String url;
                    if (restorePreferences(context, "Clinic_privacy") != null && !restorePreferences(context, "Clinic_privacy").equals("")) {
                        url = restorePreferences(context, "Clinic_privacy");
                        Engine.getInstance().openURL(context, setLanguageValue("kPrivacyPolicy"), url);
                    } else {
                        String appName = context.getResources().getString(R.string.oem_privacy_policy);
                        Engine.getInstance().openURL(context, setLanguageValue("kPrivacyPolicy"), appName);
                    }
                }
            });

            txtTelehealthPatientConsent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifyMsgDialog.dismiss();
                    String url;
                    if (restorePreferences(context, "Clinic_patientConsent") != null && !restorePreferences(context, "Clinic_patientConsent").equals("")) {
                        url = restorePreferences(context, "Clinic_patientConsent");
                        Engine.getInstance().openURL(context, setLanguageValue("kLabelPatientInformedConsent"), url);
                    } else {
                        String appName = "";
                        Engine.getInstance().openURL(context, setLanguageValue("kLabelPatientInformedConsent"), appName);
                    }

                }
            });

            txtNoticeOfPrivacyPractices.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifyMsgDialog.dismiss();
                    String url;
                    if (restorePreferences(context, "Clinic_noticeOfPrivacyPractices") != null && !restorePreferences(context, "Clinic_noticeOfPrivacyPractices").equals("")) {
                        url = restorePreferences(context, "Clinic_noticeOfPrivacyPractices");
                        Engine.getInstance().openURL(context, setLanguageValue("kNoticeOfPrivacyPractices"), url);
                    } else {
                        String appName = "";
                        Engine.getInstance().openURL(context, setLanguageValue("kNoticeOfPrivacyPractices"), appName);
                    }

                }
            });

            txtSelfPaymentForConsult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifyMsgDialog.dismiss();
                    String url;
                    if (restorePreferences(context, "Clinic_selfPayConsent") != null && !restorePreferences(context, "Clinic_selfPayConsent").equals("")) {
                        url = restorePreferences(context, "Clinic_selfPayConsent");
                        Engine.getInstance().openURL(context, setLanguageValue("kSelfPaymentConsult"), url);
                    } else {
                        String appName = "";
                        Engine.getInstance().openURL(context, setLanguageValue("kSelfPaymentConsult"), appName);
                    }

                }
            });

            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifyMsgDialog.dismiss();
                }
            });

            notifyMsgDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any current loading dialog with a new non-cancelable one showing msg, unless the
     * activity is finishing. After 45 seconds, if this same dialog is still current and showing,
     * its text becomes a taking-too-long message and it turns cancelable, with cancel finishing
     * the activity. Example: showLoading at 0 s and dismissLoading at 10 s means the 45 s check
     * finds it not showing and does nothing. A second showLoading at 20 s makes the first check
     * fail the identity test.
     */
    public void showLoading(Activity context, String msg) {
        // Dismissing first keeps a single loading dialog on screen before the progressDialog field
        // is pointed at the new one.
        dismissLoading();

        boolean iAmContinue = false;
        if (!(context.isFinishing())) {
            iAmContinue = true;
        }

        if (iAmContinue) {
            try {
                progressDialog = new CustomProgressDialog(context);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setContentView(R.layout.progress_dialog);
                progressDialog.setCancelable(false);
                TextView tv = ((TextView) progressDialog.findViewById(R.id.message));
                tv.setText(msg);
                progressDialog.show();
                final CustomProgressDialog shownDialog = progressDialog;

                // After 45 seconds the dialog becomes cancellable and cancelling closes the screen
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The runnable is not cancelled when the dialog is dismissed, so it only
                        // acts if this dialog is still the current one and is showing.
                        if (shownDialog != progressDialog || !shownDialog.isShowing()) {
                            return;
                        }
                        tv.setText(setLanguageValue("kMsgRequestIsTakingTooLong"));
                        shownDialog.setCancelable(true);
                        shownDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                context.finish();
                            }
                        });
                    }
                }, 45000L);

            } catch (Exception e) {
                Log.d("[BASE VIEW]", "Unable to show loading");
                e.printStackTrace();
            }
        }
    }

    /**
     * Lists government id images from one semicolon-separated string in a cancelable dialog, and
     * tapping one opens ImageViewActivity with that path. An empty string gives an empty list.
     * split keeps empty middle parts and drops trailing ones, so "a;;b;" gives [a, empty, b]. The
     * click reads the list at the id argument, not at pos.
     */
    public void showGovernmentIdAlert(Context context, String govId) {

        try {
            Dialog dialogGI = new Dialog(context, R.style.borderless_dialog);
            dialogGI.setCancelable(true);
            dialogGI.setContentView(R.layout.government_ids_alert);

            RecyclerView rvGovIds = (RecyclerView) dialogGI.findViewById(R.id.rvGovIds);

            List<String> govList = new ArrayList<>();

            if (!govId.isEmpty()) {
                String[] array = govId.split(";");
                if (array != null && array.length != 0) {
                    govList.addAll(Arrays.asList(array));
                }
            }

            GovIdsAdapter adapter = new GovIdsAdapter(context, govList, new RecyclerClick() {
                @Override
                public void onClicked(int pos, int id, Object data) {
                    Intent imagePreview = new Intent(context, ImageViewActivity.class);
                    imagePreview.putExtra("imagePath", govList.get(id));
                    context.startActivity(imagePreview);
                }
            });

            rvGovIds.setLayoutManager(new LinearLayoutManager(context));
            rvGovIds.setAdapter(adapter);

            dialogGI.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the file into a multipart form-data part.
     */
    public MultipartBody.Part prepareFilePart(String partName, File file) {
        // The body carries the file contents with the fixed multipart media type, and the part's
        // filename is the file's own name. Example: partName "file" and a file id.png give a part
        // named file with filename id.png.
        RequestBody requestFile = RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), file);
        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
        return fileToUpload;
    }

    /**
     * Hides the current loading dialog if it is showing. The reference is kept, so calling this
     * twice is harmless and a pending 45-second check then sees the dialog as not showing.
     */
    public void dismissLoading() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Returns the Joda name key of the device's default zone at the current moment, usually a
     * short standard or daylight code. The same zone can therefore give two different keys at
     * different times of year.
     */
    public String getTimeZone() {
        DateTimeZone timeZone = DateTimeZone.getDefault();
        String timezoneName = timeZone.getNameKey(DateTimeUtils.currentTimeMillis());

        return timezoneName;
    }

    /**
     * Writes one string into the private "user" preferences file shared by every store and restore
     * method here. commit writes synchronously before returning, so a restore right after sees the
     * value.
     */
    public void storePreferences(Activity context, String key, String value) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Boolean form of the store method, using the same "user" file. A key written here must be
     * read back with restorePreferencesBoolean.
     */
    public void storePreferences(Activity context, String key, Boolean value) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Reads a string from the "user" file and gives an empty string for a missing key. If the key
     * holds another type, getString throws ClassCastException and this returns null, so a caller
     * that calls isEmpty on the result can still throw.
     */
    public String restorePreferences(Activity context, String key) {
        try {
            SharedPreferences sharedpreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            String restoreValue = sharedpreferences.getString(key, "");
            return restoreValue;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads a boolean from the "user" file. A missing key and a key stored as a string both give
     * false.
     */
    public Boolean restorePreferencesBoolean(Activity context, String key) {
        try {
            SharedPreferences sharedpreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            return sharedpreferences.getBoolean(key, false);
        } catch (Exception e) {
            return false;

        }
    }

    /**
     * Looks up a translated text in LanguageUtils' shared language map. A missing key or a null
     * value gives an empty string, never null.
     */
    public String setLanguageValue(String key) {
        String value = "";
        if (LanguageUtils.getInstance().languageMap.containsKey(key)) {
            if (LanguageUtils.getInstance().languageMap.get(key) != null) {
                value = LanguageUtils.getInstance().languageMap.get(key);
            }
        }
        return value;
    }

    /**
     * Sets the view's text only when the key exists, so a missing key leaves the text from the
     * layout in place; a key mapped to null clears the text.
     */
    public void setLanguageForTextView(TextView view, String key) {
        if (LanguageUtils.getInstance().languageMap.containsKey(key)) {
            view.setText(LanguageUtils.getInstance().languageMap.get(key));
        }
    }

    /**
     * Applies the same missing-key rule as setLanguageForTextView, but to the hint.
     */
    public void setLanguageForEditTextHint(EditText view, String key) {
        if (LanguageUtils.getInstance().languageMap.containsKey(key)) {
            view.setHint(LanguageUtils.getInstance().languageMap.get(key));
        }
    }

    public void setLanguageForButton(Button view, String key) {
        if (LanguageUtils.getInstance().languageMap.containsKey(key)) {
            view.setText(LanguageUtils.getInstance().languageMap.get(key));
        }
    }

    /**
     * Sets the text, not the hint, of the view, under the same missing-key rule.
     */
    public void setLanguageHintForTextView(TextView view, String key) {
        if (LanguageUtils.getInstance().languageMap.containsKey(key)) {
            view.setText(LanguageUtils.getInstance().languageMap.get(key));
        }
    }

    public void setLanguageForCheckBox(CheckBox view, String key) {
        if (LanguageUtils.getInstance().languageMap.containsKey(key)) {
            view.setText(LanguageUtils.getInstance().languageMap.get(key));
        }
    }

    public void setLanguageForRadioButton(RadioButton view, String key) {
        if (LanguageUtils.getInstance().languageMap.containsKey(key)) {
            view.setText(LanguageUtils.getInstance().languageMap.get(key));
        }
    }

    /**
     * Falls back to defaultValue only when the key is absent; a key present with a null value
     * returns null.
     */
    public String getLocalizedString(String key, String defaultValue) {
        String value = defaultValue;
        if (LanguageUtils.getInstance().languageMap.containsKey(key)) {
            value = LanguageUtils.getInstance().languageMap.get(key);
        }
        return value;
    }

    /**
     * Formats a height as feet and inches, only for measurement system "0". It takes the
     * "feet.inches" text from getHeightAsFeetAndInches and puts a single quote after the feet and
     * a double quote after the inches. Example: ms "0" and height "70" give "5.10", shown as 5'
     * 10". Any other ms, or a height that fails to parse, gives an empty string, because the split
     * then has no second part.
     */
    public String getHeightAsFeetAndInchesWithMask(String ms, String height) {
        String heightDisplay = "";

        boolean isI = false;
        String heightAsFeetAndInches = "";

        if (ms.equals("0")) {
            isI = true;
        }

        if (isI) {
            try {
                heightAsFeetAndInches = getHeightAsFeetAndInches(ms, height);
                heightDisplay = ("" + heightAsFeetAndInches).split("\\.")[0] + "' " + ("" + heightAsFeetAndInches).split("\\.")[1] + "\"";
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return heightDisplay;
    }

    /**
     * Splits a height into whole feet (dividing by 12) and the rounded remaining inches, only when
     * ms is "0"; any other system returns an empty string. Example: "70" gives 5.8333335, so 5
     * feet plus 0.8333335 times 12 rounded to 10 inches, returned as "5.10". "72" gives 6.0, so
     * "6.0" with zero inches. A height that is not a number is caught and returns an empty string.
     */
    public String getHeightAsFeetAndInches(String ms, String height) {
        String heightAsFeetAndInches = "";

        boolean isI = false;
        if (ms.equals("0")) {
            isI = true;
        }

        if (isI) {
            try {
                float heightCm = Float.parseFloat(height);

                float heightFt = heightCm / 12f;

                int heightFt_ = Integer.parseInt(("" + heightFt).split("\\.")[0]);

                // Rebuilding the fraction from the text after the point takes the digits as
                // printed; for example 5.8333335 gives 0.8333335.
                float heightIn = Float.parseFloat("0." + ("" + heightFt).split("\\.")[1]);
                int heightIn_ = Math.round(Math.round(heightIn * 12));

                heightAsFeetAndInches = ("" + heightFt_).split("\\.")[0] + "." + ("" + heightIn_).split("\\.")[0];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return heightAsFeetAndInches;
    }

    /**
     * Fetches the clinic's subscription plans and copies the matching plan's discount, dependent
     * count, interval and encounter limit. The clinic id comes from preferences and falls back to
     * 100401 when none is stored. For planId -1 the two stored values are cleared instead, and
     * when no plan has the id nothing changes. An error status is ignored, and a network failure
     * only dismisses any loading dialog.
     */
    private void getSubscriptionPlans(final Activity activity, final int planId, String compCode) {

        ApiEndpointInterface apiService = ApiClient.buildService(activity);

        String ClinicId = restorePreferences(activity, "clinicID");

        if (ClinicId == null || ClinicId.isEmpty()) {
            ClinicId = "100401";
        }

        Call<SubscriptionsModel> call = apiService.getSubscriptions(ClinicId, restorePreferences(activity, "loginUserId"), compCode);
        call.enqueue(new Callback<SubscriptionsModel>() {
            @Override
            public void onResponse(Call<SubscriptionsModel> call, Response<SubscriptionsModel> response) {
                if (response.isSuccessful()) {
                    List<Subscriptions> subscriptionsList = response.body().getList();
                    if (planId != -1) {
                        for (int i = 0; i < subscriptionsList.size(); i++) {
                            if (subscriptionsList.get(i).getId() == planId) {
                                // Discount and dependent count go to preferences as strings, while
                                // interval and encounter limit stay in memory. The interval keeps
                                // its earlier value when the plan has none.
                                storePreferences(activity, "SubscriptionPercentage", subscriptionsList.get(i).getPercentDiscount());
                                storePreferences(activity, "SubscriptionDependentCount", String.valueOf(subscriptionsList.get(i).getMaxUsers()));
                                if (subscriptionsList.get(i).getInterval() != null) {
                                    subscriptionInterval = subscriptionsList.get(i).getInterval();
                                }
                                if (subscriptionsList.get(i).getMaxEncouters() != null) {
                                    subscriptionMaxEncounterSize = subscriptionsList.get(i).getMaxEncouters();
                                } else {
                                    subscriptionMaxEncounterSize = 0;
                                }
                                break;
                            }
                        }
                    } else {
                        storePreferences(activity, "SubscriptionPercentage", "");
                        storePreferences(activity, "SubscriptionDependentCount", "");
                    }
                }
            }
            @Override
            public void onFailure(Call<SubscriptionsModel> call, Throwable t) {
                dismissLoading();
            }
        });
    }

    /**
     * Copies a profile that was just sent back into the fields and then applies its extra data.
     * The extra data object is serialized to JSON with Gson and parsed by saveExtraData, which can
     * overwrite further fields. Email, user_email and loginUserId all take the profile's email.
     * user_Names and ms must be set before saveExtraData runs, because it appends degrees to the
     * name and fills ms only when empty.
     */
    public void saveProfileAfterUpdate(UserProfileNew usData, Activity context) {

        ms = usData.getMeasurementSystem();
        weight = usData.getWeight();
        height = usData.getHeight();
        providerId = usData.getProviderId();
        providerStatus = usData.getProviderStatus();

        extraData = new Gson().toJson(usData.getExtraData());
        user_email = usData.getEmail();
        email = usData.getEmail();
        loginUserId = usData.getEmail();
        user_iD = usData.getUserID();

        image_uRL = usData.getImageURL();

        user_Names = usData.getFirstName() + " " + usData.getLastName();
        user_firstName = usData.getFirstName();
        user_lastName = usData.getLastName();
        user_pregnant = String.valueOf(usData.getPregnant());
        user_zipcode = usData.getZipCode();
        phone_number = usData.getCellNumber();
        birthdate = usData.getBirthdate();

        user_emailID = usData.getProfileEmail();
        user_address = usData.getAddress();
        user_passport = usData.getPassport();
        user_ethnicity = usData.getEthnicity();
        user_gender = usData.getGender();
        user_state = usData.getState();
        user_country = usData.getCountry();
        language_id = usData.getLanguageId();
        user_city = usData.getCity();
        profileImageUrl = usData.getImageURL();
        try {
            // Any exception from saveExtraData, including one from a malformed value partway
            // through, is printed here, and the fields it had not yet reached keep their earlier
            // values.
            if (extraData != null && !extraData.isEmpty()) {
                JSONObject userJsonF = new JSONObject(extraData);
                saveExtraData(userJsonF, context);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores a profile fetched from the server as the profile field, copies its values into the
     * other fields, and applies its JSON extra data text through saveExtraData. Unlike
     * saveProfileAfterUpdate it sets the profile field, which saveExtraData needs for the initials
     * and the stored user id.
     */
    public void saveProfileDetails(UserProfileAPI up, Activity context) {

        profile = up;

        ms = profile.getMeasurementSystem();
        weight = profile.getWeight();
        height = profile.getHeight();
        providerId = profile.getProviderId();
        providerStatus = profile.getProviderStatus();

        extraData = profile.getExtraData();
        user_email = profile.getEmail();
        email = profile.getEmail();
        loginUserId = profile.getEmail();
        user_iD = profile.getUserID();

        image_uRL = profile.getImageURL();

        user_Names = profile.getFirstName() + " " + profile.getLastName();
        user_firstName = profile.getFirstName();
        user_lastName = profile.getLastName();
        user_pregnant = String.valueOf(profile.getPregnant());
        user_zipcode = profile.getZipCode();
        phone_number = profile.getCellNumber();
        birthdate = profile.getBirthdate();

        user_emailID = profile.getProfileEmail();
        user_address = profile.getAddress();
        user_passport = profile.getPassport();
        user_ethnicity = profile.getEthnicity();
        user_gender = profile.getGender();
        user_state = profile.getState();
        user_country = profile.getCountry();
        language_id = profile.getLanguageId();
        user_city = profile.getCity();
        profileImageUrl = profile.getImageURL();
        // Default clinic id, replaced by saveExtraData from the extra data. With no extra data it
        // stays and is not written to preferences.
        clinicId = "100401";
        try {
            if (profile.getExtraData() != null && !profile.getExtraData().isEmpty()) {
                JSONObject userJsonF = new JSONObject(profile.getExtraData());
                saveExtraData(userJsonF, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        clinicId.equals("100414");
    }

    /**
     * Copies known keys from the profile extra data into fields and preferences, in order.
     * getBoolean, getInt or getJSONObject on a value they cannot convert throws out of this
     * method, so keys after the bad one keep their earlier values. Some keys reset their field
     * when absent, such as isAuthenticated, partnersDiscount and securityCode, while compCode and
     * referralCode keep the old value. The profile field must be set, and a planID starts a
     * subscription request.
     */
    private void saveExtraData(JSONObject userJsonF, Activity context) throws Exception {


        // A missing clinicID falls back to 100401. Either way the id is written to preferences,
        // where getSubscriptionPlans reads it.
        if (userJsonF.has("clinicID")) {
            clinicId = userJsonF.getString("clinicID");
            storePreferences(context, "clinicID", clinicId);
        } else {
            clinicId = "100401";
            Engine.getInstance().storePreferences(context, "clinicID", "100401");
        }

        if (userJsonF.has("subscriptionMaxEncounterNo"))
            subscriptionMaxEncounter = userJsonF.getString("subscriptionMaxEncounterNo");

        if (userJsonF.has("isAuthenticated")) {
            isAuthenticSuccess = userJsonF.getBoolean("isAuthenticated");
        } else {
            isAuthenticSuccess = false;
        }

        // The value is a JSON array held as text. Only a non-empty array sets ihealthInProfile and
        // replaces the list; an empty one leaves both as they were. A bad element ends the loop,
        // keeping the devices read so far.
        if (userJsonF.has("iHealthDevices")) {
            try {
                JSONArray listDataJArray = new JSONArray(userJsonF.getString("iHealthDevices"));
                if (listDataJArray.length() > 0) {
                    ihealthInProfile = true;
                    iHealthDeviceList.clear();
                    for (int i = 0; i < listDataJArray.length(); i++) {
                        SmartDevicesModel.ListData listDataObj = new Gson().fromJson(listDataJArray.get(i).toString(), SmartDevicesModel.ListData.class);
                        iHealthDeviceList.add(listDataObj);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ihealthInProfile = false;
        }

        // Set to true when the key is present, whatever its value.
        doseSpotPatientID = userJsonF.has("dosespotPatientID");

        if (userJsonF.has("subscriptionStartMillisecond"))
            subscriptionStartMillisecond = userJsonF.getString("subscriptionStartMillisecond");

        if (userJsonF.has("extendedProfileInfo")) {
            JSONObject jsonObject1 = null;
            // getJSONObject needs a real nested object here. A string value throws, which ends
            // this method.
            jsonObject1 = userJsonF.getJSONObject("extendedProfileInfo");

            // The degrees are appended to user_Names, so "Ann Lee" with "MD" becomes "Ann Lee,
            // MD". Both callers set user_Names just before calling this, so each load appends
            // once.
            if (jsonObject1.has("degrees")) {
                Engine.getInstance().user_Degrees = jsonObject1.getString("degrees");
                user_Names += ", " + user_Degrees;
            }

            if (jsonObject1.has("fax")) {
                Engine.getInstance().userFax = jsonObject1.getString("fax");
            }

            if (jsonObject1.has("npi")) {
                Engine.getInstance().npi = jsonObject1.getString("npi");
            }
        }
        if (userJsonF.has("providerWorkFlow")) {
            Engine.getInstance().providerWorkFlow = userJsonF.getString("providerWorkFlow");
        }

        if (userJsonF.has("partnersDiscount")) {
            partnerDisValue = userJsonF.getString("partnersDiscount");
        } else {
            partnerDisValue = "";
        }

        // The date must be yyyy-MM-dd, and a ParseException ends this method here. Example:
        // 1990-06-15 sets user_age to the whole years since that date, as text.
        if (userJsonF.has("dateofbirth")) {

            Engine.getInstance().dob = userJsonF.getString("dateofbirth");

            String getDOB = Engine.getInstance().getAsString(Engine.getInstance().dob);

            if (!getDOB.isEmpty()) {
                Date newDate = new SimpleDateFormat("yyyy-MM-dd").parse(getDOB);
                Engine.getInstance().user_age = "" + Engine.getInstance().getExactAge(newDate);// As a year
            }

        }

        if (userJsonF.has("governmentID")) {
            Engine.getInstance().governmentIdImageUrl = userJsonF.getString("governmentID");
        } else {
            Engine.getInstance().governmentIdImageUrl = null;
        }

        String cardEnding = "";
        String creditCardInfo = "";
        if (userJsonF.has("creditCardInfo")) {
            cardInfo = userJsonF.getString("creditCardInfo");
            creditCardInfo = userJsonF.getString("creditCardInfo");
        } else {
            // No credit card saved in the profile
            cardInfo = "";
            creditCardInfo = "";
        }

        // CCinfo follows whether the card info is non-empty. The card ending is passed to
        // ConstantEngine only when its key is present, so otherwise the earlier ending stays.
        if (creditCardInfo != null && !creditCardInfo.equals("")) {
            Engine.getInstance().CCinfo = true;
            if (userJsonF.has("cardEnding")) {
                cardEnding = userJsonF.getString("cardEnding");
                String gettingCardEndingNumber = cardEnding;
                ConstantEngine.getInstance().setCardinfo(gettingCardEndingNumber);
            }
        } else {
            Engine.getInstance().CCinfo = false;
        }

        // Only ever set to true here; an absent key keeps the earlier value.
        if (userJsonF.has("dosespotProviderID"))
            Engine.getInstance().dosespotProviderID = true;

        if (userJsonF.has("compCode"))
            Engine.getInstance().user_compCode = userJsonF.getString("compCode");


        if (userJsonF.has("androidAdID")) {
            patientAdId = userJsonF.getString("androidAdID");

        } else {
            patientAdId = "";
        }

        if (userJsonF.has("employeeCode"))
            employeeCode = userJsonF.getString("employeeCode");
        else
            employeeCode = "";

        if (userJsonF.has("referralCode"))
            Engine.getInstance().referralCode = userJsonF.getString("referralCode");
        if (userJsonF.has("allergies")) {

            Engine.getInstance().user_allergies = userJsonF.getString("allergies");
        }

        if (userJsonF.has("VisionTest")) {
            Engine.getInstance().visionTest = userJsonF.getString("VisionTest");
        }

        if (userJsonF.has("insurance"))
            strInsurance = userJsonF.getString("insurance");

        // msP always takes the extra value, while ms takes it only when the profile itself gave
        // none.
        if (userJsonF.has("ms")) {
            msP = userJsonF.getString("ms");
            if (TextUtils.isEmpty(ms))
                ms = userJsonF.getString("ms");
        }

        // Parsed with Gson only when non-empty, so an empty or absent value keeps the earlier
        // contact.
        if (userJsonF.has("emergencyContact")) {
            if (!TextUtils.isEmpty(userJsonF.getString("emergencyContact"))) {
                profileEmergencyDetail = new Gson().fromJson(userJsonF.getString("emergencyContact"), EmergencyContacts.EmergencyContactsProfile.class);
            }
        }

        if (userJsonF.has("securityCode")) {
            securityPinCode = userJsonF.getString("securityCode");
        } else {
            securityPinCode = "";
        }

        if (userJsonF.has("corpUser"))
            try {
                Engine.getInstance().user_corpUser = userJsonF.getBoolean("corpUser");
            } catch (Exception e) {
                e.printStackTrace();
            }

        // Initials are the first letter of the first name, plus the first letter of the last name
        // only when the last name has more than one character. Example: Ann and Lee give AL, while
        // Ann and L give A.
        String userInitial = "";
        if (profile != null && !TextUtils.isEmpty(profile.getFirstName()))
            userInitial = profile.getFirstName().substring(0, 1); // Get initials

        if (profile != null && !TextUtils.isEmpty(profile.getLastName()) && (profile.getLastName()).length() > 1) {
            userInitial = userInitial + profile.getLastName().substring(0, 1); // Get initials
        }

        storePreferences(context, "user_initial", userInitial);

        if (userJsonF.has("smartNotes")) {
            Engine.getInstance().smartNotes = userJsonF.getString("smartNotes");
        } else {
            Engine.getInstance().smartNotes = null;
        }

        if (userJsonF.has("licenseNumber")) {
            Engine.getInstance().user_licenseNumber = userJsonF.getString("licenseNumber");
        }

        // These read the profile field, not the JSON this method was given, so they store the user
        // id and image from the last saveProfileDetails call.
        Engine.getInstance().storePreferences(context, "user_iD", profile.getUserID());
        Engine.getInstance().storePreferences(context, "profileImageUrl", profile.getImageURL());
        if (userJsonF.has("lastPharmacy")) {
            lastPharmacyDetails = userJsonF.getString("lastPharmacy");
        } else {
            lastPharmacyDetails = "";
        }

        // A plan id starts an asynchronous plan lookup; an empty or missing compCode is sent as
        // "*".
        if (userJsonF.has("planID")) {

            int planId = userJsonF.getInt("planID");
            subscriptionPlanId = userJsonF.getInt("planID");
            String compCode = "*";
            if (userJsonF.has("compCode")) {
                compCode = userJsonF.getString("compCode");
                if (compCode.equals("")) {
                    compCode = "*";
                }
            }
            getSubscriptionPlans(context, planId, compCode);
        }

        if (userJsonF.has("pharmacyCode")) {
            favPharmacyCode = userJsonF.getString("pharmacyCode");
        } else {
            favPharmacyCode = "";
        }
    }

    /**
     * Loads the selected dependent's profile using that dependent's token and stores it in
     * currentDependentProfile when it arrives; a failure is ignored. currentDependentData must be
     * set, and right after this returns the field still holds its old value.
     */
    public void getProfileDetails(Context context) {
        ServiceHandler serviceHandler = new ServiceHandler(context);
        serviceHandler.getProfileDetails(currentDependentData.getToken(), new DataListener() {
            @Override
            public void onSuccess(Object data) {
                currentDependentProfile = (UserProfileAPI) data;
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * Uploads the first blood pressure reading in the given data as a vital of type 1 for the
     * current user. It is dated with the device's current time in milliseconds, not the reading's
     * own time. Missing diastolic, systolic or heart rate values are sent as empty strings,
     * arrhythmia as "1" or "0", and the degree of arrhythmia always as empty, with a fixed device
     * model label. The data list must hold at least one reading, and the upload result is only
     * logged.
     */
    public void saveBpIHealthData(Context context, IHealthData iHealthDataSaved) {

        ServiceHandler serviceHandler = new ServiceHandler(context);

        VitalListModel.VitalsList vitals = new VitalListModel.VitalsList();

        vitals.setUserID(Engine.getInstance().user_iD);
        vitals.setVitalTypeID(1);
        String diastolic = "";
        String systolic = "";
        String pulse = "";
        String arrhythmyaReadings = "";
        String degreeOfArrhythmyaReadings = "";
        if (iHealthDataSaved.getData().get(0).getDia() != null)
            diastolic = String.valueOf(iHealthDataSaved.getData().get(0).getDia());
        if (iHealthDataSaved.getData().get(0).getSys() != null)
            systolic = String.valueOf(iHealthDataSaved.getData().get(0).getSys());
        if (iHealthDataSaved.getData().get(0).getHeartRate() != null)
            pulse = String.valueOf(iHealthDataSaved.getData().get(0).getHeartRate());
        if (iHealthDataSaved.getData().get(0).getArrhythmia()) {
            arrhythmyaReadings = "1";
        } else {
            arrhythmyaReadings = "0";
        }

        long timestampLong = new Date().getTime();
        String readDate = "" + timestampLong;
        vitals.setVitalDate(readDate);
        vitals.setBloodPressureVitalData(systolic, diastolic, pulse, degreeOfArrhythmyaReadings, arrhythmyaReadings, "iHealth KN-550BT");

        serviceHandler.addVitalList(vitals, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                Log.e("", "");
            }

            @Override
            public void onFailure(String msg) {
                Log.e("", "");
            }
        });

    }

    /**
     * Returns the text, or an empty string for null, so callers can call isEmpty or contains
     * without a null check.
     */
    public String getAsString(String tobe) {
        String asString = "";

        if (tobe == null) {
            return asString;
        } else {
            return tobe;
        }
    }

    /**
     * Sends the profile and ignores both the response and any failure, so local fields are not
     * refreshed here, unlike profileUpdate, which reapplies the profile it sent.
     */
    public void updateprofile(final Activity context, UserProfileAPI userProfileAPI) {

        Call<ConversationList> call = ApiClient.buildService(context).updateuserprofile(userProfileAPI);

        call.enqueue(new Callback<ConversationList>() {
            @Override
            public void onResponse(Call<ConversationList> call, Response<ConversationList> response) {
            }

            @Override
            public void onFailure(Call<ConversationList> call, Throwable t) {
            }
        });

    }

    /**
     * Fetches clinic details for the current user_iD and, on a success status, applies them with
     * saveClinicDetails. Error statuses and failures are ignored.
     */
    public void clinicDetails(final Activity context, String clinicID) {


        // The request uses the clinicID parameter.
        Call<ClinicDetails> call = ApiClient.buildService(context).getclinic(clinicID, user_iD);

        call.enqueue(new Callback<ClinicDetails>() {
            @Override
            public void onResponse(Call<ClinicDetails> call, Response<ClinicDetails> response) {
                if (response.isSuccessful()) {

                    ClinicDetails clinicDetail = response.body();
                    saveClinicDetails(clinicDetail, context);

                }
            }

            @Override
            public void onFailure(Call<ClinicDetails> call, Throwable t) {
            }
        });
    }
    /**
     * Links the user to the given clinic with a request body from ProfileDataCreator. The user id
     * comes from the preference written by saveExtraData, the email falls back to an empty string,
     * and the outcome is ignored.
     */
    protected void addpatienttoclinic(final Activity context, String clinicId1) {

        String userId = restorePreferences(context, "user_iD");
        AddpatientToClinic patientToClinic = new ProfileDataCreator(context).createAddPatientToClinic(clinicId1, userId, getAsString(Engine.getInstance().email));

        Call<ResponseBody> call = ApiClient.buildService(context).addpatienttoclinic(patientToClinic);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }
    /**
     * Spreads the clinic configuration over fields and preferences. The config text is parsed,
     * unwrapped from a config object when one is present, and read key by key, with payment,
     * extendedSettings, advancedSettings and codes handled as nested parts. Many preference flags
     * are written as false when their key is absent, while many fields are set only when present.
     * Only JSONException is caught, so a value of the wrong type ends processing and later keys
     * keep their earlier values.
     */
    public void saveClinicDetails(ClinicDetails clinicDetails, Activity context) {
        storePreferences(context, "mainClinic", clinicDetails.isMainClinic());
        clinicOemId = clinicDetails.getOemID();
        try {
            JSONObject s = null;
            s = new JSONObject(clinicDetails.getClinicConfig());
            JSONObject jsonObject = null;
            try {
                jsonObject = s.getJSONObject("config");
            } catch (Exception e) {
                // Config without a "config" wrapper is used as is
                e.printStackTrace();
                jsonObject = s;
            }

            if (jsonObject.has("name") && !jsonObject.getString("name").isEmpty()) {
                userClinicName = jsonObject.getString("name");
                storePreferences(context, "Clinic_Name", jsonObject.getString("name"));
            } else {
                userClinicName = context.getResources().getString(R.string.oem_name);
            }

            if (jsonObject.has("initialAssessment")) {
                Engine.getInstance().initialAssessment = jsonObject.getString("initialAssessment");
            }

            JSONObject payObj = new JSONObject();

            if (jsonObject.has("payment")) {
                // getString turns a nested object into its JSON text, so payment parses whether it
                // arrives as an object or as a string holding JSON; the same holds for
                // extendedSettings, insurance, doordash and the other values parsed this way.
                payObj = new JSONObject(jsonObject.getString("payment"));
            }

            if (jsonObject.has("patientConsent")) {
                getInstance().storePreferences(context, "Clinic_patientConsent", jsonObject.getString("patientConsent"));
            }

            if (jsonObject.has("noticeOfPrivacyPractices")) {
                getInstance().storePreferences(context, "Clinic_noticeOfPrivacyPractices", jsonObject.getString("noticeOfPrivacyPractices"));
            }

            if (jsonObject.has("selfPayConsent")) {
                getInstance().storePreferences(context, "Clinic_selfPayConsent", jsonObject.getString("selfPayConsent"));
            }

            if (jsonObject.has("deliveryservices")) {
                deliveryServices = jsonObject.getString("deliveryservices");
            } else {
                deliveryServices = null;
            }

            if (jsonObject.has("maxPatientAge")) {
                getInstance().storePreferences(context, "Clinic_maxPatientAge", jsonObject.getString("maxPatientAge"));
            }

            if (jsonObject.has("randomProviderList")) {
                randomProviderList = Boolean.parseBoolean(jsonObject.getString("randomProviderList"));
            }

            // These payment keys come from payObj, which stays an empty object when payment is
            // absent, so every has check on it then fails and nothing is stored.
            if (payObj.has("asyncCharge")) {
                getInstance().storePreferences(context, "asyncCharge", payObj.getString("asyncCharge"));
            }
            if (payObj.has("asyncChargeEnabled")) {
                getInstance().storePreferences(context, "asyncChargeEnabled", payObj.getBoolean("asyncChargeEnabled"));
            }

            if (payObj.has("callBackFee")) {
                getInstance().storePreferences(context, "callBackFee", payObj.getString("callBackFee"));
            }
            if (payObj.has("callBackEnabled")) {
                getInstance().storePreferences(context, "callBackEnabled", payObj.getBoolean("callBackEnabled"));
            }
            if (payObj.has("videoCharge")) {
                getInstance().storePreferences(context, "videoCharge", payObj.getString("videoCharge"));
            }
            if (payObj.has("isSubscription")) {
                getInstance().storePreferences(context, "isSubscription", payObj.getBoolean("isSubscription"));
            }

            if (jsonObject.has("featureProtocolIds")) {
                getInstance().storePreferences(context, "isFeatureProtocolIds", jsonObject.getString("featureProtocolIds"));
            }

            if (jsonObject.has("ePrescriptionType")) {
                Engine.getInstance().ePrescriptionType = jsonObject.getInt("ePrescriptionType");
            }

            if (jsonObject.has("EmployerFreeService")) {
                Engine.getInstance().employerFreeService = jsonObject.getBoolean("EmployerFreeService");
            }

            // First source of the time pattern; timeDateFormatMobile below may replace it.
            if (jsonObject.has("clinicTimeFormat") && !TextUtils.isEmpty(jsonObject.getString("clinicTimeFormat"))) {
                clinicTimeFormat = jsonObject.getString("clinicTimeFormat");
            }

            if (jsonObject.has("extendedSettings")) {
                JSONArray propList = null;
                // Reset before parsing so that a config lacking these entries turns them off.
                enableEmergencyContact = "false";
                displayProviderPrivateNoteInSoap = false;
                try {
                    JSONObject proObj = new JSONObject(jsonObject.getString("extendedSettings"));

                    if (proObj.has("emergencyContact")) {
                        enableEmergencyContact = proObj.getString("emergencyContact");
                    }

                    if (proObj.has("DISPLAY_PROVIDER_NOTES_IN_SOAPNOTE")) {
                        displayProviderPrivateNoteInSoap = proObj.getBoolean("DISPLAY_PROVIDER_NOTES_IN_SOAPNOTE");
                    }

                    if (proObj.has("PROFILE_DEFAULT_NOTIFICATIOM_SETTINGS")) {
                        defaultNotification = proObj.getString("PROFILE_DEFAULT_NOTIFICATIOM_SETTINGS");
                    }

                    if (proObj.has("prescriptionSavingsCard")) {
                        prescriptionSavingsCard = proObj.getString("prescriptionSavingsCard");
                    }

                    if (proObj.has("enableVitalsHomeAndroid")) {
                        enableVitalsHome = proObj.getBoolean("enableVitalsHomeAndroid");
                    } else {
                        enableVitalsHome = false;
                    }

                    if (proObj.has("visitSummaryOptions")) {
                        visitSummaryVisibleList = proObj.getString("visitSummaryOptions");
                    }

                    if (proObj.has("patientBaseUrl")) {
                        patientBaseUrl = proObj.getString("patientBaseUrl");
                    }

                    if (proObj.has("showMenuPHR")) {
                        showMenuPHR = proObj.getBoolean("showMenuPHR");
                    }

                    if (proObj.has("showHomePHR")) {
                        showHomePHR = proObj.getBoolean("showHomePHR");
                    }

                    if (proObj.has("showGroupMeeting")) {
                        showGroupMeeting = proObj.getBoolean("showGroupMeeting");
                    }

                    if (proObj.has("copyright")) {
                        copyRight = proObj.getBoolean("copyright");
                    }

                    try {
                        if (proObj.has("testType")) {
                            JSONArray typeArray = new JSONArray(proObj.getString("testType"));  // get test type from clinic config  extended Settings
                            if (typeArray.length() > 0) {
                                testType = new Gson().fromJson(typeArray.toString(),
                                        new TypeToken<List<LaboratoryResultResponse.LaboratoryResultById>>() {
                                        }.getType());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (proObj.has("testResult")) {
                            JSONArray resultArray = new JSONArray(proObj.getString("testResult")); // get test result from clinic config extended settings
                            if (resultArray.length() > 0) {
                                testResult = new Gson().fromJson(resultArray.toString(),
                                        new TypeToken<List<LaboratoryResultResponse.LaboratoryResultById>>() {
                                        }.getType());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (proObj.has("insurance")) {
                        JSONObject insuranceObj = new JSONObject(proObj.getString("insurance"));
                        if (insuranceObj.has("enabled")) {
                            isInsurance = insuranceObj.getString("enabled");
                        }
                        if (insuranceObj.has("askForCardImage")) {
                            askForCardImage = insuranceObj.getString("askForCardImage");
                        }
                    }

                    // labTest turns false whenever the key exists and true only for a non-empty
                    // array; otherwise the list keeps its earlier content.
                    if (proObj.has("labtest")) {
                        labTest = false; // lab test from clinic config extended settings
                        try {
                            JSONArray labTestArray = new JSONArray(proObj.getString("labtest"));  // from clinic config
                            if (labTestArray.length() > 0) {
                                labTest = true;
                                labTestList = new Gson().fromJson(labTestArray.toString(),
                                        new TypeToken<List<LabTestModel>>() {
                                        }.getType());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        if (proObj.has("homeGrid")) {
                            JSONArray homeGridArray = new JSONArray(proObj.getString("homeGrid"));
                            if (homeGridArray.length() > 0) {
                                homeGrid = new Gson().fromJson(homeGridArray.toString(),
                                        new TypeToken<List<String>>() {
                                        }.getType());
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {

                        if (proObj.has("multiClinicOrder")) {
                            JSONArray multiClinicOrderArray = new JSONArray(proObj.getString("multiClinicOrder"));
                            if (multiClinicOrderArray.length() > 0) {

                                multiClinicOrder = new Gson().fromJson(multiClinicOrderArray.toString(),
                                        new TypeToken<List<String>>() {
                                        }.getType());
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (proObj.has("WelcomeScreenPrompts")) {
                        try {
                            welcomeScreenTextModel = new Gson().fromJson(proObj.getString("WelcomeScreenPrompts"), WelcomeScreenTextModel.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.e("", "");
                    }

                    // The raw doordash text is kept, and the enabled flag is read from it only
                    // when the text parses as an object.
                    if (proObj.has("doordash")) {
                        doorDashForPharmacy = proObj.getString("doordash");
                        try {
                            JSONObject doorDashPharmObj = new JSONObject(proObj.getString("doordash"));
                            if (doorDashPharmObj.has("enabled")) {
                                doorDashEnabled = doorDashPharmObj.getBoolean("enabled");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (proObj.has("customPrescription")) {
                        SFTPPres = proObj.getString("customPrescription");
                    }

                    // Rebuilds the pattern from its date and time parts, so date dd/MM/yyyy and
                    // time HH:mm give "dd/MM/yyyy HH:mm". With only time the result starts with a
                    // space. With neither it is empty until the refill from clinicTimeFormat
                    // further below.
                    if (proObj.has("timeDateFormatMobile")) {
                        JSONObject timeDateFormatObj = new JSONObject(proObj.getString("timeDateFormatMobile"));
                        clinicTimeFormat = "";
                        if (timeDateFormatObj.has("date")) {
                            clinicTimeFormat = timeDateFormatObj.getString("date");
                        }
                        if (timeDateFormatObj.has("time")) {
                            clinicTimeFormat += " " + timeDateFormatObj.getString("time");
                        }
                    }
                } catch (Exception e1) {
                    // Older configs send extendedSettings as an array of objects
                    e1.printStackTrace();
                    try {
                        // Each element is an object, and within one element emergencyContact takes
                        // precedence over the provider-notes flag because of the else-if.
                        propList = new JSONArray(jsonObject.getString("extendedSettings"));
                        for (int i = 0; i < propList.length(); i++) {
                            JSONObject jobj = new JSONObject(propList.get(i).toString());
                            if (jobj.has("emergencyContact")) {
                                enableEmergencyContact = jobj.getString("emergencyContact");
                            } else if (jobj.has("DISPLAY_PROVIDER_NOTES_IN_SOAPNOTE")) {
                                displayProviderPrivateNoteInSoap = jobj.getBoolean("DISPLAY_PROVIDER_NOTES_IN_SOAPNOTE");
                            }
                            if (jobj.has("PROFILE_DEFAULT_NOTIFICATIOM_SETTINGS")) {
                                defaultNotification = jobj.getString("PROFILE_DEFAULT_NOTIFICATIOM_SETTINGS");
                            }

                            if (jobj.has("patientBaseUrl")) {
                                patientBaseUrl = jobj.getString("patientBaseUrl");
                            }
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }

            // Reset first so a config without partnersDiscountEnabled turns partner discounts off.
            discountPointEnabled = false;
            if (jsonObject.has("partnersDiscountEnabled")) {
                discountPointEnabled = jsonObject.getBoolean("partnersDiscountEnabled");
            }

            if (jsonObject.has("hasDependent")) {
                getInstance().hasDependent = jsonObject.getBoolean("hasDependent");
            }

            if (jsonObject.has("deliveryService")) {
                getInstance().deliveryServicesEnabled = jsonObject.getBoolean("deliveryService");
            }

            if (jsonObject.has("onDemandProvider")) {
                // Parsed from text with Boolean.parseBoolean, so only "true" in any letter case
                // turns it on and any other value turns it off.
                getInstance().onDemandProvider = Boolean.parseBoolean(jsonObject.getString("onDemandProvider"));
            }

            if (jsonObject.has("checkPatientLocation")) {
                getInstance().checkPatientLocation = jsonObject.getBoolean("checkPatientLocation");
            }

            if (jsonObject.has("ignoreProviderState")) {
                getInstance().storePreferences(context, "Clinic_ignoreProviderState", jsonObject.getString("ignoreProviderState"));
            }

            if (jsonObject.has("nationalityEnabled")) {
                getInstance().storePreferences(context, "Clinic_nationalityEnabled", jsonObject.getBoolean("nationalityEnabled"));
            }

            if (jsonObject.has("passportEnabled")) {
                getInstance().storePreferences(context, "Clinic_passportEnabled", jsonObject.getBoolean("passportEnabled"));
            }
            if (jsonObject.has("tagLine")) {
                getInstance().storePreferences(context, "tagLine", jsonObject.getString("tagLine"));
            }
            if (jsonObject.has("enablePatientLocation")) {
                getInstance().storePreferences(context, "Clinic_enablePatientLocation", jsonObject.getBoolean("enablePatientLocation"));
            } else {
                getInstance().storePreferences(context, "Clinic_enablePatientLocation", false);
            }

            if (jsonObject.has("enableVideo")) {
                getInstance().storePreferences(context, "Clinic_enableVideo", jsonObject.getBoolean("enableVideo"));
            } else {
                getInstance().storePreferences(context, "Clinic_enableVideo", false);
            }

            if (jsonObject.has("enableBooking")) {
                getInstance().storePreferences(context, "Clinic_enableBooking", jsonObject.getBoolean("enableBooking"));
            } else {
                getInstance().storePreferences(context, "Clinic_enableBooking", false);
            }

            if (jsonObject.has("enableEprescription")) {
                getInstance().storePreferences(context, "Clinic_enableEprescription", jsonObject.getBoolean("enableEprescription"));
            } else {
                getInstance().storePreferences(context, "Clinic_enableEprescription", false);
            }

            if (jsonObject.has("enableEvisit")) {
                getInstance().storePreferences(context, "Clinic_enableEvisit", jsonObject.getBoolean("enableEvisit"));
            } else {
                getInstance().storePreferences(context, "Clinic_enableEvisit", false);
            }

            if (jsonObject.has("enableCallBack")) {
                getInstance().storePreferences(context, "Clinic_enableCallBack", jsonObject.getBoolean("enableCallBack"));
            } else {
                getInstance().storePreferences(context, "Clinic_enableCallBack", false);
            }

            if (jsonObject.has("clinicVisit")) {
                getInstance().storePreferences(context, "Clinic_clinicVisit", jsonObject.getBoolean("clinicVisit"));
            } else {
                getInstance().storePreferences(context, "Clinic_clinicVisit", false);
            }

            // Reads back the flags just written above. Call-back wins over e-visit, and with
            // neither enabled the mode keeps its earlier value.
            if (restorePreferencesBoolean(context, "Clinic_enableCallBack")) {
                callBackMode = true;
            } else {
                if (restorePreferencesBoolean(context, "Clinic_enableEvisit")) {
                    callBackMode = false;
                }
            }

            if (jsonObject.has("publicClinic")) {
                getInstance().storePreferences(context, "Clinic_publicClinic", jsonObject.getBoolean("publicClinic"));
            } else {
                getInstance().storePreferences(context, "Clinic_publicClinic", false);
            }

            if (jsonObject.has("requireCreditCard")) {
                getInstance().storePreferences(context, "Clinic_requireCreditCard", jsonObject.getBoolean("requireCreditCard"));
            }

            if (jsonObject.has("useProfileData")) {
                useProfileData = jsonObject.getBoolean("useProfileData");
            }

            if (jsonObject.has("hasAPR")) {
                getInstance().storePreferences(context, "Clinic_hasAPR", jsonObject.getBoolean("hasAPR"));
            }

            if (jsonObject.has("canCP")) {
                getInstance().storePreferences(context, "Clinic_canCP", jsonObject.getBoolean("canCP"));
            }

            if (jsonObject.has("showProviderLicense")) {
                getInstance().storePreferences(context, "Clinic_showProviderLicense", jsonObject.getBoolean("showProviderLicense"));
            }

            if (jsonObject.has("showVisitFee")) {
                getInstance().storePreferences(context, "Clinic_showVisitFee", jsonObject.getBoolean("showVisitFee"));
            } else {
                getInstance().storePreferences(context, "Clinic_showVisitFee", false);
            }

            if (jsonObject.has("clinicTimeFormat") && !TextUtils.isEmpty(jsonObject.getString("clinicTimeFormat"))) {
                if (TextUtils.isEmpty(clinicTimeFormat)) {
                    clinicTimeFormat = jsonObject.getString("clinicTimeFormat");
                }
            }

            if (jsonObject.has("technicalSupport")) {
                if (jsonObject.getString("technicalSupport") != null) {
                    clinicAssistant = jsonObject.getString("technicalSupport");
                }
            }
            if (jsonObject.has("providerReferralType")) {
                if (jsonObject.getString("providerReferralType") != null) {
                    providerReferralType = jsonObject.getString("providerReferralType");
                }
            }

            if (jsonObject.has("referralParameters")) {
                if (jsonObject.getString("referralParameters") != null) {
                    referralParameters = jsonObject.getString("referralParameters");
                }
            }
            if (jsonObject.has("specialistReferralUrl")) {
                if (jsonObject.getString("specialistReferralUrl") != null) {
                    specialistReferralUrl = jsonObject.getString("specialistReferralUrl");
                }
            }

            if (jsonObject.has("canDeleteChat")) {
                if (jsonObject.getString("canDeleteChat") != null) {
                    deleteChat = jsonObject.getBoolean("canDeleteChat");
                }
            }

            if (jsonObject.has("zipCode")) {
                getInstance().storePreferences(context, "Clinic_enablezipCode", jsonObject.getBoolean("zipCode"));
                if (jsonObject.has("zipCodes")) {
                    getInstance().storePreferences(context, "Clinic_zipCodes", jsonObject.getString("zipCodes"));
                }
                if (jsonObject.has("zipCodeMessage")) {
                    getInstance().storePreferences(context, "Clinic_zipCodeMessage", jsonObject.getString("zipCodeMessage"));
                }
            } else {
                getInstance().storePreferences(context, "Clinic_enablezipCode", false);
            }

            if (jsonObject.has("enableMessaging")) {
                getInstance().storePreferences(context, "Clinic_enableMessaging", jsonObject.getBoolean("enableMessaging"));
            } else {
                getInstance().storePreferences(context, "Clinic_enableMessaging", false);
            }

            if (jsonObject.has("EmployerFreeService")) {
                getInstance().storePreferences(context, "Clinic_EmployerFreeService", jsonObject.getBoolean("EmployerFreeService"));
            }


            if (jsonObject.has("terms")) {
                getInstance().storePreferences(context, "Clinic_terms", jsonObject.getString("terms"));
            }

            if (jsonObject.has("faq")) {
                getInstance().storePreferences(context, "Clinic_faq", jsonObject.getString("faq"));
            }

            if (jsonObject.has("privacy")) {
                getInstance().storePreferences(context, "Clinic_privacy", jsonObject.getString("privacy"));
            }

            if (jsonObject.has("helpDeskPhone")) {
                getInstance().storePreferences(context, "Clinic_helpDeskPhone", jsonObject.getString("helpDeskPhone"));
            }

            if (jsonObject.has("minAge")) {
                getInstance().storePreferences(context, "Clinic_minAge", jsonObject.getString("minAge"));
            }

            if (jsonObject.has("email")) {
                getInstance().storePreferences(context, "Clinic_email", jsonObject.getString("email"));
            }

            if (jsonObject.has("supportEmail")) {
                getInstance().storePreferences(context, "Clinic_supportEmail", jsonObject.getString("supportEmail"));
            }

            if (jsonObject.has("supportPhoneNumber")) {
                getInstance().storePreferences(context, "Clinic_supportPhoneNumber", jsonObject.getString("supportPhoneNumber"));
            }

            if (jsonObject.has("phoneNumberPrefix")) {
                getInstance().storePreferences(context, "Clinic_phoneNumberPrefix", jsonObject.getString("phoneNumberPrefix"));
            }

            if (jsonObject.has("supportPhoneDesc")) {
                getInstance().storePreferences(context, "Clinic_supportPhoneDesc", jsonObject.getString("supportPhoneDesc"));
            }

            if (jsonObject.has("appointmentEmail")) {
                getInstance().storePreferences(context, "Clinic_appointmentEmail", jsonObject.getString("appointmentEmail"));
            }

            if (jsonObject.has("twitter")) {
                getInstance().storePreferences(context, "Clinic_twitter", jsonObject.getString("twitter"));
            }

            if (jsonObject.has("userSelectablePractice")) {
                getInstance().storePreferences(context, "Clinic_userSelectablePractice", jsonObject.getBoolean("userSelectablePractice"));
            }

            if (jsonObject.has("facebook")) {
                getInstance().storePreferences(context, "Clinic_facebook", jsonObject.getString("facebook"));
            }

            if (jsonObject.has("website")) {
                getInstance().storePreferences(context, "Clinic_website", jsonObject.getString("website"));
            }

            if (jsonObject.has("address")) {
                getInstance().storePreferences(context, "Clinic_address", jsonObject.getString("address"));
            }

            if (jsonObject.has("city")) {
                getInstance().storePreferences(context, "Clinic_city", jsonObject.getString("city"));
            }
            if (jsonObject.has("state")) {
                getInstance().storePreferences(context, "Clinic_state", jsonObject.getString("state"));
            }

            if (jsonObject.has("profileIcon")) {
                getInstance().storePreferences(context, "Clinic_profileIcon", jsonObject.getString("profileIcon"));
            }

            if (jsonObject.has("zip")) {
                getInstance().storePreferences(context, "Clinic_zip", jsonObject.getString("zip"));
            }

            if (jsonObject.has("phone")) {
                getInstance().storePreferences(context, "Clinic_phone", jsonObject.getString("phone"));
            }

            if (jsonObject.has("consent")) {
                getInstance().storePreferences(context, "Clinic_consent", jsonObject.getString("consent"));
            }

            if (jsonObject.has("disclaimerUrl")) {
                getInstance().storePreferences(context, "Clinic_disclaimerUrl", jsonObject.getString("disclaimerUrl"));
            }
            // payObj- Payments

            if (payObj.has("cancellationFee")) {
                getInstance().storePreferences(context, "Clinic_cancellationFee", payObj.getString("cancellationFee"));
            }

            if (payObj.has("cancellationEnabled")) {
                getInstance().storePreferences(context, "Clinic_cancellationEnabled", payObj.getBoolean("cancellationEnabled"));
            }

            if (payObj.has("intervalToFirstAppointmentSlot")) {
                getInstance().storePreferences(context, "Clinic_intervalToFirstAppointmentSlot", payObj.getString("intervalToFirstAppointmentSlot"));
            }

            if (payObj.has("cancellationPeriod")) {
                getInstance().storePreferences(context, "Clinic_cancellationPeriod", payObj.getString("cancellationPeriod"));
            }

            if (payObj.has("currencyMultiplier")) {
                getInstance().storePreferences(context, "Clinic_currencyMultiplier", payObj.getString("currencyMultiplier"));
            }

            if (payObj.has("currency")) {
                getInstance().storePreferences(context, "Clinic_currency", payObj.getString("currency"));
            }
            if (jsonObject.has("payType")) {
                getInstance().storePreferences(context, "payType", jsonObject.getString("payType"));
                payType = jsonObject.getString("payType");
            }

            if (jsonObject.has("promoCodeOnly")) {
                promoCodeOnly = jsonObject.getBoolean("promoCodeOnly");
            }

            if (jsonObject.has("payPalConfig")) {
                JSONObject payPalObj = new JSONObject(jsonObject.getString("payPalConfig"));
                if (payPalObj.has("clientID")) {
                    payPalClientID = payPalObj.getString("clientID");
                }
            }

            // Feeds timeHandlingStart, where "5" becomes 300000 ms. Empty or "0" marks the timeout
            // as off, but the text is still kept.
            if (jsonObject.has("inactivityTimeOut")) {
                activityTimeOutmin = jsonObject.getString("inactivityTimeOut");
                isActivityTimeOut = !TextUtils.isEmpty(activityTimeOutmin) && !activityTimeOutmin.equals("0");

            } else {
                isActivityTimeOut = false;
            }

            if (jsonObject.has("hasPharmacyCode")) {
                hasPharmacyCode = jsonObject.getBoolean("hasPharmacyCode");
            }

            if (jsonObject.has("dependentsOnly")) {
                dependentsOnly = jsonObject.getBoolean("dependentsOnly");
            }

            if (jsonObject.has("fullName")) {
                fullNameEnabled = jsonObject.getBoolean("fullName");
            }
            if (jsonObject.has("2FactorAuthLogin")) {
                twoFactorAuthLogin = jsonObject.getBoolean("2FactorAuthLogin");
            }

            if (jsonObject.has("2FactorAuth")) {
                twoFactorAuthReg = jsonObject.getBoolean("2FactorAuth");
            }

            if (jsonObject.has("advancedSettings")) {
                // advancedSettings is a list of key and value objects whose value is JSON text
                // with an enabled flag. Only three keys are read, and each flag is reset to false
                // first. Example: key callBridge with value {"enabled":true} turns callBridge on.
                // A bad element ends the loop and keeps the flags set so far.
                JSONArray advArray = jsonObject.getJSONArray("advancedSettings");

                JSONObject jsonObject1 = null;
                callBridge = false;
                enablePatientReports = false;
                faxePrescribe = false;

                try {
                    for (int i = 0; i < advArray.length(); i++) {
                        if (advArray.getJSONObject(i).getString("key").equals("callBridge")) {
                            jsonObject1 = new JSONObject(advArray.getJSONObject(i).getString("value"));
                            if (jsonObject1.has("enabled")) {
                                callBridge = jsonObject1.getBoolean("enabled");
                            }
                        } else if (advArray.getJSONObject(i).getString("key").equals("enablePatientReports")) {
                            jsonObject1 = new JSONObject(advArray.getJSONObject(i).getString("value"));
                            if (jsonObject1.has("enabled")) {
                                enablePatientReports = jsonObject1.getBoolean("enabled");
                            }
                        } else if (advArray.getJSONObject(i).getString("key").equals("faxEprescription")) {
                            jsonObject1 = new JSONObject(advArray.getJSONObject(i).getString("value"));
                            if (jsonObject1.has("enabled")) {
                                faxePrescribe = jsonObject1.getBoolean("enabled");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("callBridge", String.valueOf(callBridge));
            }

            if (jsonObject.has("onlinePharmacy")) {
                onlinePharmacy = jsonObject.getBoolean("onlinePharmacy");
            }

            if (jsonObject.has("onlinePharmacyID")) {
                onlinePharmacyID = jsonObject.getString("onlinePharmacyID");
            }

            if (jsonObject.has("onlinePharmacyInformation")) {
                onlinePharmacyInformation = jsonObject.getString("onlinePharmacyInformation");
            }
            if (jsonObject.has("storeCreditCard")) {
                storeCreditCard = jsonObject.getBoolean("storeCreditCard");
            }

            if (jsonObject.has("triage")) {
                // Stored as JSON text; getJSONObject and getJSONArray need real nested values
                // here, unlike the getString reads elsewhere.
                getInstance().storePreferences(context, "Clinic_triage", jsonObject.getJSONObject("triage").toString());
            }


            if (jsonObject.has("notes")) {
                getInstance().storePreferences(context, "Clinic_notes", jsonObject.getJSONArray("notes").toString());
            }
            if (jsonObject.has("govermentId")) {
                String govermentId = jsonObject.getString("govermentId");
                if (govermentId != null) {
                    JSONObject govermentIdObj = new JSONObject(govermentId);
                    if (govermentIdObj.has("enabled")) {
                        getInstance().storePreferences(context, "isGovernmentIdEnabled", govermentIdObj.getBoolean("enabled"));
                    }
                    if (govermentIdObj.has("prompt")) {
                        getInstance().storePreferences(context, "governmentIdPrompt", govermentIdObj.getString("prompt"));
                    }
                }

            }
            if (jsonObject.has("nationality")) {
                clinicNationality = jsonObject.getString("nationality");
            }

            if (jsonObject.has("templates")) {
                getInstance().storePreferences(context, "Clinic_Templates", jsonObject.getJSONArray("templates").toString());
            }

            // supports and centers are read from the outer object, not from the config wrapper.
            if (s.has("supports")) {
                getInstance().storePreferences(context, "Clinic_supports", s.getJSONArray("supports").toString());
            }

            if (s.has("centers")) {
                getInstance().storePreferences(context, "Clinic_centers", s.getJSONArray("centers").toString());

            }

            if (jsonObject.has("patientMinAge")) {
                getInstance().storePreferences(context, "Clinic_patientminAge", jsonObject.getString("patientMinAge").toString());
            }

            // maxPatientAge is also stored earlier under Clinic_maxPatientAge, so both keys hold
            // the same text.
            if (jsonObject.has("maxPatientAge")) {
                getInstance().storePreferences(context, "Clinic_patientMaxAge", jsonObject.getString("maxPatientAge"));
            }

            if (jsonObject.has("register")) {
                getInstance().storePreferences(context, "Clinic_RegisterMinAge", jsonObject.getString("register").toString());
            }

            if (jsonObject.has("stripePublicKey")) {
                getInstance().Clinic_stripePublicKey = jsonObject.getString("stripePublicKey").toString();
            }

            if (jsonObject.has("tokBoxKey")) {
                getInstance().Clinic_tokBoxKey = jsonObject.getString("tokBoxKey").toString();
            }

            if (jsonObject.has("iShop")) {
                getInstance().shopString = jsonObject.getString("iShop").toString();
            }

            if (jsonObject.has("acceptPatientsFromStates")) {
                getInstance().storePreferences(context, "acceptPatientsFromStates", jsonObject.getString("acceptPatientsFromStates").toString());
            }

            if (jsonObject.has("requireDependentConsent")) {
                getInstance().storePreferences(context, "requireDependentConsent", (jsonObject.getBoolean("requireDependentConsent")));
            }

            if (jsonObject.has("outofStateMessage")) {
                getInstance().storePreferences(context, "outofStateMessage", jsonObject.getString("outofStateMessage").toString());
            }

            if (jsonObject.has("codes")) {
                JSONObject codesobject = jsonObject.getJSONObject("codes");
                if (codesobject.has("Referral")) {
                    JSONObject Referral = codesobject.getJSONObject("Referral");
                    if (Referral.has("enabled")) {
                        getInstance().storePreferences(context, "codesReferralIsEnabled", (Referral.getBoolean("enabled")));
                    }

                    if (Referral.has("codes")) {
                        getInstance().storePreferences(context, "codesReferralCodes", Referral.getString("codes"));
                    }
                }

                if (codesobject.has("Company")) {
                    JSONObject Company = codesobject.getJSONObject("Company");
                    if (Company.has("enabled")) {
                        getInstance().storePreferences(context, "codesCompanyIsEnabled", (Company.getBoolean("enabled")));
                    }

                    if (Company.has("codes")) {
                        getInstance().storePreferences(context, "codesCompanyCodes", Company.getString("codes"));
                    }
                }

            }
            // about_logo takes a non-empty profileIcon first, then a non-empty logo. When neither
            // is usable, the stored logo stays unchanged.
            if (jsonObject.has("profileIcon")) {
                if (!jsonObject.getString("profileIcon").equals("")) {
                    storePreferences(context, "about_logo", jsonObject.getString("profileIcon"));
                } else {
                    if (jsonObject.has("logo")) {
                        if (!jsonObject.getString("logo").equals("")) {
                            storePreferences(context, "about_logo", jsonObject.getString("logo"));
                        }
                    }
                }
            } else if (jsonObject.has("logo")) {
                if (!jsonObject.getString("logo").equals("")) {
                    storePreferences(context, "about_logo", jsonObject.getString("logo"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "Ok" when the number passes, otherwise a localized message with a resource fallback.
     * For "United States", exactly ten digits must remain after stripping non-digits and the
     * number must also pass Utility.checkmobile; other countries are checked only by checkmobile.
     * Example: "123-456-7890" keeps ten digits and then depends on checkmobile, while "+1 123 456
     * 7890" keeps eleven and fails.
     */
    public String phoneNumberValidation(Context context, String countryName, String phoneNumber) {
        String message = "Ok";
        if (countryName.equals("United States")) {
            String numberOnly = getOnlyDigits(phoneNumber);
            if (numberOnly.length() != 10) {
                message = Engine.getInstance().getLocalizedString("kPhoneNumberMustBeTenDigit", context.getResources().getString(R.string.valid_phone_number_for_us));
            } else if (!Utility.checkmobile(phoneNumber)) {
                message = Engine.getInstance().getLocalizedString("kPhoneNumberMustBeTenDigit", context.getResources().getString(R.string.valid_phone_number_for_us));
            }
        } else {
            if (!Utility.checkmobile(phoneNumber)) {
                message = Engine.getInstance().getLocalizedString("kValidPhoneNumber", context.getResources().getString(R.string.valid_phone_number));
            }
        }

        return message;
    }

    /**
     * Formats with two decimals in the default locale, so 3.14159f gives "3.14", or "3,14" where a
     * comma is the decimal separator.
     */
    public String roundOffTo2DecPlaces(float val) {
        return String.format("%.2f", val);
    }

    /**
     * Double version with the same locale-dependent output; for example 2.5 gives "2.50".
     */
    public String roundOffTo2DecPlaces(double val) {
        return String.format("%.2f", val);
    }
}
