/*
 * Provider-side note editor for one encounter: it builds the patient after-visit summary (notes,
 * ICD10/CPT/Snomed codes, educational material, referral and sick-slip links, ePrescription,
 * specialist referral), and it can also edit provider private notes, message a patient or record a
 * reassignment note. onCreate binds views, reads intent extras into fields, localizes strings,
 * then initials loads the encounter's saved summaries and picks the layout mode before click
 * handlers are attached. Child screens report back through onActivityResult by request code, and
 * their results are merged into lists that end with a tap-to-add placeholder row. doneAction
 * routes by extras to a server save or a notification, and success handlers set result -1 and
 * finish.
 */
package com.jalmeren.jalmeren.ProviderBlock.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.ProviderBlock.Model.EPrescribeRequest;
import com.jalmeren.jalmeren.ProviderBlock.Model.NotifySummaryToPatient;
import com.jalmeren.jalmeren.ProviderBlock.Model.NotifyToGetTokenRequestModel;
import com.jalmeren.jalmeren.ProviderBlock.Model.NotifyToGetTokenResponseModel;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.activities.WebViewActivity;
import com.jalmeren.jalmeren.activities.WebViewcustom;
import com.jalmeren.jalmeren.activities.newview.AdvancedWebViewActivity;
import com.jalmeren.jalmeren.adapters.CommonListAdapter;
import com.jalmeren.jalmeren.adapters.EducationMaterialAdapter;
import com.jalmeren.jalmeren.adapters.viewholders.SlipReferralAdapter;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.model.AddAuditRequestModel;
import com.jalmeren.jalmeren.model.ChargePatient;
import com.jalmeren.jalmeren.model.EPrescribeResponse;
import com.jalmeren.jalmeren.model.Encounters;
import com.jalmeren.jalmeren.model.Reassign;
import com.jalmeren.jalmeren.model.SendNotificationToDependentModel;
import com.jalmeren.jalmeren.model.UserProfileAPI;
import com.jalmeren.jalmeren.newModel.VisitSummary;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.retrofit.DoseSpotePrescribeRequest;
import com.jalmeren.jalmeren.retrofit.NexioPaymnet;
import com.jalmeren.jalmeren.retrofit.PrivateNotesAdd;
import com.jalmeren.jalmeren.retrofit.SubjectiveNotesAdd;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.utils.NotificationCall;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on inherited members that are not declared here (title, txtCancel, txtNext, showLoading,
 * dismissLoading, restorePreferences, restorePreferencesBoolean). The five empty overrides near
 * the end are left empty for this screen.
 */
public class ProviderNotesActivity extends BaseNewView {

    /**
     * Assigned to this activity in initials, which runs after findings and getIntents, so code
     * reached from those two methods cannot use context or activity.
     */
    Context context;

    Activity activity;

    /**
     * Created in initials. Every server call goes through it, and its DataListener callbacks
     * decide whether the screen sets a result, opens another screen or stays open with a toast.
     */
    ServiceHandler serviceHandler;

    /**
     * Set by setVisibleLay from the clinic's visitSummaryVisibleList JSON. When true, saving with
     * an empty ePrescription shows a confirmation dialog first instead of saving directly.
     */
    boolean isPrescriptionVisible = false;

    /**
     * Also set by setVisibleLay. When true, soapNoteDone and doneAction refuse to save until rbYes
     * or rbNo is checked.
     */
    boolean isSpecialistReferralVisible = false;

    /**
     * Replaced with a fresh empty Slip whenever the sick-slip delete icon is tapped.
     */
    VisitSummary.Slip strSlip1 = new VisitSummary.Slip();

    TextView txtSmartNotes;

    /**
     * Shared text box whose meaning depends on the mode: patient notes, private note text,
     * reassignment note or message body. initials caps it at 10000 characters.
     */
    EditText edtMessageBox;

    TextView txtHeading;

    TextView txtDone;

    /**
     * Holds the prescription text. It is filled by request 207 results, by the notifyToProvider
     * dialog or from a loaded summary, and is copied into the saved summary by addAllParams.
     */
    EditText txtEPrescription;

    /**
     * Hidden by initials in every mode except the patient-notes mode, and also hidden when a
     * "title" extra is present or isNotify is set.
     */
    CheckBox chProviderReferralType;

    RadioButton rbNo, rbYes;

    RadioGroup rgSpecialist;

    TextView txtICD10, txtSickSlip, txtPatientReferral, titleICD10,
            txtPatientNote, txtProviderPrivateNote, titleSickSlip,
            titlePatientReferral;

    /**
     * Comma-joined ICD10 codes. Prefilled from a passed summary or from the encounter's extra
     * data, and extended by setCodeINView when request 206 returns type 1.
     */
    EditText edtMgsICD;

    TextView btnCPT;

    /**
     * Comma-joined CPT codes, filled the same way as the ICD10 box when request 206 returns type
     * 2.
     */
    EditText edtMgsCPT;

    TextView txtCPTCode;

    TextView btnSnomed;

    /**
     * Comma-joined Snomed codes, filled the same way when request 206 returns type 3.
     */
    EditText edtMgsSnomed;

    TextView txtSnomed;

    LinearLayout laySubjectiveObjective, layProviderNote;

    /**
     * Containers whose visibility setVisibleLay switches according to the clinic's configured
     * summary sections.
     */
    RelativeLayout relayICD, relayCPT, relaySnomed, relayPrescription,
            relaySickSlip;

    TextView btnICD, btnEPrescription, btnLabTest;

    /**
     * Show listPatientReferral and listSickSlip through SlipReferralAdapter; their layout managers
     * are set in initials.
     */
    RecyclerView rvPatientReferral, rvSickSlip;

    /**
     * Shows the educational-material list through EducationMaterialAdapter built with the
     * "education" tag.
     */
    RecyclerView rvEducation;

    ScrollView svPatient;

    TextView titleEducationalMaterial, txtEducationalMaterial,
            txtSpecialistReferral, titlePrescribe, txtCharge;

    /**
     * Name-to-url pairs added by lab-order results (request 204). It is parsed from the
     * "dataByProvider" string nested inside the encounter's extra data, and doAddNotes writes it
     * back as a string when it has any keys. It stays null when no encounter was passed or the
     * extra data fails to parse.
     */
    JSONObject dataByProvider;

    /**
     * Set in initials when the last saved summary belongs to this provider and is loaded for
     * editing. addAllParams sets it to true after each save attempt, so a retry after a failed
     * request replaces its own earlier entry instead of adding a second one.
     */
    boolean oldData;

    /**
     * Read from the "notify" extra. When true, doneAction builds a cmd 16 command and sends the
     * message through getTokenForMessage so that the patient gets a reply link.
     */
    boolean isNotify;

    /**
     * Set whenever the "patientNotes" extra is present, whatever its value. It selects the patient
     * summary layout in initials and the summary validation path in doneAction.
     */
    boolean patientNote;

    /**
     * Set whenever the "ProviderNotes" extra is present. It selects the private-note layout and
     * makes doneAction store the box text in strProviderNotes.
     */
    boolean providerNote;

    /**
     * Base links for the sick-slip and referral web forms. The parameters appended in
     * moveToSickSlip and moveToPatientReferral start with "&", so each link must already carry a
     * query part.
     */
    String formSickLink, formReferralLink;

    /**
     * Taken from the "patientId" extra. moveToEducationalMaterial falls back to the encounter's
     * patient ID when it is null. In doneAction, a non-null value routes to the messaging branch
     * when the earlier branches do not match.
     */
    String patientId;

    /**
     * These English defaults are used only until getLocalization replaces each of them with the
     * localized value, which falls back to the same text.
     */
    String kLoading = "Loading...";

    String kUpdating = "Updating...";

    String kPleaseSpecifyNotes = "Please specify notes.";

    String kSharePrivateNotes = "Share Private Notes?";

    String kShare = "Share";

    String kNo = "No";

    String kDone = "Done";

    String kePrescribe = "ePrescribe";

    String kProviderPrivateNotes = "Provider Private Notes";

    String kPatientAfterVisitSummary = "Patient After Visit Summary";

    String kPrivateNotes = "Private Notes";

    String kDetailedNotes = "Please specify more detailed notes.";

    /**
     * True once PrivateNoteActivity (request 203) returns a note. In that case doAddNotes posts
     * the note through subjectiveAddNotes after saving the summary, instead of finishing right
     * away.
     */
    boolean summaryPrivateNote;

    /**
     * Deserialized from the "Encounter" extra and replaced by the server's response after each
     * successful update, so later calls see the saved state.
     */
    Encounters.EncounterList encounter;

    /**
     * Read from the "ReAssign" extra. When it is non-null, doneAction runs encounterUpdate, and
     * success handlers open EncounterListType with this value as "status" instead of returning a
     * result to the caller.
     */
    Integer reAssign;

    /**
     * The encounter's reassign case notes when there are any, otherwise an empty list. It is only
     * set when the "ReAssign" extra exists.
     */
    List<Encounters.ReassignCaseNote> reAssignCaseList;

    /**
     * Privacy flag returned with a private note (the "privateNoteKey" extra of request 203).
     * doAddNotes passes it as the _private argument of subjectiveAddNotes.
     */
    boolean ProviderNotesKey;

    /**
     * Patient profile from the "profile" extra. Its user ID is required before the sick-slip,
     * referral and lab-order forms can open, and its address, contact and stored card data fill
     * the nexioPayment request.
     */
    private UserProfileAPI profile;

    /**
     * Trimmed note texts captured by doneAction and soapNoteDone. strProviderNotes also receives
     * the note returned by request 203 and is passed back into PrivateNoteActivity for editing.
     */
    private String strPatientNotes = "", strProviderNotes = "";

    /**
     * Educational materials shown in rvEducation. setExtraEducation keeps a placeholder row at the
     * end, request 511 results are inserted just before it, and addAllParams drops it from the
     * copy it saves.
     */
    List<VisitSummary.EducationalMaterialList> list = new ArrayList<>();

    /**
     * Lab orders, kept with the same trailing placeholder pattern as the other lists.
     */
    List<VisitSummary.EducationalMaterialList> listLabTest = new ArrayList<>();

    /**
     * Referral and sick-slip links. Each ends with a tap-to-add placeholder; requests 202 and 201
     * insert new entries before it, and alertDialog removes entries by position.
     */
    List<VisitSummary.Slip> listPatientReferral = new ArrayList<>(), listSickSlip = new ArrayList<>();

    /**
     * The "referToSpecialistUrl" value from the encounter's extra data. addAllParams stores it in
     * the summary only when rbYes is checked, and uses an empty string when it is missing.
     */
    String specialistReferral;

    /**
     * Every summary on the encounter, parsed in initials from the stored JSON array. addAllParams
     * and encounterUpdate add to it, and the whole list is sent with each update request.
     */
    List<VisitSummary> visitSummaryList;

    /**
     * notifyToken is the token returned by notifyToGetToken and embedded in reply links.
     * firstLastName is the user's names plus ", " and degrees, built in initials and used in
     * signatures and notifications.
     */
    String notifyToken, firstLastName;

    ImageView imgSlipDelete;

    TextView txtPatientCancel;

    TextView txtPatientDone;

    /**
     * Copied from Engine in initials and sent as "providerReferralType" in the cmd 15 notification
     * payload.
     */
    String providerReferralType;

    /**
     * The call order matters. findings must come first because getIntents writes into the edit
     * texts, and getIntents must precede initials because initials reads encounter, patientNote,
     * providerNote and isNotify.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes);

        findings();
        getIntents();
        getLocalization();

        initials();

        onClicks();
    }

    /**
     * Each localized lookup takes a key and an English fallback, so a missing translation leaves
     * the default text unchanged.
     */
    private void getLocalization() {
        Engine.getInstance().setLanguageForTextView(txtSmartNotes, "kTextSmartNotes");
        Engine.getInstance().setLanguageForCheckBox(chProviderReferralType, "kTextSpe");

        kDone = Engine.getInstance().getLocalizedString("kDone", "Done");
        kNo = Engine.getInstance().getLocalizedString("kNo", "No");

        kUpdating = Engine.getInstance().getLocalizedString("kLoaderUpdating", "Updating...");
        kLoading = Engine.getInstance().getLocalizedString("kLoading", "Loading...");

        kPleaseSpecifyNotes = Engine.getInstance().getLocalizedString("kPleaseSpecifyNotes", "Please specify notes.");
        kSharePrivateNotes = Engine.getInstance().getLocalizedString("kSharePrivateNotes", "Share Private Notes?");

        kShare = Engine.getInstance().getLocalizedString("kShare", "Share");
        kePrescribe = Engine.getInstance().getLocalizedString("kePrescribe", "ePrescribe");

        kProviderPrivateNotes = Engine.getInstance().getLocalizedString("kProviderPrivateNotes", "Provider Private Notes");
        kPatientAfterVisitSummary = Engine.getInstance().getLocalizedString("kPatientAfterVisitSummary", "Patient After Visit Summary");

        kPrivateNotes = Engine.getInstance().getLocalizedString("kPrivateNotes", "Private Notes");
        kDetailedNotes = Engine.getInstance().getLocalizedString("kDetailedNotes", "Please specify more detailed notes.");
    }

