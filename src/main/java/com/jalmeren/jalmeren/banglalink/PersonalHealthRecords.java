/*
 * Shows the personal health records menu: a teleconsult-history row plus an eleven-entry list
 * whose taps each open one record screen, with the last entry opening a health summary report
 * whose URL is built from the API base URL. On create the screen may also register a patient
 * through doDoseSpotAddPatient and ServiceHandler, using either ids passed in the launching intent
 * or the logged-in user's ids. Engine is a shared singleton that supplies localized strings, the
 * selected dependent, login ids and the security-pin timeout state, which touch dispatch and
 * onResume keep updated.
 */
package com.jalmeren.jalmeren.banglalink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmeren.jalmeren.CustomListAdapters;
import com.jalmeren.jalmeren.HandlingServices.ApiClient;
import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.activities.allergies.AllergiesActivity;
import com.jalmeren.jalmeren.activities.conditions.ConditionsActivity;
import com.jalmeren.jalmeren.activities.healthhistory.exercises.ExerciseActivity;
import com.jalmeren.jalmeren.activities.healthhistory.familyhistory.FamilyHistoryActivity;
import com.jalmeren.jalmeren.activities.healthhistory.immunizations.ImmunizationsActivity;
import com.jalmeren.jalmeren.activities.healthhistory.medicalsummary.MedicalSummaryActivity;
import com.jalmeren.jalmeren.activities.healthhistory.procedures.ProceduresActivity;
import com.jalmeren.jalmeren.activities.healthhistory.vitals.VitalsActivity;
import com.jalmeren.jalmeren.activities.medications.MedicationsActivity;
import com.jalmeren.jalmeren.activities.newview.CompletedEncountersActivity;
import com.jalmeren.jalmeren.controllers.HelveticaRegularTextview;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.retrofit.DoseSpotAddProviderResponse;
import com.jalmeren.jalmeren.retrofit.DoseSpotAddUser;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.views.healthhistory.LaboratoryResultActivity;
import com.jalmeren.jalmeren.views.healthhistory.medicalrecords.MedicalRecords;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Reads the inherited title and user fields from BaseNewView, and fills this screen's own view
 * fields once in onCreate.
 */
