/*
 * Shows the outcome of a completed symptom assessment and reports that outcome to the backend.
 * onCreate reads the endpoint ID, encounter type, protocol disposition, provider NPI and slot data
 * from the launching Intent and stored preferences, and viewinitiator renders the matching text,
 * web content or clinic list. Control then runs through checkProviderStatus (only for disposition
 * 0 with encType 6) and stopendpoint, whose callback leads either through getprovider and
 * addmeeting or straight to addencounter, which builds and submits the encounter. A successful
 * encounter update starts the audit, profile or saved-card update, on-demand provider request,
 * notifications, promo and subscription counters, and for endpoints 9 and 10 leaves the screen.
 * Fields such as meetingID, providerusername, PaymentToken, PharmacyID and enpointType carry
 * values between these asynchronous steps, so what is sent depends on which callbacks have already
 * run.
 */
package com.jalmeren.jalmeren.activities.newassessment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.devmarvel.creditcardentry.library.CreditCardForm;
import com.jalmeren.jalmeren.HandlingServices.ApiClient;
import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.activities.WebViewcustom;
import com.jalmeren.jalmeren.activities.findproviders.SearchHospitalsActivity;
import com.jalmeren.jalmeren.activities.newview.HomePage;
import com.jalmeren.jalmeren.activities.newview.PharmaciesListingActivity;
import com.jalmeren.jalmeren.adapters.assessment.ClinincListAdapter;
import com.jalmeren.jalmeren.banglalink.OemMain;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.model.AddAuditRequestModel;
import com.jalmeren.jalmeren.model.AssessDocUpdateSuccess;
import com.jalmeren.jalmeren.model.AssessmentDocupdateAPI;
import com.jalmeren.jalmeren.model.AssessmentResponse;
import com.jalmeren.jalmeren.model.ClinicResponse;
import com.jalmeren.jalmeren.model.ConversationList;
import com.jalmeren.jalmeren.model.CreateCustomerModel;
import com.jalmeren.jalmeren.model.CreateMeeting;
import com.jalmeren.jalmeren.model.DeliveryTask;
import com.jalmeren.jalmeren.model.EncounterCreateApi;
import com.jalmeren.jalmeren.model.IncrementPromotionCount;
import com.jalmeren.jalmeren.model.InsuranceModel;
import com.jalmeren.jalmeren.model.MeetingCreatedResponse;
import com.jalmeren.jalmeren.model.NotifyProviderReq;
import com.jalmeren.jalmeren.model.PaymentAPI;
import com.jalmeren.jalmeren.model.Paymentresponse;
import com.jalmeren.jalmeren.model.QuestionResponseAPI;
import com.jalmeren.jalmeren.model.RequestOnDemandProvider;
import com.jalmeren.jalmeren.model.Requestforemail;
import com.jalmeren.jalmeren.model.SendNotificationToDependentModel;
import com.jalmeren.jalmeren.model.StopAssessment;
import com.jalmeren.jalmeren.model.SymptomsloginAPI;
import com.jalmeren.jalmeren.model.UserProfileAPI;
import com.jalmeren.jalmeren.model.UserProfileNew;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.opentok.TwoPartyVideoChat;
import com.jalmeren.jalmeren.retrofit.ApiEndpointInterface;
import com.jalmeren.jalmeren.retrofit.ServiceType;
import com.jalmeren.jalmeren.retrofit.StartMeeting;
import com.jalmeren.jalmeren.utils.ConstantEngine;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.utils.GPSTracker;
import com.jalmeren.jalmeren.utils.NotificationCall;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class EndPoints extends BaseNewView {

    /**
     * Read by paymentcall for the pharmacy extras; while it is null the pharmacy document update
     * there is skipped.
     */
    Intent pharmacyIntent;
    /**
     * Numeric endpoint sent as the encounter's EndPoint; the switch in viewinitiator maps
     * endPointID to it, e.g. "" gives 8 and an unlisted ID gives 3.
     */
    int enpointType;
    /**
     * Set to 0 when the Intent has no assessmentID; stopendpoint sends it as a number and
     * addencounter sends it as text.
     */
    int assesmentID;
    TextView questiontxt;
    TextView selectansw;
    TextView contentheader;
    TextView paynow;
    TextView Cancel_btn;
    Card card;
    TextView text;
    ClinincListAdapter clinincListAdapter;
    LinearLayout profile_view;
    ListView clinic_list;
    EncounterCreateApi encounterCreateApi;
    NotifyProviderReq notifyProviderReq;
    /**
     * Boxed so it can stay null when the Intent has no encType; the branches that compare it with
     * 0, 1, 3 or 6 decide meeting type, encounter type and notification wording.
     */
    Integer encType;
    private CreditCardForm form;
    Stripe stripe;
    ImageView flag_img;
    Retrofit retrofit;
    AssessmentResponse assessmentResponse;
    Activity activity;
    /**
     * Disposition from the protocolDispositions extra: 0 lets encType drive the flow, while 1 and
     * 2 select fixed meeting and encounter types further down.
     */
    Integer protocolDisposition;
    /**
     * These texts are defaults only; setLocalization replaces each one with the localized string
     * stored under the same key, using the default as the fallback.
     */
    String kTextAssessmentCompleted = "Assessment Completed";
    String kMsgProviderNoLongerAvailable = "We are sorry but the provider is no longer available. Please select another provider or try again later.";
    String kTextEmergency = "Emergency";
    String kTextEmergencyRoom = "Emergency Room";
    String kTextTapForNearesEmergencyRooms = "Tap for the Nearest Emergency Rooms";
    String kTextUrgentCare = "Urgent Care";
    String kTextAmbulance = "Ambulance";
    String kTextNurseTriage = "Nurse Triage";
    String kTextOfficeVisit = "Office Visit";
    String kTextReview = "Review";
    String kTextMessage = "Message";
    String kTextStop = "Stop";
    String kMsgVisitClinicNearYou = "PLEASE VISIT ONE OF THE CLINIC NEAR YOU";
    String kTextError = "Error";
    String kMsgUpdatingEncounter = "Updating Encounter...";
    String kMsgIVisitCreatedSuccessfully = "iVisit created successfully";
    String kMsgYourIVistScheduledSuccessfully = "Your iVisit has been scheduled successfully. Please join the meeting 5 minutes before your scheduled visit";
    String kTextProcessing = "Processing...";
    String kMsgPharmacyInformationUpdatedSuccessfully = "Pharmacy information updated successfully";
    String kMsgNotifyingTheProvider = "Notifying the Provider...";
    String kMsgProviderNotifiedOne = "We have notified the provider who will review your case & will get back to you shortly.";
    String kMsgProviderNotifiedTwo = "We have notified the provider who will review your case and will join the call shortly.";
    String kMsgProviderNotifiedThree = "We have notified the provider who will join the call on your scheduled visit time.";
    String kMsgProviderNotifiedFour = "We have notified the provider who will review your case & will call you shortly.";
    String kMsgFailedNotifySupport = "Failed to notify support.";
    String kMsgSomethingWentWrong = "Something went wrong, Try again";
    String kErrorInProcessing = "Error in processing. Try again";
    String kMsgSelectPharmacy = "Select Pharmacy";
    String kMsgVideoVisit = "Video Visit";
    String kMsgYourPaymentIsFailed = "Your payment is failed";
    String kMsgUpdatingPharmacy = "Updating Pharmacy...";
    String kMsgUpdatingEndPoints = "Updating EndPoints";
    String kMsgEncounterUpdated = "Encounter updated";
    String kMsgLoading = "Loading...";

    /**
     * Retrofit service built in onCreate; used directly for the on-demand provider, promo code and
     * profile update calls, while ServiceHandler wraps the other requests.
     */
    ApiEndpointInterface apiService;
    String BASE_URL;
    ServiceHandler serviceHandler;
    /**
     * Decides whether paymentcall charges the booking fee or a fixed amount, and whether updatedoc
     * continues into getprovider after the pharmacy update.
     */
    boolean frombooking;
    private Location location;
    private double latitude, longitude;

    /**
     * Hooks declared by BaseNewView for clinic, weight, height, date and permission input; this
     * screen leaves all five bodies empty.
     */
    @Override
    protected void clinicreaded(String released) {

    }

    @Override
    protected void handleWeightEntry(String weight) {

    }

    @Override
    protected void handleHeightEntry(String feet) {

    }

    @Override
    protected void handleDateEntry(Calendar date) {

    }

    @Override
    protected void permission(String permission) {

    }

    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
    Context context;
    /**
     * Summary text for the outcome; each endpoint case in viewinitiator, and getprovider, replace
     * this default.
     */
    String message = "Please review patient SOAP note.";
    /**
     * meetingID stays empty until addmeeting's callback fills it; addencounter sends -1 for an
     * empty value. StripeToken holds the card token created by the pay button.
     */
    String userId = "", providerID = "", imageURl = "", TokenID = "", StripeToken = "", content = "", meetingID = "";
    String stripekey = "";
    String PharmacyID = "";
    String PaymentToken = "";
    WebView webView;
    /**
     * Filled in onCreate from the launching extras; supplies fallback npi, time, fee and slot
     * values when the matching Intent extras are absent.
     */
    HashMap<String, String> activityParams = new HashMap<String, String>();
    String endPointID;
    QuestionResponseAPI questionResponseAPI;
    int countValue;
    AssessmentDocupdateAPI assessmentDocupdateAPI;

    /**
     * Rows shown in the clinic list; filled only by the cached-preferences path of callAPi, and
     * read by the list's click handler by position.
     */
    List<ClinicResponse.Location> locationList;
    private String promoCode;
    String endcontent = "";
    /**
     * slot, slotStartTime and slotFee keep these defaults unless the isSlot extra parses in
     * onCreate.
     */
    String slot = "0";
    String slotStartTime = "";
    private String clinicId;
    PaymentAPI paymentAPI;
    private String slotFee = "0.0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before viewinitiator, because viewinitiator looks up every view
        // by ID in it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_endpoint);
        activity = this;
        context = this;
        serviceHandler = new ServiceHandler(this);
        // Overwritten a few lines below by the endpointID extra, or by "" when that extra is
        // absent.
        endPointID = "8";
        // The clinic's Stripe publishable key; paymentcall treats a key containing "test" as a
        // development charge.
        if (!Engine.getInstance().getAsString(Engine.getInstance().Clinic_stripePublicKey).equals("")) {
            stripekey = Engine.getInstance().getAsString(Engine.getInstance().Clinic_stripePublicKey);
        }

        // Copies every extra except IllnessID and Assessment_name as a string; each copied value
        // must be non-null because toString is called on it.
        if (getIntent().hasExtra("PrevisitActivity")) {
            Bundle bundle = getIntent().getExtras();
            for (String key : bundle.keySet()) {
                Object value = getIntent().getExtras().get(key);
                if (!key.equals("IllnessID") && !key.equals("Assessment_name")) {
                    activityParams.put(key, value.toString());

                }
            }
        }
        if (getIntent().hasExtra("frombooking")) {
            frombooking = getIntent().getBooleanExtra("frombooking", false);

        }

        // An explicit clinicId extra wins; otherwise the clinic ID saved in preferences is used
        // for the meeting, payment and encounter.
        if (getIntent().hasExtra("clinicId")) {

            clinicId = getIntent().getStringExtra("clinicId");

        } else {
            clinicId = restorePreferences("clinicID");
        }

        if (getIntent().hasExtra("pharmacyID")) {

            PharmacyID = getIntent().getStringExtra("pharmacyID");

        }
        if (getIntent().hasExtra("promoCode")) {

            promoCode = getIntent().getStringExtra("promoCode");

        }

        // Without endpointID the value is "", which viewinitiator shows as the pharmacy selection
        // screen and addencounter treats like any ID it does not list.
        if (getIntent().hasExtra("endpointID")) {
            endPointID = getIntent().getStringExtra("endpointID");

        } else {
            endPointID = "";
        }
        // getIntExtra is used, so the extra has to be stored as an int; a value stored under
        // another type reads as the default 0.
        if (getIntent().hasExtra("assessmentID")) {
            assesmentID = getIntent().getIntExtra("assessmentID", 0);
        } else {
            assesmentID = 0;
        }

        if (getIntent().hasExtra("encType")) {
            encType = getIntent().getIntExtra("encType", 0);
        }

        if (getIntent().hasExtra("protocolDispositions")) {
            protocolDisposition = getIntent().getIntExtra("protocolDispositions", 0);
        }
        // Runs before viewinitiator because callAPi, reached from the endpoint switch, measures
        // clinic distances from latitude and longitude; without a fix both stay 0.0.
        setCurrentLocation();

        img1.setVisibility(View.VISIBLE);
        img1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.home_ico));
        // The home button goes through checkSubscriptionCount, which updates the stored count and
        // the profile before startHomePage opens the home screen.
        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkSubscriptionCount();
            }
        });

        apiService = ApiClient.buildService(context);

        userId = restorePreferences("user_iD");
        // Falls back to "" so later string use of the provider ID does not meet a null.
        providerID = Engine.getInstance().providerId != null ? Engine.getInstance().providerId : "";
        imageURl = Engine.getInstance().getAsString(Engine.getInstance().image_uRL);
        TokenID = restorePreferences("SympTokenID");
        // isSlot carries a JSON object; for {"slot":"5","fee":"40.00","time":"1234"} this yields
        // slot "5", slotFee "40.00" and slotStartTime "1234". A missing key throws inside the try,
        // so fields read before it keep their new values and the rest keep defaults.
        if (getIntent().hasExtra("isSlot")) {
            try {
                JsonParser parser = new JsonParser();
                JsonElement json = parser.parse(getIntent().getStringExtra("isSlot"));
                JsonObject jsonObj = json.getAsJsonObject();
                slot = jsonObj.get("slot").getAsString();
                slotFee = jsonObj.get("fee").getAsString();
                slotStartTime = jsonObj.get("time").getAsString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Must precede viewinitiator so the header texts set in the endpoint switch are already
        // localized.
        setLocalization();
        viewinitiator();
        title.setText(kTextAssessmentCompleted);
        // Only disposition 0 with encType 6 checks the provider's availability first; every other
        // combination goes straight to stopendpoint. Both extras need to be present here, because
        // comparing the boxed values with == unboxes them.
        if (protocolDisposition == 0) {

            if (encType == 6) {
                // NPI priority: the npinumber extra, then the npi value copied into
                // activityParams, then "0".
                String NPI = "";
                if (getIntent().hasExtra("npinumber")) {
                    NPI = getIntent().getStringExtra("npinumber");
                } else {
                    if (activityParams.containsKey("npi")) {
                        NPI = activityParams.get("npi");
                    } else {
                        NPI = "0";
                    }

                }
                // Hides the flag, question, header and home button while the provider status
                // request runs; its result alone decides whether the flow continues.
                flag_img.setVisibility(View.GONE);
                questiontxt.setVisibility(View.GONE);
                contentheader.setVisibility(View.GONE);
                img1.setVisibility(View.GONE);
                // getStringExtra can return null for an npinumber extra stored without a value;
                // that case skips the status check and goes on to stopendpoint.
                if (NPI != null) {
                    checkProviderStatus(NPI);
                } else {
                    stopendpoint();
                }
            } else {
                stopendpoint();
            }

        } else {
            stopendpoint();
        }
    }

    private void setLocalization() {
        // Each call passes the English default as fallback, so a missing localized key leaves the
        // text as it was.
        kTextAssessmentCompleted = Engine.getInstance().getLocalizedString("kTextAssessmentCompleted", "Assessment Completed");
        kMsgProviderNoLongerAvailable = Engine.getInstance().getLocalizedString("kMsgProviderNoLongerAvailable", "We are sorry but the provider is no longer available. Please select another provider or try again later.");
        kTextEmergency = Engine.getInstance().getLocalizedString("kTextEmergency", "Emergency");
        kTextEmergencyRoom = Engine.getInstance().getLocalizedString("kTextEmergencyRoom", "Emergency Room");
        kTextTapForNearesEmergencyRooms = Engine.getInstance().getLocalizedString("kTextTapForNearesEmergencyRooms", "Tap for the Nearest Emergency Rooms");
        kTextUrgentCare = Engine.getInstance().getLocalizedString("kTextUrgentCare", "Urgent Care");
        kTextAmbulance = Engine.getInstance().getLocalizedString("kTextAmbulance", "Ambulance");
        kTextNurseTriage = Engine.getInstance().getLocalizedString("kTextNurseTriage", "Nurse Triage");
        kTextOfficeVisit = Engine.getInstance().getLocalizedString("kTextOfficeVisit", "Office Visit");
        kTextReview = Engine.getInstance().getLocalizedString("kTextReview", "Review");
        kTextMessage = Engine.getInstance().getLocalizedString("kTextMessage", "Message");
        kTextStop = Engine.getInstance().getLocalizedString("kTextStop", "Stop");
        kMsgVisitClinicNearYou = Engine.getInstance().getLocalizedString("kMsgVisitClinicNearYou", "PLEASE VISIT ONE OF THE CLINIC NEAR YOU");
        kTextError = Engine.getInstance().getLocalizedString("kTextError", "Error");
        kMsgUpdatingEncounter = Engine.getInstance().getLocalizedString("kMsgUpdatingEncounter", "Updating Encounter...");
        kMsgIVisitCreatedSuccessfully = Engine.getInstance().getLocalizedString("kMsgIVisitCreatedSuccessfully", "iVisit created successfully");
        kMsgYourIVistScheduledSuccessfully = Engine.getInstance().getLocalizedString("kMsgYourIVistScheduledSuccessfully", "Your iVisit has been scheduled successfully. Please join the meeting 5 minutes before your scheduled visit");
        kTextProcessing = Engine.getInstance().getLocalizedString("kTextProcessing", "Processing...");
        kMsgPharmacyInformationUpdatedSuccessfully = Engine.getInstance().getLocalizedString("kMsgPharmacyInformationUpdatedSuccessfully", "Pharmacy information updated successfully");
        kMsgNotifyingTheProvider = Engine.getInstance().getLocalizedString("kMsgNotifyingTheProvider", "Notifying the Provider...");
        kMsgProviderNotifiedOne = Engine.getInstance().getLocalizedString("kMsgProviderNotifiedOne", "We have notified the provider who will review your case & will get back to you shortly.");
        kMsgProviderNotifiedTwo = Engine.getInstance().getLocalizedString("kMsgProviderNotifiedTwo", "We have notified the provider who will review your case and will join the call shortly.");
        kMsgProviderNotifiedThree = Engine.getInstance().getLocalizedString("kMsgProviderNotifiedThree", "We have notified the provider who will join the call on your scheduled visit time.");
        kMsgProviderNotifiedFour = Engine.getInstance().getLocalizedString("kMsgProviderNotifiedFour", "We have notified the provider who will review your case & will call you shortly.");
        kMsgFailedNotifySupport = Engine.getInstance().getLocalizedString("kMsgFailedNotifySupport", "Failed to notify support.");
        kMsgSomethingWentWrong = Engine.getInstance().getLocalizedString("kMsgSomethingWentWrong", "Something went wrong, Try again");
        kErrorInProcessing = Engine.getInstance().getLocalizedString("kErrorInProcessing", "Error in processing. Try again");
        kMsgSelectPharmacy = Engine.getInstance().getLocalizedString("kMsgSelectPharmacy", "Select Pharmacy");
        kMsgVideoVisit = Engine.getInstance().getLocalizedString("kMsgVideoVisit", "Video Visit");
        kMsgYourPaymentIsFailed = Engine.getInstance().getLocalizedString("kMsgYourPaymentIsFailed", "Your payment is failed");
        kMsgUpdatingPharmacy = Engine.getInstance().getLocalizedString("kMsgUpdatingPharmacy", "Updating Pharmacy...");
        kMsgUpdatingEndPoints = Engine.getInstance().getLocalizedString("kMsgUpdatingEndPoints", "Updating EndPoints");
        kMsgEncounterUpdated = Engine.getInstance().getLocalizedString("kMsgEncounterUpdated", "Encounter updated");
        kMsgLoading = Engine.getInstance().getLocalizedString("kMsgLoading", "Loading...");
    }

    private void checkProviderStatus(String providerNPI) {
        // The loading dialog opened here is closed first in both callbacks.
        showLoading(kMsgLoading);
        serviceHandler.getProviderServiceType(providerNPI, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                // The callback delivers an untyped object, so this cast relies on
                // getProviderServiceType returning a ServiceType.
                ServiceType serviceType = ((ServiceType) object);
                Integer providerServiceTypeValue = serviceType.getServiceType();
                if (providerServiceTypeValue != null) {
                    // Bit 0 marks an online provider and bit 1 a bookable one: 3 sets both and
                    // continues to stopendpoint, 1 is online but not bookable and 2 or 0 are not
                    // online, and all three show the unavailable alert.
                    boolean isOnlineProvider = (1 & providerServiceTypeValue) != 0;
                    boolean isBookProvider = (2 & providerServiceTypeValue) == 2;

                    if (isOnlineProvider == false) {
                        iosLikeAlert(context, kMsgProviderNoLongerAvailable);
                    } else {
                        if (isBookProvider) {
                            stopendpoint();
                        } else {
                            iosLikeAlert(context, kMsgProviderNoLongerAvailable);
                        }
                    }
                } else {
                    // A null service type stops the flow here with a toast, leaving the views
                    // hidden in onCreate.
                    Toast.makeText(context, kMsgSomethingWentWrong, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                Toast.makeText(context, kMsgSomethingWentWrong, Toast.LENGTH_LONG).show();
            }
        });
    }

    //Custom IOS Like Alert
    public void iosLikeAlert(Context context, String message) {
        // Non-cancelable dialog whose only button dismisses it, returns to OemMain with CLEAR_TOP
        // in a new task and finishes this screen, so the user cannot stay here after an
        // unavailable-provider message.
        try {
            int builder = R.style.borderless_dialog;
            Dialog notifyMsgDialog = new Dialog(context, builder);
            notifyMsgDialog.setCancelable(false);
            notifyMsgDialog.setContentView(R.layout.ios_like_ok_alert);
            TextView titletxt = notifyMsgDialog.findViewById(R.id.tvalerthead);
            titletxt.setText(context.getResources().getString(R.string.oem_name));
            // Applies the Engine's language handling to the title after the raw app name has been
            // set.
            Engine.getInstance().setLanguageForTextView(titletxt, context.getResources().getString(R.string.oem_name));
            TextView contenttxt = notifyMsgDialog.findViewById(R.id.tvalertcontent);
            contenttxt.setText(message);
            TextView ok = notifyMsgDialog.findViewById(R.id.btnOk);
            Engine.getInstance().setLanguageForTextView(ok, "kOk");
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyMsgDialog.dismiss();
                    startActivity(new Intent(context, OemMain.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    finish();
                }
            });
            notifyMsgDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    void viewinitiator() {
        // Looks up every view this screen uses; paymentcall calls this method again, which repeats
        // the lookups, listeners and endpoint switch.
        questiontxt = findViewById(R.id.questiontxt);
        selectansw = findViewById(R.id.selectansw);
        contentheader = findViewById(R.id.contentheader);
        paynow = findViewById(R.id.paynow);
        Cancel_btn = findViewById(R.id.Cancel_btn);
        profile_view = findViewById(R.id.profile_view);
        clinic_list = findViewById(R.id.clinic_list);
        form = findViewById(R.id.credit_card_form);
        flag_img = findViewById(R.id.flag_img);
        webView = findViewById(R.id.webViewEnd);
        // JavaScript is enabled and the page is laid out in one column at overview width so HTML
        // endpoint content from the clinic triage JSON fits the screen.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Links clicked inside the endpoint page are loaded into the same WebView instead of
        // leaving the app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });
        // Pay flow: Stripe turns the card into a token, the token ID is kept in StripeToken, and
        // paymentcall charges it; a tokenization error only closes the loading dialog and shows a
        // toast.
        paynow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showLoading(kMsgLoading);
                stripe.createToken(
                        card,
                        new TokenCallback() {
                            public void onSuccess(Token token) {
                                StripeToken = token.getId();
                                paymentcall();
                            }

                            public void onError(Exception error) {
                                dismissLoading();
                                Toast.makeText(EndPoints.this, kErrorInProcessing, Toast.LENGTH_LONG).show();
                            }
                        }
                );
            }
        });
        selectansw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Endpoint "0" and the default screen (""), which shows this button as "Select
                // Pharmacy", open a pharmacy or hospital picker. For every other endpoint this
                // button does nothing.
                if (endPointID.equals("0") || endPointID.equals("")) {
                    // The newlook string resource picks which picker opens; both use request code
                    // 2, and onActivityResult here only defers to the superclass.
                    if (getResources().getString(R.string.newlook).equals("true")) {
                        Intent intent = new Intent(EndPoints.this, PharmaciesListingActivity.class);
                        startActivityForResult(intent, 2);
                    } else {
                        Intent intent = new Intent(EndPoints.this, SearchHospitalsActivity.class);
                        startActivityForResult(intent, 2);
                    }

                }
            }
        });

        Cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog();
            }
        });
        // For endpoint "1" a tap opens a maps query built from the row's address, city and state;
        // for any other endpoint it opens the dialer with the row's phone number.
        clinic_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!endPointID.equals("1")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + locationList.get(position).getPhone()));
                    startActivity(intent);
                } else {
                    Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + locationList.get(position).getAddress() + "," + locationList.get(position).getCity() + "," + locationList.get(position).getState());
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    // resolveActivity returns null when no app handles the maps intent, so the tap
                    // then does nothing instead of throwing.
                    if (mapIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(mapIntent);
                    }
                }
            }
        });
        // Resets all optional views first so each endpoint case only turns on what it needs,
        // including when paymentcall runs this method a second time.
        contentheader.setVisibility(View.GONE);
        paynow.setVisibility(View.GONE);
        selectansw.setVisibility(View.GONE);
        clinic_list.setVisibility(View.GONE);
        Cancel_btn.setVisibility(View.GONE);
        profile_view.setBackgroundColor(Color.WHITE);
        form.setVisibility(View.GONE);
        flag_img.setVisibility(View.GONE);
        // endcontent is the triage JSON keyed by section name; with the masterclinic flag and a
        // sub-clinic triage stored, that one is used, otherwise Clinic_triage, and without a
        // stored clinic ID it stays "".
        if (!TextUtils.isEmpty(restorePreferences("clinicID"))) {

            if (getResources().getString(R.string.masterclinic).equals("true") && !TextUtils.isEmpty(restorePreferences("Clinic_triage_sub"))) {
                endcontent = restorePreferences("Clinic_triage_sub");

            } else {
                if (!TextUtils.isEmpty(restorePreferences("Clinic_triage"))) {
                    endcontent = restorePreferences("Clinic_triage");

                }
            }
        }


        if (endPointID != null) {

            switch (endPointID) {
                // The empty endpoint ID shows the pharmacy selection screen and reports endpoint
                // type 8.
                case "":
                    enpointType=8;
                    questiontxt.setText(getResources().getString(R.string.endpoint_content));
                    selectansw.setVisibility(View.VISIBLE);
                    selectansw.setText(kMsgSelectPharmacy);
                    selectansw.setBackgroundColor(getResources().getColor(R.color.blue_base));
                    selectansw.setTextColor(Color.WHITE);
                    flag_img.setVisibility(View.VISIBLE);
                    flag_img.setImageDrawable(getResources().getDrawable(R.drawable.pharmacy_select_ico));
                    contentheader.setVisibility(View.GONE);
                    message = "Patient successfully completed an assessment pending review.";

                    break;

                // Emergency: red header and emergency icon; the nearest-rooms button gets its text
                // and colours but stays hidden.
                case "0":
                    enpointType=0;
                    contentheader.setVisibility(View.VISIBLE);

                    flag_img.setVisibility(View.VISIBLE);
                    flag_img.setImageDrawable(getResources().getDrawable(R.drawable.emergency));

                    contentheader.setText(kTextEmergency);
                    contentheader.setTextColor(Color.RED);
                    // getEndPointText picks HTML or plain text: HTML content goes to the WebView,
                    // anything else is set on the question text.
                    if (getEndPointText(endcontent, "Emergency Room")) {
                        provideWebView("Emergency Room");
                    } else {
                        questiontxt.setText(getEndpointmessage(endcontent, "Emergency Room"));
                    }
                    selectansw.setVisibility(View.GONE);
                    selectansw.setText(kTextTapForNearesEmergencyRooms);
                    selectansw.setTextColor(Color.WHITE);
                    selectansw.setBackgroundColor(Color.RED);
                    message = "Patient was triaged to Emergency Room.";

                    break;
                // Urgent care without a clinic list; the list's click handler uses the maps branch
                // for this endpoint ID.
                case "1":
                    enpointType=1;
                    contentheader.setVisibility(View.VISIBLE);

                    contentheader.setText(kTextUrgentCare);
                    if (getEndPointText(endcontent, "Urgent Care")) {
                        provideWebView("Urgent Care");
                    } else {
                        if (!endcontent.equals("")) {
                            questiontxt.setText(getEndpointmessage(endcontent, "Urgent Care"));
                        }
                        questiontxt.setAllCaps(true);
                        questiontxt.setBackgroundColor(getResources().getColor(br.com.dina.ui.R.color.base_end_color_gray));
                    }

                    message = "Patient was triaged to a Clinic.";

                    break;
                // Laboratory outcome: shows the Urgent Care text and loads the clinic centres into
                // the list below it.
                case "2":
                    enpointType=2;

                    if (getEndPointText(endcontent, "Urgent Care")) {
                        provideWebView("Urgent Care");
                    } else {
                        if (!endcontent.equals("")) {
                            questiontxt.setText(getEndpointmessage(endcontent, "Urgent Care"));
                        }
                        questiontxt.setAllCaps(true);
                        questiontxt.setBackgroundColor(getResources().getColor(br.com.dina.ui.R.color.base_end_color_gray));
                    }
                    callAPi("Clinic_centers");
                    clinic_list.setVisibility(View.VISIBLE);
                    message = "Patient was triaged to laboratory.";
                    break;
                // General message endpoint; with an empty endcontent the layout's own question
                // text stays.
                case "3":
                    enpointType=3;
                    contentheader.setVisibility(View.VISIBLE);

                    contentheader.setText(kTextMessage);
                    if (getEndPointText(endcontent, "Message")) {
                        provideWebView("Message");
                    } else {
                        if (!endcontent.equals("")) {
                            questiontxt.setText(getEndpointmessage(endcontent, "Message"));
                        }
                    }


                    flag_img.setVisibility(View.VISIBLE);
                    message = "Patient was presented with general message.";

                    break;
                // Ambulance: the nested checks leave the layout text in place when the triage JSON
                // has no non-empty Ambulance entry.
                case "4":
                    enpointType=4;
                    contentheader.setVisibility(View.VISIBLE);
                    contentheader.setText(kTextAmbulance);
                    contentheader.setTextColor(Color.RED);
                    flag_img.setVisibility(View.VISIBLE);
                    flag_img.setImageDrawable(getResources().getDrawable(R.drawable.emergency));

                    if (getEndPointText(endcontent, "Ambulance")) {
                        provideWebView("Ambulance");
                    } else {
                        if (!endcontent.equals("")) {
                            if (getEndpointmessage(endcontent, "Ambulance") != null) {
                                if (!getEndpointmessage(endcontent, "Ambulance").equals("")) {
                                    questiontxt.setText(getEndpointmessage(endcontent, "Ambulance"));
                                }
                            }
                        }

                    }
                    message = "Patient was notified to call 911.";

                    break;
                // Office visit: the header text is the fallback, replaced by the triage entry
                // whenever endcontent is non-empty.
                case "5":
                    enpointType=5;
                    contentheader.setVisibility(View.VISIBLE);
                    contentheader.setText(kTextOfficeVisit);
                    contentheader.setTextColor(getResources().getColor(R.color.blue_smooth));
                    if (getEndPointText(endcontent, "Office Visit")) {
                        provideWebView("Office Visit");
                    } else {
                        questiontxt.setText(kTextOfficeVisit);
                        if (!endcontent.equals("")) {
                            questiontxt.setText(getEndpointmessage(endcontent, "Office Visit"));
                        }

                    }
                    flag_img.setVisibility(View.VISIBLE);
                    message = "Patient was asked to schedule an office visit.";

                    break;
                // Nurse triage: shows the nurse text in white on red and loads the clinic support
                // contacts, whose rows dial on tap.
                case "6":
                    enpointType=6;

                    if (getEndPointText(endcontent, "Nurse Triage")) {
                        provideWebView("Nurse Triage");
                    } else {
                        questiontxt.setText(kTextNurseTriage);
                        if (!endcontent.equals("")) {
                            questiontxt.setText(getEndpointmessage(endcontent, "Nurse Triage"));
                        }

                        questiontxt.setAllCaps(true);
                        questiontxt.setBackgroundColor(Color.RED);
                        questiontxt.setTextColor(Color.WHITE);
                        questiontxt.setTextSize(15);
                    }


                    callAPi("Clinic_supports");

                    clinic_list.setVisibility(View.VISIBLE);
                    message = "Patient was instructed to call the Nurse hotline.";

                    break;
                // Urgent care facility: same red text style as nurse triage, but the list is
                // filled from the clinic centres.
                case "7":
                    enpointType=7;

                    if (getEndPointText(endcontent, "Urgent Care")) {
                        provideWebView("Urgent Care");
                    } else {
                        if (!endcontent.equals("")) {
                            if (getEndpointmessage(endcontent, "Urgent Care") != null) {
                                if (!getEndpointmessage(endcontent, "Urgent Care").equals("")) {
                                    questiontxt.setText(getEndpointmessage(endcontent, "Urgent Care"));
                                }
                            }
                        }
                        questiontxt.setAllCaps(true);
                        questiontxt.setBackgroundColor(Color.RED);
                        questiontxt.setTextColor(Color.WHITE);
                        questiontxt.setTextSize(15);
                    }
                    callAPi("Clinic_centers");
                    clinic_list.setVisibility(View.VISIBLE);

                    message = "Patient was triaged to an Urgent Care facility.";

                    break;
                // Review endpoint; paymentcall restores this same layout after a successful
                // payment.
                case "8":
                    enpointType=8;
                    contentheader.setVisibility(View.VISIBLE);
                    flag_img.setVisibility(View.VISIBLE);
                    contentheader.setText(kTextReview);
                    if (getEndPointText(endcontent, "Review")) {
                        provideWebView("Review");
                    } else {
                        if (!endcontent.equals("")) {
                            questiontxt.setText(getEndpointmessage(endcontent, "Review"));
                        }
                    }
                    message = "Patient was presented with general message.";
                    break;
                // Sets only the type; addencounter later opens the encounter report for this
                // endpoint.
                case "9":
                    enpointType=9;
                    break;
                // Stop endpoint: red header and text; stopendpoint and addencounter then send
                // status -1 and return to OemMain.
                case "10":
                    enpointType=10;
                    flag_img.setVisibility(View.VISIBLE);
                    flag_img.setImageDrawable(getResources().getDrawable(R.drawable.emergency));
                    contentheader.setVisibility(View.VISIBLE);
                    contentheader.setText(kTextStop);
                    contentheader.setTextColor(Color.RED);
                    if (getEndPointText(endcontent, "Stop")) {
                        provideWebView("Stop");
                    } else {
                        questiontxt.setBackgroundColor(Color.RED);
                        questiontxt.setTextColor(Color.WHITE);
                        if (!endcontent.equals("")) {
                            questiontxt.setText(getEndpointmessage(endcontent, "Stop"));
                     }

                    }
                    message = "Patient was presented with general message.";

                    break;
                // Any other ID is shown and reported as the general message endpoint, type 3.
                default:
                    enpointType=3;
                    flag_img.setVisibility(View.VISIBLE);
                    contentheader.setVisibility(View.VISIBLE);
                    contentheader.setText(kTextMessage);
                    message = "Patient was presented with general message.";
                    if (getEndPointText(endcontent, "Message")) {
                        provideWebView("Message");
                    } else {
                        if (!endcontent.equals("")) {
                            questiontxt.setText(getEndpointmessage(endcontent, "Message"));
                        }
                    }
                    break;

            }
        } else {
            if (endPointID != null) {

                if (endPointID.equals("5")) {
                    callAPi("Clinic_supports");

                    questiontxt.setText(kMsgVisitClinicNearYou);
                    contentheader.setText(kTextUrgentCare);
                    clinic_list.setVisibility(View.VISIBLE);
                    message = "Please review patient SOAP note.";

                } else {
                    if (endPointID.equals("5")) {

                        callAPi("Clinic_centers");
                        questiontxt.setText(kMsgVisitClinicNearYou);
                        contentheader.setText(kTextUrgentCare);
                        clinic_list.setVisibility(View.VISIBLE);
                        message = "Please review patient SOAP note.";

                    } else {
                        enpointType=3;
                        flag_img.setVisibility(View.VISIBLE);
                        contentheader.setVisibility(View.VISIBLE);
                        contentheader.setText(kTextMessage);
                        message = "Patient was presented with general message.";
                        if (getEndPointText(endcontent, "Message")) {
                            provideWebView("Message");
                        } else {
                            if (!endcontent.equals("")) {
                                questiontxt.setText(getEndpointmessage(endcontent, "Message"));
                            }

                        }
                    }
                }
            } else {

                // With no endpoint ID, only the Message header is shown and enpointType keeps its
                // current value.
                contentheader.setVisibility(View.VISIBLE);
                contentheader.setText(kTextMessage);
            }
        }

    }

    void provideWebView(String typeOfMessage) {
        // Loads the HTML with an empty base URL and hides the plain question text so only the web
        // content shows.
        webView.setVisibility(View.VISIBLE);
        webView.loadDataWithBaseURL("", getEndpointmessage(endcontent, typeOfMessage), "text/html", "UTF-8", "");
        questiontxt.setVisibility(View.GONE);
    }

    String getEndpointmessage(String content, String subtitle) {
        // Returns "" when content is not a JSON object or has no such key, because both make the
        // JSON calls throw JSONException; e.g. {"Review":"Wait"} with "Review" gives "Wait", and
        // "" gives "".
        String message = "";
        try {
            JSONObject jsonObject1 = new JSONObject(content);
            message = jsonObject1.getString(subtitle);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

    boolean getEndPointText(String content, String subtitle) {
        String message = "";
        boolean html = false;
        try {
            JSONObject jsonObject1 = new JSONObject(content);
            message = jsonObject1.getString(subtitle);
            // This is a substring test: "<html><body>Go</body></html>" gives true, "Call your
            // doctor" gives false, and empty or invalid content gives false.
            if (message.contains("html")) {
                html = true;
            } else {
                html = false;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return html;
    }

    void callAPi(String endpointstr) {
        // Shown before either branch; each branch that finishes a load closes it.
        showLoading(kMsgLoading);

        // With a stored clinic ID the list comes from the JSON array cached under endpointstr
        // (Clinic_centers or Clinic_supports); without one, a clinic list is fetched from the
        // server.
        if (restorePreferences("clinicID") != null && !restorePreferences("clinicID").equals("")) {
            if (restorePreferences(endpointstr) != null && !restorePreferences(endpointstr).equals("")) {
                try {
                    locationList = new ArrayList<>();
                    JSONArray array = new JSONArray(restorePreferences(endpointstr));
                    for (int i = 0; i < array.length(); i++) {
                        // Location is an inner class, so each row needs its own ClinicResponse
                        // outer instance.
                        ClinicResponse.Location location = new ClinicResponse().new Location();
                        JSONObject obj = ((JSONObject) array.get(i));
                        if (obj.has("address")) {
                            location.setAddress(obj.getString("address"));
                        }
                        if (obj.has("city")) {
                            location.setCity(obj.getString("city"));
                        }
                        if (obj.has("state")) {
                            location.setState(obj.getString("state"));
                        }
                        if (obj.has("hours")) {

                            location.setHours(obj.getString("hours"));
                        }
                        if (obj.has("phone")) {
                            location.setPhone(obj.getString("phone"));
                        }
                        if (obj.has("name")) {
                            location.setName(obj.getString("name"));
                        }
                        if (obj.has("zip")) {
                            location.setZip(obj.getString("zip"));
                        }
                        // A missing latitude or longitude stays "", so parseDouble throws, the
                        // inner catch skips the distance, and the row is still added.
                        String lati = "";
                        if (obj.has("latitude")) {
                            lati = obj.getString("latitude");
                        }
                        String longi = "";
                        if (obj.has("longitude")) {
                            longi = obj.getString("longitude");
                        }
                        try {
                            Location locationA = new Location("point A");
                            locationA.setLatitude(Double.parseDouble(lati));
                            locationA.setLongitude(Double.parseDouble(longi));
                            Location locationB = new Location("point B");
                            locationB.setLatitude(latitude);
                            locationB.setLongitude(longitude);
                            // distanceTo returns metres; 3218.7 m times 0.000621371 is about 2.0
                            // miles, stored via setLat as "2.0". String.format uses the default
                            // locale, so some locales produce "2,0".
                            double distanceBetween = locationA.distanceTo(locationB);
                            // metres to miles
                            distanceBetween = distanceBetween * 0.000621371;
                            try {
                                location.setLat(String.format("%.1f", distanceBetween));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        locationList.add(location);
                    }
                    // The adapter receives endpointstr so it can tell the centres list from the
                    // support list.
                    clinincListAdapter = new ClinincListAdapter(EndPoints.this, locationList, endpointstr);
                    clinic_list.setAdapter(clinincListAdapter);
                    dismissLoading();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissLoading();

                }

            }

        } else {
            showLoading(kMsgLoading);
            // Server path used when no clinic ID is stored; the adapter gets the response's
            // locations directly and an empty list type.
            serviceHandler.cliniclist("20", new DataListener() {
                @Override
                public void onSuccess(Object object) {
                    dismissLoading();
                    ClinicResponse clinicResponse = (ClinicResponse) object;
                    clinincListAdapter = new ClinincListAdapter(EndPoints.this, clinicResponse.getLocations(), "");
                    clinic_list.setAdapter(clinincListAdapter);
                }

                @Override
                public void onFailure(String error) {
                    dismissLoading();
                    Toast.makeText(EndPoints.this, kMsgSomethingWentWrong, Toast.LENGTH_LONG).show();

                }
            });
        }
    }


    String providerusername = "";

    void getprovider() {
        showLoading(kMsgLoading);
        // Replaces the endpoint's summary text before the provider lookup starts.
        message = "Patient has scheduled a video visit";
        String npinumber = "";
        // Same NPI priority as onCreate: npinumber extra, then activityParams npi, then "0".
        if (getIntent().hasExtra("npinumber")) {
            npinumber = getIntent().getStringExtra("npinumber");
        } else {
            if (activityParams.containsKey("npi")) {
                npinumber = activityParams.get("npi");
            } else {
                npinumber = "0";
            }

        }

        serviceHandler.getprovider(npinumber, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                // providerusername feeds addencounter's provider ID for endpoints 8 and 11 and
                // decides whether notifyUsersWithOptions or notifyProvidersWithOptions runs later.
                SymptomsloginAPI symptomsloginAPI = ((SymptomsloginAPI) object);
                if (symptomsloginAPI != null) {
                    if (symptomsloginAPI.getUsername() != null) {
                        providerusername = symptomsloginAPI.getUsername();
                    }
                }
                // isFormReportYourSymptoms goes straight to an encounter with status 0;
                // disposition 0 with encType 3 does the same; other disposition 0 cases and
                // dispositions 1 and 2 create a meeting first; other dispositions stop here.
                if(getIntent().hasExtra("isFormReportYourSymptoms")){
                    addencounter(0);
                }else {
                    if(protocolDisposition==0){
                        if(encType!=null && encType==3){
                            addencounter(0);

                        }else {
                            addmeeting(symptomsloginAPI.getUsername());
                        }
                    }else {
                        if(protocolDisposition==1 || protocolDisposition==2){
                            addmeeting(symptomsloginAPI.getUsername());

                        }
                    }
                }
                // When the oem_name resource matches one particular value, the clinic's support
                // address is also emailed for disposition 0 waiting-room (encType 6) and
                // scheduled-visit (encType 1) entries.
                if (getResources().getString(R.string.oem_name).equals("HiDoc")) {
                    if(protocolDisposition==0){
                        if(encType!=null){
                            if(encType==6 || encType==1){
                                String subject = "";
                                String body = "";
                                if(encType == 6){
                                    body = Engine.getInstance().getAsString(Engine.getInstance().user_Names) + " has entered Waiting Room of "+providerusername;
                                    subject="Patient Entered Waiting Room";
                                }else if(encType == 1){
                                    body = Engine.getInstance().getAsString(Engine.getInstance().user_Names) + " has scheduled a video visit";
                                    subject = "Patient Scheduled Visit";
                                }
                                sendEmail(subject, body);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                Utility.showToastMessage(activity, error);

            }
        });

    }


    void addmeeting(String userName) {
        showLoading("loading");
        List<String> users = new ArrayList<>();
        users.add(userName);
        String strdate = "0";
        // Start time priority: current epoch millis for an available-now visit, the slot's time,
        // the time copied into activityParams, else "0".
        if (getIntent().hasExtra("isFromAvailableNow")) {
            strdate = String.valueOf(new Date().getTime());
        } else if (getIntent().hasExtra("isSlot")) {
            strdate = slotStartTime;
        } else {

            if (activityParams.containsKey("time")) {
                strdate = activityParams.get("time");
            } else {
                strdate = "0";
            }
        }
        SimpleDateFormat dataformat = new SimpleDateFormat("yyyy-MM-dd h:mm a", Locale.getDefault());
        SimpleDateFormat formatStart = new SimpleDateFormat("yyyy-MM-dd h:mm a", Locale.getDefault());
        // formatStart is set to GMT while dataformat uses the device zone; the meeting's start
        // time is sent as the raw string chosen above.
        formatStart.setTimeZone(TimeZone.getTimeZone("GMT"));
        CreateMeeting createMeeting = new CreateMeeting();
        createMeeting.setUserID(userId);
        createMeeting.setPaymentToken(PaymentToken);
        // Price priority: the slot's fee, then the fee copied into activityParams, else "0.00".
        if (getIntent().hasExtra("isSlot")) {
            createMeeting.setPrice(slotFee);
        } else {

            if (activityParams.containsKey("fee")) {
                createMeeting.setPrice(activityParams.get("fee"));
            } else {
                createMeeting.setPrice("0.00");
            }
        }

        String providerNPI = "";
        if (getIntent().hasExtra("npinumber")) {
            providerNPI = getIntent().getStringExtra("npinumber");
        } else {
            if (activityParams.containsKey("npi")) {
                providerNPI = activityParams.get("npi");
            } else {
                providerNPI = "0";
            }

        }
        createMeeting.setNpi(providerNPI);
        createMeeting.setSubject("Online Visit");

        // Duration defaults to 20, and an explicit 0 is also replaced by 20 below.
        if (getIntent().hasExtra("duration")) {
            createMeeting.setDuration(getIntent().getIntExtra("duration", 20));
        } else {
            createMeeting.setDuration(20);
        }

        if (createMeeting.getDuration() == 0) {
            createMeeting.setDuration(20);
        }
        // Slot priority: 0 for available-now, the parsed slot, the params slot, else 700; slot
        // strings must hold decimal integers because Integer.parseInt throws otherwise.
        if (getIntent().hasExtra("isFromAvailableNow")) {
            createMeeting.setSlot(0);
        } else if (getIntent().hasExtra("isSlot")) {
            createMeeting.setSlot(Integer.parseInt(slot));
        } else {
            if (activityParams.containsKey("slot")) {
                createMeeting.setSlot(Integer.parseInt(activityParams.get("slot")));
            } else {
                createMeeting.setSlot(700);
            }

        }
        // Disposition 0 with encType 1 or 6 creates meeting type 1; other disposition 0 cases and
        // dispositions 1 and 2 create type 0; any other disposition leaves the model's default.
        if(protocolDisposition==0){
            if(encType==1 || encType==6){
                createMeeting.setType(1);
            }else {
                createMeeting.setType(0);
            }

        }else if(protocolDisposition==1){
            createMeeting.setType(0);
        }else if(protocolDisposition==2){
            createMeeting.setType(0);
        }

        createMeeting.setStartTime(strdate);
        createMeeting.setClinicID(clinicId);
        createMeeting.setUsers(users);

        if (getIntent().hasExtra("isFromAvailableNow")) {
            createMeeting.setOnDemand(true);
        }
        createMeeting.setUrl("");
        // Replaces the loading text set at the top of this method while the request runs.
        showLoading(kMsgUpdatingEncounter);
        serviceHandler.createMeeting(createMeeting, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                MeetingCreatedResponse meetingCreatedResponse = (MeetingCreatedResponse) object;
                // meetingID is set before addencounter(4) so the encounter carries it; a meeting
                // ID of 512 becomes "512" here and 512 again in addencounter.
                meetingID = String.valueOf(meetingCreatedResponse.getMeetingId());
                // Status 4 is passed, but addencounter sends 0 for slot visits and its own values
                // for endpoints 9 and 10.
                addencounter(4);


                // Available-now visits open the video call at once, passing the encounter ID from
                // preferences together with the clinic and meeting IDs.
                if (getIntent().hasExtra("isFromAvailableNow")) {
                    Intent intent = new Intent(EndPoints.this, TwoPartyVideoChat.class);
                    intent.putExtra("isFromAvailableNow", getIntent().getStringExtra("yes"));
                    intent.putExtra("imageurl", getIntent().getStringExtra("isFromAvailableNow"));
                    intent.putExtra("encounterID", restorePreferences("Encounter_ID"));
                    intent.putExtra("meet_clinicID", clinicId);
                    intent.putExtra("clinicId", clinicId);
                    intent.putExtra("meetingID", meetingID);
                    intent.putExtra("fromvideocalling", true);
                    if (getIntent().hasExtra("callername")) {
                        intent.putExtra("callername", getIntent().getStringExtra("callername"));
                    }
                    startActivity(intent);
                } else {
                    Toast.makeText(EndPoints.this, kMsgIVisitCreatedSuccessfully, Toast.LENGTH_LONG).show();

                }
                // Slot bookings keep their current screen text; other bookings show the
                // scheduled-visit message under a Video Visit header.
                if (!getIntent().hasExtra("isSlot")) {
                    questiontxt.setText(kMsgYourIVistScheduledSuccessfully);
                    contentheader.setVisibility(View.VISIBLE);
                    contentheader.setText(kMsgVideoVisit);
                }

            }

            @Override
            public void onFailure(String error) {
                Engine.getInstance().iosLikeAlert(context, error);
                dismissLoading();
            }
        });
    }


    void paymentcall() {
        showLoading(kTextProcessing);
        paymentAPI = new PaymentAPI();
        paymentAPI.setToken(StripeToken);
        paymentAPI.setUserID(userId);
        paymentAPI.setClinicID(clinicId);
        paymentAPI.setCurrency("usd");
        paymentAPI.setDescription(restorePreferences("Clinic_Name") + ": " + Engine.getInstance().user_Names);
        // The Stripe key decides the dev flag, so a test key marks the charge as development.
        if (stripekey.contains("test")) {
            paymentAPI.setDev("true");
        } else {
            paymentAPI.setDev("false");
        }
        // Amount in the smallest currency unit: a booking fee of "25.50" gives 2550.0, a booking
        // without a fee gives 0.0, and a non-booking payment gives 300.0.
        if (frombooking) {
            if (activityParams.containsKey("fee")) {
                paymentAPI.setAmount(Float.parseFloat(activityParams.get("fee")) * 100);
            } else {
                paymentAPI.setAmount(Float.parseFloat("0.00") * 100);
            }
        } else {
            paymentAPI.setAmount(Float.parseFloat("3") * 100);
        }

        // The payment is tagged with a fixed OEM ID.
        paymentAPI.setOemID(Integer.parseInt("120"));
        serviceHandler.paymentconfirm(paymentAPI, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                title.setText(kTextAssessmentCompleted);
                try {
                    Paymentresponse paymentresponse = (Paymentresponse) object;
                    // The charge ID becomes PaymentToken, which addmeeting sends with the meeting.
                    PaymentToken = paymentresponse.getChargeID();
                    Toast.makeText(EndPoints.this, "Payment done successfully", Toast.LENGTH_LONG).show();

                    // Endpoint "8" restores the Review layout and, when all eight pharmacy extras
                    // are present, updates the pharmacy; any other endpoint rebuilds the screen
                    // through viewinitiator.
                    if (endPointID.equals("8")) {
                        Intent intent = pharmacyIntent;
                        paynow.setVisibility(View.GONE);
                        selectansw.setVisibility(View.GONE);
                        clinic_list.setVisibility(View.GONE);
                        Cancel_btn.setVisibility(View.GONE);
                        form.setVisibility(View.GONE);
                        if (!endcontent.equals("")) {
                            questiontxt.setText(getEndpointmessage(endcontent, "Review"));
                        }
                        profile_view.setBackgroundColor(Color.WHITE);
                        flag_img.setVisibility(View.VISIBLE);
                        flag_img.setImageDrawable(getResources().getDrawable(R.drawable.flag_img));
                        contentheader.setVisibility(View.VISIBLE);
                        contentheader.setText(kTextReview);
                        if (intent != null) {
                            // All eight extras must be present; with any one missing neither
                            // updatedoc nor the PharmacyID update runs.
                            if (intent.hasExtra("pharmacyname") &&
                                    intent.hasExtra("pharmacyphone") &&
                                    intent.hasExtra("pharmacystate") &&
                                    intent.hasExtra("pharmacystreet") &&
                                    intent.hasExtra("pharmacyzip") &&
                                    intent.hasExtra("pharmacycity") &&
                                    intent.hasExtra("pharmacyfax") &&
                                    intent.hasExtra("pharmacyID")) {
                                updatedoc(intent.getStringExtra("pharmacyname"),
                                        intent.getStringExtra("pharmacyphone"),
                                        intent.getStringExtra("pharmacystate"),
                                        intent.getStringExtra("pharmacystreet"),
                                        intent.getStringExtra("pharmacyzip"),
                                        intent.getStringExtra("pharmacycity"),
                                        intent.getStringExtra("pharmacyfax"));
                                // Set after updatedoc starts, so it is already in place when
                                // updatedoc's callback reaches getprovider and addencounter.
                                PharmacyID = intent.getStringExtra("pharmacyID");

                            }
                        }

                    } else {
                        viewinitiator();
                    }
                } catch (Exception e) {
                    Toast.makeText(EndPoints.this, "", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                Toast.makeText(EndPoints.this, kMsgYourPaymentIsFailed, Toast.LENGTH_LONG).show();
            }
        });
    }


    void updatedoc(String name,
                   String phone,
                   String state,
                   String street1,
                   String zip,
                   String city,
                   String fax) {
        showLoading(kMsgUpdatingPharmacy);
        // The update request copies flow token, assessment ID, question ID and item type from
        // questionResponseAPI, which must be set before this runs.
        assessmentDocupdateAPI = new AssessmentDocupdateAPI();
        assessmentDocupdateAPI.setFlowToken(questionResponseAPI.getFlowToken());
        assessmentDocupdateAPI.setAssessmentId(questionResponseAPI.getAssessmentId());
        assessmentDocupdateAPI.setCity(city);
        assessmentDocupdateAPI.setCurrentQuestionId(questionResponseAPI.getId());
        // Fixed question type and the sendreport path with type "next" tell the service to file
        // the pharmacy details with the assessment report.
        assessmentDocupdateAPI.setCurrentQuestionType(255);
        assessmentDocupdateAPI.setGghPath("assessment/sendreport");
        assessmentDocupdateAPI.setItemType(questionResponseAPI.getItemType());
        assessmentDocupdateAPI.setName(name);
        assessmentDocupdateAPI.setPhone(phone);
        assessmentDocupdateAPI.setState(state);
        assessmentDocupdateAPI.setStreet1(street1);
        assessmentDocupdateAPI.setZip(zip);
        assessmentDocupdateAPI.setToken(TokenID);
        assessmentDocupdateAPI.setType("next");
        assessmentDocupdateAPI.setFax(fax);
        serviceHandler.docupdate(assessmentDocupdateAPI, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                AssessDocUpdateSuccess updateSuccess = (AssessDocUpdateSuccess) object;
                Toast.makeText(EndPoints.this, kMsgPharmacyInformationUpdatedSuccessfully, Toast.LENGTH_LONG).show();
                // Only bookings continue into getprovider, which then creates the meeting and the
                // encounter.
                if (frombooking) {
                    getprovider();
                }


            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                Toast.makeText(EndPoints.this, kMsgSomethingWentWrong, Toast.LENGTH_LONG).show();

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    void alertDialog() {
        // Non-cancelable dialog placed near the top, 200 pixels down, asking to confirm leaving
        // payment.
        final Dialog dialog = new Dialog(EndPoints.this, R.style.borderless_dialog);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_alertdialog);
        dialog.getWindow().setGravity(Gravity.TOP);
        dialog.getWindow().getAttributes().y = 200;

        TextView titletxt = dialog.findViewById(R.id.tvalerthead);
        titletxt.setText(context.getResources().getString(R.string.oem_name));
        Engine.getInstance().setLanguageForTextView(titletxt, context.getResources().getString(R.string.oem_name));

        TextView contenttxt = dialog.findViewById(R.id.tvalertcontent);
        contenttxt.setText(getResources().getString(R.string.payment_cancel));
        TextView btncancel = dialog.findViewById(R.id.btncancel);
        TextView btnok = dialog.findViewById(R.id.btnok);
        btncancel.setText(Engine.getInstance().getLocalizedString("kNo", "No"));
        btnok.setText(Engine.getInstance().getLocalizedString("kYes", "Yes"));
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes opens OemMain without finishing this screen; No only closes the dialog.
                dialog.dismiss();
                dialog.cancel();
                startActivity(new Intent(EndPoints.this, OemMain.class));
            }
        });
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.cancel();

            }
        });
        dialog.show();
    }

    private void setCurrentLocation() {
        GPSTracker gpsTracker = new GPSTracker(EndPoints.this);
        // When no location is available latitude and longitude stay 0.0, and callAPi measures
        // distances from that point.
        if (gpsTracker.canGetLocation) {
            location = gpsTracker.getLocation();
            latitude = gpsTracker.getLatitude();
            longitude = gpsTracker.getLongitude();
        }
    }


    void stopendpoint() {
        showLoading(kMsgUpdatingEndPoints);
        // Stays "" if formatting fails, so the completion time is then sent empty.
        String datetime = "";
        try {
            // "HH" is a 24-hour clock, so 03:07 and 15:07 produce different text.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            // Produces text in the form "yyyy-MM-dd HH:mm GMT", always in GMT regardless of the
            // device zone.
            datetime = sdf.format(new Date()) + " GMT";
        } catch (Exception e) {
            e.printStackTrace();

        }

        StopAssessment stopAssessment = new StopAssessment();
        stopAssessment.setAssessmentID(assesmentID);
        stopAssessment.setUserID(restorePreferences("user_iD"));
        stopAssessment.setAssessmentCompleted(datetime);
        // On success: endpoint "10" records a stopped encounter (-1); a non-empty npinumber goes
        // through getprovider; otherwise a non-null response records status 0, and a null one ends
        // the flow.
        serviceHandler.stopassessment(stopAssessment, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                assessmentResponse = (AssessmentResponse) object;
                if (endPointID.equals("10")) {
                    addencounter(-1);
                } else {
                    if (getIntent().hasExtra("npinumber") && !getIntent().getStringExtra("npinumber").equals("")) {
                        getprovider();
                    } else {
                        if (assessmentResponse != null) {
                            addencounter(0);
                        }
                    }
                }

            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                Toast.makeText(EndPoints.this, kMsgSomethingWentWrong, Toast.LENGTH_LONG).show();

            }
        });

    }

    void addencounter(int status) {
        encounterCreateApi = new EncounterCreateApi();
        encounterCreateApi.setUserID(userId);
        encounterCreateApi.setClinicID(clinicId);
        // Patient ID priority: patientId extra, then the Engine's login user ID, then the
        // loginUserName preference when the result is empty.
        if (getIntent().hasExtra("patientId")) {
            encounterCreateApi.setPatientID(getIntent().getStringExtra("patientId"));
        } else {
            encounterCreateApi.setPatientID(Engine.getInstance().getAsString(Engine.getInstance().loginUserId));
        }
        if (TextUtils.isEmpty(encounterCreateApi.getPatientID())) {
            encounterCreateApi.setPatientID(restorePreferences("loginUserName"));
        }
        // The same pharmacy ID is sent as both the ID and the code.
        encounterCreateApi.setPharmacyID(PharmacyID);
        encounterCreateApi.setPharmacyCode(PharmacyID);
        encounterCreateApi.setConfig(restorePreferences("Encounter_assessments"));
        if (getIntent().hasExtra("assessmentNames")) {
            encounterCreateApi.setAssessmentName(getIntent().getStringExtra("assessmentNames"));
        } else {
            encounterCreateApi.setAssessmentName(restorePreferences("Encounter_assessments"));
        }
        encounterCreateApi.setAssessment(restorePreferences("Encounter_assessments"));
        encounterCreateApi.setAssessmentID(String.valueOf(assesmentID));
        // Creation time is sent as epoch milliseconds in a string.
        encounterCreateApi.setCreated("" + System.currentTimeMillis());
        encounterCreateApi.setDiagnosis("");
        encounterCreateApi.setSymptoms(restorePreferences("Encounter_Symptoms"));
        encounterCreateApi.setTreatment("");
        encounterCreateApi.setInterview("");

        if (getIntent().hasExtra("isFromProvider")) {
            encounterCreateApi.setProviderInitiated(true);
        }
        // "***" is sent when the clinic ignores provider state; otherwise the profile state is
        // used, replaced by the current-location state for on-demand or location-checking setups
        // when that state is known.
        if (restorePreferencesBoolean("Clinic_ignoreProviderState")) {
            encounterCreateApi.setLocation("***");
        } else {
            encounterCreateApi.setLocation(Engine.getInstance().getAsString(Engine.getInstance().user_state));
            if (Engine.getInstance().onDemandProvider || Engine.getInstance().checkPatientLocation) {
                if (!Engine.getInstance().getAsString(Engine.getInstance().userCurrentLocationState).isEmpty()) {
                    encounterCreateApi.setLocation(Engine.getInstance().getAsString(Engine.getInstance().userCurrentLocationState));
                }
            }
        }
        // The Encounter_ID preference must hold an integer, since Integer.valueOf throws on
        // anything else including "".
        encounterCreateApi.setEncounterID(Integer.valueOf(restorePreferences("Encounter_ID")));
        encounterCreateApi.setEncounterId(Integer.valueOf(restorePreferences("Encounter_ID")));
        // Status and state: endpoint "9" gives 2, "10" gives -1, a slot visit gives 0, else the
        // caller's value such as 4 from addmeeting or 0 from stopendpoint.
        if (endPointID.equals("9")) {
            encounterCreateApi.setStatus(2);
            encounterCreateApi.setState(2);
        } else {

            if (endPointID.equals("10")) {
                encounterCreateApi.setStatus(-1);
                encounterCreateApi.setState(-1);

            } else {
                if (getIntent().hasExtra("isSlot")) {
                    encounterCreateApi.setStatus(0);
                    encounterCreateApi.setState(0);
                } else {
                    encounterCreateApi.setStatus(status);
                    encounterCreateApi.setState(status);
                }
            }
        }
        // Type: disposition 0 gives 1 for slot visits and encType otherwise, disposition 1 gives 0
        // and disposition 2 gives 3; a null or other disposition leaves the type unset.
        if (protocolDisposition != null) {
            if (protocolDisposition == 0) {
                if (getIntent().hasExtra("isSlot")) {
                    encounterCreateApi.setType(1);
                } else {
                    if (encType != null) {
                        encounterCreateApi.setType(encType);
                    }
                }

            } else {
                if (protocolDisposition == 1) {
                    encounterCreateApi.setType(0);
                } else if(protocolDisposition == 2){
                    encounterCreateApi.setType(3);
                }
            }
        }


        // Provider: "" for endpoint "10", providerusername for "8" or "11" ("" when getprovider
        // has not filled it), "***" otherwise, and endpoints "6" and "7" are forced to "***".
        if (!endPointID.equals("10")) {
            if (endPointID.equals("8") || endPointID.equals("11")) {
                if (providerusername != null) {
                    encounterCreateApi.setProviderID(providerusername);
                    encounterCreateApi.setAttendingProviderID(providerusername);
                } else {
                    encounterCreateApi.setProviderID("");
                    encounterCreateApi.setAttendingProviderID("");
                }
            } else {
                encounterCreateApi.setProviderID("***");
                encounterCreateApi.setAttendingProviderID("***");
            }
        } else {
            encounterCreateApi.setProviderID("");
            encounterCreateApi.setAttendingProviderID("");
        }
        if (endPointID.equals("7") || endPointID.equals("6")) {
            encounterCreateApi.setProviderID("***");
            encounterCreateApi.setAttendingProviderID("***");
        }
        // With an on-demand provider, an empty provider becomes "***"; for disposition 0 always,
        // otherwise only for encType 0 or 3. Example: endpoint "8" with no NPI gives "" above and
        // "***" here.
        if (protocolDisposition != null) {
            if (protocolDisposition != 0) {
                if (encType != null && (encType == 0 || encType==3) && Engine.getInstance().onDemandProvider) {
                    // The null check runs first so the isEmpty call below has a value to test.
                    if (encounterCreateApi.getProviderID() == null) {
                        encounterCreateApi.setProviderID("***");
                        encounterCreateApi.setAttendingProviderID("***");
                    }
                    if (encounterCreateApi.getProviderID().isEmpty()) {
                        encounterCreateApi.setProviderID("***");
                        encounterCreateApi.setAttendingProviderID("***");
                    }
                }
            } else {
                if (Engine.getInstance().onDemandProvider) {
                    if (encounterCreateApi.getProviderID() == null) {
                        encounterCreateApi.setProviderID("***");
                        encounterCreateApi.setAttendingProviderID("***");
                    }
                    if (encounterCreateApi.getProviderID().isEmpty()) {
                        encounterCreateApi.setProviderID("***");
                        encounterCreateApi.setAttendingProviderID("***");
                    }
                }
            }
        }
        // Explicit provider extras win over everything above; isFromProvider is applied last, so
        // the logged-in user's ID wins when both are present.
        if (getIntent().hasExtra("providerProviderID")) {
            encounterCreateApi.setProviderID(getIntent().getStringExtra("providerProviderID"));
            encounterCreateApi.setAttendingProviderID(getIntent().getStringExtra("providerProviderID"));
        }
        if (getIntent().hasExtra("isFromProvider")) {
            encounterCreateApi.setProviderID(Engine.getInstance().getAsString(Engine.getInstance().loginUserId));
            encounterCreateApi.setAttendingProviderID(Engine.getInstance().getAsString(Engine.getInstance().loginUserId));
        }
        // isFee must hold a decimal number, since Double.valueOf throws otherwise.
        if (getIntent().hasExtra("isFee")) {
            encounterCreateApi.setFee(Double.valueOf(getIntent().getStringExtra("isFee")));
        }
        // An empty Protocol_ID preference becomes 0; any other value must parse as an integer.
        encounterCreateApi.setProtocolID(restorePreferences("Protocol_ID").equals("") ? 0 : Integer.parseInt(restorePreferences("Protocol_ID")));
        encounterCreateApi.setEndPoint(enpointType);
        // Extra data starts as the selected patient preference and is replaced by the patient JSON
        // from the stop-assessment response when present.
        encounterCreateApi.setExtraData(restorePreferences("Selected_patient"));

        if (assessmentResponse != null && assessmentResponse.getPatient() != null) {
            encounterCreateApi.setExtraData(assessmentResponse.getPatient());
        }
        // A JSONException anywhere in this block, for example extra data that is not a JSON
        // object, leaves the unaugmented string in place.
        if (encounterCreateApi.getExtraData() != null) {
            try {
                JSONObject extraData = new JSONObject(encounterCreateApi.getExtraData());
                if (getIntent().hasExtra("deliveryTask")) {
                    // The delivery task's ID is added as a string.
                    extraData.put("taskID", "" + ((DeliveryTask) getIntent().getSerializableExtra("deliveryTask")).getId());
                }
                if (getIntent().hasExtra("medications")) {
                    extraData.put("medications", getIntent().getStringExtra("medications"));
                }
                if (getIntent().hasExtra("allergies")) {
                    extraData.put("allergies", getIntent().getStringExtra("allergies"));
                }
                if (getIntent().hasExtra("conditions")) {
                    extraData.put("conditions", getIntent().getStringExtra("conditions"));
                }
                extraData.put("country", Engine.getInstance().user_country);
                if (getIntent().hasExtra("doorDashAccept")) {
                    JSONObject dataProvider = new JSONObject();
                    dataProvider.put("Delivery", "Free delivery accepted");
                    extraData.put("dataByProvider", dataProvider.toString());
                }


                // An explicit adId extra wins over the advertising ID stored in the Engine.
                if(getIntent().hasExtra("adId")) {
                    extraData.put("androidAdID", getIntent().getStringExtra("adId"));
                } else if(!TextUtils.isEmpty(Engine.getInstance().patientAdId)){
                    extraData.put("androidAdID", Engine.getInstance().patientAdId);
                }

                // A JSON guideline such as {"url":"u","pwf":"w"} gives providerGuidelines "u" and
                // providerWorkflow "w" (pwf wins over pfw); a plain string becomes the guidelines
                // with an empty workflow; no extra gives both empty.
                if (getIntent().hasExtra("providerGuidelines")){
                    if(getIntent().getStringExtra("providerGuidelines").startsWith("{")){
                        JSONObject data = new JSONObject(getIntent().getStringExtra("providerGuidelines"));
                        if(data.has("url")){
                            extraData.put("providerGuidelines", data.getString("url"));
                        }
                        if(data.has("pfw")){
                            extraData.put("providerWorkflow", data.getString("pfw"));
                        }
                        if (data.has("pwf")) {
                            extraData.put("providerWorkflow", data.getString("pwf"));
                        }
                    }else {
                        extraData.put("providerWorkflow", "");
                        extraData.put("providerGuidelines", getIntent().getStringExtra("providerGuidelines"));
                    }

                } else {
                    extraData.put("providerWorkflow", "");
                    extraData.put("providerGuidelines", "");
                }
                // dob and govID default to the Engine's values; a profile passed in the Intent
                // with a dateofbirth overrides both.
                String dob = Engine.getInstance().getAsString(Engine.getInstance().dob);
                String govermentID = Engine.getInstance().getAsString(Engine.getInstance().governmentIdImageUrl);
                if (getIntent().hasExtra("profileFromIntent")) {
                    UserProfileAPI profileFromIntent = (UserProfileAPI) getIntent().getSerializableExtra("profileFromIntent");
                    if(profileFromIntent != null) {
                        if (profileFromIntent.getExtraData() != null) {
                            JSONObject extraJson = new JSONObject(profileFromIntent.getExtraData());
                            if (extraJson.has("dateofbirth")) {
                                dob = extraJson.getString("dateofbirth");
                                // A missing "governmentID" keeps the stored value.
                                govermentID = extraJson.optString("governmentID", govermentID);
                            }
                        }
                    }
                }
                // Existing dateOfBirth, state and city keys are kept; missing or empty state and
                // city take the profile's values.
                if(!extraData.has("dateOfBirth")) {
                    extraData.put("dateOfBirth", dob);
                }
                if(!extraData.has("state")) {
                    extraData.put("state", Engine.getInstance().user_state);
                }
                if(extraData.has("state")) {
                    if(TextUtils.isEmpty(extraData.getString("state"))) {
                        extraData.put("state", Engine.getInstance().user_state);
                    }
                }
                if(!extraData.has("city")) {
                    extraData.put("city", Engine.getInstance().user_city);
                }
                if(extraData.has("city")) {
                    if(TextUtils.isEmpty(extraData.getString("city"))) {
                        extraData.put("city", Engine.getInstance().user_city);
                    }
                }
                // These keys are overwritten unconditionally, replacing any same-named values from
                // the patient JSON.
                extraData.put("govID", govermentID);
                extraData.put("oemID", Engine.getInstance().clinicOemId);
                extraData.put("ClinicName", restorePreferences("Clinic_Name"));
                extraData.put("ClinicLogo", restorePreferences("about_logo"));
                extraData.put("patientState", Engine.getInstance().user_state);
                extraData.put("cell", Engine.getInstance().phone_number);
                // Insurance from the Intent is serialized with Gson; a non-empty Engine insurance
                // string below replaces it.
                if (getIntent().hasExtra("insuranceModel")) {
                    InsuranceModel modelObj = (InsuranceModel) getIntent()
                            .getSerializableExtra("insuranceModel");
                    if (modelObj != null) {
                        String model = new Gson().toJson(modelObj);
                        if (model != null) {
                            extraData.put("insurance",
                                    model);
                        }
                    }
                }

                if (getIntent().hasExtra("allergiesListAsJson")) {
                    extraData.put("Allergies",
                            getIntent().getStringExtra("allergiesListAsJson"));
                }
                if (getIntent().hasExtra("conditionsListAsJson")) {
                    extraData.put("Conditions",
                            getIntent().getStringExtra("conditionsListAsJson"));
                }
                if (getIntent().hasExtra("medicationsListAsJson")) {
                    extraData.put("Medications",
                            getIntent().getStringExtra("medicationsListAsJson"));
                }
                if (getIntent().hasExtra("strICD10")) {
                    extraData.put("iCD10Codes",
                            getIntent().getStringExtra("strICD10"));
                }
                if (getIntent().hasExtra("strCPTCode")) {
                    extraData.put("cPTCodes",
                            getIntent().getStringExtra("strCPTCode"));
                }
                if (getIntent().hasExtra("strSnomedCodes")) {
                    extraData.put("snomedCodes",
                            getIntent().getStringExtra("strSnomedCodes"));
                }
                if (!TextUtils.isEmpty(Engine.getInstance().strInsurance)) {
                    extraData.put("insurance", Engine.getInstance().strInsurance);
                }
                if (getIntent().hasExtra("strSpecialistReferral")) {
                    extraData.put("referToSpecialistUrl", getIntent().getStringExtra("strSpecialistReferral"));
                }
                // The company code and its localized label are added only when the code is
                // non-empty.
                if (Engine.getInstance().user_compCode != null) {
                    if (!TextUtils.isEmpty(Engine.getInstance().user_compCode)) {
                        extraData.put("companyCode", Engine.getInstance().user_compCode);
                        extraData.put("companyCodeLabel", Engine.getInstance().setLanguageValue("kCompanyCode"));
                    }
                }

                if (extraData.has("patientState")) {
                    extraData.put("patientState", Engine.getInstance().user_state);
                }

                if (!TextUtils.isEmpty(Engine.getInstance().visionTest)) {
                    extraData.put("VisionTest", Engine.getInstance().visionTest);
                }

                // Base URL and a device description such as "Android, <maker> <model> <release>"
                // are always appended.
                extraData.put("patientBaseUrl", Engine.getInstance().patientBaseUrl);
                extraData.put("device", "Android, " + Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE);

                encounterCreateApi.setExtraData(extraData.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (Engine.getInstance().user_compCode != null) {
            if (!TextUtils.isEmpty(Engine.getInstance().user_compCode)) {
                encounterCreateApi.setCompanyCode(Engine.getInstance().user_compCode);
            }
        }
        // An empty meeting ID becomes -1; a non-empty one must be numeric, which addmeeting
        // guarantees by building it from the meeting response.
        if (meetingID != null) {
            if (!meetingID.equals("")) {
                encounterCreateApi.setMeetingID(Integer.valueOf(meetingID));
            } else {
                encounterCreateApi.setMeetingID(-1);
            }

        } else {
            encounterCreateApi.setMeetingID(-1);
        }
        if (promoCode != null) {
            encounterCreateApi.setPromoCode(promoCode);
        }
        if (getIntent().hasExtra("employeeCode")) {
            encounterCreateApi.setEmployeeCode(getIntent().getStringExtra("employeeCode"));
        }
        if (getIntent().hasExtra("referralCode")) {
            encounterCreateApi.setReferralCode(getIntent().getStringExtra("referralCode"));
        }
        encounterCreateApi.setProcessed("" + System.currentTimeMillis());

        // Submitter priority: the care receiver's email preference, then loginUserName, then the
        // Engine email when both are empty.
        encounterCreateApi.setSubmitterID(restorePreferences("parentCareReceiverEmail").equals("") ? restorePreferences("loginUserName") : restorePreferences("parentCareReceiverEmail"));
        if(TextUtils.isEmpty(encounterCreateApi.getSubmitterID())) {
            encounterCreateApi.setSubmitterID(Engine.getInstance().email);
        }


        serviceHandler.encounterupdate(encounterCreateApi, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                // Writes an audit entry for the encounter with the Assessment Completed text as
                // its description.
                addAudit(encounterCreateApi, kTextAssessmentCompleted);
                Toast.makeText(EndPoints.this, kMsgEncounterUpdated, Toast.LENGTH_LONG).show();
                if (getIntent().hasExtra("deliveryTask")) {
                    Engine.getInstance().iosLikeAlert(context, "Your delivery request has been submitted. You will be notified as pickup and delivery of your requested items progresses.");
                }
                // A stripeToken extra saves the card through createCustomer, which ends in
                // updateProfile; otherwise the profile is fetched and saved to the Engine.
                if (getIntent().hasExtra("stripeToken")) {
                    createCustomer(getIntent().getStringExtra("stripeToken"));
                } else {
                    getProfileDetails(null, false);
                }

                // An on-demand provider is requested only when the encounter's provider is "***":
                // for disposition 0 this also needs endpoint "8" and encType 0 or 3.
                if(protocolDisposition==0){
                    if (encType != null && endPointID.equals("8") && (encType == 0 || encType==3)) {
                        if (Engine.getInstance().onDemandProvider) {
                            if (encounterCreateApi.getProviderID() != null) {
                                if (encounterCreateApi.getProviderID().equals("***")) {
                                    requestOnDemandProvider(encounterCreateApi);
                                }
                            }
                        }
                    }
                }else {
                    if (Engine.getInstance().onDemandProvider) {
                        if (encounterCreateApi.getProviderID() != null) {
                            if (encounterCreateApi.getProviderID().equals("***")) {
                                requestOnDemandProvider(encounterCreateApi);
                            }
                        }
                    }
                }
                // Notifications: none for endpoints "10", "0" and "3"; provider-initiated
                // encounters notify the patient; otherwise no provider username notifies the
                // clinic's providers and a known one notifies that provider.
                if (!endPointID.equals("10")) {
                    if (endPointID.equals("0") || endPointID.equals("3")) {
                        // no provider notification for these end points
                    } else if (getIntent().hasExtra("isFromProvider")) {
                        notifyPatientWhenScheduleDoctor(encounterCreateApi);
                    } else if (providerusername.isEmpty()) {

                        notifyProvidersWithOptions(encounterCreateApi);
                    } else {
                        notifyUsersWithOptions(encounterCreateApi);
                    }
                }

                if (promoCode != null) {
                    incrementPromoCode();
                }

                // Endpoint "9" opens the encounter report; reportId 3 and encounter 77 give a URL
                // ending in Encounters/Report/3/77, and a missing reportId uses 1.
                if (endPointID.equals("9")) {
                    String fileUrl = ApiClient.getBaseUrl() + "Encounters/Report/";
                    fileUrl += getIntent().hasExtra("reportId") ? getIntent().getIntExtra("reportId", 1) : 1;
                    fileUrl += "/"+ encounterCreateApi.getEncounterID();

                    Intent intent = new Intent(EndPoints.this, WebViewcustom.class);
                    intent.putExtra("title", restorePreferences("Encounter_assessments"));
                    intent.putExtra("showtitle", true);
                    intent.putExtra("url", fileUrl);
                    if(getIntent().hasExtra("patientId")) {
                        intent.putExtra("patientId", getIntent().getStringExtra("patientId"));
                    }
                    intent.putExtra("fromSendDocuments",fileUrl);
                    startActivity(intent);
                    finish();
                } else if (endPointID.equals("10")) {
                    startActivity(new Intent(EndPoints.this, OemMain.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    finish();
                }
                // The subscription count is incremented only for subscriptions with a plan ID
                // other than -1 or 0.
                if (restorePreferencesBoolean("isSubscription")) {
                    if (Engine.getInstance().subscriptionPlanId != -1 && Engine.getInstance().subscriptionPlanId != 0) {
                        callSubscriptionCountIncrement();
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                Toast.makeText(EndPoints.this, kMsgSomethingWentWrong, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void callSubscriptionCountIncrement() {
        // The result of this call is ignored in both callbacks.
        StartMeeting startMeeting = new StartMeeting();
        startMeeting.setClinicID(Engine.getInstance().clinicId);
        startMeeting.setUserID(Engine.getInstance().user_iD);
        serviceHandler.SubscriptionIncrementCall(startMeeting, new DataListener() {
            @Override
            public void onSuccess(Object object) {

            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    void addAudit(EncounterCreateApi createApi, String encounterType) {
        showLoading("Updating...");
        AddAuditRequestModel addAuditRequestModel = new AddAuditRequestModel();
        addAuditRequestModel.setClinicID(Engine.getInstance().clinicId);
        addAuditRequestModel.setOemId(Engine.getInstance().clinicOemId);
        // Fixed action and audit type codes; the subject is the encounter ID as text.
        addAuditRequestModel.setAction(1);
        addAuditRequestModel.setActionParam("");
        addAuditRequestModel.setAuditType(2);
        addAuditRequestModel.setDescription(encounterType);
        addAuditRequestModel.setName(Engine.getInstance().user_Names);
        addAuditRequestModel.setSubjectID(String.valueOf(createApi.getEncounterID()));
        addAuditRequestModel.setUserID(Engine.getInstance().user_iD);
        serviceHandler.addAuditAfterEncounter(addAuditRequestModel, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
            }
        });
    }

    protected void createCustomer(String response) {
        CreateCustomerModel createCustomer = new CreateCustomerModel();
        createCustomer.setEmail(Engine.getInstance().user_emailID);
        createCustomer.setDescription("save card");

        createCustomer.setOemID(Integer.parseInt("120"));
        createCustomer.setToken(response);
        createCustomer.setUserID(restorePreferences("user_iD"));
        // Falls back to the Engine's clinic ID when none is stored in preferences.
        if (restorePreferences("clinicID").equals("")) {
            createCustomer.setClinicID(Engine.getInstance().clinicId);
        } else {
            createCustomer.setClinicID(restorePreferences("clinicID"));
        }
        createCustomer.setUsername(Engine.getInstance().user_email);
        serviceHandler.createcustomer(createCustomer, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                try {
                    ResponseBody responseBody = (ResponseBody) object;
                    // The body is read once, parsed as JSON and passed on as the saved-card
                    // response; any read or parse failure is only logged.
                    JSONObject jsonObject = new JSONObject(responseBody.string());
                    getProfileDetails(jsonObject.toString(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
            }
        });
    }

    void getProfileDetails(String stripeResponse, boolean isCreateCustomer) {
        String userID = restorePreferences("user_iD");
        serviceHandler.getProfileDetails(userID, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                UserProfileAPI obj = (UserProfileAPI) object;
                if (isCreateCustomer) {
                    // Card number and type come from the Intent; missing extras become "".
                    String cardNumber = getIntent().hasExtra("cardNumber") ? getIntent().getStringExtra("cardNumber") : "";
                    String cardType = getIntent().hasExtra("cardType") ? getIntent().getStringExtra("cardType") : "";
                    updateProfile(cardNumber, cardType, stripeResponse, obj);
                } else {
                    // Without a new card, the fetched profile is saved to the Engine unchanged.
                    Engine.getInstance().saveProfileDetails(obj, activity);
                }
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                Toast.makeText(context,
                        Engine.getInstance().getLocalizedString("kSomethingWentWrong", error), Toast.LENGTH_LONG).show();
            }
        });
    }


    void updateProfile(String cardNumber, String cardType, String stripeResponse, UserProfileAPI obj) {
        UserProfileNew.ExtraData extraData = new UserProfileNew().new ExtraData();
        try {
            JSONObject jsonObj = null;
            // The profile's extra data must be non-null; an empty string gives a fresh ExtraData
            // instead of parsing.
            if (!obj.getExtraData().isEmpty()) {
                jsonObj = new JSONObject(obj.getExtraData());
            }
            Gson gson = new Gson();
            if (jsonObj != null) {
                extraData = gson.fromJson(String.valueOf(jsonObj), UserProfileNew.ExtraData.class);
            } else {
                extraData = new UserProfileNew().new ExtraData();
            }

            if (!TextUtils.isEmpty(stripeResponse)) {
                // cardNumber must have at least four characters: "1234567812345678" with type
                // "Card" gives ending "Card XXXXXX-5678".
                String lastDigits = cardNumber.substring(cardNumber.length() - 4, cardNumber.length());
                String cardEndings = cardType + " XXXXXX-" + lastDigits;
                extraData.setCreditCardInfo(stripeResponse);
                extraData.setCardEnding(cardEndings);
                ConstantEngine.getInstance().setCardinfo(cardEndings);
            }
            // The subscription maximum is cleared in the profile sent from this path.
            extraData.setSubscriptionMaxEncounterNo("");
            UserProfileNew userProfileAPI = new UserProfileNew();
            userProfileAPI.setProfileEmail(obj.getProfileEmail());
            userProfileAPI.setBirthdate(obj.getBirthdate());
            userProfileAPI.setCellNumber(obj.getCellNumber());
            userProfileAPI.setScreenName(obj.getScreenName());
            userProfileAPI.setFirstName(obj.getFirstName());
            userProfileAPI.setLastName(obj.getLastName());
            userProfileAPI.setGender(obj.getGender());
            userProfileAPI.setImageURL(obj.getImageURL());
            userProfileAPI.setUserID(obj.getUserID());
            userProfileAPI.setAddress(obj.getAddress());
            userProfileAPI.setCity(obj.getCity());
            userProfileAPI.setState(obj.getState());
            userProfileAPI.setZipCode(obj.getZipCode());
            userProfileAPI.setCountry(obj.getCountry());
            // Provider status, measurement system, NPI and OEM ID are sent as fixed values.
            userProfileAPI.setProviderStatus("P");
            userProfileAPI.setMeasurementSystem("1");
            userProfileAPI.setExtraData(extraData);
            userProfileAPI.setHeight(obj.getHeight());
            userProfileAPI.setPassport(obj.getPassport());
            userProfileAPI.setNpi("0");
            userProfileAPI.setOemID("120");
            userProfileAPI.setEthnicity(obj.getEthnicity());
            // The local profile is saved whether the update succeeds or fails, so the Engine
            // reflects the new card either way.
            serviceHandler.getNewlyUpdateUserProfile(userProfileAPI, new DataListener() {
                @Override
                public void onSuccess(Object object) {
                    saveToEngine(userProfileAPI);
                }

                @Override
                public void onFailure(String error) {
                    saveToEngine(userProfileAPI);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            dismissLoading();
            Utility.showToastMessage(activity, "Something went wrong");
        }
    }

    private void requestOnDemandProvider(EncounterCreateApi encounterCreateApi) {
        RequestOnDemandProvider requestOnDemandProvider = new RequestOnDemandProvider();
        requestOnDemandProvider.setEncounterID(String.valueOf(encounterCreateApi.getEncounterID()));
        requestOnDemandProvider.setPatientID(encounterCreateApi.getPatientID());
        requestOnDemandProvider.setState(Engine.getInstance().user_state);
        // The current-location state replaces the profile state when it is known.
        if (!Engine.getInstance().getAsString(Engine.getInstance().userCurrentLocationState)
                .isEmpty()) {
            requestOnDemandProvider.setState(Engine.getInstance().getAsString(Engine.getInstance().userCurrentLocationState));
        }
        // Fire-and-forget request; neither callback acts on the result.
        apiService.requestOnDemandProvider(restorePreferences("user_iD"), requestOnDemandProvider)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                });
    }

    private void incrementPromoCode() {
        IncrementPromotionCount incrementPromotionCount = new IncrementPromotionCount();
        incrementPromotionCount.setCode(promoCode);
        incrementPromotionCount.setUserID(restorePreferences("user_iD"));
        // Both outcomes are only logged; the user sees nothing either way.
        apiService.incrementPromotionCount(incrementPromotionCount).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.e("PromoCode", "-------------->>>> Successs");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("PromoCode", "-------------->>>> Failure");
            }
        });
    }

    void notifyUsersWithOptions(EncounterCreateApi encounterCreateApi) {
        showLoading(kMsgNotifyingTheProvider);
        List<String> userId = new ArrayList<>();
        String seletedstr = "";
        // The selected recipient is providerusername; with none it stays "".
        if (providerusername != null) {
            if (!providerusername.equals("")) {
                userId.add(providerusername);
                seletedstr = providerusername;
            }
        }

        SendNotificationToDependentModel sendNotificationToDependentModel = new SendNotificationToDependentModel();
        sendNotificationToDependentModel.setSubject("Patient has completed an assessment.");
        sendNotificationToDependentModel.setMessage("Patient has completed an assessment.");

        // Disposition 0 picks templates by encType: 6 waiting room, 1 scheduled visit, 3 completed
        // assessment with the protocol ID; disposition 1 uses the completed-assessment templates;
        // other cases send nothing here.
        if (protocolDisposition == 0) {
            if (encType != null) {
                if (encType == 6) {
                    sendNotificationToDependentModel.setSubject("Patient has entered Waiting Room.");
                    sendNotificationToDependentModel.setMessage("Patient has entered Waiting Room.");
                    // Placeholders [PatientName] and [AssessmentName] are replaced with the
                    // trimmed user name and the stored assessment names.
                    notifyEndPoint(seletedstr, "",
                            Engine.getInstance().setLanguageValue("kNotifyPushTitlePatientWaitingRoomAssessment"),
                            Engine.getInstance().setLanguageValue("kNotifyPushBodyPatientWaitingRoomAssessment")
                                    .replace("[PatientName]", Engine.getInstance().userNameTrim())
                                    .replace("[AssessmentName]", restorePreferences("Encounter_assessments")),
                            Engine.getInstance().setLanguageValue("kNotifyEmailTitlePatientWaitingRoomAssessment"),
                            Engine.getInstance().setLanguageValue("kNotifyEmailBodyPatientWaitingRoomAssessment"),
                            Engine.getInstance().setLanguageValue("kNotifySmsPatientWaitingRoomAssessment")
                    );
                } else if (encType == 1) {
                    sendNotificationToDependentModel.setSubject("Patient has scheduled an appointment.");
                    sendNotificationToDependentModel.setMessage("Patient has scheduled an appointment.");
                    notifyEndPoint(seletedstr, "",
                            Engine.getInstance().setLanguageValue("kNotifyPushTitlePatientScheduledVisitAssessment").replace("[PatientName]", Engine.getInstance().userNameTrim()),
                            Engine.getInstance().setLanguageValue("kNotifyPushBodyPatientScheduledVisitAssessment")
                                    .replace("[PatientName]", Engine.getInstance().userNameTrim())
                                    .replace("[AssessmentName]", restorePreferences("Encounter_assessments")),
                            Engine.getInstance().setLanguageValue("kNotifyEmailTitlePatientScheduledVisitAssessment"),
                            Engine.getInstance().setLanguageValue("kNotifyEmailBodyPatientScheduledVisitAssessment"),
                            Engine.getInstance().setLanguageValue("kNotifySmsPatientScheduledVisitAssessment")
                    );
                } else if (encType == 3) {
                    sendNotificationToDependentModel.setSubject("Patient has completed an assessment waiting for a call back.");
                    sendNotificationToDependentModel.setMessage("Patient has completed an assessment waiting for a call back.");
                    notifyEndPoint(seletedstr, String.valueOf(encounterCreateApi.getProtocolID()),
                            Engine.getInstance().setLanguageValue("kNotifyPushTitlePatientCompletedAssessment").replace("[PatientName]", Engine.getInstance().userNameTrim()),
                            Engine.getInstance().setLanguageValue("kNotifyPushBodyPatientCompletedAssessment")
                                    .replace("[PatientName]", Engine.getInstance().userNameTrim())
                                    .replace("[AssessmentName]", restorePreferences("Encounter_assessments")),
                            Engine.getInstance().setLanguageValue("kNotifyEmailTitlePatientCompletedAssessment"),
                            Engine.getInstance().setLanguageValue("kNotifyEmailBodyPatientCompletedAssessment"),
                            Engine.getInstance().setLanguageValue("kNotifySmsPatientCompletedAssessment")
                                    .replace("[PatientName]", Engine.getInstance().userNameTrim())
                    );
                }
            }
        } else if (protocolDisposition == 1) {
            sendNotificationToDependentModel.setSubject("Patient has completed an assessment waiting for a call back.");
            sendNotificationToDependentModel.setMessage("Patient has completed an assessment waiting for a call back.");
            notifyEndPoint(seletedstr, String.valueOf(encounterCreateApi.getProtocolID()),
                    Engine.getInstance().setLanguageValue("kNotifyPushTitlePatientCompletedAssessment").replace("[PatientName]", Engine.getInstance().userNameTrim()),
                    Engine.getInstance().setLanguageValue("kNotifyPushBodyPatientCompletedAssessment")
                            .replace("[PatientName]", Engine.getInstance().userNameTrim())
                            .replace("[AssessmentName]", restorePreferences("Encounter_assessments")),
                    Engine.getInstance().setLanguageValue("kNotifyEmailTitlePatientCompletedAssessment"),
                    Engine.getInstance().setLanguageValue("kNotifyEmailBodyPatientCompletedAssessment"),
                    Engine.getInstance().setLanguageValue("kNotifySmsPatientCompletedAssessment")
                            .replace("[PatientName]", Engine.getInstance().userNameTrim())
            );
        }


        Engine.getInstance().getTimeZone();

        if (getIntent().hasExtra("profileFromIntent")) {
            if (encounterCreateApi != null && encounterCreateApi.getExtraData() != null) {
                try {
                    JSONObject extraJson = new JSONObject(encounterCreateApi.getExtraData());

                    if (extraJson.has("firstName"))
                        extraJson.getString("firstName");
                    if (extraJson.has("lastName"))
                        extraJson.getString("lastName");
                    if (extraJson.has("age"))
                        extraJson.getString("age");
                    if (extraJson.has("gender"))
                        extraJson.getInt("gender");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (protocolDisposition == 0) {
                if (encType == 1) {
                    if (!TextUtils.isEmpty(slotStartTime)) {
                        new SimpleDateFormat("EEE yyyy-MM-dd hh:mm a").format(new Date(Long.parseLong(slotStartTime)));
                    }
                    Engine.getInstance().userNameWithDegrees();
                } else {
                    Engine.getInstance().userNameWithDegrees();
                    restorePreferences("Encounter_assessments");
                }
            } else {
                Engine.getInstance().userNameWithDegrees();
                restorePreferences("Encounter_assessments");
            }

        } else {
            Engine.getInstance().getAsString(Engine.getInstance().user_gender).equals("0");

            if (protocolDisposition == 0) {
                if (encType == 1) {
                    if (!TextUtils.isEmpty(slotStartTime)) {
                        new SimpleDateFormat("EEE yyyy-MM-dd hh:mm a").format(new Date(Long.parseLong(slotStartTime)));
                    }
                    Engine.getInstance().userNameWithDegrees();
                } else {
                    Engine.getInstance().getAsString(Engine.getInstance().user_age);
                    Engine.getInstance().userNameWithDegrees();
                    restorePreferences("Encounter_assessments");
                }
            } else {
                Engine.getInstance().getAsString(Engine.getInstance().user_age);
                Engine.getInstance().userNameWithDegrees();
                restorePreferences("Encounter_assessments");
            }

        }
    }

    private void notifyEndPoint(String seletedstr, String protocolId, String pushNotification, String workFlowMessage, String emailSubject, String emailBody, String smsBody) {
        String oemNameWithKey = getResources().getString(R.string.oem_name);
        // Sends push, workflow, email and SMS texts through NotificationCall with a fixed
        // notification code and the patient base URL.
        NotificationCall.getInstance().sendSummaryNotification(context, protocolId, seletedstr, "", pushNotification, workFlowMessage, emailSubject, emailBody, "", smsBody, 35,
                Engine.getInstance().patientBaseUrl, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                // Confirmation text: disposition 0 with encType 6, 1 or 3 gives messages Two,
                // Three or Four; disposition 1 gives Four; anything else keeps One.
                String responseMessage = kMsgProviderNotifiedOne;
                if (protocolDisposition == 0) {
                    if (encType != null) {
                        if (encType == 6) {
                            responseMessage = kMsgProviderNotifiedTwo;
                        } else if (encType == 1) {
                            responseMessage = kMsgProviderNotifiedThree;
                        } else if (encType == 3) {
                            responseMessage = kMsgProviderNotifiedFour;
                        }
                    }
                } else {
                    if (protocolDisposition == 1) {
                        responseMessage = kMsgProviderNotifiedFour;
                    }
                }
                Toast.makeText(EndPoints.this, responseMessage, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                Toast.makeText(EndPoints.this, error, Toast.LENGTH_LONG).show();
            }
        });
    }

    void notifyPatientWhenScheduleDoctor(EncounterCreateApi encounterCreateApi) {
        showLoading("Notifying...");
        List<String> emailId = new ArrayList<>();
        String email = "";
        // The patient's email from the passed profile is the recipient; without it the
        // notification goes to "".
        if (getIntent().hasExtra("profileFromIntent")) {
            UserProfileAPI profileFromIntent = (UserProfileAPI) getIntent()
                    .getSerializableExtra("profileFromIntent");
            if(profileFromIntent != null) {
                if (profileFromIntent.getEmail() != null) {
                    emailId.add(profileFromIntent.getEmail());
                    email = profileFromIntent.getEmail();
                }
            }
        }
        if (getIntent().hasExtra("profileFromIntent")) {
            if (encounterCreateApi != null && encounterCreateApi.getExtraData() != null) {
                try {
                    JSONObject extraJson = new JSONObject(encounterCreateApi.getExtraData());

                    if (extraJson.has("firstName"))
                        extraJson.getString("firstName");
                    if (extraJson.has("lastName"))
                        extraJson.getString("lastName");
                    if (extraJson.has("age"))
                        extraJson.getString("age");
                    if (extraJson.has("gender"))
                        extraJson.getInt("gender");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Engine.getInstance().userNameWithDegrees();
            restorePreferences("Encounter_assessments");
        }
        getResources().getString(R.string.oem_name);
        Engine.getInstance().userNameWithDegrees();

        // Sends the completed-assessment templates to the patient with an empty protocol ID, then
        // shows the first confirmation text.
        NotificationCall.getInstance().sendSummaryNotification(context, "", email, "",
                Engine.getInstance().setLanguageValue("kNotifyPushTitlePatientCompletedAssessment").replace("[PatientName]", Engine.getInstance().userNameTrim()),
                Engine.getInstance().setLanguageValue("kNotifyPushBodyPatientCompletedAssessment")
                        .replace("[PatientName]", Engine.getInstance().userNameTrim())
                        .replace("[AssessmentName]", restorePreferences("Encounter_assessments")),
                Engine.getInstance().setLanguageValue("kNotifyEmailTitlePatientCompletedAssessment"),
                Engine.getInstance().setLanguageValue("kNotifyEmailBodyPatientCompletedAssessment"),
                "",
                Engine.getInstance().setLanguageValue("kNotifySmsPatientCompletedAssessment")
                        .replace("[PatientName]", Engine.getInstance().userNameTrim()), 35,
                Engine.getInstance().patientBaseUrl, new DataListener() {
                    @Override
                    public void onSuccess(Object object) {
                        dismissLoading();
                        Toast.makeText(EndPoints.this, kMsgProviderNotifiedOne, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailure(String error) {
                        dismissLoading();
                        Toast.makeText(EndPoints.this, error, Toast.LENGTH_LONG).show();
                    }
                });

    }

    void notifyProvidersWithOptions(EncounterCreateApi encounterCreateApi) {
        showLoading(kMsgNotifyingTheProvider);
        List<String> emailId = new ArrayList<>();
        String seletedstr = "";
        if (providerusername != null) {
            if (!providerusername.equals("")) {
                emailId.add(providerusername);
                seletedstr = providerusername;
            }
        }
        // Unlike notifyUsersWithOptions, the templates sent below are the completed-assessment
        // ones whatever the encType or disposition.
        SendNotificationToDependentModel sendNotificationToDependentModel = new SendNotificationToDependentModel();
        sendNotificationToDependentModel.setSubject("Patient has completed an assessment.");
        if (protocolDisposition == 0) {
            if (encType != null) {
                if (encType == 6) {
                    sendNotificationToDependentModel.setSubject("Patient has entered Waiting Room.");
                } else if (encType == 1) {
                    sendNotificationToDependentModel.setSubject("Patient has scheduled a video visit.");
                } else if (encType == 3) {
                    sendNotificationToDependentModel.setSubject("Patient has completed an assessment waiting for a call back.");
                }
            }
        } else if (protocolDisposition == 1) {
            sendNotificationToDependentModel.setSubject("Patient has completed an assessment waiting for a call back.");
        }
        String visitReason = Engine.getInstance().getAsString(Engine.getInstance().user_Names) + " has successfully completed an assessment. ";
        sendNotificationToDependentModel.setMessage(visitReason);

        notifyEndPoint(seletedstr, String.valueOf(encounterCreateApi.getProtocolID()),
                Engine.getInstance().setLanguageValue("kNotifyPushTitlePatientCompletedAssessment").replace("[PatientName]", Engine.getInstance().userNameTrim()),
                Engine.getInstance().setLanguageValue("kNotifyPushBodyPatientCompletedAssessment")
                        .replace("[PatientName]", Engine.getInstance().userNameTrim())
                        .replace("[AssessmentName]", restorePreferences("Encounter_assessments")),
                Engine.getInstance().setLanguageValue("kNotifyEmailTitlePatientCompletedAssessment"),
                Engine.getInstance().setLanguageValue("kNotifyEmailBodyPatientCompletedAssessment"),
                Engine.getInstance().setLanguageValue("kNotifySmsPatientCompletedAssessment")
                        .replace("[PatientName]", Engine.getInstance().userNameTrim())
        );
    }


    protected void sendEmail(String subject, String messageBody) {
        List<String> emailId = new ArrayList<>();
        // The only recipient is the clinic's support address from preferences; success is silent
        // and failure shows a toast.
        emailId.add(restorePreferences("Clinic_supportEmail"));
        Requestforemail requestforemail = new Requestforemail();
        requestforemail.setUserID(restorePreferences("user_iD"));
        requestforemail.setSubject(subject);
        requestforemail.setFromDisplayName(getResources().getString(R.string.oem_name));
        requestforemail.setBody(messageBody);
        requestforemail.setEmailList(emailId);
        serviceHandler.sendemail(requestforemail, new DataListener() {
            @Override
            public void onSuccess(Object object) {

            }

            @Override
            public void onFailure(String error) {
                Toast.makeText(context, kMsgFailedNotifySupport, Toast.LENGTH_LONG).show();
            }
        });
    }

    void updateProfileBeforeHome() {
        UserProfileNew.ExtraData extraData = new UserProfileNew().new ExtraData();
        try {
            JSONObject jsonObj = null;
            // Starts from the Engine's extra data when it parses, else from an empty ExtraData.
            if (!TextUtils.isEmpty(Engine.getInstance().extraData)) {
                jsonObj = new JSONObject(Engine.getInstance().extraData);
            }
            Gson gson = new Gson();
            if (jsonObj != null) {
                extraData = gson.fromJson(String.valueOf(jsonObj), UserProfileNew.ExtraData.class);
            } else {
                extraData = new UserProfileNew().new ExtraData();
            }

            // The count just written by checkSubscriptionCount wins over the Engine's value.
            if (!TextUtils.isEmpty(restorePreferences("maxEncounterCount").trim())) {
                extraData.setSubscriptionMaxEncounterNo(restorePreferences("maxEncounterCount"));
            } else {
                extraData.setSubscriptionMaxEncounterNo(Engine.getInstance().subscriptionMaxEncounter);
            }

            if(getIntent().hasExtra("lastPharmacy")) {
                extraData.setLastPharmacy(getIntent().getStringExtra("lastPharmacy"));
            }
            if(getIntent().hasExtra("adId")) {
                // The ad ID is stored wrapped, so "abc" becomes "AAID [abc]".
                extraData.setAndroidAdID("AAID [" + getIntent().getStringExtra("adId") + "]");
            }
            extraData.setCardEnding(extraData.getCardEnding());
            extraData.setCreditCardInfo(extraData.getCreditCardInfo());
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
            userProfileAPI.setExtraData(extraData);
            userProfileAPI.setHeight(Engine.getInstance().height);
            userProfileAPI.setPassport(Engine.getInstance().user_passport);
            userProfileAPI.setNpi("0");
            userProfileAPI.setOemID("120");
            userProfileAPI.setEthnicity(Engine.getInstance().user_ethnicity);

            userProfileAPI.setEmail(Engine.getInstance().user_email);
            // user_pregnant must be numeric when set, since Integer.parseInt throws otherwise.
            if(Engine.getInstance().user_pregnant != null){
                userProfileAPI.setPregnant(Integer.parseInt(Engine.getInstance().user_pregnant));
            }
            // Both outcomes save the profile locally and open the home page, so a failed update
            // still leaves the screen.
            apiService.newupdateuserprofile(userProfileAPI).enqueue(new Callback<ConversationList>() {
                @Override
                public void onResponse(Call<ConversationList> call, Response<ConversationList> response) {
                    saveToEngine(userProfileAPI);
                    startHomePage();
                }

                @Override
                public void onFailure(Call<ConversationList> call, Throwable t) {
                    t.printStackTrace();
                    saveToEngine(userProfileAPI);
                    startHomePage();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void checkSubscriptionCount() {
        if (restorePreferencesBoolean("isSubscription")) {
            long time = System.currentTimeMillis();
            String strNewCountAndTime = null;
            String strCurrentCount = null;

            // stored as "<count>_<millis>"
            String strGlobalCountAndTime = Engine.getInstance().subscriptionMaxEncounter;
            if (null != strGlobalCountAndTime) {
                if (strGlobalCountAndTime.contains("_")) {
                    String[] strCountAndTime = strGlobalCountAndTime.split("_");
                    strCurrentCount = strCountAndTime[0];
                    if (strCurrentCount != null) {
                        strCurrentCount = strCountAndTime[0];
                    }
                }
            }
            if (strCurrentCount != null) {
                countValue = Integer.parseInt(strCurrentCount);
                // A count of 0 is left alone; otherwise it grows by one while below the maximum,
                // e.g. "3_999" with maximum 5 stores "4_<now>", and "5_999" stays as it is.
                if (countValue != 0) {
                    int maxcount = Engine.getInstance().subscriptionMaxEncounterSize;
                    if (countValue < maxcount) {
                        countValue += 1;
                        strNewCountAndTime = String.valueOf(countValue) + "_" + time;
                        storePreferences("maxEncounterCount", strNewCountAndTime);
                    }
                }
            }
        }
        // Runs whether or not a subscription is active, so the profile update and home navigation
        // always follow the home button.
        updateProfileBeforeHome();
    }

    public void startHomePage() {
        // Providers only close this screen; other users get the home page with CLEAR_TOP in a new
        // task.
        if (!Engine.getInstance().isProvider) {
            startActivity(new Intent(this, HomePage.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        finish();
    }

    public void saveToEngine(UserProfileNew response) {
        Engine.getInstance().saveProfileAfterUpdate(response, this);

    }

    /**
     * The empty body swallows the back button, so the flow leaves only through its own buttons and
     * navigation.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch restarts the Engine's session timer before normal dispatch.
        Engine.getInstance().timeHandlingStart(context);
        return super.dispatchTouchEvent(ev);

    }

    @Override
    public void onResume() {
        super.onResume();
        Engine.getInstance().setTimercontext(context);
        // With a security PIN set and the timer expired, the PIN dialog opens on resume; otherwise
        // timeOver is left false.
        if (!TextUtils.isEmpty(Engine.getInstance().securityPinCode)) {
            if (!Engine.getInstance().timeOver) {
                Engine.getInstance().timeOver = false;

            } else {
                Engine.getInstance().immediateStartDialog(context);

            }
        }
    }
}