    /**
     * Dispatches on the request code; each code belongs to one launcher: 2 smart notes, 511
     * educational material, 201 sick slip, 202 referral, 203 private note, 204 lab order, 206
     * medical codes and the doMDToolBoxEPrescribe page, 207 ePrescription. resultCode is not
     * checked, so any result carrying data is applied.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Appends the smart-note text. An empty box takes it as is; otherwise a blank line
        // separates the two, so "Cough" plus "Fever" becomes "Cough\n\nFever".
        if (requestCode == 2 && data != null && data.hasExtra("MESSAGE")) {
            String s = data.getStringExtra("MESSAGE");

            String str = edtMessageBox.getText().toString();
            if (edtMessageBox.getText().toString().isEmpty()) {
                str = str + s;
            } else {
                str = str + "\n\n" + s;
            }
            try {
                edtMessageBox.setText(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Moves the cursor to the end so that typing continues after the inserted text.
            edtMessageBox.setSelection(edtMessageBox.getText().length());
        }

        if (requestCode == 511 && data != null) {
            if (data.hasExtra("educationTitle")) {
                VisitSummary.EducationalMaterialList temp = new VisitSummary.EducationalMaterialList();
                temp.setTitle(data.getStringExtra("educationTitle"));
                temp.setUrl(data.getStringExtra("educationUrl"));
                // Inserting at size-1 keeps the placeholder last: [m1, hint] becomes [m1, new,
                // hint].
                list.add(list.size() - 1, temp);
                setEducationAdapter(list);
            }
        }

        if (requestCode == 201 && data != null) {
            if (data.hasExtra("result")) {
                String result = data.getStringExtra("result");

                // Only a result containing "success" is used. The display name comes from the
                // url's "name" query parameter, so a url ending in "?name=Slip" is listed as
                // "Slip".
                if (result.contains("success")) {
                    Uri uri = Uri.parse(data.getStringExtra("url"));
                    String name = uri.getQueryParameter("name");

                    VisitSummary.Slip temp = new VisitSummary.Slip();
                    temp.setName(name);
                    temp.setUrl(data.getStringExtra("url"));
                    // Inserted before the placeholder row, as with educational material.
                    listSickSlip.add(listSickSlip.size() - 1, temp);
                    setSickSlipAdapter(listSickSlip);

                    Log.e("", "");
                }
            }
        }

        if (requestCode == 202 && data != null) {
            if (data.hasExtra("result")) {
                String result = data.getStringExtra("result");

                if (result.contains("success")) {
                    Uri uri = Uri.parse(data.getStringExtra("url"));
                    String name = uri.getQueryParameter("name");

                    VisitSummary.Slip temp = new VisitSummary.Slip();

                    temp.setName(name);
                    temp.setUrl(data.getStringExtra("url"));

                    // Same placement rule as the sick slip: the new referral goes before the
                    // trailing placeholder.
                    listPatientReferral.add(listPatientReferral.size() - 1, temp);
                    setPatientReferralAdapter(listPatientReferral);
                }
            }
        }

        if (requestCode == 203 && data != null) {
            if (data.hasExtra("editPrivateNote")) {
                String stringExtra = data.getStringExtra("editPrivateNote");
                strProviderNotes = stringExtra;
                // The privacy choice made on the private-note screen, defaulting to false when not
                // returned.
                ProviderNotesKey = data.getBooleanExtra("privateNoteKey", false);

                summaryPrivateNote = true;
            } else {
                // Coming back without a note clears the flag, so the next save does not post a
                // private note.
                summaryPrivateNote = false;
            }
        }

        // Lab-order results are not listed on screen; they are kept in dataByProvider and saved
        // with the encounter's extra data by doAddNotes.
        if (requestCode == 204 && data != null) {
            if (data.hasExtra("result")) {
                String result = data.getStringExtra("result");

                if (result.contains("success")) {
                    Uri uri = Uri.parse(data.getStringExtra("url"));
                    String name = uri.getQueryParameter("name");
                    try {
                        // JSONObject.put replaces any value already stored under the same name, so
                        // two orders with the same name keep only the later url.
                        dataByProvider.put(name, data.getStringExtra("url"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (requestCode == 206 && data != null) {
            if (data.hasExtra("code")) {
                String code = data.getStringExtra("code");

                // The echoed "type" chooses the target box: 1 ICD10, 2 CPT, 3 Snomed. A missing
                // type reads as 0 and the code is dropped.
                if (data.getIntExtra("type", 0) == 1) {
                    setCodeINView(edtMgsICD, code);
                } else if (data.getIntExtra("type", 0) == 2) {
                    setCodeINView(edtMgsCPT, code);
                } else if (data.getIntExtra("type", 0) == 3) {
                    setCodeINView(edtMgsSnomed, code);
                }
            }
        }

        if (requestCode == 207 && data != null) {
            if (data.hasExtra("med")) {
                String code = data.getStringExtra("med");
                // A non-empty med text replaces the prescription box. medType is raised to 1 only
                // when it is currently zero or negative, so an existing positive value is kept.
                if (!TextUtils.isEmpty(code)) {
                    txtEPrescription.setText(code);
                    if (encounter != null && encounter.getMedType() != null && encounter.getMedType() <= 0)
                        encounter.setMedType(1);
                }
            }
        }
    }

    /**
     * Appends with a comma separator: an empty box with "A01" becomes "A01", and adding "B02" then
     * gives "A01,B02".
     */
    private void setCodeINView(EditText view, String code) {
        if (TextUtils.isEmpty(view.getText().toString()))
            view.setText(code);
        else view.setText(view.getText().toString() + "," + code);
    }

    /**
     * A new adapter is built on every call. Its "education" tag is one of the titles
     * removeEducationMaterials and alertDialog handle.
     */
    private void setEducationAdapter(List<VisitSummary.EducationalMaterialList> list) {

        EducationMaterialAdapter educationMaterial = new EducationMaterialAdapter(this, list, "education");
        rvEducation.setAdapter(educationMaterial);
    }