public class PersonalHealthRecords extends BaseNewView {
    private Context context;
    private ListView listView;
    private Activity activity;
    private CustomListAdapters customListAdapter;
    ServiceHandler serviceHandler;
    /**
     * Labels and icons below are matched to list rows by index, and the click switch depends on
     * that same order, so all three must change together.
     */
    private String[] lvPersonalHealthRecordNames;
    Integer[] imgid;
    HelveticaRegularTextview itemTitle;
    TextView subItem;
    RelativeLayout layMHC;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_health_records);

        context = this;
        activity = this;
        // Must be created before the registration step at the end of onCreate, which uses it.
        serviceHandler = new ServiceHandler(this);
        title.setText(Engine.getInstance().setLanguageValue("kPersonalHealthRecords"));

        // When the oem_name string resource equals the parkwaytitle resource, the title set just
        // above is replaced with a different localized key.
        if (getResources().getString(R.string.oem_name).equals(getResources().getString(R.string.parkwaytitle))) {

            title.setText(Engine.getInstance().setLanguageValue("kTitleDocumentAndRecords"));
        }

        listView = findViewById(R.id.list_view);
        itemTitle = findViewById(R.id.item);
        subItem = findViewById(R.id.subItem);
        layMHC = findViewById(R.id.layMHC);
        subItem.setText(Engine.getInstance().getLocalizedString("kYourVisitHistoryDoc", "Your visit history and documents"));


        // With a dependent selected, the user id becomes the dependent's token, so the health
        // summary URL built on tap carries the dependent's guid rather than the account holder's.
        if (Engine.getInstance().currentDependentData != null && Engine.getInstance().currentDependentData.getToken() != null) {
            user.setUserId(Engine.getInstance().currentDependentData.getToken());

        }
        // Eleven icons, one per label in lvPersonalHealthRecordNames, in the same order.
        imgid = new Integer[]{R.drawable.medications_ico_1, R.drawable.allergies_ico_1, R.drawable.conditioning_ico_1, R.drawable.symtom_checker2x_1
                , R.drawable.lab_result,

                R.drawable.excersise_ico_1, R.drawable.imunisation_ico_1, R.drawable.procedures_ico_1
                , R.drawable.family_history_ico_1, R.drawable.medical_records_2x_1, R.drawable.summary_report_2x_1};


        layMHC.setVisibility(View.VISIBLE);


        itemTitle.setText(Engine.getInstance().getLocalizedString("kVisitHistory", "Teleconsult History"));

        // Opens the completed encounters screen in history mode for the patient this screen is
        // showing.
        layMHC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CompletedEncountersActivity.class);
                // An explicit patientId from the launching intent wins; otherwise the login email
                // is used, replaced by the selected dependent's username when one is set.
                if (getIntent().hasExtra("patientId")) {
                    intent.putExtra("patientId", getIntent().getStringExtra("patientId"));
                } else {
                    String username = Engine.getInstance().user_email;
                    if (Engine.getInstance().currentDependentData != null && Engine.getInstance().currentDependentData.getUsername() != null) {
                        username = Engine.getInstance().currentDependentData.getUsername();
                    }
                    intent.putExtra("patientId", username);
                }
                intent.putExtra("isMHC", true);
                intent.putExtra("encounterHistory", true);
                startActivity(intent);
            }
        });

        // Entry 4 is a fixed English literal, while every other label goes through Engine's
        // language lookup.
        lvPersonalHealthRecordNames = new String[]{Engine.getInstance().setLanguageValue("kMedications"), Engine.getInstance().setLanguageValue("kLableAllergies"),
                Engine.getInstance().setLanguageValue("kConditions"), Engine.getInstance().setLanguageValue("kVitals"), "Laboratory Result", Engine.getInstance().setLanguageValue("kExercise"),
                Engine.getInstance().setLanguageValue("kImmunizations"), Engine.getInstance().setLanguageValue("kProcedures"), Engine.getInstance().setLanguageValue("kFamilyHistory"),
                Engine.getInstance().setLanguageValue("kMedicalRecords"), Engine.getInstance().setLanguageValue("kTextMyHealthSummary")};

        // The labels are wrapped in a new ArrayList because the adapter is given a list rather
        // than the fixed-size array.
        customListAdapter = new CustomListAdapters(this, new ArrayList<>(Arrays.asList(lvPersonalHealthRecordNames)), imgid);
        listView.setAdapter(customListAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions 0 to 10 match the label array order; the default case ignores any
                // other position.
                switch (position) {
                    case 0:
                        startActivity(new Intent(PersonalHealthRecords.this, MedicationsActivity.class));
                        break;
                    case 1:
                        if (getResources().getString(R.string.newlook).equals("true")) {


                            startActivity(new Intent(PersonalHealthRecords.this, AllergiesActivity.class));
                        } else {
                            startActivity(new Intent(PersonalHealthRecords.this, AllergiesActivity.class));
                        }
                        break;

                    case 2:
                        startActivity(new Intent(PersonalHealthRecords.this, ConditionsActivity.class));
                        break;
                    case 3:
                        startActivity(new Intent(PersonalHealthRecords.this, VitalsActivity.class));
                        break;
                    case 4:
                        startActivity(new Intent(PersonalHealthRecords.this, LaboratoryResultActivity.class));
                        break;
                    case 5:
                        startActivity(new Intent(PersonalHealthRecords.this, ExerciseActivity.class));
                        break;
                    case 6:
                        startActivity(new Intent(PersonalHealthRecords.this, ImmunizationsActivity.class));
                        break;
                    case 7:
                        startActivity(new Intent(PersonalHealthRecords.this, ProceduresActivity.class));

                        break;
                    case 8:
                        startActivity(new Intent(PersonalHealthRecords.this, FamilyHistoryActivity.class));
                        break;
                    case 9:
                        startActivity(new Intent(PersonalHealthRecords.this, MedicalRecords.class));
                        break;
                    case 10:
                        user.medicalSummaryUrl();
                        user.getUserId();
                        String baseUrl = ApiClient.getBaseUrl();

                        // strip the service path so the report is served from the host root
                        String newURL = baseUrl.replace(baseUrl.split("/")[3] + "/resources/", "");
                        // The guid is the user id set at the top of onCreate, which is the
                        // dependent's token when a dependent is selected.
                        newURL = newURL + "reports/MedicalSummary.htm?" + "guid=" + user.getUserId();
                        Intent intentHealthSummary = new Intent(PersonalHealthRecords.this, MedicalSummaryActivity.class);
                        intentHealthSummary.putExtra("medicalSummary", newURL);
                        startActivity(intentHealthSummary);
                        break;
                    default:
                        break;
                }
            }
        });


        // Registration runs only for e-prescription type 1, and at most one of the two branches
        // below runs per onCreate.
        if (Engine.getInstance().ePrescriptionType == 1)  // DOSESPOT user adding step
        {
            // When opened from an assessment, the patient ids come from the intent, and an empty
            // string stands in for a missing extra.
            if (getIntent().hasExtra("fromAssessment")) {
                String patientId = getIntent().hasExtra("patientId") ? getIntent().getStringExtra("patientId") : "";
                String patientUserId = getIntent().hasExtra("patientUserId") ? getIntent().getStringExtra("patientUserId") : "";

                // Registration is skipped when either id is empty or when the caller flags the
                // patient as already added.
                if (!TextUtils.isEmpty(patientUserId) && !TextUtils.isEmpty(patientId) && !getIntent().hasExtra("alreadyAddedDoseSpot")) {
                    doDoseSpotAddPatient(patientUserId, patientId);
                }

            } else if (!Engine.getInstance().doseSpotPatientID) {
                // Without the assessment flag, the logged-in user is registered only while
                // Engine's doseSpotPatientID flag is false.
                doDoseSpotAddPatient(Engine.getInstance().user_iD, Engine.getInstance().loginUserId);
            }

        }


    }

    private void handleItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (position == 0) {
            startActivity(new Intent(PersonalHealthRecords.this, MedicalRecords.class));

        }
    }


    /**
     * Shows a loading indicator, sends the add-patient request with a fixed oem id, and hides the
     * indicator on both success and failure.
     */
    private void doDoseSpotAddPatient(String userId, String userName) {
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        DoseSpotAddUser user = new DoseSpotAddUser();
        user.setOemID(Integer.valueOf("120"));
        user.setUsername(userName);
        user.setUserID(userId);
        serviceHandler.doseSpotAddPatient(user, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                // The returned id is written to the profile only for the logged-in user's own
                // registration; registrations from an assessment save nothing here.
                if (!getIntent().hasExtra("fromAssessment")) {
                    // Casts the callback data to DoseSpotAddProviderResponse, so the handler must
                    // deliver that type on success.
                    Engine.getInstance().profileUpdate(context, 2, ((DoseSpotAddProviderResponse) data).getId().toString());
                }
            }

            @Override
            public void onFailure(String message) {
                // A failure only hides the indicator, with no message and no retry, so the next
                // onCreate that meets the same conditions sends the request again.
                dismissLoading();
            }
        });
    }


    /**
     * This screen takes no action on BaseNewView's date, weight, height, clinic or permission
     * callbacks below.
     */
    @Override
    protected void handleDateEntry(Calendar calendar) {

    }

    @Override
    protected void handleWeightEntry(String msg) {

    }

    @Override
    protected void handleHeightEntry(String msg) {

    }

    @Override
    protected void clinicreaded(String msg) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }

    @Override
    protected void permission(String msg) {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch reaches Engine's timer handling before normal dispatch, so any interaction
        // on this screen counts as user activity.
        Engine.getInstance().timeHandlingStart(context);

        return super.dispatchTouchEvent(ev);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Points Engine's timer at this screen so a timeout reached here is handled in this
        // context.
        Engine.getInstance().setTimercontext(context);
        // The timeout check applies only when a security PIN is set; if the time is over, the PIN
        // dialog is shown at once on return.
        if (!TextUtils.isEmpty(Engine.getInstance().securityPinCode)) {
            if (Engine.getInstance().timeOver) {
                Engine.getInstance().immediateStartDialog(context);
            } else {
                Engine.getInstance().timeOver = false;
            }
        }
    }


}
