package com.jalmeren.jalmeren.activities.newassessment;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.devmarvel.creditcardentry.library.CreditCardForm;
import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.activities.CountryInterface;
import com.jalmeren.jalmeren.activities.newview.HomePage;
import com.jalmeren.jalmeren.model.AddAuditRequestModel;
import com.jalmeren.jalmeren.model.AssessDocUpdateSuccess;
import com.jalmeren.jalmeren.model.AssessmentResponse;
import com.jalmeren.jalmeren.model.EncounterCreateApi;
import com.jalmeren.jalmeren.model.UserProfileAPI;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionsAssessment extends BaseNewView implements CountryInterface {
    private String clinicId;
    ListView option_list;
    TextView questiontxt, progreesspercent, datepicker, uploadfile, fromgallery,selectansw, endpointquestion_txt,endpointquestion_txt_pomo;
    ProgressBar progressBar;
    ScrollView scPayment;
    EditText answer_edit;
    EditText number_edit;
    protected SeekBar currentTimeSlider;
    ImageView image, record, stop, play,flag_img;
    protected TextView currentTimeLabel;
    View resorder;
    LinearLayout check_lay;
    TextView checkall_txt,numberlimitation_txt,uncheckall_txt, cancelBtn,txtPharmacy,txtLastPharmacy,tvPreferredPharmacy,tvOtherPharmacies,txtInformation;
    ImageView imgStripe;
    TextView paynow, locationalert_txt;
    CreditCardForm credit_card_form;
    RelativeLayout endpointview_lly,layPharmacy,layMedicalRecords,relayEmployeeCode,relayApplyPromoCode,relayProceedToPayment,relayLimitText;
    LinearLayout layPaymentButtonsView,layInsurance,laySubscription;
    Calendar uploadMedicalRecordDate;
    RecyclerView rvMedicalRecords,rvChoice,rvSubscription;
    WebView webViewInformation;
    VideoView videoViewInformation;
    RelativeLayout layInformation;
    private TextView txtRecordDate,txtInsuranceQuestion,txtEmployeeCode,txtApplyPromoCode,txtProceedToPayment,txtPaymentVisitFee,txtLimitationEnd,txtContentDeliveryService,txtNumberLimitationStart,txtNoRecords,txtDeliveryService;
    TextView txtPrompt;
    EditText edtPromoCode;
    TextView txtInsuranceNo,txtInsuranceYes;
    Button btnCheckPromoCode,btnRestart;
    View viewApplypromo;
    UserProfileAPI profileFromIntent;
    ServiceHandler serviceHandler;
    int assessmentID, Enctype;

    /**
     * Creates the server-side encounter for this assessment, then records the start audit and
     * builds the first question. Questions are only constructed once the encounter call succeeds;
     * on failure the loading indicator is dismissed and nothing else happens.
     */
    void addEncounter(final Integer protocolId, final AssessmentResponse assessmentResponse) {
        String dob = "";
        // A failure reading the stored birth date is swallowed, leaving dob as the empty string
        // used in the fallback user data below.
        try {
            dob = Engine.getInstance().getAsString(Engine.getInstance().dob);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        String userData = "";
        if (profileFromIntent != null) {
            // Defaults to the current moment, so a profile without a parseable "dateofbirth"
            // yields the age getAge computes for today's date rather than no age.
            Date date = new Date();
            try {
                JSONObject jsonObject = new JSONObject(profileFromIntent.getExtraData());
                if (jsonObject.has("dateofbirth")) {
                    String dateofbirth = jsonObject.getString("dateofbirth");
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    date = formatter.parse(dateofbirth);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Integer age = null;
            if (date != null) {
                age = getAge(date);
            }
            // Built by string concatenation, so field values are inserted without JSON escaping.
            // "dateOfBirth" appears twice, and null getters become the literal text null inside
            // quotes.
            userData = "{\"firstName\":\"" + profileFromIntent.getFirstName() + "\",\"profileImageUrl\":\"" + profileFromIntent.getImageURL() + "\",\"dateOfBirth\":\"" + profileFromIntent.getDob() + "\",\"email\":\"" + profileFromIntent.getEmail() + "\",\"cell\":\"" + profileFromIntent.getCellNumber() + "\",\"lastName\":\"" + profileFromIntent.getLastName() + "\",\"age\":\"" + age + "\",\"gender\":\"" + profileFromIntent.getGender() + "\",\"pregnant\":\"" + profileFromIntent.getPregnant() + "\",\"dateOfBirth\":\"" + profileFromIntent.getDob() + "\",\"country\":\"" + Engine.getInstance().getAsString(Engine.getInstance().user_country) + "\",\"dob\":\"" + profileFromIntent.getDob() + "\"}";
        } else {
            // Used when no profile came with the intent: every field is read from the Engine
            // singleton, and both "dob" and "dateOfBirth" carry the value read at the top of this
            // method.
            userData = "{\"firstName\":\"" + Engine.getInstance().getAsString(Engine.getInstance().user_firstName) + "\",\"profileImageUrl\":\"" + Engine.getInstance().getAsString(Engine.getInstance().image_uRL) + "\",\"dateOfBirth\":\"" + Engine.getInstance().getAsString(Engine.getInstance().dob) + "\",\"email\":\"" + Engine.getInstance().getAsString(Engine.getInstance().email) + "\",\"cell\":\"" + Engine.getInstance().getAsString(Engine.getInstance().phone_number) + "\",\"lastName\":\"" + Engine.getInstance().getAsString(Engine.getInstance().user_lastName) + "\",\"age\":\"" + Engine.getInstance().getAsString(Engine.getInstance().user_age) + "\",\"country\":\"" + Engine.getInstance().getAsString(Engine.getInstance().user_country) + "\",\"gender\":\"" + Engine.getInstance().getAsString(Engine.getInstance().user_gender) + "\",\"pregnant\":\"" + Engine.getInstance().getAsString(Engine.getInstance().user_pregnant) + "\",\"dob\":\"" + dob + "\",\"dateOfBirth\":\"" + dob + "\"}";
        }
        final EncounterCreateApi encounterCreateApi = new EncounterCreateApi();

        // Patient ID is chosen in priority order: Engine login user id, then the intent profile's
        // email if present, then the stored login user name if the result is still empty.
        encounterCreateApi.setUserID(restorePreferences("user_iD"));
        encounterCreateApi.setClinicID(clinicId);
        encounterCreateApi.setPatientID(Engine.getInstance().getAsString(Engine.getInstance().loginUserId));
        if (profileFromIntent != null && profileFromIntent.getEmail() != null) {
            encounterCreateApi.setPatientID(profileFromIntent.getEmail());
        }
        if (TextUtils.isEmpty(encounterCreateApi.getPatientID())) {
            encounterCreateApi.setPatientID(restorePreferences("loginUserName"));
        }
        // A stored care-receiver parent email takes precedence as the submitter. Otherwise the
        // Engine user email is used, or an empty string when it is null.
        if (restorePreferences("parentCareReceiverEmail").equals(""))
        {
            if (Engine.getInstance().user_email!=null)
            {
                encounterCreateApi.setSubmitterID(Engine.getInstance().user_email);
            }
            else {
                encounterCreateApi.setSubmitterID("");
            }
        }
        else {
            encounterCreateApi.setSubmitterID(restorePreferences("parentCareReceiverEmail"));
        }
        // The provider ID is the logged-in user only when the activity was opened with the
        // "isFromProvider" extra; the same check also marks the encounter as provider-initiated
        // further down.
        if (getIntent().hasExtra("isFromProvider")) {
            encounterCreateApi.setProviderID(Engine.getInstance().getAsString(Engine.getInstance().loginUserId));
        } else {
            encounterCreateApi.setProviderID("");
        }
        encounterCreateApi.setPharmacyID("");
        encounterCreateApi.setAssessmentName(restorePreferences("Encounter_assessments"));
        encounterCreateApi.setAssessmentID(String.valueOf(assessmentID));
        // Creation time is sent as epoch milliseconds in string form.
        encounterCreateApi.setCreated("" + System.currentTimeMillis());
        encounterCreateApi.setType(Enctype);
        encounterCreateApi.setDiagnosis("");
        encounterCreateApi.setProtocolID(protocolId);
        encounterCreateApi.setSymptoms(restorePreferences("Encounter_Symptoms"));
        encounterCreateApi.setTreatment("");
        // Location defaults to the user's profile state and is replaced by the current location
        // state only for on-demand providers or when patient location checking is on, and only if
        // that state is non-empty.
        encounterCreateApi.setLocation(Engine.getInstance().getAsString(Engine.getInstance().user_state));
        if (Engine.getInstance().onDemandProvider || Engine.getInstance().checkPatientLocation) {
            if (!Engine.getInstance().getAsString(Engine.getInstance().userCurrentLocationState).isEmpty()) {
                encounterCreateApi.setLocation(Engine.getInstance().getAsString(Engine.getInstance().userCurrentLocationState));
            }
        }
        encounterCreateApi.setInterview("");
        encounterCreateApi.setAssessment(restorePreferences("Encounter_assessments"));
        // Status, state and end point all start at -1 for a newly created encounter.
        encounterCreateApi.setStatus(-1);
        encounterCreateApi.setState(-1);
        if (getIntent().hasExtra("isFromProvider")) {
            encounterCreateApi.setProviderInitiated(true);
        }
        // A stored "Selected_patient" JSON overrides the user data built above; the user data is
        // used only when that preference is the empty string.
        encounterCreateApi.setExtraData(!restorePreferences("Selected_patient").equals("")?restorePreferences("Selected_patient"): userData);

        // Adds clinic and device details to whichever extra data was chosen. If the string is not
        // valid JSON, the exception is caught and the unmodified extra data is sent.
        if (encounterCreateApi.getExtraData() != null) {
            try {
                JSONObject jsonObject = new JSONObject(encounterCreateApi.getExtraData());

                jsonObject.put("oemID", Engine.getInstance().clinicOemId);
                jsonObject.put("ClinicName", restorePreferences("Clinic_Name"));
                jsonObject.put("ClinicLogo", restorePreferences("about_logo"));
                jsonObject.put("patientState", Engine.getInstance().user_state);
                if (!TextUtils.isEmpty(Engine.getInstance().visionTest)) {
                    jsonObject.put("VisionTest", Engine.getInstance().visionTest);
                }
                if (!TextUtils.isEmpty(Engine.getInstance().strInsurance)) {
                    jsonObject.put("insurance", Engine.getInstance().strInsurance);
                }
                // Example value: "Android, Google Pixel 7 14", i.e. manufacturer, model and OS
                // release separated by spaces.
                jsonObject.put("device", "Android, " + Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE);

                encounterCreateApi.setExtraData(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        encounterCreateApi.setEndPoint(-1);
        serviceHandler.addencounter(encounterCreateApi, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                // The success payload is cast without a type check, so the service handler must
                // return an AssessDocUpdateSuccess here.
                AssessDocUpdateSuccess ecsuccess = (AssessDocUpdateSuccess) data;
                // The encounter ID is persisted before the audit and question construction, so
                // later steps can read it from preferences.
                storePreferences("Encounter_ID", ecsuccess.getEncounterID());
                addAudit(ecsuccess.getEncounterID(), "Assessment started", 0, false, false);
                constructQuestion(assessmentResponse);
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();

            }
        });
    }

    /**
     * Posts an encounter audit entry with audit type 2. firstTime and doordash affect only the
     * success path: on the "iVisit" OEM build, a first-time audit goes on to call getAAID with the
     * doordash flag.
     */
    void addAudit(final String encounterid, String description, int action, final boolean firstTime, final boolean doordash) {
        AddAuditRequestModel auditModel = new AddAuditRequestModel();
        auditModel.setClinicID(clinicId);
        auditModel.setOemId(Engine.getInstance().clinicOemId);
        auditModel.setAction(action);
        auditModel.setActionParam("");
        auditModel.setAuditType(2);
        auditModel.setDescription(description);
        auditModel.setSubjectID(encounterid);
        auditModel.setName(Engine.getInstance().user_Names);
        auditModel.setUserID(Engine.getInstance().user_iD);
        serviceHandler.addAuditAfterEncounter(auditModel, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                Log.e("", "");
                // The OEM check compares against a string resource ignoring case, so the result
                // depends on which flavor's resources are compiled in.
                if (firstTime && getResources().getString(R.string.oem_name).equalsIgnoreCase("iVisit")) {
                    getAAID(doordash);
                }
            }

            @Override
            public void onFailure(String error) {}
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Menu items are matched by their displayed title, case-insensitively, so renaming or
     * localising the "home" or "next" titles changes which branch runs. Always returns false, even
     * for handled items.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getTitle().toString().equalsIgnoreCase("home")) {
            // CLEAR_TOP together with NEW_TASK returns to an existing HomePage instance if one is
            // on the stack; finish() then removes this screen as well.
            startActivity(new Intent(QuestionsAssessment.this, HomePage.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
        }
        if (item.getTitle().toString().equalsIgnoreCase("next")) {
            controlRequest("");
        }

        return false;
    }

    /**
     * Stores the picked date and shows it in two formats, for example March 5 2024 appears as
     * "03/05/2024" on the record-date label and as "2024-03-05" on the date picker field.
     */
    @Override
    protected void handleDateEntry(Calendar calendar) {
        this.uploadMedicalRecordDate = calendar;
        // txtRecordDate is checked for null because viewInitiator never assigns it, whereas
        // datepicker is assigned there and is used below without a check.
        if (txtRecordDate != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
            Date now = calendar.getTime();
            txtRecordDate.setText("" + dateFormat.format(now));
        }
        datepicker.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Timestamp(calendar.getTimeInMillis())));
    }

    /**
     * Binds all question, payment, pharmacy and information views. It must run before any handler
     * that touches these fields, because they are null until this method has been called.
     */
    void viewInitiator() {
        imgBack.setVisibility(View.VISIBLE);
        imgBack.setImageDrawable(ContextCompat.getDrawable(QuestionsAssessment.this, R.drawable.ico_menu));
        option_list = (ListView) findViewById(R.id.option_list);
        questiontxt = (TextView) findViewById(R.id.questiontxt);
        progreesspercent = (TextView) findViewById(R.id.progreesspercent);
        datepicker = (TextView) findViewById(R.id.datepicker);
        uploadfile = (TextView) findViewById(R.id.uploadfile);
        fromgallery = findViewById(R.id.fromgallery);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        answer_edit = (EditText) findViewById(R.id.answer_edit);
        number_edit = findViewById(R.id.number_edit);
        currentTimeSlider = (SeekBar) findViewById(R.id.currentTimeSlider);
        currentTimeLabel = (TextView) findViewById(R.id.currentTimeLabel);
        locationalert_txt = (TextView) findViewById(R.id.locationalert_txt);
        // This ID comes from the com.chaos.view library's R class, not from the app's own R.
        image = (ImageView) findViewById(com.chaos.view.R.id.image);
        record = (ImageView) findViewById(R.id.record);
        stop = (ImageView) findViewById(R.id.stop);
        play = (ImageView) findViewById(R.id.play);
        resorder = (View) findViewById(R.id.resorder);
        check_lay = (LinearLayout) findViewById(R.id.check_lay);
        checkall_txt = (TextView) findViewById(R.id.checkall_txt);
        numberlimitation_txt = (TextView) findViewById(R.id.numberlimitation_txt);
        uncheckall_txt = (TextView) findViewById(R.id.uncheckall_txt);
        selectansw = (TextView) findViewById(R.id.selectansw);
        tvPreferredPharmacy = (TextView) findViewById(R.id.tvPreferredPharmacy);
        tvOtherPharmacies = (TextView) findViewById(R.id.tvOtherPharmacies);
        cancelBtn = (TextView) findViewById(R.id.Cancel_btn);
        imgStripe = (ImageView) findViewById(R.id.imgStripe);
        paynow = (TextView) findViewById(R.id.paynow);
        credit_card_form = (CreditCardForm) findViewById(R.id.credit_card_form);
        endpointquestion_txt =(TextView) findViewById(R.id.endpointquestion_txt);
        endpointquestion_txt_pomo = (TextView) findViewById(R.id.endpointquestion_txt_pomo);
        flag_img = (ImageView) findViewById(R.id.flag_img);
        endpointview_lly =(RelativeLayout) findViewById(R.id.endpointview_lly);
        layPharmacy =(RelativeLayout) findViewById(R.id.layPharmacy);
        txtPharmacy =(TextView) findViewById(R.id.txtPharmacy);
        txtLastPharmacy =(TextView) findViewById(R.id.txtLastPharmacy);
        edtPromoCode = (EditText) findViewById(R.id.edtPromoCode);
        // The promo code field starts hidden whatever visibility the layout sets.
        edtPromoCode.setVisibility(View.GONE);
        btnCheckPromoCode = (Button) findViewById(R.id.btnCheckPromoCode);
        viewApplypromo =(View) findViewById(R.id.viewApplypromo);
        layMedicalRecords =(RelativeLayout) findViewById(R.id.layMedicalRecords);
        rvMedicalRecords =(RecyclerView) findViewById(R.id.rvMedicalRecords);
        rvChoice =(RecyclerView) findViewById(R.id.rvChoice);
        txtNoRecords =(TextView) findViewById(R.id.txtNoRecords);
        rvSubscription =(RecyclerView) findViewById(R.id.recyclerSubscription);
        layInformation =(RelativeLayout) findViewById(R.id.layInformation);
        txtInformation =(TextView) findViewById(R.id.txtInformation);
        webViewInformation =(WebView) findViewById(R.id.webViewInformation);
        videoViewInformation =(VideoView) findViewById(R.id.videoViewInformation);
        layPaymentButtonsView =(LinearLayout) findViewById(R.id.layPaymentButtonsView);
        layInsurance =(LinearLayout) findViewById(R.id.layInsurance);
        txtInsuranceYes =(TextView) findViewById(R.id.txtInsuranceYes);
        txtInsuranceNo =(TextView) findViewById(R.id.txtInsuranceNo);
        txtDeliveryService =(TextView) findViewById(R.id.txtDeliveryService);
        txtContentDeliveryService =(TextView) findViewById(R.id.txtContentDeliveryService);
        relayEmployeeCode =(RelativeLayout) findViewById(R.id.relayEmployeeCode);
        relayApplyPromoCode =(RelativeLayout) findViewById(R.id.relayApplyPromoCode);
        relayProceedToPayment =(RelativeLayout) findViewById(R.id.relayProceedToPayment);
        txtEmployeeCode =(TextView) findViewById(R.id.txtEmployeeCode);
        txtApplyPromoCode =(TextView) findViewById(R.id.txtApplyPromoCode);
        txtProceedToPayment =(TextView) findViewById(R.id.txtProceedToPayment);
        txtPaymentVisitFee =(TextView) findViewById(R.id.txtPaymentVisitFee);
        btnRestart =(Button) findViewById(R.id.btnRestart);
        txtPrompt =(TextView) findViewById(R.id.txtPrompt);
        txtInsuranceQuestion =(TextView) findViewById(R.id.txtInsuranceQuestion);
        relayLimitText =(RelativeLayout) findViewById(R.id.relayLimitText);
        txtLimitationEnd =(TextView) findViewById(R.id.txtLimitationEnd);
        txtNumberLimitationStart =(TextView) findViewById(R.id.txtNumberLimitationStart);
        laySubscription =(LinearLayout) findViewById(R.id.laySubscription);
        scPayment = (ScrollView) findViewById(R.id.scPayment);
    }
}