    /**
     * Sets only the right margin and zeroes the others. Views whose layout params carry no margins
     * are left unchanged.
     */
    private void setMargins(View v, int r) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(0, 0, r, 0);
            v.requestLayout();
        }
    }

    /**
     * Each field is set only when its extra exists; otherwise it keeps its declared default.
     */
    private void getIntents() {
        if (getIntent().hasExtra("patientId"))
            patientId = getIntent().getStringExtra("patientId");
        if (getIntent().hasExtra("Encounter")) {
            encounter = (Encounters.EncounterList) getIntent().getSerializableExtra("Encounter");

            if (encounter != null) {
                try {
                    // The extra data is a JSON string and "dataByProvider" is itself a JSON string
                    // inside it, so it is parsed twice. A parse failure leaves dataByProvider
                    // null.
                    JSONObject tempExtra = new JSONObject(encounter.getExtraData());
                    if (tempExtra.has("dataByProvider"))
                        dataByProvider = new JSONObject(tempExtra.getString("dataByProvider"));
                    else dataByProvider = new JSONObject();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (getIntent().hasExtra("ReAssign")) {
            reAssign = getIntent().getIntExtra("ReAssign", 0);
            if (encounter != null && encounter.getReassignCaseNotes() != null && encounter.getReassignCaseNotes().size() != 0)
                reAssignCaseList = encounter.getReassignCaseNotes();
            else reAssignCaseList = new ArrayList<>();
        }

        if (getIntent().hasExtra("notify")) isNotify = getIntent().getBooleanExtra("notify", false);
        // Only the presence of these extras counts; their values are ignored.
        if (getIntent().hasExtra("patientNotes")) patientNote = true;
        if (getIntent().hasExtra("ProviderNotes")) providerNote = true;

        if (getIntent().hasExtra("formSickLink"))
            formSickLink = getIntent().getStringExtra("formSickLink");
        if (getIntent().hasExtra("formReferralLink"))
            formReferralLink = getIntent().getStringExtra("formReferralLink");
        if (getIntent().hasExtra("profile"))
            profile = (UserProfileAPI) getIntent().getSerializableExtra("profile");

        // A passed summary prefills the whole form. Without one, every list starts empty, and
        // initials later gives each list its placeholder.
        if (getIntent().hasExtra("visitSummaryData")) {
            VisitSummary visitSummary = (VisitSummary) getIntent().getSerializableExtra("visitSummaryData");
            setSummaryData(visitSummary);
        } else {
            list = new ArrayList<>();
            listPatientReferral = new ArrayList<>();
            listSickSlip = new ArrayList<>();
            listLabTest = new ArrayList<>();
        }

        // Runs after setSummaryData, so codes stored in the encounter's extra data overwrite the
        // codes taken from a passed summary.
        if (encounter != null && encounter.getExtraData() != null) {
            try {
                JSONObject object = new JSONObject(encounter.getExtraData());

                if (object.has("iCD10Codes")) edtMgsICD.setText(object.getString("iCD10Codes"));
                if (object.has("cPTCodes")) edtMgsCPT.setText(object.getString("cPTCodes"));
                if (object.has("snomedCodes"))
                    edtMgsSnomed.setText(object.getString("snomedCodes"));
                if (object.has("referToSpecialistUrl"))
                    specialistReferral = object.getString("referToSpecialistUrl");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies a summary into the form. List fields take the summary's own list objects when they
     * are non-null, and setExtraEducation then adds placeholders. When the activity was started
     * with visitSummaryData, non-empty lists get no extra placeholder.
     */
    private void setSummaryData(VisitSummary visitSummary) {
        edtMessageBox.setText(visitSummary.getPatientNotes());

        if (visitSummary.getICD10() != null) edtMgsICD.setText(visitSummary.getICD10());
        if (visitSummary.getCPTCode() != null) edtMgsCPT.setText(visitSummary.getCPTCode());
        if (visitSummary.getSnomedCode() != null)
            edtMgsSnomed.setText(visitSummary.getSnomedCode());

        // Clearing before reassigning drops any placeholder rows added earlier.
        list.clear();
        listPatientReferral.clear();
        listLabTest.clear();
        listSickSlip.clear();

        if (visitSummary.getEducationMaterial() != null)
            list = visitSummary.getEducationMaterial();
        else list = new ArrayList<>();

        if (visitSummary.getPatientReferral() != null)
            listPatientReferral = visitSummary.getPatientReferral();
        else listPatientReferral = new ArrayList<>();

        if (visitSummary.getSickSlip() != null)
            listSickSlip = visitSummary.getSickSlip();
        else listSickSlip = new ArrayList<>();

        // A missing prescription leaves the box empty with the tap-to-add hint, which the
        // empty-prescription check later treats as not specified.
        if (visitSummary.getEPrescription1() != null)
            txtEPrescription.setText(visitSummary.getEPrescription1());
        else
            txtEPrescription.setHint(Engine.getInstance().getLocalizedString("kHintEpresription", "Tap here to add ePrescription"));

        // Exactly one radio button ends up checked, so a loaded summary passes the
        // specialist-referral check.
        if (visitSummary.isReferToSpecialist()) rbYes.setChecked(true);
        else rbNo.setChecked(true);

        setExtraEducation();
    }

    /**
     * Wires the buttons. Most of them launch a child screen whose result returns through
     * onActivityResult.
     */
    private void onClicks() {

        txtSmartNotes.setOnClickListener(view -> {
            Intent intent = new Intent(ProviderNotesActivity.this, SmartNotesActivity.class);
            intent.putExtra("isFromProviderNotes", true);
            ProviderNotesActivity.this.startActivityForResult(intent, 2);
        });

        // Cancel returns RESULT_OK with a "cancel" extra rather than RESULT_CANCELED, so the
        // caller has to check the extra to tell cancel from save.
        txtCancel.setOnClickListener(view -> {
            Intent in = getIntent();
            in.putExtra("cancel", true);
            setResult(RESULT_OK, in);
            finish();
        });
        // The toolbar's Done runs doneAction, while txtPatientDone below runs soapNoteDone with
        // only the summary validation.
        txtNext.setOnClickListener(view -> doneAction());

        btnCPT.setOnClickListener(view -> moveToMedicalCodes(2));
        btnICD.setOnClickListener(view -> moveToMedicalCodes(1));
        btnSnomed.setOnClickListener(view -> moveToMedicalCodes(3));
        txtEducationalMaterial.setOnClickListener(view -> moveToEducationalMaterial());
        txtSickSlip.setOnClickListener(view -> moveToSickSlip());
        txtPatientReferral.setOnClickListener(view -> moveToPatientReferral());
        txtProviderPrivateNote.setOnClickListener(view -> moveToProviderPrivateNote());
        txtCharge.setOnClickListener(view -> chargePatient());
        btnEPrescription.setOnClickListener(view -> {
            moveToEPrescribe();
        });

        txtPatientDone.setOnClickListener(view -> soapNoteDone());

        txtPatientCancel.setOnClickListener(view -> {
            Intent in = getIntent();
            in.putExtra("cancel", true);
            setResult(RESULT_OK, in);
            finish();
        });

        // Clears the text, restores the hint and removes the right margin that makes room for the
        // delete icon, then hides the icon.
        imgSlipDelete.setOnClickListener(view -> {
            txtSickSlip.setText("");
            txtSickSlip.setHint(Engine.getInstance().getLocalizedString("kHintSickSlip", "Tap to add Sick Slip"));

            setMargins(txtSickSlip, 0);
            imgSlipDelete.setVisibility(View.GONE);
            strSlip1 = new VisitSummary.Slip();
        });

        btnLabTest.setOnClickListener(v -> showDialogLabTest());
    }

    /**
     * Opens only when the profile has a user ID; otherwise a generic error dialog is shown. The
     * result returns as request 201.
     */
    public void moveToSickSlip() {
        String userId = "";
        if (profile != null && profile.getUserID() != null) userId = profile.getUserID();

        if (!TextUtils.isEmpty(userId)) {
            // Appends the current user, clinic, patient and encounter IDs plus visitSummary=true
            // to the form link.
            String url = formSickLink + "&userID=" + Engine.getInstance().user_iD + "&clinicID=" + Engine.getInstance().clinicId + "&patientID=" + userId + "&encounterID=" + encounter.getEncounterID() + "&visitSummary=true";
            openURL(context, "Sick Slip", url, 201);
            Log.e("Link", url);
        } else {
            Utility.showDialog(context, "Something went Wrong, please try again later");
        }
    }

    /**
     * Checks run in this order: empty text, fewer than 20 characters after trimming (a
     * 19-character note is refused and 20 passes), the specialist radio, then an empty
     * prescription, which asks for confirmation whose Yes continues to addAllParams.
     */
    private void soapNoteDone() {
        strPatientNotes = edtMessageBox.getText().toString().trim();
        if (TextUtils.isEmpty(strPatientNotes))
            Engine.getInstance().iosLikeAlert(context, kPleaseSpecifyNotes);
        else if (strPatientNotes.length() < 20)
            Engine.getInstance().iosLikeAlert(context, kDetailedNotes);
        else if (isSpecialistReferralVisible && !(rbYes.isChecked() || rbNo.isChecked())) {
            Engine.getInstance().iosLikeAlert(context, Engine.getInstance().getLocalizedString("kSpecifyReferToSpecialist", "Refer to Specialist is required"));
        } else if (isPrescriptionVisible && txtEPrescription.getText().toString().equals(""))
            alertDialog("prescription", Engine.getInstance().getLocalizedString("kEPrescriptionRequired", "ePrescription is not specified, are you sure want to continue?"), 0);
        else addAllParams();
    }

    /**
     * Lists Engine.labTestList names and reads the tapped row back from the same list by index, so
     * rows and list positions must line up. The dialog can only be closed through Cancel or a
     * choice.
     */
    public void showDialogLabTest() {
        ArrayList<String> labTest = new ArrayList<>();
        for (int i = 0; i < Engine.getInstance().labTestList.size(); i++) {
            labTest.add(Engine.getInstance().labTestList.get(i).getName());
        }
        Dialog dialog = new Dialog(activity, R.style.borderless_dialog);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.lab_test_alert);
        TextView headLine = (TextView) dialog.findViewById(R.id.tvAlertHead);
        ListView listLabName = (ListView) dialog.findViewById(R.id.list_view);
        TextView txtCancel = (TextView) dialog.findViewById(R.id.txtCancel);

        listLabName.setAdapter(new CommonListAdapter(this, labTest));
        headLine.setText(Engine.getInstance().setLanguageValue("kLaboratoryOrder"));

        // Dismisses before navigating, and moveToLabTest opens the chosen lab's form url.
        listLabName.setOnItemClickListener((adapterView, view, i, l) -> {
            dialog.dismiss();
            moveToLabTest(Engine.getInstance().labTestList.get(i).getName(), Engine.getInstance().labTestList.get(i).getUrl());
        });

        txtCancel.setOnClickListener(view -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * When the oem_name resource equals one specific name, the charge happens in an
     * AdvancedWebViewActivity page filled with patient and encounter extras under request code
     * 111. Any other build asks for an amount in showChargeAlert.
     */
    private void chargePatient() {
        if (getResources().getString(R.string.oem_name).equals("HiDoc")) {
            Intent intent = new Intent(context, AdvancedWebViewActivity.class);
            intent.putExtra("title", "Charge Patient");
            intent.putExtra("encounterNotes", true);

            if (encounter != null) {
                if (encounter.getPatientID() != null)
                    intent.putExtra("patient_user", encounter.getPatientID() + "");
                if (encounter.getSubmitterID() != null)
                    intent.putExtra("chargeuser_id", encounter.getSubmitterID() + "");
                if (encounter.getProtocolID() != null)
                    intent.putExtra("protocol", encounter.getProtocolID());
                // The payload query joins the encounter, patient and submitter IDs, for example
                // "encounter_id=5&patient_id=P&appuser_id=S".
                intent.putExtra("payload", "encounter_id=" + encounter.getEncounterId() + "&patient_id=" + encounter.getPatientID() + "&appuser_id=" + encounter.getSubmitterID());

                try {
                    if (encounter.getExtraData() != null) {
                        JSONObject tempExtra = new JSONObject(encounter.getExtraData());

                        // The patient name is sent only when both firstName and lastName exist.
                        if (tempExtra.has("firstName") && tempExtra.has("lastName"))
                            intent.putExtra("patient_name", tempExtra.getString("firstName") + " " + tempExtra.getString("lastName"));

                        // Date-of-birth source order: "dateOfBirth", then "dob", then the
                        // profile's DOB.
                        if (tempExtra.has("dateOfBirth"))
                            intent.putExtra("patient_dob", tempExtra.getString("dateOfBirth"));
                        else if (tempExtra.has("dob"))
                            intent.putExtra("patient_dob", tempExtra.getString("dob"));
                        else {
                            if (profile != null && profile.getDob() != null)
                                intent.putExtra("patient_dob", profile.getDob());
                        }

                        if (tempExtra.has("allergies"))
                            intent.putExtra("allergies", tempExtra.getString("allergies"));
                        else intent.putExtra("allergies", "Not specified");

                        // A gender value of 1 is sent as "F" and any other integer as "M"; without
                        // the key no gender is sent.
                        if (tempExtra.has("gender"))
                            intent.putExtra("patient_gender", tempExtra.getInt("gender") == 1 ? "F" : "M");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                intent.putExtra("encounter_id", String.valueOf(encounter.getEncounterId()));

                if (encounter.getExtraData() != null) {
                    try {
                        JSONObject tempExtra = new JSONObject(encounter.getExtraData());
                        // Video start and stop are sent only when both keys exist and the
                        // encounter type is not 0; otherwise both times are "0".
                        if (tempExtra.has("videoStart") && tempExtra.has("videoStop")) {

                            if (encounter.getType() == 0) {
                                intent.putExtra("encounter_start", "0");
                                intent.putExtra("encounter_end", "0");
                            } else {
                                intent.putExtra("encounter_start", tempExtra.getString("videoStart"));
                                intent.putExtra("encounter_end", tempExtra.getString("videoStop"));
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
            startActivityForResult(intent, 111);
        } else {
            showChargeAlert();
        }
    }

    /**
     * The heading shows the clinic currency preference. An empty amount only shows a toast. A
     * payType preference equal to the literal checked below goes to nexioPayment; any other value,
     * or none, goes to stripePayment.
     */
    private void showChargeAlert() {
        try {
            Dialog dialog = new Dialog(context, R.style.borderless_dialog);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.show_charge_alert);
            EditText edtCharge = (EditText) dialog.findViewById(R.id.edtCharge);
            TextView txtCharge = (TextView) dialog.findViewById(R.id.txtCharge);
            TextView headLine = (TextView) dialog.findViewById(R.id.tvalerthead);
            headLine.setText("Payment Charge (" + restorePreferences("Clinic_currency") + ")");
            TextView txtCancel = (TextView) dialog.findViewById(R.id.txtCancel);

            txtCharge.setOnClickListener(view -> {
                if (!edtCharge.getText().toString().isEmpty()) {
                    dialog.dismiss();
                    String paymentOption = restorePreferences("payType");
                    if (paymentOption != null) {
                        if (paymentOption.equals("Nexio")) {
                            nexioPayment(edtCharge.getText().toString());
                        } else {
                            stripePayment(edtCharge.getText().toString());
                        }
                    } else {
                        stripePayment(edtCharge.getText().toString());
                    }
                } else
                    Utility.showToastMessage(activity, Engine.getInstance().setLanguageValue("kSpecifyAnAmount"));
            });

            txtCancel.setOnClickListener(view -> {
                dialog.dismiss();
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Charges the amount converted to minor units through serviceHandler.chargePatient. The
     * currency preference defaults to "usd" when empty.
     */
    private void stripePayment(String amount) {

        showLoading(Engine.getInstance().setLanguageValue("kVirtualvisitFee"));

        ChargePatient chargePatient = new ChargePatient();
        if (restorePreferences("Clinic_currency").equals(""))
            chargePatient.setCurrency("usd");
        else
            chargePatient.setCurrency(restorePreferences("Clinic_currency"));

        // Units per whole currency amount, 100 unless the clinic preference gives another integer.
        int multiplier = 100;
        if (!restorePreferences("Clinic_currencyMultiplier").equals(""))
            multiplier = Integer.parseInt(restorePreferences("Clinic_currencyMultiplier"));


        // Float.parseFloat throws on text that is not a number. The cast below truncates: "12.5"
        // with 100 gives 1250, and "12.345" gives 1234.
        float fPrice = Float.parseFloat(amount);
        // A zero amount is charged as 3 times the multiplier, which is 300 with the default.
        if (fPrice != 0) chargePatient.setAmount((int) (fPrice * multiplier));
        else
            chargePatient.setAmount((int) (Float.parseFloat("3") * multiplier));

        chargePatient.setOemID(Integer.parseInt("120"));
        chargePatient.setUserID(restorePreferences("user_iD"));
        chargePatient.setPatientID(encounter.getSubmitterID());
        chargePatient.setClinicID(encounter.getClinicID());
        chargePatient.setAuthorize(false);
        chargePatient.setDescription("Virtual visit fee...");

        // On success the patient is notified with the charge templates, where "[ClinicName] "
        // (including its trailing space) becomes the clinic name. The notification's own callbacks
        // are empty, so the toast appears whatever the notification outcome.
        serviceHandler.chargePatient(chargePatient, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                String patientBaseUrl = "";
                try {
                    // The base url gets a trailing slash when missing, so "base" becomes "base/".
                    // It stays empty when the key is absent or the extra data fails to parse.
                    JSONObject ENV = new JSONObject(encounter.getExtraData());
                    if (ENV.has("patientBaseUrl")) {
                        patientBaseUrl = ENV.getString("patientBaseUrl");
                        if (!patientBaseUrl.endsWith("/"))
                            patientBaseUrl = patientBaseUrl + "/";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NotificationCall.getInstance().sendSummaryNotification(
                        context, "",
                        Engine.getInstance().userNameWithDegrees(),
                        "",
                        Engine.getInstance().setLanguageValue("kNotifyPushTitleProviderCharged").replace("[ClinicName] ", Engine.getInstance().userClinicName),
                        Engine.getInstance().setLanguageValue("kNotifyPushBodyProviderCharged").replace("[ClinicName] ", Engine.getInstance().userClinicName),
                        Engine.getInstance().setLanguageValue("kNotifyEmailTitleProviderCharged").replace("[ClinicName] ", Engine.getInstance().userClinicName),
                        Engine.getInstance().setLanguageValue("kNotifyEmailBodyProviderCharged").replace("[ClinicName] ", Engine.getInstance().userClinicName),
                        "",
                        Engine.getInstance().setLanguageValue("kNotifySmsProviderCharged").replace("[ClinicName] ", Engine.getInstance().userClinicName),
                        25, patientBaseUrl, new DataListener() {
                            @Override
                            public void onFailure(String message) {
                            }

                            @Override
                            public void onSuccess(Object object) {
                            }
                        });
                Utility.showToastMessage(activity, Engine.getInstance().setLanguageValue("kPatientCharged"));
            }

            @Override
            public void onFailure(String failureMessage) {

                dismissLoading();
                Engine.getInstance().iosLikeAlert(context, failureMessage);
            }
        });
    }

    /**
     * Sends the charge through serviceHandler.nexioDirectPayment with billing data from the
     * profile and a one-item cart. Unlike stripePayment, the amount stays a decimal string:
     * String.valueOf turns "12" into "12.0", and a zero amount is sent unchanged.
     */
    private void nexioPayment(String amount) {

        showLoading(Engine.getInstance().setLanguageValue("kVirtualvisitFee"));
        // The creation date uses yyyy-MM-dd in the default locale and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        NexioPaymnet nexioPaymnet = new NexioPaymnet();

        nexioPaymnet.setUserID(restorePreferences("user_iD"));
        nexioPaymnet.setInvoice(Engine.getInstance().userClinicName);
        nexioPaymnet.setOrderNumber("");
        nexioPaymnet.setCustomerRef("");
        nexioPaymnet.setCreatedAtDate(simpleDateFormat.format(new Date()));

        // Without a profile, the billing, contact and card fields are left unset.
        if (profile != null) {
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


            if (profile.getExtraData() != null && !profile.getExtraData().isEmpty()) {

                try {
                    JSONObject jsonObject = new JSONObject(profile.getExtraData());
                    // the stored card is kept as a JSON string inside the profile's extra data
                    if (jsonObject.has("creditCardInfo")) {
                        String strData = jsonObject.getString("creditCardInfo");
                        JSONObject jsonObject1 = new JSONObject(strData);

                        if (jsonObject1.has("token")) {
                            nexioPaymnet.setToken(jsonObject1.getString("token"));
                        }
                        if (jsonObject1.has("lastFour")) {
                            nexioPaymnet.setLastFour(jsonObject1.getString("lastFour"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The clinic is taken from the encounter; the currency falls back to "usd" as in
        // stripePayment.
        if (encounter != null)
            nexioPaymnet.setClinicID(encounter.getClinicID());
        if (restorePreferences("Clinic_currency").equals(""))
            nexioPaymnet.setCurrency("usd");
        else
            nexioPaymnet.setCurrency(restorePreferences("Clinic_currency"));

        float fPrice = Float.parseFloat(amount);

        nexioPaymnet.setAmount(String.valueOf(fPrice));

        // Cart and Item are inner classes, so they are created through the nexioPaymnet instance;
        // the single item repeats the total price with quantity 1.
        NexioPaymnet.Cart cart = nexioPaymnet.new Cart();
        NexioPaymnet.Item item = nexioPaymnet.new Item();
        List<NexioPaymnet.Item> listItem = new ArrayList<>();

        item.setQuantity(1);
        item.setType("Charge");
        item.setDescription("Teleconsult Visit or Prescription Fee");
        item.setItem("Teleconsult Visit");
        item.setPrice(String.valueOf(fPrice));
        listItem.add(item);

        cart.setItems(listItem);
        nexioPaymnet.setCart(cart);

        // Success and failure are handled the same way as in stripePayment: on success the patient
        // is notified and the "charged" toast is shown, and a failure shows the server message.
        serviceHandler.nexioDirectPayment(nexioPaymnet, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                String patientBaseUrl = "";
                try {
                    JSONObject ENV = new JSONObject(encounter.getExtraData());
                    if (ENV.has("patientBaseUrl")) {
                        patientBaseUrl = ENV.getString("patientBaseUrl");
                        if (!patientBaseUrl.endsWith("/"))
                            patientBaseUrl = patientBaseUrl + "/";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NotificationCall.getInstance().sendSummaryNotification(
                        context, "",
                        Engine.getInstance().userNameWithDegrees(),
                        "",
                        Engine.getInstance().setLanguageValue("kNotifyPushTitleProviderCharged").replace("[ClinicName] ", Engine.getInstance().userClinicName),
                        Engine.getInstance().setLanguageValue("kNotifyPushBodyProviderCharged").replace("[ClinicName] ", Engine.getInstance().userClinicName),
                        Engine.getInstance().setLanguageValue("kNotifyEmailTitleProviderCharged").replace("[ClinicName] ", Engine.getInstance().userClinicName),
                        Engine.getInstance().setLanguageValue("kNotifyEmailBodyProviderCharged").replace("[ClinicName] ", Engine.getInstance().userClinicName),
                        "",
                        Engine.getInstance().setLanguageValue("kNotifySmsProviderCharged").replace("[ClinicName] ", Engine.getInstance().userClinicName),
                        25, patientBaseUrl, new DataListener() {
                            @Override
                            public void onFailure(String message) {
                            }

                            @Override
                            public void onSuccess(Object object) {
                            }
                        });
                Utility.showToastMessage(activity, Engine.getInstance().setLanguageValue("kPatientCharged"));
            }

            @Override
            public void onFailure(String failureMessage) {

                dismissLoading();
                Engine.getInstance().iosLikeAlert(context, failureMessage);
            }
        });
    }

    /**
     * Passes the current private note for editing; the edited text comes back as request 203.
     */
    private void moveToProviderPrivateNote() {
        Intent intent = new Intent(context, PrivateNoteActivity.class);
        intent.putExtra("editValue", strProviderNotes);
        startActivityForResult(intent, 203);
    }

    /**
     * The type (1 ICD10, 2 CPT, 3 Snomed) is echoed back with the code, which tells
     * onActivityResult which box to fill.
     */
    private void moveToMedicalCodes(int type) {
        Intent intent = new Intent(context, MedicalCodesActivity.class);
        intent.putExtra("type", type);
        startActivityForResult(intent, 206);
    }

    /**
     * Same rules as moveToSickSlip, using the referral form link and request 202.
     */
    public void moveToPatientReferral() {
        String userId = "";
        if (profile != null && profile.getUserID() != null) userId = profile.getUserID();

        if (!TextUtils.isEmpty(userId)) {
            String url = formReferralLink + "&userID=" + Engine.getInstance().user_iD + "&clinicID=" + Engine.getInstance().clinicId + "&patientID=" + userId + "&encounterID=" + encounter.getEncounterID() + "&visitSummary=true";
            Log.e("Link", url);
            openURL(context, "Patient Referral", url, 202);
        } else {
            Utility.showDialog(context, "Something went Wrong, please try again later");
        }
    }

    /**
     * labUrl must already contain a query part because the parameters start with "&". Unlike the
     * slip forms, no visitSummary flag is added, and the result returns as request 204.
     */
    public void moveToLabTest(String labName, String labUrl) {
        String userId = "";
        if (profile != null && profile.getUserID() != null) userId = profile.getUserID();

        if (!TextUtils.isEmpty(userId)) {
            String url = labUrl + "&userID=" + Engine.getInstance().user_iD + "&clinicID=" + Engine.getInstance().clinicId + "&patientID=" + userId + "&encounterID=" + encounter.getEncounterID();
            Log.e("Link", url);
            openURL(context, labName, url, 204);
        } else {
            Utility.showDialog(context, "Something went Wrong, please try again later");
        }
    }

    /**
     * Chooses the prescribing path in this order: the specific OEM name, then ePrescriptionType 2,
     * both going to doCustomEPrescribe; type 1 goes to the pharmacy-based request; any other value
     * goes to doMDToolBoxEPrescribe.
     */
    public void moveToEPrescribe() {

        if (getResources().getString(R.string.oem_name).equals("HiDoc")) {
            doCustomEPrescribe();
        } else if (Engine.getInstance().ePrescriptionType == 2) {
            doCustomEPrescribe();
        } else if (Engine.getInstance().ePrescriptionType == 1) {
            moveToDoseSpotPharmacyListActivity();
        } else {
            doMDToolBoxEPrescribe();
        }
    }

    /**
     * Falls back to the encounter's patient and does nothing when there is still no patient ID.
     * The chosen material returns as request 511.
     */
    public void moveToEducationalMaterial() {
        if (patientId == null)
            patientId = encounter.getPatientID();

        if (patientId != null) {
            Intent intent = new Intent(context, EncounterListingActivity.class);
            intent.putExtra("patientId", patientId);
            intent.putExtra("language", 1);
            intent.putExtra("isSendConditionMaterial", 1);
            intent.putExtra("providerNote", 1);
            startActivityForResult(intent, 511);
        }
    }

    /**
     * Chooses the confirmation text from the row's title. An unknown title, including "referral",
     * gets the patient-referral text. alertDialog then acts on the title, not on the computed
     * type.
     */
    public void removeEducationMaterials(int position, String title) {
        String message;
        int type;
        switch (title) {
            case "education":
                type = 0;
                break;
            case "labTest":
                type = 2;
                break;
            case "sick":
                type = 3;
                break;
            case "ePrescription":
                type = 1;
                break;
            default:
                type = -1;
                break;
        }
        switch (type) {
            case 0:
                message = Engine.getInstance().getLocalizedString("kEducationalMaterialDelete", "Are you sure, You want to delete this Educational Material");
                break;
            case 1:
                message = "Are you sure, You want to delete this ePrescription";
                break;
            case 2:
                message = "Are you sure, You want to delete this Laboratory Order";
                break;
            case 3:
                message = "Are you sure, You want to delete this Sick slip";
                break;
            default:
                message = Engine.getInstance().getLocalizedString("kPatientReferralDelete", "Are you sure, You want to delete this Patient Referral");
        }

        alertDialog(title, message, position);
    }

    /**
     * The box text is captured first, into strPatientNotes for patient notes or strProviderNotes
     * for provider notes. The branches are then tried in order: encounterNotes extra,
     * isFromProviderPrivateNotes extra, reassignment, patient ID, encounter, and otherwise finish.
     */
    private void doneAction() {
        if (patientNote) strPatientNotes = edtMessageBox.getText().toString().trim();
        else if (providerNote) strProviderNotes = edtMessageBox.getText().toString().trim();

        // Under encounterNotes, both the patient block and the provider block can run when both
        // flags are set.
        if (getIntent().hasExtra("encounterNotes")) {
            if (patientNote) {
                if (TextUtils.isEmpty(strPatientNotes))
                    Engine.getInstance().iosLikeAlert(context, kPleaseSpecifyNotes);
                else if (strPatientNotes.length() < 20)
                    Engine.getInstance().iosLikeAlert(context, kDetailedNotes);
                else if (isSpecialistReferralVisible && !(rbYes.isChecked() || rbNo.isChecked())) {
                    Engine.getInstance().iosLikeAlert(context, Engine.getInstance().getLocalizedString("kSpecifyReferToSpecialist", "Refer to Specialist is required"));
                } else if (isPrescriptionVisible && TextUtils.isEmpty(txtEPrescription.getText().toString()))
                    alertDialog("prescription", Engine.getInstance().getLocalizedString("kEPrescriptionRequired", "ePrescription is not specified, are you sure want to continue?"), 0);
                else
                    addAllParams();
            }
            // Provider notes here must not be empty, and the share dialog is opened with
            // isPatientNote true, so either choice posts through subjectiveAddNotes.
            if (providerNote) {
                if (TextUtils.isEmpty(strProviderNotes))
                    Engine.getInstance().iosLikeAlert(context, kPleaseSpecifyNotes);
                else notesShare(true);
            }
        } else if (getIntent().hasExtra("isFromProviderPrivateNotes")) {
            // Private notes from the private-notes screen skip the empty check at this point; the
            // share dialog checks the box before adding or editing.
            notesShare(false);
        } else if (reAssign != null) {
            // A reassignment saves the note and status through encounterUpdate without any length
            // validation.
            encounterUpdate(encounter);
        } else if (patientId != null) {
            String message = "";
            String command = "";
            // The notify command carries cmd 16, the sender's image, caller ID and first name, and
            // allows a response; the message is the provider's name with degrees.
            if (isNotify) {
                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("cmd", 16);
                    jsonObject.put("senderImageUrl", Engine.getInstance().image_uRL);
                    jsonObject.put("callerID", Engine.getInstance().loginUserId);
                    jsonObject.put("allowResponse", "1");
                    jsonObject.put("senderFirstName", Engine.getInstance().user_firstName);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                message = Engine.getInstance().userNameWithDegrees();
                command = jsonObject.toString();
            } else if (getIntent().hasExtra("RequestPatentToScheduleVisit")) {
                // A schedule-visit request sends cmd 5 with the provider and clinic IDs.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("cmd", 5);
                    jsonObject.put("providerID", Engine.getInstance().loginUserId);
                    jsonObject.put("clinicID", Engine.getInstance().clinicId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                message = Engine.getInstance().userNameWithDegrees();
                command = jsonObject.toString();
            } else {
                message = Engine.getInstance().userNameWithDegrees();
            }

            // Messages and notify requests first fetch a reply token through getTokenForMessage.
            // Other cases send straight through sendNotification, with the box text as the email
            // body.
            if (getIntent().hasExtra("messagePatient") || isNotify) {
                showLoading(Engine.getInstance().getLocalizedString("kSending", "Sending..."));
                getTokenForMessage(command);
            } else {
                sendNotification(patientId, message, command, edtMessageBox.getText().toString());
            }

        } else if (encounter != null) {
            // strPatientNotes is refreshed from the box at the top of this method only in
            // patient-notes mode.
            if (TextUtils.isEmpty(strPatientNotes))
                Engine.getInstance().iosLikeAlert(context, kPleaseSpecifyNotes);
            else if (strPatientNotes.length() < 20)
                Engine.getInstance().iosLikeAlert(context, kDetailedNotes);
            else if (patientNote) {
                // Patient notes repeat the full summary validation before saving; other notes go
                // straight to doAddNotes with the current summary list.
                soapNoteDone();
            } else {
                doAddNotes(visitSummaryList);
            }
        } else {
            finish();
        }
    }

    /**
     * Confirmation dialog that cannot be cancelled by tapping outside. Yes removes the row at
     * position from the list named by type and rebuilds its adapter; any other type, such as
     * "prescription", continues with addAllParams.
     */
    private void alertDialog(String type, String text, int position) {
        Dialog dialog = new Dialog(activity, R.style.borderless_dialog);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.ios_like_alert);
        TextView headLine = (TextView) dialog.findViewById(R.id.tvalerthead);
        headLine.setVisibility(View.VISIBLE);
        TextView content = (TextView) dialog.findViewById(R.id.tvalertcontent);
        content.setText(text);
        TextView buttonOk = (TextView) dialog.findViewById(R.id.btnOk);
        TextView buttonCancel = (TextView) dialog.findViewById(R.id.btnCancel);
        buttonCancel.setText(Engine.getInstance().getLocalizedString("kCancel", "Cancel"));
        buttonOk.setText(Engine.getInstance().getLocalizedString("kYes", "Yes"));
        buttonCancel.setOnClickListener(view -> {
            dialog.dismiss();
        });
        buttonOk.setOnClickListener(view -> {
            dialog.dismiss();

            // The comparison ignores case for "education" but is exact for "referral" and "sick".
            if (type.equalsIgnoreCase("education")) {
                list.remove(position);
                setEducationAdapter(list);
            } else if (type.equals("referral")) {
                listPatientReferral.remove(position);
                setPatientReferralAdapter(listPatientReferral);
            } else if (type.equals("sick")) {
                listSickSlip.remove(position);
                setSickSlipAdapter(listSickSlip);
            } else {
                addAllParams();
            }
        });
        dialog.show();
    }

    /**
     * Builds a "visitSummary" entry from the form, signs it, places it into visitSummaryList, and
     * then either returns it to a video caller or saves it through doAddNotes.
     */
    private void addAllParams() {
        VisitSummary tempVisitSummary = new VisitSummary();

        tempVisitSummary.setPatientNotes(edtMessageBox.getText().toString().trim());
        tempVisitSummary.setCPTCode(edtMgsCPT.getText().toString());
        tempVisitSummary.setICD10(edtMgsICD.getText().toString());
        tempVisitSummary.setSnomedCode(edtMgsSnomed.getText().toString());

        // The lists are copied, so removing the placeholder leaves the on-screen lists intact.
        List<VisitSummary.EducationalMaterialList> saveList = new ArrayList<>(list);
        List<VisitSummary.Slip> saveReferral = new ArrayList<>(listPatientReferral), saveSick = new ArrayList<>(listSickSlip);
        // drop the trailing "tap to add" placeholder rows before saving
        if (saveList.size() > 0) {
            saveList.remove(saveList.size() - 1);
        }
        if (saveReferral.size() > 0)
            saveReferral.remove(saveReferral.size() - 1);
        if (listLabTest.size() > 0) listLabTest.remove(listLabTest.size() - 1);
        if (saveSick.size() > 0) saveSick.remove(saveSick.size() - 1);

        tempVisitSummary.setEducationMaterial(saveList);
        tempVisitSummary.setEPrescription1(txtEPrescription.getText().toString());

        tempVisitSummary.setPatientReferral(saveReferral);
        tempVisitSummary.setSickSlip(saveSick);

        // The provider is identified by the encounter's provider ID, or by the signed-in email
        // when that is empty.
        if (encounter != null && !TextUtils.isEmpty(encounter.getProviderID()))
            tempVisitSummary.setProviderId(encounter.getProviderID());
        else tempVisitSummary.setProviderId(Engine.getInstance().email);

        tempVisitSummary.setReferToSpecialist(rbYes.isChecked());

        // Checking Yes also marks the encounter as a referral, and that flag is sent by
        // doAddNotes.
        if (rbYes.isChecked()) {
            if (TextUtils.isEmpty(specialistReferral))
                tempVisitSummary.setReferToSpecialistUrl("");
            else tempVisitSummary.setReferToSpecialistUrl(specialistReferral);
            encounter.setReferral(true);
        }

        // The signing time uses the clinic's time format in GMT followed by " GMT". If that format
        // is invalid, the exception is caught and the time stays empty.
        SimpleDateFormat dateFormat;
        String electronicallySigned = "";
        try {
            dateFormat = new SimpleDateFormat(Engine.getInstance().clinicTimeFormat, Locale.getDefault());
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            electronicallySigned = dateFormat.format(new Date()) + " " + "GMT";
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The stored license may be a JSON array of objects keyed by state. The first object
        // holding the patient's state gives, for example, "CA License: 123 Expiration: E1". An
        // empty array uses the raw license text, and text that is not JSON is caught and used as
        // is.
        boolean isNPISet = false;
        String licensedNumber = "";
        try {
            JSONArray jsonArray = new JSONArray(Engine.getInstance().getAsString(Engine.getInstance().user_licenseNumber));
            String patientState = "";
            if (encounter != null && !TextUtils.isEmpty(encounter.getExtraData())) {
                JSONObject patientDetails = new JSONObject(encounter.getExtraData());
                if (patientDetails.has("patientState"))
                    patientState = patientDetails.getString("patientState");
            }

            if (jsonArray.length() > 0) {

                for (int ik = 0; ik < jsonArray.length(); ik++) {
                    JSONObject data = new JSONObject(jsonArray.get(ik).toString());
                    // An empty patientState only matches an object that has an empty key.
                    // Otherwise isNPISet stays false and the NPI form of the signature is used.
                    if (data.has(patientState)) {
                        JSONObject state = new JSONObject(data.getString(patientState));
                        if (state.has("license")) {
                            licensedNumber = patientState + " License: " + state.getString("license");
                        }
                        if (state.has("expiration") && !TextUtils.isEmpty(state.getString("expiration"))) {
                            licensedNumber = licensedNumber + " Expiration: " + state.getString("expiration");
                        }

                        isNPISet = true;
                        break;
                    }
                }
            } else {
                licensedNumber = Engine.getInstance().getAsString(Engine.getInstance().user_licenseNumber);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            licensedNumber = Engine.getInstance().getAsString(Engine.getInstance().user_licenseNumber);
        }

        // Three signature forms. With a state match and the show-license setting: name plus the
        // state license line, without a time. The setting alone: name, NPI, license and time. With
        // the setting off: name, license and time, even when a state matched.
        if (isNPISet && restorePreferencesBoolean("Clinic_showProviderLicense"))
            tempVisitSummary.setElectricSign("Electronically signed by: " + firstLastName + "\n" + licensedNumber);
        else if (restorePreferencesBoolean("Clinic_showProviderLicense")) {
            tempVisitSummary.setElectricSign("Electronically signed by: " + firstLastName + "\nNPI: " +
                    Engine.getInstance().getAsString(Engine.getInstance().npi) +
                    "\nLicense Number: " +
                    Engine.getInstance().getAsString(Engine.getInstance().user_licenseNumber) + "\n" + electronicallySigned);
        } else
            tempVisitSummary.setElectricSign("Electronically signed by: " + firstLastName + "\nLicense Number: " +
                    Engine.getInstance().getAsString(Engine.getInstance().user_licenseNumber) + "\n" + electronicallySigned);

        tempVisitSummary.setProviderFullName(firstLastName);

        tempVisitSummary.setType("visitSummary");

        // A zero or negative medType is stored as 0, while values set earlier by the prescription
        // paths (1 or 2) are kept.
        if (encounter != null && encounter.getMedType() != null && encounter.getMedType() <= 0)
            encounter.setMedType(0);
        // Replaces the last entry when it was loaded for editing or added by an earlier save
        // attempt (oldData). Otherwise the new summary is appended.
        if (visitSummaryList.size() == 0) visitSummaryList.add(tempVisitSummary);
        else if (oldData) visitSummaryList.set(visitSummaryList.size() - 1, tempVisitSummary);
        else visitSummaryList.add(visitSummaryList.size(), tempVisitSummary);
        // Set after every attempt, so a retry after a failed request replaces this entry instead
        // of duplicating it.
        oldData = true;

        if (getIntent().hasExtra("videoToNote")) {
            // A video caller with type "6" or "1" receives the summary and the encounter without a
            // server save; every other case saves through doAddNotes.
            if (getIntent().hasExtra("type") &&
                    (getIntent().getStringExtra("type").equals("6") || getIntent().getStringExtra("type").equals("1"))) {
                Intent in = getIntent();
                in.putExtra("Encounter", encounter);
                in.putExtra("visitSummaryData", tempVisitSummary);
                setResult(-1, in);
                finish();
            } else doAddNotes(visitSummaryList);
        } else doAddNotes(visitSummaryList);
    }

    /**
     * Requests a reply token for a patient message. The data JSON names the provider, message,
     * encounter and patient, and the success path builds email, SMS and push texts around a link
     * containing the token.
     */
    private void getTokenForMessage(String command) {
        NotifyToGetTokenRequestModel getTokenRequestModel = new NotifyToGetTokenRequestModel();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("providername", firstLastName);
            jsonObject.put("providerID", Engine.getInstance().loginUserId);
            jsonObject.put("userID", Engine.getInstance().user_iD);
            jsonObject.put("message", edtMessageBox.getText().toString());
            jsonObject.put("senderType", "C");

            if (encounter != null && encounter.getEncounterID() != null)
                jsonObject.put("encounterID", encounter.getEncounterID());

            // The recipient is the encounter's submitter when known, otherwise patientId.
            if (encounter != null && encounter.getSubmitterID() != null)
                jsonObject.put("patientUserName", encounter.getSubmitterID());
            else if (patientId != null)
                jsonObject.put("patientUserName", patientId);

            // getString throws when a key is missing, so a missing "profileImageUrl" also skips
            // "patientName". The inner catch keeps the fields set above it.
            try {
                if (encounter != null) {
                    JSONObject extraData = new JSONObject(encounter.getExtraData());
                    jsonObject.put("patientImage", extraData.getString("profileImageUrl"));
                    jsonObject.put("patientName", extraData.getString("firstName") + " " + extraData.getString("lastName"));
                }
                else if (profile != null) {
                    jsonObject.put("patientImage", profile.getImageURL());
                    jsonObject.put("patientName", profile.getScreenName());
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        getTokenRequestModel.setData(jsonObject.toString());
        serviceHandler.notifyToGetToken(getTokenRequestModel, new DataListener() {
            @Override
            public void onSuccess(Object object) {


                // The audit shows its own loading indicator and runs alongside the notification
                // below.
                if (encounter != null) {
                    addAudit(encounter, edtMessageBox.getText().toString());
                }
                NotifyToGetTokenResponseModel notifyToGetTokenResponseModel = (NotifyToGetTokenResponseModel) object;
                notifyToken = notifyToGetTokenResponseModel.getToken();
                // Reply link made of a fixed portal address plus the returned token; the same link
                // is used in the email and the SMS.
                String url = "https://portal.example/apps/patient/#/100401/message?token=" + notifyToken;
                // The email body is the box text, two HTML line breaks, a do-not-reply notice and
                // an anchor whose text and target are both the reply link.
                String message = edtMessageBox.getText().toString() + "<Br /><Br />Please do not reply to this Email. To respond back click the link below.<Br /><a  href=" + "'" + url + "'" + ">" + url + "</a>";
                String smsMSG = "To respond back click the link below. \n" + url;
                String messageBox = edtMessageBox.getText().toString();
                // The push text is the provider's name, a blank line and the message.
                String pushMSG = firstLastName + "\n\n" + edtMessageBox.getText().toString();
                String patientBaseUrl = "";

                try {
                    // "{}" is used when there is no encounter, so the base url stays empty.
                    JSONObject ENV = new JSONObject(encounter == null ? "{}" : encounter.getExtraData());
                    if (ENV.has("patientBaseUrl")) {
                        patientBaseUrl = ENV.getString("patientBaseUrl");
                        if (!patientBaseUrl.endsWith("/"))
                            patientBaseUrl = patientBaseUrl + "/";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The arguments go to sendSummaryNotification in its parameter order: the command
                // as mgsResponse, the SMS text as mgsPushMGS, the raw box text as mgsSecure, the
                // HTML email as emailMGS and the push text as mgsEmail.
                sendSummaryNotification(patientId, command, smsMSG, messageBox, message, pushMSG, patientBaseUrl);
            }

            @Override
            public void onFailure(String failureMessage) {
                Log.e("", "");
                dismissLoading();
                Toast.makeText(ProviderNotesActivity.this, failureMessage, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Records the sent message as an audit entry for the encounter. The loading indicator is
     * dismissed on both outcomes and nothing else depends on the result.
     */
    void addAudit(Encounters.EncounterList encounterList, String message) {
        showLoading(Engine.getInstance().getLocalizedString("kLoaderUpdating", "Updating..."));
        AddAuditRequestModel addAuditRequestModel = new AddAuditRequestModel();
        addAuditRequestModel.setClinicID(Engine.getInstance().clinicId);
        addAuditRequestModel.setOemId(Engine.getInstance().clinicOemId);
        addAuditRequestModel.setAction(1);
        addAuditRequestModel.setActionParam("Encounter");
        addAuditRequestModel.setAuditType(2);
        addAuditRequestModel.setDescription(message);
        // The audit name joins names and degrees with a bare comma, unlike the space used in
        // doAddPrivateNotes.
        addAuditRequestModel.setName(Engine.getInstance().user_Names + "," + Engine.getInstance().user_Degrees);
        addAuditRequestModel.setSubjectID(String.valueOf(encounterList.getEncounterID()));
        addAuditRequestModel.setUserID(Engine.getInstance().user_iD);

        serviceHandler.addAuditAfterEncounter(addAuditRequestModel, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
            }

            @Override
            public void onFailure(String failureMessage) {
                dismissLoading();
            }
        });
    }

    /**
     * Reuses the profile-card dialog layout with relabelled buttons: Share posts with private
     * false, and No posts with private true. Patient notes go to subjectiveAddNotes; other notes
     * are updated when a "noteId" extra exists and added otherwise.
     */
    private void notesShare(boolean isPatientNote) {
        try {
            Dialog dialog = new Dialog(context, R.style.borderless_dialog);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.show_profile_card_alert);
            TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
            TextView txtAddCard = (TextView) dialog.findViewById(R.id.txtAddCard);
            TextView txtRemoveCard = (TextView) dialog.findViewById(R.id.txtRemoveCard);
            TextView txtCancel = (TextView) dialog.findViewById(R.id.txtCancel);

            txtTitle.setText(kSharePrivateNotes);
            txtAddCard.setText(kShare);
            txtRemoveCard.setText(kNo);

            txtAddCard.setOnClickListener(view -> {
                dialog.dismiss();

                if (isPatientNote) {
                    subjectiveAddNotes(false, edtMessageBox.getText().toString().trim(), false, "", "", "", "");
                } else {

                    // The raw box is checked for emptiness again because this dialog is reached
                    // without the checks made in doneAction.
                    if (getIntent().hasExtra("noteId")) {
                        if (TextUtils.isEmpty(edtMessageBox.getText().toString()))
                            Engine.getInstance().iosLikeAlert(context, kPleaseSpecifyNotes);
                        else doEditPrivateNotes(false);
                    } else {
                        if (TextUtils.isEmpty(edtMessageBox.getText().toString()))
                            Engine.getInstance().iosLikeAlert(context, kPleaseSpecifyNotes);
                        else doAddPrivateNotes(false);
                    }
                }
            });

            txtRemoveCard.setOnClickListener(view -> {
                dialog.dismiss();

                if (isPatientNote) {
                    subjectiveAddNotes(true, edtMessageBox.getText().toString().trim(), false, "", "", "", "");
                } else {
                    if (getIntent().hasExtra("noteId")) {
                        if (TextUtils.isEmpty(edtMessageBox.getText().toString()))
                            Engine.getInstance().iosLikeAlert(context, kPleaseSpecifyNotes);
                        else doEditPrivateNotes(true);
                    } else {
                        if (TextUtils.isEmpty(edtMessageBox.getText().toString()))
                            Engine.getInstance().iosLikeAlert(context, kPleaseSpecifyNotes);
                        else doAddPrivateNotes(true);
                    }
                }
            });

            txtCancel.setOnClickListener(view -> {
                dialog.dismiss();
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a provider note on the encounter. On success it either notifies the encounter's
     * submitter through sendSummaryNotification (when notify is true) or returns the encounter
     * with result -1 and finishes.
     */
    public void subjectiveAddNotes(boolean _private, String note, boolean notify, String mgsResponse, String mgsPushMGS, String mgsSecure, String emailMGS) {
        showLoading(kLoading);

        SubjectiveNotesAdd subjectiveNotesAdd = new SubjectiveNotesAdd();

        subjectiveNotesAdd.setPrivate(_private);
        subjectiveNotesAdd.setUserID(restorePreferences("user_iD"));
        subjectiveNotesAdd.setNote(note);
        subjectiveNotesAdd.setProviderName(Engine.getInstance().userNameWithDegrees());

        if (encounter != null) {
            subjectiveNotesAdd.setPatientID(encounter.getPatientID());
            subjectiveNotesAdd.setEncounterID(encounter.getEncounterID());
        }
        serviceHandler.addProviderNote(subjectiveNotesAdd, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                String patientBaseUrl = "";

                try {
                    JSONObject ENV = new JSONObject(encounter.getExtraData());
                    if (ENV.has("patientBaseUrl")) {
                        patientBaseUrl = ENV.getString("patientBaseUrl");
                        if (!patientBaseUrl.endsWith("/"))
                            patientBaseUrl = patientBaseUrl + "/";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // From doAddNotes, notify is false, so the screen finishes here after the private
                // note is posted.
                if (notify)
                    sendSummaryNotification(encounter.getSubmitterID(), mgsResponse, mgsPushMGS, mgsSecure, emailMGS, firstLastName, patientBaseUrl);
                else {
                    Intent in = getIntent();
                    in.putExtra("Encounter", encounter);
                    setResult(-1, in);
                    finish();
                }
            }

            @Override
            public void onFailure(String failureMessage) {
                dismissLoading();
                Toast.makeText(ProviderNotesActivity.this, failureMessage, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sends a reassignment note with a status derived from reAssign: 0, 1, 3 or 6 give status 0, 4
     * gives 7, and any other value gives 2; type is reAssign itself. For example, reAssign 4 sends
     * type 4 with status 7.
     */
    private void encounterUpdate(Encounters.EncounterList encounter) {
        int status, type;

        type = reAssign;
        if (reAssign == 0 || reAssign == 3 || reAssign == 6 || reAssign == 1) {
            status = 0;
        } else if (reAssign == 4) {
            status = 7;
        } else {
            status = 2;
        }

        showLoading(kUpdating);

        SimpleDateFormat dateFormat;
        String electronicallySigned = "";
        try {
            dateFormat = new SimpleDateFormat(Engine.getInstance().clinicTimeFormat, Locale.getDefault());
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            electronicallySigned = dateFormat.format(new Date()) + " " + "GMT";
        } catch (Exception e) {
            e.printStackTrace();
        }

        String signature;

        // Same signature forms as in addAllParams, but without the "Electronically signed by:"
        // prefix and without the state license lookup.
        if (restorePreferencesBoolean("Clinic_showProviderLicense"))
            signature = firstLastName + "\nNPI: " +
                    Engine.getInstance().getAsString(Engine.getInstance().npi) +
                    "\nLicense Number: " +
                    Engine.getInstance().getAsString(Engine.getInstance().user_licenseNumber) + "\n" + electronicallySigned;
        else
            signature = firstLastName + "\nLicense Number: " +
                    Engine.getInstance().getAsString(Engine.getInstance().user_licenseNumber) + "\n" + electronicallySigned;

        VisitSummary tempVisitSummary = new VisitSummary();
        tempVisitSummary.setType("reassign");

        tempVisitSummary.setPatientNotes(edtMessageBox.getText().toString());
        tempVisitSummary.setElectricSign(signature);
        tempVisitSummary.setProviderFullName(firstLastName);
        if (getIntent().hasExtra("reassignProvider"))
            tempVisitSummary.setReassignProvider(getIntent().getStringExtra("reassignProvider"));
        // A reassignment note is always appended; it never replaces an earlier entry the way
        // oldData does for summaries.
        if (visitSummaryList.size() == 0) visitSummaryList.add(tempVisitSummary);
        else visitSummaryList.add(visitSummaryList.size(), tempVisitSummary);

        JSONObject extraData = null;
        try {
            extraData = new JSONObject(encounter.getExtraData());
            // With a new provider, "isPatientJoinedCallForFirstTime" is reset to false, but only
            // when the key already exists.
            if (getIntent().hasExtra("reassignProvider") && extraData.has("isPatientJoinedCallForFirstTime"))
                extraData.put("isPatientJoinedCallForFirstTime", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Encounters.EncounterSummaryList encounterSummaryList = new Encounters.EncounterSummaryList();
        encounterSummaryList.setAssessment(encounter.getAssessment());
        encounterSummaryList.setAssessmentID(encounter.getAssessmentID());
        encounterSummaryList.setAssessmentName(encounter.getAssessmentName());
        encounterSummaryList.setAttendingProviderID(encounter.getAttendingProviderID());
        encounterSummaryList.setClinicID(encounter.getClinicID());
        encounterSummaryList.setCompanyCode(encounter.getCompanyCode());
        encounterSummaryList.setConfig(encounter.getConfig());
        encounterSummaryList.setCptCode(encounter.getCptCode());
        encounterSummaryList.setCreated(encounter.getCreated());
        encounterSummaryList.setDiagnosis(encounter.getDiagnosis());
        encounterSummaryList.setEmployeeCode(encounter.getEmployeeCode());
        encounterSummaryList.setEncounterID(encounter.getEncounterID());
        encounterSummaryList.setEncounterId(encounter.getEncounterId());
        encounterSummaryList.setEndPoint(encounter.getEndPoint());
        // When the extra data fails to parse, extraData stays null and the original string is sent
        // unchanged.
        if (extraData != null)
            encounterSummaryList.setExtraData(extraData.toString());
        else encounterSummaryList.setExtraData(encounter.getExtraData());
        encounterSummaryList.setFee(encounter.getFee());
        encounterSummaryList.setGender(encounter.getGender());
        encounterSummaryList.setIcd10(encounter.getIcd10());
        encounterSummaryList.setCptCode(encounter.getCptCode());
        encounterSummaryList.setUserID(Engine.getInstance().user_iD);
        encounterSummaryList.setInterview(encounter.getInterview());
        encounterSummaryList.setLanguage(encounter.getLanguage());
        encounterSummaryList.setLocation(encounter.getLocation());
        encounterSummaryList.setMeeting(encounter.getMeeting());
        encounterSummaryList.setMeetingID(encounter.getMeetingID());
        encounterSummaryList.setPatientID(encounter.getPatientID());
        encounterSummaryList.setPharmacyCode(encounter.getPharmacyCode());
        encounterSummaryList.setPharmacyID(encounter.getPharmacyID());
        encounterSummaryList.setProcessed(encounter.getProcessed());
        encounterSummaryList.setPromoCode(encounter.getPromoCode());
        encounterSummaryList.setProtocolID(encounter.getProtocolID());
        encounterSummaryList.setProviderID(encounter.getProviderID());
        encounterSummaryList.setProviderInitiated(encounter.getProviderInitiated());
        encounterSummaryList.setRating(encounter.getRating());
        encounterSummaryList.setReferralCode(encounter.getReferralCode());
        encounterSummaryList.setSnomed(encounter.getSnomed());
        // State and status are both set to the computed status.
        encounterSummaryList.setState(status);
        encounterSummaryList.setStatus(status);
        encounterSummaryList.setSubmitterID(encounter.getSubmitterID());
        encounterSummaryList.setSymptoms(encounter.getSymptoms());
        encounterSummaryList.setTreatment(encounter.getTreatment());
        encounterSummaryList.setType(type);
        if (visitSummaryList != null)
            encounterSummaryList.setVisitSummary(visitSummaryList);

        serviceHandler.encounterUpdateSummary(encounterSummaryList, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();

                // The response replaces the encounter before the next step reads its meeting and
                // provider.
                ProviderNotesActivity.this.encounter = (Encounters.EncounterList) object;

                dismissLoading();
                // A real meeting (ID non-null and non-zero) is moved through reAssignEncounter
                // first; otherwise the new provider is notified at once.
                if (ProviderNotesActivity.this.encounter.getMeetingID() != null && ProviderNotesActivity.this.encounter.getMeetingID() != 0) {
                    reAssignEncounter(ProviderNotesActivity.this.encounter);
                } else {
                    String title = Engine.getInstance().userNameWithDegrees();
                    String message = Engine.getInstance().userNameWithDegrees() + " " + "has reassigned an encounter to you.";

                    sendNotification(ProviderNotesActivity.this.encounter.getProviderID(), title, "", message);
                }
            }

            @Override
            public void onFailure(String failureMessage) {
                dismissLoading();
                Toast.makeText(ProviderNotesActivity.this, failureMessage, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Moves the meeting to the encounter's provider and then notifies that provider. The local
     * Reassign named reAssign hides the Integer field inside this method.
     */
    public void reAssignEncounter(Encounters.EncounterList encounter) {
        showLoading(kUpdating);

        Reassign reAssign = new Reassign();
        reAssign.setUserID(restorePreferences("user_iD"));
        reAssign.setMeetingID(encounter.getMeetingID());
        reAssign.setProviderID(encounter.getProviderID());
        serviceHandler.reAssign(reAssign, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                String title = Engine.getInstance().userNameWithDegrees();
                String message = Engine.getInstance().userNameWithDegrees() + " " + "has reassigned an encounter to you.";

                // Reads the field encounter, which encounterUpdate has just set to the same object
                // that was passed in.
                sendNotification(ProviderNotesActivity.this.encounter.getProviderID(), title, "", message);
            }

            @Override
            public void onFailure(String failureMessage) {
                dismissLoading();
                Toast.makeText(ProviderNotesActivity.this, failureMessage, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Saves the current visit summaries with a copy of the encounter's fields. The extra data is
     * rebuilt with dataByProvider when it holds entries, and the success path chooses between
     * posting a private note, opening the reassignment list and returning a result.
     */
    private void doAddNotes(List<VisitSummary> visitSummaryList) {
        showLoading(kUpdating);

        Encounters.EncounterSummaryList encounterSummaryList = new Encounters.EncounterSummaryList();

        String data = "";
        if (encounter != null) {
            try {
                JSONObject exta = new JSONObject(encounter.getExtraData());
                // length() counts keys, so an empty object leaves the stored extra data as it was.
                if (dataByProvider.length() > 0) {
                    exta.remove("dataByProvider");
                    exta.put("dataByProvider", dataByProvider.toString());
                    data = exta.toString();
                } else
                    data = encounter.getExtraData();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        encounterSummaryList.setAssessment(encounter.getAssessment());
        encounterSummaryList.setAssessmentID(encounter.getAssessmentID());
        encounterSummaryList.setAssessmentName(encounter.getAssessmentName());
        encounterSummaryList.setAttendingProviderID(encounter.getAttendingProviderID());
        encounterSummaryList.setClinicID(encounter.getClinicID());
        encounterSummaryList.setCompanyCode(encounter.getCompanyCode());
        encounterSummaryList.setConfig(encounter.getConfig());
        encounterSummaryList.setCptCode(encounter.getCptCode());
        encounterSummaryList.setCreated(encounter.getCreated());
        encounterSummaryList.setDiagnosis(encounter.getDiagnosis());
        encounterSummaryList.setEmployeeCode(encounter.getEmployeeCode());
        encounterSummaryList.setEncounterID(encounter.getEncounterID());
        encounterSummaryList.setEncounterId(encounter.getEncounterId());
        encounterSummaryList.setEndPoint(encounter.getEndPoint());
        encounterSummaryList.setExtraData(data);
        encounterSummaryList.setFee(encounter.getFee());
        encounterSummaryList.setGender(encounter.getGender());
        encounterSummaryList.setIcd10(encounter.getIcd10());
        encounterSummaryList.setCptCode(encounter.getCptCode());
        encounterSummaryList.setUserID(Engine.getInstance().user_iD);
        encounterSummaryList.setInterview(encounter.getInterview());
        encounterSummaryList.setLanguage(encounter.getLanguage());
        encounterSummaryList.setLocation(encounter.getLocation());
        encounterSummaryList.setMeeting(encounter.getMeeting());
        encounterSummaryList.setMeetingID(encounter.getMeetingID());
        encounterSummaryList.setPatientID(encounter.getPatientID());
        encounterSummaryList.setPharmacyCode(encounter.getPharmacyCode());
        encounterSummaryList.setPharmacyID(encounter.getPharmacyID());
        encounterSummaryList.setProcessed(encounter.getProcessed());
        encounterSummaryList.setPromoCode(encounter.getPromoCode());
        encounterSummaryList.setProtocolID(encounter.getProtocolID());
        encounterSummaryList.setProviderID(encounter.getProviderID());
        encounterSummaryList.setProviderInitiated(encounter.getProviderInitiated());
        encounterSummaryList.setRating(encounter.getRating());
        encounterSummaryList.setReferralCode(encounter.getReferralCode());
        encounterSummaryList.setSnomed(encounter.getSnomed());
        encounterSummaryList.setState(encounter.getState());
        encounterSummaryList.setStatus(encounter.getStatus());
        encounterSummaryList.setSubmitterID(encounter.getSubmitterID());
        encounterSummaryList.setSymptoms(encounter.getSymptoms());
        encounterSummaryList.setTreatment(encounter.getTreatment());
        encounterSummaryList.setType(encounter.getType());
        encounterSummaryList.setReassignCaseNotes(encounter.getReassignCaseNotes());
        encounterSummaryList.setReferral(encounter.getReferral());
        encounterSummaryList.setMedType(encounter.getMedType());

        // The diagnosis takes the box text when it differs; coming from prescriptions also forces
        // it. A null diagnosis counts as different.
        if (!edtMessageBox.getText().toString().equals(encounter.getDiagnosis()))
            encounterSummaryList.setDiagnosis(edtMessageBox.getText().toString());
        else if (getIntent().hasExtra("isFromPrescriptions"))
            encounterSummaryList.setDiagnosis(edtMessageBox.getText().toString());

        if (visitSummaryList != null) encounterSummaryList.setVisitSummary(visitSummaryList);

        // Sets the user on the local encounter, which the success handler below replaces with the
        // server's response.
        encounter.setUserID(restorePreferences("user_iD"));


        serviceHandler.encounterUpdateSummary(encounterSummaryList, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                encounter = (Encounters.EncounterList) object;

                // The completion command carries cmd 3 and the encounter ID, and is passed on only
                // when a private note is posted.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("cmd", 3);
                    jsonObject.put("encounterID", encounter.getEncounterId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String command = jsonObject.toString();
                String message = "To view please login to your " + getResources().getString(R.string.oem_name) + " and visit the Notification Center";

                // Falls back to the current user when the response carries no user ID.
                if (encounter.getUserID() == null)
                    encounter.setUserID(Engine.getInstance().user_iD);
                // A private note returned from request 203 is posted after the summary, and
                // subjectiveAddNotes finishes the screen; otherwise the screen finishes here.
                if (summaryPrivateNote)
                    subjectiveAddNotes(ProviderNotesKey, strProviderNotes, false, command, message, "Your case is completed. Tap here to view the results.", message);
                else {
                    if (reAssign != null) {
                        Intent intent = new Intent(ProviderNotesActivity.this, EncounterListType.class);
                        intent.putExtra("status", reAssign);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {

                        // Sets an Engine flag so that other screens can tell that the save came
                        // from prescriptions.
                        if (getIntent().hasExtra("isFromPrescriptions"))
                            Engine.getInstance().isFromPrescriptions = true;

                        Intent in = getIntent();
                        in.putExtra("Encounter", encounter);
                        setResult(-1, in);
                    }
                    finish();
                }
            }

            @Override
            public void onFailure(String failureMessage) {
                dismissLoading();
                Toast.makeText(ProviderNotesActivity.this, failureMessage, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sends one notification to a single user. The push uses mgsResponse as its command and
     * mgsSecure as its text, the email body is emailMGS, and the SMS list is [mgsEmail,
     * mgsPushMGS] in that order. Both outcomes finish the screen; only a successful send during a
     * reassignment opens EncounterListType instead of returning result -1.
     */
    private void sendSummaryNotification(String userId, String mgsResponse, String mgsPushMGS, String mgsSecure, String emailMGS, String mgsEmail, String patientBaseUrl) {

        showLoading(Engine.getInstance().getLocalizedString("kSending", "Sending..."));
        List<String> userList = new ArrayList<String>();
        userList.add(userId);

        NotifySummaryToPatient notifySummaryToPatient = new NotifySummaryToPatient();
        notifySummaryToPatient.setClinicID(restorePreferences("clinicID"));
        notifySummaryToPatient.setUserID(restorePreferences("user_iD"));
        notifySummaryToPatient.setUsers(userList);

        NotifySummaryToPatient.Payload payload = new NotifySummaryToPatient.Payload();
        NotifySummaryToPatient.PushNotification pushNotification = new NotifySummaryToPatient.PushNotification();
        NotifySummaryToPatient.Email email = new NotifySummaryToPatient.Email();

        List<String> mgsList = new ArrayList<>();
        mgsList.add(mgsEmail);
        mgsList.add(mgsPushMGS);

        pushNotification.setCommand(mgsResponse);
        pushNotification.setMessage(mgsSecure);
        pushNotification.setMessageType(25);
        pushNotification.setRecord(true);
        // The title templates replace "[ProviderName]" with the provider's name and degrees.
        pushNotification.setTitle(Engine.getInstance().setLanguageValue("kNotifyPushTitleProviderOnDemandCall").replace("[ProviderName]", Engine.getInstance().userNameWithDegrees()));
        pushNotification.setUrl(Engine.getInstance().getAsString(Engine.getInstance().image_uRL));

        email.setSubject(Engine.getInstance().setLanguageValue("kNotifyEmailTitleProviderOnDemandCall").replace("[ProviderName]", Engine.getInstance().userNameWithDegrees()));
        email.setBody(emailMGS);

        payload.setPushNotification(pushNotification);
        payload.setEmail(email);
        payload.setSmsMessages(mgsList);

        notifySummaryToPatient.setPayload(payload);

        serviceHandler.sendSummaryNotificationToPatient(notifySummaryToPatient, patientBaseUrl, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();

                if (reAssign != null) {
                    Intent intent = new Intent(ProviderNotesActivity.this, EncounterListType.class);
                    intent.putExtra("status", reAssign);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    if (getIntent().hasExtra("isFromPrescriptions"))
                        Engine.getInstance().isFromPrescriptions = true;
                    Intent in = getIntent();
                    in.putExtra("Encounter", encounter);
                    setResult(-1, in);
                }
                finish();
            }

            // Failure still returns the encounter with result -1 before the toast, so the caller
            // cannot tell that the notification failed.
            @Override
            public void onFailure(String failureMessage) {
                dismissLoading();

                Intent in = getIntent();
                in.putExtra("Encounter", encounter);
                setResult(-1, in);
                finish();

                Toast.makeText(ProviderNotesActivity.this, failureMessage, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Appends a signature block to message. For example "Note" becomes "Note\n\nElectronically
     * signed by: A B\nLicense Number: L\n<time> GMT\n\n", with NPI added when the show-license
     * setting is on.
     */
    private String constructMessageBoxText(String message) {
        SimpleDateFormat dateFormat;
        String electronicallySigned = "";
        try {
            // Fixed pattern (weekday, date, 12-hour time) in GMT, unlike the clinic format used
            // elsewhere.
            dateFormat = new SimpleDateFormat("E yyyy-MM-dd hh:mm", Locale.getDefault());
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            electronicallySigned = dateFormat.format(new Date()) + " " + "GMT";
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (restorePreferencesBoolean("Clinic_showProviderLicense"))
            message += "\n\nElectronically signed by: " + firstLastName + "\nNPI: " +
                    Engine.getInstance().getAsString(Engine.getInstance().npi) +
                    "\nLicense Number: " +
                    Engine.getInstance().getAsString(Engine.getInstance().user_licenseNumber) + "\n" + electronicallySigned + "\n\n";
        else
            message += "\n\nElectronically signed by: " + firstLastName + "\nLicense Number: " +
                    Engine.getInstance().getAsString(Engine.getInstance().user_licenseNumber) + "\n" + electronicallySigned + "\n\n";
        return message;
    }

    /**
     * Adds a new private note for patientId with the given privacy flag; success returns result -1
     * and failure keeps the screen open with a toast.
     */
    private void doAddPrivateNotes(boolean _private) {
        showLoading(kUpdating);

        PrivateNotesAdd privateNotesAdd = new PrivateNotesAdd();

        privateNotesAdd.setUserID(restorePreferences("user_iD"));
        privateNotesAdd.setNote(edtMessageBox.getText().toString());
        privateNotesAdd.setPatientID(patientId);
        // The provider name joins names and degrees with a space.
        privateNotesAdd.setProviderName(Engine.getInstance().getAsString(Engine.getInstance().user_Names) + " " + Engine.getInstance().getAsString(Engine.getInstance().user_Degrees));
        privateNotesAdd.set_private(_private);

        serviceHandler.privateNotesAdd(privateNotesAdd, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                Intent in = getIntent();
                setResult(-1, in);
                finish();
            }

            @Override
            public void onFailure(String failureMessage) {
                dismissLoading();
                Toast.makeText(ProviderNotesActivity.this, failureMessage, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Same request as doAddPrivateNotes, plus the note ID, sent to the update endpoint.
     */
    private void doEditPrivateNotes(boolean _private) {
        showLoading(kUpdating);

        PrivateNotesAdd privateNotesAdd = new PrivateNotesAdd();

        privateNotesAdd.setUserID(restorePreferences("user_iD"));
        privateNotesAdd.setNote(edtMessageBox.getText().toString());
        privateNotesAdd.setPatientID(patientId);
        privateNotesAdd.setProviderName(Engine.getInstance().getAsString(Engine.getInstance().user_Names) + " " + Engine.getInstance().getAsString(Engine.getInstance().user_Degrees));
        privateNotesAdd.set_private(_private);
        // Only called when "noteId" exists, so the default 0 is not used on the paths shown.
        privateNotesAdd.setId(getIntent().getIntExtra("noteId", 0));

        serviceHandler.privateNotesUpdate(privateNotesAdd, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                Intent in = getIntent();
                setResult(-1, in);
                finish();
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                Toast.makeText(ProviderNotesActivity.this, error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sends a push, email and SMS through NotificationCall. For patient messages the email body is
     * replaced by the provider name and a reply-link anchor; the SMS reuses the same email text.
     */
    protected void sendNotification(String userId, String pushMGS, String mgsResponse, String emailMGS) {

        showLoading(Engine.getInstance().getLocalizedString("kSending", "Sending..."));
        String link1 = "";

        // notifyToken is only set by getTokenForMessage, so the link uses whatever token that call
        // stored.
        if (getIntent().hasExtra("messagePatient")) {
            String url = "https://portal.example/apps/patient/#/100401/message?token=" + notifyToken;
            link1 = "<a  href=" + "'" + url + "'" + ">" + url + "</a>";
        }

        emailMGS = getIntent().hasExtra("messagePatient") == true ? Engine.getInstance().userNameWithDegrees() + "Please click the link to respond" + link1 : emailMGS;

        String patientBaseUrl = "";

        try {
            JSONObject ENV = new JSONObject(encounter == null ? "{}" : encounter.getExtraData());
            if (ENV.has("patientBaseUrl")) {
                patientBaseUrl = ENV.getString("patientBaseUrl");
                if (!patientBaseUrl.endsWith("/"))
                    patientBaseUrl = patientBaseUrl + "/";
            } else patientBaseUrl = "";
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The replace call removes every backslash from the command string before sending.
        NotificationCall.getInstance().sendSummaryNotification(
                context, "", userId, mgsResponse.replace("\\", ""),
                Engine.getInstance().userNameWithDegrees(),
                pushMGS,
                Engine.getInstance().userNameWithDegrees(),
                emailMGS,
                "",
                emailMGS,
                25, patientBaseUrl, new DataListener() {
                    // On failure the encounter is still returned with result -1 and the screen
                    // finishes, and then the toast is shown.
                    @Override
                    public void onFailure(String message) {
                        dismissLoading();
                        Intent in = getIntent();
                        in.putExtra("Encounter", encounter);
                        setResult(-1, in);
                        finish();
                        Toast.makeText(ProviderNotesActivity.this, message, Toast.LENGTH_LONG).show();
                    }

                    // On success a reassignment opens EncounterListType above the cleared stack;
                    // otherwise the encounter is returned to the caller.
                    @Override
                    public void onSuccess(Object object) {

                        dismissLoading();
                        if (reAssign != null) {
                            Intent intent = new Intent(ProviderNotesActivity.this, EncounterListType.class);
                            intent.putExtra("status", reAssign);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {
                            Intent in = getIntent();
                            in.putExtra("Encounter", encounter);
                            setResult(-1, in);
                        }
                        finish();
                    }
                });
    }

    /**
     * Binds every view field by ID; it must run before getIntents, which writes into these views.
     */
    private void findings() {
        txtSmartNotes = findViewById(R.id.txtSmartNotes);
        edtMessageBox = findViewById(R.id.edtMessageBox);
        laySubjectiveObjective = findViewById(R.id.layToggle);
        chProviderReferralType = findViewById(R.id.chbSendSpecialist);
        svPatient = findViewById(R.id.svPatient);
        txtPatientNote = findViewById(R.id.txtPatientNote);
        txtICD10 = findViewById(R.id.txtICD10);
        btnICD = findViewById(R.id.btnICD);
        titleICD10 = findViewById(R.id.titleICD10);
        edtMgsICD = findViewById(R.id.edtMgsICD);
        txtCPTCode = findViewById(R.id.txtCPTCode);
        btnCPT = findViewById(R.id.btnCPT);
        edtMgsCPT = findViewById(R.id.edtMgsCPT);
        txtSnomed = findViewById(R.id.txtSnomed);
        edtMgsSnomed = findViewById(R.id.edtMgsSnomed);
        btnSnomed = findViewById(R.id.btnSnomed);
        titleEducationalMaterial = findViewById(R.id.titleEducationalMaterial);
        txtEducationalMaterial = findViewById(R.id.txtEducationalMaterial);
        txtSpecialistReferral = findViewById(R.id.txtSpecialistReferral);
        titlePrescribe = findViewById(R.id.titlePrescribe);
        rgSpecialist = findViewById(R.id.rgSpecialist);
        txtSickSlip = findViewById(R.id.txtSickSlip);
        txtPatientReferral = findViewById(R.id.txtPatientReferral);
        titlePatientReferral = findViewById(R.id.titlePatientReferral);
        titleSickSlip = findViewById(R.id.titleSickSlip);
        rbYes = findViewById(R.id.rbYes);
        rbNo = findViewById(R.id.rbNo);
        relayICD = findViewById(R.id.relayICD);
        relayCPT = findViewById(R.id.relayCPT);
        relaySnomed = findViewById(R.id.relaySnomed);

        relayPrescription = findViewById(R.id.relayPrescription);

        relaySickSlip = findViewById(R.id.relaySickSlip);
        rvEducation = findViewById(R.id.rvEducation);
        rvPatientReferral = findViewById(R.id.rvPatientReferral);
        rvSickSlip = findViewById(R.id.rvSickSlip);
        layProviderNote = findViewById(R.id.layProviderNote);
        txtProviderPrivateNote = findViewById(R.id.txtProviderPrivateNote);

        txtPatientCancel = findViewById(R.id.txtPatientCancel);
        txtPatientDone = findViewById(R.id.txtPatientDone);
        imgSlipDelete = findViewById(R.id.imgSlipDelete);
        txtEPrescription = findViewById(R.id.txtEPrescription);
        btnEPrescription = findViewById(R.id.btnEPrescription);
        btnLabTest = findViewById(R.id.btnLabTest);
        txtCharge = findViewById(R.id.txtCharge);
    }

    /**
     * Assembles a specialist-referral notification addressed to the encounter's submitter, with a
     * cmd 15 command carrying the encounter, the clinic and providerReferralType.
     */
    private void sendNotification() {
        SendNotificationToDependentModel sendNotificationToDependentModel = new SendNotificationToDependentModel();
        List<String> userList = new ArrayList<String>();
        userList.add(encounter.getSubmitterID());

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", 15);
            jsonObject.put("encounterID", encounter.getEncounterId());
            jsonObject.put("clinicID", Engine.getInstance().clinicId);
            jsonObject.put("providerReferralType", providerReferralType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendNotificationToDependentModel.setUserID(restorePreferences("user_iD"));
        sendNotificationToDependentModel.setUrl(Engine.getInstance().getAsString(Engine.getInstance().image_uRL));
        // The subject inserts the stored clinic name.
        sendNotificationToDependentModel.setSubject("Tap to schedule a " + restorePreferences("Clinic_Name") + " with a specialist");
        sendNotificationToDependentModel.setMessage(Engine.getInstance().getAsString(Engine.getInstance().user_Names) + " " + "has sent you specialist referral.");
        sendNotificationToDependentModel.setCommand(jsonObject.toString());
        sendNotificationToDependentModel.setUsers(userList);
        sendNotificationToDependentModel.setMessageType(25);
        sendNotificationToDependentModel.setMessageContent(Engine.getInstance().getAsString(Engine.getInstance().user_Names) + " " + "has sent you specialist referral.");
        sendNotificationToDependentModel.setClinicID(restorePreferences("clinicID"));
    }

    /**
     * Opens the in-app prescribing page with patient details from the encounter's extra data. The
     * chosen medication returns as request 207.
     */
    private void doCustomEPrescribe() {
        Intent intent = new Intent(context, AdvancedWebViewActivity.class);
        intent.putExtra("title", "ePrescription");

        if (encounter != null) {
            if (encounter.getPatientID() != null)
                intent.putExtra("patient_user", encounter.getPatientID() + "");
            if (encounter.getSubmitterID() != null)
                intent.putExtra("chargeuser_id", encounter.getSubmitterID() + "");
            if (encounter.getProtocolID() != null)
                intent.putExtra("protocol", encounter.getProtocolID());
            intent.putExtra("payload", "encounter_id=" + encounter.getEncounterId() + "&patient_user=" + encounter.getPatientID());

            try {
                if (encounter.getExtraData() != null) {
                    intent.putExtra("encounter", encounter);
                    JSONObject tempExtra = new JSONObject(encounter.getExtraData());

                    if (tempExtra.has("firstName") && tempExtra.has("lastName"))
                        intent.putExtra("patient_name", tempExtra.getString("firstName") + " " + tempExtra.getString("lastName"));

                    // Date-of-birth source order: "dateOfBirth", "dateofbirth", then "dob", with
                    // no profile fallback, unlike chargePatient.
                    if (tempExtra.has("dateOfBirth"))
                        intent.putExtra("patient_dob", tempExtra.getString("dateOfBirth"));
                    else if (tempExtra.has("dateofbirth"))
                        intent.putExtra("patient_dob", tempExtra.getString("dateofbirth"));
                    else if (tempExtra.has("dob"))
                        intent.putExtra("patient_dob", tempExtra.getString("dob"));

                    if (tempExtra.has("allergies"))
                        intent.putExtra("allergies", tempExtra.getString("allergies"));
                    else intent.putExtra("allergies", "Not specified");

                    if (tempExtra.has("gender"))
                        intent.putExtra("patient_gender", tempExtra.getInt("gender") == 1 ? "F" : "M");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The clinic ID is only sent when an encounter exists; the lines below read the
            // encounter either way.
            intent.putExtra("clinicID", restorePreferences("clinicID"));
        }

        intent.putExtra("userName", restorePreferences("loginUserName"));
        // The encounter's created and processed values are sent as the start and end times.
        intent.putExtra("encounter_id", String.valueOf(encounter.getEncounterId()));
        intent.putExtra("encounter_start", encounter.getCreated());
        intent.putExtra("encounter_end", encounter.getProcessed());
        intent.putExtra("encounter_fee", String.valueOf(encounter.getFee()));
        intent.putExtra("ePrescriptionNote", true);
        startActivityForResult(intent, 207);
    }

    private void moveToDoseSpotPharmacyListActivity() {
        showLoading("Loading...");
        // The pharmacy ID is converted to an Integer only when present and non-empty;
        // Integer.valueOf throws on non-numeric text.
        doDoseSpotEPrescribe(encounter != null && encounter.getPharmacyID() != null
                && !encounter.getPharmacyID().isEmpty() ? Integer.valueOf(encounter.getPharmacyID()) : null);
    }

    /**
     * Requests a prescribing url for the attending provider, patient and optional pharmacy. On
     * success it opens the url in WebViewcustom under request 207.
     */
    private void doDoseSpotEPrescribe(Integer pharmacyId) {
        showLoading("Loading...");

        DoseSpotePrescribeRequest request = new DoseSpotePrescribeRequest();
        if (pharmacyId != null)
            request.setPharmacyID(String.valueOf(pharmacyId));
        request.setProviderID(encounter.getAttendingProviderID());
        request.setPatientID(encounter.getPatientID());
        request.setOemID(Integer.valueOf("120"));
        request.setUserID(restorePreferences("user_iD"));

        serviceHandler.doseSpotePrescribe(request, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                // A null response shows a retry toast; a response without a url does nothing.
                EPrescribeResponse response = (EPrescribeResponse) object;
                if (response != null) {
                    if (response.getUrl() != null) {
                        try {
                            String url = response.getUrl();
                            Intent intent = new Intent(context, WebViewcustom.class);
                            intent.putExtra("title", "ePrescribe");
                            intent.putExtra("showtitle", true);
                            intent.putExtra("ePrescriptionNote", true);
                            if (encounter != null) {
                                intent.putExtra("isEPrescribe", encounter.getPatientID());
                                intent.putExtra("Encounter", encounter);
                            }
                            intent.putExtra("fromProvider", true);
                            intent.putExtra("url", url);
                            startActivityForResult(intent, 207);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Utility.showToastMessage(activity, "Something went wrong, Try Again");
                }
            }

            // Any failure shows the same not-registered message and ignores the server text.
            @Override
            public void onFailure(String failureMessage) {
                dismissLoading();
                Engine.getInstance().iosLikeAlert(context, "Patient is not registered with ePrescription provider");
            }
        });
    }

    /**
     * Requests a prescribing url from serviceHandler.ePrescribe with the practice and prescriber
     * details, then opens it in WebViewActivity under request 206.
     */
    private void doMDToolBoxEPrescribe() {
        showLoading(Engine.getInstance().getLocalizedString("kLoaderUpdating", "Updating..."));

        EPrescribeRequest request = new EPrescribeRequest();
        String practiceId;
        String practiceName;
        // A public clinic uses the provider's NPI as both practice ID and practice name; otherwise
        // the clinic ID and clinic name are used.
        if (restorePreferencesBoolean("Clinic_publicClinic")) {
            practiceId = Engine.getInstance().getAsString(Engine.getInstance().npi);
            practiceName = practiceId;
        } else {
            practiceId = Engine.getInstance().getAsString(Engine.getInstance().clinicId);
            practiceName = Engine.getInstance().getAsString(Engine.getInstance().userClinicName);
        }

        request.setUserID(restorePreferences("user_iD"));
        // The patient and pharmacy are sent only when the encounter has a patient ID.
        if (encounter != null && encounter.getPatientID() != null) {
            request.setPatientID(encounter.getPatientID());
            request.setPharmacyID(encounter.getPharmacyID());
        }
        request.setPracticeID(practiceId);
        request.setPracticeName(practiceName);
        request.setPrescriberID(Engine.getInstance().getAsString(Engine.getInstance().loginUserId));
        request.setOemID(Integer.valueOf("120"));
        request.setAddress(Engine.getInstance().getAsString(Engine.getInstance().user_address));
        request.setCity(Engine.getInstance().getAsString(Engine.getInstance().user_city));
        request.setDevice(1);
        request.setFax(Engine.getInstance().getAsString(Engine.getInstance().userFax));
        request.setPhone(Engine.getInstance().getAsString(Engine.getInstance().phone_number));
        request.setState(Engine.getInstance().getAsString(Engine.getInstance().user_state));
        request.setZipcode(Engine.getInstance().getAsString(Engine.getInstance().user_zipcode));

        serviceHandler.ePrescribe(request, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                EPrescribeResponse response = (EPrescribeResponse) object;
                if (response != null && response.getUrl() != null) {
                    try {
                        String url = response.getUrl();
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("title", "ePrescription");
                        intent.putExtra("ePrescriptionNote", true);
                        intent.putExtra("pageZoom", true);
                        intent.putExtra("url", url);
                        intent.putExtra("showtitle", true);
                        startActivityForResult(intent, 206);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The toast is shown after any successful reply, even when no url came back.
                Utility.showToastMessage(context, "Success");
            }

            @Override
            public void onFailure(String failureMessage) {
                dismissLoading();
            }
        });
    }

    /**
     * Opens url in WebViewActivity for a result. An empty title becomes the library's app_name
     * string, and request code 1 also marks the page as show-only. The context parameter hides the
     * field of the same name.
     */
    public void openURL(Context context, String title, String url, int requestCode) {
        try {
            // PDFs are shown through the Google Docs viewer
            if (url != null && url.contains(".pdf")) {
                // The whole url is encoded so it can be passed as a single query value to the
                // viewer.
                url = URLEncoder.encode(url, "UTF-8");
                if (url != null)
                    url = "http://docs.google.com/gview?embedded=true&url=" + url;
            }

            Intent intent = new Intent(context, WebViewActivity.class);
            if (url != null) intent.putExtra("url", url);
            else intent.putExtra("url", "");

            if (title.isEmpty())
                title = context.getResources().getString(com.wang.avi.R.string.app_name);

            if (requestCode == 1) intent.putExtra("showOnly", title);

            intent.putExtra("title", title);
            intent.putExtra("showtitle", true);
            intent.putExtra("pageZoom", true);
            startActivityForResult(intent, requestCode);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the profile-card layout: the first button lets the provider type a prescription by
     * hand, and the second runs moveToEPrescribe.
     */
    public void showDialogForEPrescribe() {
        try {
            Dialog dialog = new Dialog(context, R.style.borderless_dialog);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.show_profile_card_alert);
            TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
            TextView txtAddCard = (TextView) dialog.findViewById(R.id.txtAddCard);
            TextView txtRemoveCard = (TextView) dialog.findViewById(R.id.txtRemoveCard);
            TextView txtCancel = (TextView) dialog.findViewById(R.id.txtCancel);

            txtTitle.setText("ePrescription");
            txtAddCard.setText("Prescribe by your own");
            txtRemoveCard.setText("ePrescription");

            txtAddCard.setOnClickListener(view -> {
                dialog.dismiss();
                notifyToProvider();
            });

            txtRemoveCard.setOnClickListener(view -> {
                dialog.dismiss();
                moveToEPrescribe();
            });

            txtCancel.setOnClickListener(view -> {
                dialog.dismiss();
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bottom-sheet dialog in which the provider types a prescription by hand.
     */
    protected void notifyToProvider() {
        try {
            Dialog dialog = new Dialog(this, R.style.bottom_dialog);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.notify_to_provider_dialog);
            EditText etNotify = (EditText) dialog.findViewById(R.id.etNotify);
            TextView txtSend = (TextView) dialog.findViewById(R.id.txtSend);
            TextView txtCancel = (TextView) dialog.findViewById(R.id.txtCancel);
            TextView headerTxt = (TextView) dialog.findViewById(R.id.header_txt);
            headerTxt.setText("Prescribe by your own");

            txtSend.setOnClickListener(view -> {
                dialog.dismiss();
                txtEPrescription.setText(etNotify.getText().toString());
                // Text typed here may be empty. medType is raised to 2 only when it is zero or
                // negative, in contrast to 1 for a med returned by request 207.
                if (encounter != null && encounter.getMedType() != null && encounter.getMedType() <= 0)
                    encounter.setMedType(2);
            });

            txtCancel.setOnClickListener(view -> {
                dialog.dismiss();
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each touch restarts Engine's inactivity timer before the normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Engine.getInstance().timeHandlingStart(context);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Re-registers this screen with the timer. When a security PIN is set and the timeout has
     * passed, Engine's PIN dialog opens right away.
     */
    @Override
    public void onResume() {
        super.onResume();
        Engine.getInstance().setTimercontext(context);
        if (!TextUtils.isEmpty(Engine.getInstance().securityPinCode)) {
            if (Engine.getInstance().timeOver) {
                Engine.getInstance().immediateStartDialog(context);
            } else {
                Engine.getInstance().timeOver = false;
            }
        }
    }

    @Override
    protected void clinicreaded(String s) {
    }

    @Override
    protected void handleDateEntry(Calendar calendar) {
    }

    @Override
    protected void handleHeightEntry(String s) {
    }

    @Override
    protected void handleWeightEntry(String s) {
    }

    @Override
    protected void permission(String s) {
    }

    /**
     * Sets context, activity and serviceHandler, localizes labels, loads the saved summaries,
     * chooses the layout mode, builds firstLastName and decides whether the last summary is
     * reopened for editing.
     */
    private void initials() {
        activity = ProviderNotesActivity.this;
        context = ProviderNotesActivity.this;
        serviceHandler = new ServiceHandler(this);

        // Must exist before any save path runs, because addAllParams and encounterUpdate add to
        // it.
        visitSummaryList = new ArrayList<>();

        txtEPrescription.setHint(Engine.getInstance().getLocalizedString("kHintEpresription", "Tap here to add ePrescription"));

        titlePrescribe.setText(Engine.getInstance().getLocalizedString("kePrescription", "ePrescription"));
        titleEducationalMaterial.setText(Engine.getInstance().getLocalizedString("kEducationalMaterial", "Educational material"));
        txtEducationalMaterial.setText(Engine.getInstance().getLocalizedString("kHintSumEducationalMaterial", "Tap here to add Educational material"));

        txtSnomed.setText(Engine.getInstance().getLocalizedString("kSnomedCode", "Snomed Code"));
        txtCPTCode.setText(Engine.getInstance().getLocalizedString("kCPTCode", "CPT Code"));
        titleICD10.setText(Engine.getInstance().getLocalizedString("kICD10", "ICD10"));

        txtSickSlip.setHint(Engine.getInstance().getLocalizedString("kHintSickSlip", "Tap to add Sick Slip"));

        Engine.getInstance().setLanguageForTextView(txtICD10, "KCodes");
        Engine.getInstance().setLanguageForTextView(txtPatientNote, "kPatientNotes");

        Engine.getInstance().setLanguageForTextView(titleSickSlip, "kSickSlip");
        Engine.getInstance().setLanguageForTextView(titlePatientReferral, "kPatientReferral");
        Engine.getInstance().setLanguageForTextView(txtSpecialistReferral, "kSpecialistReferral");

        rbNo.setText(Engine.getInstance().getLocalizedString("kNo", "No"));
        rbYes.setText(Engine.getInstance().getLocalizedString("kYes", "Yes"));

        rvEducation.setLayoutManager(new LinearLayoutManager(this));
        rvPatientReferral.setLayoutManager(new LinearLayoutManager(this));
        rvSickSlip.setLayoutManager(new LinearLayoutManager(this));

        providerReferralType = Engine.getInstance().providerReferralType;

        txtNext.setText(kDone);
        txtNext.setVisibility(View.VISIBLE);
        txtCancel.setVisibility(View.VISIBLE);
        InputFilter[] filter = new InputFilter[1];
        filter[0] = new InputFilter.LengthFilter(10000);
        edtMessageBox.setFilters(filter);

        // These titles are provisional: the patientNote/providerNote block below sets the title in
        // every branch, so its choice is the one shown.
        if (getIntent().hasExtra("isEPrescribe")) {
            title.setText(kePrescribe);
        } else if (getIntent().hasExtra("isFromProviderPrivateNotes")) {
            title.setText(kProviderPrivateNotes);
        } else title.setText(kPatientAfterVisitSummary);

        summaryPrivateNote = false;

        // When visitSummaryData was passed, setSummaryData already ran this. The check inside
        // setExtraEducation keeps this second call from appending another placeholder to non-empty
        // lists.
        setExtraEducation();
        if (getIntent().hasExtra("title")) {
            chProviderReferralType.setVisibility(View.GONE);
            title.setText(kPrivateNotes);
        }

        // The encounter stores its summaries as a JSON array string. Each element is parsed with
        // Gson into VisitSummary; a parse failure stops the loop and keeps the entries already
        // read.
        if (encounter != null &&
                encounter.getresponseVisitSummary() != null) {
            try {
                if (!TextUtils.isEmpty(encounter.getresponseVisitSummary())) {
                    JSONArray jsonArray = new JSONArray(encounter.getresponseVisitSummary());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        VisitSummary visitSummary = new Gson().fromJson(jsonArray.get(i).toString(), VisitSummary.class);

                        visitSummaryList.add(visitSummary);
                    }
                }
                Log.e("", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("", "");
        }

        // Patient mode shows the configured summary sections and hides the private-note row. Both
        // other branches hide the sections and the referral checkbox.
        if (patientNote) {
            title.setText(kPatientAfterVisitSummary);
            setVisibleLay(View.VISIBLE, true);
            layProviderNote.setVisibility(View.GONE);
        } else if (providerNote) {
            chProviderReferralType.setVisibility(View.GONE);
            title.setText(kProviderPrivateNotes);
            setVisibleLay(View.GONE, false);
        } else {
            chProviderReferralType.setVisibility(View.GONE);
            title.setText(kProviderPrivateNotes);
            setVisibleLay(View.GONE, false);
        }

        // For example names "A B" with degrees "MD" give "A B, MD"; without degrees only the names
        // are used.
        firstLastName = Engine.getInstance().getAsString(Engine.getInstance().user_Names);
        if (Engine.getInstance().user_Degrees != null)
            firstLastName = firstLastName.concat(", " + Engine.getInstance().user_Degrees);

        if (isNotify) chProviderReferralType.setVisibility(View.GONE);

        // Editing resumes only under encounterNotes when the last summary's providerId equals the
        // signed-in email, its type is "visitSummary" and the encounter status is not 2. Otherwise
        // a save appends a new summary.
        oldData = false;
        if (getIntent().hasExtra("encounterNotes")) {

            VisitSummary visitSummary = null;
            if (visitSummaryList != null) {
                if (visitSummaryList.size() > 0) {
                    int last = visitSummaryList.size() - 1;
                    if (visitSummaryList.get(last).getProviderId() != null && visitSummaryList.get(last).getProviderId().equals(Engine.getInstance().email))
                        visitSummary = visitSummaryList.get(last);
                }
            }

            if (visitSummary != null && visitSummary.getType() != null && visitSummary.getType().equals("visitSummary") && encounter != null && encounter.getStatus() != 2) {
                setSummaryData(visitSummary);
                oldData = true;
            } else oldData = false;
        }
    }

    /**
     * Only in patient mode with a configured JSON: each key whose value is true gets the given
     * visibility for its views, and keys that are missing or false leave the layout as it is.
     * Every other call clears both validation flags without touching any view.
     */
    private void setVisibleLay(int visible, boolean isPatient) {
        if (isPatient && !TextUtils.isEmpty(Engine.getInstance().visitSummaryVisibleList)) {
            try {
                JSONObject jsonObject = new JSONObject(Engine.getInstance().visitSummaryVisibleList);
                if (jsonObject.has("prescription") && jsonObject.getBoolean("prescription")) {
                    relayPrescription.setVisibility(visible);
                    titlePrescribe.setVisibility(visible);
                    isPrescriptionVisible = true;
                } else isPrescriptionVisible = false;
                if (jsonObject.has("referToSpecialist") && jsonObject.getBoolean("referToSpecialist")) {
                    txtSpecialistReferral.setVisibility(visible);
                    rgSpecialist.setVisibility(visible);
                    isSpecialistReferralVisible = true;
                } else isSpecialistReferralVisible = false;

                if (jsonObject.has("sickSlip") && jsonObject.getBoolean("sickSlip")) {
                    titleSickSlip.setVisibility(visible);
                    rvSickSlip.setVisibility(visible);
                }
                if (jsonObject.has("refferalLetter") && jsonObject.getBoolean("refferalLetter")) {
                    titlePatientReferral.setVisibility(visible);
                    rvPatientReferral.setVisibility(visible);
                }
                if (jsonObject.has("educationalMaterial") && jsonObject.getBoolean("educationalMaterial")) {
                    titleEducationalMaterial.setVisibility(visible);
                    rvEducation.setVisibility(visible);
                }
                if (jsonObject.has("ICD10") && jsonObject.getBoolean("ICD10")) {
                    relayICD.setVisibility(visible);
                    txtICD10.setVisibility(visible);
                }
                if (jsonObject.has("CPTCode") && jsonObject.getBoolean("CPTCode")) {
                    relayCPT.setVisibility(visible);
                    txtICD10.setVisibility(visible);
                }
                if (jsonObject.has("snomedCode") && jsonObject.getBoolean("snomedCode")) {
                    relaySnomed.setVisibility(visible);
                    txtICD10.setVisibility(visible);
                }
                if (jsonObject.has("charge") && jsonObject.getBoolean("charge")) {
                    txtCharge.setVisibility(visible);
                }
                if (jsonObject.has("labOrder") && jsonObject.getBoolean("labOrder")) {
                    btnLabTest.setVisibility(visible);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // With both flags false, the prescription and specialist-referral checks are skipped.
            isPrescriptionVisible = false;
            isSpecialistReferralVisible = false;
        }
    }

    /**
     * Makes sure each list ends with a tap-to-add placeholder. An empty list gets one; a non-empty
     * list gets one only when the activity was not started with visitSummaryData. The three
     * visible adapters are then rebuilt.
     */
    private void setExtraEducation() {
        VisitSummary.EducationalMaterialList tempMaterial = new VisitSummary.EducationalMaterialList();
        VisitSummary.EducationalMaterialList labMaterial = new VisitSummary.EducationalMaterialList();

        VisitSummary.Slip tempSlip = new VisitSummary.Slip();
        VisitSummary.Slip tempSick = new VisitSummary.Slip();

        tempMaterial.setUrl("");
        tempMaterial.setTitle(Engine.getInstance().getLocalizedString("kHintSumEducationalMaterial", "Tap here to add Educational material"));

        if (list.size() == 0) list.add(tempMaterial);
        else if (!getIntent().hasExtra("visitSummaryData"))
            list.add(list.size(), tempMaterial);

        tempSlip.setName(Engine.getInstance().getLocalizedString("kHintPatientReferral", "Tap to add Patient Referral"));
        tempSick.setName(Engine.getInstance().getLocalizedString("kHintSickSlip", "Tap to add Sick Slip"));

        if (listPatientReferral.size() == 0) listPatientReferral.add(tempSlip);
        else if (!getIntent().hasExtra("visitSummaryData"))
            listPatientReferral.add(listPatientReferral.size(), tempSlip);

        if (listSickSlip.size() == 0) listSickSlip.add(tempSick);
        else if (!getIntent().hasExtra("visitSummaryData"))
            listSickSlip.add(listSickSlip.size(), tempSick);

        labMaterial.setUrl("");
        labMaterial.setTitle("Tap here to add Laboratory Order");
        if (listLabTest.size() == 0) listLabTest.add(labMaterial);
        else if (!getIntent().hasExtra("visitSummaryData"))
            listLabTest.add(listLabTest.size(), labMaterial);

        setEducationAdapter(list);

        setPatientReferralAdapter(listPatientReferral);
        setSickSlipAdapter(listSickSlip);
    }


    /**
     * The "referral" tag is the type alertDialog expects when a referral row is deleted.
     */
    private void setPatientReferralAdapter(List<VisitSummary.Slip> list) {

        SlipReferralAdapter slipReferral = new SlipReferralAdapter(this, list, "referral");
        rvPatientReferral.setAdapter(slipReferral);
    }

    /**
     * The "sick" tag is the type alertDialog expects when a sick-slip row is deleted.
     */
    private void setSickSlipAdapter(List<VisitSummary.Slip> list) {

        SlipReferralAdapter slipSick = new SlipReferralAdapter(ProviderNotesActivity.this, list, "sick");
        rvSickSlip.setAdapter(slipSick);
    }

    /**
     * Prefills an empty box unless a "ReAssign" extra exists. The steps run in order: the
     * encounter's diagnosis, then the "isFromPrescriptions" text after a blank line, then the
     * "med" text followed by a blank line, and finally a "note" extra, which replaces everything
     * before it.
     */
    private void setMessageBoxText() {

        if (!getIntent().hasExtra("ReAssign")) {
            if (edtMessageBox.getText().toString().trim().isEmpty()) {
                if (encounter != null && encounter.getDiagnosis() != null)
                    edtMessageBox.setText(encounter.getDiagnosis());
                if (getIntent().hasExtra("isFromPrescriptions")) {
                    String str = edtMessageBox.getText().toString();
                    if (edtMessageBox.getText().toString().isEmpty()) {
                        str = str + getIntent().getStringExtra("isFromPrescriptions");
                    } else {
                        str = str + "\n\n" + getIntent().getStringExtra("isFromPrescriptions");
                    }
                    edtMessageBox.setText(str);
                }
                // For example, a diagnosis "Flu" and med "Rx" give "Flu\n\nRx\n\n"; an empty box
                // gives "Rx\n\n".
                if (getIntent().hasExtra("med")) {
                    if (edtMessageBox.getText().toString().isEmpty()) {
                        med = getIntent().getStringExtra("med") + "\n\n";
                    } else {
                        med = edtMessageBox.getText().toString() + "\n\n" + getIntent().getStringExtra("med") + "\n\n";
                    }

                    edtMessageBox.setText(med);
                }
                if (getIntent().hasExtra("note")) {
                    edtMessageBox.setText(getIntent().getStringExtra("note"));
                }

                // Records the prefilled text, so it can be restored through the else branch on a
                // later call.
                strPatientNotes = edtMessageBox.getText().toString();
                edtMessageBox.setSelection(edtMessageBox.getText().length());
            } else if (!TextUtils.isEmpty(strPatientNotes)) {
                // A non-empty box with a stored note is overwritten by the stored note.
                edtMessageBox.setText(strPatientNotes);
                edtMessageBox.setSelection(edtMessageBox.getText().length());
            }
        }
    }

    /**
     * Holds the last composed med text from setMessageBoxText.
     */
    String med;
}
