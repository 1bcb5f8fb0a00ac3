/*
 * Shows a clinic's consent text and two agreement checkboxes, optionally with a visit fee line,
 * and then sends the patient on toward a symptom assessment. onCreate reads the clinic, login and
 * visit-mode values from the launching Intent, stored preferences and the Engine singleton. It
 * then binds the views, localizes the labels and computes the fee line, in that order. Starting
 * leads to the dependents list, a me-or-dependent chooser, or an age and state check that fetches
 * protocols from ServiceHandler, by provider when the npinumber extra is present and by clinic
 * otherwise. Matching protocols are filtered by visit mode, gender and age: exactly one match
 * opens QuestionsAssessment directly, and any other count opens NewSymptoms with the list placed
 * on Engine.
 */
package com.jalmeren.jalmeren.activities.newassessment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.activities.newview.HomePage;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.model.ProtocolListResponseModal;
import com.jalmeren.jalmeren.model.SympLoginRequestAPI;
import com.jalmeren.jalmeren.model.UserProfileAPI;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.Years;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on BaseNewView for restorePreferences, storePreferences, showLoading, dismissLoading,
 * checkPermission and the title view used below; most launch extras are copied onto each outgoing
 * Intent so later screens see the same flags.
 */
public class NewAssessment extends BaseNewView {


    /**
     * Both hold this activity so the anonymous listeners and service callbacks can reach it
     * without qualifying the outer class.
     */
    Activity activity;
    Context context;
    SympLoginRequestAPI sympLoginRequestAPI;
    ServiceHandler serviceHandler;
    /**
     * Taken from the clinicId extra when present, else from the clinicID preference; it is sent to
     * the clinic protocol request and forwarded to every next screen.
     */
    String clinicId;
    TextView txtVisitFee, accept_txt,cancel_txt;
    CheckBox chbPatientInformedConsent, chbNoticeOfPrivacyPractices;
    TextView consent_notice;
    RelativeLayout layNoticeOfPrivacyPractices;
    ImageView imgPatientInformedConsent, imgNoticeOfPrivacyPractices;
    Button btnStart;
    LinearLayout laySelection;

    /**
     * Decides whether the fee line is computed at all; when false, initials hides txtVisitFee.
     */
    boolean showVisitFee;
    /**
     * Encounter type from the EncType extra, left at 0 when absent, and forwarded to next screens
     * as the encType extra.
     */
    int type;

    // localization variable

    String consent = "Consent";
    /**
     * Holds the label text placed before the amount, not the fee itself; the amount always comes
     * from the visitFee Intent extra.
     */
    String visitFee ="Visit fee from";
    String termsOfUseAndPrivacy = "Terms of Use and Privacy";
    String noticeOfPrivacyPracitce = "Notice of Privacy Practices";
    String patientInformedConsent = "Patient Informed Consent";
    String whoAreYouReporting = "Who are you reporting symptoms for?";
    String me="Me";
    String familyMemberOrDependent="Family member or Dependent";
    String yourAgeShouldBe = "Your age should be";
    String greaterThan = "greater than";
    String clinicStateIsNotSetCorrectly = "Clinic state is not set correctly.";
    String cancel = "Cancel";
    String kSomethingWentWrong = "Something Went Wrong";
    String kMsgSomethingWentWrong = "Something went wrong, Try again";
    String kStart = "Start";
    /**
     * Starts empty because its fallback is a string resource, which setLocalization can only read
     * once the activity exists.
     */
    String kBadProfile ="";
    String kReadAgreePatientInformed = "You must read and agree to Patient Informed Consent";
    String kYouReadAgreePolicy = "You must read and agree to Notice of Privacy Policy";

    /**
     * Filled only when the PrevisitActivity extra is present, with every extra's value converted
     * to its string form.
     */
    HashMap<String, String> activityParams = new HashMap<>();

    String dob = "", userId = "", zipcodecheck = "";

    WebView webView;
    public static String BASE_URL;
    private TextView text;
    /**
     * Distinct marker values that are only compared against MODE_TYPE in the protocol filters;
     * their numbers carry no other meaning here.
     */
    public static final int ASYNC_MODE = 45;
    public static final int CALLBACK_MODE = 55;
    public static final int VIDEO_MODE = 65;
    /**
     * Stays 0 when no mode extra is present, which makes every protocol filter reject every
     * protocol because no switch case matches.
     */
    int MODE_TYPE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById, including the WebView bound on the next
        // lines and the views bound in viewinitiator.
        setContentView(R.layout.activity_consent);
        activity = this;
        context = this;
        webView=(WebView)findViewById(R.id.webViewStart);
        if (getIntent().hasExtra("clinicId")) {
            clinicId = getIntent().getStringExtra("clinicId");
        } else {
            // Fallback for launches that do not pass the clinic explicitly, so the last stored
            // clinic is used.
            clinicId = restorePreferences("clinicID");
        }
        getIntent().getStringExtra("email");
        userId = getIntent().getStringExtra("loginUserId");
        serviceHandler = new ServiceHandler(context);
        if (getIntent().hasExtra("showVisitFee")) {
            showVisitFee = getIntent().getBooleanExtra("showVisitFee", false);
        } else {
            // The same fallback pattern: the stored clinic setting applies when the launch does
            // not pass the flag.
            showVisitFee = restorePreferencesBoolean("Clinic_showVisitFee");
        }
        if (getIntent().hasExtra("PrevisitActivity")) {

            // Copies all extras, not just the previsit ones, as strings.
            for (String key : getIntent().getExtras().keySet()) {
                Object value = getIntent().getExtras().get(key);
                activityParams.put(key, value.toString());
            }
        }
        if (getIntent().hasExtra("EncType")) {
            type = getIntent().getIntExtra("EncType", 0);
        }
        // Must run before setLocalization and initials, because both write into views that
        // viewinitiator binds.
        viewinitiator();

