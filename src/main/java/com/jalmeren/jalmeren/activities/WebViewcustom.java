/*
 * Shows a web page in a WebView and, depending on which intent extras launched it, turns that page
 * into one of several provider screens: a plain viewer, a notification view, a send-document
 * confirmation, an ePrescription session or a full encounter hub. onCreate reads the extras once,
 * loads the patient profile, form links and device list for the encounter, and wires the header
 * buttons so that Next, Cancel and the menu icon each act for the matching mode. The menus and an
 * optional step-by-step wizard launch other screens with request codes, and onActivityResult uses
 * those codes to refresh the shared encounter, advance the wizard cursor or close. Completion,
 * follow-up, review, charging and calls post the shared encounter or a payment through
 * ServiceHandler or the Retrofit apiService, and several then notify the patient through
 * NotificationCall.
 */
package com.jalmeren.jalmeren.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.jalmeren.jalmeren.HandlingServices.ApiClient;
import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.ProviderBlock.Model.EPrescribeRequest;
import com.jalmeren.jalmeren.ProviderBlock.Model.LoginDeviceResponseModel;
import com.jalmeren.jalmeren.ProviderBlock.Model.LoginDevicesModel;
import com.jalmeren.jalmeren.ProviderBlock.Model.SFTPPrescriptionModel;
import com.jalmeren.jalmeren.ProviderBlock.activities.DataByProviderActivity;
import com.jalmeren.jalmeren.ProviderBlock.activities.EncounterListingActivity;
import com.jalmeren.jalmeren.ProviderBlock.activities.ProviderNotesActivity;
import com.jalmeren.jalmeren.ProviderBlock.activities.ProviderPrivateNotesActivity;
import com.jalmeren.jalmeren.ProviderBlock.activities.ReassigningActivity;
import com.jalmeren.jalmeren.ProviderBlock.activities.SFTPPrescriptionActivity;
import com.jalmeren.jalmeren.activities.newview.AdvancedWebViewActivity;
import com.jalmeren.jalmeren.activities.notifications.RateAndReview;
import com.jalmeren.jalmeren.adapters.CommonListAdapter;
import com.jalmeren.jalmeren.banglalink.PersonalHealthRecords;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.model.AddAuditRequestModel;
import com.jalmeren.jalmeren.model.ChargePatient;
import com.jalmeren.jalmeren.model.ClinicDetails;
import com.jalmeren.jalmeren.model.CreateMeeting;
import com.jalmeren.jalmeren.model.CreateVideoCall;
import com.jalmeren.jalmeren.model.DeliveryAddItems;
import com.jalmeren.jalmeren.model.DependentenList;
import com.jalmeren.jalmeren.model.EPrescribeResponse;
import com.jalmeren.jalmeren.model.Encounters;
import com.jalmeren.jalmeren.model.FormsModel;
import com.jalmeren.jalmeren.model.Joinmeetingresponse;
import com.jalmeren.jalmeren.model.MeetingCreatedResponse;
import com.jalmeren.jalmeren.model.PatientSurvey;
import com.jalmeren.jalmeren.model.PatientSurveyEvent;
import com.jalmeren.jalmeren.model.RequestOnDemandProvider;
import com.jalmeren.jalmeren.model.TruePillMedication;
import com.jalmeren.jalmeren.model.TruePillRequest;
import com.jalmeren.jalmeren.model.UserProfileAPI;
import com.jalmeren.jalmeren.model.UserProfileNew;
import com.jalmeren.jalmeren.newModel.RaiseEventRequestModel;
import com.jalmeren.jalmeren.newModel.pharmacySearch.NewPharmacySearchRequest;
import com.jalmeren.jalmeren.newModel.pharmacySearch.NewPharmacySearchResponse;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.opentok.TwoPartyVideoChat;
import com.jalmeren.jalmeren.retrofit.ApiEndpointInterface;
import com.jalmeren.jalmeren.retrofit.DoseSpotAddUser;
import com.jalmeren.jalmeren.retrofit.DoseSpotItem;
import com.jalmeren.jalmeren.retrofit.DoseSpotMedicationsResponse;
import com.jalmeren.jalmeren.retrofit.DoseSpotePrescribeRequest;
import com.jalmeren.jalmeren.retrofit.NexioPaymnet;
import com.jalmeren.jalmeren.retrofit.StartMeeting;
import com.jalmeren.jalmeren.retrofit.TruePillResponse;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.utils.NotificationCall;
import com.google.gson.Gson;

import im.delight.android.webview.AdvancedWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity that acts as both the screen and its own controller: every network result comes back
 * through a DataListener or Retrofit callback on this instance and writes straight into the fields
 * below, so any method that reads encounter, profile or the form links sees whatever the latest
 * response left there.
 */
public class WebViewcustom extends BaseNewView implements AdvancedWebView.Listener {
    /**
     * Request codes 17 to 21 are used when actions start from the menus rather than from the
     * wizard. They fall outside the wizard codes 25 to 32, so onActivityResult never advances the
     * wizard for them and only runs its extra-driven refresh branches.
     */
    public static final int AUDIO_VIDEO_CALLBACK = 19;
    public static final int EDUCATIONAL_MATERIAL_CALLBACK = 21;
    public static final int EPRESCRIPTION_CALLBACK = 20;
    /**
     * Passed to initiateCharge from the action menu; showChargeAlert advances the wizard on cancel
     * only when it was given 32, so this code leaves the wizard where it is.
     */
    public static final int chargeRequestCode = 18;
    /**
     * doCustomEPrescribe starts its screen with this code whatever request code showEPrescription
     * was handed, so that result lands in onActivityResult's generic branches.
     */
    public static final int ePrescribeRequestCode = 17;
    Activity activity;
    Context context;
    TextView txtAlert;
    Button btnOk;
    /**
     * Index of the wizard step now running in wizardCommands; nextItem moves it forward and the
     * wizard entry in encounterActionDialog resets it to 0.
     */
    private int currentStep = 0;
    /**
     * Wizard step codes such as PG, GI, AV, EP, EM, DI, CG and CC, run in order by wizardMovement;
     * filled from the encounter's providerWorkflow setting or, when that is absent, from Engine's
     * default workflow.
     */
    private List<String> wizardCommands = new ArrayList<>();
    /**
     * The encounter being worked on, shared by nearly every action. It starts as the intent extra
     * and is replaced by refreshEncounter, checkencounter and some screen results, so handlers act
     * on the latest fetched copy.
     */
    Encounters.EncounterList encounter;
    boolean fromappointment;
    /**
     * Value of the int fromProvider extra, 0 when absent or when an earlier mode matched; 1, 3 and
     * 6 choose the call button label and which call path showAudioVideoScreen and the completion
     * flows take.
     */
    int type;
    /**
     * Patient language id taken from the profile response; passed to the educational material
     * screen and null until getProfileDetails succeeds.
     */
    private Integer language;
    /**
     * English defaults for the text shown to the user; getLocalization replaces each with the
     * localized value during onCreate, and the two fields below without a default are only ever
     * set there, from string resources.
     */
    String kCancelEPrescription = "Are you sure you want to cancel ePrescription?";
    String kPatientNotes ="Patient Notes...";
    String kSendEducationalMaterial ="Send Educational Material";
    String kPatientCallBack ="Patient Call Back";
    String kStartScheduledCall= "Start Scheduled Call";
    String kOnDemandCall="On Demand Call";
    String kStartWaitingRoomCall= "Start Waiting Room Call";
    String kCallBack="Call Back";
    String kNoGovernmentID="No Government ID specified";
    String kEncounterDoesNotHaveProviderNotes="Encounter does not have provider notes!";
    String kWouldYouLikeToMarkAsCompletedWithoutNotifyingThePatient="Would you like to mark as completed without notifying the patient?";
    String kMarkasCompleted="Mark as Completed?";
    String kMsgWouldYouLikeToEPrescribe="Would you like to ePrescribe?";
    String kno="No";
    String kYes="Yes";
    String kCancel="Cancel";
    String kProviderGuidelines="Provider Guidelines";
    String kPatientIsNotUsingDevice;
    String kEnzymHealthError="Enzym Health Error";
    String kPaymentCharges="Payment Charge";
    String kPatientCharged="Patient was charged successfully";
    String kMeetingHasEndedPlsNote;
    String kPleaseSpecifyThePatientNotes="Please specify the patient notes.";
    String kPatientReferral="Patient Referral";
    String kSickSlip="Sick Slip";
    String kPleaseCheckMedications="Please check all your medications are sent";
    String kPleaseAddMedications="Please add medications or tap Cancel";
    /**
     * Form URLs picked out of the getForms response by name; they stay null until that response
     * arrives and serve as the base of the sick slip, referral and fax links.
     */
    String formSickLink;
    String formReferralLink;
    String formEFaxLink;
    List<FormsModel.FormList> formList;
    ApiEndpointInterface apiService;
    WebView webView;
    ServiceHandler serviceHandler;
    LinearLayout layCallBridge;
    private String patientGovenmentIdFilePath;
    /**
     * Patient profile loaded by getProfileDetails; it supplies ids, contact details and card data
     * to calls, forms and payments, and several paths fall back to the encounter's own ids when it
     * is missing.
     */
    private UserProfileAPI profile;
    String providerReferralType;
    /**
     * Guidance text or URL read from the encounter's providerGuidelines each time the action
     * dialog opens; empty until then.
     */
    String providerGuidance = "";
    /**
     * Devices the patient is logged in on, from getDeviceOn; userNotLogin turns true only when
     * that list comes back non-null and empty, and stays false while the request is pending or
     * after it fails.
     */
    List<LoginDeviceResponseModel.Device> userLoginDevice;
    boolean userNotLogin = false;

    /**
     * Reads the launch extras once and builds everything from them in order: localized strings
     * first, because later labels and dialogs read them, then the encounter and its background
     * loads, then the header button mode, then the WebView client, and finally the URL load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        context = WebViewcustom.this;
        activity = WebViewcustom.this;
        serviceHandler = new ServiceHandler(activity);
        getLocalization();
        apiService = ApiClient.buildService(context);
        // Copied once here; the referral notification sends this copy, while encounterActionDialog
        // checks Engine's current value to decide whether to show the referral entry.
        providerReferralType = Engine.getInstance().providerReferralType;
		
        // When true, Next is relabelled after the mode setup below, but its click still follows
        // the mode dispatch, so with no other mode extra it returns result 963.
        if (getIntent().hasExtra("fromappointment")) {
            fromappointment = getIntent().getBooleanExtra("fromappointment", false);
        }

        if (getIntent().getStringExtra("title") != null)
            title.setText(getIntent().getStringExtra("title"));
        else
            title.setText("");

        img1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.action_1));

        // The menu icon is tinted white unless the build sets the setCustomColor string to true.
        if(!getResources().getString(R.string.setCustomColor).equals("true")){
            img1.setColorFilter(context.getResources().getColor(R.color.white));
        }
        // Opening the screen with fromCall shows the meeting-ended notice at once, before the page
        // loads.
        if (getIntent().hasExtra("fromCall")) {
            meetingEndedDialog();
        }

        // An encounter puts the screen in provider mode: empty provider ids are filled with the
        // logged-in user so later updates carry an owner, then the profile (which chains into
        // getForms) and the patient's device list are requested in the background.
        if(getIntent().hasExtra("Encounter")){
            encounter = (Encounters.EncounterList)getIntent().getSerializableExtra("Encounter");
            if(encounter!=null){
                if(TextUtils.isEmpty(encounter.getProviderID())) {
                    encounter.setProviderID(Engine.getInstance().loginUserId);
                }
                if(TextUtils.isEmpty(encounter.getAttendingProviderID())) {
                    encounter.setAttendingProviderID(Engine.getInstance().loginUserId);
                }
            }
            getProfileDetails();
            getDeviceOn();
        }

        if (getIntent().hasExtra("") && getIntent().hasExtra("profile")) {
            profile = (UserProfileAPI) getIntent().getSerializableExtra("profile");
        }

        imgBack.setOnClickListener(view -> onBackPressed());

        WebViewcustom.this.layCallBridge = (LinearLayout)findViewById(R.id.layCallBridge);
        btnOk = (Button)findViewById(R.id.btnOk);
        txtAlert = (TextView)findViewById(R.id.txtAlert);
        // Text for the call-bridge banner that notifyCallUser reveals; btnOk hides it again and
        // records the end of the bridge.
        txtAlert.setText(Engine.getInstance().setLanguageValue("kPressOkWhenCallEnded"));

        btnOk.setText(Engine.getInstance().setLanguageValue("kOk"));

        webView = (WebView) findViewById(R.id.webView);

        // JavaScript plus overview mode and a wide viewport let full-size web pages fit the
        // screen, with pinch zoom available.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);

        // The Email header button mails the page link with the title as subject; it is shown only
        // in the notification modes below.
        txtEdit.setText("Email");

        // The first matching extra wins, in the same order txtNext's click handler checks them, so
        // the label set here matches what the button will do. For example doDoseSpotEPrescribe
        // launches this screen with both isEPrescribe and fromProvider; isEPrescribe is checked
        // first, so Cancel and Done appear and the menu icon stays hidden.
        if (getIntent().hasExtra("fromNotification")) {
            txtNext.setText(Engine.getInstance().setLanguageValue("kDone"));
            txtNext.setVisibility(View.VISIBLE);
            txtEdit.setVisibility(View.VISIBLE);
            imgBack.setImageResource(R.drawable.back_icon_w);
        }else if (getIntent().hasExtra("fromSendDocuments")) {
            txtNext.setText(Engine.getInstance().setLanguageValue("kTextSend"));
            txtNext.setVisibility(View.VISIBLE);
            txtEdit.setVisibility(View.GONE);
            imgBack.setVisibility(View.VISIBLE);
            imgBack.setImageResource(R.drawable.back_icon_w);
        } else if(getIntent().hasExtra("isEPrescribe")){
            imgBack.setVisibility(View.GONE);
            txtCancel.setVisibility(View.VISIBLE);
            txtNext.setText(Engine.getInstance().setLanguageValue("kDone"));
            txtNext.setVisibility(View.VISIBLE);
            txtEdit.setVisibility(View.GONE);
            imgBack.setImageResource(R.drawable.back_icon_w);
        }else if(getIntent().hasExtra("fromProvider")){
            // Read as an int only in this branch, so type stays 0 whenever another mode above
            // matched first.
            type = getIntent().getIntExtra("fromProvider",0);
            imgBack.setVisibility(View.VISIBLE);
            imgBack.setImageResource(R.drawable.back_icon_w);
            txtNext.setTextSize(11);
            img1.setVisibility(View.VISIBLE);
        }else{
            imgBack.setVisibility(View.GONE);
        }
        // Applied after the mode chain so the Email button shows for SOAP notifications even in
        // modes that hid it.
        if(getIntent().hasExtra("fromNotificationSoap")){
            txtEdit.setVisibility(View.VISIBLE);
        }

        // Cancel is made visible only in ePrescription mode, where it asks before closing.
        txtCancel.setOnClickListener(view -> cancelAlert());

        // Applied after the mode chain, so it overrides the label but not the action chosen in the
        // click handler.
        if(fromappointment){
            txtNext.setText(Engine.getInstance().setLanguageValue("kNext"));
            txtNext.setVisibility(View.VISIBLE);
        }

        // Hides the call-bridge banner and logs audit action 4 against the encounter, which
        // addAudit reads for its id.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layCallBridge.setVisibility(View.GONE);
                addAudit(encounter,"Provider Ended Call Bridge", 4);
            }
        });

        // Dispatches on the same extras in the same order as the label setup. In notification mode
        // a SOAP notification carrying an encounterID opens the rating screen without closing this
        // one; every other notification just closes.
        txtNext.setOnClickListener(view -> {
            if (getIntent().hasExtra("fromNotification")) {

                if(getIntent().hasExtra("fromNotificationSoap")){
                    if(getIntent().hasExtra("encounterID")){
                        startActivity(new Intent(WebViewcustom.this, RateAndReview.class).putExtra("encounterID", getIntent().getStringExtra("encounterID")));
                    }else{
                        finish();
                    }
                }else {
                    finish();
                }
            } else if (getIntent().hasExtra("fromSendDocuments")) {
                sendDocument();
            } else if(getIntent().hasExtra("isEPrescribe")){
                getMedications();
            } else if(getIntent().hasExtra("fromProvider")){
                // Request code 123 has no branch of its own in onActivityResult, so the returning
                // notes screen triggers the generic refresh of the encounter and page.
                showProviderNotes(123,true);
            } else {
                // Default mode: returns result code 963 carrying confirmbook=true, then closes.
                Intent data = new Intent();
                data.putExtra("confirmbook", true);
                setResult(963, data);
                finish();
            }
        });

        img1.setOnClickListener(view -> moveToMenu());

        // Builds a mailto intent with no recipient; originalUrl, when present, is mailed in
        // preference to the loaded url.
        txtEdit.setOnClickListener(view -> {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "" + getIntent().getStringExtra("title"));
            if (getIntent().hasExtra("originalUrl"))
                emailIntent.putExtra(Intent.EXTRA_TEXT, "" + getIntent().getStringExtra("originalUrl"));
            else
                emailIntent.putExtra(Intent.EXTRA_TEXT, "" + getIntent().getStringExtra("url"));
            startActivity(Intent.createChooser(emailIntent, "Send Email..."));
        });

        // Send-document mode gets a client that handles only SSL errors: no PDF hand-off and no
        // loading indicator.
        if (getIntent().hasExtra("fromSendDocuments")) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                    // The base WebViewClient cancels the load on an SSL error; the screen then
                    // closes instead of showing a broken page.
                    super.onReceivedSslError(view, handler, error);
                    finish();
                }
            });
        } else {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                    super.onReceivedSslError(view, handler, error);
                    finish();
                }
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // PDF links, matched by a case-sensitive .pdf or .PDF substring anywhere in
                    // the URL, are shown through the docs.google.com viewer. The URL is
                    // percent-encoded first so it can ride as the viewer's url parameter, e.g.
                    // a/b.pdf becomes a%2Fb.pdf; dots survive encoding, so a link already on
                    // docs.google.com is recognised and loaded in place instead of being wrapped
                    // again.
                    if(request.getUrl().toString().contains(".pdf") || request.getUrl().toString().contains(".PDF")){
                        String pdfUrl = null;
                        try {
                            pdfUrl = URLEncoder.encode(request.getUrl().toString(), "UTF-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if(pdfUrl != null){
                            if(pdfUrl.contains("docs.google.com")){
                                view.loadUrl(request.getUrl().toString());
                            } else {
                                // The viewer opens in a separate WebViewActivity with zoom and the
                                // same title, leaving this page where it was.
                                String urlNew = "http://docs.google.com/gview?embedded=true&url=" + pdfUrl;
                                Intent detailsIntent = new Intent(context, WebViewActivity.class);
                                detailsIntent.putExtra("title", getIntent().getStringExtra("title"));
                                detailsIntent.putExtra("image", R.drawable.satellite);
                                detailsIntent.putExtra("pageZoom", true);
                                detailsIntent.putExtra("url", urlNew);
                                detailsIntent.putExtra("showtitle", true);
                                startActivity(detailsIntent);
                            }
                        }
                    }
                    // Returning false lets this WebView go on to load the request itself,
                    // including a PDF that was also handed off above.
                    return false;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Each page start, redirects included, shows the loader; onPageFinished
                    // dismisses it.
                    showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));

                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    dismissLoading();
                }
            });
        }
        // Loaded last, after the client is set, so the first page already gets the PDF and loading
        // handling.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    /**
     * Menu shown from the provider icon: visit summary, private note, message patient, a call
     * entry and the full action list. The call label depends on type (6, 1, 3 or any other value),
     * but the call entry always goes through showAudioVideoScreen with AUDIO_VIDEO_CALLBACK.
     */
    private void moveToMenu() {
        Dialog alert = new Dialog(context, R.style.borderless_dialog);
        // Not cancelable, so the dialog closes only through one of its entries.
        alert.setCancelable(false);
        alert.setContentView(R.layout.action_provider_alert);

        TextView txtVisitSummary = (TextView) alert.findViewById(R.id.txtVisitSummary);
        TextView txtProviderNote = (TextView) alert.findViewById(R.id.txtProviderNote);
        TextView txtMessagePatient = (TextView) alert.findViewById(R.id.txtMessagePatient);
        TextView txtCallBack = (TextView) alert.findViewById(R.id.txtCallBack);
        TextView txtAction = (TextView) alert.findViewById(R.id.txtAction);
        TextView txtCancel = (TextView) alert.findViewById(R.id.txtCancel);

        txtVisitSummary.setText(Engine.getInstance().setLanguageValue("kVisitSummary"));
        txtProviderNote.setText(Engine.getInstance().setLanguageValue("kProviderPrivateNote3"));
        txtAction.setText(Engine.getInstance().setLanguageValue("kActions"));
        txtMessagePatient.setText("Message Patient");
        if(type == 6)
            txtCallBack.setText(kStartWaitingRoomCall);
        else if(type == 1)
            txtCallBack.setText(kStartScheduledCall);
        else if(type == 3)
            txtCallBack.setText(kCallBack);
        else
            txtCallBack.setText(kPatientCallBack);

        txtVisitSummary.setOnClickListener(v -> {
            alert.dismiss();
            showProviderNotes(123,true);
        });

        // The private notes screen gets the patient's email as patientId only when a profile with
        // an email has loaded; otherwise it opens without one.
        txtProviderNote.setOnClickListener(v -> {
            alert.dismiss();
            Intent notes = new Intent(context, ProviderPrivateNotesActivity.class);
            if(profile != null) {
                if(profile.getEmail() != null){
                    notes.putExtra("patientId", profile.getEmail());
                }
            }
            startActivity(notes);
        });

        txtAction.setOnClickListener(v -> {
            alert.dismiss();
            encounterActionDialog();
        });

        // Opens the notes screen as a message thread addressed to the encounter's submitter, with
        // the encounter attached.
        txtMessagePatient.setOnClickListener(v -> {
            alert.dismiss();
            Intent notes = new Intent(context, ProviderNotesActivity.class);
            notes.putExtra("patientId", encounter.getSubmitterID());
            notes.putExtra("notify", true);
            if (encounter != null)
                notes.putExtra("Encounter", encounter);
            notes.putExtra("messagePatient",true);
            startActivity(notes);
        });

        txtCallBack.setOnClickListener(v -> {
            alert.dismiss();
            showAudioVideoScreen(AUDIO_VIDEO_CALLBACK);
        });

        txtCancel.setOnClickListener(v -> alert.dismiss());

        alert.show();

    }

