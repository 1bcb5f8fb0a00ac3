/*
 * Shows one provider's profile and lets the patient start an immediate visit, a callback or an
 * asynchronous symptom report, or book a scheduled slot. onCreate binds the views and reads the
 * intent extras, then fetchProvider decodes the Gson-serialized Provider and reads the
 * serviceProviderType bitmask to pick the status button's label, colour and encounter type
 * (enctype). getProvider then resolves the NPI number to a provider username and loads a
 * scheduling page into the WebView. Slots come either from that page's success redirect or from
 * native views built by getreccuringcollection, addmultipleview and getAppointmentSlots, which
 * share appointmentDate, general, duration, unavailableSchedule and providerInfo. Either path ends
 * in checkSlotIsAvailable, which hands off to the assessment screen or reschedules an existing
 * meeting.
 */
package com.jalmeren.jalmeren.activities.newview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.rubythree.jalmeren.api.models.Provider;

import com.jalmeren.jalmeren.HandlingServices.ApiClient;
import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.ProviderBlock.Model.ProviderSetReqModel;
import com.jalmeren.jalmeren.ProviderBlock.Model.ProviderSetRespModel;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.activities.CountryInterface;
import com.jalmeren.jalmeren.activities.newassessment.NewAssessment;
import com.jalmeren.jalmeren.adapters.NylasCalenderAdapter;
import com.jalmeren.jalmeren.controllers.HelveticaRegularTextview;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.model.CreateMeeting;
import com.jalmeren.jalmeren.model.EncounterMeetingList;
import com.jalmeren.jalmeren.model.MeetingCreatedResponse;
import com.jalmeren.jalmeren.model.RecurringCollectionGeneral;
import com.jalmeren.jalmeren.model.RecurringCollectionModel;
import com.jalmeren.jalmeren.model.Requestforemail;
import com.jalmeren.jalmeren.model.SymptomsloginAPI;
import com.jalmeren.jalmeren.newModel.NylasCalenderRequest;
import com.jalmeren.jalmeren.newModel.NylasCalenderResponse;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.retrofit.ApiEndpointInterface;
import com.jalmeren.jalmeren.retrofit.ServiceType;
import com.jalmeren.jalmeren.utils.Engine;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.Picasso;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CountryInterface so that countryvalue can receive a list position from the calendar
 * list and load that calendar's URL into the schedule WebView.
 */
public class NewProviderDetailsView extends BaseNewView implements CountryInterface {
    /**
     * The visibility of previousDay also serves as state: when a day has no slots, addmultipleview
     * keeps stepping backwards only while this arrow is visible.
     */
    protected ImageView female, male, hospital, pharmacy, haloring, previousDay, nextDay, email_ico_img, imgFacebook, imgTwitter, imgLinkedIn;

    /**
     * Holds the server's scheduling settings (charges, durations, advance-booking window, lead
     * interval). It stays null until getreccuringcollection succeeds, and that callback assigns it
     * before addmultipleview reads it through convertToTimeOfDay.
     */
    public RecurringCollectionGeneral general;

    /**
     * When no gender is present, fetchProvider treats the profile as a hospital if this flag is
     * set, even without the userDefinedHospital extra.
     */
    protected boolean isHospital;

    TextView providerstatus_txt, appointmentstatus_txt, proffesionalstatment_txt;
    TextView noScheduleAvailable, txtAppointmentTime;
    Context context;
    ServiceHandler serviceHandler;
    RelativeLayout slotlayout;
    public String providerId;
    Activity activity;
    String providerImgUrl;
    LinearLayout layProviderStatus, provider_lay, timeSlots;
    Button btnRestart;
    /**
     * English fallbacks that setLocalizationTexts replaces. The value of providerOffline is also
     * compared with the status button's text to decide whether a tap does anything, so the label
     * doubles as state.
     */
    String patientsWaitingTapToEnter = "Patients Waiting. Tap to Enter",
            providerOffline = "Provider Offline", enterWaitingRoom = "Enter Waiting Room",
            callBackMsg = "Report Symptoms, Provider will call",
            asyncMsg = "Report Your Symptoms", clinicVisitMsg = "Schedule Clinic Visit", providerCallBack = "Click Here, Provider Will Call You Soon";

    /**
     * Read from the intent before fetchProvider runs. It is the key for the provider lookup, the
     * service-type check, the recurring-schedule request and the new meeting.
     */
    String npinumber;
    private static int MENU_ADD = Menu.FIRST + 299;
    protected RelativeLayout email_rel;

    /**
     * Copied from the first, earliest slot of the day each time addmultipleview renders a
     * non-empty list.
     */
    protected String nextFinalTimeMills, nextInterval, nextFees;

    public boolean isFromAssessment;
    /**
     * The farthest day ahead of today, counted in calendar days, that may be searched or picked.
     * It defaults to 30 and is overwritten by numberOfAdvScheduling when the server sends it.
     */
    int MAXDAYSEARCHCOUNT = 30;

    protected HashMap<String, String> activityParams = new HashMap<String, String>();

    public View includeProviderDetails;
    public ScrollView scrollView;
    public HelveticaRegularTextview txtProviderDetailCancel;
    RelativeLayout layProvider;
    private TextView providersName;
    private TextView education_txtheading, language_txtheading;
    private TextView specality_txt;
    private TextView subspecialty_field;
    private TextView location_txt;
    private TextView education_txt;
    private TextView boardcert_txt;
    private TextView hospital_txt;
    private TextView awards_txt;
    private TextView membership_txt;

    protected LatLng local;
    public String clinicId;
    public Provider provider;
    /**
     * A bitmask. A clear bit 1 means offline; with bit 1 set, bit 2 selects the waiting room
     * (enctype 6), then bit 16 selects callback (enctype 3), then bit 8 selects async (enctype 0).
     * Bit 4 shows the slot layout.
     */
    public int serviceProviderType;
    /**
     * A JSON string describing the chosen slot (time, interval, fee, slot and so on). It is passed
     * on as the "isSlot" extra and parsed again by createAndRescheduleMeeting.
     */
    public String providerInfo = "";
    /**
     * Epoch milliseconds of the day being browsed. It starts at the current moment, and addDay
     * moves it to local midnight whenever the day changes.
     */
    public long appointmentDate = Calendar.getInstance().getTime().getTime();
    /**
     * Filled from the latest response in getAppointmentSlots and read by filterunavailable while
     * each slot is checked.
     */
    public JsonArray unavailableSchedule = new JsonArray();
    LinearLayout layProvider1;
    /**
     * A boxed copy of the service type. It stays null until fetchProvider runs, and
     * getreccuringcollection unboxes it, so that request assumes fetchProvider has already run.
     */
    Integer providerServiceType;
    ApiEndpointInterface apiService;

    /**
     * Direction that addmultipleview moves when the current day has no free slot: true steps
     * forward, false steps back.
     */
    public boolean isNextDay = true;

    private TextView txtBoardCertContent, txtHospitalContent, txtAwardsContent, txtMembershipContent;

    RecyclerView rvTimeSlot;
    WebView webViewSchedule;
    NylasCalenderAdapter calenderAdapter;
    /**
     * The list of calendars from the last calendar request; countryvalue indexes it by the
     * position it receives.
     */
    List<NylasCalenderResponse> calenderResponseList;