        sympLoginRequestAPI = new SympLoginRequestAPI();
        String pas = getIntent().getStringExtra("username");
        String pass = getIntent().getStringExtra("password");
        // An empty or missing password falls back to the password key of the JSON in Engine
        // extraData; a null extraData becomes an empty string, which fails to parse and only logs
        // the JSONException.
        if ("".equals(pass) || pass == null) {
            try {
                String checkExtraData = Engine.getInstance().extraData;
                if (checkExtraData == null) {
                    checkExtraData = "";
                }
                JSONObject jsonObject = new JSONObject(checkExtraData);
                if (jsonObject.has("password")) {
                    String value = jsonObject.getString("password");
                    pass = value;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if ("".equals(pas) || pas == null) {
            // With no username extra, the username comes from Engine's stored login id.
            pas = Engine.getInstance().getAsString(Engine.getInstance().loginUserId);
        }
        sympLoginRequestAPI.setGghPath("account/login");
        sympLoginRequestAPI.setUsername(pas);
        sympLoginRequestAPI.setPassword(pass);
        // Copies the stored user_iD preference under the notification_userID key before the flow
        // continues.
        storePreferences("notification_userID", restorePreferences("user_iD"));
        // Updates the shared Engine login id with whichever username was chosen above, so later
        // screens see the same value.
        Engine.getInstance().loginUserId = sympLoginRequestAPI.getUsername();
        // Clears the stored encounter count each time this screen is created.
        storePreferences("maxEncounterCount", "");
        // Uses the clinic id held by Engine, which can differ from the local clinicId chosen
        // above.
        Engine.getInstance().clinicDetails(activity, Engine.getInstance().clinicId);
        // Runs before initials so the title, checkbox label and fee label there use the localized
        // strings.
        setLocalization();
        initials();
    }
    /**
     * Sets the visit mode, labels and fee line; it may also start the protocol fetch at once when
     * the assessmentPark extra is present.
     */
    private void initials() {
        // The three checks run in order, so when several mode extras are present the last match,
        // callbackMode, wins.
        if(getIntent().hasExtra("asyncMode")){
            MODE_TYPE = ASYNC_MODE;
        }
        if(getIntent().hasExtra("videoMode")){
            MODE_TYPE = VIDEO_MODE;
        }
        if(getIntent().hasExtra("callbackMode")){
            MODE_TYPE = CALLBACK_MODE;
        }
        title.setText(consent);
        // For one OEM name the first checkbox shows the terms-of-use label instead of the
        // patient-consent label.
        if(!getResources().getString(R.string.oem_name).equals("HiDoc")) {
            chbPatientInformedConsent.setText(patientInformedConsent);
        }else{
            chbPatientInformedConsent.setText(termsOfUseAndPrivacy);
        }
        if (getIntent().hasExtra("assessmentPark")) {
            // This extra skips the consent step and starts loading protocols as soon as the screen
            // opens.
            getProtocols();
        }
        checkPermission(11,"");
        try {
            // Fee amounts are truncated to cents, not rounded: a fee of 19.999 gives floor(1999.9)
            // / 100 = 19.99 and shows as 19.99.
            if (showVisitFee) {
                if (getIntent().hasExtra("visitFee")) {
                    if (restorePreferencesBoolean("isSubscription")) {
                        String percentage_off = restorePreferences("SubscriptionPercentage");
                        if (percentage_off != null) {
                            if (!percentage_off.equals("")) {
                                // A subscriber with a non-empty discount percentage gets the
                                // discounted amount through checkInterval and calculateDeduction.
                                checkInterval(getIntent().getStringExtra("visitFee"),percentage_off);
                            }
                            else {
                                double visitfee = Double.parseDouble(String.valueOf(getIntent().getStringExtra("visitFee")));
                                // A zero fee leaves txtVisitFee with whatever text the layout
                                // gives it.
                                if (visitfee != 0) {
                                    txtVisitFee.setText(visitFee+": $" + String.format("%.2f",Math.floor( visitfee * 100) / 100));
                                }
                            }
                        }
                        else {
                            double visitfee = Double.parseDouble(String.valueOf(getIntent().getStringExtra("visitFee")));
                            if (visitfee != 0) {
                                txtVisitFee.setText(visitFee+": $" + String.format("%.2f",Math.floor( visitfee * 100 ) / 100 ));
                            }
                        }
                    }
                    else if (!getIntent().getStringExtra("visitFee").equals("")) {
                        double visitfee = Double.parseDouble(String.valueOf(getIntent().getStringExtra("visitFee")));
                        if (visitfee != 0) {
                            txtVisitFee.setText(visitFee+": $" + String.format("%.2f",Math.floor( visitfee * 100) / 100));
                        }
                    }
                } else {
                    txtVisitFee.setVisibility(View.INVISIBLE);
                }
            } else {
                txtVisitFee.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            Utility.showToastMessage(this, kSomethingWentWrong);
        }
    }
    /**
     * Each lookup passes the current English default as the fallback, so a missing key keeps the
     * default text.
     */
    private void setLocalization() {
        consent = Engine.getInstance().getLocalizedString("kConsent",consent);
        termsOfUseAndPrivacy = Engine.getInstance().getLocalizedString("kLabelTermsOfUseAndPrivacy",termsOfUseAndPrivacy);
        patientInformedConsent = Engine.getInstance().getLocalizedString("kLabelPatientInformedConsent",patientInformedConsent);
        visitFee = Engine.getInstance().getLocalizedString("kVisitFee",visitFee);
        whoAreYouReporting = Engine.getInstance().getLocalizedString("kLabelWhoAreYouReporting",whoAreYouReporting);
        me = Engine.getInstance().getLocalizedString("kLabelMe",me);
        familyMemberOrDependent=Engine.getInstance().getLocalizedString("kLabelFamilyMemberOrDependent",familyMemberOrDependent);
        yourAgeShouldBe = Engine.getInstance().getLocalizedString("kErrYourAgeShouldBe",yourAgeShouldBe);
        greaterThan = Engine.getInstance().getLocalizedString("kErrGreaterThan",greaterThan);
        clinicStateIsNotSetCorrectly = Engine.getInstance().getLocalizedString("kErrClinicStateIsNotSetCorrectly",clinicStateIsNotSetCorrectly);
        kStart = Engine.getInstance().getLocalizedString("kTextStart",kStart);
        kYouReadAgreePolicy = Engine.getInstance().getLocalizedString("kYouReadAgreePolicy",kYouReadAgreePolicy);
        kReadAgreePatientInformed = Engine.getInstance().getLocalizedString("kReadAgreePatientInformed",kReadAgreePatientInformed);
        // The bad-profile fallback comes from a string resource, not from a field default.
        kBadProfile = Engine.getInstance().getLocalizedString("kBadProfile",getResources().getString(R.string.is_profile_ok_alert));
        cancel = Engine.getInstance().getLocalizedString("kCancel",cancel);
        // Uses its own fallback literal rather than the field's current value.
        kSomethingWentWrong = Engine.getInstance().getLocalizedString("kSomethingWentWrong","Something went wrong");
        kMsgSomethingWentWrong = Engine.getInstance().getLocalizedString("kMsgSomethingWentWrong",kMsgSomethingWentWrong);
        // Needs btnStart already bound by viewinitiator; called earlier, this line would throw a
        // NullPointerException.
        btnStart.setText(kStart);
    }

    /**
     * Binds the views, shows the consent text and attaches every click handler.
     */
    void viewinitiator() {
        cancel_txt=(TextView)findViewById( R.id.cancel_txt );
        chbPatientInformedConsent = (CheckBox) findViewById(R.id.chbPatientInformedConsent);
        chbNoticeOfPrivacyPractices = (CheckBox) findViewById(R.id.chbNoticeOfPrivacyPractices);
        accept_txt=(TextView)findViewById( R.id.accept_txt );
        consent_notice=(TextView)findViewById( R.id.consent_notice );
        // Lets long plain-text consent scroll inside the TextView.
        consent_notice.setMovementMethod(new ScrollingMovementMethod());
        txtVisitFee = (TextView) findViewById(R.id.txtVisitFee);
        layNoticeOfPrivacyPractices = (RelativeLayout) findViewById(R.id.layNoticeOfPrivacyPractices);
        imgPatientInformedConsent = (ImageView) findViewById(R.id.imgPatientInformedConsent);
        imgNoticeOfPrivacyPractices = (ImageView) findViewById(R.id.imgNoticeOfPrivacyPractices);
        btnStart = (Button) findViewById(R.id.btnStart);
        laySelection = (LinearLayout) findViewById(R.id.laySelection);

        String consenttt=getResources().getString(R.string.masterclinic);
        // The masterclinic string resource selects which stored consent is shown: the sub-clinic
        // consent when it reads true in any case, the clinic consent otherwise.
        if(consenttt.equalsIgnoreCase("true")){
            // Consent whose text contains html anywhere is rendered in the WebView; any other text
            // goes into the plain scrollable TextView.
            if(restorePreferences("SubClinic_Consent").contains("html")) {
                webViewInit(restorePreferences("SubClinic_Consent"));
            }else{
                consent_notice.setText(restorePreferences("SubClinic_Consent"));
            }

        }else {
            if(restorePreferences("Clinic_consent").contains("html")) {
                webViewInit(restorePreferences("Clinic_consent"));
            }else{
                consent_notice.setText(restorePreferences("Clinic_consent"));
            }
        }
        cancel_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        imgPatientInformedConsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no stored patient consent link, openURL still runs with an empty link and
                // the localized title.
                if (restorePreferences("Clinic_patientConsent") != null && !restorePreferences("Clinic_patientConsent").equals("")) {
                    String patientConsent=restorePreferences("Clinic_patientConsent");
                    Engine.getInstance().openURL(context,patientInformedConsent,patientConsent);
                }
                else {
                    Engine.getInstance().openURL(context,patientInformedConsent,"");
                }
            }
        });

        imgNoticeOfPrivacyPractices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same pattern for the privacy notice, except the title passed here is a fixed
                // English literal and not a localized field.
                if (restorePreferences("Clinic_noticeOfPrivacyPractices") != null && !restorePreferences("Clinic_noticeOfPrivacyPractices").equals("")) {
                    String privacyPractice=restorePreferences("Clinic_noticeOfPrivacyPractices");
                    Engine.getInstance().openURL(context,"Notice of Privacy Practices",privacyPractice);
                }
                else {
                    Engine.getInstance().openURL(context,"Notice of Privacy Practices","");
                }

            }
        });
        // This path checks both consent checkboxes before continuing.
        accept_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkForStartAssessment();
            }
        });
        // This path does not check the consent checkboxes; it branches on Engine's dependent flags
        // only, and dependentsOnly takes precedence over hasDependent.
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Engine.getInstance().dependentsOnly){
                  moveToDependent();
                }
                else if(Engine.getInstance().hasDependent){
                    pictureselected();
                }
                else{
                    validateUser();
                }
            }
        });
    }

    /**
     * Renders clinic-supplied consent HTML with JavaScript enabled and fitted to the screen width.
     */
    private void webViewInit(String html) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
                view.loadUrl(urlNewString);
                return false;
            }
        });
        // The HTML is loaded from the string directly with an empty base URL, so no page is
        // fetched first.
        webView.loadDataWithBaseURL( "", html, "text/html", "UTF-8", "" );
    }

    /**
     * The patient consent box is checked first, so with neither box ticked only its alert appears;
     * both must be ticked to continue.
     */
    private void checkForStartAssessment() {

        if (!chbPatientInformedConsent.isChecked()) {
            Engine.getInstance().iosLikeAlert(context,kReadAgreePatientInformed);
        } else if (!chbNoticeOfPrivacyPractices.isChecked()) {
            Engine.getInstance().iosLikeAlert(context,kYouReadAgreePolicy);
        } else {
            if(Engine.getInstance().hasDependent){
                pictureselected();
            }
            else{
                validateUser();
            }
        }
    }
    /**
     * Shows a non-cancelable bottom dialog offering me, dependent or cancel; the first option runs
     * the age and state checks, the second opens the dependents list.
     */
    protected void pictureselected() {

        try {
            // setCancelable(false) means only one of the three options closes the dialog; any
            // exception while building it is logged and no dialog appears.
            final Dialog dialog = new Dialog(this, R.style.bottom_dialog);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.alert_small_selector_material);
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setAttributes(lp);
            TextView textView1 = (TextView) dialog.findViewById(R.id.textView1_txt);
            TextView textView2 = (TextView) dialog.findViewById(R.id.textView2_txt);
            TextView textView3 = (TextView) dialog.findViewById(R.id.textView3_txt);
            TextView header_txt=(TextView)dialog.findViewById(R.id.header_txt);

            header_txt.setText(whoAreYouReporting);
            textView1.setText(me);
            textView2.setText(familyMemberOrDependent);
            textView3.setText(cancel);
            textView1.setOnClickListener(v -> {
                dialog.dismiss();
                validateUser();
            });
            textView2.setOnClickListener(v -> {
                dialog.dismiss();
                moveToDependent();
            });
            textView3.setOnClickListener(v -> dialog.dismiss());
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Opens the dependents list, forwarding the same launch extras the later steps need; mode
     * flags are rewritten as the value yes because receivers only test for their presence.
     */
    void moveToDependent(){
        Intent i = new Intent(this, DependantListactivity.class);
        if(getIntent().hasExtra("visitFee"))
            i.putExtra("visitFee", getIntent().getStringExtra("visitFee"));
        if(getIntent().hasExtra("providerServiceType"))
            i.putExtra("providerServiceType",getIntent().getIntExtra("providerServiceType",0));
        if(getIntent().hasExtra("callername"))
            i.putExtra("callername", getIntent().getStringExtra("callername"));
        if(getIntent().hasExtra("npinumber"))
            i.putExtra("npinumber", getIntent().getStringExtra("npinumber"));
        if(getIntent().hasExtra("isSlot")) {
            i.putExtra("isSlot", getIntent().getStringExtra("isSlot"));
        }
        if(getIntent().hasExtra("isFromAvailableNow"))
            i.putExtra("isFromAvailableNow", getIntent().getStringExtra("isFromAvailableNow"));
        if (getIntent().hasExtra("isFormReportYourSymptoms")) {
            i.putExtra("isFormReportYourSymptoms", "yes");
        }
        if(getIntent().hasExtra("asyncMode")){
            i.putExtra("asyncMode","yes");
        }
        if(getIntent().hasExtra("videoMode")){
            i.putExtra("videoMode","yes");
        }
        if(getIntent().hasExtra("callbackMode")){
            i.putExtra("callbackMode","yes");
        }
        if(getIntent().hasExtra("Clinic_EmployerFreeService")){
            i.putExtra("Clinic_EmployerFreeService",getIntent().getBooleanExtra("Clinic_EmployerFreeService",false));
        }
        if(getIntent().hasExtra("Clinic_ePrescriptionType")){
            i.putExtra("Clinic_ePrescriptionType",getIntent().getIntExtra("Clinic_ePrescriptionType",0));
        }
        // encType, clinicId and isFromAssessment are always set, the last as the string true.
        i.putExtra("encType",type);
        i.putExtra("clinicId",clinicId);
        i.putExtra("isFromAssessment","true");
        startActivity(i);
    }

    /**
     * Enforces the clinic's minimum patient age from the Engine date of birth, then continues to
     * checkCities; no stored date of birth or no minimum skips the age check.
     */
    private void validateUser() {
        String patientMinage = restorePreferences("Clinic_patientminAge");
        String userDOB = Engine.getInstance().getAsString(Engine.getInstance().dob);

        if (!userDOB.equals("")) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            try {
                // If parsing fails, date keeps the current time, so the age becomes 0 and any
                // positive minimum age rejects the patient.
                date = formatter.parse(userDOB);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
           LocalDate birthdate = LocalDate.fromDateFields(date);                     //Birth date
            LocalDate now = LocalDate.now();
            // Whole years only: a birth date twelve years and eleven months ago gives 12, and with
            // a minimum of 18 the toast reads your age should be greater than 18; an age equal to
            // the minimum passes.
            Years age = Years.yearsBetween(birthdate, now);
            int isAgeValid = age.getYears();

            if (!patientMinage.equals("")) {
                try {

                    if (isAgeValid < Integer.parseInt(patientMinage)) {
                        Utility.showToastMessage(this, yourAgeShouldBe + " " + greaterThan + " " + patientMinage);
                    } else {
                        checkCities();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, kMsgSomethingWentWrong, Toast.LENGTH_SHORT).show();
                }
            } else {
                checkCities();
            }
        } else {
            checkCities();
        }
    }

    /**
     * When the clinic restricts patient location, the Engine state must appear within the stored
     * accepted-states string before protocols load; otherwise the clinic's out-of-state message,
     * or a default message when that is empty, is shown.
     */
    private void checkCities() {
        if (restorePreferencesBoolean("Clinic_enablePatientLocation")) {
            String patientState = Engine.getInstance().getAsString(Engine.getInstance().user_state);
            // This is a substring test on one stored string, not a lookup in a parsed list.
            if (restorePreferences("acceptPatientsFromStates").contains(patientState)) {
                getProtocols();
            } else {
                String msgOutOfPaienState = restorePreferences("outofStateMessage");
                if (msgOutOfPaienState.isEmpty()) {
                    Utility.showToastMessage(this, clinicStateIsNotSetCorrectly);
                } else {
                    Utility.showToastMessage(this, "" + msgOutOfPaienState);
                }
            }
        } else {
                getProtocols();
        }
        // Runs on every path, including the rejected one, and runs while the protocol request
        // started above is still pending.
        setVisionTest();
    }

    /**
     * Copies the VisionTest value from Engine extraData into Engine; missing or empty extraData
     * leaves it unchanged and malformed JSON is only logged.
     */
    void setVisionTest(){
        try{
            String extraData=Engine.getInstance().extraData;
            if(TextUtils.isEmpty(extraData)){
                return;
            }
            JSONObject object= new JSONObject(Engine.getInstance().extraData);
            if(object.has("VisionTest")){
                Engine.getInstance().visionTest=object.getString("VisionTest");
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The npinumber extra selects the provider request; otherwise protocols are fetched for the
     * clinic.
     */
    private void getProtocols() {

        if (getIntent().hasExtra("npinumber")) {
            getProviderProtocol();
        } else {
            getprotocol();
        }
    }
    /**
     * Fetches a provider's protocols, keeps those this patient may take and either opens the
     * single match or the list screen; the loading indicator is dismissed in both callbacks.
     */
    private void getProviderProtocol() {
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading","Loading..."));
        serviceHandler.getProviderProtocol(restorePreferences("user_iD"), getIntent().getStringExtra("npinumber"), new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                ProtocolListResponseModal modal = (ProtocolListResponseModal) data;
                List<ProtocolListResponseModal.Lists> restRec = new ArrayList<>();
                // A null response or null protocol list leaves restRec empty, which still leads to
                // moveToSymptoms.
                if (modal != null && modal.getProtocols() != null) {
                    for (ProtocolListResponseModal.Lists i : modal.getProtocols()) {
                        // A protocol must have a non-empty name not starting with a dollar sign or
                        // asterisk, be online, not be in draft status and be marked for patients.
                        if (!i.getName().equals("") && i.getName().charAt(0) != '$' && i.getName().charAt(0) != '*' && i.isOnline() && !i.getStatus().trim().equalsIgnoreCase("draft") && i.isPatient()) {

                            int age = 0;
                            String gender = "";
                            // Age and gender come from the profileData extra when present,
                            // otherwise from Engine; an unparsable date of birth leaves age at 0.
                            if (getIntent().hasExtra("profileData")) {
                                UserProfileAPI userProfileAPI = (UserProfileAPI) getIntent().getSerializableExtra("profileData");
                                Date date = null;
                                try {
                                    date = new SimpleDateFormat("yyyy-MM-dd").parse(userProfileAPI.getDob());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                if (date != null) {
                                    age = getExactAge(date);

                                }
                                if (userProfileAPI.getGender() != null) {
                                    gender = userProfileAPI.getGender();
                                } else {
                                    gender = Engine.getInstance().getAsString(Engine.getInstance().user_gender);
                                }
                            } else {
                                gender = Engine.getInstance().getAsString(Engine.getInstance().user_gender);
                                try {
                                    // A non-numeric Engine age is logged and leaves age at 0.
                                    age = Integer.parseInt(Engine.getInstance().getAsString(Engine.getInstance().user_age));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            // A missing or empty minimum registration age counts as 0.
                            String getClinic_RegisterMinAge = !TextUtils.isEmpty(restorePreferences("Clinic_RegisterMinAge")) ? restorePreferences("Clinic_RegisterMinAge") : "0";
                            int Clinic_RegisterMinAge = Integer.parseInt(getClinic_RegisterMinAge);

                            boolean option1 = false;

                            // The protocol must support the visit mode chosen in initials; with no
                            // mode, option1 stays false and nothing is kept.
                            switch (MODE_TYPE) {
                                case VIDEO_MODE:
                                    option1 = i.isVideo();
                                    break;
                                case ASYNC_MODE:
                                    option1 = i.isAsynchronous();
                                    break;
                                case CALLBACK_MODE:
                                    option1 = i.isCallBack();
                                    break;
                                default:
                                    option1 = false;
                            }

                            boolean option2 = true;
                            // Protocols with gender 0 or 1 need the patient's numeric gender to
                            // match; any other protocol gender, or an empty patient gender,
                            // accepts everyone.
                            if (!gender.isEmpty()) {
                                switch (i.getGender()) {
                                    case 0:
                                        option2 = (i.getGender()==Integer.parseInt(gender));
                                        break;
                                    case 1:
                                        option2 = (i.getGender()==Integer.parseInt(gender));
                                        break;}
                            }
                            else
                                option2 = true;
                            boolean option3 = false;

                            // Protocol age flag 0 keeps patients at or above the minimum and 1
                            // keeps those below it; for example, with a minimum of 18, a patient
                            // aged 16 keeps flag-1 protocols and drops flag-0 ones, and other
                            // flags accept any age.
                            switch (i.getAge()){
                                case 0:
                                    option3 = age >= Clinic_RegisterMinAge;
                                    break;
                                case 1:
                                    option3 = age < Clinic_RegisterMinAge;
                                    break;
                                default:
                                    option3 = true;
                            }

                            if ( option1 && option2 && option3 ) {
                                restRec.add(i);
                            }
                        }
                    }
                }

                // sorting array list
                Collections.sort(restRec, new Comparator<ProtocolListResponseModal.Lists>() {
                    @Override
                    public int compare(ProtocolListResponseModal.Lists o1, ProtocolListResponseModal.Lists o2) {
                        // String.compareTo orders by character codes, so uppercase names sort
                        // before lowercase ones.
                        return o1.getName().compareTo(o2.getName());
                    }
                });


                // Exactly one match skips the list and opens that protocol directly; zero or
                // several matches go to the list screen.
                if (restRec.size() == 1) {
                    selectSymptom(restRec.get(0));
                } else {
                    moveToSymptoms(restRec);
                }
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                Toast.makeText(context, kMsgSomethingWentWrong, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Clinic variant of getProviderProtocol: it reads getList instead of getProtocols, has no null
     * check on the response, and keeps the server order without sorting.
     */
    void getprotocol() {
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading","Loading..."));
        String userId = restorePreferences("user_iD");
        serviceHandler.getProtocol(userId, clinicId, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                ProtocolListResponseModal modal = (ProtocolListResponseModal) data;
                List<ProtocolListResponseModal.Lists> restRec = new ArrayList<>();
                for (ProtocolListResponseModal.Lists i : modal.getList()) {

                    if (!i.getName().equals("") && i.getName().charAt(0) != '$' && i.getName().charAt(0) != '*' && i.isOnline() && !i.getStatus().trim().equalsIgnoreCase("draft") && i.isPatient()) {

                        int age = 0;
                        String gender = "";
                        if (getIntent().hasExtra("profileData")) {
                            UserProfileAPI userProfileAPI = (UserProfileAPI) getIntent().getSerializableExtra("profileData");
                            Date date = null;
                            try {
                                date = new SimpleDateFormat("yyyy-MM-dd").parse(userProfileAPI.getDob());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            if (date != null) {
                                age = getExactAge(date);

                            }
                            if (userProfileAPI.getGender() != null) {
                                gender = userProfileAPI.getGender();
                            } else {
                                gender = Engine.getInstance().getAsString(Engine.getInstance().user_gender);
                            }
                        } else {
                            gender = Engine.getInstance().getAsString(Engine.getInstance().user_gender);
                            // Unlike the provider variant, an empty Engine age is skipped before
                            // parsing, leaving age at 0.
                            if(!Engine.getInstance().getAsString(Engine.getInstance().user_age).isEmpty()) {
                                age = Integer.parseInt(Engine.getInstance().getAsString(Engine.getInstance().user_age));
                            }
                        }
                        String getClinic_RegisterMinAge = !TextUtils.isEmpty(restorePreferences("Clinic_RegisterMinAge")) ? restorePreferences("Clinic_RegisterMinAge") : "0";
                        int Clinic_RegisterMinAge = Integer.parseInt(getClinic_RegisterMinAge);

                        boolean option1 = false;
                        boolean option2 = true;
                        boolean option3 = false;

                        // Any exception inside these checks, such as parseInt on an empty or
                        // non-numeric gender for a gender-0 protocol, is logged and leaves that
                        // protocol out.
                        try {

                            switch (MODE_TYPE) {
                                case VIDEO_MODE:
                                    option1 = i.isVideo();
                                    break;
                                case ASYNC_MODE:
                                    option1 = i.isAsynchronous();
                                    break;
                                case CALLBACK_MODE:
                                    option1 = i.isCallBack();
                                    break;
                                default:
                                    option1 = false;
                            }
                            // For protocol gender 1, an empty or unparsable patient gender rejects
                            // the protocol; other values besides 0 and 1 accept everyone.
                            switch (i.getGender()) {
                                case 0:
                                    option2 = (i.getGender()==Integer.parseInt(gender));
                                    break;
                                case 1:
                                    try {
                                        if(gender.isEmpty())
                                            option2 = false;
                                        else {
                                            option2 = (i.getGender() == Integer.parseInt(gender));
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                        option2 = false;
                                    }
                                    break;
                                default:
                                    option2 = true;}

                            switch (i.getAge()){
                                case 0:
                                    option3 = age >= Clinic_RegisterMinAge;
                                    break;
                                case 1:
                                    option3 = age < Clinic_RegisterMinAge;
                                    break;
                                default:
                                    option3 = true;
                            }

                            if (option1 && option2 && option3 ) {
                                restRec.add(i);
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                if (restRec.size() == 1) {
                    selectSymptom(restRec.get(0));
                } else {
                    moveToSymptoms(restRec);
                }
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                Toast.makeText(context, kMsgSomethingWentWrong, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Stores the chosen protocol, derives the report id from its definition, and opens
     * QuestionsAssessment with the forwarded extras.
     */
    private void selectSymptom(ProtocolListResponseModal.Lists i) {
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading","Loading..."));
        storePreferences("Encounter_assessments", i.getName());
        // Provider protocols are identified by getProtocolID and clinic protocols by getId,
        // matching the IllnessID chosen below.
        storePreferences("Protocol_ID", "" + (getIntent().hasExtra("npinumber") ? i.getProtocolID() : i.getId()));
        // Defaults to 1 when the definition is missing, malformed or lacks the path below.
        int reportId = 1;
        String pd = i.getProtocolDefinition();
        if (pd != null) {
            try {
                JSONObject jsonObject = new JSONObject(pd);
                if (jsonObject.has("nodes")) {
                    // The report id is read only from the third node:
                    // nodes[2].nodeProperty.endPointParams[0].reportID; a definition with fewer
                    // than three nodes keeps the default.
                    JSONArray nodes = new JSONArray(jsonObject.getString("nodes"));
                    if (nodes.length() >= 3) {
                        JSONObject nodeObject = nodes.getJSONObject(2);
                        if (nodeObject.has("nodeProperty")) {
                            JSONObject nodeProperty = nodeObject.getJSONObject("nodeProperty");
                            if (nodeProperty.has("endPointType"))
                                nodeProperty.getString("endPointType");

                            if (nodeProperty.has("endPointParams")) {
                                JSONArray endPointParamsArr = nodeProperty.getJSONArray("endPointParams");
                                if (endPointParamsArr != null) {
                                    if (endPointParamsArr.length() != 0) {
                                        JSONObject endPointParams = endPointParamsArr.getJSONObject(0);
                                        if (endPointParams != null && endPointParams.has("reportID"))
                                            reportId = endPointParams.getInt("reportID");
                                    }
                                }
                            }
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Stays empty unless properties is JSON with a providerGuidelines key; malformed JSON is
        // logged and ignored.
        String providerGuidelines = "";
        String properties = i.getProperties();
        if (properties != null) {
            try {
                if (!properties.isEmpty()) {
                    JSONObject propertieJson = new JSONObject(properties);
                    if (propertieJson.has("providerGuidelines")) {
                        if (propertieJson.getString("providerGuidelines") != null)
                            providerGuidelines = propertieJson.getString("providerGuidelines");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent(context, QuestionsAssessment.class);
        intent.putExtra("IllnessID", i.getId());
        intent.putExtra("assessmentname", i.getName());
        intent.putExtra("encType", type);
        // An empty JSON array string is sent as the symptom names.
        intent.putExtra("symptomsname", "[]");
        intent.putExtra("clinicId", clinicId);
        intent.putExtra("reportId", reportId);
        if (!providerGuidelines.isEmpty())
            intent.putExtra("providerGuidelines", providerGuidelines);
        if (!TextUtils.isEmpty(i.getVarName())) {
            // When the protocol has a variable name, it is used as a localization key with the
            // plain name as fallback.
            intent.putExtra("assessmentNameChange", Engine.getInstance().getLocalizedString(i.getVarName(), i.getName()));
        }
        if (getIntent().hasExtra("isFromAvailableNow")) {
            intent.putExtra("isFromAvailableNow", getIntent().getStringExtra("isFromAvailableNow"));
        }
        if (getIntent().hasExtra("providerServiceType")) {
            intent.putExtra("providerServiceType", getIntent().getIntExtra("providerServiceType",0));
        }
        if (getIntent().hasExtra("profileData")) {
            intent.putExtra("profileData", getIntent().getSerializableExtra("profileData"));
        }

        if(getIntent().hasExtra("isSlot")) {
            intent.putExtra("isSlot", getIntent().getStringExtra("isSlot"));
        }
        // For provider protocols this overwrites the IllnessID set above with the protocol id.
        if (getIntent().hasExtra("npinumber")) {
            intent.putExtra("npinumber", getIntent().getStringExtra("npinumber"));
            intent.putExtra("IllnessID", i.getProtocolID());
        }
        if(getIntent().hasExtra("visitFee"))
            intent.putExtra("visitFee", getIntent().getStringExtra("visitFee"));
        if(getIntent().hasExtra("callername"))
            intent.putExtra("callername", getIntent().getStringExtra("callername"));
        if(getIntent().hasExtra("isFormReportYourSymptoms"))
            intent.putExtra("isFormReportYourSymptoms", "yes");
        if(getIntent().hasExtra("isFromAssessment")) {
            intent.putExtra("isFromAssessment", getIntent().getBooleanExtra("isFromAssessment",false));
        }
        if(getIntent().hasExtra("Clinic_EmployerFreeService")){
            intent.putExtra("Clinic_EmployerFreeService",getIntent().getBooleanExtra("Clinic_EmployerFreeService",false));
        }
        if(getIntent().hasExtra("Clinic_ePrescriptionType")){
            intent.putExtra("Clinic_ePrescriptionType",getIntent().getIntExtra("Clinic_ePrescriptionType",0));
        }
        if(getIntent().hasExtra("asyncMode")){
            intent.putExtra("asyncMode","yes");
        }
        if(getIntent().hasExtra("videoMode")){
            intent.putExtra("videoMode","yes");
        }
        if(getIntent().hasExtra("callbackMode")){
            intent.putExtra("callbackMode","yes");
        }
        startActivity(intent);
        // Dismissed after startActivity, so the indicator covers the JSON parsing and Intent
        // building above.
        dismissLoading();
    }

    /**
     * Opens the protocol list screen only when Engine accepts the profile; otherwise shows the
     * bad-profile alert and stays here.
     */
    private void moveToSymptoms(List<ProtocolListResponseModal.Lists> restRec) {

        if(Engine.getInstance().isProfileOK(false,context)) {
            Intent i = new Intent(this, NewSymptoms.class);
            i.putExtra("encType",type);
            i.putExtra("clinicId",clinicId);
            // The list travels through the Engine singleton, not as an extra; the extra below only
            // tells NewSymptoms that it is available.
            Engine.getInstance().symptomsList = restRec;
            i.putExtra("symptomListAvailable", "Yes");
            if (getIntent().hasExtra("npinumber"))
                i.putExtra("npinumber", getIntent().getStringExtra("npinumber"));
            if (getIntent().hasExtra("providerServiceType"))
                i.putExtra("providerServiceType", getIntent().getIntExtra("providerServiceType",0));
            if(getIntent().hasExtra("isSlot")) {
                i.putExtra("isSlot", getIntent().getStringExtra("isSlot"));
            }
            if(getIntent().hasExtra("isFromAvailableNow"))
                i.putExtra("isFromAvailableNow", getIntent().getStringExtra("isFromAvailableNow"));
            if(getIntent().hasExtra("visitFee"))
                i.putExtra("visitFee", getIntent().getStringExtra("visitFee"));
            if(getIntent().hasExtra("callername"))
                i.putExtra("callername", getIntent().getStringExtra("callername"));
            if(getIntent().hasExtra("isFormReportYourSymptoms"))
                i.putExtra("isFormReportYourSymptoms", "yes");
            if(getIntent().hasExtra("asyncMode")){
                i.putExtra("asyncMode","yes");
            }
            if(getIntent().hasExtra("videoMode")){
                i.putExtra("videoMode","yes");
            }
            if(getIntent().hasExtra("callbackMode")){
                i.putExtra("callbackMode","yes");
            }
            if(getIntent().hasExtra("Clinic_EmployerFreeService")){
                i.putExtra("Clinic_EmployerFreeService",getIntent().getBooleanExtra("Clinic_EmployerFreeService",false));
            }
            if(getIntent().hasExtra("Clinic_ePrescriptionType")){
                i.putExtra("Clinic_ePrescriptionType",getIntent().getIntExtra("Clinic_ePrescriptionType",0));
            }
            startActivity(i);
            // After leaving, the Engine login id is replaced with the user's email and the
            // selected patient preference is cleared.
            Engine.getInstance().loginUserId = Engine.getInstance().getAsString(Engine.getInstance().user_email);
            storePreferences("Selected_patient", "");
        }
        else{
            Engine.getInstance().iosLikeAlert(context,kBadProfile);
        }
    }
    /**
     * Works out the end of the current subscription period from Engine's start time and interval,
     * then hands off to calculateDeduction; days holds a count of months, 1, 3 or 12.
     */
    private void checkInterval(String visitfee,String pcntage){
        int days=0;
        Calendar c = Calendar.getInstance();
        // With no interval or start time the full fee is shown without a discount.
        if(Engine.getInstance().subscriptionInterval!=null && Engine.getInstance().subscriptionStartMillisecond!=null) {
            c.setTime(new Date(Long.parseLong(Engine.getInstance().subscriptionStartMillisecond)));
            // An interval containing the text null is only logged, leaving txtVisitFee with the
            // layout's text.
            if(Engine.getInstance().subscriptionInterval .contains("null")) {
                Log.e("subscriptionInterval","interval is null");
            }
            else {
                if (Engine.getInstance().subscriptionInterval.equalsIgnoreCase("month")) {
                    days = 1;
                    c.add(Calendar.MONTH, days);
                } else if (Engine.getInstance().subscriptionInterval.equalsIgnoreCase("quarter")) {
                    days = 3;
                    c.add(Calendar.MONTH, days);
                } else if (Engine.getInstance().subscriptionInterval.equalsIgnoreCase("year")) {
                    days = 12;
                    c.add(Calendar.MONTH, days);
                } else {
                    double visitFeeAmount=Double.parseDouble(visitfee);
                    txtVisitFee.setText(visitFee+": $" + String.format("%.2f",Math.floor( visitFeeAmount * 100 ) / 100));
                    return;
                }
                long validate = c.getTimeInMillis();
                calculateDeduction(visitfee,pcntage,validate,days);
            }
        }
        else {
            double visitFeeAmount=Double.parseDouble(visitfee);
            txtVisitFee.setText(visitFee+": $" + String.format("%.2f",Math.floor( visitFeeAmount * 100 ) / 100));
        }


    }
    /**
     * Shows the discounted fee when the subscription covers the current period, stepping the
     * period end forward when it has already passed; validate is the period end in milliseconds.
     */
    void calculateDeduction(String visit_fee,String pcntage,long validate,int days){
        long currentDate=System.currentTimeMillis();
        double visitFeeAmount=0;
        double fees=0;
        // An empty fee counts as 0, while the percentage is always parsed and throws on bad input.
        if(!TextUtils.isEmpty(visit_fee)){
            visitFeeAmount=Double.parseDouble(visit_fee);
        }
        fees=Double.parseDouble(pcntage);
        if(currentDate<validate){
            String maxEncounter=Engine.getInstance().subscriptionMaxEncounter;
            String encounterCount=null,subscriptionMillis=null;
            // The Engine value is expected as count_milliseconds; for example 3 followed by an
            // underscore and a time gives an encounter count of 3 and that time.
            if(maxEncounter!=null&& maxEncounter.contains("_")) {
                String[] maxEncounterdata = maxEncounter.split("_");
                if (maxEncounterdata[0] != null) {
                    encounterCount = maxEncounterdata[0];
                }
                if (maxEncounterdata[1] != null) {
                    subscriptionMillis = maxEncounterdata[1];
                }
            }
            if(subscriptionMillis!=null){
                Calendar c = Calendar.getInstance();
                c.setTime(new Date(Long.parseLong(subscriptionMillis)));
                c.add(Calendar.MONTH, days);
                long millis=c.getTimeInMillis();
                // A recorded time whose period end lies after validate means the count belongs to
                // the current period, so the count is compared against the allowed size; any other
                // recorded time gets the discount.
                if(millis>validate){
                    if(!Engine.getInstance().subscriptionMaxEncounter.equalsIgnoreCase("0")){
                        // Below the limit the discount applies, and a 100 percent discount hides
                        // the fee line; at or above the limit the full fee shows.
                        if(Integer.parseInt(encounterCount)<Engine.getInstance().subscriptionMaxEncounterSize){
                            if(pcntage.equals("100")){
                                txtVisitFee.setVisibility(View.GONE);
                            }else{
                                // Discount example: a fee of 50 with 20 percent gives 50 - (50 /
                                // 100 * 20) = 40, shown as 40.00 after truncation to cents.
                                txtVisitFee.setText(visitFee+": $"  +String.format("%.2f",Math.floor( (visitFeeAmount-((visitFeeAmount/100) * fees)) * 100 ) / 100));
                            }

                        }
                        else{
                            txtVisitFee.setText(visitFee+": $" + String.format("%.2f",Math.floor( visitFeeAmount* 100 ) / 100));
                        }
                    }
                    else{
                        txtVisitFee.setText(visitFee+": $" + String.format("%.2f",Math.floor( (visitFeeAmount-((visitFeeAmount/100) * fees)) * 100 ) / 100));
                    }
                }
                else{
                    txtVisitFee.setText(visitFee+": $" + String.format("%.2f",Math.floor( (visitFeeAmount-((visitFeeAmount/100) * fees)) * 100 ) / 100));
                }
            }
            else {
                // With no usage record, the discount always applies; 100 percent hides the line
                // instead of showing zero.
                if(pcntage.equals("100")){
                    txtVisitFee.setVisibility(View.GONE);
                } else {
                    txtVisitFee.setText(visitFee+": $" + String.format("%.2f",Math.floor( (visitFeeAmount-((visitFeeAmount/100) * fees)) * 100 ) / 100));
                }
            }
        }
        else {
            // When the period end has passed, it moves forward by one interval and recomputes; a
            // monthly plan that started three and a half months ago needs four such steps before
            // validate lies in the future.
            Calendar c = Calendar.getInstance();
            c.setTime(new Date(validate));
            c.add(Calendar.MONTH, days);
            calculateDeduction(visit_fee,pcntage,c.getTimeInMillis(),days);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hands this screen to Engine's timer, and with a security PIN set, an expired timer shows
        // Engine's immediate start dialog on return.
        Engine.getInstance().setTimercontext(context);
        if(!TextUtils.isEmpty(Engine.getInstance().securityPinCode)){
            if(Engine.getInstance().timeOver){
                Engine.getInstance().immediateStartDialog(context);
            }else{
                Engine.getInstance().timeOver=false;
            }
        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch on this screen calls Engine's timer handling before normal dispatch.
        Engine.getInstance().timeHandlingStart(context);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // Back does not simply return to the previous screen; it opens HomePage with the
        // startAssessment extra and closes this one.
        super.onBackPressed();
        Intent intent = new Intent(context,HomePage.class);
        intent.putExtra("startAssessment","true");
        startActivity(intent);
        finish();
    }
}