    /**
     * Replaces each default with Engine's localized string for its key, falling back to the
     * English text, or a string resource for two keys, when no translation exists; it must run
     * before any label or dialog reads these fields.
     */
    private void getLocalization() {
        kCancelEPrescription = Engine.getInstance().getLocalizedString("kAreYouSureYouWantToCancelePrescription","Are you sure you want to cancel ePrescription?");
        kPatientNotes = Engine.getInstance().getLocalizedString("kPatientNotes2","Patient Notes...");
        kSendEducationalMaterial = Engine.getInstance().getLocalizedString("kSendEducationalMaterials","Send Educational Material");
        kPatientCallBack = Engine.getInstance().getLocalizedString("kPatientCallBack","Patient Call Back");
        kStartScheduledCall= Engine.getInstance().getLocalizedString("kStartScheduledCall","Start Scheduled Call");
        kOnDemandCall= Engine.getInstance().getLocalizedString("kOnDemandCall","On Demand Call");
        kStartWaitingRoomCall= Engine.getInstance().getLocalizedString("kStartWaitingRoomCall","Start Waiting Room Call");
        kCallBack= Engine.getInstance().getLocalizedString("kCallBack","Call Back");
        kNoGovernmentID= Engine.getInstance().getLocalizedString("kNoGovernmentID","No Government ID specified");
        kEncounterDoesNotHaveProviderNotes= Engine.getInstance().getLocalizedString("kEncounterDoesNotHaveProviderNotes","Encounter does not have provider notes!");
        kWouldYouLikeToMarkAsCompletedWithoutNotifyingThePatient= Engine.getInstance().getLocalizedString("kWouldYouLikeToMarkAsCompletedWithoutNotifyingThePatient","Would you like to mark as completed without notifying the patient?");
        kMarkasCompleted= Engine.getInstance().getLocalizedString("kMarkasCompleted","Mark as Completed?");
        kMsgWouldYouLikeToEPrescribe= Engine.getInstance().getLocalizedString("kMsgWouldYouLikeToEPrescribe","Would you like to ePrescribe?");
        kno= Engine.getInstance().getLocalizedString("kNo","No");
        kYes= Engine.getInstance().getLocalizedString("kYes","Yes");
        kCancel= Engine.getInstance().getLocalizedString("kCancel","Cancel");
        kProviderGuidelines= Engine.getInstance().getLocalizedString("kProviderGuidelines","Provider Guidelines");
        kPatientIsNotUsingDevice=Engine.getInstance().getLocalizedString("kPatientIsNotUsingDevice",getResources().getString(R.string.tapCallNotes));
        kEnzymHealthError= Engine.getInstance().getLocalizedString("kEnzymHealthError","Enzym Health Error");
        kPaymentCharges= Engine.getInstance().getLocalizedString("kPaymentCharges", "Payment Charge");
        kPatientCharged= Engine.getInstance().getLocalizedString("kPatientCharged", "Patient was charged successfully");
        kMeetingHasEndedPlsNote= Engine.getInstance().getLocalizedString("kMeetingHasEndedPlsNote",getResources().getString(R.string.meeting_has_ended_msg));
        kPleaseSpecifyThePatientNotes= Engine.getInstance().getLocalizedString("kPleaseSpecifyThePatientNotes","Please specify the patient notes.");
        kPatientReferral= Engine.getInstance().getLocalizedString("kPatientReferral","Patient Referral");
        kSickSlip= Engine.getInstance().getLocalizedString("kSickSlip","Sick Slip");
        kPleaseCheckMedications= Engine.getInstance().getLocalizedString("kPleaseCheckMedications","Please check all your medications are sent");
        kPleaseAddMedications= Engine.getInstance().getLocalizedString("kPleaseAddMedications","Please add medications or tap Cancel");

    }
	