    /**
     * Visit length in minutes. It is overwritten by the server's videoDuration, by each matching
     * schedule entry's interval, and by the duration query parameter of a successful booking page.
     */
    public int duration = 20;
    /**
     * A fee string taken from the booking page's success URL. checkSlotIsAvailable uses it when no
     * explicit fee is passed.
     */
    String fees = "0";
    /**
     * Encounter type sent with the visit: 6 for the waiting room, 3 for callback and 0 for async.
     * moveToAssessment always sends 1 for scheduled slots instead.
     */
    public int enctype = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.new_providers_detail);
        // title and txtCancel come from the base class. txtCancel is emptied here and later shows
        // the provider's name or a facility heading as the screen's header.
        title.setVisibility(View.GONE);
        txtCancel.setVisibility(View.VISIBLE);
        txtCancel.setText("");

        includeProviderDetails = findViewById(R.id.providerDetails);

        // This scroll view's id comes from a library's R class rather than the app's own.
        this.scrollView = (ScrollView) findViewById(br.com.dina.ui.R.id.scrollView);
        layProvider = (RelativeLayout) findViewById(R.id.layProvider);
        layProvider1 = (LinearLayout) findViewById(R.id.layProvider1);
        txtProviderDetailCancel = (HelveticaRegularTextview) findViewById(R.id.txtProviderDetailCancel);
        providersName = (TextView) findViewById(R.id.providersName);
        education_txtheading = (TextView) findViewById(R.id.education_txtheading);
        language_txtheading = (TextView) findViewById(R.id.language_txtheading);
        proffesionalstatment_txt = (TextView) findViewById(R.id.proffesionalstatment_txt);
        specality_txt = (TextView) findViewById(R.id.specialty_field);

        subspecialty_field = (TextView) findViewById(R.id.subspecialty_field);
        education_txt = (TextView) findViewById(R.id.education_txt);
        location_txt = (TextView) findViewById(R.id.location_txt);
        boardcert_txt = (TextView) findViewById(R.id.boardcert_txt);
        hospital_txt = (TextView) findViewById(R.id.hospital_txt);
        awards_txt = (TextView) findViewById(R.id.awards_txt);
        txtAppointmentTime = (TextView) findViewById(R.id.txtAppointmentTime);
        membership_txt = (TextView) findViewById(R.id.membership_txt);

        txtBoardCertContent = (TextView) findViewById(R.id.txtBorderCertContent);
        txtHospitalContent = (TextView) findViewById(R.id.txtHospitalContent);
        txtAwardsContent = (TextView) findViewById(R.id.txtAwardsContent);
        txtMembershipContent = (TextView) findViewById(R.id.txtMembershipContent);

        providerstatus_txt = (TextView) findViewById(R.id.providerstatus_txt);
        appointmentstatus_txt = (TextView) findViewById(R.id.appointmentstatus_txt);
        provider_lay = (LinearLayout) findViewById(R.id.provider_lay);
        timeSlots = (LinearLayout) findViewById(R.id.timeSlots);

        email_rel = (RelativeLayout) findViewById(R.id.email_rel);

        slotlayout = (RelativeLayout) findViewById(R.id.slotlayout);
        noScheduleAvailable = (TextView) findViewById(R.id.noScheduleAvailable);

        male = (ImageView) findViewById(R.id.male);
        female = (ImageView) findViewById(R.id.female);
        hospital = (ImageView) findViewById(R.id.hospital);
        pharmacy = (ImageView) findViewById(R.id.pharmacy);
        haloring = (ImageView) findViewById(R.id.haloring);
        previousDay = (ImageView) findViewById(R.id.previousDay);
        nextDay = (ImageView) findViewById(R.id.nextDay);

        email_ico_img = (ImageView) findViewById(R.id.email_ico_img);
        imgFacebook = (ImageView) findViewById(R.id.imgFacebook);
        imgTwitter = (ImageView) findViewById(R.id.imgTwitter);
        imgLinkedIn = (ImageView) findViewById(R.id.imgLinkedIn);


        layProviderStatus = (LinearLayout) findViewById(R.id.layProviderStatus);
        btnRestart = (Button) findViewById(R.id.btnRestart);

        webViewSchedule = (WebView) findViewById(R.id.webViewSchedule);
        rvTimeSlot = (RecyclerView) findViewById(R.id.rvTimeSlot);
        noScheduleAvailable.setText("Provider is not currently accepting Scheduled Visit!");
        init();

        // The labels are localized before fetchProvider writes them to the status button, so the
        // later offline-text comparison sees the same localized string.
        setLocalizationTexts();

        // Users flagged as providers never see the restart button.
        if (Engine.getInstance().isProvider) {
            btnRestart.setVisibility(View.GONE);
        } else {
            btnRestart.setVisibility(View.VISIBLE);
        }

        // The custom colour switch is a string resource compared with "true", not a boolean
        // resource.
        if (getResources().getString(R.string.setCustomColor).equals("true")) {
            btnRestart.setTextColor(ContextCompat.getColor(context, R.color.custom_txt_color));
        }
        // An explicit clinicId extra wins; otherwise the clinic saved in preferences is used.
        if (getIntent().hasExtra("clinicId")) {
            clinicId = getIntent().getStringExtra("clinicId");
        } else {
            clinicId = restorePreferences("clinicID");

        }

        // Only the presence of the extra matters; its value is never read.
        if (getIntent().hasExtra("isFromAssessment")) {
            isFromAssessment = true;
        }

        // Each social icon appears only when its extra exists, and the click handler reads that
        // same extra again to get the page to open.
        if (getIntent().hasExtra("facebook")) {
            imgFacebook.setVisibility(View.VISIBLE);
        }
        if (getIntent().hasExtra("twitter")) {
            imgTwitter.setVisibility(View.VISIBLE);
        }
        if (getIntent().hasExtra("linkedIn")) {
            imgLinkedIn.setVisibility(View.VISIBLE);
        }

        if (getIntent().hasExtra("npinumber")) {
            npinumber = getIntent().getStringExtra("npinumber");
        }
        // Without a "provider" extra nothing is filled in and no provider request or schedule page
        // is started.
        if (getIntent().hasExtra("provider")) {
            provider = new Gson().fromJson(getIntent().getStringExtra("provider"), Provider.class);
            fetchProvider(provider, getIntent().getIntExtra("serviceProviderType", 0));
        }

        imgFacebook.setOnClickListener((view) -> {
            openWebView(getIntent().getStringExtra("facebook"), "Facebook", 0);
        });

        imgTwitter.setOnClickListener((view) -> {
            openWebView(getIntent().getStringExtra("twitter"), "Twitter", 0);
        });

        btnRestart.setOnClickListener((view) -> {
            restartDialog();
        });

        imgLinkedIn.setOnClickListener((view) -> {
            openWebView(getIntent().getStringExtra("linkedIn"), "LinedIn", 0);
        });

        // Tapping the date label asks the base class for a date entry, starting from today.
        txtAppointmentTime.setOnClickListener((view) -> {
            slotDateEntry(Calendar.getInstance(), "Select Date");
        });
    }

    private void init() {
        // context and activity both point at this activity and are used by callbacks and dialogs
        // that need a Context.
        context = this;
        activity = this;
        serviceHandler = new ServiceHandler(this);
        apiService = ApiClient.buildService(context);
        // The recycler needs a layout manager before getSchedule attaches an adapter, or it
        // renders nothing.
        rvTimeSlot.setLayoutManager(new LinearLayoutManager(this));
    }

    private void setLocalizationTexts() {
        patientsWaitingTapToEnter = Engine.getInstance().getLocalizedString("kLabelPaitentsWaiting", "Patients Waiting. Tap to Enter");
        providerOffline = Engine.getInstance().getLocalizedString("kLableProviderOffline", "Provider Offline");
        enterWaitingRoom = Engine.getInstance().getLocalizedString("kLabelEnterWaitingRoom", "Enter Waiting Room");
        callBackMsg = Engine.getInstance().getLocalizedString("kLabelProviderCallback", "Report Symptoms, Provider will call");
        // callBackMsg and providerCallBack read the same key and differ only in their fallbacks,
        // so once that key is localized both hold the same text.
        providerCallBack = Engine.getInstance().getLocalizedString("kLabelProviderCallback", "Click Here, Provider Will Call You Soon");
        asyncMsg = Engine.getInstance().getLocalizedString("kLabelProviderAsync", "Report Your Symptoms");
        clinicVisitMsg = Engine.getInstance().getLocalizedString("kLabelClinicVisit", "Schedule Clinic Visit");

        // For localization of texts.
        language_txtheading.setText(Engine.getInstance().getLocalizedString("KLanguages", "LANGUAGES"));
        education_txtheading.setText(Engine.getInstance().getLocalizedString("KEducation", "EDUCATION"));

        // location_txt carries the languages line; this placeholder stays visible only if
        // providerdetail finds no languages.
        location_txt.setText(Engine.getInstance().getLocalizedString("KLanguagesnotspecified", "Languages not specified"));

        education_txt.setText(Engine.getInstance().getLocalizedString("KEducationnotspecified", "Education not specified"));

        boardcert_txt.setText(Engine.getInstance().getLocalizedString("KBoardCertifications", "Board Certifications"));

        hospital_txt.setText(Engine.getInstance().getLocalizedString("KHospitalAffiliations", "Hospital Affiliations"));
        awards_txt.setText(Engine.getInstance().getLocalizedString("KAwards", "Awards"));
        membership_txt.setText(Engine.getInstance().getLocalizedString("KMembership", "Membership"));
    }

    /**
     * Must run after npinumber and the localized labels are set. Everything up to providerdetail
     * sits in one try block, so an exception such as a null name skips the rest of the decoration,
     * and the details are still filled afterwards.
     */
    protected void fetchProvider(final Provider provider, final int serviceProviderType) {
        try {
            providerServiceType = serviceProviderType;

            // An empty display name is rebuilt from the first and last names, for example "Ann"
            // and "Lee" give "Ann Lee".
            if (provider.getName().equals(""))
                provider.setName(provider.getFirstName() + " " + provider.getLastName());

            providerImgUrl = provider.getImageUrl();

            // Null becomes empty because this URL is later sent as the isFromAvailableNow extra.
            if (providerImgUrl == null) {
                providerImgUrl = "";
            }

            String setDegree = "";

            // Builds the degree suffix for every build except the one whose oem_name equals
            // parkwaytitle. For example, degrees "MD" make the header "Ann Lee, MD", and a literal
            // backslash-n inside the degrees becomes a real line break.
            if (!getResources().getString(R.string.oem_name).equals(getResources().getString(R.string.parkwaytitle))) {
                setDegree = ", " + (provider.getDegrees() != null ? provider.getDegrees() : "");
            }

            final String finalProvidername = provider.getName() + setDegree.replace("\\n", "\n");
            // The icon is hidden when there is no email, but the click handler below is still
            // attached.
            if (TextUtils.isEmpty(provider.getEmail())) {
                email_ico_img.setVisibility(View.GONE);
            }
            email_ico_img.setOnClickListener((View view) -> {
                openEmail("", "", provider.getEmail());
            });

            if (provider.getStatement() != null && !provider.getStatement().equals("")) {
                proffesionalstatment_txt.setText(provider.getStatement());
            } else {
                proffesionalstatment_txt.setVisibility(View.GONE);
            }

            this.serviceProviderType = serviceProviderType;


            // Worked case: type 5 (bits 1 and 4) shows the slot layout here, then falls through to
            // the last branch below, which hides the status button and uses enctype 0. Type 7
            // (bits 1, 2 and 4) gets the green waiting-room button, enctype 6, and also fetches
            // the waiting count.
            if ((serviceProviderType & 4) == 4) {
                slotlayout.setVisibility(View.VISIBLE);
            } else {
                slotlayout.setVisibility(View.GONE);
                noScheduleAvailable.setVisibility(View.VISIBLE);
            }

            // When bit 1 is clear the slot layout is hidden again, even if bit 4 had shown it
            // above.
            if ((serviceProviderType & 1) == 0) {

                providerstatus_txt.setText(providerOffline);
                providerstatus_txt.setBackgroundResource(R.drawable.grey_button);

                enctype = 0;
                getProvider(false);

                slotlayout.setVisibility(View.GONE);

            } else {
                // The branches are tried in a fixed order: bit 2 first, then 16, then 8. So type
                // 27 (1+2+8+16) always becomes the waiting room.
                if ((serviceProviderType & 2) == 2) { // available now
                    providerstatus_txt.setBackgroundResource(R.drawable.green_button);
                    providerstatus_txt.setText(enterWaitingRoom);
                    enctype = 6;
                    // Passing true also requests patient statistics, which can turn the button red
                    // with a waiting count.
                    getProvider(true);
                } else if ((serviceProviderType & 16) == 16) {
                    providerstatus_txt.setText(callBackMsg);
                    providerstatus_txt.setBackgroundResource(R.drawable.blue_button);
                    enctype = 3;
                    getProvider(false);
                } else if ((serviceProviderType & 8) == 8) {
                    providerstatus_txt.setText(asyncMsg);
                    providerstatus_txt.setBackgroundResource(R.drawable.yellow_button);
                    enctype = 0;
                    getProvider(false);
                } else {
                    providerstatus_txt.setText(providerOffline);
                    providerstatus_txt.setBackgroundResource(R.drawable.grey_button);
                    enctype = 0;
                    providerstatus_txt.setVisibility(View.GONE);
                    getProvider(false);

                }
            }

            // A clinic-visit request overrides whatever label the bitmask chose, forces the status
            // row visible, and makes a tap send an email instead.
            if (getIntent().hasExtra("RequestClinicVisit")) {
                layProviderStatus.setVisibility(View.VISIBLE);
                providerstatus_txt.setText(clinicVisitMsg);
                providerstatus_txt.setBackground(getResources().getDrawable(R.drawable.purple_button));
            }

            if (getIntent().hasExtra("RequestClinicVisit")) {
                layProviderStatus.setVisibility(View.VISIBLE);
                providerstatus_txt.setText(clinicVisitMsg);
                providerstatus_txt.setBackground(getResources().getDrawable(R.drawable.purple_button));
            }

            // Taps on the offline label do nothing. Any other label first re-checks the provider's
            // live service type before moving on.
            providerstatus_txt.setOnClickListener((view) -> {
                if (getIntent().hasExtra("RequestClinicVisit")) {
                    sendEmail();
                } else {
                    if (!providerstatus_txt.getText().toString().equals(providerOffline)) {
                        getCurrentStatusOfProvider(finalProvidername);
                    }
                }
            });
            // Removes literal backslash-r and backslash-R character pairs that the name may carry
            // as text.
            String finalProvidername1 = finalProvidername.replaceAll("\\\\r", "").replaceAll("\\\\R", "");
            providersName.setText(finalProvidername1);
            txtCancel.setText(finalProvidername1);

            if (provider.getSubSpecialty() != null && !provider.getSubSpecialty().equalsIgnoreCase("")) {
                subspecialty_field.setText(provider.getSubSpecialty());
            } else {
                subspecialty_field.setVisibility(View.GONE);
            }
            try {
                if (provider.getSpecialties() != null) {
                    specality_txt.setText(provider.getSpecialties());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Gender codes "1" and "M" load the photo into the male view with the halo ring, and
            // differ only in the placeholder drawable. "F" and "0" use the female view without a
            // halo.
            if (provider.getGender() != null && provider.getGender().equals("1")) {
                male.setVisibility(View.VISIBLE);
                haloring.setVisibility(View.VISIBLE);
                provider.setProviderType("1");

                if (provider.getImageUrl() != null && !provider.getImageUrl().equals("")) {
                    Picasso.with(this).load(provider.getImageUrl()).placeholder(R.drawable.doctor_femaile_park).error(R.drawable.doctor_femaile_park).into(male);
                } else {
                    male.setImageResource(R.drawable.doctor_femaile_park);
                }
            } else if (provider.getGender() != null && provider.getGender().equals("M")) { // Doctor Male
                male.setVisibility(View.VISIBLE);
                haloring.setVisibility(View.VISIBLE);
                provider.setProviderType("1");

                if (provider.getImageUrl() != null && !provider.getImageUrl().equals("")) {
                    Picasso.with(this).load(provider.getImageUrl()).placeholder(R.drawable.doctor_avatar_mat).error(R.drawable.doctor_avatar_mat).into(male);
                } else {
                    male.setImageResource(R.drawable.doctor_avatar_mat);
                }
            } else if (provider.getGender() != null && provider.getGender().equals("F")) { // Doctor Female
                female.setVisibility(View.VISIBLE);
                if (provider.getImageUrl() != null && !provider.getImageUrl().equals("")) {
                    Picasso.with(this).load(provider.getImageUrl()).placeholder(R.drawable.doctor_avatar_mat).error(R.drawable.doctor_avatar_mat).into(female);
                }
            } else if (provider.getGender() != null && provider.getGender().equals("0")) {
                female.setVisibility(View.VISIBLE);
                provider.setProviderType("1");
                if (provider.getImageUrl() != null && !provider.getImageUrl().equals("")) {
                    Picasso.with(this).load(provider.getImageUrl()).placeholder(R.drawable.doctor_avatar_mat).error(R.drawable.doctor_avatar_mat).into(female);
                }
            } else { // Hospital Logo

                // With no recognised gender the profile is a facility. A type containing
                // "hospital" in any case, the userDefinedHospital extra, or isHospital makes it a
                // hospital (type "3"); anything else becomes a pharmacy (type "2"). Both hide the
                // personal details block.
                if (provider.getType() != null && provider.getType().toLowerCase().contains("hospital")) { // Check for Hospital
                    hospital.setVisibility(View.VISIBLE);
                    txtCancel.setText(getResources().getString(R.string.oem_name).equals(getResources().getString(R.string.parkwaytitle)) ? "Facility Detail" : "Hospital Detail");
                    provider.setProviderType("3");
                    provider_lay.setVisibility(View.GONE);
                    specality_txt.setVisibility(View.VISIBLE);

                } else if (getIntent().hasExtra("userDefinedHospital") || isHospital) {
                    hospital.setVisibility(View.VISIBLE);
                    txtCancel.setText(getResources().getString(R.string.oem_name).equals(getResources().getString(R.string.parkwaytitle)) ? "Facility Detail" : "Hospital Detail");
                    provider.setProviderType("3");
                    provider_lay.setVisibility(View.GONE);
                    specality_txt.setVisibility(View.VISIBLE);

                } else if (getIntent().hasExtra("userDefinedPharmacy")) {
                    pharmacy.setVisibility(View.VISIBLE);

                    txtCancel.setText(getResources().getString(R.string.pharmacy_details));
                    provider.setProviderType("2");
                    provider_lay.setVisibility(View.GONE);

                } else {
                    pharmacy.setVisibility(View.VISIBLE);
                    txtCancel.setText(getResources().getString(R.string.pharmacy_details));
                    provider.setProviderType("2");
                    provider_lay.setVisibility(View.GONE);
                }
            }

            // Any non-null gender ends as provider type "1", including "F", which did not set it
            // above.
            if (provider.getGender() != null) {
                provider.setProviderType("1");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs outside the try block, so the detail text is filled even when the decoration above
        // stopped partway.
        providerdetail(provider);
    }

    private void getCurrentStatusOfProvider(final String finalProvidername) {

        // The spinner stays up until the service-type request answers; both outcomes dismiss it,
        // and a failure simply leaves the screen as it was.
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));

        serviceHandler.getProviderServiceType(npinumber, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                ServiceType serviceType = (ServiceType) data;
                Integer serviceProviderType = serviceType.getServiceType();

                getProviderStatus(finalProvidername, serviceProviderType);
            }

            @Override
            public void onFailure(final String error) {
                dismissLoading();
            }
        });
    }

    private void getProviderStatus(String finalProvidername, Integer serviceProviderType) {

        // Compares the stored int with the freshly fetched, unboxed value. Only an exact match of
        // the whole bitmask proceeds to the symptoms screen; any change, even in an unrelated bit,
        // shows the sorry alert.
        if (this.serviceProviderType == serviceProviderType) {
            moveToSymptoms(finalProvidername);
        } else {
            // Neither stored type field is updated here, so the next tap compares against the
            // value fetchProvider saw.
            Engine.getInstance().iosLikeAlert(NewProviderDetailsView.this, Engine.getInstance().getLocalizedString("kWeAreSorryProvider", "We are sorry this provider is no longer available"));

            if ((serviceProviderType & 4) == 4) {
                slotlayout.setVisibility(View.VISIBLE);
            } else {
                slotlayout.setVisibility(View.GONE);
                noScheduleAvailable.setVisibility(View.VISIBLE);
            }

            // Repeats fetchProvider's bit rules to redraw the button. Unlike fetchProvider, the
            // offline branch here makes no provider request.
            if ((serviceProviderType & 1) == 0) {
                providerstatus_txt.setText(providerOffline);
                providerstatus_txt.setBackgroundResource(R.drawable.grey_button);

                enctype = 0;

                slotlayout.setVisibility(View.GONE);

            } else {
                if ((serviceProviderType & 2) == 2) { // available now
                    providerstatus_txt.setBackgroundResource(R.drawable.green_button);
                    providerstatus_txt.setText(enterWaitingRoom);
                    enctype = 6;
                    getProvider(true);
                } else if ((serviceProviderType & 16) == 16) {
                    providerstatus_txt.setText(callBackMsg);
                    providerstatus_txt.setBackgroundResource(R.drawable.blue_button);
                    enctype = 3;
                    getProvider(false);
                } else if ((serviceProviderType & 8) == 8) {
                    providerstatus_txt.setText(asyncMsg);
                    providerstatus_txt.setBackgroundResource(R.drawable.yellow_button);
                    enctype = 0;
                    getProvider(false);
                } else {
                    providerstatus_txt.setText(providerOffline);
                    providerstatus_txt.setBackgroundResource(R.drawable.grey_button);
                    enctype = 0;
                    providerstatus_txt.setVisibility(View.GONE);
                    getProvider(false);
                }
            }
        }
    }

    /**
     * Builds the registration hand-off. A visit fee is attached only when the charge for that mode
     * is enabled and present; for example, enctype 3 with callBackEnabled false sends callbackMode
     * without a visitFee.
     */
    private void moveToPostRegistrationOne(String finalProvidername) {
        Intent intent = new Intent(getBaseContext(), HiDocRegistrationActivity.class);
        intent.putExtra("postRegistrationProcess", "yes");
        intent.putExtra("clinicId", clinicId);

        if (enctype == 6) {

            if (general != null && general.getVideoChargeEnabled() != null && general.getVideoChargeEnabled() && general.getVideoCharge() != null)
                intent.putExtra("visitFee", general.getVideoCharge());
            intent.putExtra("videoMode", "yes");

        } else if (enctype == 3) {

            if (general != null && general.getCallBackEnabled() != null && general.getCallBackEnabled() && general.getCallbackCharge() != null)
                intent.putExtra("visitFee", general.getCallbackCharge());
            intent.putExtra("callbackMode", "yes");

        } else if (enctype == 0) {

            if (general != null && general.getAsyncChargeEnabled() != null && general.getAsyncChargeEnabled() && general.getAsyncCharge() != null)
                intent.putExtra("visitFee", general.getAsyncCharge());
            intent.putExtra("asyncMode", "yes");
            intent.putExtra("isFormReportYourSymptoms", "yes");
        }

        intent.putExtra("EncType", enctype);
        intent.putExtra("callername", finalProvidername);

        // The image URL is passed only when bit 2 is set in the boxed type, which is null before
        // fetchProvider.
        if (providerServiceType != null && (providerServiceType & 2) == 2) {
            intent.putExtra("isFromAvailableNow", providerImgUrl);
        }

        if (getIntent().hasExtra("npinumber")) {
            intent.putExtra("npinumber", getIntent().getStringExtra("npinumber"));
        }

        startActivity(intent);
    }

    /**
     * The scheduled-visit variant: it always sends EncType 1 with video mode, the caller's fee,
     * the current duration and the providerInfo slot JSON.
     */
    private void postRegistrationProcessTwo(String visitFee) {
        Intent intent = new Intent(getBaseContext(), HiDocRegistrationActivity.class);
        intent.putExtra("postRegistrationProcess", "yes");
        intent.putExtra("EncType", 1);
        intent.putExtra("videoMode", "yes");
        intent.putExtra("clinicId", clinicId);
        if (getIntent().hasExtra("npinumber")) {
            intent.putExtra("npinumber", getIntent().getStringExtra("npinumber"));
        }
        intent.putExtra("visitFee", visitFee);
        intent.putExtra("duration", duration);
        intent.putExtra("isSlot", providerInfo);

        startActivity(intent);
    }

    /**
     * Returns to an assessment that opened this screen by reusing its intent and finishing with
     * RESULT_OK; otherwise it starts a new assessment.
     */
    private void moveToSymptoms(String finalProvidername) {
        Intent intent;

        if (isFromAssessment) {
            intent = getIntent();
        } else {
            intent = new Intent(getBaseContext(), NewAssessment.class);
        }
        intent.putExtra("clinicId", clinicId);

        // Unlike moveToPostRegistrationOne, the fee is attached whenever the charge exists,
        // without checking its enabled flag.
        if (enctype == 6) {

            if (general != null && general.getVideoCharge() != null)
                intent.putExtra("visitFee", general.getVideoCharge());
            intent.putExtra("videoMode", "yes");

        } else if (enctype == 3) {

            if (general != null && general.getCallbackCharge() != null)
                intent.putExtra("visitFee", general.getCallbackCharge());
            intent.putExtra("callbackMode", "yes");

        } else if (enctype == 0) {
            if (general != null && general.getAsyncCharge() != null)
                intent.putExtra("visitFee", general.getAsyncCharge());
            intent.putExtra("asyncMode", "yes");
            intent.putExtra("isFormReportYourSymptoms", "yes");
        }

        intent.putExtra("duration", duration);

        // The encounter type goes under both "EncType" and "encType", so readers of either key get
        // the same value.
        intent.putExtra("EncType", enctype);
        intent.putExtra("encType", enctype);
        intent.putExtra("callername", finalProvidername);

        if (providerServiceType != null && (providerServiceType & 2) == 2) {
            intent.putExtra("isFromAvailableNow", providerImgUrl);
        }
        intent.putExtra("providerServiceType", providerServiceType);

        if (getIntent().hasExtra("npinumber")) {
            intent.putExtra("npinumber", getIntent().getStringExtra("npinumber"));
        }

        if (isFromAssessment) {
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            startActivity(intent);
        }
    }

    /**
     * Sends the clinic-visit request email and shows the template's confirmation text on success.
     * Both outcomes lead, through the alert's OK button, back to the home screen.
     */
    protected void sendEmail() {
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));

        String clinicName = Engine.getInstance().getAsString(Engine.getInstance().userClinicName);
        // Falls back to the clinic name saved in preferences when the engine holds none.
        if (clinicName.isEmpty()) {
            clinicName = restorePreferences("Clinic_Name");
        }

        String language = "";
        if (getIntent().hasExtra("language")) {
            language = getIntent().getStringExtra("language");
        }

        // The default is a single space. The translator phrase appears only when the
        // RequestClinicVisit extra is the boolean true, whereas fetchProvider reacts to the key
        // merely being present.
        String letTranslator = " ";
        if (getIntent().getBooleanExtra("RequestClinicVisit", false)) {
            letTranslator = " with a translator for " + language + " language";
        }

        // The clinic's address is assembled from four saved preferences, and an "address" extra
        // replaces it completely.
        String address = restorePreferences("Clinic_address") + ", " + restorePreferences("Clinic_city") +
                " " + restorePreferences("Clinic_state") + " " + restorePreferences("Clinic_zip");

        if (getIntent().hasExtra("address")) {
            address = getIntent().getStringExtra("address");
        }

        String date = "";
        if (getIntent().getStringExtra("date") != null) {
            date = getIntent().getStringExtra("date");
        }

        String subject = "";
        String emailBodyText = "";
        String emailBodyResultText = "";
        // Default template
        String clinicEmailTemplate = restorePreferences("Clinic_Templates");
        JSONArray jsonArray = new JSONArray();
        if (clinicEmailTemplate != null) {
            try {
                jsonArray = new JSONArray(clinicEmailTemplate);
                // An empty array, a missing key or malformed JSON leaves the subject, body and
                // confirmation empty, and the email is still sent.
                if (jsonArray.length() != 0) {

                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    if (jsonObject.has("Template 1")) {
                        String stringValues = jsonObject.getString("Template 1");
                        JSONObject object = new JSONObject(stringValues);

                        if (object.has("subject")) {
                            subject = object.getString("subject");

                            if (subject != null) {
                                // Placeholders are literal bracketed tokens. For example, "Visit
                                // with [Doctor Name]" becomes "Visit with " followed by the header
                                // text, which already includes the degree suffix.
                                subject = subject.replace("[Doctor Name]", providersName.getText().toString());
                                subject = subject.replace("[Clinic Name]", clinicName);
                            } else {
                                subject = "";
                            }
                        }

                        if (object.has("body")) {
                            emailBodyText = object.getString("body");

                            if (emailBodyText != null) {
                                // Only the body gets the patient name; the confirmation shares
                                // every other token except [Patient Name].
                                emailBodyText = emailBodyText.replace("[Doctor Name]", providersName.getText().toString());
                                emailBodyText = emailBodyText.replace("[Patient Name]", Engine.getInstance().getAsString(Engine.getInstance().user_Names));
                                emailBodyText = emailBodyText.replace("[Clinic Name]", clinicName);
                                emailBodyText = emailBodyText.replace("[Application Name]", getResources().getString(R.string.oem_name));
                                emailBodyText = emailBodyText.replace("[Address]", address);
                                emailBodyText = emailBodyText.replace("[Translator]", letTranslator);
                                emailBodyText = emailBodyText.replace("[Date]", date);
                            } else {
                                emailBodyText = "";
                            }
                        }

                        if (object.has("confirmation")) {
                            emailBodyResultText = object.getString("confirmation");

                            if (emailBodyResultText != null) {
                                emailBodyResultText = emailBodyResultText.replace("[Doctor Name]", providersName.getText().toString());
                                emailBodyResultText = emailBodyResultText.replace("[Clinic Name]", clinicName);
                                emailBodyResultText = emailBodyResultText.replace("[Application Name]", getResources().getString(R.string.oem_name));
                                emailBodyResultText = emailBodyResultText.replace("[Address]", address);
                                emailBodyResultText = emailBodyResultText.replace("[Translator]", letTranslator);
                                emailBodyResultText = emailBodyResultText.replace("[Date]", date);
                            } else {
                                emailBodyResultText = "";
                            }
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Copied to a final local so that the asynchronous callback can show it.
        final String finalConfirmation = emailBodyResultText;
        List<String> emailList = new ArrayList<>();
        // The first recipient is the clinic's appointment address and the second is the signed-in
        // patient's address.
        emailList.add(restorePreferences("Clinic_appointmentEmail")); // clinic mail
        emailList.add(Engine.getInstance().getAsString(Engine.getInstance().user_emailID)); // patient mail

        Requestforemail requestforemail = new Requestforemail();
        requestforemail.setUserID(restorePreferences("user_iD"));
        requestforemail.setSubject(subject);
        requestforemail.setFromDisplayName(getResources().getString(R.string.oem_name));
        requestforemail.setBody(emailBodyText);
        requestforemail.setEmailList(emailList);

        serviceHandler.sendemail(requestforemail, new DataListener() {
            @Override
            public void onSuccess(Object response) {
                dismissLoading();
                iosLikeAlert(finalConfirmation);
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                // On failure the server's error text is shown in the same alert, and its OK button
                // also leads home.
                iosLikeAlert(error);
            }
        });
    }

    /**
     * Used only by sendEmail. The header is the saved clinic name, and OK clears back to an
     * existing home screen through FLAG_ACTIVITY_CLEAR_TOP.
     */
    private void iosLikeAlert(String msg) {
        try {
            final Dialog alertdialog = new Dialog(NewProviderDetailsView.this, R.style.borderless_dialog);
            alertdialog.setCancelable(false);
            alertdialog.setContentView(R.layout.ios_like_ok_alert);
            ((TextView) alertdialog.findViewById(R.id.tvalerthead)).setText(restorePreferences("Clinic_Name"));
            ((TextView) alertdialog.findViewById(R.id.tvalertcontent)).setText(msg);
            TextView btnok = (TextView) alertdialog.findViewById(R.id.btnOk);

            btnok.setOnClickListener((View v) -> {
                alertdialog.dismiss();
                Intent intent = new Intent(NewProviderDetailsView.this, HomePage.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            });

            alertdialog.show();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public void getProvider(boolean forPatientsWaiting) {
        // Resolves npinumber to the provider's username and stores it in providerId, which the
        // waiting count, the scheduling page and rescheduling all use. A failure is ignored, so
        // providerId stays null.
        serviceHandler.getprovider(npinumber, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                SymptomsloginAPI provider = (SymptomsloginAPI) data;

                providerId = provider.getUsername();
                if (providerId == null || providerId.isEmpty()) {
                    // The dialog closes the activity when dismissed, but the code below still runs
                    // with the empty id in the meantime.
                    showIncorrectProviderDialog();
                }

                if (forPatientsWaiting) {
                    getStats(providerId);
                }

                // Loads the scheduling calendar page for this provider and the signed-in user. Its
                // success redirect is caught in loadWebView's onPageFinished.
                loadWebView("https://scheduling.example/apps/rpm/#/calendar/calendarAvailability?providerID=" + providerId + "&userID=" + Engine.getInstance().user_iD);
            }

            @Override
            public void onFailure(String error) {
            }
        });

    }

    /**
     * Loads the provider's Nylas calendars.
     */
    private void getSchedule(final String providerId) {


        // With more than one calendar the list adapter lets the user pick, and countryvalue loads
        // the choice; with a single calendar its URL goes straight into the WebView.
        NylasCalenderRequest settingReqModel = new NylasCalenderRequest();
        settingReqModel.setProviderID(providerId);

        serviceHandler.getNylasCalender(Engine.getInstance().user_iD, settingReqModel, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                calenderResponseList = (List<NylasCalenderResponse>) data;
                if (calenderResponseList != null) {
                    Log.e("", "");
                    if (calenderResponseList.size() > 1) {
                        calenderAdapter = new NylasCalenderAdapter(context, calenderResponseList, NewProviderDetailsView.this);
                        rvTimeSlot.setAdapter(calenderAdapter);
                    } else {
                        loadWebView(calenderResponseList.get(0).getUrl());
                    }

                } else {
                    Log.e("", "");
                }
            }

            @Override
            public void onFailure(String error) {
                Log.e("", "");
            }
        });

    }


    /**
     * Used when the provider lookup returns no username. The dialog cannot be cancelled, so OK,
     * which finishes this activity, is the only way out.
     */
    private void showIncorrectProviderDialog() {
        try {
            final Dialog alertDialog = new Dialog(context, R.style.borderless_dialog);
            alertDialog.setCancelable(false);
            alertDialog.setContentView(R.layout.alert_normal);
            ((TextView) alertDialog.findViewById(R.id.tvalerthead))
                    .setText(Engine.getInstance().getLocalizedString("kIncorrectProviderInformation", "Incorrect provider information"));

            ((TextView) alertDialog.findViewById(R.id.tvalertcontent)).setVisibility(View.GONE);
            TextView btnOk = (TextView) alertDialog.findViewById(R.id.btnok);

            Engine.getInstance().setLanguageForTextView(btnOk, "kOk");

            btnOk.setOnClickListener((view) -> {
                alertDialog.dismiss();
                finish();
            });

            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void getStats(String providerId) {

        List<ProviderSetReqModel.Type> providersetreqModel = new ArrayList<>();
        Boolean patientappointment = false;
        Integer status = 0;
        // Type ids 2 and 5 are skipped, so the requested types are 0, 1, 3, 4, 6 and 7
        int typeId = 0;

        // Builds six type filters in order: type 0 with providerOnly false and statuses 0,1; type
        // 1 providerOnly with 0,1,4; type 3 with 0,1; type 4 providerOnly with 7; type 6
        // providerOnly with 0,1,4; type 7 providerOnly with 2. Each index-2 and index-5 pass bumps
        // typeId once inside and once at the loop's end.
        for (int i = 0; i < 6; i++) {
            ProviderSetReqModel.Type type = new ProviderSetReqModel().new Type();
            if (typeId == 0) {
                type.setType(typeId);
                type.setProviderOnly(patientappointment);
                List<Integer> status1 = new ArrayList<>();
                status1.add(status);
                status1.add(1);
                type.setStatus(status1);
            } else {
                if (typeId == 2) {
                    typeId++;
                    type.setType(typeId);
                    type.setProviderOnly(patientappointment);
                    List<Integer> status1 = new ArrayList<>();
                    status1.add(status);
                    status1.add(1);
                    type.setStatus(status1);
                } else {
                    if (typeId == 5) {
                        typeId++;
                        type.setType(typeId);
                        type.setProviderOnly(true);
                        List<Integer> status1 = new ArrayList<>();
                        status1.add(status);
                        status1.add(1);
                        status1.add(4);
                        type.setStatus(status1);
                    } else {
                        if (typeId == 1) {
                            type.setType(typeId);
                            type.setProviderOnly(true);
                            List<Integer> status1 = new ArrayList<>();
                            status1.add(status);
                            status1.add(1);
                            status1.add(4);
                            type.setStatus(status1);
                        } else if (typeId == 4) {
                            type.setType(typeId);
                            type.setProviderOnly(true);
                            List<Integer> status1 = new ArrayList<>();
                            status1.add(7);
                            type.setStatus(status1);
                        } else {
                            List<Integer> status1 = new ArrayList<>();
                            status1.add(2);
                            type.setType(typeId);
                            type.setProviderOnly(true);
                            type.setStatus(status1);
                        }
                    }
                }
            }

            // typeId advances after each entry, on top of the extra step taken in the 2 and 5
            // branches.
            providersetreqModel.add(type);
            typeId++;
        }

        ProviderSetReqModel providerSetReqModel = new ProviderSetReqModel();
        providerSetReqModel.setProviderID(providerId);
        providerSetReqModel.setClinicID(clinicId);
        providerSetReqModel.setUserID(restorePreferences("user_iD"));
        providerSetReqModel.setTypes(providersetreqModel);

        serviceHandler.getStartFromNewProviderDetails(providerSetReqModel, new DataListener() {

            @Override
            public void onSuccess(Object data) {
                ProviderSetRespModel setRespModel = (ProviderSetRespModel) data;

                Integer count = null;
                // Only the count for type "6" is used, and the loop stops at the first match.
                for (ProviderSetRespModel.Type type : setRespModel.getTypes()) {
                    String type1 = type.getType();
                    if (type1.equals("6")) {
                        count = type.getCount();
                        break;
                    }
                }


                // A count of 3 turns the button red with the text "3 Patients Waiting. Tap to
                // Enter". A zero or missing count leaves the waiting-room label unchanged.
                if (count != null && count > 0) {
                    providerstatus_txt.setBackgroundResource(R.drawable.red_button);
                    providerstatus_txt.setText(count + " " + patientsWaitingTapToEnter);
                }
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    /**
     * Each field is written only when it is non-empty, so the localized "not specified"
     * placeholders or the layout's defaults stay otherwise.
     */
    void providerdetail(Provider provider) {

        if (provider.getEducation() != null && !provider.getEducation().equals(""))
            education_txt.setText(provider.getEducation());
        if (provider.getLanguagesSpoken() != null && !provider.getLanguagesSpoken().equals(""))
            location_txt.setText(provider.getLanguagesSpoken());
        if (provider.getBoardCertifications() != null && !provider.getBoardCertifications().equals("")) {
            txtBoardCertContent.setText(provider.getBoardCertifications());
        }
        if (provider.getHospitalAffiliations() != null && !provider.getHospitalAffiliations().equals("")) {
            txtHospitalContent.setText(provider.getHospitalAffiliations());
        }
        if (provider.getAwards() != null && !provider.getAwards().equals("")) {

            txtAwardsContent.setText(provider.getAwards());

        }
        if (provider.getMemberships() != null && !provider.getMemberships().equals("")) {

            txtMembershipContent.setText(provider.getMemberships());

        }

    }

    public String capitalizeString(String myString) {
        // Lower-cases everything, then upper-cases the first letter after the start, whitespace, a
        // period or an apostrophe. For example, "o'brien md" becomes "O'Brien Md". A null input
        // throws.
        char[] chars = myString.toLowerCase().toCharArray();
        boolean foundSpace = true;
        for (int i = 0; i < chars.length; i++) {
            // Upper-case the first letter after the start, whitespace, '.' or '\''
            if (foundSpace && Character.isLetter(chars[i])) {
                chars[i] = Character.toUpperCase(chars[i]);
                foundSpace = false;
            } else if (Character.isWhitespace(chars[i]) || chars[i] == '.'
                    || chars[i] == '\'') {
                foundSpace = true;
            }
        }
        return String.valueOf(chars);
    }

    /**
     * Requests the schedule for npinumber on appointmentDate. The chain through addmultipleview
     * may call setAppointmentDay, which calls this again, until a day with slots or the search
     * limit is found.
     */
    public void getreccuringcollection() {
        List<String> npiLists = new ArrayList<>();
        npiLists.add(npinumber);

        RecurringCollectionModel recurringCollectionModel = new RecurringCollectionModel();
        recurringCollectionModel.setDate(getAppointmentTime());
        recurringCollectionModel.setNpiList(npiLists);

        serviceHandler.getRecurringCollection(recurringCollectionModel, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                // The loading spinner is dismissed before parsing, although addmultipleview may
                // show it again when stepping to another day.
                dismissLoading();
                try {

                    ResponseBody response = (ResponseBody) data;
                    String json = response.string();
                    JSONObject jsonObject = new JSONObject(json);
                    JSONArray recurringScheduleListCollection = jsonObject.getJSONArray("recurringScheduleListCollection");
                    // This local variable shadows the field; the providerInfo field is not changed
                    // here. An empty collection leaves the string empty, which fails to parse, so
                    // the catch skips rendering.
                    String providerInfo = "";
                    if (recurringScheduleListCollection.length() > 0) {
                        providerInfo = recurringScheduleListCollection.get(0).toString();

                    }

                    // Reset on every response, so the settings always reflect the day that was
                    // last fetched.
                    general = new RecurringCollectionGeneral();

                    JSONObject jsonObject1 = new JSONObject(providerInfo);
                    if (jsonObject1.has("general")) {
                        String string = jsonObject1.get("general").toString();
                        Gson gson = new Gson();
                        general = gson.fromJson(string, RecurringCollectionGeneral.class);
                    }


                    if (general.getWaitingRoomURL() != null) {
                        // The preference key includes the parentheses exactly as written, so
                        // readers must use the same key.
                        storePreferences("waitingRoomURL()", general.getWaitingRoomURL());
                    } else {
                        storePreferences("waitingRoomURL()", "");
                    }

                    if (general.getNumberOfAdvScheduling() != null && !general.getNumberOfAdvScheduling().isEmpty()) {
                        // A non-numeric value throws, and the outer catch then skips the rest of
                        // this response, including slot rendering.
                        MAXDAYSEARCHCOUNT = Integer.parseInt(general.getNumberOfAdvScheduling());
                    }

                    if (general != null) {
                        if (general.getVideoDuration() != null) {
                            duration = Integer.parseInt(general.getVideoDuration());
                        }
                    }

                    // Unboxes providerServiceType, which fetchProvider must have set. Slots are
                    // built only when bit 4 is set.
                    if ((providerServiceType & 4) == 4) {
                        addmultipleview(timeSlots, providerInfo);
                        slotlayout.setVisibility(View.VISIBLE);
                    } else {
                        noScheduleAvailable.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                Toast.makeText(NewProviderDetailsView.this, error, Toast.LENGTH_LONG).show();
            }
        });

    }

    protected void loadWebView(String url) {

        // JavaScript and DOM storage are turned on for the scheduling page. Each call installs a
        // fresh client, which also resets the page-started flag.
        webViewSchedule.getSettings().setJavaScriptEnabled(true);
        webViewSchedule.getSettings().setLoadWithOverviewMode(true);
        webViewSchedule.getSettings().setUseWideViewPort(true);
        webViewSchedule.getSettings().setBuiltInZoomControls(true);
        webViewSchedule.getSettings().setDomStorageEnabled(true);
        webViewSchedule.setVerticalScrollBarEnabled(true);
        webViewSchedule.setVisibility(View.VISIBLE);

        webViewSchedule.setWebViewClient(new WebViewClient() {
            boolean checkOnPageStartedCalled = false;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation, including redirects, is kept inside this WebView instead of
                // going to an external browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.e("webviewURL Start", url + "");
                checkOnPageStartedCalled = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                Log.e("webviewURL", url + "");
                UrlQuerySanitizer urlQuerySanitizer = new UrlQuerySanitizer(url);
                // A successful booking page reports the chosen slot in its query parameters
                if (urlQuerySanitizer.hasParameter("status") && urlQuerySanitizer.getValue("status").equalsIgnoreCase("success")) {

                    // For example, a finished page whose query holds status=success, duration=30
                    // and fee=25 sets duration to 30 and fees to "25" before the booking is passed
                    // on. A non-numeric duration throws inside the callback.
                    if (urlQuerySanitizer.hasParameter("duration") && !TextUtils.isEmpty(urlQuerySanitizer.getValue("duration"))) {

                        duration = Integer.parseInt(urlQuerySanitizer.getValue("duration"));
                    }

                    if (urlQuerySanitizer.hasParameter("fee") && !TextUtils.isEmpty(urlQuerySanitizer.getValue("fee"))) {
                        fees = String.valueOf(urlQuerySanitizer.getValue("fee"));
                    }

                    // The empty first argument tells checkSlotIsAvailable to rebuild providerInfo
                    // from these query values.
                    checkSlotIsAvailable("", urlQuerySanitizer.getValue("scheduledTime"), String.valueOf(duration), "", urlQuerySanitizer.getValue("slot"));
                }
                // A page that finishes without a recorded start is loaded again, through a new
                // client, instead of dismissing the loader.
                if (checkOnPageStartedCalled) {
                    Engine.getInstance().dismissLoading();
                } else {
                    loadWebView(url);
                }
            }
        });

        webViewSchedule.loadUrl(url);
        // The loader appears after loading begins. It is dismissed either at progress 100 or by
        // onPageFinished.
        Engine.getInstance().showLoading(activity, Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        webViewSchedule.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                if (progress == 100) {
                    Engine.getInstance().dismissLoading();
                }
            }
        });

    }

    public boolean maxDayScheduleReached(
            Date initial,
            Date last) {
        // Returns true only when last is strictly more than MAXDAYSEARCHCOUNT calendar days after
        // initial. With the default 30, a day 30 days ahead is still allowed and day 31 is
        // refused.
        int numDays = numberOfDaysBetweenDates(initial, last);
        if (numDays > MAXDAYSEARCHCOUNT) {
            return true;
        }
        return false;
    }

    public int numberOfDaysBetweenDates(Date initial, Date last)
    {
        // Both dates are cut to local midnight so that only calendar days count; for example,
        // 23:50 today and 00:10 tomorrow give 1.
        Calendar initialcal = Calendar.getInstance();
        initialcal.setTime(initial);
        initialcal.set(Calendar.MILLISECOND, 0);
        initialcal.set(Calendar.SECOND, 0);
        initialcal.set(Calendar.MINUTE, 0);
        initialcal.set(Calendar.HOUR_OF_DAY, 0);

        Calendar lastdal = Calendar.getInstance();
        lastdal.setTime(last);
        lastdal.set(Calendar.MILLISECOND, 0);
        lastdal.set(Calendar.SECOND, 0);
        lastdal.set(Calendar.MINUTE, 0);
        lastdal.set(Calendar.HOUR_OF_DAY, 0);

        Date minIntial = initialcal.getTime();
        Date maxLast = lastdal.getTime();
        // Integer division by 86,400,000 ms. Across a 23-hour daylight-saving day the difference
        // truncates to one day less.
        return (int) ((maxLast.getTime() - minIntial.getTime()) / (1000 * 60 * 60 * 24));

    }

    /**
     * Shows the back arrow when the browsed day lies in a later year, or has a later day-of-year
     * than today; otherwise the arrow is hidden, which also stops backward searching.
     */
    public void setPreviousButtonVisibility() {
        Calendar calendarCurrent = Calendar.getInstance();
        Calendar calendarAppointment = Calendar.getInstance();
        calendarCurrent.setTime(new java.util.Date());
        int currentDay = calendarCurrent.get(Calendar.DAY_OF_YEAR);

        calendarAppointment.setTime(new java.util.Date(getAppointmentTime()));
        int appointmentDate = calendarAppointment.get(Calendar.DAY_OF_YEAR);

        int currentYear = calendarCurrent.get(Calendar.YEAR);
        int appointmentYear = calendarAppointment.get(Calendar.YEAR);

        if (currentYear < appointmentYear) {
            previousDay.setVisibility(View.VISIBLE);
        } else if (currentDay < appointmentDate) {
            previousDay.setVisibility(View.VISIBLE);
        } else {
            previousDay.setVisibility(View.GONE);
        }

    }

    public void addmultipleview(LinearLayout linearLayout, String providerInfo) {
        // Missing arrays stay empty, so a response without a schedule simply yields no slots.
        JsonArray shedule = new JsonArray();
        JsonArray booked = new JsonArray();
        JsonArray appointmentList = new JsonArray();
        JsonParser parser = new JsonParser();
        JsonObject jsonObject = parser.parse(providerInfo).getAsJsonObject();

        if (jsonObject.getAsJsonArray("recurringScheduleList") != null)
            shedule = jsonObject.getAsJsonArray("recurringScheduleList");

        if (jsonObject.has("unavailableSchedules"))
            booked = jsonObject.getAsJsonObject("unavailableSchedules").getAsJsonArray("unavailableScheduleList");

        if (jsonObject.getAsJsonArray("appointmentList") != null)
            appointmentList = jsonObject.getAsJsonArray("appointmentList");

        // For clinicCode
        JsonObject rootJson = parser.parse("{}").getAsJsonObject();
        if (jsonObject.has("comment")) {
            try {
                // "comment" is a JSON string nested inside the JSON; its clinicCode is copied into
                // every slot tag.
                rootJson = parser.parse(jsonObject.get("comment").getAsString()).getAsJsonObject();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The provider's offset from GMT in whole hours; getAppointmentSlots multiplies it by 60.
        int providerGmtOffSet = 0;

        try {
            JSONObject obj = new JSONObject(providerInfo);
            if (obj.has("providerGMTOffset")) {
                providerGmtOffSet = obj.getInt("providerGMTOffset");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObject enabledDayJson = parser.parse("{}").getAsJsonObject();

        try {
            // "enabledDays" is also a nested JSON string. If it is missing or malformed, the
            // object stays empty and every weekday counts as enabled.
            enabledDayJson = parser.parse(jsonObject.get("enabledDays").getAsString()).getAsJsonObject();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each entry has the form "hh:mm AM|millis|fee|interval|slot", for example "03:00
        // PM|<ms>|25.0|20|840". It is split below into indices 0 to 4 with that meaning.
        ArrayList<String> slotlist = getAppointmentSlots(providerGmtOffSet, enabledDayJson, shedule, booked, appointmentList);

        if (slotlist.size() > 0) {
            dismissLoading();

            long milliseconds = getAppointmentTime();
            Timestamp timestamp = new Timestamp(milliseconds);
            txtAppointmentTime.setText(getFormattedDate(timestamp));

            // Old slot views are removed before this day's slots are drawn, so stepping between
            // days never stacks lists.
            linearLayout.removeAllViews();
            appointmentstatus_txt.setVisibility(View.GONE);
            timeSlots.setVisibility(View.VISIBLE);


            String clinicCode = "";

            for (int i = 0; i < slotlist.size(); i++) {

                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                TextView txtSlot = new TextView(this);

                String str = slotlist.get(i);
                String[] array = str.split("\\|", -1);

                try {
                    String timeString = array[0];  //time
                    String fees = array[2];  //fees
                    String timeMillisecond = array[1];
                    String slotValue = array[4];
                    String interval = array[3];

                    GradientDrawable gd = new GradientDrawable();
                    gd.setCornerRadius(8);

                    if (i == 0) {
                        nextInterval = interval;
                        nextFinalTimeMills = timeMillisecond;
                        nextFees = fees;
                    }


                    txtSlot.setBackground(gd);
                    txtSlot.setText(timeString);
                    layoutParams1.setMargins(5, 3, 5, 3);
                    txtSlot.setPadding(5, 2, 5, 2);
                    txtSlot.setTextSize(10);
                    txtSlot.setLayoutParams(layoutParams1);

                    Date dateTime;

                    try {
                        // The display string is parsed back to read its hour of day. AM slots get
                        // the yellow background, and PM slots choose between blue and cyan by that
                        // parsed hour.
                        dateTime = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH).parse(timeString);

                    } catch (ParseException e) {
                        e.printStackTrace();
                        dateTime = null;
                    }

                    Calendar cal = Calendar.getInstance();
                    cal.setTime(dateTime);
                    int hours = cal.get(Calendar.HOUR_OF_DAY);

                    if (timeString.contains("PM")) {
                        try {
                            if ((hours >= 6) && (hours < 12)) {

                                txtSlot.setBackgroundResource(R.drawable.blue_rounded_border);
                                txtSlot.setTextColor(getResources().getColor(R.color.white));

                            } else {
                                txtSlot.setBackgroundResource(R.drawable.cyan_rounded_border);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else {
                        txtSlot.setBackgroundResource(R.drawable.yellow_rounded_border);
                    }


                    // The photo comes from the provider object when there is one, otherwise from a
                    // "profileUrl" extra.
                    String profileUrl = "";
                    if (provider != null) {
                        if (provider.getImageUrl() != null) {
                            profileUrl = provider.getImageUrl();
                        }
                    } else {
                        if (getIntent().hasExtra("profileUrl")) {
                            profileUrl = getIntent().getStringExtra("profileUrl");
                        }
                    }

                    if (rootJson.has("clinicCode")) {
                        clinicCode = rootJson.get("clinicCode").getAsString();
                    }

                    // The tag is JSON built by string concatenation. The fee is written as a bare
                    // number, and name holds "name, degrees". createAndRescheduleMeeting later
                    // parses these keys.
                    txtSlot.setTag("{\"npi\":\"" + provider.getNpi() + "\", \"slot\":\"" + slotValue + "\",\"clinicCode\":\"" + clinicCode + "\", \"interval\":\"" + interval + "\", \"time\":\"" + timeMillisecond + "\", \"name\":\"" + provider.getName() + ", " + provider.getDegrees() + "\", \"specialty\":\"" + provider.getSpecialties() + "\", \"imageUrl\":\"" + profileUrl + "\", \"fee\":" + fees + "}");


                    linearLayout.addView(txtSlot);

                    // Until a slot is tapped, providerInfo holds the last rendered slot's tag.
                    this.providerInfo = txtSlot.getTag().toString();

                    txtSlot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            getOffset();

                            // A tap stores this slot's tag and passes it as the provider id
                            // argument. Because that argument is non-empty, checkSlotIsAvailable
                            // keeps the tag instead of rebuilding it, and the "0" slot argument is
                            // unused.
                            NewProviderDetailsView.this.providerInfo = view.getTag().toString();
                            checkSlotIsAvailable(NewProviderDetailsView.this.providerInfo, timeMillisecond, interval, fees, "0");
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            linearLayout.removeAllViews();

            // No slot on this day, move on to the next (or previous) day
            if (isNextDay) {
                setAppointmentDay(isNextDay);
            } else if (previousDay.getVisibility() == View.VISIBLE) {
                setAppointmentDay(isNextDay);
            } else {
                appointmentstatus_txt.setText(Engine.getInstance().getLocalizedString("kNoAppointmentsAvail", "No appointments Available before this date"));
                appointmentstatus_txt.setVisibility(View.VISIBLE);
                linearLayout.removeAllViews();
                dismissLoading();
            }


        }
    }

    void createAndRescheduleMeeting(EncounterMeetingList.EncounterList encounterList) {

        // When rescheduling to another provider, the encounter is marked as such and remembers the
        // old provider before both provider ids are switched to the current one.
        if (!encounterList.getAttendingProviderID().equals(providerId)) {
            encounterList.setRescheduleDiffProvider(true);
            encounterList.setOldProviderId(encounterList.getAttendingProviderID());
            encounterList.setProviderID(providerId);
            encounterList.setAttendingProviderID(providerId);
        }

        CreateMeeting createMeeting = new CreateMeeting();
        List<String> users = new ArrayList<>();
        users.add(providerId);
        String startTime = "0";

        createMeeting.setUserID(restorePreferences("user_iD"));
        createMeeting.setPaymentToken("");
        // Values come from providerInfo, with defaults of price "0.0", duration 20 and slot 700.
        // If the string is not JSON, startTime stays "0" and price, duration and slot are left
        // unset.
        try {
            JSONObject jsonObject = new JSONObject(providerInfo);
            if (jsonObject.has("time")) {
                startTime = jsonObject.getString("time");
            }

            if (jsonObject.has("fee")) {
                createMeeting.setPrice(jsonObject.getString("fee"));
            } else {
                createMeeting.setPrice("0.0");
            }

            if (jsonObject.has("interval")) {
                createMeeting.setDuration(Integer.valueOf(jsonObject.getString("interval")));
            } else {
                createMeeting.setDuration(20);
            }

            if (jsonObject.has("slot")) {
                createMeeting.setSlot(Integer.parseInt(jsonObject.getString("slot")));
            } else {
                createMeeting.setSlot(700);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        createMeeting.setNpi(npinumber);
        createMeeting.setSubject("Online Visit");
        createMeeting.setType(1);
        createMeeting.setStartTime(startTime);
        createMeeting.setClinicID(clinicId);
        createMeeting.setUsers(users);
        createMeeting.setUrl("");

        // The new meeting is created first, and its id is then passed when the old appointment is
        // cancelled. Only a successful cancel returns RESULT_OK and closes this screen.
        serviceHandler.createMeeting(createMeeting, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                MeetingCreatedResponse meetingCreatedResponse = (MeetingCreatedResponse) data;
                int meetingID = meetingCreatedResponse.getMeetingId();

                serviceHandler.cancelAppointment(activity, meetingID, encounterList, true, new DataListener() {
                    @Override
                    public void onSuccess(Object data) {
                        Intent intent = getIntent();
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFailure(String error) {
                        Utility.showToastMessage(activity, "Something went wrong.");
                    }
                });


            }

            @Override
            public void onFailure(String error) {
                Engine.getInstance().iosLikeAlert(context, error);
                dismissLoading();
            }
        });

    }

    public double getOffset() {
        // Takes the default zone's offset 15 ms after the epoch, cuts it to whole minutes, then
        // converts to hours. For example, a +05:30 zone gives 330 minutes, which is 5.5.
        return ((double) (TimeZone.getDefault().getOffset(15) / (1000 * 60))) / 60;
    }

    public void setAppointmentDay(boolean nextDay) {
        // The spinner is reused when it is already showing, so the chain of day steps keeps one
        // loader.
        if (!progressDialog.isShowing())
            showLoading(Engine.getInstance().getLocalizedString("kCheckingProvider", "Checking provider next availability..."));



        if (nextDay) {
            Timestamp tomorrow = addDay(new Timestamp(getAppointmentTime()), 1);

            // For example, with a limit of 30, the step to day 30 is fetched, while the step to
            // day 31 stops with the window alert.
            if (maxDayScheduleReached(new Date(), new Date(tomorrow.getTime()))) {
                dismissLoading();
                String message;
                // The singular message key is used only when the limit is below 2.
                if (MAXDAYSEARCHCOUNT < 2) {
                    message = Engine.getInstance().getLocalizedString("kNoAppointmentAvailable", "No appointment within %d day window.").replace("%d", String.valueOf(MAXDAYSEARCHCOUNT));
                } else {
                    message = Engine.getInstance().getLocalizedString("kNoAppointmentAvailable1", "No appointment within %d days window.").replace("%d", String.valueOf(MAXDAYSEARCHCOUNT));
                }
                Engine.getInstance().iosLikeAlert(context, message);
            } else {
                long milliseconds = getAppointmentTime();
                Timestamp tomorrowTime = addDay(new Timestamp(milliseconds), 1);

                setAppointmentTime(tomorrowTime.getTime());
                txtAppointmentTime.setText(getFormattedDate(tomorrowTime));
                getreccuringcollection();
            }
        } else {

            // Stepping backwards has no window check; the back arrow's visibility limits it
            // instead.
            long milliseconds = getAppointmentTime();
            Timestamp yesterday = addDay(new Timestamp(milliseconds), -1);

            setAppointmentTime(yesterday.getTime());
            txtAppointmentTime.setText(getFormattedDate(yesterday));
            getreccuringcollection();
        }

        // Runs right after the request is sent, using the already updated appointment day.
        setPreviousButtonVisibility();
    }

    private Timestamp addDay(Timestamp timestamp, int days) {
        // Moves by whole days and then zeroes the hour, minute and second, so the result is local
        // midnight. The input's milliseconds are kept.
        Calendar cal = Calendar.getInstance();
        cal.setTime(timestamp);
        cal.add(Calendar.DATE, days);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        Date startDate = cal.getTime();
        timestamp = new Timestamp(startDate.getTime());
        return timestamp;
    }

    //On click of slot
    protected void checkSlotIsAvailable(String providerID, String time, String duration, String fees, String slot) {
        // Fee precedence: an explicit fees argument first, then the fee from the booking page,
        // then callBackFee when the clinic's callback is enabled, and finally "0.0".
        String visitFee;
        if (restorePreferencesBoolean("Clinic_enableCallBack")) {
            visitFee = restorePreferences("callBackFee");
        } else {
            visitFee = "0.0";
        }


        if (!TextUtils.isEmpty(fees)) {
            visitFee = fees;
        } else if (!TextUtils.isEmpty(this.fees)) {
            visitFee = this.fees;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("slot", slot);
            jsonObject.put("time", time);
            jsonObject.put("interval", duration);
            jsonObject.put("fee", visitFee);

            // An empty provider id means the booking page chose the slot, so providerInfo is
            // rebuilt from these values; a slot tag passed by a native tap is left as it was.
            if (TextUtils.isEmpty(providerID)) {
                providerInfo = jsonObject.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A "toReSchedule" extra carries the encounter to move, and it diverts the flow from the
        // assessment screen to meeting creation and cancellation.
        if (getIntent().hasExtra("toReSchedule")) {

            createAndRescheduleMeeting((EncounterMeetingList.EncounterList) getIntent().getSerializableExtra("toReSchedule"));

        } else {
            moveToAssessment(visitFee);
        }

    }

    /**
     * Always a scheduled video visit: EncType 1 goes under both key spellings together with the
     * fee, duration and slot JSON.
     */
    private void moveToAssessment(String visitFee) {
        Intent intent;
        if (isFromAssessment) {
            intent = getIntent();
        } else {
            intent = new Intent(getBaseContext(), NewAssessment.class);
        }

        intent.putExtra("EncType", 1);
        intent.putExtra("encType", 1);

        intent.putExtra("videoMode", "yes");
        intent.putExtra("clinicId", clinicId);
        if (getIntent().hasExtra("npinumber")) {
            intent.putExtra("npinumber", getIntent().getStringExtra("npinumber"));
        }

        intent.putExtra("visitFee", visitFee);
        intent.putExtra("duration", duration);
        intent.putExtra("isSlot", providerInfo);

        if (isFromAssessment) {
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            startActivity(intent);
        }
    }

    @Override
    protected void handleDateEntry(Calendar cal) {
        try {
            // Picked dates beyond the search window are refused with an alert; any other date
            // becomes the browsed day and is fetched.
            if (maxDayScheduleReached(new Date(), cal.getTime())) {
                dismissLoading();
                Engine.getInstance().iosLikeAlert(context, "No appointments are available this date.");
            } else {
                Timestamp timestamp = new Timestamp(cal.getTime().getTime());
                setAppointmentTime(timestamp.getTime());
                txtAppointmentTime.setText(getFormattedDate(timestamp));
                getreccuringcollection();

                setPreviousButtonVisibility();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAppointmentTime(long date) {
        this.appointmentDate = date;
    }

    public long getAppointmentTime() {
        return appointmentDate;
    }

    public String getFormattedDate(Timestamp timestamp) {
        // Returns "Today" only when both the year and the day-of-year match now. Other days are
        // formatted as an abbreviated weekday followed by year-month-day in the device locale.
        Calendar now = Calendar.getInstance();
        now.setTime(new java.util.Date());
        int AppointmentDay = now.get(Calendar.DAY_OF_YEAR);//day

        Date date = new Date(timestamp.getTime());
        Calendar otherNow = Calendar.getInstance();
        otherNow.setTime(new java.util.Date(timestamp.getTime()));
        int otherDay = otherNow.get(Calendar.DAY_OF_YEAR);

        int year = now.get(Calendar.YEAR);
        int otherYear = otherNow.get(Calendar.YEAR);


        if (otherDay == AppointmentDay && year == otherYear) {
            return "Today";
        } else {
            // Format the date
            SimpleDateFormat format1 = new SimpleDateFormat("EEE yyyy-MM-dd");
            return format1.format(date);
        }
    }

    private void openEmail(String subject, String body, String emailTo) {
        try {
            // Opens the mail composer addressed through a mailto URI. If no app can handle it, the
            // exception is caught and a toast is shown instead.
            final Intent sendEmail = new Intent(Intent.ACTION_SENDTO);
            sendEmail.setType("text/html");
            sendEmail.putExtra(Intent.EXTRA_SUBJECT, subject);
            sendEmail.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
            sendEmail.setData(Uri.parse("mailto:" + emailTo));
            sendEmail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(sendEmail);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), Engine.getInstance().getLocalizedString("kAccomplishedWithEmail", "This action can only be accomplished with an email application installed on this device."), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returning false keeps the options menu from being shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * The button roles are swapped: btnCancel is the red "Yes, Restart" and btnOk is the blue "No,
     * Continue", which just closes the dialog.
     */
    private void restartDialog() {
        final Dialog alertdialog = new Dialog(NewProviderDetailsView.this, R.style.borderless_dialog);
        alertdialog.setCancelable(false);
        alertdialog.setContentView(R.layout.ios_like_alert);
        ((TextView) alertdialog.findViewById(R.id.tvalerthead)).setVisibility(View.GONE);
        ((TextView) alertdialog.findViewById(R.id.tvalertcontent)).setText(Engine.getInstance().getLocalizedString("kAreYouSureWantToRestartTheAssessment",
                "Are you sure want to restart the assessment?"));
        final TextView btnOk = (TextView) alertdialog.findViewById(R.id.btnOk);
        final TextView btnCancel = (TextView) alertdialog.findViewById(R.id.btnCancel);

        btnCancel.setText(Engine.getInstance().getLocalizedString("kYesRestart", "Yes, Restart"));
        btnOk.setText(Engine.getInstance().getLocalizedString("kNoContinue", "No, Continue"));

        btnCancel.setTextColor(getResources().getColor(R.color.red));
        btnOk.setTextColor(getResources().getColor(R.color.blue));

        btnCancel.setOnClickListener((View v) -> {
            alertdialog.dismiss();
            hideKeyboard(v);
            // Non-provider users are sent back to the home screen; in both cases this screen
            // finishes.
            if (!Engine.getInstance().isProvider) {
                startActivity(new Intent(NewProviderDetailsView.this, HomePage.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags
                        (Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            finish();
        });

        btnOk.setOnClickListener((View v) -> {
            alertdialog.dismiss();
        });

        alertdialog.show();
    }


    /**
     * Pairs a slot's display string with its Date, so getAppointmentSlots can sort the slots by
     * time.
     */
    public class Slotmode {
        public String getTimeslote() {
            return timeslote;
        }

        public void setTimeslote(String timeslote) {
            this.timeslote = timeslote;
        }

        public Date getSlotmillsecond() {
            return slotmillsecond;
        }

        public void setSlotmillsecond(Date slotmillsecond) {
            this.slotmillsecond = slotmillsecond;
        }

        String timeslote;
        Date slotmillsecond;
    }


    @Override
    protected void clinicreaded(String success) {
    }

    @Override
    protected void permission(String isPermitted) {
    }

    @Override
    protected void handleWeightEntry(String weight) {
    }

    @Override
    protected void handleHeightEntry(String height) {
    }

    @Override
    public void countryvalue(String name, String country, int position) {
        // Hides the calendar list and loads the calendar at the given position; the name and
        // country arguments are ignored.
        if (calenderResponseList != null && calenderResponseList.size() > 0) {
            rvTimeSlot.setVisibility(View.GONE);
            loadWebView(calenderResponseList.get(position).getUrl());
        }
    }


    private ArrayList<String> getAppointmentSlots(int providerGMTOffset, JsonObject enableDays, JsonArray shedule, JsonArray unavailable, JsonArray
            appointmentList) {

        ArrayList<String> arrayList = new ArrayList<>();
        ArrayList<String> books = new ArrayList<>();

        GregorianCalendar gc;
        gc = (GregorianCalendar) Calendar.getInstance();

        ArrayList<Slotmode> list1 = new ArrayList<Slotmode>();

        Timestamp timestamp = new Timestamp(getAppointmentTime());

        gc.setTime(timestamp);
        // The weekday name is English, so it can be used as a key into enabledDays, and the
        // weekday number uses Calendar's numbering, where Sunday is 1.
        String day = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(getAppointmentTime());
        int weekdayNumber = gc.get(Calendar.DAY_OF_WEEK);

        if (unavailable != null) {
            unavailableSchedule = unavailable;
        }

        // Only a JSON boolean false disables the day. A quoted "false" string serializes with
        // quotes and would not match.
        if (enableDays.get(day.toLowerCase()) != null && "false".equals(enableDays.get(day.toLowerCase()).toString())) {
            return arrayList;
        }
        // Only schedule entries whose "day" equals the appointment day's weekday number produce
        // slots. Several matching entries each add their own slots.
        for (JsonElement jsonElement : shedule) {
            int day2 = jsonElement.getAsJsonObject().get("day").getAsInt(); //getWeekday
            if (day2 == weekdayNumber) {

                if (appointmentList != null && appointmentList.size() > 0) {
                    // Booked slot ids are gathered for the same weekday in any week, not just this
                    // date.
                    books = getappointmentslot(appointmentList, weekdayNumber);
                }

                int breakTime = 0;
                if (jsonElement.getAsJsonObject().has("break")) {
                    breakTime = jsonElement.getAsJsonObject().get("break").getAsInt();
                }

                int visitTime = 20;
                if (jsonElement.getAsJsonObject().has("interval")) {
                    visitTime = jsonElement.getAsJsonObject().get("interval").getAsInt();
                }

                // The last matching entry's interval becomes the shared visit duration.
                duration = visitTime;

                int minStart = jsonElement.getAsJsonObject().get("startMin").getAsInt();
                // Subtracting one keeps a slot from starting exactly at closing time. For example,
                // startMin 540, endMin 600 and interval 20 give max 2 and slots at 540, 560 and
                // 580.
                int minEnd = jsonElement.getAsJsonObject().get("endMin").getAsInt() - 1;

                int minDiff = minEnd - minStart;
                int steps = visitTime + breakTime;
                int max = minDiff / steps;

                double fees = jsonElement.getAsJsonObject().get("fee").getAsDouble();

                for (int i = 0; i <= max; i++) {
                    int minuteOffset = minStart + i * steps;

                    // Uses the device zone's raw offset, without daylight saving, to shift
                    // provider minutes into local minutes.
                    int offsets = gc.getTimeZone().getRawOffset();
                    float min = TimeUnit.MINUTES.convert((long) offsets, TimeUnit.MILLISECONDS);

                    // Difference in hours between the provider's offset and the local offset
                    float minhours = min / 60;
                    minhours = providerGMTOffset - minhours;

                    // For example, a provider offset of -5 and a local raw offset of +1 give
                    // minhours -6, so minute 540 becomes local 900, which is 3:00 PM.
                    int timeWithSign = (int) (minuteOffset + (-minhours * 60));

                    // The slot id is the provider minute moved to GMT; in the same example, 540
                    // plus 300 gives 840. Booked ids are compared against this value.
                    int slot = -(providerGMTOffset * 60) + (minuteOffset);

                    // Drops slots that fall past local midnight.
                    if (timeWithSign <= 1439) {
                        String[] str = new String[0];

                        String time;
                        time = convertToTimeOfDay(timeWithSign, minuteOffset);

                        // An empty string means the time has passed today, is inside the lead
                        // interval, or is marked unavailable.
                        if (!"".equals(time)) {
                            if (!books.contains(slot + "")) {
                                Slotmode mode = new Slotmode();
                                str = time.split("\\|");
                                Calendar calendar1 = Calendar.getInstance();
                                calendar1.setTimeInMillis(Long.parseLong(str[1].trim()));
                                mode.setSlotmillsecond(calendar1.getTime());
                                // The final slot string appends the fee, interval and slot id to
                                // the "time|millis" value from convertToTimeOfDay.
                                mode.setTimeslote(time + "|" + fees + "|" + visitTime + "|" + slot);
                                list1.add(mode);

                            }

                        }
                    }
                }
            }
        }

        // Sorts the slots by their millisecond time, so the first entry is the earliest;
        // addmultipleview relies on this for the next* fields.
        Collections.sort(list1, new Comparator<Slotmode>() {
            @Override
            public int compare(final Slotmode object1, final Slotmode object2) {
                return object1.getSlotmillsecond().compareTo(object2.getSlotmillsecond());
            }
        });
        arrayList.clear();
        for (int i = 0; i < list1.size(); i++) {
            arrayList.add(list1.get(i).getTimeslote());
        }

        return arrayList;
    }



    ArrayList<String> getappointmentslot(JsonArray appointmentList, int day) {

        ArrayList<String> arrayList = new ArrayList<>();

        for (JsonElement jsonElement : appointmentList) {
            GregorianCalendar gc;
            gc = (GregorianCalendar) Calendar.getInstance();
            // Each appointment's date is taken as epoch milliseconds, and only its weekday is
            // compared.
            Timestamp timestamp = new Timestamp(jsonElement.getAsJsonObject().get("appointmentDate").getAsLong()); //Convert Long to TimeStamp
            gc.setTime(timestamp);
            int weekdayNumber = gc.get(Calendar.DAY_OF_WEEK);

            if (weekdayNumber == day) {
                // The slot is stored as the JSON element's text, so a numeric 840 becomes "840"
                // and matches the computed slot id.
                arrayList.add(jsonElement.getAsJsonObject().get("slot").toString());
            }
        }

        return arrayList;
    }

    private String convertToTimeOfDay(int timeWithSign, int minuteOffset) {

        Calendar c = Calendar.getInstance();
        Date date = new Date();
        c.setTime(date);  //Current Time
        String time = "";
        int intervalToFirstAppointmentSlot = 0;
        int mints = 0;
        int time1 = 0;


        try {

            // Expects general to be set already. A non-numeric lead interval counts as 0.
            if (general.getIntervalToFirstAppointmentSlot() != null)
                intervalToFirstAppointmentSlot = Integer.parseInt(general.getIntervalToFirstAppointmentSlot());

        } catch (NumberFormatException e) {
            intervalToFirstAppointmentSlot = 0;
            e.printStackTrace();
        }


        mints = c.get(Calendar.MINUTE);
        time1 = c.get(Calendar.HOUR_OF_DAY);
        int day = c.get(Calendar.DAY_OF_YEAR);

        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(new java.util.Date(getAppointmentTime()));

        int AppointmentDay = calendar1.get(Calendar.DAY_OF_YEAR);

        ///Disabling Todays date
        if (AppointmentDay == day) {
            if (((time1 * 60) + mints) >= timeWithSign) {
                return "";
            }
            ///Disabling Todays date WRT Interval Setting
            else if (((time1 * 60) + mints + intervalToFirstAppointmentSlot) >= timeWithSign) {
                return "";
            }
        }

        String am_pm;
        // Converts local minutes to 12-hour text. For example, 900 gives "03:00 PM", 0 gives
        // "12:00 AM", and 720 gives "12:00 PM".
        if (timeWithSign >= 60 * 12) {
            am_pm = "PM";
        } else {
            am_pm = "AM";
        }
        int hourOfDay = timeWithSign / 60;
        int hour = hourOfDay;
        if (hour > 12) {
            hour -= 12;
        }
        int minute = timeWithSign % 60;
        String tot_min = "" + minute;
        if (minute < 10) {
            tot_min = "0" + tot_min;
        }
        if (hour == 0) {
            hour = 12;
        }
        String tot_hour = "" + hour;

        if (hour < 10) {
            tot_hour = "0" + tot_hour;
        }

        // The slot time is placed on the appointment day
        Calendar calendar = calendar1;
        // Places the slot time on the appointment day to produce the millisecond value used for
        // sorting.
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // A slot that falls inside an unavailable period returns an empty string, and the caller
        // skips it.
        if (filterunavailable(calendar, minuteOffset)) {
            time = tot_hour + ":" + tot_min + " " + am_pm + "|" + calendar.getTimeInMillis();
        }

        return time;
    }

    /**
     * Returns false when the appointment day lies within an unavailable range, counting both end
     * dates, and that entry is all-day or covers Minutes. Minutes is the provider-schedule minute,
     * not the local one.
     */
    boolean filterunavailable(Calendar calendar1, int Minutes) {

        Calendar calendar;
        calendar = Calendar.getInstance();
        calendar.setTime(new java.util.Date(getAppointmentTime()));

        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);

        if (unavailableSchedule.size() > 0) {

            for (int i = 0; i < unavailableSchedule.size(); i++) {


                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                JsonElement jsonElement = unavailableSchedule.get(i);
                Date date1 = new Date();
                Date date2 = new Date();
                try {
                    // If the dates cannot be parsed, they stay at the current moment.
                    date1 = formatter.parse(jsonElement.getAsJsonObject().get("unAvailabilityDateFrom").getAsString());
                    date2 = formatter.parse(jsonElement.getAsJsonObject().get("unAvailabilityDateTo").getAsString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                long from = date1.getTime();
                long to = date2.getTime();

                Calendar calendarUnAvailable = Calendar.getInstance();
                calendarUnAvailable.setTimeInMillis(from);
                calendarUnAvailable.set(Calendar.HOUR, 0);
                calendarUnAvailable.set(Calendar.MINUTE, 0);
                calendarUnAvailable.set(Calendar.SECOND, 0);
                calendarUnAvailable.set(Calendar.MILLISECOND, 0);
                calendarUnAvailable.set(Calendar.HOUR_OF_DAY, 0);

                Calendar calendarUnAvailable2 = Calendar.getInstance();
                calendarUnAvailable2.setTimeInMillis(to);
                calendarUnAvailable2.set(Calendar.HOUR, 0);
                calendarUnAvailable2.set(Calendar.MINUTE, 0);
                calendarUnAvailable2.set(Calendar.SECOND, 0);
                calendarUnAvailable2.set(Calendar.MILLISECOND, 0);
                calendarUnAvailable2.set(Calendar.HOUR_OF_DAY, 0);

                Calendar calendarBooked = Calendar.getInstance();
                calendarBooked.setTime(calendar1.getTime());
                calendarBooked.set(Calendar.HOUR, 0);
                calendarBooked.set(Calendar.MINUTE, 0);
                calendarBooked.set(Calendar.SECOND, 0);
                calendarBooked.set(Calendar.MILLISECOND, 0);
                calendarBooked.set(Calendar.HOUR_OF_DAY, 0);

                // The range test counts the from and to dates themselves through the equals
                // checks, since after and before exclude them.
                if ((calendar.after(calendarUnAvailable) && calendar.before(calendarUnAvailable2))
                        || (calendar.equals(calendarUnAvailable) || calendar.equals(calendarUnAvailable2))) {

                    //unavailable dates
                    if (jsonElement.getAsJsonObject().get("allDay").getAsBoolean()) {
                        return false;
                    } else {
                        int minfrom = jsonElement.getAsJsonObject().get("fromMin").getAsInt();
                        int minto = jsonElement.getAsJsonObject().get("toMin").getAsInt();

                        Calendar calendarfrom = Calendar.getInstance();
                        calendarfrom.setTimeInMillis(calendarBooked.getTimeInMillis() +
                                jsonElement.getAsJsonObject().get("fromMin").getAsLong() * 60 * 1000);

                        Calendar calendarto = Calendar.getInstance();
                        calendarto.setTimeInMillis(calendarBooked.getTimeInMillis() +
                                jsonElement.getAsJsonObject().get("toMin").getAsLong() * 60 * 1000);


                        // The window is half-open: fromMin 720 and toMin 780 block slot 720 but
                        // keep slot 780.
                        if ((minfrom <= Minutes) && (minto > Minutes)) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

}