    /**
     * Confirmation before leaving an ePrescription session. Yes returns RESULT_OK with this
     * screen's own launch intent, which carries the Encounter extra when one was passed, so the
     * caller's Encounter handling runs: for wizard code 28 the wizard advances even though
     * prescribing was cancelled, and outside the wizard the caller offers to complete the
     * encounter. No only dismisses.
     */
    private void cancelAlert() {
        try {
            final Dialog cancelDialog = new Dialog(this, R.style.borderless_dialog);
            cancelDialog.setCancelable(false);
            cancelDialog.setContentView(R.layout.ios_like_cancel_alert);

            TextView tvAlertHead = (TextView) cancelDialog.findViewById(R.id.tvalerthead);
            tvAlertHead.setText(getResources().getString(R.string.oem_name));
            TextView tvAlertContent = (TextView) cancelDialog.findViewById(R.id.tvalertcontent);
            tvAlertContent.setText(kCancelEPrescription);
            TextView btnok = (TextView) cancelDialog.findViewById(R.id.btnYes);
            TextView btncancel = (TextView) cancelDialog.findViewById(R.id.btnNo);
            btnok.setOnClickListener(v -> {
                cancelDialog.dismiss();
                setResult(RESULT_OK, getIntent());
                finish();
            });
            btncancel.setOnClickListener(v -> cancelDialog.dismiss());
            cancelDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
	
    /**
     * Runs when Done is tapped in ePrescription mode, to check that the prescriptions just written
     * were sent. It fetches the patient's medication list, keeps only items written in the last 5
     * minutes and uses the last kept item as the reference for the pharmacy. Only when a pharmacy
     * is known, no recent item blocks delivery, and some item is in status 4 or 13 does it go on
     * to look up the pharmacy and record the prescription; every other case ends in an alert.
     */
    private void getMedications() {
        showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));
        final DoseSpotAddUser doseSpotAddUser = new DoseSpotAddUser();
        // The isEPrescribe extra holds the patient id; doDoseSpotEPrescribe sets it together with
        // the Encounter extra that the pharmacy fallback below reads.
        doseSpotAddUser.setUsername(getIntent().getStringExtra("isEPrescribe"));
        doseSpotAddUser.setOemID(Integer.valueOf("120"));
        doseSpotAddUser.setUserID(restorePreferences("user_iD"));
        
        serviceHandler.getDoseSpotGetMedications(doseSpotAddUser, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                DoseSpotMedicationsResponse doseSpotMedicationsResponse = (DoseSpotMedicationsResponse) data;
                if(doseSpotMedicationsResponse != null){
                    if(doseSpotMedicationsResponse.getItems() != null){
                        if(doseSpotMedicationsResponse.getItems().size() != 0){
                            // Five-minute window: an item written 4 minutes ago (240000 ms) passes
                            // the 300000 ms limit, one written 6 minutes ago (360000 ms) does not.
                            List<DoseSpotItem> filterMedicationsList = withinTimeFilter(doseSpotMedicationsResponse.getItems(), 5);
                            if(filterMedicationsList.size() != 0){
                                boolean forDeliveryServices = false;
                                boolean deliveryPlacedSuccessfully = true;
                                // The last item of the filtered list stands in for the whole batch
                                // when checking the pharmacy.
                                DoseSpotItem medication = filterMedicationsList.get(filterMedicationsList.size() - 1);
                                // When the reference item has no pharmacy but the encounter names
                                // one, that id is copied onto every recent item so the batch goes
                                // to one pharmacy. For example a reference pharmacy of 0 with
                                // encounter pharmacyID "42" sets all items to 42.
                                if((medication.getPharmacyId() == null || medication.getPharmacyId() == 0) && encounter.getPharmacyID() != null && !encounter.getPharmacyID().isEmpty()) {
                                    medication.setPharmacyId(Integer.valueOf(encounter.getPharmacyID()));
                                    for(DoseSpotItem med : filterMedicationsList) {
                                        med.setPharmacyId(Integer.valueOf(encounter.getPharmacyID()));
                                    }
                                }

                                // With delivery services on, a single recent item in status 1 or 3
                                // blocks the hand-off and asks the provider to check the
                                // medications.
                                if(Engine.getInstance().deliveryServicesEnabled){
                                    for(DoseSpotItem med : filterMedicationsList) {
                                        if(med.getStatus() == 1 || med.getStatus() == 3) {
                                            deliveryPlacedSuccessfully = false;
                                            break;
                                        }
                                    }
                                }

                                // The hand-off runs only if at least one recent item is in status
                                // 4 or 13; otherwise the provider is told to wait and tap Done
                                // again.
                                for(DoseSpotItem med : filterMedicationsList) {
                                    if(med.getStatus() == 4 || med.getStatus() == 13) {
                                        forDeliveryServices = true;
                                        break;
                                    }
                                }
                                // A null or zero pharmacy on the reference item, after the
                                // fallback above, means no pharmacy was chosen.
                                if(medication.getPharmacyId() != null){
                                    if(medication.getPharmacyId() != 0) {
                                        if(deliveryPlacedSuccessfully) {
                                            if(forDeliveryServices){
                                                fetchDoseSpotPharmacies(filterMedicationsList, medication.getPharmacyId());
                                            }
                                            else{
                                                Engine.getInstance().iosLikeAlert(context, "Your prescribed medications are being transmitted." +
                                                        " Tap Ok, wait a few secconds and tap done again.");
                                            }
                                        }else {
                                            Engine.getInstance().iosLikeAlert(context, kPleaseCheckMedications);
                                        }
                                    }else{
                                        Engine.getInstance().iosLikeAlert(context, "Please select pharmacy");
                                    }
                                }else{
                                    Engine.getInstance().iosLikeAlert(context, "Please select pharmacy");
                                }
                            }else{
                                // Nothing written inside the window, an empty list, a missing list
                                // or no response at all each end in the same add-medications
                                // prompt.
                                Engine.getInstance().iosLikeAlert(context, kPleaseAddMedications);
                            }
                        }else{
                            Engine.getInstance().iosLikeAlert(context, kPleaseAddMedications);
                        }
                    }else{
                        Engine.getInstance().iosLikeAlert(context, kPleaseAddMedications);
                    }
                }else{
                    Engine.getInstance().iosLikeAlert(context, kPleaseAddMedications);
                }
            }

            @Override
            public void onFailure(String errorString) {
                dismissLoading();
                Utility.showToastMessage(activity, errorString);
            }
        });
    }

    /**
     * Background step of completion when delivery services are on: fetches the encounter patient's
     * medications, keeps those written in the last 15 minutes and passes them to addDeliveryItems.
     * Empty results and failures end silently, without any alert.
     */
    private void getMedicationsForDeliveryServices() {
        showLoading("Loading...");
        DoseSpotAddUser doseSpotAddUser = new DoseSpotAddUser();
        doseSpotAddUser.setUsername(encounter.getPatientID());
        doseSpotAddUser.setOemID(Integer.valueOf("120"));
        doseSpotAddUser.setUserID(restorePreferences("user_iD"));
        serviceHandler.getDoseSpotGetMedications(doseSpotAddUser, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                DoseSpotMedicationsResponse doseSpotMedicationsResponse = (DoseSpotMedicationsResponse) data;
                if(doseSpotMedicationsResponse != null){
                    if(doseSpotMedicationsResponse.getItems() != null){
                        if(doseSpotMedicationsResponse.getItems().size() != 0){
                            // 15 minutes here: an item written 10 minutes ago (600000 ms against
                            // the 900000 ms limit) is kept, though getMedications' 5-minute window
                            // would drop it.
                            List<DoseSpotItem> filterMedicationsList = withinTimeFilter(doseSpotMedicationsResponse.getItems(),15);
                            if(filterMedicationsList.size() != 0){
                                if(Engine.getInstance().deliveryServicesEnabled){
                                    addDeliveryItems(filterMedicationsList);
                                }
                            }
                        }
                    }
                }
            }
            @Override
            public void onFailure(String errorString) {
                dismissLoading();
            }
        });
    }

    /**
     * Dialog offering to continue with a batch of prescriptions: Continue closes it and runs
     * fetchDoseSpotPharmacies with the given items and pharmacy id, No only closes it.
     */
    public void iosLikeAlert(final List<DoseSpotItem> prescriptionItems, final Integer pharmacyID, String msg) {
        try {
            final Dialog sentSuccessDialog = new Dialog(context, R.style.borderless_dialog);
            sentSuccessDialog.setCancelable(false);
            sentSuccessDialog.setContentView(R.layout.prescription_sent_alert);

            TextView tvAlertHead = (TextView) sentSuccessDialog.findViewById(R.id.tvalerthead);
            tvAlertHead.setText(context.getResources().getString(R.string.oem_name));
            Engine.getInstance().setLanguageForTextView(tvAlertHead,context.getResources().getString(R.string.oem_name));
            TextView tvAlertContent = (TextView) sentSuccessDialog.findViewById(R.id.tvalertcontent);
            tvAlertContent.setText(msg);

            TextView okbtnDelivery = (TextView) sentSuccessDialog.findViewById(R.id.btnContinue);
            TextView cancelbtnDelivery = (TextView) sentSuccessDialog.findViewById(R.id.btnNo);
            okbtnDelivery.setOnClickListener(view -> {
                sentSuccessDialog.dismiss();
                fetchDoseSpotPharmacies(prescriptionItems, pharmacyID);
            });

            cancelbtnDelivery.setOnClickListener(view -> sentSuccessDialog.dismiss());
            sentSuccessDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Looks up one pharmacy by id, with an empty search term, page 1 and zeroed coordinates, so
     * only the id narrows the search. The first match is used: with the truePills string resource
     * set to true the batch goes through truePillRequest, which calls sendMedication after its own
     * order succeeds; otherwise sendMedication runs directly. A null or empty list ends with only
     * the loader dismissed.
     */
    protected void fetchDoseSpotPharmacies(List<DoseSpotItem> prescriptionItems, Integer pharmacyID) {
        showLoading("Loading...");
        NewPharmacySearchRequest request = new NewPharmacySearchRequest();
        request.setTerm("");
        request.set24hr(false);
        request.setCount(10);
        request.setLatitude(0.0);
        request.setLongitude(0.0);
        request.setOnline(false);
        request.setPage(1);
        request.setPharmacyID(String.valueOf(pharmacyID));

        serviceHandler.getNewPharmacySearch(Engine.getInstance().user_iD, request, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                NewPharmacySearchResponse response = (NewPharmacySearchResponse) data;
                if(response.getList() != null){
                    if(response.getList().size() != 0){
                        if(getResources().getString(R.string.truePills).equals("true")){
                            truePillRequest(prescriptionItems, (NewPharmacySearchResponse.PharmacyData) response.getList().get(0));
                        } else{
                            sendMedication(prescriptionItems, (NewPharmacySearchResponse.PharmacyData) response.getList().get(0));
                        }
                    }
                }
            }

            @Override
            public void onFailure(String errorString) {
                dismissLoading();
            }
        });
    }

    /**
     * Adds the given medications to a delivery task. Runner usernames come from the first entry of
     * Engine's deliveryServices JSON array, and the task id from the encounter's extraData;
     * without a usable task id nothing is sent, and the server reply is ignored either way.
     */
    private void addDeliveryItems(List<DoseSpotItem> doseSpotItems) {
        String rxRunnerUsernames = "";
        List<String> rxRunners = new ArrayList<>();
        boolean isEmpty = Engine.getInstance().getAsString(Engine.getInstance().deliveryServices).isEmpty();

        if(!isEmpty){
            try {
                JSONArray jsonArray = new JSONArray(Engine.getInstance().deliveryServices);
                if(jsonArray.length() != 0){
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    rxRunnerUsernames = jsonObject.getString("rxRunnerUsernames");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if(!rxRunnerUsernames.isEmpty()){
            // Only the whole string is trimmed, so " r1,r2 " gives [r1, r2] while "r1, r2" keeps
            // the leading space on " r2".
            String[] split = rxRunnerUsernames.trim().split(",");
            rxRunners =  new ArrayList<>(Arrays.asList(split));
        }

        DeliveryAddItems deliveryAddItems = new DeliveryAddItems();
        List<DeliveryAddItems.Medications> medicationsList = new ArrayList<>();
        // Each medication is added by display name only; category, quantity and price are always
        // the text 1.
        for(DoseSpotItem doseSpotItem : doseSpotItems){
            DeliveryAddItems.Medications medications = new DeliveryAddItems().new Medications();
            medications.setName(doseSpotItem.getDisplayName());
            medications.setCategory("1");
            medications.setQuantity("1");
            medications.setPrice("1");
            medicationsList.add(medications);
        }

        deliveryAddItems.setUserID(restorePreferences("user_iD"));
        deliveryAddItems.setClinicID(Engine.getInstance().clinicId);
        // taskID is stored as text in extraData and converted to an Integer here; a missing key
        // leaves it null.
        if(encounter != null) {
            if(encounter.getExtraData() != null) {
                if(!encounter.getExtraData().isEmpty()) {
                    try {
                        JSONObject extraData = new JSONObject(encounter.getExtraData());
                        if(extraData.has("taskID")) {
                            deliveryAddItems.setTaskID(Integer.valueOf(extraData.getString("taskID")));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        deliveryAddItems.setMedications(medicationsList);
        deliveryAddItems.setRxRunners(rxRunners);

        // Null, 0 and -1 all mean there is no task to add to, so the request is skipped.
        if(deliveryAddItems.getTaskID() == null || deliveryAddItems.getTaskID() == 0 || deliveryAddItems.getTaskID() == -1) {
            return;
        }

        serviceHandler.taskAddItem(deliveryAddItems, new DataListener() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    /**
     * Turns the verified prescriptions and their pharmacy into text and hands it on. With an
     * ePrescriptionNote extra it builds a compact note, returns it as result 207 and closes;
     * otherwise it builds a longer message, prefixed by any med text this screen was launched
     * with, and opens the provider notes screen with it under request 123.
     */
    private void sendMedication(List<DoseSpotItem> prescriptionItems, NewPharmacySearchResponse.PharmacyData response) {
        String message = "Prescribed Medications\n\n";
        String ePrescriptionNote = "";
        Intent intent;
        if(getIntent().hasExtra("ePrescriptionNote")){
            intent = new Intent();
            for(DoseSpotItem item: prescriptionItems){
                ePrescriptionNote = ePrescriptionNote + "Name: " + item.getDisplayName() + "\n";
                ePrescriptionNote = ePrescriptionNote + "Strength: " + item.getStrength() + "\n";
                ePrescriptionNote = ePrescriptionNote + "Quantity: " + item.getQuantity() + "\n";
                ePrescriptionNote = ePrescriptionNote + "Refills: " + item.getRefills() + "\n";
                ePrescriptionNote = ePrescriptionNote + "Directions: " + item.getDirections() + "\n\n";
            }
            // Only pharmacy fields that are present are added to the note, so a missing city drops
            // both the city and its comma.
            ePrescriptionNote = ePrescriptionNote + ((response.getStoreName() != null) ? "\nPharmacy: " + response.getStoreName() : "") + "\n";
            ePrescriptionNote = ePrescriptionNote + ((response.getAddressLine1() != null) ? "Address:" + response.getAddressLine1() + "," : "");
            ePrescriptionNote = ePrescriptionNote + ((response.getCity() != null) ? response.getCity() + "," : "");
            ePrescriptionNote = ePrescriptionNote + ((response.getState() != null) ? response.getState() : "") + "\n";
            ePrescriptionNote = ePrescriptionNote + ((response.getPhonePrimary() != null) ? "Phone: " + response.getPhonePrimary() : "") + " ";
            ePrescriptionNote = ePrescriptionNote + ((response.getFax() != null) ? "Fax: " + response.getFax() : "");
            // The note replaces the whole message, so the Prescribed Medications heading appears
            // only in the notes-screen path.
            message = ePrescriptionNote;
        }else {
            intent = new Intent(this, ProviderNotesActivity.class);
            for (DoseSpotItem item : prescriptionItems) {
                message = message + "Name: " + item.getDisplayName() + "\n";
                message = message + "Strength: " + item.getStrength() + "\n";
                message = message + "Quantity: " + item.getQuantity() + "\n";
                message = message + "Refills: " + item.getRefills() + "\n";
                message = message + "Directions: " + item.getDirections() + "\n\n";
            }
            message = message + "Pharmacy Name: " + response.getStoreName() + "\n";
            message = message + "Address: " + response.getAddressLine1() + "\n";
            message = message + "City: " + response.getCity() + "\n";
            message = message + "State: " + response.getState() + "\n";
            message = message + "Phone: " + response.getPhonePrimary() + "\n";
            message = message + "Fax: " + response.getFax();
        }
        // Earlier text passed in as med is placed above the new list with a blank line between, so
        // the notes keep their previous content.
        if(!getIntent().hasExtra("ePrescriptionNote")) {
            if (getIntent().hasExtra("med")) {
                String med = getIntent().getStringExtra("med");
                if (med != null && !med.isEmpty()) {
                    message = med + "\n\n" + message;
                }
            }
        }
        // Without an encounter the intent carries no extras at all, so neither the note nor the
        // message reaches the next screen.
        if (encounter != null) {
            intent.putExtra("Encounter", encounter);
            intent.putExtra("med", message);
            intent.putExtra("isEPrescribe", true);
        }

        // Note mode returns 207 to the launching screen; the other path stays open and waits for
        // the notes screen's result under code 123.
        if(getIntent().hasExtra("ePrescriptionNote")) {
            setResult(207, intent);
            finish();
        } else
            startActivityForResult(intent, 123);
    }

    /**
     * Keeps, in their original order, the items whose written date falls within the last time
     * minutes. Dates are parsed as yyyy-MM-dd'T'HH:mm:ss in GMT; a date that fails to parse drops
     * its item, and a written date later than now gives a negative difference and is kept.
     */
    private List<DoseSpotItem> withinTimeFilter(List<DoseSpotItem> prescription, int time) {
        List<DoseSpotItem> items = new ArrayList<>();
        for(DoseSpotItem dp : prescription) {
            String createdDate = dp.getWrittenDate();
            SimpleDateFormat sdfUtcFormat = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss", Locale.getDefault());
            sdfUtcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

            Date now = null;
            try {
                now = new Date();
                Date createdAt = sdf.parse(createdDate);
                long diff = now.getTime() - createdAt.getTime();
                // time is in minutes: 5 gives 5 × 60 × 1000 = 300000 ms, 15 gives 900000 ms.
                if(diff <= time * 60 * 1000){
                    items.add(dp);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    /**
     * Every return to the screen checks two Engine flags: a pending prescriptions re-check and the
     * PIN timeout.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before use so the re-check runs once per setting; checkencounter
        // then re-fetches the encounter and offers completion unless it is already status 2.
        if(Engine.getInstance().isFromPrescriptions) {
            Engine.getInstance().isFromPrescriptions = false;
            checkencounter(encounter);
        }
		
        // Registers this screen as the inactivity timer's context; with a security PIN set and the
        // timer already expired, the PIN dialog is shown at once.
        Engine.getInstance().setTimercontext(context);
        if (!TextUtils.isEmpty(Engine.getInstance().securityPinCode)){
            if (Engine.getInstance().timeOver) {
                Engine.getInstance().immediateStartDialog(context);
            } else {
                Engine.getInstance().timeOver = false;
            }
        }
    }

    /**
     * Moves the wizard to its next command unless it already stands on the last one. Callers run
     * wizardMovement only on true, so the wizard stops after its last step: with [PG, AV, CC] and
     * currentStep 2 it returns false and nothing more opens.
     */
    private boolean nextItem(){
        if (currentStep == wizardCommands.size()-1)
            return false;
        currentStep++;
        return true;
    }
	
    /**
     * Two families of results arrive here. Wizard codes 25 to 32 advance the wizard only on
     * RESULT_OK, so backing out of a step stops the wizard there. Every other code is sorted by
     * the extras the returning screen set, checked in a fixed order: cancel, Encounter, CallEnded,
     * needToRefresh, then request 223; anything else, including no data at all, refreshes the
     * encounter and reloads the page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 25){ // Provider guidelines.
            if(resultCode == RESULT_OK){
                if (nextItem()) {
                    wizardMovement();
                }
            }
        } else if (requestCode == 26) { // Government IDs.
            if(resultCode == RESULT_OK){
                if (nextItem()) {
                    wizardMovement();
                }
            }
        } else if (requestCode == 27) { // Audio video screen
            if(resultCode == RESULT_OK){
                if (nextItem()) {
                    wizardMovement();
                }
            }
        } else if (requestCode == 29) { // Educational material.
            if (resultCode == RESULT_OK) {
                if (nextItem()) {
                    wizardMovement();
                }
            }
        } else if (requestCode == 28) { // ePrescription.
            if (resultCode == RESULT_OK) {
                // The ePrescription step may hand back an updated encounter; it is stored before
                // the next step runs so later steps use it.
                if(data != null) {
                    if (data.hasExtra("Encounter")) {
                        encounter = (Encounters.EncounterList) data.getSerializableExtra("Encounter");
                    }
                }
                if (nextItem()) {
                    wizardMovement();
                }
            }
        } else if (requestCode == 32) { // charge
            if (resultCode == RESULT_OK) {
                if (nextItem()) {
                    wizardMovement();
                }
            }
        } else if (requestCode == 30) { // provider notes
            if (resultCode == RESULT_OK) {
                if (nextItem()) {
                    wizardMovement();
                }
                // After the notes step the encounter is re-fetched and the page reloaded so both
                // show the saved notes.
                if (encounter != null)
                    refreshEncounter(encounter);
                if (webView != null)
                    webView.reload();
            }
        } else if (requestCode == 712) { // refresh
            if (encounter != null)
                refreshEncounter(encounter);
            webView.reload();
        } else if (data != null) {
            if (data.hasExtra("cancel")) {
                webView.reload();
            } else if (data.hasExtra("Encounter")) {
                if (getIntent().hasExtra("isEPrescribe")) {
                    encounter = (Encounters.EncounterList) data.getSerializableExtra("Encounter");
                    Intent returnIntent = getIntent();
                    returnIntent.putExtra("Encounter", encounter);
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }else{
                    encounter = (Encounters.EncounterList) data.getSerializableExtra("Encounter");
                    if (encounter != null) {
                        if (encounter.getStatus() != 2) {
                            yesIAmDone(kMarkasCompleted);
                        }
                    }
                }
            }else if (data.hasExtra("CallEnded")) {
                if (encounter != null)
                    refreshEncounter(encounter);
            }else if (data.hasExtra("needToRefresh")) {
                if (encounter != null)
                    refreshEncounter(encounter);
                if (webView != null)
                    webView.reload();
            }else if(requestCode == 223){
                if(data.hasExtra("pharmacyID"))
                    doDoseSpotEPrescribe(data.getIntExtra("pharmacyID",0), requestCode);
            } else {
                if (encounter != null)
                    refreshEncounter(encounter);
                webView.reload();
            }
        } else {
            if (encounter != null)
                refreshEncounter(encounter);
            webView.reload();
        }
    }
	
    /**
     * Places an order for the prescriptions through apiService before they are recorded:
     * sendMedication runs only when the reply's status equals success, ignoring case, and every
     * other outcome shows truePillFailureMsg. Patient and medication fields are filled only when
     * both an encounter and a profile are loaded; without them the request still goes out carrying
     * just the user and clinic ids.
     */
    private void truePillRequest(final List<DoseSpotItem> prescriptionItems, NewPharmacySearchResponse.PharmacyData doseItem) {
        showLoading("TruePill Request...");
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        TruePillRequest truePillRequest = new TruePillRequest();
        PatientSurvey patientSurvey = new PatientSurvey();
        ArrayList<PatientSurveyEvent> patientSurveyEvents = new ArrayList<>();
        truePillRequest.setUserID(restorePreferences("user_iD"));
        truePillRequest.setClinicID(Engine.getInstance().clinicId);

        if(encounter != null) {
            if(profile != null){
                truePillRequest.setEncounterID(encounter.getEncounterID());
                truePillRequest.setPatientID(profile.getUserName());
                truePillRequest.setFirst_name(profile.getFirstName());
                truePillRequest.setLast_name(profile.getLastName());
                try {
                    // The profile's yyyy-MM-dd birth date is rewritten as yyyyMMdd; if it does not
                    // parse, dob is left unset and the order still goes out.
                    truePillRequest.setDob(sdf2.format(sdf1.parse(profile.getDob())));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Gender is stored as a number in text: 0 becomes male, 1 female, and any other
                // number leaves gender unset.
                if(!(profile.getGender() == null || profile.getGender().isEmpty())) {
                    switch (Integer.parseInt(profile.getGender())) {
                        case 0:
                            // meaning male
                            truePillRequest.setGender("male");
                            break;
                        case 1:
                            // meaning female
                            truePillRequest.setGender("female");
                            break;
                    }
                }

                truePillRequest.setAddressToName(profile.getFirstName()+" "+profile.getLastName());
                truePillRequest.setAddressToStreet1(profile.getAddress());
                truePillRequest.setAddressToCity(profile.getCity());
                truePillRequest.setAddressToState(profile.getState());
                // Country, payment type, notes, metadata and shipping method are the same fixed
                // choices for every order, with the encounter id as metadata.
                truePillRequest.setAddressToCountry("US");
                truePillRequest.setAddressToZip(profile.getZipCode());
                truePillRequest.setAddressToPhone(profile.getCellNumber());
                truePillRequest.setAddressToEmail(profile.getProfileEmail());
                truePillRequest.setNotes("None");
                truePillRequest.setPatient_payment_type("cash");
                truePillRequest.setMetadata(String.valueOf(encounter.getEncounterID()));
                truePillRequest.setShippingMethod("usps_priority");

                // Patient survey.
                patientSurvey.setEvents(patientSurveyEvents);
                // Survey answers default to None and are replaced by non-empty medications,
                // allergies and conditions from the encounter's extraData.
                patientSurvey.setMedications("None");
                patientSurvey.setAllergies("None");
                patientSurvey.setConditions("None");

                if(encounter.getExtraData() != null) {
                    if(!encounter.getExtraData().isEmpty()) {
                        try {
                            JSONObject extraData = new JSONObject(encounter.getExtraData());
                            if(extraData.has("medications")) {
                                if(!extraData.getString("medications").isEmpty()) {
                                    patientSurvey.setMedications(extraData.getString("medications"));
                                }
                            }

                            if(extraData.has("allergies")) {
                                if(!extraData.getString("allergies").isEmpty()) {
                                    patientSurvey.setAllergies(extraData.getString("allergies"));
                                }
                            }

                            if(extraData.has("conditions")) {
                                if(!extraData.getString("conditions").isEmpty()) {
                                    patientSurvey.setConditions(extraData.getString("conditions"));
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                patientSurvey.setDrinkingFrequency("N/A");
                patientSurvey.setSmokingFrequency("N/A");
                patientSurvey.setBleedingClottingDisorder(false);
                patientSurvey.setThyroidDisorder(false);

                truePillRequest.setPatientSurvey(patientSurvey);
                List<TruePillMedication> truePillMedications = new ArrayList<>();

                // One entry per prescription item in the same order; a null item still adds an
                // empty medication entry.
                for(DoseSpotItem doseSpotItem: prescriptionItems){
                    TruePillMedication truePillMedication = new TruePillMedication();
                    if (doseSpotItem != null){
                        truePillMedication.setIsRefill(false);

                        // Blank names and directions are sent as None, so those fields are never
                        // empty in the order.
                        if(doseSpotItem.getDisplayName() != null && !doseSpotItem.getDisplayName().isEmpty()){
                            truePillMedication.setMedicationName(doseSpotItem.getDisplayName());
                        } else {
                            truePillMedication.setMedicationName("None");
                        }

                        if(doseSpotItem.getQuantity() != null) {
                            // Quantity is a string that should hold a whole number; "30" works, and
                            // a value such as "30.5" is sent as 0, the same as a missing one.
                            try {
                                truePillMedication.setQuantityDispensed(Integer.valueOf(doseSpotItem.getQuantity()));
                            } catch (NumberFormatException e) {
                                truePillMedication.setQuantityDispensed(0);
                            }
                        } else {
                            truePillMedication.setQuantityDispensed(0);
                        }

                        // Days supply is used only when it already is an Integer; any other type
                        // or null sends 0.
                        if(doseSpotItem.getDaysSupply() != null && doseSpotItem.getDaysSupply() instanceof Integer) {
                            truePillMedication.setDaysSupply((Integer) doseSpotItem.getDaysSupply());
                        } else {
                            truePillMedication.setDaysSupply(0);
                        }

                        if(doseSpotItem.getDirections() != null && !doseSpotItem.getDirections().isEmpty()) {
                            truePillMedication.setMedicationSig(doseSpotItem.getDirections());
                        } else {
                            truePillMedication.setMedicationSig("None");
                        }

                        // Every item names the logged-in provider, with degrees, as the
                        // prescriber.
                        truePillMedication.setPrescribingDoctor(Engine.getInstance().userNameWithDegrees());
                        truePillMedication.setStrength(doseSpotItem.getStrength());
                    }
                    truePillMedications.add(truePillMedication);
                }
                truePillRequest.setMedications(truePillMedications);
            }
        }
        apiService.truePillRequest(restorePreferences("user_iD"), truePillRequest).enqueue(new Callback<TruePillResponse>() {
            @Override
            public void onResponse(Call<TruePillResponse> call, Response<TruePillResponse> response) {
                dismissLoading();
                if (response.isSuccessful()) {
                    if(!(response.body() == null)) {
                        if(!(response.body().getStatus()  == null)) {
                            if(response.body().getStatus().equalsIgnoreCase("success")) {
                                sendMedication(prescriptionItems, doseItem);
                            } else{
                                Engine.getInstance().iosLikeAlert(context, getResources().getString(R.string.truePillFailureMsg));
                            }
                        } else {
                            Engine.getInstance().iosLikeAlert(context, getResources().getString(R.string.truePillFailureMsg));
                        }
                    } else {
                        Engine.getInstance().iosLikeAlert(context, getResources().getString(R.string.truePillFailureMsg));
                    }
                }else{
                    Engine.getInstance().iosLikeAlert(context, getResources().getString(R.string.truePillFailureMsg));
                }
            }

            @Override
            public void onFailure(Call<TruePillResponse> call, Throwable t) {
                dismissLoading();
                t.printStackTrace();
                Engine.getInstance().iosLikeAlert(context, getResources().getString(R.string.truePillFailureMsg));
            }
        });
    }

    /**
     * Re-fetches the encounter from the server, replaces the field, and opens the completion
     * dialog unless the fresh copy has status 2. A response of the wrong type is caught and leaves
     * the field unchanged.
     */
    void checkencounter(Encounters.EncounterList encounterData){
        showLoading("Loading...");
        
        serviceHandler.getencounterForProvider(restorePreferences("user_iD"), String.valueOf(encounterData.getEncounterID()), new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                try {
                    encounter = (Encounters.EncounterList) data;
                    if (encounter != null) {
                        if (encounter.getStatus() != 2) {
                            yesIAmDone(kMarkasCompleted);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorString) {
                dismissLoading();
                Toast.makeText(context, errorString, Toast.LENGTH_LONG).show();
            }
        });
    }

    // Refresh encounter data.
    void refreshEncounter(Encounters.EncounterList encounterData){
        // Only replaces the encounter field with the server copy; unlike checkencounter it never
        // prompts.
        showLoading("Loading...");

        serviceHandler.getencounterForProvider(restorePreferences("user_iD"), String.valueOf(encounterData.getEncounterID()), new DataListener() {
            @Override
            public void onSuccess(Object response) {
                dismissLoading();
                try {
                    encounter = (Encounters.EncounterList) response;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(String errorString) {
                dismissLoading();
                Toast.makeText(context, errorString, Toast.LENGTH_LONG).show();
            }
        });
    }

    // Get profile
    void getProfileDetails(){
        // Fetches the patient profile for the encounter's patient, stores it with its language id,
        // then calls getForms, which reads the profile's user id. A failed fetch therefore also
        // leaves the form links unloaded.
        showLoading("Loading...");
        String clinicID = restorePreferences("clinicID");
        serviceHandler.getuserprofileForProvider(clinicID, restorePreferences("user_iD"), encounter.getPatientID(), new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                profile = (UserProfileAPI) data;
                language = profile.getLanguageId();
                if(profile.getExtraData() != null) {
                    try {
                        JSONObject extraData = new JSONObject(profile.getExtraData());
                        Gson gson = new Gson();
                        // extraData is mapped onto UserProfileNew.ExtraData to pick up the
                        // government ID path; a parse error is caught and getForms still runs.
                        UserProfileNew.ExtraData profileData = gson.fromJson(String.valueOf(extraData), UserProfileNew.ExtraData.class);
                        if(profileData.getGovernmentID() != null && !profileData.getGovernmentID().isEmpty()) {
                            patientGovenmentIdFilePath = profileData.getGovernmentID();
                        }
                        extraData.has("dosespotPatientID");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                getForms();

            }

            @Override
            public void onFailure(String errorString) {
                dismissLoading();
            }
        });
    }

    /**
     * Notifies the patient about the document shown on this page, with message type 25. The
     * command carries cmd 6 and a doc object holding the page title and the link taken from the
     * fromSendDocuments extra.
     */
    private void sendDocument() {
        showLoading(Engine.getInstance().getLocalizedString("kSending","Sending..."));

        JSONObject parameters = new JSONObject();

        try {
            parameters.put("cmd", 6);
            // Adding doc.
            JSONObject contentData = new JSONObject();
            contentData.put("title", getIntent().getStringExtra("title"));
            contentData.put("link", getIntent().getStringExtra("fromSendDocuments"));
            parameters.put("doc", contentData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String ProviderName = Engine.getInstance().userNameWithDegrees();
        String message = "To view please login to your " + getResources().getString(R.string.oem_name) + " and visit the Notification Center";
        String patientURL = "";
        try {
            // patientBaseUrl from the encounter gets a trailing slash if it lacks one, e.g. base/x
            // becomes base/x/; a missing key leaves the link empty and a JSON error is only
            // logged.
            JSONObject encountersExtraData = new JSONObject(encounter.getExtraData());

            if(encountersExtraData.has("patientBaseUrl")){
                patientURL = encountersExtraData.getString("patientBaseUrl");
                if(!patientURL.endsWith("/")){
                    patientURL = patientURL + '/';
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        // org.json escapes / as \/ when serializing, so stripping backslashes turns the document
        // link back into plain slashes before it is sent.
        NotificationCall.getInstance().sendSummaryNotification(context, "", getIntent().getStringExtra("patientId"), parameters.toString().replace("\\", ""),
                ProviderName, "Please review the document your provider has sent you.", ProviderName, message, "", message,
                25, patientURL, new DataListener() {
                    @Override
                    public void onSuccess(Object data) {
                        dismissLoading();
                        // In wizardMode the launching screen gets RESULT_OK with done=true; either
                        // way this screen closes, and the toast is shown as it goes.
                        if (getIntent().hasExtra("wizardMode")) {
                            Intent intent = getIntent();
                            intent.putExtra("done", true);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            finish();
                        }


                        Utility.showToastMessage(WebViewcustom.this, "Patient was successfully notified");

                    }

                    @Override
                    public void onFailure(String errorString) {
                        dismissLoading();
                    }
                });
    }

    /**
     * Starts the meeting on the server, then opens the video chat screen with the returned token
     * and session id under the given request code. Before that, encounters of type 1 and 6 get
     * their in-call status, and a type 3 screen marks the encounter as called. The meetingID extra
     * is read from the encounter, so callers either pass the encounter's own meeting id or write
     * it first, as encounterUpdateForCallback does.
     */
    private void moveToStartMeting(Encounters.EncounterList encounter, Integer meetingID, String callerName, String imageUrl, boolean isVideo, int requestCode, boolean isCallbackFromPatient , boolean isPatientNotLoggedIn) {
        showLoading("Loading...");
        StartMeeting meeting = new StartMeeting();
        meeting.setUserID(restorePreferences("user_iD"));
        meeting.setClinicID(restorePreferences("clinicID"));
        meeting.setMeetingID(meetingID);

        serviceHandler.startMeeting(meeting, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                // Keyed on the encounter's own type, while the check below uses this screen's type
                // field.
                if (encounter.getType() == 1 || encounter.getType() == 6) {
                    encounterUpdate(encounter);
                }

                if (type == 3) {
                    encounterUpdateForCallBackProvider(encounter);
                }

                Intent intent = new Intent(context, TwoPartyVideoChat.class);
                intent.putExtra("assessmentNameFromProvider", encounter.getAssessmentName());
                intent.putExtra("justFinish", "yes");
                intent.putExtra("imageurl", imageUrl);
                Joinmeetingresponse response = (Joinmeetingresponse) data;
                intent.putExtra("token", response.getToken());
                intent.putExtra("sessionId", response.getSessionID());
                intent.putExtra("encounterID", String.valueOf(encounter.getEncounterID()));
                intent.putExtra("Encounter", encounter);
                intent.putExtra("meet_clinicID", restorePreferences("clinicID"));
                intent.putExtra("meetingID", String.valueOf(encounter.getMeetingID()));
                intent.putExtra("fromvideocalling", true);
                intent.putExtra("callername", callerName);
                intent.putExtra("formSickLink", formSickLink);
                intent.putExtra("formReferralLink", formReferralLink);
                intent.putExtra("profile", profile);
                intent.putExtra("videoTrack", isVideo);
                // type is sent as text, not as an int extra.
                intent.putExtra("type", String.valueOf(type));
                intent.putExtra("userNotLogin", isPatientNotLoggedIn);
                if(profile != null) {
                    if (profile.getUserID() != null) {
                        intent.putExtra("patientUserId", profile.getUserID());
                    }
                }
                // Wizard steps: audio/video, government IDs, provider guidelines.
                if(requestCode == 27 || requestCode == 26 || requestCode == 25) {
                    intent.putExtra("wizardMode", "Yes");
                }
                // The result comes back to onActivityResult under the same code; for 27 a
                // RESULT_OK advances the wizard.
                startActivityForResult(intent, requestCode);
            }

            @Override
            public void onFailure(String errorString) {
                dismissLoading();
                Toast.makeText(context, "Something went wrong, Try Again ", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Moves a type 1 or type 6 encounter into its in-call state before posting it: type 1 gets
     * status 1, type 6 status 4, both state 9. The shared encounter is changed before the request,
     * so the local copy shows the new state even if the update fails; success adds audit action 3.
     */
    private void encounterUpdate(Encounters.EncounterList encounter) {
        if(encounter.getType() == 1) {
            encounter.setStatus(1);
            encounter.setState(9);
        } else if(encounter.getType() == 6) {
            encounter.setStatus(4);
            encounter.setState(9);
        }
        // processed holds the current time in epoch milliseconds, as text.
        encounter.setProcessed(String.valueOf(new Date().getTime()));
        encounter.setAttendingProviderID(Engine.getInstance().getAsString(Engine.getInstance().loginUserId));
        encounter.setProviderID(Engine.getInstance().getAsString(Engine.getInstance().loginUserId));
        encounter.setUserID(restorePreferences("user_iD"));

        serviceHandler.encounterUpdateForProvider(encounter, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                addAudit(encounter, "Provider started call", 3);
            }

            @Override
            public void onFailure(String errorString) {

            }
        });
    }

    /**
     * Records on the encounter that the provider placed a call by setting providerCalled to the
     * text true in its extraData; the mark-as-reviewed flows read that key to decide whether to
     * warn that no call was made. Provider ids and the processed time are updated too, and the
     * server reply is ignored.
     */
    private void encounterUpdateForCallBackProvider(Encounters.EncounterList encounter) {
        JSONObject extraData = null;

        if(type == 3) {
            try {
                extraData = new JSONObject(encounter.getExtraData());
                extraData.put("providerCalled", "true");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // If extraData could not be parsed it is left as it was and only the other fields change.
        if(extraData != null) {
            encounter.setExtraData(extraData.toString());
        }

        encounter.setProcessed(String.valueOf(new Date().getTime()));
        encounter.setAttendingProviderID(Engine.getInstance().getAsString(Engine.getInstance().loginUserId));
        encounter.setProviderID(Engine.getInstance().getAsString(Engine.getInstance().loginUserId));
        encounter.setUserID(restorePreferences("user_iD"));

        serviceHandler.encounterUpdateForProvider(encounter, new DataListener() {
            @Override
            public void onSuccess(Object response) {
            }

            @Override
            public void onFailure(String errorString) {
            }
        });
    }

    /**
     * Sends push, email and SMS text to one user through NotificationCall, along with the
     * encounter's patientBaseUrl given a trailing slash. For message type 25, the completion
     * notice, the screen returns RESULT_OK with refresh=true and closes on either callback,
     * success or failure.
     */
    protected void sendNotification(String userID, String pushTitle, String pushMsg, String emailTitle, String emailMsg, String smsMsg,
                                    final  String patientUrLink, final Integer sentMessageType, String parameter){

        String patientURL = "";

        try {
            JSONObject encountersExtraData = new JSONObject(encounter.getExtraData());

            if(encountersExtraData.has("patientBaseUrl")){
                patientURL = encountersExtraData.getString("patientBaseUrl");
                if(!patientURL.endsWith("/")){
                    patientURL = patientURL + '/';
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        String oemName = getResources().getString(R.string.oem_name);

        // Backslashes are stripped from the command text so JSON built with escaped slashes
        // reaches the server with plain ones; an empty parameter stays empty.
        NotificationCall.getInstance().sendSummaryNotification(context, "", userID, parameter.replace("\\", ""),
                pushTitle, pushMsg, emailTitle, emailMsg, smsMsg, patientUrLink, sentMessageType, patientURL, new DataListener() {
            @Override
            public void onSuccess(Object data) {

                if(sentMessageType == 25){
                    Intent intent = getIntent();
                    intent.putExtra("refresh", true);
                    setResult(RESULT_OK,intent);
                    finish();
                }
                Log.e("", "");
            }

            @Override
            public void onFailure(String errorString) {
                if(sentMessageType == 25){
                    Intent intent = getIntent();
                    intent.putExtra("refresh", true);
                    setResult(RESULT_OK,intent);
                    finish();
                }
                Log.e("", "");

            }
        });
    }

    /**
     * Bottom sheet listing the encounter actions. Some entries are always hidden here, others
     * follow clinic flags stored in preferences or Engine settings. Opening it also reloads
     * providerGuidance and wizardCommands from the encounter's extraData, so the guideline entry
     * and the wizard reflect the encounter's current settings.
     */
    protected void encounterActionDialog(){
        try {
            final Dialog dialog1 = new Dialog(this, R.style.bottom_dialog);
            dialog1.setCancelable(false);
            dialog1.setContentView(R.layout.alert_encounter_actions);

            // Gravity bottom pins the sheet to the foot of the screen.
            Window window = dialog1.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.BOTTOM;
            window.setAttributes(wlp);

            LinearLayout layHeader = (LinearLayout) dialog1.findViewById(R.id.layHeader);
            TextView txtWizard = (TextView) dialog1.findViewById(R.id.txtWizard);
            TextView txtGovernmentId = (TextView) dialog1.findViewById(R.id.txtGovernmentId);
            TextView txtProviderGuidance = (TextView) dialog1.findViewById(R.id.txtProviderGuidance);
            TextView txtHealthRecords = (TextView) dialog1.findViewById(R.id.txtHealthRecords);
            TextView txtStartCall = (TextView) dialog1.findViewById(R.id.txtStartCall);
            TextView txtOnDemandCallBack = (TextView) dialog1.findViewById(R.id.txtOnDemandCallBack);
            TextView txtMessagePatient = (TextView) dialog1.findViewById(R.id.txtMessagePatient);
            TextView txtEPrescribe = (TextView) dialog1.findViewById(R.id.txtEPrescribe);
            TextView txtCharge = (TextView) dialog1.findViewById(R.id.txtCharge);
            TextView txtAddNotes = (TextView) dialog1.findViewById(R.id.txtAddNotes);
            TextView txtProviderPrivateNotes = (TextView) dialog1.findViewById(R.id.txtProviderPrivateNotes);
            TextView txtEducationalMaterial = (TextView) dialog1.findViewById(R.id.txtEducationalMaterial);
            TextView txtSpecialistReferral = (TextView) dialog1.findViewById(R.id.txtSpecialistReferral);
            TextView txtReassignCase = (TextView) dialog1.findViewById(R.id.txtReassignCase);
            TextView txtMarkForFollowUp = (TextView) dialog1.findViewById(R.id.txtMarkForFollowUp);
            TextView txtMarkAsPendingReview = (TextView) dialog1.findViewById(R.id.txtMarkAsPendingReview);
            TextView txtMarkAsReviewed = (TextView) dialog1.findViewById(R.id.txtMarkAsReviewed);
            TextView txtDataByProvider = (TextView) dialog1.findViewById(R.id.txtDataByProvider);
            TextView txtCancel = (TextView) dialog1.findViewById(R.id.txtCancel);
            TextView txtReport = (TextView) dialog1.findViewById(R.id.txtReport);
            TextView txtEFax = (TextView) dialog1.findViewById(R.id.txtEFax);
            TextView txtLaboratoryOrder = (TextView) dialog1.findViewById(R.id.txtLaboratoryOrder);
            TextView txtSFTPPrescribe = (TextView) dialog1.findViewById(R.id.txtSFTPPrescribe);
            // Fixed layout choices: review is always offered, while the wizard, report, patient
            // notes, private notes and data-by-provider entries are hidden.
            layHeader.setVisibility(View.GONE);
            txtMarkAsReviewed.setVisibility(View.VISIBLE);
            txtWizard.setVisibility(View.GONE);
            txtReport.setVisibility(View.GONE);
            txtAddNotes.setText(kPatientNotes);
			txtAddNotes.setVisibility(View.GONE);
            txtEducationalMaterial.setText(kSendEducationalMaterial);
            txtProviderPrivateNotes.setVisibility(View.GONE);
            // The SFTP entry appears only when Engine holds an SFTP configuration, whose JSON
            // supplies the entry's title.
            if(!TextUtils.isEmpty(Engine.getInstance().SFTPPres)) {
                SFTPPrescriptionModel model = new Gson().fromJson(Engine.getInstance().SFTPPres, SFTPPrescriptionModel.class);
                txtSFTPPrescribe.setText(model.getActionTitle());
                txtSFTPPrescribe.setVisibility(View.VISIBLE);
            }
            // Each entry below shows or hides from a clinic flag stored in preferences or an
            // Engine setting; the charge and government ID flags are applied further down.
            if (restorePreferencesBoolean("Clinic_enableEprescription")) {
                txtEPrescribe.setVisibility(View.VISIBLE);
            } else {
                txtEPrescribe.setVisibility(View.GONE);
            }
            if(!Engine.getInstance().labTest){
                txtLaboratoryOrder.setVisibility(View.GONE);
            }
            if(!Engine.getInstance().enablePatientReports){
                txtReport.setVisibility(View.GONE);
            }
            if(!Engine.getInstance().faxePrescribe){
                txtEFax.setVisibility(View.GONE);
            }
            if (restorePreferencesBoolean("Clinic_hasAPR")) {
                txtHealthRecords.setVisibility(View.VISIBLE);
            } else {
                txtHealthRecords.setVisibility(View.GONE);
            }

            // The specialist referral entry stays only when Engine's current referral type is "1".
            if(!Engine.getInstance().providerReferralType.equals("1")){
                txtSpecialistReferral.setVisibility(View.GONE);
            }
            txtDataByProvider.setVisibility(View.GONE);
			
            try {
                if(encounter != null) {
                    if(encounter.getExtraData() != null) {
                        try {
                            JSONObject extraData = new JSONObject(encounter.getExtraData());
                            // A non-empty providerGuidelines value both fills providerGuidance and
                            // reveals the guidance entry.
                            if (extraData.has("providerGuidelines")) {
                                providerGuidance = extraData.getString("providerGuidelines");
                                if(!providerGuidance.isEmpty()) {
                                    txtProviderGuidance.setVisibility(View.VISIBLE);
                                }
                            }
							
                            // A non-blank providerWorkflow replaces the wizard commands: "PG, AV
                            // ,CC" gives [PG, " AV ", CC], and wizardMovement trims each step
                            // before matching.
                            if (extraData.has("providerWorkflow")) {
                                String workFlow = extraData.getString("providerWorkflow");
                                if(!workFlow.trim().isEmpty()) {
                                    wizardCommands =  new ArrayList<>(Arrays.asList(workFlow.split(",")));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if(type == 6)
                    txtStartCall.setText(kStartWaitingRoomCall);
                else if(type == 1)
                    txtStartCall.setText(kStartScheduledCall);
                else if(type == 3)
                    txtStartCall.setText(kCallBack);
                else
                    txtStartCall.setText(kPatientCallBack);

                if (restorePreferencesBoolean("Clinic_canCP")) {
                    txtCharge.setVisibility(View.VISIBLE);
                } else {
                    txtCharge.setVisibility(View.GONE);
                }

                if (restorePreferencesBoolean("isGovernmentIdEnabled")) {
                    txtGovernmentId.setVisibility(View.VISIBLE);
                } else {
                    txtGovernmentId.setVisibility(View.GONE);
                }

                // Starts the wizard from its first step, falling back to Engine's default workflow
                // when the encounter defines none.
                txtWizard.setOnClickListener(v -> {
                    dialog1.dismiss();
                    currentStep = 0;
                    if(wizardCommands.size() == 0) {
                        wizardCommands = Engine.getInstance().getProviderWorkFlow();
                    }
                    wizardMovement();
                });

                txtProviderGuidance.setOnClickListener(v -> {
                    dialog1.dismiss();
                    // Guidance starting with http is opened as a page; anything else is shown as
                    // text in providerGuidanceAlert.
                    if(providerGuidance.startsWith("http")) {
                        Engine.getInstance().openURLWithEmail(context, kProviderGuidelines, providerGuidance);
                    } else {
                        providerGuidanceAlert(providerGuidance);
                    }
                });

                txtGovernmentId.setOnClickListener(view -> {
                    dialog1.dismiss();
                    if(encounter != null) {
                        if(encounter.getExtraData() != null) {
                            try {
                                JSONObject extraData = new JSONObject(encounter.getExtraData());
                                // A missing or empty govID shows the no-ID alert; otherwise the
                                // stored path is shown.
                                if(extraData.has("govID")) {
                                    String governmentIDPath =  extraData.getString("govID");
                                    if(governmentIDPath.isEmpty()) {
                                        Engine.getInstance().iosLikeAlert(context, kNoGovernmentID);
                                    } else {
                                        Engine.getInstance().showGovernmentIdAlert(context, governmentIDPath);
                                    }
                                } else {
                                    Engine.getInstance().iosLikeAlert(context, kNoGovernmentID);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });

                // Does nothing until a profile has loaded. It points Engine's currentDependentData
                // at the patient's user id and email, then opens the health records screen with
                // the patient's dosespotPatientID from profile extraData when present.
                txtHealthRecords.setOnClickListener(v -> {
                    dialog1.dismiss();
                    if (profile != null) {
                        DependentenList.Lists lists = new DependentenList().new Lists();
                        lists.setToken(profile.getUserID());
                        lists.setUsername(profile.getEmail());
                        Engine.getInstance().currentDependentData = lists;

                        Intent intent = new Intent(WebViewcustom.this, PersonalHealthRecords.class);
                        if(profile != null) {
                            try {
                                JSONObject data = new JSONObject(profile.getExtraData());
                                if(data.has("dosespotPatientID")){
                                    intent.putExtra("alreadyAddedDoseSpot", data.getString("dosespotPatientID"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        intent.putExtra("fromAssessment", true);
                        intent.putExtra("patientId", profile.getEmail());
                        intent.putExtra("patientUserId", profile.getUserID());
                        startActivity(intent);
                    }
                });

                txtSpecialistReferral.setOnClickListener(v -> {
                    dialog1.dismiss();
                    sendNotificationReferral();
                });

                txtStartCall.setOnClickListener(v -> {
                    dialog1.dismiss();

                    showAudioVideoScreen(AUDIO_VIDEO_CALLBACK);
                });

                // Same routing as showAudioVideoScreen's non-scheduled branch: only when the
                // patient has no logged-in device and type is 3, 0, 4 or 7 does the provider get
                // the notify and call-bridge choice; every other case asks audio or video.
                txtOnDemandCallBack.setOnClickListener(v -> {
                    dialog1.dismiss();
                    if(userNotLogin) {
                        if(!(type == 3 || type == 0 || type == 4 || type == 7)) {
                            askAudioOrVideoAlert(AUDIO_VIDEO_CALLBACK, true);
                        } else {
                            if(Engine.getInstance().callBridge){
                                askNotifyProvider(false);
                            } else{
                                askNotifyProvider(true);
                            }
                        }
                    } else {
                        askAudioOrVideoAlert(AUDIO_VIDEO_CALLBACK, true);
                    }
                });

                txtMessagePatient.setOnClickListener(v -> {
                    dialog1.dismiss();
                    Intent notes = new Intent(context, ProviderNotesActivity.class);
                    notes.putExtra("patientId", encounter.getSubmitterID());
                    notes.putExtra("notify", true);
                    if (encounter != null)
                        notes.putExtra("Encounter", encounter);
                    notes.putExtra("messagePatient",true);
                    startActivity(notes);
                });

                txtEPrescribe.setOnClickListener(v -> {
                    dialog1.dismiss();
                    showEPrescription(EPRESCRIPTION_CALLBACK);
                });

                txtCharge.setOnClickListener(v -> {
                    dialog1.dismiss();
                    initiateCharge(chargeRequestCode);
                });

                txtAddNotes.setOnClickListener(v -> {
                    dialog1.dismiss();
                    showProviderNotes(123,true);
                });

                txtProviderPrivateNotes.setOnClickListener(v -> {
                    dialog1.dismiss();
                    showProviderNotes(123,false);
                });

                txtDataByProvider.setOnClickListener(v -> {
                    visibleDataByProvider();
                    dialog1.dismiss();
                });

                txtEducationalMaterial.setOnClickListener(v -> {
                    dialog1.dismiss();
                    showEducationalMaterial(EDUCATIONAL_MATERIAL_CALLBACK);
                });

                txtReassignCase.setOnClickListener(v -> {
                    dialog1.dismiss();
                    moveToReassigningActivity(encounter);
                });

                txtMarkForFollowUp.setOnClickListener(v -> {
                    dialog1.dismiss();
                    moveToMarkForFollowUp(encounter, true);
                });

                txtMarkAsPendingReview.setOnClickListener(v -> {
                    dialog1.dismiss();

                    // For type 0 encounters with on-demand providers enabled, the on-demand
                    // consult is cancelled on the server first and the encounter then goes back to
                    // pending review.
                    if(encounter.getType() == 0) {
                        if(Engine.getInstance().onDemandProvider) {
                            onDemandProviderCancelConsult(encounter);
                        } else {
                            moveToMarkAsPendingReview(encounter);
                        }
                    } else {
                        moveToMarkAsPendingReview(encounter);
                    }
                });

                // A type 3 encounter whose providerCalled is not true gets ShowDialogWithoutCall
                // instead; an extraData parse error falls through to the normal completion flow.
                txtMarkAsReviewed.setOnClickListener(v -> {
                    if(type == 3) {
                        if (encounter != null) {
                            try {
                                JSONObject extraData = new JSONObject(encounter.getExtraData());
                                if (extraData.has("providerCalled") && extraData.getString("providerCalled").equalsIgnoreCase("true")) {
                                    markAsCompleteFlow();
                                } else {
                                    ShowDialogWithoutCall();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                markAsCompleteFlow();
                            }
                        } else {
                            markAsCompleteFlow();
                        }

                    } else {
                        markAsCompleteFlow();
                    }
                    dialog1.dismiss();
                });

                txtCancel.setOnClickListener(v -> dialog1.dismiss());

                txtReport.setOnClickListener(v -> {
                    dialog1.dismiss();
                    actionMenuReport();
                });

                txtEFax.setOnClickListener(v -> {
                    dialog1.dismiss();
                    String id;
                    if (profile != null && profile.getUserID() != null)
                        id = profile.getUserID();
                    else
                        id = encounter.getPatientID();
                    // Parameters are joined with & directly, so the fax form URL from getForms
                    // must already carry a query part; the patient id is the profile's user id
                    // when loaded, else the encounter's patient id.
                    String fax = formEFaxLink + "&userID="+Engine.getInstance().user_iD+"&clinicID="+Engine.getInstance().clinicId+"&patientID="+id+"&encounterID="+encounter.getEncounterID();
                    Log.e("Link", fax);
                    Engine.getInstance().openURL(context,"Fax ePrescribe", fax);
                });

                txtLaboratoryOrder.setOnClickListener(v -> {
                    dialog1.dismiss();
                    // The picker opens only when Engine holds at least one lab test.
                    if(Engine.getInstance().labTestList != null  && Engine.getInstance().labTestList.size() > 0)  {
                        ShowDialogLabTest();
                    }
                });

                txtSFTPPrescribe.setOnClickListener(v -> {
                    dialog1.dismiss();
                    SFTPPrescriptionModel model = new Gson().fromJson(Engine.getInstance().SFTPPres, SFTPPrescriptionModel.class);
                    Intent intent = new Intent(context, SFTPPrescriptionActivity.class);
                    intent.putExtra("Encounter", encounter);
                    intent.putExtra("title", model.getActionTitle());
                    // Code 174 has no branch of its own, so the return refreshes the encounter and
                    // reloads the page.
                    startActivityForResult(intent, 174);
                });

                dialog1.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists lab test names in Engine's order; the tapped position indexes the same Engine list in
     * moveToLabTest.
     */
    private void ShowDialogLabTest(){
        ArrayList<String> labTestListName = new ArrayList<>();
        for(int i=0; i<Engine.getInstance().labTestList.size(); i++){
            labTestListName.add(Engine.getInstance().labTestList.get(i).getName());
        }

        final Dialog notifyMsgDialog = new Dialog(activity, R.style.borderless_dialog);
        notifyMsgDialog.setCancelable(false);
        notifyMsgDialog.setContentView(R.layout.lab_test_alert);
        TextView tvAlertHead = (TextView) notifyMsgDialog.findViewById(R.id.tvAlertHead);
        ListView listView = (ListView) notifyMsgDialog.findViewById(R.id.list_view);
        TextView cancel = (TextView) notifyMsgDialog.findViewById(R.id.txtCancel);

        CommonListAdapter arrayAdapter = new CommonListAdapter(this , labTestListName);
        listView.setAdapter(arrayAdapter);
        tvAlertHead.setText(Engine.getInstance().setLanguageValue("kLaboratoryOrder"));

        listView.setOnItemClickListener((parent, view1, position, id) -> {
            notifyMsgDialog.dismiss();
            moveToLabTest(position);
        });

        cancel.setOnClickListener(v -> notifyMsgDialog.dismiss());

        notifyMsgDialog.show();

    }

    /**
     * Builds the chosen lab test URL with user, clinic, patient and encounter parameters and opens
     * it under request 712, whose return re-fetches the encounter and reloads this page. Tests
     * without a name are ignored.
     */
    private void moveToLabTest(int position){
        if(Engine.getInstance().labTestList.get(position).getName() != null) {
            String id;
            if (profile != null && profile.getUserID() != null)
                id = profile.getUserID();
            else
                id = encounter.getPatientID();
            String url = Engine.getInstance().labTestList.get(position).getUrl() + "&userID=" + Engine.getInstance().user_iD + "&clinicID=" + Engine.getInstance().clinicId + "&patientID=" + id + "&encounterID=" + encounter.getEncounterID();
            Log.e("Link", url);
            Engine.getInstance().openURLCallBack(activity, Engine.getInstance().labTestList.get(position).getName(), url, 712);
        }

    }

    /**
     * Warns that the encounter is being closed without a call. The layout's OK view serves as No
     * and its Cancel view as Yes; Yes completes the encounter and moves it to past.
     */
    private void ShowDialogWithoutCall(){
        final Dialog alert = new Dialog(activity, R.style.borderless_dialog);
        alert.setCancelable(false);
        alert.setContentView(R.layout.ios_like_alert);
        TextView tvAlertHead = (TextView) alert.findViewById(R.id.tvalerthead);
        tvAlertHead.setVisibility(View.VISIBLE);
        TextView tvAlertContent = (TextView) alert.findViewById(R.id.tvalertcontent);
        tvAlertContent.setText(Engine.getInstance().setLanguageValue("kEncounterAlertMessage"));
        TextView btnNo = (TextView) alert.findViewById(R.id.btnOk);
        TextView btnYes = (TextView) alert.findViewById(R.id.btnCancel);
        btnYes.setText(Engine.getInstance().setLanguageValue("kYes"));
        btnNo.setText(Engine.getInstance().setLanguageValue("kNo"));
        btnYes.setTextColor(getResources().getColor(R.color.red));
        btnNo.setTextColor(getResources().getColor(R.color.blue));

        btnYes.setOnClickListener(v -> {
            alert.dismiss();
            doCompleteAndReviewed(true);
        });

        btnNo.setOnClickListener(v -> alert.dismiss());
        alert.show();
    }

    /**
     * Asks for confirmation before completing. An empty diagnosis shows the no-notes wording, but
     * confirming then still stops at the Visit Summary error in encounterReviewAlert; a null
     * diagnosis or a missing encounter does nothing.
     */
    private void markAsCompleteFlow(){
        if(encounter != null) {
            if(encounter.getDiagnosis() != null) {
                if(encounter.getDiagnosis().isEmpty()) {
                    encounterReviewAlert(true, kEncounterDoesNotHaveProviderNotes, kWouldYouLikeToMarkAsCompletedWithoutNotifyingThePatient);
                } else {
                    encounterReviewAlert(true, getResources().getString(R.string.oem_name), kMarkasCompleted);
                }
            }
        }
    }

    /**
     * Code 124 has no branch of its own, so the return refreshes the encounter and reloads the
     * page.
     */
    private void visibleDataByProvider() {
        Intent dataByProvider = new Intent(this, DataByProviderActivity.class);
        if (encounter != null) {
            dataByProvider.putExtra("Encounter", encounter);
        }
        dataByProvider.putExtra("encounterNotes",true);
        startActivityForResult(dataByProvider, 124);
    }

    /**
     * Charges the patient. Most builds ask for an amount in showChargeAlert; when oem_name equals
     * the one hard-coded value, a web charge screen gets the patient and encounter details
     * instead. The request code is passed through so the wizard's 32 comes back to
     * onActivityResult.
     */
    private void initiateCharge(int requestCode) {
        if(!getResources().getString(R.string.oem_name).equals("HiDoc"))
            showChargeAlert(requestCode);
        else {

            Intent intent = new Intent(context, AdvancedWebViewActivity.class);
            intent.putExtra("title", "Charge Patient");

            if(encounter != null) {
                if (encounter.getPatientID() != null) {
                    intent.putExtra("patient_user", "" + encounter.getPatientID());
                }

                if (encounter.getSubmitterID() != null) {
                    intent.putExtra("chargeuser_id", "" + encounter.getSubmitterID());
                }

                if (encounter.getProtocolID() != null) {
                    intent.putExtra("protocol", encounter.getProtocolID());
                }

                // The payload joins the encounter, patient and submitter ids as URL-style
                // name=value pairs.
                intent.putExtra("payload", "encounter_id=" + encounter.getEncounterId() + "&patient_id=" + encounter.getPatientID()
                        + "&appuser_id=" + encounter.getSubmitterID());

                try {
                    if (encounter.getExtraData() != null) {
                        JSONObject extraData = new JSONObject(encounter.getExtraData());
                        if(extraData.has("firstName") && extraData.has("lastName")) {
                            intent.putExtra("patient_name", extraData.getString("firstName") + " " + extraData.getString("lastName"));
                        }

                        // The birth date is taken from dateOfBirth, then dob, then the profile,
                        // whichever is found first.
                        if(extraData.has("dateOfBirth")) {
                            intent.putExtra("patient_dob",extraData.getString("dateOfBirth"));
                        } else if(extraData.has("dob")) {
                            intent.putExtra("patient_dob",extraData.getString("dob"));
                        } else if(profile != null){
                            if(profile.getDob() != null){
                                intent.putExtra("patient_dob",profile.getDob());
                            }
                        }

                        if(extraData.has("allergies")) {
                            intent.putExtra("allergies",extraData.getString("allergies"));
                        } else {
                            intent.putExtra("allergies","Not specified");
                        }

                        if(extraData.has("gender")) {
                            // gender 1 maps to F and any other number to M, so 0 and 2 both give
                            // M.
                            intent.putExtra("patient_gender", extraData.getInt("gender") == 1 ? "F" : "M");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                intent.putExtra("encounter_id", String.valueOf(encounter.getEncounterId()));
                if(encounter.getExtraData() != null) {
                    try {
                        JSONObject extraData = new JSONObject(encounter.getExtraData());
                        // Call start and stop times are sent only when both are recorded and type
                        // is not 0; otherwise both are sent as 0.
                        if(extraData.has("videoStart") && extraData.has("videoStop")) {
                            if(type == 0) {
                                intent.putExtra("encounter_start", "0");
                                intent.putExtra("encounter_end", "0");
                            } else {
                                intent.putExtra("encounter_start", extraData.getString("videoStart"));
                                intent.putExtra("encounter_end", extraData.getString("videoStop"));
                            }
                        } else {
                            intent.putExtra("encounter_start", "0");
                            intent.putExtra("encounter_end", "0");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            intent.putExtra("clinicID", restorePreferences("clinicID"));
            intent.putExtra("userName", restorePreferences("loginUserName"));


            intent.putExtra("encounter_fee", String.valueOf(encounter.getFee()));

            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Wizard prompt for the EP step: prescribing opens showEPrescription with the wizard code,
     * declining advances to the next step at once.
     */
    private void askePrescribeAlert(int requestCode) {
        try {
            final Dialog alert = new Dialog(this, R.style.borderless_dialog);
            alert.setCancelable(false);
            alert.setContentView(R.layout.ask_eprescribe_alert);

            TextView tv_alertHead = (TextView) alert.findViewById(R.id.tvalerthead);
            tv_alertHead.setText(getResources().getString(R.string.oem_name));

            TextView tv_alertContent = (TextView) alert.findViewById(R.id.tvalertcontent);
            tv_alertContent.setText(kMsgWouldYouLikeToEPrescribe);
            TextView btn_yes = (TextView) alert.findViewById(R.id.btnYes);
            TextView btn_no = (TextView) alert.findViewById(R.id.btnNo);

            // The btnNo view carries the Yes label and the btnYes view the No label; the handlers
            // below follow the labels, not the view ids.
            btn_no.setText(kYes);
            btn_yes.setText(kno);

            // Yes would like to prescribe.
            btn_no.setOnClickListener(v -> {
                alert.dismiss();
                showEPrescription(requestCode);
            });

            btn_yes.setOnClickListener(v -> {
                alert.dismiss();
                if (nextItem()) {
                    wizardMovement();
                }
            });
            alert.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the clinic's form list for the patient and keeps three URLs by exact name: sick,
     * referral and fax. If a name appears more than once the last one wins, and other names are
     * ignored; a failure only logs, leaving the links null.
     */
    void getForms(){
        formList = new ArrayList<>();
        String id;
        // The patient id prefers the profile's user id and falls back to the encounter's patient
        // id.
        if (profile.getUserID() != null)
            id = profile.getUserID();
        else
            id = encounter.getPatientID();
        serviceHandler.getForms(Engine.getInstance().clinicId, id, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                Log.e("DATA", data.toString());
                FormsModel formsModel = (FormsModel) data;
                formList = formsModel.getList();

                for(int i=0; i<formList.size(); i++){
                    if(formList.get(i).getName().equals("sick")){
                        formSickLink = formList.get(i).getUrl();
                    } else if(formList.get(i).getName().equals("referral")){
                        formReferralLink = formList.get(i).getUrl();
                    } else if(formList.get(i).getName().equals("fax")){
                        formEFaxLink = formList.get(i).getUrl();
                    }
                }
            }

            @Override
            public void onFailure(String errorString) {
                Log.e("DATA", errorString);
            }
        });
    }
    /**
     * Offers the sick slip and patient referral forms by reusing the call-bridge layout with its
     * text line hidden and its buttons relabelled. Both links append the same user, clinic,
     * patient and encounter parameters to the form URL from getForms.
     */
    private void actionMenuReport() {

        final Dialog alert = new Dialog(activity, R.style.borderless_dialog);
        alert.setCancelable(false);
        alert.setContentView(R.layout.call_bridge_alert);
        TextView tvAlertHead = (TextView) alert.findViewById(R.id.tvalerthead);
        tvAlertHead.setText(getResources().getString(R.string.oem_name));
        TextView txtContent = (TextView) alert.findViewById(R.id.txtContent);
        TextView txtCallBridge = (TextView) alert.findViewById(R.id.txtCallBridge);
        TextView txtSMS = (TextView) alert.findViewById(R.id.txtSMS);
        TextView txtCancel = (TextView) alert.findViewById(R.id.txtCancel);

        txtContent.setVisibility(View.GONE);

        txtCallBridge.setText(Engine.getInstance().setLanguageValue("kSickSlip"));
        txtSMS.setText(kPatientReferral);
        txtCancel.setText(kCancel);

        String id;
        if (profile.getUserID() != null)
            id = profile.getUserID();
        else
            id = encounter.getPatientID();

        // Copied into a final local so the click handlers can capture it.
        final String id1 = id;
        txtCallBridge.setOnClickListener(v -> {
            alert.dismiss();
            String link = formSickLink + "&userID="+Engine.getInstance().user_iD+"&clinicID="+Engine.getInstance().clinicId+"&patientID="+ id1 +"&encounterID="+encounter.getEncounterID();
            Engine.getInstance().openURL(context,"Sick Slip", link);
            Log.e("Link", link);
        });

        txtSMS.setOnClickListener(v -> {
            alert.dismiss();
            String link = formReferralLink + "&userID="+Engine.getInstance().user_iD+"&clinicID="+Engine.getInstance().clinicId+"&patientID="+ id1 +"&encounterID="+encounter.getEncounterID();
            Log.e("Link", link);
            Engine.getInstance().openURL(context,"Patient Referral", link);
        });

        txtCancel.setOnClickListener(v -> alert.dismiss());

        alert.show();
    }

    /**
     * Shows plain-text guidance in a scrolling dialog stretched to the full screen width.
     */
    public void providerGuidanceAlert(String guidance) {
        try {
            final Dialog providerGuidanceAlert = new Dialog(context, R.style.borderless_dialog);
            providerGuidanceAlert.setCancelable(false);
            providerGuidanceAlert.setContentView(R.layout.provider_guidance_alert);

            TextView tvAlertHead = (TextView) providerGuidanceAlert.findViewById(R.id.tvalerthead);
            tvAlertHead.setText(kProviderGuidelines);
            Engine.getInstance().setLanguageForTextView(tvAlertHead, context.getResources().getString(R.string.oem_name));

            TextView tvAlertContent = (TextView) providerGuidanceAlert.findViewById(R.id.tvalertcontent);
            tvAlertContent.setMovementMethod(new ScrollingMovementMethod());
            tvAlertContent.setText(guidance);

            TextView btnOk = (TextView) providerGuidanceAlert.findViewById(R.id.btnOk);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    providerGuidanceAlert.dismiss();
                }
            });

            providerGuidanceAlert.show();

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;

            // The window attributes are copied and only the width changed, so the dialog keeps its
            // other settings; this runs after show().
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(providerGuidanceAlert.getWindow().getAttributes());

            // 1.0 × screen width, i.e. the full width in pixels.
            layoutParams.width = (int) (screenWidth * 1.0f);

            Window window = providerGuidanceAlert.getWindow();
            window.setAttributes(layoutParams);
            window.setGravity(Gravity.CENTER);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the wizard step at currentStep, which must be a valid index into wizardCommands. Each
     * code opens a screen with its own request code (PG 25, GI 26, AV 27, EP 28, EM 29, DI 30, CG
     * 32), and onActivityResult calls nextItem and returns here on RESULT_OK. CC asks for
     * completion only when the encounter is not yet status 2 and otherwise skips ahead; an unknown
     * code opens nothing, so the wizard stops there.
     */
    private void wizardMovement() {
        // Commands are trimmed and compared ignoring case, so " av " runs the call step.
        String cmd = wizardCommands.get(currentStep).trim();

        if (cmd.equalsIgnoreCase("PG")) {

            showProviderGuideLines();

        } else if (cmd.equalsIgnoreCase("GI")) {

            showGovernmentIds();

        } else if (cmd.equalsIgnoreCase("AV")) {

            /************** Audio Video Call Screen **************/
            showAudioVideoScreen(27);

        }else if(cmd.equalsIgnoreCase("EP")) {

            askePrescribeAlert(28);

        } else if(cmd.equalsIgnoreCase("EM")) {

            showEducationalMaterial(29);

        } else if(cmd.equalsIgnoreCase("DI")) {

            showProviderNotes(30, false);

        } else if(cmd.equalsIgnoreCase("CG")) {

            initiateCharge(32);

        } else if(cmd.equalsIgnoreCase("CC")) {

            if(encounter != null) {
                if(encounter.getStatus() != 2) {
                    yesIAmDone(kMarkasCompleted);
                } else {
                    if (nextItem()) {
                        wizardMovement();
                    }
                }
            } else {
                if (nextItem()) {
                    wizardMovement();
                }
            }

        }
    }

    /**
     * Opens the notes screen for this encounter: public notes also get the form links and profile,
     * private notes only a ProviderNotes flag. The request code decides how onActivityResult
     * handles the return; 30 advances the wizard.
     */
    private void showProviderNotes(int requestCode, boolean isFromPublicNote) {
        Intent i = new Intent(this, ProviderNotesActivity.class);
        if (encounter != null) {
            i.putExtra("Encounter", encounter);
        }
        i.putExtra("encounterNotes",true);
		
        if(isFromPublicNote) {
            i.putExtra("patientNotes",true);
            i.putExtra("formSickLink", formSickLink);
            i.putExtra("formReferralLink", formReferralLink);
            i.putExtra("profile", profile);
        } else {
            i.putExtra("ProviderNotes",true);
        }
        startActivityForResult(i, requestCode);
    }

    /**
     * Opens the material picker for the patient with location, language and the request code as
     * wizardMode. Without an encounter or a patient id nothing opens, so a wizard EM step stops
     * there.
     */
    private void showEducationalMaterial(int requestCode) {
        if (encounter != null) {
            if (encounter.getPatientID() != null) {
                Intent intent = new Intent(context, EncounterListingActivity.class);
                intent.putExtra("patientId", encounter.getPatientID());
                intent.putExtra("location", encounter.getLocation());
                intent.putExtra("language", language);
                intent.putExtra("isSendConditionMaterial", 1);
                intent.putExtra("wizardMode", requestCode);
                startActivityForResult(intent, requestCode);
            }
        }
    }

    /**
     * Picks the ePrescription path: the one hard-coded oem_name value always uses
     * doCustomEPrescribe; otherwise Engine's ePrescriptionType 2 uses doCustomEPrescribe, 1 the
     * pharmacy-based session and anything else doMDToolBoxEPrescribe. Only the pharmacy path
     * passes requestCode on; doMDToolBoxEPrescribe opens its page without a result, and
     * doCustomEPrescribe uses ePrescribeRequestCode.
     */
    private void showEPrescription(int requestCode) {
        if(!getResources().getString(R.string.oem_name).equals("HiDoc")) {
            if (Engine.getInstance().ePrescriptionType == 2) {

                doCustomEPrescribe();

            } else if (Engine.getInstance().ePrescriptionType == 1) {

                moveToDoseSpotPharmacyListActivity(requestCode);

            } else {

                doMDToolBoxEPrescribe();

            }
        } else {
            doCustomEPrescribe();
        }
    }

    /**
     * Starts a call for the encounter. Types 6 and 1 join the encounter's existing meeting, naming
     * its first user as caller, and type 1 also notifies the patient that the provider joined.
     * Other types create a new call through the same device-based routing as the on-demand entry,
     * and those paths use AUDIO_VIDEO_CALLBACK rather than requestCode.
     */
    private void showAudioVideoScreen(int requestCode) {
            if (type == 6 || type == 1) {
                try {
                    // Open Group Call.
                    if (encounter != null) {
                        if (encounter.getMeeting() != null) {
                            if (encounter.getMeeting().getUsers() != null) {
                                // With no meeting, no user list or an empty one, nothing opens.
                                if (encounter.getMeeting().getUsers().size() > 0) {
                                    Encounters.User user = (Encounters.User) encounter.getMeeting().getUsers().get(0);
                                    String CallerusersName = user.getFirstName() + " " + user.getLastName();
                                    String CallerImageUrl = user.getImageUrl();
                                            /************** Audio Video Call Screen **************/
                                    moveToStartMeting(encounter, encounter.getMeetingID(), CallerusersName, CallerImageUrl, true, requestCode, true, false);
                                    // The joined-visit notice goes out with message type 9 and no
                                    // command while the meeting start request is still pending.
                                    String Name = Engine.getInstance().userNameWithDegrees();
                                    if (type == 1) {
                                        callClinicList(encounter,
                                                "",
                                                Engine.getInstance().setLanguageValue("kNotifyPushTitleProviderJoinedScheduledVisit").replace("[ProviderName]", Name),
                                                Engine.getInstance().setLanguageValue("kNotifyPushBodyProviderJoinedScheduledVisit").replace("[ProviderName]", Name),
                                                Engine.getInstance().setLanguageValue("kNotifyEmailTitleProviderJoinedScheduledVisit").replace("[ProviderName]", Name),
                                                Engine.getInstance().setLanguageValue("kNotifyEmailBodyProviderJoinedScheduledVisit").replace("[ProviderName]", Name),
                                                Engine.getInstance().setLanguageValue("kNotifySmsProviderJoinedScheduledVisit").replace("[ProviderName]", Name),
                                                "",
                                                9);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if(userNotLogin) {
                    if(!(type == 3 || type == 0 || type == 4 || type == 7)) {
                        askAudioOrVideoAlert(AUDIO_VIDEO_CALLBACK, true);
                    } else {
                        if(Engine.getInstance().callBridge){
                            askNotifyProvider(false);
                        } else{
                            askNotifyProvider(true);
                        }
                    }
                } else {
                    askAudioOrVideoAlert(AUDIO_VIDEO_CALLBACK, true);
                }
            }
    }

    /**
     * Shown when the patient has no logged-in device: the text comes from
     * kPatientIsNotUsingDevice, the SMS entry still starts a video callback, and the call-bridge
     * entry runs notifyCallUser.
     */
    private void askNotifyProvider(boolean isCallBridge) {
            final Dialog alert = new Dialog(activity, R.style.borderless_dialog);
            alert.setCancelable(false);
            alert.setContentView(R.layout.call_bridge_alert);
            TextView tvAlertHead = (TextView) alert.findViewById(R.id.tvalerthead);
            tvAlertHead.setText(getResources().getString(R.string.oem_name));
            TextView txtContent = (TextView) alert.findViewById(R.id.txtContent);
            TextView txtSMS = (TextView) alert.findViewById(R.id.txtSMS);

            txtContent.setText(kPatientIsNotUsingDevice);

            TextView txtCallBridge = (TextView) alert.findViewById(R.id.txtCallBridge);
            TextView txtCancel = (TextView) alert.findViewById(R.id.txtCancel);

            txtSMS.setOnClickListener(v -> {
                alert.dismiss();
                callback(encounter, true, AUDIO_VIDEO_CALLBACK, false);
            });

            txtCallBridge.setOnClickListener(v -> {
                alert.dismiss();
                notifyCallUser();
            });

            txtCancel.setOnClickListener(v -> alert.dismiss());

            alert.show();

    }

    /**
     * GI wizard step: shows the encounter's govID path, or the no-ID text when the key is missing
     * or empty, under request 26 so the step's return advances the wizard. An encounter without
     * extraData, or a parse error, opens nothing and the wizard stops.
     */
    private void showGovernmentIds() {
        if(encounter != null) {
            if(encounter.getExtraData() != null) {
                try {
                    JSONObject extraData = new JSONObject(encounter.getExtraData());
                    if(extraData.has("govID")) {
                        String governmentIDPath =  extraData.getString("govID");
                        if(governmentIDPath != null) {
                            if(governmentIDPath.isEmpty()) {
                                Engine.getInstance().openContentWithCallback(activity,"Government IDs",kNoGovernmentID,26);
                            } else {
                                Engine.getInstance().openContentWithCallback(activity,"Government IDs",governmentIDPath,26);
                            }
                        } else {
                            Engine.getInstance().openContentWithCallback(activity,"Government IDs",kNoGovernmentID,26);
                        }
                    } else {
                        Engine.getInstance().openContentWithCallback(activity,"Government IDs",kNoGovernmentID,26);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * PG wizard step: shows providerGuidance, or a fixed no-guidelines text when it is empty,
     * under request 25.
     */
    private void showProviderGuideLines() {
        if(providerGuidance != null) {
            if(providerGuidance.isEmpty()) {
                Engine.getInstance().openContentWithCallback(activity,kProviderGuidelines,"No Provider Guidelines",25);
            } else {
                Engine.getInstance().openContentWithCallback(activity,kProviderGuidelines,providerGuidance,25);
            }
        } else {
            Engine.getInstance().openContentWithCallback(activity,kProviderGuidelines,"No Provider Guidelines",25);
        }
    }

    /**
     * Opens the web ePrescription screen with patient and encounter details, returning under
     * ePrescribeRequestCode. The birth date is looked up as dateOfBirth, dateofbirth, then dob
     * before falling back to the profile, and the full encounter is attached under the lowercase
     * encounter key only when it has extraData.
     */
    private void doCustomEPrescribe() {
        Intent intent = new Intent(context, AdvancedWebViewActivity.class);
        intent.putExtra("title", "ePrescription");

        if(encounter != null) {
            if (encounter.getPatientID() != null) {
                intent.putExtra("patient_user", "" + encounter.getPatientID());
            }
            if (encounter.getSubmitterID() != null) {
                intent.putExtra("chargeuser_id", "" + encounter.getSubmitterID());
            }
            if (encounter.getProtocolID() != null) {
                intent.putExtra("protocol", encounter.getProtocolID());
            }

            intent.putExtra("payload", "encounter_id=" + encounter.getEncounterId() + "&patient_user=" + encounter.getPatientID());
            try {
                if (encounter.getExtraData() != null) {
                    intent.putExtra("encounter", encounter);
                    JSONObject extraData = new JSONObject(encounter.getExtraData());
                    if(extraData.has("firstName") && extraData.has("lastName")) {
                        intent.putExtra("patient_name", extraData.getString("firstName") + " " + extraData.getString("lastName"));
                    }
                    if(extraData.has("dateOfBirth")) {
                        intent.putExtra("patient_dob", extraData.getString("dateOfBirth"));
                    } else if(extraData.has("dateofbirth")) {
                        intent.putExtra("patient_dob", extraData.getString("dateofbirth"));
                    } else if(extraData.has("dob")) {
                        intent.putExtra("patient_dob", extraData.getString("dob"));
                    } else if(profile != null){
                        if(profile.getDob() != null){
                            intent.putExtra("patient_dob", profile.getDob());
                        }
                    }
                    if(extraData.has("allergies")) {
                        intent.putExtra("allergies", extraData.getString("allergies"));
                    } else {
                        intent.putExtra("allergies", "Not specified");
                    }
                    if(extraData.has("gender")) {
                        intent.putExtra("patient_gender", extraData.getInt("gender") == 1 ? "F" : "M");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        intent.putExtra("clinicID", restorePreferences("clinicID"));
        intent.putExtra("userName", restorePreferences("loginUserName"));

        intent.putExtra("encounter_id", String.valueOf(encounter.getEncounterId()));

        // Unlike the charge screen, start and end here are the encounter's created and processed
        // values.
        intent.putExtra("encounter_start", encounter.getCreated());
        intent.putExtra("encounter_end", encounter.getProcessed());
        intent.putExtra("encounter_fee", String.valueOf(encounter.getFee()));

        startActivityForResult(intent, ePrescribeRequestCode);
    }

    /**
     * Marks the encounter for follow-up by setting status and state 7 and type 0, takes ownership
     * for the logged-in provider, and closes the screen once the server accepts it.
     */
    private void moveToMarkForFollowUp(Encounters.EncounterList encounter, boolean isMoveToPast) {
        showLoading("Updating...");
        encounter.setStatus(7);
        encounter.setState(7);
        encounter.setType(0);
        encounter.setProcessed(String.valueOf(new Date().getTime()));
        encounter.setAttendingProviderID(Engine.getInstance().getAsString(Engine.getInstance().loginUserId));
        encounter.setProviderID(Engine.getInstance().getAsString(Engine.getInstance().loginUserId));
        encounter.setUserID(restorePreferences("user_iD"));
        try {
            JSONObject data = new JSONObject(encounter.getExtraData());
            // isPatientJoinedCallForFirstTime is reset to false only when the key already exists;
            // other extraData keys are untouched.
            if(data.has("isPatientJoinedCallForFirstTime")) {
                data.put("isPatientJoinedCallForFirstTime", false);
            }
            encounter.setExtraData(data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        serviceHandler.encounterUpdateForProvider(encounter, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                finish();
            }

            @Override
            public void onFailure(String errorString) {
                dismissLoading();
                Toast.makeText(context, errorString, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void moveToReassigningActivity(Encounters.EncounterList encounter) {
        Intent intent = new Intent(context, ReassigningActivity.class);
        intent.putExtra("Encounter", encounter);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * Closes the on-demand consult on the server first; only on success does completeEncounter
     * save the encounter, so a failure leaves it untouched apart from the toast.
     */
    private void onDemandProviderCompleteConsult(boolean isMoveToPast) {
        showLoading("Updating...");

        RequestOnDemandProvider onDemandProviderConsult = new RequestOnDemandProvider();
        onDemandProviderConsult.setEncounterID(String.valueOf(encounter.getEncounterID()));
        onDemandProviderConsult.setPatientID(encounter.getPatientID());

        serviceHandler.onDemandProviderCompleteConsult(restorePreferences("user_iD"), onDemandProviderConsult, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                completeEncounter(isMoveToPast);
            }

            @Override
            public void onFailure(String errorString) {
                dismissLoading();
                Toast.makeText(context, errorString, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Cancels the on-demand consult, then returns the encounter to pending review; a failure stops
     * before the encounter is changed.
     */
    private void onDemandProviderCancelConsult(Encounters.EncounterList encounterData) {
        showLoading("Updating...");

        RequestOnDemandProvider onDemandProviderConsult = new RequestOnDemandProvider();
        onDemandProviderConsult.setEncounterID(String.valueOf(encounterData.getEncounterID()));
        onDemandProviderConsult.setPatientID(encounterData.getPatientID());

        serviceHandler.onDemandProviderCancelConsult(restorePreferences("user_iD"), onDemandProviderConsult, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                moveToMarkAsPendingReview(encounterData);
            }

            @Override
            public void onFailure(String errorString) {
                dismissLoading();
                Toast.makeText(context, "Enzym Health Error", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Puts the encounter back to status and state 0 and closes the screen on success. For screen
     * types 0 and 3 the provider fields are released: to the placeholder *** when on-demand
     * providers are enabled, to an empty string otherwise.
     */
    private void moveToMarkAsPendingReview(Encounters.EncounterList encounter) {
        showLoading("Updating...");

        encounter.setStatus(0);
        encounter.setState(0);
        if(type == 0 || type == 3) {
            if(Engine.getInstance().onDemandProvider) {
                encounter.setAttendingProviderID("***");
                encounter.setProviderID("***");
            } else {
                encounter.setAttendingProviderID("");
                encounter.setProviderID("");
            }
        }

        encounter.setUserID(restorePreferences("user_iD"));
        try {
            JSONObject data = new JSONObject(encounter.getExtraData());
            if(data.has("isPatientJoinedCallForFirstTime")) {
                data.put("isPatientJoinedCallForFirstTime", false);
            }
            encounter.setExtraData(data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        serviceHandler.encounterUpdateForProvider(encounter, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                finish();
            }

            @Override
            public void onFailure(String errorString) {
                dismissLoading();
                Toast.makeText(context, errorString, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Offers two kinds of material, sending isSendConditionMaterial 1 or 3; neither start expects
     * a result.
     */
    private void askEducationalMaterialAlert() {

        try {
            final Dialog alert = new Dialog(context, R.style.borderless_dialog);
            alert.setCancelable(true);
            alert.setContentView(R.layout.educational_material_alert);

            LinearLayout laySendConditionMaterial = (LinearLayout)alert.findViewById(R.id.laySendConditionMaterial);
            LinearLayout laySendHealthyLivingMaterial = (LinearLayout)alert.findViewById(R.id.laySendHealthyLivingMaterial);
            TextView txtCancel = (TextView)alert.findViewById(R.id.txtCancel);

            laySendConditionMaterial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alert.dismiss();
                    Intent intent = new Intent(context, EncounterListingActivity.class);
                    intent.putExtra("patientId",encounter.getPatientID());
                    intent.putExtra("isSendConditionMaterial",1);
                    startActivity(intent);
                }
            });

            laySendHealthyLivingMaterial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alert.dismiss();
                    Intent intent = new Intent(context, EncounterListingActivity.class);
                    intent.putExtra("patientId",encounter.getPatientID());
                    intent.putExtra("isSendConditionMaterial",3);
                    startActivity(intent);
                }
            });

            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alert.dismiss();
                }
            });

            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Lets the provider choose video, audio or the call bridge; video and audio both create a new
     * meeting through callback with the given request code.
     */
    private void askAudioOrVideoAlert(int requestCode, boolean isFromEncounter){

        try {
            final Dialog alert = new Dialog(context, R.style.borderless_dialog);
            alert.setCancelable(true);
            alert.setContentView(R.layout.audio_or_video_alert);

            TextView videoTV = (TextView)alert.findViewById(R.id.txtVideo);
            TextView audioTV = (TextView)alert.findViewById(R.id.txtAudio);
            TextView txtCallBridge = (TextView)alert.findViewById(R.id.txtCallBridge);
            TextView txtCancel = (TextView)alert.findViewById(R.id.txtCancel);

            videoTV.setOnClickListener(v -> {
                alert.dismiss();
                callback(encounter, true, requestCode, isFromEncounter);
            });

            audioTV.setOnClickListener(v -> {
                alert.dismiss();
                callback(encounter, false, requestCode, isFromEncounter);
            });

            txtCallBridge.setOnClickListener((v) -> {
                alert.dismiss();
                notifyCallUser();
            });

            txtCancel.setOnClickListener((v) -> alert.dismiss());

            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks which devices the patient is logged in on; an empty list sets userNotLogin, which later
     * switches some call entries to the notify and call-bridge choice.
     */
    private void getDeviceOn(){
        LoginDevicesModel request = new LoginDevicesModel();
        request.setUserID(Engine.getInstance().user_iD);
        request.setUsername(encounter.getPatientID());

        serviceHandler.getLoginDevice(request, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                LoginDeviceResponseModel responseModel = (LoginDeviceResponseModel) data;
                userLoginDevice = responseModel.getDevices();
                if(userLoginDevice != null){
                    if(userLoginDevice.size() == 0){
                        userNotLogin = true;
                    }
                }
            }

            @Override
            public void onFailure(String errorString) {
                dismissLoading();
            }
        });
    }

    /**
     * Creates an on-demand meeting with the encounter's submitter as the only invited user, then
     * starts it. The price is the encounter fee, duration 20, type 1 for video and 0 for audio,
     * starting now. Only when the response lists more than one user does it go on: it saves the
     * meeting id on the encounter, optionally pushes a call alert, and opens the call with the
     * second listed user as caller.
     */
    private void callback(Encounters.EncounterList encounter, boolean isVideo, int requestCode, boolean showButton){
        List<String> users = new ArrayList<>();
        users.add(encounter.getSubmitterID());

        CreateMeeting request = new CreateMeeting();
        request.setSubject("On Demand Call");
        request.setUserID(restorePreferences("user_iD"));
        request.setPaymentToken("");
        request.setPrice(String.valueOf(encounter.getFee()));
        request.setNpi("0");
        request.setDuration(20);
        request.setSlot(0);
        if(isVideo)
            request.setType(1);
        else
            request.setType(0);
        request.setStartTime(String.valueOf(new Date().getTime()));
        request.setClinicID(restorePreferences("clinicID"));
        request.setUsers(users);
        request.setOnDemand(true);
        request.setUrl("");

        showLoading("Loading...");

        serviceHandler.createMeeting(request, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                MeetingCreatedResponse response = (MeetingCreatedResponse) data;
                if(response != null){
                    if(response.getUsers() != null){
                        // users[1] is read as the caller, so a response with one user or none
                        // opens nothing.
                        if(response.getUsers().size() > 1){
                            Integer meetingID = response.getMeetingId();
                            encounterUpdateForCallback(encounter, meetingID);
                            MeetingCreatedResponse.User user = (MeetingCreatedResponse.User) response.getUsers().get(1);
                            String CallerusersName = user.getFirstName() + " " + user.getLastName();
                            String CallerImageUrl = user.getImageUrl();

                            // showButton is the isFromEncounter flag from askAudioOrVideoAlert;
                            // when true the patient also gets a call notification through
                            // callUser.
                            if(showButton){
                                callUser(encounter, isVideo);
                            }

                            // encounterUpdateForCallback has already written meetingID onto the
                            // encounter, which moveToStartMeting reads back for its meetingID
                            // extra.
                            moveToStartMeting(encounter, meetingID, CallerusersName, CallerImageUrl, isVideo, requestCode, true, userNotLogin);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String errorString) {
                dismissLoading();
                Utility.showToastMessage(activity, errorString);
            }
        });
    }

    /**
     * Attaches the new meeting to the encounter and sets status 1, state 10; the fields change
     * before the request, and success adds audit action 3.
     */
    private void encounterUpdateForCallback(Encounters.EncounterList encounter, Integer meetingID) {
        encounter.setMeetingID(meetingID);
        encounter.setStatus(1);
        encounter.setState(10);
        encounter.setUserID(restorePreferences("user_iD"));

        serviceHandler.encounterUpdateForProvider(encounter, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                addAudit(encounter, "Provider started call", 3);
            }

            @Override
            public void onFailure(String errorString) {
                Toast.makeText(context, errorString, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sends message type 10 to the submitter with a JSON param holding the encounter id, whether
     * the call is video, the caller's name with degrees and the clinic name; the reply is ignored.
     */
    void callUser(Encounters.EncounterList encounter, boolean isVideo){
        List<String> users = new ArrayList<>();
        users.add(encounter.getSubmitterID());

        CreateVideoCall request = new CreateVideoCall();
        request.setUserID(restorePreferences("user_iD"));
        request.setMessageType(10);
        request.setUserList(users);

        JSONObject objParam = new JSONObject();
        try {
            objParam.put("encounterID",encounter.getEncounterID());
            objParam.put("callType",isVideo);
            objParam.put("callerName",Engine.getInstance().userNameWithDegrees());
            objParam.put("clinicName",Engine.getInstance().userClinicName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.setParam(objParam.toString());

        request.setMessage(""+Engine.getInstance().getAsString(Engine.getInstance().user_Names));
        request.setSubject("Provider Call");

        serviceHandler.callvideouser(request, new DataListener() {
            @Override
            public void onSuccess(Object data) {}

            @Override
            public void onFailure(String errorString) {}
        });
    }

    /**
     * Asks for an amount in the clinic currency. A blank field keeps the dialog open with a
     * prompt; otherwise payType Nexio routes to nexioPayment and anything else, including no
     * stored value, to stripePayment. Cancel advances the wizard only when opened as wizard step
     * 32.
     */
    private void showChargeAlert(final int requestCode) {
        try {
            final Dialog alert = new Dialog(context, R.style.borderless_dialog);
            alert.setCancelable(true);
            alert.setContentView(R.layout.show_charge_alert);

            final EditText edtCharge = (EditText)alert.findViewById(R.id.edtCharge);
            TextView txtCharge = (TextView) alert.findViewById(R.id.txtCharge);
            TextView tvAlertHead = (TextView) alert.findViewById(R.id.tvalerthead);
            tvAlertHead.setText("Payment Charge (" + restorePreferences("Clinic_currency") + ")");
            TextView txtCancel = (TextView) alert.findViewById(R.id.txtCancel);

            txtCharge.setOnClickListener(v -> {
                if(!edtCharge.getText().toString().isEmpty()){
                    alert.dismiss();
                    String payType = restorePreferences("payType");
                    if(payType != null){
                        if(payType.equals("Nexio")) {
                            nexioPayment(edtCharge.getText().toString(), requestCode);
                        } else {
                            stripePayment(edtCharge.getText().toString(), requestCode);
                        }
                    } else {
                        stripePayment(edtCharge.getText().toString(), requestCode);
                    }
                } else{
                    Utility.showToastMessage(activity, Engine.getInstance().setLanguageValue("kSpecifyAnAmount"));
                }
            });
            txtCancel.setOnClickListener(v -> {
                alert.dismiss();
                if (requestCode == 32){
                    if (nextItem()) {
                        wizardMovement();
                    }
                }
            });

            alert.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Charges the patient through apiService.chargePatient in minor units. The typed amount must
     * parse as a float and is multiplied by the clinic's currency multiplier, default 100: 12.5
     * becomes 1250, and 0 charges 3 × 100 = 300. On success the patient is notified and the wizard
     * advances when paymentCard is 32; an error response shows the invalid-card alert.
     */
    private void stripePayment(String amount, final int paymentCard) {
        showLoading(Engine.getInstance().setLanguageValue("kVirtualvisitFee"));
        ChargePatient chargePatient = new ChargePatient();
        // An empty stored currency means usd.
        if(restorePreferences("Clinic_currency").equals("")){
            chargePatient.setCurrency("usd");
        } else{
            chargePatient.setCurrency(restorePreferences("Clinic_currency"));
        }

        int currencyMultiplier = 100;
        if(!restorePreferences("Clinic_currencyMultiplier").equals("")){
            currencyMultiplier = Integer.parseInt(restorePreferences("Clinic_currencyMultiplier"));
        }

        float paymentCharge =  Float.parseFloat(amount);
        if(paymentCharge != 0){
            // The cast truncates: 19.999 × 100 = 1999.9 becomes 1999.
            chargePatient.setAmount((int) (currencyMultiplier * paymentCharge));
        }else{
            chargePatient.setAmount((int) ((Float.parseFloat("3")) * currencyMultiplier));
        }
        chargePatient.setOemID(Integer.parseInt("120"));
        chargePatient.setUserID(restorePreferences("user_iD"));
        chargePatient.setPatientID(encounter.getSubmitterID());
        chargePatient.setClinicID(encounter.getClinicID());
        chargePatient.setAuthorize(false);
        chargePatient.setDescription("Virtual visit fee...");

        apiService.chargePatient(chargePatient).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dismissLoading();

                if (response.isSuccessful()) {
                    String currency = restorePreferences("Clinic_currency");
                    String patientName=Engine.getInstance().getAsString(Engine.getInstance().user_Names);
                    String patientDegrees=Engine.getInstance().getAsString(Engine.getInstance().user_Degrees);
                    // Each template has "[ClinicName] " with its trailing space replaced by the
                    // clinic name; message type 0 with an empty command means sendNotification
                    // leaves the screen open.
                    sendNotification(encounter.getSubmitterID(),
                            Engine.getInstance().setLanguageValue("kNotifyPushTitleProviderCharged").replace("[ClinicName] ", Engine.getInstance().userClinicName),
                            Engine.getInstance().setLanguageValue("kNotifyPushBodyProviderCharged").replace("[ClinicName] ", Engine.getInstance().userClinicName),
                            Engine.getInstance().setLanguageValue("kNotifyEmailTitleProviderCharged").replace("[ClinicName] ", Engine.getInstance().userClinicName),
                            Engine.getInstance().setLanguageValue("kNotifyEmailBodyProviderCharged").replace("[ClinicName] ", Engine.getInstance().userClinicName),
                            Engine.getInstance().setLanguageValue("kNotifySmsProviderCharged").replace("[ClinicName] ", Engine.getInstance().userClinicName), "", 0, "");
                    // Wizard charges show a toast and move on; charges from the menu show a dialog
                    // instead.
                    if (paymentCard == 32) {
                        Utility.showToastMessage(activity, kPatientCharged);
                        if(nextItem()) {
                            wizardMovement();
                        }
                    } else{
                        Engine.getInstance().iosLikeAlert(context, kPatientCharged);
                    }
                } else {
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Engine.getInstance().iosLikeAlert(context,""+ getString(R.string.credit_card_invalid_alert));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismissLoading();
                Engine.getInstance().iosLikeAlert(context ,"Something went wrong, Try Again");
            }
        });
    }

    /**
     * Charges through apiService.nexioPayment with the amount as decimal text and no multiplier,
     * so 25 is sent as 25.0. Billing details come from the profile, and the card token and last
     * four digits from the creditCardInfo JSON string inside the profile's extraData; without a
     * profile those fields stay unset. Success and error handling match stripePayment.
     */
    private void nexioPayment(String amount, final int paymentCard) {
        showLoading(Engine.getInstance().setLanguageValue("kVirtualvisitFee"));
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        NexioPaymnet nexioPaymnet = new NexioPaymnet();
        nexioPaymnet.setUserID(restorePreferences("user_iD"));
        nexioPaymnet.setInvoice(Engine.getInstance().userClinicName);
        nexioPaymnet.setOrderNumber("");
        nexioPaymnet.setCustomerRef("");
        nexioPaymnet.setCreatedAtDate(sdf.format(new Date()));

        if(profile != null){
            nexioPaymnet.setBillToAddressOne(profile.getAddress());
            nexioPaymnet.setBillToAddressTwo("");
            nexioPaymnet.setBillToCity(profile.getCity());
            nexioPaymnet.setBillToState(profile.getState());
            nexioPaymnet.setBillToCountry(profile.getCountry());
            nexioPaymnet.setBillToPostal(profile.getZipCode());
            nexioPaymnet.setBillToPhone(profile.getCellNumber());
            nexioPaymnet.setPhone(profile.getCellNumber());
            nexioPaymnet.setEmail(profile.getProfileEmail());
            nexioPaymnet.setFirstName(profile.getFirstName());
            nexioPaymnet.setLastName(profile.getLastName());

            if(profile.getExtraData() != null && !profile.getExtraData().isEmpty()) {
                try {
                    JSONObject patientExtraData = new JSONObject(profile.getExtraData());
                    if(patientExtraData.has("creditCardInfo")) {
                        String creditCardInfo = patientExtraData.getString("creditCardInfo");
                        JSONObject jsonCreditCard = new JSONObject(creditCardInfo);
                        if(jsonCreditCard.has("token")) {
                            nexioPaymnet.setToken(jsonCreditCard.getString("token"));
                        }
                        if(jsonCreditCard.has("lastFour")) {
                            nexioPaymnet.setLastFour(jsonCreditCard.getString("lastFour"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if(encounter != null) {
            nexioPaymnet.setClinicID(encounter.getClinicID());
        }
        if(restorePreferences("Clinic_currency").equals("")){
            nexioPaymnet.setCurrency("usd");
        } else{
            nexioPaymnet.setCurrency(restorePreferences("Clinic_currency"));
        }

        float paymentCharge =  Float.parseFloat(amount);
        nexioPaymnet.setAmount(String.valueOf(paymentCharge));

        NexioPaymnet.Cart cart = nexioPaymnet.new Cart();
        NexioPaymnet.Item item = nexioPaymnet.new Item();
        List<NexioPaymnet.Item> itemsList = new ArrayList<>();
        item.setQuantity(1);
        item.setType("Charge");
        item.setDescription("Teleconsult Visit or Prescription Fee");
        item.setItem("Teleconsult Visit");
        item.setPrice(String.valueOf(paymentCharge));
        itemsList.add(item);
        cart.setItems(itemsList);
        nexioPaymnet.setCart(cart);

        apiService.nexioPayment(nexioPaymnet).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dismissLoading();
                if (response.isSuccessful()) {
                    String currency = restorePreferences("Clinic_currency");
                    String patientName=Engine.getInstance().getAsString(Engine.getInstance().user_Names);
                    String patientDegrees=Engine.getInstance().getAsString(Engine.getInstance().user_Degrees);
                    sendNotification(encounter.getSubmitterID(),
                            Engine.getInstance().setLanguageValue("kNotifyPushTitleProviderCharged").replace("[ClinicName] ", Engine.getInstance().userClinicName),
                            Engine.getInstance().setLanguageValue("kNotifyPushBodyProviderCharged").replace("[ClinicName] ", Engine.getInstance().userClinicName),
                            Engine.getInstance().setLanguageValue("kNotifyEmailTitleProviderCharged").replace("[ClinicName] ", Engine.getInstance().userClinicName),
                            Engine.getInstance().setLanguageValue("kNotifyEmailBodyProviderCharged").replace("[ClinicName] ", Engine.getInstance().userClinicName),
                            Engine.getInstance().setLanguageValue("kNotifySmsProviderCharged").replace("[ClinicName] ", Engine.getInstance().userClinicName), "", 0, "");
                    if (paymentCard == 32) {
                        Utility.showToastMessage(activity, kPatientCharged);
                        if(nextItem()) {
                            wizardMovement();
                        }
                    } else{
                        Engine.getInstance().iosLikeAlert(context, kPatientCharged);
                    }
                } else {
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Engine.getInstance().iosLikeAlert(context,""+ getString(R.string.credit_card_invalid_alert));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismissLoading();
                Engine.getInstance().iosLikeAlert(context ,"Something went wrong, Try Again");
            }
        });
    }

    /**
     * Saves the encounter under the logged-in provider. With isMoveToPast it first becomes status
     * 2, state 2 with a processed time, and once the server accepts it an audit entry with action
     * 7 is written and a completion notice is raised, whose message type 25 makes sendNotification
     * close the screen. Without it, only ownership and extraData change and the screen stays open.
     */
    private void completeEncounter(boolean isMoveToPast) {
        showLoading("Updating...");

        if(isMoveToPast) {
            encounter.setStatus(2); // Complete.
            encounter.setState(2);
            encounter.setProcessed(String.valueOf(new Date().getTime()));
        }
        encounter.setAttendingProviderID(Engine.getInstance().getAsString(Engine.getInstance().loginUserId));
        encounter.setProviderID(Engine.getInstance().getAsString(Engine.getInstance().loginUserId));
        encounter.setUserID(restorePreferences("user_iD"));
        try {
            JSONObject extraData = new JSONObject(encounter.getExtraData());
            if(extraData.has("isPatientJoinedCallForFirstTime")) {
                extraData.put("isPatientJoinedCallForFirstTime", false);
            }
            encounter.setExtraData(extraData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        serviceHandler.encounterUpdateForProvider(encounter, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                if(isMoveToPast) {
                    addAudit(encounter, "Case Completed", 7);
                    // The command sent with the notice is cmd 3 with the encounter id.
                    JSONObject data1 = new JSONObject();
                    try {
                        data1.put("cmd", 3);
                        data1.put("encounterID", encounter.getEncounterId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String command =  data1.toString();
                    callRaiseEvent(encounter, command,
                            Engine.getInstance().setLanguageValue("kNotifyPushTitleProviderCompletedAssessment").replace("[ProviderName]", Engine.getInstance().userNameWithDegrees()),
                            Engine.getInstance().setLanguageValue("kNotifyPushBodyProviderCompletedAssessment").replace("[ProviderName]", Engine.getInstance().userNameWithDegrees()),
                            Engine.getInstance().setLanguageValue("kNotifyEmailTitleProviderCompletedAssessment").replace("[ProviderName]", Engine.getInstance().userNameWithDegrees()),
                            Engine.getInstance().setLanguageValue("kNotifyEmailBodyProviderCompletedAssessment").replace("[ProviderName]", Engine.getInstance().userNameWithDegrees()),
                            Engine.getInstance().setLanguageValue("kNotifySmsProviderCompletedAssessment").replace("[ProviderName]", Engine.getInstance().userNameWithDegrees()), "", 25);
                }
            }

            @Override
            public void onFailure(String errorString) {
                dismissLoading();
                Toast.makeText(context, errorString, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Raises event type 1 with the encounter's id and state, then sends the notification whether
     * the event succeeded or failed.
     */
    private void callRaiseEvent(Encounters.EncounterList encounterData, final String command, final String pushtitle,
                                final String pushmsg, final String emailtitle, final String emailmsg, final String smsmsg, final String toks,
                                final Integer msgType){

        RaiseEventRequestModel raiseEventRequest = new RaiseEventRequestModel();

        RaiseEventRequestModel.EventData eventData = new RaiseEventRequestModel.EventData();
        eventData.setEncounterID(encounterData.getEncounterId());
        eventData.setEncounterState(encounterData.getState());

        raiseEventRequest.setClinicID(Engine.getInstance().clinicId);
        raiseEventRequest.setEventType(1);
        raiseEventRequest.setEventData(eventData);

        serviceHandler.setRaiseEvent(Engine.getInstance().user_iD, raiseEventRequest, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                callClinicList(encounterData, command, pushtitle, pushmsg, emailtitle, emailmsg, smsmsg, toks, msgType);
            }
            @Override
            public void onFailure(String errorString) {
                callClinicList(encounterData, command, pushtitle, pushmsg, emailtitle, emailmsg, smsmsg, toks, msgType);
            }
        });
    }

    /**
     * Looks up the clinic's patient URL before notifying the patient. extendedSettings is first
     * read as an object keyed patientURL plus the clinic id, e.g. patientURL7 for clinic 7; if
     * that fails it is read as an array and the last entry with emergencyContact supplies the URL.
     * A failed clinic lookup sends without a link, and a clinicConfig without a valid config
     * object sends nothing.
     */
    private void callClinicList(final Encounters.EncounterList encounterData, final String command, final String pushtitle,
                                final String pushmsg, final String emailtitle, final String emailmsg, final String smsmsg, final String toks,
                                final Integer msgType){

        serviceHandler.getClinicDetails(encounterData.getClinicID(), restorePreferences("loginUserId"), new DataListener() {
            @Override
            public void onSuccess(Object response) {
                ClinicDetails clinicDetails = (ClinicDetails) response;
                Log.w("clinicDetails", clinicDetails.toString());
                try {
                    JSONObject config = new JSONObject(clinicDetails.getClinicConfig());
                    JSONObject data = config.getJSONObject("config");
                    String patientURL = "";
                    if(data.has("extendedSettings")){

                        try {
                            JSONObject extendedSettings = new JSONObject(data.getString("extendedSettings"));
                            if(extendedSettings.has("patientURL"+encounterData.getClinicID())){
                                patientURL = extendedSettings.getString("patientURL"+encounterData.getClinicID());
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                            try {
                                JSONArray extendedSettingsArray = new JSONArray(data.getString("extendedSettings"));
                                for(int i=0; i<extendedSettingsArray.length(); i++){
                                    JSONObject jsonObject = new JSONObject(extendedSettingsArray.get(i).toString());
                                    if(jsonObject.has("emergencyContact")){
                                        patientURL = jsonObject.getString("emergencyContact");
                                    }
                                }
                            }catch (Exception e2){
                                e2.printStackTrace();
                            }
                        }
                    } 

                    // A non-empty URL is appended to the email body as an HTML link on its own
                    // line.
                    String patientUrl = "";
                    if(!TextUtils.isEmpty(patientURL)){
                        patientUrl = "<Br/><a  href='"+patientURL+"'>"+ patientURL +"</a>";
                    }

                    sendNotification(encounterData.getSubmitterID(),pushtitle,
                            pushmsg,
                            emailtitle,
                            emailmsg + patientUrl, smsmsg, patientURL, msgType, command);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorString) {
                sendNotification(encounterData.getSubmitterID(),pushtitle,
                        pushmsg,
                        emailtitle,
                        emailmsg, smsmsg, "", msgType, command);
            }
        });

    }

    /**
     * On-demand type 0 encounters close the consult on the server before completing; every other
     * encounter completes directly.
     */
    private void doCompleteAndReviewed(boolean isMoveToPast) {
        if(Engine.getInstance().onDemandProvider) {
            if(encounter.getType() == 0) {
                onDemandProviderCompleteConsult(isMoveToPast);
            } else {
                completeEncounter(isMoveToPast);
            }
        } else {
            completeEncounter(isMoveToPast);
        }
    }

    /**
     * Starts the prescribing session preset to the encounter's pharmacy id when it has one, and
     * with none otherwise.
     */
    private void moveToDoseSpotPharmacyListActivity(int requestCode) {
        showLoading("Loading...");
        Integer pharmacyID = null;
        if (encounter != null) {
            if (encounter.getPharmacyID() != null) {
                if (!encounter.getPharmacyID().isEmpty()) {
                    pharmacyID = Integer.valueOf(encounter.getPharmacyID());
                }
            }
        }
        doDoseSpotEPrescribe(pharmacyID, requestCode);
    }

    /**
     * Requests a prescribing session URL for the encounter's patient and attending provider,
     * optionally preset to a pharmacy, and opens it in a new instance of this activity. When an
     * encounter is present that instance runs in ePrescription mode, where Done runs
     * getMedications, and its result returns here under requestCode. A response without a URL
     * opens nothing.
     */
    private void doDoseSpotEPrescribe(Integer pharmaciesID, int requestCode) {
        showLoading("Loading...");
        DoseSpotePrescribeRequest request = new DoseSpotePrescribeRequest();
        if(pharmaciesID != null){
            request.setPharmacyID(String.valueOf(pharmaciesID));
        }
        request.setProviderID(encounter.getAttendingProviderID());
        request.setPatientID(encounter.getPatientID());
        request.setOemID(Integer.valueOf("120"));
        request.setUserID(restorePreferences("user_iD"));

        serviceHandler.doseSpotePrescribe(request, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                EPrescribeResponse response = (EPrescribeResponse) data;
                if(response != null){
                    if(response.getUrl() != null){
                        try {
                            String url = response.getUrl();
                            Intent intent = new Intent(context, WebViewcustom.class);
                            intent.putExtra("title", "ePrescribe");
                            intent.putExtra("showtitle", true);
                            if (encounter != null) {
                                intent.putExtra("isEPrescribe", encounter.getPatientID());
                                intent.putExtra("Encounter", encounter);
                            }
                            if(profile != null) {
                                intent.putExtra("profile", profile);
                            }
                            // When isEPrescribe is set, the child's onCreate matches it before
                            // fromProvider.
                            intent.putExtra("fromProvider", true);
                            intent.putExtra("url", url);
                            startActivityForResult(intent, requestCode);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                } else{
                    Utility.showToastMessage(activity, "Something went wrong, Try Again");
                }
            }

            @Override
            public void onFailure(String errorString) {
                dismissLoading();
                Utility.showToastMessage(activity, errorString);
            }
        });
    }

    /**
     * Requests a prescribing page URL and opens it in WebViewActivity without waiting for a
     * result. Public clinics identify the practice by the provider's NPI, other clinics by clinic
     * id and name, and the provider's address and contact details come from Engine. The Success
     * toast shows after any successful reply, even one without a URL.
     */
    private void doMDToolBoxEPrescribe(){

        showLoading(Engine.getInstance().getLocalizedString("kLoaderUpdating","Updating..."));
        EPrescribeRequest ePrescribeRequest = new EPrescribeRequest();
        String clinicID = "";
        String clinicName = "";
        if(restorePreferencesBoolean("Clinic_publicClinic")){
            String npi = Engine.getInstance().getAsString(Engine.getInstance().npi);
            ePrescribeRequest.setPracticeName(npi);
            ePrescribeRequest.setPracticeID(npi);
        } else{
            clinicID = Engine.getInstance().getAsString(Engine.getInstance().clinicId);
            clinicName = Engine.getInstance().getAsString(Engine.getInstance().userClinicName);

            ePrescribeRequest.setPracticeID(clinicID);
            ePrescribeRequest.setPracticeName(clinicName);
        }
        ePrescribeRequest.setUserID(restorePreferences("user_iD"));
        if(encounter != null)
        if(encounter.getPatientID() != null) {
            ePrescribeRequest.setPatientID(encounter.getPatientID());
            ePrescribeRequest.setPharmacyID(encounter.getPharmacyID());
        }


        ePrescribeRequest.setPrescriberID(Engine.getInstance().getAsString(Engine.getInstance().loginUserId));
        ePrescribeRequest.setOemID(Integer.valueOf("120"));
        ePrescribeRequest.setAddress(Engine.getInstance().getAsString(Engine.getInstance().user_address));
        ePrescribeRequest.setCity(Engine.getInstance().getAsString(Engine.getInstance().user_city));
        ePrescribeRequest.setDevice(1);
        ePrescribeRequest.setFax(Engine.getInstance().getAsString(Engine.getInstance().userFax));
        ePrescribeRequest.setPhone(Engine.getInstance().getAsString(Engine.getInstance().phone_number));
        ePrescribeRequest.setState(Engine.getInstance().getAsString(Engine.getInstance().user_state));
        ePrescribeRequest.setZipcode(Engine.getInstance().getAsString(Engine.getInstance().user_zipcode));

        serviceHandler.ePrescribe(ePrescribeRequest, new DataListener() {
            @Override
            public void onSuccess(Object response) {
                dismissLoading();

                EPrescribeResponse ePrescribe = (EPrescribeResponse) response;
                if(ePrescribe != null) {
                    if(ePrescribe.getUrl() != null){
                        try {
                            String url = ePrescribe.getUrl();
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("title", "ePrescription");
                            intent.putExtra("pageZoom", true);
                            intent.putExtra("url", url);
                            intent.putExtra("showtitle", true);
                            startActivity(intent);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                Utility.showToastMessage(WebViewcustom.this,"Success");
            }

            @Override
            public void onFailure(String errorString) {
                dismissLoading();
            }
        });
    }

    /**
     * Single-button alert under the app name; OK only dismisses.
     */
    private void errorDialog(String msg) {
        try {
            final Dialog cancelDialog = new Dialog(this, R.style.borderless_dialog);
            cancelDialog.setCancelable(false);
            cancelDialog.setContentView(R.layout.ios_like_ok_alert);
            TextView tvAlertHead = (TextView) cancelDialog.findViewById(R.id.tvalerthead);
            tvAlertHead.setText(getResources().getString(R.string.oem_name));
            TextView tvAlertContent = (TextView) cancelDialog.findViewById(R.id.tvalertcontent);
            tvAlertContent.setText(msg);
            TextView btnok = (TextView) cancelDialog.findViewById(R.id.btnOk);
            btnok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelDialog.dismiss();
                }
            });
            cancelDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Final confirmation before completing. With isMoveToPast an empty diagnosis shows the Visit
     * Summary error and stops; otherwise delivery items are sent in the background when delivery
     * services are on, and the encounter is completed without waiting for them.
     */
    private void encounterReviewAlert(final boolean isMoveToPast, String alertHead, String alertMsg) {
        try {
            final Dialog alert = new Dialog(this, R.style.borderless_dialog);
            alert.setCancelable(false);
            alert.setContentView(R.layout.encounter_does_not_have__provider_notes_alert);
            TextView tv_alertHead = (TextView) alert.findViewById(R.id.tvalerthead);
            tv_alertHead.setText(alertHead);
            TextView tv_alertContent = (TextView) alert.findViewById(R.id.tvalertcontent);
            tv_alertContent.setText(alertMsg);
            TextView btn_ok = (TextView) alert.findViewById(R.id.txtYesMarkAsReviewed);
            TextView btn_cancel = (TextView) alert.findViewById(R.id.btnCancel);

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.dismiss();
                    if(isMoveToPast) {
                        if(encounter.getDiagnosis().isEmpty()) {
                            errorDialog("Please specify the Visit Summary.");
                        } else {
                            if(Engine.getInstance().deliveryServicesEnabled){
                                getMedicationsForDeliveryServices();
                            }
                            doCompleteAndReviewed(isMoveToPast);
                        }
                    } else {
                        if(Engine.getInstance().deliveryServicesEnabled){
                            getMedicationsForDeliveryServices();
                        }
                        doCompleteAndReviewed(isMoveToPast);
                    }
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.dismiss();
                }
            });
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Tells the provider the meeting has ended; onCreate shows it when the screen opens with
     * fromCall.
     */
    private void meetingEndedDialog() {
        try {
            final Dialog cancelDialog = new Dialog(this, R.style.borderless_dialog);
            cancelDialog.setCancelable(false);
            cancelDialog.setContentView(R.layout.ios_like_ok_alert);
            TextView tvAlertHead = (TextView) cancelDialog.findViewById(R.id.tvalerthead);
            tvAlertHead.setText(getResources().getString(R.string.oem_name));
            TextView tvAlertContent = (TextView) cancelDialog.findViewById(R.id.tvalertcontent);
            tvAlertContent.setText(getString(R.string.meeting_has_ended_msg));

            TextView btnok = (TextView) cancelDialog.findViewById(R.id.btnOk);
            btnok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelDialog.dismiss();
                }
            });
            cancelDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes an audit entry of type 2 against the encounter id with the given description and
     * action number, naming the provider as names,degrees. Callers pair actions with descriptions:
     * 3 call started, 13 and 4 call bridge started and ended, 7 case completed.
     */
    void addAudit(Encounters.EncounterList encounterData, final String comment, final int action) {
        showLoading(Engine.getInstance().getLocalizedString("kLoaderUpdating","Updating..."));

        AddAuditRequestModel addAuditRequestModel = new AddAuditRequestModel();
        addAuditRequestModel.setClinicID(Engine.getInstance().clinicId);
        addAuditRequestModel.setOemId(Engine.getInstance().clinicOemId);
        addAuditRequestModel.setAction(action);
        addAuditRequestModel.setActionParam("");
        addAuditRequestModel.setAuditType(2);
        addAuditRequestModel.setDescription(comment);
        addAuditRequestModel.setName(Engine.getInstance().user_Names+","+Engine.getInstance().user_Degrees);
        addAuditRequestModel.setSubjectID(String.valueOf(encounterData.getEncounterID()));
        addAuditRequestModel.setUserID(Engine.getInstance().user_iD);

        serviceHandler.addAuditAfterEncounter(addAuditRequestModel, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
            }

            @Override
            public void onFailure(String errorString) {
                dismissLoading();
            }
        });
    }

    /**
     * Sends the patient a specialist referral notice with message type 11, whose command is cmd 15
     * with the encounter id, clinic id and the referral type copied in onCreate.
     */
    private void sendNotificationReferral() {
        showLoading("Loading...");

        JSONObject parameters = new JSONObject();

        try {
            parameters.put("cmd", 15);
            parameters.put("encounterID", encounter.getEncounterId());
            parameters.put("clinicID", Engine.getInstance().clinicId);
            parameters.put("providerReferralType", providerReferralType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String patientURL = "";
        try {
            JSONObject encountersExtraData = new JSONObject(encounter.getExtraData());

            if(encountersExtraData.has("patientBaseUrl")){
                patientURL = encountersExtraData.getString("patientBaseUrl");
                if(!patientURL.endsWith("/")){
                    patientURL = patientURL + '/';
                }
            }

        }catch (JSONException e){
            e.printStackTrace();
        }
        String message = "To view please login to your " + getResources().getString(R.string.oem_name) + " and visit the Notification Center";
        NotificationCall.getInstance().sendSummaryNotification(context, "", encounter.getSubmitterID(), parameters.toString().replace("\\", ""),
                "Tap to schedule a " + restorePreferences("Clinic_Name") + " with a specialist",
                "Tap to view the specialist referred for you",
                Engine.getInstance().userNameWithDegrees() + " has sent you specialist referral.",
                message,
                Engine.getInstance().userNameWithDegrees() + " has sent you specialist referral.",
                message,
                11, patientURL, new DataListener() {
                    @Override
                    public void onSuccess(Object data) {
                        dismissLoading();
                        Toast.makeText(context, "Notification Send Successfully", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(String errorString) {
                        dismissLoading();
                    }
                });
    }

    /**
     * Starts the call bridge: a type 3 encounter is first marked as called, then the request goes
     * out with the patient's username and the user and clinic ids. Success shows the banner whose
     * OK button ends the bridge, and logs audit action 13; failure is only logged.
     */
    private void notifyCallUser() {
        if(type == 3) {
            encounterUpdateForCallBackProvider(encounter);
        }

        LoginDevicesModel model = new LoginDevicesModel();
        model.setUsername(encounter.getPatientID());
        model.setUserID(Engine.getInstance().user_iD);
        model.setClinicID(Engine.getInstance().clinicId);

        serviceHandler.getNotifyCallUser(model, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                Log.e("Call", "success");
                layCallBridge.setVisibility(View.VISIBLE);
                Utility.showToastMessage(WebViewcustom.this,"calling your number...");
                addAudit(encounter,"Provider Started Call Bridge", 13);

            }

            @Override
            public void onFailure(String errorString) {
                Log.e("Call", "failed");
            }
        });
    }

    /**
     * Completion menu shown after notes return or when the CC wizard step runs. Mark as reviewed
     * needs a non-empty diagnosis, and a null diagnosis does nothing; the other entries save
     * without completing, mark for follow-up, reassign, or just reload the page.
     */
    private void yesIAmDone(String alertMsg) {
        try {
            final Dialog alert = new Dialog(this, R.style.borderless_dialog);
            alert.setCancelable(false);

            alert.setContentView(R.layout.after_add_notes_alert);

            TextView tv_alertHead = (TextView) alert.findViewById(R.id.tvalerthead);
            tv_alertHead.setText(getResources().getString(R.string.oem_name));

            TextView tv_alertContent = (TextView) alert.findViewById(R.id.tvalertcontent);
            tv_alertContent.setText(alertMsg);

            TextView btn_MarkAsReviewed = (TextView) alert.findViewById(R.id.txtMarkAsReviewed);
            TextView btn_AddNoteCompleteLater = (TextView) alert.findViewById(R.id.txtAddNoteCompleteLater);
            TextView btn_AddFollowup = (TextView) alert.findViewById(R.id.txtAddFollowup);
            TextView btn_Reassign = (TextView) alert.findViewById(R.id.txtReassign);
            TextView btn_Cancel = (TextView) alert.findViewById(R.id.btnCancel);

            btn_MarkAsReviewed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.dismiss();
                    if(encounter != null) {
                        if(encounter.getDiagnosis() != null) {
                            if(encounter.getDiagnosis().isEmpty()) {
                                errorDialog("Please specify the patient notes.");
                            } else {
                                if(Engine.getInstance().deliveryServicesEnabled){
                                    getMedicationsForDeliveryServices();
                                }

                                // Type 3 encounters whose providerCalled is not true go to
                                // ShowDialogWithoutCall; a parse error completes anyway.
                                if(type == 3) {
                                    if(encounter != null) {
                                        try {
                                            JSONObject extraData = new JSONObject(encounter.getExtraData());
                                            if(extraData.has("providerCalled") && extraData.getString("providerCalled").equalsIgnoreCase("true")) {
                                                doCompleteAndReviewed(true);
                                            } else {
                                                ShowDialogWithoutCall();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            doCompleteAndReviewed(true);
                                        }
                                    } else {
                                        doCompleteAndReviewed(true);
                                    }
                                } else {
                                    doCompleteAndReviewed(true);
                                }
                            }
                        }
                    }
                }
            });
            btn_AddNoteCompleteLater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.dismiss();
                    webView.reload();
                    // completeEncounter(false) saves ownership and extraData but leaves the status
                    // unchanged, so the case stays open.
                    completeEncounter(false);
                }
            });
            btn_AddFollowup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.dismiss();
                    moveToMarkForFollowUp(encounter, false);
                }
            });
            btn_Reassign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.dismiss();
                    moveToReassigningActivity(encounter);
                }
            });
            btn_Cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.dismiss();
                    webView.reload();
                }
            });
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the public notes screen flagged caseFollowNLater with the form links and profile,
     * returning under code 322.
     */
    private void moveToVisitSummaryAfterDataEnter() {
        Intent i = new Intent(this, ProviderNotesActivity.class);
        if(encounter != null)
            i.putExtra("Encounter", encounter);
        i.putExtra("encounterNotes",true);
        i.putExtra("patientNotes",true);
        i.putExtra("caseFollowNLater",true);
        i.putExtra("formSickLink", formSickLink);
        i.putExtra("formReferralLink", formReferralLink);
        i.putExtra("profile", profile);
        startActivityForResult(i, 322);
    }

    /**
     * Notification views close at once; other modes step back through the page history first and
     * close only when there is none left.
     */
    @Override
    public void onBackPressed() {
        if (getIntent().hasExtra("fromNotification")) {
            finish();
        } else {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    /**
     * AdvancedWebView.Listener callbacks; the page and error ones only log.
     */
    @Override
    public void onPageFinished(String url) {
        Log.e("onPageFinished", "--------->");
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        Log.e("onPageError", "--------->");
    }

    /**
     * Download requests whose URL contains lowercase .pdf are opened through the docs.google.com
     * viewer, much as PDF links are in the page client; other downloads are ignored.
     */
    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
        Log.e("onDownloadRequested", "--------->");
        if(url.contains(".pdf")){
            String encodedURL = null;
            try {
                encodedURL = URLEncoder.encode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (encodedURL != null) {
                String urlNew = "http://docs.google.com/gview?embedded=true&url=" + encodedURL;
                Intent detailsIntent = new Intent(context, WebViewActivity.class);
                detailsIntent.putExtra("title", getIntent().getStringExtra("title"));
                detailsIntent.putExtra("image", R.drawable.satellite);
                detailsIntent.putExtra("pageZoom", true);
                detailsIntent.putExtra("url", urlNew);
                detailsIntent.putExtra("showtitle", true);
                startActivity(detailsIntent);
            }
        }
    }

    @Override
    public void onExternalPageRequest(String url) {
        Log.e("onExternalPageRequest", "--------->");
    }

    /**
     * Every touch restarts the inactivity timer that the PIN check in onResume reads, before
     * normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Engine.getInstance().timeHandlingStart(context);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Same refresh as the needToRefresh result branch: re-fetch the encounter when one is set and
     * reload the page.
     */
    void needToRefreshData() {
        if (encounter != null)
            refreshEncounter(encounter);
        if (webView != null)
            webView.reload();
    }
}
