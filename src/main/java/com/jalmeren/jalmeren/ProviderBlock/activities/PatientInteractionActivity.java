/*
 * Shows one patient's interaction screen for a provider and runs several multi-step server
 * workflows from its buttons. onCreate binds the views, reads the patient passed in the intent,
 * then chains getPatientDetails, getProfileDetails and getForms, so patientDetailId, profile and
 * the form links fill in asynchronously while the screen is already usable. The prescription path
 * runs startWithName, addEncounter, moveToPharmacy, a pharmacy pick returned through
 * onActivityResult, nextQuestion, stopEndpoint and encounterUpdate; these steps share
 * assessmentId, protocolId, nodeProperty and encounterId through fields. The call path runs
 * addEncounter with state 4, then addMeeting, which starts encounterUpdateForProvider,
 * moveToStartMeting and, when the patient has a logged-in device, callUser; videoTrack and
 * userNotLogin steer it. Document upload, charging, messaging and report forms are shorter chains
 * of ServiceHandler callbacks that use the same fields.
 */
package com.jalmeren.jalmeren.ProviderBlock.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.documentfile.provider.DocumentFile;

import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.ProviderBlock.Model.LoginDeviceResponseModel;
import com.jalmeren.jalmeren.ProviderBlock.Model.LoginDevicesModel;
import com.jalmeren.jalmeren.ProviderBlock.Model.PatientListModel;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.activities.WebViewcustom;
import com.jalmeren.jalmeren.activities.findproviders.SearchPharmaciesActivity;
import com.jalmeren.jalmeren.activities.messaging.CryptoHelper;
import com.jalmeren.jalmeren.activities.messaging.Messaging_page;
import com.jalmeren.jalmeren.activities.newassessment.NewSymptoms;
import com.jalmeren.jalmeren.activities.newview.AdvancedWebViewActivity;
import com.jalmeren.jalmeren.activities.newview.CompletedEncountersActivity;
import com.jalmeren.jalmeren.activities.newview.PharmaciesListingActivity;
import com.jalmeren.jalmeren.banglalink.PersonalHealthRecords;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.model.AddAuditRequestModel;
import com.jalmeren.jalmeren.model.AssessDocUpdateSuccess;
import com.jalmeren.jalmeren.model.AssessmentResponse;
import com.jalmeren.jalmeren.model.ChargePatient;
import com.jalmeren.jalmeren.model.ConversationList;
import com.jalmeren.jalmeren.model.ConversationListAPI;
import com.jalmeren.jalmeren.model.CreateConcersationRequestAPI;
import com.jalmeren.jalmeren.model.CreateMeeting;
import com.jalmeren.jalmeren.model.CreateVideoCall;
import com.jalmeren.jalmeren.model.DependentenList;
import com.jalmeren.jalmeren.model.EncounterCreateApi;
import com.jalmeren.jalmeren.model.Encounters;
import com.jalmeren.jalmeren.model.FormsModel;
import com.jalmeren.jalmeren.model.Joinmeetingresponse;
import com.jalmeren.jalmeren.model.MeetingCreatedResponse;
import com.jalmeren.jalmeren.model.PatientDetail;
import com.jalmeren.jalmeren.model.StartAssessmentModel;
import com.jalmeren.jalmeren.model.StopAssessment;
import com.jalmeren.jalmeren.model.UploadImageAPI;
import com.jalmeren.jalmeren.model.User;
import com.jalmeren.jalmeren.model.UserProfileAPI;
import com.jalmeren.jalmeren.model.UserProfileNew;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.opentok.TwoPartyVideoChat;
import com.jalmeren.jalmeren.retrofit.DoseSpotAddProviderResponse;
import com.jalmeren.jalmeren.retrofit.DoseSpotAddUser;
import com.jalmeren.jalmeren.retrofit.StartMeeting;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.utils.NotificationCall;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.Picasso;
import com.vincent.filepicker.activity.NormalFilePickActivity;
import com.vincent.filepicker.filter.entity.ImageFile;
import com.vincent.filepicker.filter.entity.NormalFile;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import okhttp3.MultipartBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Relies on members it inherits through BaseNewView, such as title, showLoading, dismissLoading,
 * restorePreferences and birthDateEntry. Every server call goes through the single serviceHandler
 * created in initials.
 */
public class PatientInteractionActivity extends BaseNewView {
    /**
     * Request code used by startActivityForResult when the web charge page is opened from
     * layCharge.
     */
    public static final int chargeRequestCode = 18;
    CircleImageView providerImage;
    /**
     * Header action labels. Each one gets a click handler in onClicks and a localization key in
     * setLocalization.
     */
    TextView userName,txtNotify,txtCall,txtEmail,txtMessage,txtVideo;
    /**
     * Action rows bound in findings. The e-prescribe, reports and emergency contact rows are shown
     * or hidden in initials. The charge, medical records and government ID rows are changed in
     * getProfileDetails after the profile arrives.
     */
    LinearLayout layPatientMedicalRecords,layCreateEncounter,layEPrescribe,layCompletedEncounters;
    LinearLayout laySendAssessments,layFormsAndDocuments,layRequestPatientToScheduleVisit,laySendConditionMaterial;
    LinearLayout laySendHealthyLivingMaterial,layCharge,laySendDocument,layGovermentId,laySendReports,layProviderPrivateNotes;
    LinearLayout layEmergencyContact;
    TextView txtePrescribe,txtPatientMedicalRecords,txtCreateEncounter,txtCompletedEncounters,txtProviderPrivateNotes;
    TextView txtSendAssessments,txtSendFormDocument,txtReports,txtRequestPatientToScheduleVisit,txtSendEducationalMaterials;
    TextView txtGovernmentId,txtSendDocumentToPatient,txtCharge,txtSendHealthyLivingMaterial;

    Context context;
    Activity activity;
    private ServiceHandler serviceHandler;
    /**
     * Patient row taken from the intent's patientDetails extra. getPatientDetails and
     * getUserDeviceToken dereference it during onCreate, so the screen needs that extra to start.
     */
    PatientListModel.ClinicPatientList patientDetails;

    /**
     * Full patient record from getPatientDetails. It stays null until that call succeeds, so the
     * call and prescription handlers check it before they create encounters.
     */
    PatientDetail patientDetailId;
    private String firstLastName;

    /**
     * Patient profile loaded by getProfileDetails. Many handlers read it at click time; until it
     * arrives they leave out profile-based extras or use patientDetails instead.
     */
    private UserProfileAPI profile;
    /**
     * Local path of the file chosen for upload. The picker branches of onActivityResult write it,
     * the upload dialog's OK button checks it, and uploadMedicalRecord clears it after a
     * successful upload.
     */
    private String filePath;
    /**
     * Spinner labels for the upload dialog. Positions 0, 1 and 2 become fileType 1, 2 and 3
     * through the pos + 1 in uploadAlert.
     */
    String[] spinnerTypes = {"Images such as X-Ray, Cat Scan, Scanned documents", "PDF", "Office Documents"};
    /**
     * Views inside the upload dialog. They are kept in fields so that onActivityResult and
     * handleDateEntry can write into the open dialog when a picker returns. Both are null until
     * uploadAlert first runs, which is why those callbacks null-check them.
     */
    private TextView txtSelectFile;
    private TextView txtRecordDate;
    private Calendar uploadMedicalRecordDate;

    /**
     * Request code that links the CALL_PHONE prompt to its answer in onRequestPermissionsResult.
     */
    private static final int REQUEST_CALL = 485;

    /**
     * Node JSON returned when the prescription assessment starts. nextQuestion fills in its answer
     * values and sends it back for the pharmacy step.
     */
    private String nodeProperty;
    private String assessmentName;
    /**
     * Ids returned by startassessment. After the pharmacy pick, nextQuestion, stopEndpoint and
     * encounterUpdate use them again.
     */
    private Integer assessmentId, protocolId;
    CryptoHelper cryptoHelper;
    /**
     * Encounter id stored by addEncounter's success callback. The encounter updates and the
     * details URL read it later, and Integer.valueOf converts it there, so it must be set and
     * numeric by then.
     */
    private String encounterId;
    /**
     * Government ID value taken from the profile's extraData. The government ID row does nothing
     * while it is null.
     */
    private String imgGovenmentIdFilePath;
    /**
     * Filled from the profile's private key in getProfileDetails; it starts as an empty string.
     */
    private String privKey ="";
    /**
     * True for video and false for audio. The call dialogs set it before addEncounter, and
     * addMeeting, moveToStartMeting and callUser read it.
     */
    private boolean videoTrack = true;
    /**
     * Becomes true only when the device lookup returns an empty list. A null list, a failed lookup
     * or a lookup still in progress leave it false, and the video button then shows the
     * audio/video choice.
     */
    boolean userNotLogin = false;
    List<LoginDeviceResponseModel.Device> userLoginDevice;
    /**
     * Form URLs found by getForms. Each stays null until that call succeeds with a form of the
     * matching name.
     */
    private String formSickLink;
    private String formReferralLink;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_interaction);
        // The order matters. Views must be bound before initials and onClicks use them. getIntents
        // must set patientDetails before initials starts the device lookup and before
        // getPatientDetails reads it.
        findings();
        getIntents();
        initials();
        onClicks();
        setLocalization();
        // Starts the load chain: patient record, then profile, then forms. It must run after
        // initials, because initials creates serviceHandler.
        getPatientDetails();
    }

    /**
     * Passes each label with its localization key to the engine singleton. This runs after
     * initials, so for txtVideo it comes after the text set there.
     */
    private void setLocalization() {
        Engine.getInstance().setLanguageForTextView(txtMessage,"kTextMessage");
        Engine.getInstance().setLanguageForTextView(txtCall,"kMsgCall");
        Engine.getInstance().setLanguageForTextView(txtNotify,"kNotify");
        Engine.getInstance().setLanguageForTextView(txtEmail,"kEmail");
        Engine.getInstance().setLanguageForTextView(txtVideo,"kVOIPCall");

        Engine.getInstance().setLanguageForTextView(txtPatientMedicalRecords,"kPatientMedicalRecords");
        Engine.getInstance().setLanguageForTextView(txtePrescribe,"kePrescribe");
        Engine.getInstance().setLanguageForTextView(txtCreateEncounter,"kCreateEncounter");
        Engine.getInstance().setLanguageForTextView(txtCompletedEncounters,"kCompletedEncounters");
        Engine.getInstance().setLanguageForTextView(txtProviderPrivateNotes,"kProviderPrivateNotes");
        Engine.getInstance().setLanguageForTextView(txtSendAssessments,"kSendAssessments");
        Engine.getInstance().setLanguageForTextView(txtSendFormDocument,"kSendFormDoc");
        Engine.getInstance().setLanguageForTextView(txtReports,"kReports");
        Engine.getInstance().setLanguageForTextView(txtRequestPatientToScheduleVisit,"kRequestPatienttoSchedulevisit");
        Engine.getInstance().setLanguageForTextView(txtSendEducationalMaterials,"kSendEducationalMaterials");
        Engine.getInstance().setLanguageForTextView(txtGovernmentId,"kGovernmentID");
        Engine.getInstance().setLanguageForTextView(txtSendDocumentToPatient,"kSendDocumentToPatient");
        Engine.getInstance().setLanguageForTextView(txtCharge,"kCharge");
        Engine.getInstance().setLanguageForTextView(txtSendHealthyLivingMaterial,"kSendHealthyLivingMaterial");
    }


    @Override
    protected void permission(final String answer) {

    }
    @Override
    protected void clinicreaded(final String data) {

    }
    /**
     * Permission list used both by the call button's check and by the permission result handler.
     */
    final String perms[] = new String[]{Manifest.permission.CALL_PHONE};


    /**
     * After the CALL_PHONE prompt, places the call only if the permission is now held; a denial
     * ends silently. Other request codes get only the superclass handling.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CALL:
                if (EasyPermissions.hasPermissions(this, perms)) {
                    openCallIntent();
                }
                break;
        }
    }

    /**
     * Receives the date chosen from the upload dialog's Record Date field, which opens the picker
     * through birthDateEntry. It stores the calendar and, if the dialog view exists, shows the
     * date as MM/dd/yyyy: month 3, day 5 displays as 03/05 followed by the four-digit year.
     */
    @Override
    protected void handleDateEntry(Calendar selectedDate) {
        uploadMedicalRecordDate = selectedDate;
        if(txtRecordDate!=null){
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            Date date = selectedDate.getTime();
            txtRecordDate.setText(""+sdf.format(date));
        }
    }

    @Override
    protected void handleWeightEntry(String weightValue) {

    }

    @Override
    protected void handleHeightEntry(String heightValue) {

    }

    /**
     * Routes results by request code. 223 is the pharmacy chosen during the prescription flow, 111
     * a document from the system picker, 1024 a file from the file-picker library and 256 an image
     * pick result. Each file branch either leaves filePath set for the upload dialog or clears it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case 223:
                // All eight pharmacy extras must be present. Otherwise the prescription flow stops
                // here and nextQuestion is never called.
                if(data!=null&&data.hasExtra("pharmacyname")&&data.hasExtra("pharmacyphone")&&data.hasExtra("pharmacystate")&&data.hasExtra("pharmacystreet")
                        &&data.hasExtra("pharmacyzip")&&data.hasExtra("pharmacycity")&&data.hasExtra("pharmacyfax")&&data.hasExtra("pharmacyID")){
                    List<String> list = new ArrayList<>();
                    // Builds the pharmacy JSON by string concatenation with the keys phone, fax,
                    // city, address, zip, state and name. The single-element list becomes the
                    // answer for index 0 of actionParams in nextQuestion.
                    list.add("{\"phone\":\""+data.getStringExtra("pharmacyphone")+"\",\"fax\":\""+data.getStringExtra("pharmacyfax")+"\",\"city\":\""
                            +data.getStringExtra("pharmacycity")+"\",\"address\":\""
                            +data.getStringExtra("pharmacystreet")+"\",\"zip\":\""
                            +data.getStringExtra("pharmacyzip")+"\",\"state\":\""
                            +data.getStringExtra("pharmacystate")+"\",\"name\":\""
                            +data.getStringExtra("pharmacyname")+"\"}");
                    // Passes the assessment id as a string; nextQuestion parses it back to an int.
                    nextQuestion(list, protocolId, String.valueOf(assessmentId));
                }
                break;

            case 111:
                // Continues only for a successful pick that carries a content URI. A cancel or an
                // empty result leaves filePath unchanged.
                if (resultCode == Activity.RESULT_OK&&data!=null&&data.getData()!=null){
                    // Utility turns the content URI into a local File. The pick counts only if
                    // that file exists; otherwise nothing is recorded.
                    File file = Utility.getFileFromContentUri(context, data.getData());
                    if(file.exists()){
                        Uri uri = data.getData();
                        // The label prefers the display name reported by DocumentFile for the URI.
                        // The File's own name is used when the provider reports none.
                        DocumentFile documentFile = DocumentFile.fromSingleUri(context, uri);
                        String path = documentFile.getName();
                        filePath = file.getPath();
                        if(file.getName()!=null&&txtSelectFile!=null)
                            if(path!=null){
                                txtSelectFile.setText(""+documentFile.getName());
                            }else{
                                txtSelectFile.setText(""+file.getName());
                            }

                    }
                }
                break;
            case 256: {
                if (resultCode == Activity.RESULT_OK) {
                    // The picker library returns a list, and only its first entry is used. An
                    // empty list clears the selection, restores the hint and shows a toast. A
                    // cancelled pick clears it the same way but shows no toast.
                    ArrayList<ImageFile> imgList = data.getParcelableArrayListExtra("ResultPickImage");
                    if (imgList.size() != 0) {
                        filePath = imgList.get(0).getPath();
                        if(imgList.get(0).getName()!=null&&txtSelectFile!=null)
                            txtSelectFile.setText(""+imgList.get(0).getName());
                    } else {
                        filePath = null;
                        if(txtSelectFile!=null){
                            txtSelectFile.setText("");
                            txtSelectFile.setHint(""+Engine.getInstance().getLocalizedString("kMsgSelectFile","Select File"));
                        }
                        Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kMsgSelectImage","Please select a image"));
                    }
                } else {
                    filePath = null;
                    if(txtSelectFile!=null){
                        txtSelectFile.setText("");
                        txtSelectFile.setHint(""+Engine.getInstance().getLocalizedString("kMsgSelectFile","Select File"));
                    }
                }
                break;
            }
            case 1024: {
                if (resultCode == Activity.RESULT_OK) {
                    // Handles NormalFilePickActivity, which uploadAlert launches on SDK 29 and
                    // below. It works the same way as the image branch above, including the toast
                    // text from the image message key.
                    ArrayList<NormalFile> imgList = data.getParcelableArrayListExtra("ResultPickFILE");
                    if (imgList.size() != 0) {
                        filePath = imgList.get(0).getPath();
                        if(imgList.get(0).getName()!=null&&txtSelectFile!=null)
                            txtSelectFile.setText(""+imgList.get(0).getName());
                    } else {
                        filePath = null;
                        if(txtSelectFile!=null){
                            txtSelectFile.setText("");
                            txtSelectFile.setHint(""+Engine.getInstance().getLocalizedString("kMsgSelectFile","Select File"));
                        }
                        Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kMsgSelectImage","Please select a image"));
                    }
                } else {
                    filePath = null;
                    if(txtSelectFile!=null){
                        txtSelectFile.setText("");
                        txtSelectFile.setHint(""+Engine.getInstance().getLocalizedString("kMsgSelectFile","Select File"));
                    }
                }
                break;
            }

        }
    }

    /**
     * Attaches a handler to every action view. The handlers read profile, patientDetails and
     * patientDetailId when clicked, so what they send depends on how far the load chain has got.
     */
    private void onClicks() {
        layPatientMedicalRecords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a dependent entry whose token is the patient's user id and stores it in
                // the shared Engine.currentDependentData field before the health records screen
                // opens.
                DependentenList dependentenList = new DependentenList();
                DependentenList.Lists lists = dependentenList.new Lists();
                if (patientDetailId != null) {
                    if (patientDetailId.getUserID() != null) {
                        lists.setToken(patientDetailId.getUserID());
                    }
                }
                Engine.getInstance().currentDependentData = lists;
                Intent intent = new Intent(PatientInteractionActivity.this, PersonalHealthRecords.class);
                intent.putExtra("fromAssessment", true);

                // If the profile's extraData JSON has dosespotPatientID, it is forwarded as
                // alreadyAddedDoseSpot. Malformed extraData is logged and the screen opens without
                // it.
                if (profile != null) {

                    try {
                        JSONObject jsonObject = new JSONObject(profile.getExtraData());
                        if (jsonObject.has("dosespotPatientID")) {
                            intent.putExtra("alreadyAddedDoseSpot", jsonObject.getString("dosespotPatientID"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The patient id and user id extras are added only once patientDetailId has
                // loaded.
                if (patientDetailId != null) {
                    if (patientDetailId.getPatientID() != null) {
                        intent.putExtra("patientId", patientDetails.getPatientID());
                    }
                }
                if (patientDetailId != null) {
                    if (patientDetailId.getUserID() != null) {
                        intent.putExtra("patientUserId", patientDetails.getUserID());
                    }
                }
                startActivity(intent);
            }
        });

        layCreateEncounter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToSymptoms();
            }
        });

        txtNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens provider notes in notify mode. Nothing happens while patientDetails or its
                // patient id is missing. The profile is attached only if it has already loaded.
                if (patientDetails != null) {
                    if (patientDetails.getPatientID() != null) {
                        Intent intent = new Intent(PatientInteractionActivity.this, ProviderNotesActivity.class);
                        intent.putExtra("patientId", patientDetails.getPatientID());
                        intent.putExtra("notify",true);
                        if(profile!=null){
                            intent.putExtra("profile", profile);
                        }
                        startActivity(intent);
                    }
                }
            }
        });

        txtCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From API 23 on, CALL_PHONE must be granted at runtime; older versions grant it
                // at install, so the call opens directly. If the permission is missing, the prompt
                // is answered in onRequestPermissionsResult under REQUEST_CALL.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (EasyPermissions.hasPermissions(PatientInteractionActivity.this, perms)) {
                        openCallIntent();
                    } else {
                        requestPermissions( perms, REQUEST_CALL);
                    }
                } else {
                    openCallIntent();
                }
            }
        });

        txtEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The address stays empty until the profile and its email have loaded; the mailto
                // URI then has no recipient. The chooser offers every app that handles mailto.
                String email = "";
                if (profile!=null) {
                    if (profile.getEmail()!=null) {
                        email = profile.getProfileEmail();
                    }
                }
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email + "", null));
                startActivity(Intent.createChooser(intent, Engine.getInstance().getLocalizedString("kLoadSendEmail","Send email...")));
            }
        });

        txtMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks for an existing conversation with this patient and opens it, or creates
                // one.
                getConversationList();
            }
        });

        txtVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the device lookup found no logged-in device, the provider sees the notify
                // dialog instead of the audio/video choice.
                if (userNotLogin) {
                    askNotifyProvider(true);
                } else {
                    askAudioOrVideoAlert();
                }
            }
        });

        layEPrescribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the prescription chain; its loader stays up until addEncounter returns.
                startWithName();
            }
        });

        layCompletedEncounters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clinic id comes from clinicID in the profile's extraData. It falls back to
                // the patient row's clinic when there is no profile or extraData, or when that
                // JSON read throws.
                Intent intent = new Intent(PatientInteractionActivity.this, CompletedEncountersActivity.class);
                intent.putExtra("patientId", patientDetails.getPatientID());
                if (profile != null && profile.getExtraData() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(profile.getExtraData());
                        intent.putExtra("ClinicId", jsonObject.getString("clinicID"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        intent.putExtra("ClinicId", patientDetails.getClinicID());
                    }
                } else {
                    intent.putExtra("ClinicId", patientDetails.getClinicID());
                }
                startActivity(intent);
            }
        });

        layProviderPrivateNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extra named patientId carries the profile's email. Without a loaded profile,
                // the notes screen opens with no id.
                Intent intent = new Intent(context, ProviderPrivateNotesActivity.class);
                if (profile != null) {
                    if (profile.getEmail() != null) {
                        intent.putExtra("patientId", profile.getEmail());
                    }
                }
                startActivity(intent);
            }
        });

        laySendAssessments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the encounter list in send-assessments mode. The profile is attached only
                // once it has loaded.
                Intent intent = new Intent(PatientInteractionActivity.this, EncounterListingActivity.class);
                intent.putExtra("patientId", patientDetails.getPatientID());
                if(profile!=null){
                    intent.putExtra("profileData",profile);
                }
                intent.putExtra("isSendAssessments", true);
                startActivity(intent);
            }
        });

        layFormsAndDocuments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PatientInteractionActivity.this, EncounterListingActivity.class);
                intent.putExtra("patientId", patientDetails.getPatientID());
                intent.putExtra("isFormsAndDocuments", true);
                startActivity(intent);
            }
        });

        layRequestPatientToScheduleVisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PatientInteractionActivity.this, ProviderNotesActivity.class);
                intent.putExtra("patientId", patientDetails.getPatientID());
                intent.putExtra("RequestPatentToScheduleVisit", true);
                startActivity(intent);
            }
        });

        laySendConditionMaterial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Condition material and healthy living material open the same listing. They
                // differ only in the isSendConditionMaterial value (1 here, 3 below); only this
                // one passes the profile language.
                Intent intent = new Intent(PatientInteractionActivity.this, EncounterListingActivity.class);
                intent.putExtra("patientId", patientDetails.getPatientID());
                intent.putExtra("isSendConditionMaterial", 1);
                if(profile!=null&&profile.getLanguageId()!=null){
                    intent.putExtra("language", profile.getLanguageId());
                }
                startActivity(intent);
            }
        });
        laySendHealthyLivingMaterial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PatientInteractionActivity.this, EncounterListingActivity.class);
                intent.putExtra("patientId", patientDetails.getPatientID());
                intent.putExtra("isSendConditionMaterial", 3);
                startActivity(intent);
            }
        });

        layCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every OEM whose oem_name resource differs from the compared value gets the
                // native amount dialog. The matching OEM opens a web charge page instead, with
                // encounter fee, id, start and end all sent as "0".
                if(!getResources().getString(R.string.oem_name).equals("HiDoc")){
                    showChargeAlert();
                }else {
                    Intent intent = new Intent(context, AdvancedWebViewActivity.class);
                    intent.putExtra("title","Charge Patient");
                    intent.putExtra("clinicID",restorePreferences("clinicID"));
                    intent.putExtra("userName",restorePreferences("loginUserName"));
                    intent.putExtra("encounter_fee","0");
                    intent.putExtra("encounter_id","0");
                    if(profile!=null){
                        intent.putExtra("patient_user",""+profile.getEmail());
                        intent.putExtra("payload","patient_user="+profile.getEmail());
                        intent.putExtra("encounter_start","0");
                        intent.putExtra("encounter_end","0");
                        // patient_name is added only when both first and last names are present.
                        if(profile.getFirstName()!=null&&profile.getLastName()!=null){
                            intent.putExtra("patient_name",profile.getFirstName() + " " + profile.getLastName());
                        }
                        if(profile.getExtraData()!=null){
                            try {
                                JSONObject jsonObject = new JSONObject(profile.getExtraData());
                                // Date of birth is looked up in order: extraData dateOfBirth, then
                                // extraData dob, then the profile's own dob field.
                                if(jsonObject.has("dateOfBirth")){
                                    intent.putExtra("patient_dob",jsonObject.getString("dateOfBirth"));
                                }else if(jsonObject.has("dob")){
                                    intent.putExtra("patient_dob",jsonObject.getString("dob"));
                                }else{
                                    if (profile!=null){
                                        if(profile.getDob()!=null){
                                            intent.putExtra("patient_dob",profile.getDob());
                                        }
                                    }
                                }
                                // Sends the literal "Not specified" when extraData has no
                                // allergies key.
                                if(jsonObject.has("allergies")){
                                    intent.putExtra("allergies",jsonObject.getString("allergies"));
                                }else{
                                    intent.putExtra("allergies","Not specified");
                                }
                                // Gender code 1 maps to F and any other integer maps to M, whether
                                // it comes from extraData or from the profile field. A
                                // JSONException in this block skips only the remaining extras; the
                                // page still opens.
                                if(jsonObject.has("gender")){
                                    intent.putExtra("patient_gender",jsonObject.getInt("gender")!=1?"M":"F");
                                }else{
                                    if (profile!=null){
                                        if(profile.getGender()!=null){
                                            intent.putExtra("patient_gender",Integer.parseInt(profile.getGender())!=1?"M":"F");
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The web page's result returns under chargeRequestCode.
                    startActivityForResult(intent, chargeRequestCode);
                }
            }
        });

        laySendDocument.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upload needs the profile email, because uploadMedicalRecord sends to that
                // address.
                if(profile!=null&&profile.getEmail()!=null){
                    uploadAlert();
                }
            }
        });

        layGovermentId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works only after getProfileDetails found a non-empty governmentID in extraData.
                if(imgGovenmentIdFilePath!=null){
                    Engine.getInstance().showGovernmentIdAlert(context, imgGovenmentIdFilePath);
                }
            }
        });

        laySendReports.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionMenuReport();
            }
        });

        layEmergencyContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveToEmergencyContactPage();
            }
        });

    }

    /**
     * Opens the data page in provider mode. It adds the emergency contact's name and phone, parsed
     * with Gson from extraData, each only when present. Without a profile or extraData, only the
     * provider flag is sent.
     */
    private void moveToEmergencyContactPage() {
        Intent intentPersonalData = new Intent(context, DataByProviderActivity.class);
        intentPersonalData.putExtra("provider","true");
        if (profile!=null){
            if (profile.getExtraData()!=null){
                Gson gson = new Gson();
                UserProfileNew.ExtraData jsonExtraData = gson.fromJson(profile.getExtraData(), UserProfileNew.ExtraData.class);
                if (jsonExtraData.getEmergencyContact()!=null){
                    if (jsonExtraData.getEmergencyContact().getName()!=null){
                        intentPersonalData.putExtra("emergencyDetailsName",jsonExtraData.getEmergencyContact().getName());
                    }
                    if (jsonExtraData.getEmergencyContact().getPhone()!=null){
                        intentPersonalData.putExtra("emergencyDetailsNumber",jsonExtraData.getEmergencyContact().getPhone());
                    }
                }
            }
        }
        startActivity(intentPersonalData);
    }

    /**
     * Sends the server a call notification for the patient, using the patient row's id as username
     * together with the logged-in user and clinic ids. Success shows a toast; failure is only
     * logged.
     */
    private void notifyCallUser() {
        LoginDevicesModel loginDevicesModel = new LoginDevicesModel();
        loginDevicesModel.setUsername(patientDetails.getPatientID());
        loginDevicesModel.setUserID(Engine.getInstance().user_iD);
        loginDevicesModel.setClinicID(Engine.getInstance().clinicId);
        serviceHandler.getNotifyCallUser(loginDevicesModel, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                Log.e("Call","success");
                Utility.showToastMessage(context, Engine.getInstance().getLocalizedString("kCallingYourNo","calling your number..."));
            }

            @Override
            public void onFailure(String error) {
                Log.e("Call","failed");
            }
        });
    }

    /**
     * Dialog shown when the patient has no logged-in device. It cannot be cancelled by tapping
     * outside. Its SMS button starts the same on-demand encounter as the video option, with
     * videoTrack forced to true. Its call-bridge button uses notifyCallUser instead.
     */
    private void askNotifyProvider(boolean callByStoredData) {
        Dialog dialog = new Dialog(activity, R.style.borderless_dialog);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.call_bridge_alert);
        TextView tvalerthead = (TextView) dialog.findViewById(R.id.tvalerthead);
        tvalerthead.setText(getResources().getString(R.string.oem_name));
        TextView txtContent = (TextView) dialog.findViewById(R.id.txtContent);
        txtContent.setText(getResources().getString(R.string.tapCallNotes));
        TextView txtSMS = (TextView) dialog.findViewById(R.id.txtSMS);
        TextView txtCancel = (TextView) dialog.findViewById(R.id.txtCancel);
        TextView txtCallBridge = (TextView) dialog.findViewById(R.id.txtCallBridge);

        txtSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                videoTrack = true;
                if (patientDetailId != null) {
                    // State 4 sends addEncounter's success to addMeeting. The call is sent with
                    // type 1, endpoint 9, no appointment, assessment id "0" and protocol -1.
                    addEncounter(4, "On Demand Provider Call", 9, 1, "", "0", -1);
                } else {
                    Toast.makeText(context, Engine.getInstance().getLocalizedString("kMsgSomethingWentWrong","Something went wrong, Try again"), Toast.LENGTH_SHORT).show();
                }
            }
        });
        txtCallBridge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                notifyCallUser();
            }
        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Lets the provider choose video or audio, which create the same on-demand encounter and
     * differ only in videoTrack, or fall back to notifyCallUser. Errors while building the dialog
     * are logged and no dialog appears.
     */
    private void askAudioOrVideoAlert() {
        try {
            Dialog dialog = new Dialog(context, R.style.borderless_dialog);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.audio_or_video_alert);
            TextView txtVideo = (TextView) dialog.findViewById(R.id.txtVideo);
            TextView txtAudio = (TextView) dialog.findViewById(R.id.txtAudio);
            TextView txtCallBridge = (TextView) dialog.findViewById(R.id.txtCallBridge);
            TextView txtCancel = (TextView) dialog.findViewById(R.id.txtCancel);

            txtVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    videoTrack = true;
                    if (patientDetailId != null) {
                        addEncounter(4, "On Demand Provider Call", 9, 1, "", "0", -1);
                    } else {
                        Toast.makeText(context, Engine.getInstance().getLocalizedString("kMsgSomethingWentWrong","Something went wrong, Try again"), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            txtAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    videoTrack = false;
                    if (patientDetailId != null) {
                        addEncounter(4, "On Demand Provider Call", 9, 1, "", "0", -1);
                    } else {
                        Toast.makeText(context, Engine.getInstance().getLocalizedString("kMsgSomethingWentWrong","Something went wrong, Try again"), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            txtCallBridge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    notifyCallUser();
                }
            });
            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Amount dialog whose header shows the stored clinic currency. An empty entry keeps the dialog
     * open with a toast; otherwise the text goes to doCharge.
     */
    private void showChargeAlert() {
        try {
            Dialog dialog = new Dialog(context, R.style.borderless_dialog);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.show_charge_alert);
            EditText edtCharge = (EditText) dialog.findViewById(R.id.edtCharge);
            TextView txtCharge = (TextView) dialog.findViewById(R.id.txtCharge);
            TextView tvalerthead = (TextView) dialog.findViewById(R.id.tvalerthead);
            tvalerthead.setText("Payment Charge (" + restorePreferences("Clinic_currency") + ")");
            TextView txtCancel = (TextView) dialog.findViewById(R.id.txtCancel);
            txtCharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!edtCharge.getText().toString().isEmpty()) {
                        dialog.dismiss();
                        doCharge(edtCharge.getText().toString());
                    } else {
                        Utility.showToastMessage(activity, "Please specify an amount");
                    }
                }
            });

            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Turns the entered amount into an integer charge and sends it for the loaded patient. The
     * entry must parse as a float. On success the patient is notified; on failure the server error
     * is shown in an alert.
     */
    private void doCharge(String chargeFee) {
        showLoading(Engine.getInstance().getLocalizedString("kVirtualvisitFee","virtual visit fee..."));

        ChargePatient chargePatient = new ChargePatient();
        // An empty stored currency defaults to usd.
        if (restorePreferences("Clinic_currency").equals("")) {
            chargePatient.setCurrency("usd");
        } else {
            chargePatient.setCurrency(restorePreferences("Clinic_currency"));
        }
        int currency;
        // Scales the entry by the stored multiplier, or by 100 when none is stored. For example,
        // 12.5 becomes (int)(12.5 * 100) = 1250.
        if (restorePreferences("Clinic_currencyMultiplier").equals("")) {
            currency = 100;
        } else {
            currency = Integer.parseInt(restorePreferences("Clinic_currencyMultiplier"));
        }
        float payableFee = Float.parseFloat(chargeFee);

        // An entry of 0 is replaced by 3 before scaling, which gives 300 with the default
        // multiplier. The int cast truncates, so 0.019 with multiplier 100 gives 1.
        if (payableFee != 0) {
            chargePatient.setAmount((int) (payableFee * currency));
        } else {
            chargePatient.setAmount((int) (Float.parseFloat("3") * currency));
        }

        chargePatient.setOemID(Integer.parseInt("120"));
        chargePatient.setUserID(restorePreferences("user_iD"));
        chargePatient.setPatientID(patientDetailId.getPatientID());
        chargePatient.setClinicID(patientDetailId.getClinicID());
        chargePatient.setAuthorize(false);
        chargePatient.setDescription("Virtual visit fee...");

        serviceHandler.chargePatient(chargePatient, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                // The message shows the fee as entered, not the scaled amount. For example, 12.5
                // is reported as 12.5 followed by the currency.
                String notifyPushBodyProviderCharged = "Your credit card on file was charged " + payableFee + " " + restorePreferences("Clinic_currency") + " by " + Engine.getInstance().userNameWithDegrees();
                sendNotification(patientDetailId.getPatientID(), Engine.getInstance().getAsString(Engine.getInstance().userClinicName), notifyPushBodyProviderCharged, notifyPushBodyProviderCharged, 0, "");
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                Engine.getInstance().iosLikeAlert(context, error);
            }
        });

    }


    /**
     * Sends the charged-patient notification built from localized templates for push title and
     * body, email title and body, and SMS. In each template the text "[ClinicName] ", including
     * its trailing space, is replaced by the clinic name. Success shows a confirmation alert;
     * failure is ignored.
     */
    protected void sendNotification(String patientId, String clinicId, String push, String email, Integer msgType, String snapShotLink) {
        getResources().getString(R.string.oem_name);
        NotificationCall.getInstance().sendSummaryNotification(context, "", patientId, snapShotLink, Engine.getInstance().setLanguageValue("kNotifyPushTitleProviderCharged").replace("[ClinicName] ",Engine.getInstance().userClinicName), Engine.getInstance().setLanguageValue("kNotifyPushBodyProviderCharged").replace("[ClinicName] ",Engine.getInstance().userClinicName),
                Engine.getInstance().setLanguageValue("kNotifyEmailTitleProviderCharged").replace("[ClinicName] ",Engine.getInstance().userClinicName), Engine.getInstance().setLanguageValue("kNotifyEmailBodyProviderCharged").replace("[ClinicName] ",Engine.getInstance().userClinicName), "",
                Engine.getInstance().setLanguageValue("kNotifySmsProviderCharged").replace("[ClinicName] ",Engine.getInstance().userClinicName), msgType, "", new DataListener() {
                    @Override
                    public void onSuccess(Object data) {
                        Engine.getInstance().iosLikeAlert(context, "Patient was charged successfully");
                    }

                    @Override
                    public void onFailure(String error) {

                    }
                });
    }

    /**
     * Starts the prescription assessment. It builds an assessmentInfo JSON describing the patient,
     * sends it with the fixed protocol name, and on success stores the returned ids and node
     * before creating the encounter.
     */
    void startWithName(){
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading","Loading..."));
        assessmentName ="*Prescription";
        String assessmentInfo = "";
        String dateStr ="";
        try{
            // The start time is formatted in GMT with a 12-hour clock and AM/PM, and then " GMT"
            // is appended.
            SimpleDateFormat formatter25 = new SimpleDateFormat("yyyy-MM-dd hh:mm a");
            formatter25.setTimeZone(TimeZone.getTimeZone("GMT"));
            dateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm a").format(new Date());
            dateStr = formatter25.format(new Date())+" GMT";
        }catch (Exception e){
            e.printStackTrace();
        }
        Date date = null;
        try {
            JSONObject jsonObject = new JSONObject();
            if (profile!=null) {
                jsonObject = new JSONObject(profile.getExtraData());
            }
            // Age comes only from a lowercase dateofbirth key in yyyy-MM-dd format. Without that
            // key, or if parsing fails, the age sent is 0. A null profile leaves an empty object
            // here, so it has no age either.
            if (jsonObject.has("dateofbirth")){
                String dateOfBirth = jsonObject.getString("dateofbirth");
                date=new SimpleDateFormat("yyyy-MM-dd").parse(dateOfBirth);

            }
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (JSONException je) {
            je.printStackTrace();
        }
        int agetselected=0;
        if(date != null) {
            agetselected = getExactAge(date);
        }
        try{
            // The patient object is embedded as an escaped JSON string inside the outer object,
            // not as a nested object. If profile is still null, building this string throws, and
            // the catch leaves assessmentInfo empty.
            assessmentInfo = "{\"symptoms\":["+assessmentName+"],\"assessmentStarted\":\""+dateStr+"\",\"assessmentName\":\""+assessmentName+"\",\"patient\":\"{\\\"firstName\\\":\\\""+ patientDetails.getFirstName()+"\\\",\\\"profileImageUrl\\\":\\\""+ patientDetails.getImageUrl()+"\\\",\\\"lastName\\\":\\\""+ patientDetails.getLastName()+"\\\",\\\"age\\\":\\\""+agetselected
                    +"\\\",\\\"gender\\\":\\\""+profile.getGender()+"\\\",\\\"pregnant\\\":\\\""+profile.getPregnant()+"\\\",\\\"state\\\":\\\""+profile.getState()
                    +"\\\",\\\"zip\\\":\\\""+profile.getZipCode()+"\\\",\\\"phone\\\":\\\""+profile.getCellNumber()+"\\\",\\\"address\\\":\\\""+profile.getAddress()+"\\\",\\\"email\\\":\\\""+profile.getEmail()
                    +"\\\",\\\"dob\\\":\\\""+profile.getDob()
                    +"\\\"}\"}";
            // Re-parses the hand-built text and reads patient back as a string. It adds city and
            // stores patient again as a string, which keeps the nested-string shape while letting
            // the JSON library escape the city value. If any step throws, assessmentInfo keeps the
            // hand-built text.
            JsonObject jsonObject = new JsonParser().parse(assessmentInfo).getAsJsonObject();
            JSONObject jsonObjectMain = new JSONObject(jsonObject.toString());
            String patient = jsonObjectMain.getString("patient");
            JsonObject jsonObjectPatient = new JsonParser().parse(patient).getAsJsonObject();
            JSONObject jsonObjectMainPatient = new JSONObject(jsonObjectPatient.toString());
            jsonObjectMainPatient.put("city",profile.getCity());
            jsonObjectMain.put("patient",jsonObjectMainPatient.toString());
            assessmentInfo = jsonObjectMain.toString();
        }catch (Exception e){
            e.printStackTrace();
        }

        // Sends assessment id -1 and language 1. The response supplies the ids and the node that
        // the rest of the prescription flow uses.
        StartAssessmentModel startAssessmentModel = new StartAssessmentModel();
        startAssessmentModel.setClinicID(restorePreferences("clinicID"));
        startAssessmentModel.setUserID(restorePreferences("user_iD"));
        startAssessmentModel.setLanguageID(1);
        startAssessmentModel.setProtocolName(assessmentName);
        startAssessmentModel.setAssessmentID(-1);
        startAssessmentModel.setAssessmentInfo(assessmentInfo);
        serviceHandler.startassessment(startAssessmentModel, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                AssessmentResponse assessmentResponse = (AssessmentResponse) data;
                assessmentId = assessmentResponse.getAssessmentID();
                protocolId = assessmentResponse.getProtocolID();
                nodeProperty = assessmentResponse.getNodeProperty();
                if (patientDetailId != null) {
                    // State -1 makes addEncounter's success call moveToPharmacy instead of
                    // addMeeting. The new assessment and protocol ids are attached to the
                    // encounter.
                    addEncounter(-1, "*Prescription", -1, 8, "", String.valueOf(assessmentId), protocolId);
                } else {
                    Toast.makeText(context, Engine.getInstance().getLocalizedString("kMsgSomethingWentWrong","Something went wrong, Try again"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                Toast.makeText(PatientInteractionActivity.this, error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Creates an encounter for the loaded patient. The whole patient record is serialized by Gson
     * as extra data, and the patient id is used as both patient and submitter. On success it
     * stores encounterId and branches on state: 4 continues the call flow through addMeeting, and
     * any other value continues the prescription flow through moveToPharmacy. Failure only hides
     * the loader.
     */
    void addEncounter(int state, String assessmentName, int endPoint, int type, String appointmentId, String assessmentIdForEncounter, int protocolIdForEncounter) {
        EncounterCreateApi encounterCreateApi = new EncounterCreateApi();
        String jsonPatient = new Gson().toJson(patientDetailId);
        encounterCreateApi.setLocation("");
        encounterCreateApi.setSymptoms("");
        encounterCreateApi.setStatus(state);
        encounterCreateApi.setState(state);
        encounterCreateApi.setInterview("");
        encounterCreateApi.setAssessmentName(assessmentName);
        encounterCreateApi.setPatientID(patientDetailId.getPatientID());
        encounterCreateApi.setAssessment(assessmentName);
        encounterCreateApi.setTreatment("");
        encounterCreateApi.setUserID(restorePreferences("user_iD"));
        encounterCreateApi.setClinicID(restorePreferences("clinicID"));
        encounterCreateApi.setEndPoint(endPoint);
        encounterCreateApi.setProviderInitiated(false);
        encounterCreateApi.setSubmitterID(patientDetailId.getPatientID());
        encounterCreateApi.setType(type);
        encounterCreateApi.setExtraData(jsonPatient);
        encounterCreateApi.setAssessmentID(assessmentIdForEncounter);
        encounterCreateApi.setPharmacyID("");
        encounterCreateApi.setProviderID(Engine.getInstance().getAsString(Engine.getInstance().loginUserId));
        encounterCreateApi.setDiagnosis("");
        encounterCreateApi.setProtocolID(protocolIdForEncounter);
        // The creation time is sent as a string of epoch milliseconds.
        encounterCreateApi.setCreated(System.currentTimeMillis() + "");

        serviceHandler.addencounter(encounterCreateApi, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                AssessDocUpdateSuccess assessDocUpdateSuccess = (AssessDocUpdateSuccess) object;
                encounterId = assessDocUpdateSuccess.getEncounterID();

                if (state == 4) {
                    addMeeting(patientDetailId.getPatientID(), assessDocUpdateSuccess.getEncounterID(), endPoint);
                } else {
                    moveToPharmacy();
                }
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
            }
        });

    }

    /**
     * Chooses the pharmacy screen; either choice returns its result under request code 223. In the
     * new-look branch, e-prescription type 1 first registers the patient through
     * doDoseSpotAddPatient, which opens the listing itself on success.
     */
    private void moveToPharmacy() {
        if (getResources().getString(R.string.newlook).equals("true")) {
            int ePrescriptionType = Engine.getInstance().ePrescriptionType;
            // the value passed with the intent takes precedence over the engine's one
            if (getIntent().hasExtra("Clinic_ePrescriptionType")) {
                ePrescriptionType = getIntent().getIntExtra("Clinic_ePrescriptionType", 0);
            }
            if (ePrescriptionType == 1) {
                doDoseSpotAddPatient();
            } else {
                Intent intent = new Intent(context, PharmaciesListingActivity.class);
                intent.putExtra("assess", true);
                intent.putExtra("clinicId", Engine.getInstance().clinicId);
                startActivityForResult(intent, 223);
            }
        } else {
            Intent intent = new Intent(context, SearchPharmaciesActivity.class);
            intent.putExtra("assess", true);
            startActivityForResult(intent, 223);
        }
    }

    /**
     * Registers the patient, identified by profile email, with the e-prescription service. A
     * response id of -1 shows the result description as an error. Any other id opens the pharmacy
     * listing with isDoseSpot set. A null id shows the response message when there is one, and
     * otherwise does nothing.
     */
    private void doDoseSpotAddPatient() {
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading","Loading..."));
        DoseSpotAddUser doseSpotAddUser = new DoseSpotAddUser();
        doseSpotAddUser.setOemID(Integer.valueOf("120"));
        if (profile != null) {
            doseSpotAddUser.setUsername(profile.getEmail());
        }
        doseSpotAddUser.setUserID(restorePreferences("user_iD"));
        serviceHandler.doseSpotAddPatient(doseSpotAddUser, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                DoseSpotAddProviderResponse doseSpotAddProviderResponse = (DoseSpotAddProviderResponse) object;
                if (doseSpotAddProviderResponse.getId() != null) {
                    if (doseSpotAddProviderResponse.getId() == -1) {
                        String error = doseSpotAddProviderResponse.getResult().getResultDescription();
                        Engine.getInstance().iosLikeAlert(context, error);
                    } else {
                        Intent intent = new Intent(context, PharmaciesListingActivity.class);
                        intent.putExtra("assess", true);
                        intent.putExtra("clinicId", Engine.getInstance().clinicId);
                        intent.putExtra("isDoseSpot", true);
                        startActivityForResult(intent, 223);
                    }
                } else if (doseSpotAddProviderResponse.getMessage() != null) {
                    Engine.getInstance().iosLikeAlert(context, doseSpotAddProviderResponse.getMessage());
                }
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                Engine.getInstance().iosLikeAlert(context, error);
            }
        });

    }

    /**
     * Answers the pharmacy node. For each index i of actionParams whose entry has an answer
     * object, answer.get(i) becomes its varValue. With the one-element pharmacy list, entry 0 gets
     * the pharmacy JSON; an answer entry at index 1 makes answer.get(1) throw, and the inner catch
     * logs it and moves on.
     */
    void nextQuestion(List<String> answer, int protocol, String fromActivity) {
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        JSONObject nodePr = null;
        try {
            nodePr = new JSONObject(nodeProperty);
            if (nodePr.has("actionParams")) {
                JSONArray jsonArray = nodePr.getJSONArray("actionParams");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject baseObj = jsonArray.getJSONObject(i);
                    if (baseObj.has("answer")) {
                        try {
                            baseObj.getJSONObject("answer").put("varValue", answer.get(i));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The node is sent back as node 3, type 1, titled Pharmacy, under the protocol and
        // assessment ids passed in.
        StartAssessmentModel startAssessmentModel = new StartAssessmentModel();
        startAssessmentModel.setClinicID(restorePreferences("clinicID"));
        startAssessmentModel.setUserID(restorePreferences("user_iD"));
        startAssessmentModel.setLanguageID(1);
        startAssessmentModel.setNodeTitle("Pharmacy");
        startAssessmentModel.setProtocolID(protocol);
        startAssessmentModel.setNodeID(3);
        startAssessmentModel.setNodeProperty(nodePr.toString());
        startAssessmentModel.setAssessmentID(Integer.parseInt(fromActivity));
        startAssessmentModel.setNodeType(1);

        // Success moves on to stopEndpoint with the loader still showing. Failure shows the error
        // and closes the whole activity.
        serviceHandler.nextAssessment(startAssessmentModel, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                AssessmentResponse assessmentResponse = (AssessmentResponse) data;
                stopEndpoint();
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                Toast.makeText(PatientInteractionActivity.this, error, Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }


    /**
     * Marks the assessment complete with a local timestamp in yyyy-MM-dd HH:mm a format, then
     * passes the stop response to encounterUpdate.
     */
    void stopEndpoint() {
        showLoading(Engine.getInstance().getLocalizedString("kMsgUpdatingEndPoints","Updating EndPoints"));
        String dateStr = "";
        try {
            dateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm a").format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
        }

        StopAssessment stopAssessment = new StopAssessment();
        stopAssessment.setAssessmentID(assessmentId);
        stopAssessment.setUserID(restorePreferences("user_iD"));
        stopAssessment.setAssessmentCompleted(dateStr);
        serviceHandler.stopassessment(stopAssessment, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                AssessmentResponse assessmentResponse = (AssessmentResponse) data;
                encounterUpdate(assessmentResponse);
            }

            @Override
            public void onFailure(String error) {
                Toast.makeText(PatientInteractionActivity.this, error, Toast.LENGTH_LONG).show();
                dismissLoading();
            }
        });
    }


    /**
     * Opens the encounter details page in the custom web view. The URL is the fixed portal path
     * followed by the stored user id and encounterId, and the updated encounter object travels as
     * the Encounter extra.
     */
    private void moveToSoapNoteActivity(Encounters.EncounterList encounterList) {

        String userID = restorePreferences("user_iD");
        String finalUrl = "https://portal.example/ivisit.ComV5.00/resources/Encounters/Details/" + userID + "/" + encounterId;

        Intent intent = new Intent(PatientInteractionActivity.this, WebViewcustom.class);
        intent.putExtra("title", "" + assessmentName);
        intent.putExtra("patientId", patientDetails.getPatientID());
        intent.putExtra("showtitle", true);
        intent.putExtra("fromProvider", true);
        intent.putExtra("Encounter", encounterList);
        intent.putExtra("url", finalUrl);
        startActivity(intent);
    }

    /**
     * Creates a 20-minute on-demand meeting with the patient as the only invitee. The type is 1
     * for video or 0 for audio, taken from videoTrack. On success, the encounter update and the
     * meeting start both begin, plus callUser when the patient has a logged-in device.
     */
    void addMeeting(String senderIdToCreateMeeting, String encounterIdForMeting, final int endPoint) {
        List<String> users = new ArrayList<>();
        users.add(senderIdToCreateMeeting);

        CreateMeeting createMeeting = new CreateMeeting();
        createMeeting.setUserID(restorePreferences("user_iD"));
        createMeeting.setPaymentToken("");
        createMeeting.setPrice("0");
        createMeeting.setNpi("");
        createMeeting.setSubject("On Demand Provider Call");
        createMeeting.setDuration(20);
        createMeeting.setSlot(0);
        if (videoTrack) {
            createMeeting.setType(1); // 1 = video 0 = audio
        } else {
            createMeeting.setType(0); // 1 = video 0 = audio
        }
        createMeeting.setVideoTrack(videoTrack);

        createMeeting.setStartTime(System.currentTimeMillis() + "");
        createMeeting.setClinicID(restorePreferences("clinicID"));
        createMeeting.setUsers(users);
        createMeeting.setOnDemand(true);// in case of onDemand create meeting

        createMeeting.setUrl("");

        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading","Loading..."));
        serviceHandler.createMeeting(createMeeting, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                MeetingCreatedResponse meetingCreatedResponse = (MeetingCreatedResponse) data;
                Integer meetingId = meetingCreatedResponse.getMeetingId();
                encounterUpdateForProvider(meetingCreatedResponse, endPoint);
                moveToStartMeting(encounterIdForMeting, meetingId, userNotLogin);
                if (!userNotLogin) {
                    callUser(encounterIdForMeting);
                }
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                Toast.makeText(PatientInteractionActivity.this, error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Starts the meeting and opens the two-party video screen with the returned token and session
     * id, the encounter and meeting ids, videoTrack and userNotLogin. The intent is built inside a
     * try, so a null profile or an unexpected response type is logged and the video screen does
     * not open.
     */
    private void moveToStartMeting(String encounterIdForMeting, Integer meetingId, boolean userNotLogin) {
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading","Loading..."));
        StartMeeting startMeeting = new StartMeeting();
        startMeeting.setUserID(restorePreferences("user_iD"));
        startMeeting.setClinicID(restorePreferences("clinicID"));
        startMeeting.setMeetingID(meetingId);
        serviceHandler.startMeeting(startMeeting, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                try {
                    String callerName = profile.getFirstName() + " " + profile.getLastName();
                    String imageurl = profile.getImageURL();

                    Intent i = new Intent(PatientInteractionActivity.this, TwoPartyVideoChat.class);
                    i.putExtra("assessmentNameFromProvider", "On Demand Provider Call");
                    i.putExtra("justFinish", "yes");
                    i.putExtra("imageurl", imageurl);
                    i.putExtra("token", ((Joinmeetingresponse) data).getToken());
                    i.putExtra("sessionId", ((Joinmeetingresponse) data).getSessionID());
                    i.putExtra("encounterID", String.valueOf(encounterIdForMeting));
                    i.putExtra("meet_clinicID", restorePreferences("clinicID"));
                    i.putExtra("meetingID", String.valueOf(meetingId));
                    i.putExtra("fromvideocalling", true);
                    i.putExtra("callername", callerName);
                    i.putExtra("type", "3");
                    i.putExtra("videoTrack", videoTrack);
                    i.putExtra("userNotLogin", userNotLogin);
                    i.putExtra("fromPatientProfile", true);
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                Toast.makeText(PatientInteractionActivity.this, error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Marks the new encounter as a provider call in progress. It sends status and state 4, type 1,
     * the endpoint passed down from addEncounter, the created meeting's id, and the profile email
     * as patient and submitter. Success records an audit entry.
     */
    private void encounterUpdateForProvider(MeetingCreatedResponse meetingCreatedResponse, int endPoint) {
        String patientData = new Gson().toJson(patientDetailId);
        showLoading(Engine.getInstance().getLocalizedString("kLoaderUpdating","Updating..."));
        Encounters encounters = new Encounters();

        Encounters.EncounterList encounterList = encounters.new EncounterList();
        encounterList.setStatus(4);
        encounterList.setState(4);
        encounterList.setType(1);
        encounterList.setEndPoint(endPoint);
        encounterList.setUserID(restorePreferences("user_iD"));
        try {
            // The extra data is the Gson-serialized patient record with the profile's cell number
            // added as phone. If that JSON step throws, no extra data is set.
            JSONObject jsonObject = new JSONObject(patientData);
            jsonObject.put("phone", profile.getCellNumber());
            patientData = jsonObject.toString();
            encounterList.setExtraData(patientData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        encounterList.setAssessment("On Demand Provider Call");
        encounterList.setAssessmentName("On Demand Provider Call");
        encounterList.setAssessmentID("0");
        encounterList.setAttendingProviderID(Engine.getInstance().getAsString(Engine.getInstance().loginUserId));
        encounterList.setClinicID(restorePreferences("clinicID"));
        encounterList.setCreated(String.valueOf(new Date().getTime()));
        encounterList.setDiagnosis("");
        // encounterId must hold the numeric string from addEncounter; Integer.valueOf throws
        // NumberFormatException otherwise.
        encounterList.setEncounterID(Integer.valueOf(encounterId));
        encounterList.setEncounterId(Integer.valueOf(encounterId));
        encounterList.setFee(0.0);
        encounterList.setGender(-1);
        encounterList.setInterview("");
        encounterList.setPatientID(profile.getEmail());
        encounterList.setPharmacyID("");
        encounterList.setProtocolID(-1);
        encounterList.setProviderID(Engine.getInstance().getAsString(Engine.getInstance().loginUserId));
        encounterList.setProviderInitiated(false);
        encounterList.setRating("");
        encounterList.setSubmitterID(profile.getEmail());
        encounterList.setSymptoms("");
        encounterList.setTreatment("");
        encounterList.setProcessed(new Date().getTime() + "");
        encounterList.setMeetingID(meetingCreatedResponse.getMeetingId());

        // Meeting description built from the engine's login fields for the provider and from the
        // profile for the patient. The user list puts the provider first, flagged as organizer,
        // and the patient second.
        Encounters encounter = new Encounters();
        Encounters.Meeting meeting = encounter.new Meeting();

        meeting.setDuration("20");
        meeting.setEmail(Engine.getInstance().getAsString(Engine.getInstance().loginUserId));
        meeting.setFirstName(Engine.getInstance().getAsString(Engine.getInstance().user_firstName));
        meeting.setImageUrl(Engine.getInstance().getAsString(Engine.getInstance().image_uRL));
        meeting.setLastName(Engine.getInstance().getAsString(Engine.getInstance().user_lastName));
        meeting.setMeetingId(String.valueOf(meetingCreatedResponse.getMeetingId()));
        meeting.setOnDemand("true");
        meeting.setSessionID(meetingCreatedResponse.getSessionID());
        meeting.setStartTime(String.valueOf(new Date().getTime()));
        meeting.setSubject("On Demand Call");
        meeting.setToken(meetingCreatedResponse.getToken());
        meeting.setPaymentToken(meetingCreatedResponse.getPaymentToken());
        meeting.setPrice(meetingCreatedResponse.getPrice());
        meeting.setType(0);

        List<Encounters.User> listUsers = new ArrayList<>();
        Encounters.User user1 = encounters.new User();
        user1.setDegrees(Engine.getInstance().getAsString(Engine.getInstance().user_Degrees));
        user1.setFirstName(Engine.getInstance().getAsString(Engine.getInstance().user_firstName));
        user1.setImageUrl(Engine.getInstance().getAsString(Engine.getInstance().image_uRL));
        user1.setLastName(Engine.getInstance().getAsString(Engine.getInstance().user_lastName));
        user1.setUserName(Engine.getInstance().getAsString(Engine.getInstance().loginUserId));
        user1.setOrganizer(true);
        listUsers.add(user1);

        Encounters.User user2 = encounters.new User();
        user2.setDegrees("");
        user2.setFirstName(profile.getFirstName());
        user2.setImageUrl(profile.getImageURL());
        user2.setLastName(profile.getLastName());
        user2.setUserName(profile.getEmail());
        user2.setOrganizer(false);
        listUsers.add(user2);

        meeting.setUsers(listUsers);

        serviceHandler.encounterUpdateForProvider(encounterList, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                addAudit(encounterList, "Provider started call");
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                Toast.makeText(PatientInteractionActivity.this, error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Closes out the prescription encounter. It sends status and state 1, type 8, endpoint 3 and
     * meeting -1, reads symptoms from the Encounter_Symptoms preference, and uses the patient
     * row's provider as both provider and attending provider. Success opens the encounter details
     * page.
     */
    private void encounterUpdate(AssessmentResponse assessmentResponse) {

        Encounters encounters = new Encounters();

        Encounters.EncounterList encounterList = encounters.new EncounterList();

        encounterList.setUserID(restorePreferences("user_iD"));
        encounterList.setClinicID(restorePreferences("clinicID"));
        encounterList.setPatientID(patientDetails.getPatientID());
        encounterList.setPharmacyID("");
        encounterList.setAssessmentName(assessmentName);
        encounterList.setAssessmentID("" + assessmentId);
        encounterList.setCreated("" + System.currentTimeMillis());
        encounterList.setDiagnosis("");
        encounterList.setSymptoms(restorePreferences("Encounter_Symptoms"));
        encounterList.setTreatment("");

        encounterList.setInterview("");
        encounterList.setLocation(Engine.getInstance().getAsString(Engine.getInstance().user_state));

        encounterList.setEncounterID(Integer.valueOf(encounterId));
        encounterList.setEncounterId(Integer.valueOf(encounterId));
        encounterList.setAssessment(assessmentName);
        encounterList.setStatus(1);
        encounterList.setState(1);
        encounterList.setType(8);
        encounterList.setProviderID(patientDetails.getProviderID());
        encounterList.setAttendingProviderID(patientDetails.getProviderID());
        encounterList.setFee(0.0);
        encounterList.setProtocolID(protocolId);
        encounterList.setEndPoint(3);
        encounterList.setMeetingID(-1);
        encounterList.setProcessed(System.currentTimeMillis() + "");
        encounterList.setSubmitterID(patientDetails.getPatientID());
        if (assessmentResponse != null) {
            if (assessmentResponse.getPatient() != null) {
                String jsonPatient = assessmentResponse.getPatient();
                // The patient string from the stop response is used as a preference key, and the
                // stored value becomes the extra data. If the response has no patient, the extra
                // data stays unset.
                String pLocalData = restorePreferences(jsonPatient);
                encounterList.setExtraData(pLocalData);
            }
        }
        serviceHandler.encounterUpdateForProvider(encounterList, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                moveToSoapNoteActivity(encounterList);
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                Toast.makeText(PatientInteractionActivity.this, error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sends message type 10 to the patient. Its param JSON holds encounterID parsed to an int,
     * callType as the videoTrack boolean, the caller name with degrees, and the clinic name.
     * Success and failure are both ignored.
     */
    void callUser(String encounterId) {
        List<String> users = new ArrayList<>();
        users.add(patientDetailId.getPatientID());

        CreateVideoCall createVideoCall = new CreateVideoCall();
        createVideoCall.setUserID(restorePreferences("user_iD"));
        createVideoCall.setMessageType(10);// call making
        createVideoCall.setUserList(users);

        JSONObject jObject = new JSONObject();
        try {
            jObject.put("encounterID", Integer.parseInt(encounterId));
            jObject.put("callType", videoTrack);
            jObject.put("callerName", Engine.getInstance().userNameWithDegrees());
            String clinicName = Engine.getInstance().userClinicName;
            jObject.put("clinicName", clinicName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        createVideoCall.setParam(jObject.toString());

        createVideoCall.setMessage("On Demand Provider Call");
        createVideoCall.setSubject("Provider Call");

        serviceHandler.callvideouser(createVideoCall, new DataListener() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    /**
     * Calls the profile's cell number, trimmed, with ACTION_CALL; with no profile yet the URI is
     * just tel:. The permission is checked again here because ACTION_CALL needs CALL_PHONE;
     * without it the method returns silently.
     */
    private void openCallIntent() {
        String cellNo = "";
        if (profile!=null){
            if(profile.getCellNumber()!=null){
                cellNo = profile.getCellNumber();
            }
        }
        cellNo = ""+cellNo.trim();
        Intent intentTel = new Intent(Intent.ACTION_CALL);
        intentTel.setData(Uri.parse("tel:" + cellNo));
        if (ActivityCompat.checkSelfPermission(PatientInteractionActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intentTel);
    }

    /**
     * Without the patientDetails extra the field stays null, and the load steps in onCreate then
     * fail when they dereference it.
     */
    private void getIntents() {
        if (getIntent().hasExtra("patientDetails")) {
            patientDetails = (PatientListModel.ClinicPatientList) getIntent().getSerializableExtra("patientDetails");
        }
    }

    /**
     * context and activity are set to this activity for use by the handlers and dialogs.
     * serviceHandler is created here, so every service call must come after this method.
     */
    private void initials() {
        context = this;
        activity = this;
        title.setText("Patient Interaction");
        serviceHandler = new ServiceHandler(context);
        txtVideo.setText(""+Engine.getInstance().getLocalizedString("kVOIPCall","VOIP Call"));
        if (patientDetails != null) {
            if (patientDetails.getImageUrl() != null) {
                if (!patientDetails.getImageUrl().isEmpty()) {
                    // The photo is loaded only for a non-null, non-empty URL; otherwise the view
                    // keeps its layout image.
                    Picasso.with(this).load(patientDetails.getImageUrl()).into(providerImage);
                }
            }
            if (patientDetails.getFirstName() != null && patientDetails.getLastName() != null) {
                userName.setText(patientDetails.getFirstName() + " " + patientDetails.getLastName());
            }
        }
        firstLastName = Engine.getInstance().getAsString(Engine.getInstance().user_Names);
        // E-prescribe is shown or hidden from the Clinic_enableEprescription preference.
        if (restorePreferencesBoolean("Clinic_enableEprescription")){
            layEPrescribe.setVisibility(View.VISIBLE);
        }else {
            layEPrescribe.setVisibility(View.GONE);
        }

        // Reports are only ever made visible here, never hidden, so when reports are disabled the
        // row keeps its layout visibility.
        if(Engine.getInstance().enablePatientReports){
            laySendReports.setVisibility(View.VISIBLE);
        }

        getUserDeviceToken();

        // The emergency contact row is shown only when the engine flag is exactly the string
        // "true".
        if (Engine.getInstance().enableEmergencyContact!=null){
            if (Engine.getInstance().enableEmergencyContact.equals("true")){
               layEmergencyContact.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Looks up the patient's login devices. An empty list sets userNotLogin, which sends the video
     * button to the notify dialog. Failure only hides the loader.
     */
    private void getUserDeviceToken() {
        LoginDevicesModel loginDevicesModel = new LoginDevicesModel();
        loginDevicesModel.setUserID(Engine.getInstance().user_iD);
        loginDevicesModel.setUsername(patientDetails.getPatientID());
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading","Loading..."));
        serviceHandler.getLoginDevice(loginDevicesModel, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                LoginDeviceResponseModel responseModel = (LoginDeviceResponseModel) data;
                userLoginDevice = responseModel.getDevices();
                if (userLoginDevice != null) {
                    if (userLoginDevice.size() == 0) {
                        userNotLogin = true;
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
            }
        });
    }

    /**
     * Binds every view used by this screen. layCharge and layGovermentId use ids that differ from
     * their field names (layChargePatient, layGovernmentId).
     */
    private void findings() {
        providerImage = (CircleImageView) findViewById(R.id.providerImage);
        userName = (TextView) findViewById(R.id.userName);
        layPatientMedicalRecords = (LinearLayout) findViewById(R.id.layPatientMedicalRecords);
        layCreateEncounter = (LinearLayout) findViewById(R.id.layCreateEncounter);
        txtNotify = (TextView) findViewById(R.id.txtNotify);
        txtCall = (TextView) findViewById(R.id.txtCall);
        txtEmail = (TextView) findViewById(R.id.txtEmail);
        txtMessage = (TextView) findViewById(R.id.txtMessage);
        txtVideo = (TextView) findViewById(R.id.txtVideo);
        layEPrescribe = (LinearLayout) findViewById(R.id.layEPrescribe);
        layCompletedEncounters = (LinearLayout) findViewById(R.id.layCompletedEncounters);
        laySendAssessments = (LinearLayout) findViewById(R.id.laySendAssessments);
        layFormsAndDocuments = (LinearLayout) findViewById(R.id.layFormsAndDocuments);
        layRequestPatientToScheduleVisit = (LinearLayout) findViewById(R.id.layRequestPatientToScheduleVisit);
        laySendConditionMaterial = (LinearLayout) findViewById(R.id.laySendConditionMaterial);
        laySendHealthyLivingMaterial = (LinearLayout) findViewById(R.id.laySendHealthyLivingMaterial);
        layCharge = (LinearLayout) findViewById(R.id.layChargePatient);
        laySendDocument = (LinearLayout) findViewById(R.id.laySendDocument);
        layGovermentId = (LinearLayout) findViewById(R.id.layGovernmentId);
        laySendReports = (LinearLayout) findViewById(R.id.laySendReports);
        layProviderPrivateNotes = (LinearLayout) findViewById(R.id.layProviderPrivateNotes);

        txtPatientMedicalRecords = (TextView) findViewById(R.id.txtPatientMedicalRecords);
        txtePrescribe = (TextView) findViewById(R.id.txtePrescribe);
        txtCreateEncounter = (TextView) findViewById(R.id.txtCreateEncounter);
        txtCompletedEncounters = (TextView) findViewById(R.id.txtCompletedEncounters);
        txtProviderPrivateNotes = (TextView) findViewById(R.id.txtProviderPrivateNotes);
        txtSendAssessments = (TextView) findViewById(R.id.txtSendAssessments);
        txtSendFormDocument = (TextView) findViewById(R.id.txtSendFormDocument);
        txtReports = (TextView) findViewById(R.id.txtReports);
        txtRequestPatientToScheduleVisit = (TextView) findViewById(R.id.txtRequestPatientToScheduleVisit);
        txtSendEducationalMaterials = (TextView) findViewById(R.id.txtSendEducationalMaterials);
        txtGovernmentId = (TextView) findViewById(R.id.txtGovernmentId);
        txtSendDocumentToPatient = (TextView) findViewById(R.id.txtSendDocumentToPatient);
        txtCharge = (TextView) findViewById(R.id.txtCharge);
        txtSendHealthyLivingMaterial = (TextView) findViewById(R.id.txtSendHealthyLivingMaterial);
        layEmergencyContact = (LinearLayout) findViewById(R.id.layEmergencyContact);
    }

    /**
     * Opens symptom entry and passes the loaded profile under isFromProvider; before the profile
     * arrives, the screen opens without it.
     */
    private void moveToSymptoms() {
        Intent intent = new Intent(this, NewSymptoms.class);
        if (profile != null) {
            intent.putExtra("isFromProvider", profile);
        }
        startActivity(intent);
    }

    /**
     * Fetches the provider's conversations and looks for one whose second user has the patient's
     * id as email. If one is found it opens it; otherwise, including when the list is empty or
     * patientDetailId is not loaded yet, it creates a new conversation.
     */
    void getConversationList() {
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading","Loading..."));
        try {
            CryptoHelper.getPrivateKeyFromString(privKey);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        serviceHandler.getConversationList(restorePreferences("user_iD"), new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                ConversationListAPI conversationListAPI = (ConversationListAPI) data;
                if (conversationListAPI.getConversationList().size() != 0) {
                    String conversationId = null;
                    ConversationList userList = new ConversationList();
                    for (ConversationList conversationItem : conversationListAPI.getConversationList()) {
                        if (conversationItem.getUsers().size() > 1) {
                            if (patientDetailId != null) {
                                if (patientDetailId.getPatientID() != null) {
                                    // Only conversations with more than one user are checked.
                                    // Because the loop does not stop at a match, the last matching
                                    // conversation wins.
                                    if (((User) conversationItem.getUsers().get(1)).getEmail().equals(patientDetailId.getPatientID())) {
                                        conversationId = conversationItem.getConversationID();
                                        userList = conversationItem;
                                    }
                                }
                            }
                        }
                    }
                    if (conversationId != null) {
                        moveToMessaginPage(conversationId, userList);
                    } else {
                        createconversation();
                    }
                } else {
                    createconversation();
                }
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                Toast.makeText(PatientInteractionActivity.this, error, Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Opens messaging with the conversation id, the patient's image and name from the patient row,
     * and the conversation object.
     */
    private void moveToMessaginPage(String conversationId, ConversationList userList) {
        startActivity(new Intent(this, Messaging_page.class)
                .putExtra("ConversationID", "" + conversationId)
                .putExtra("profile_image", "" + patientDetails.getImageUrl())
                .putExtra("user_name", "" + patientDetails.getFirstName() + " " + patientDetails.getLastName())
                .putExtra("UserList", userList));
    }

    /**
     * Creates a conversation whose user list holds just the patient id, or nothing if
     * patientDetailId is not loaded, and opens the returned conversation.
     */
    void createconversation() {
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading","Loading..."));
        List<String> users2 = new ArrayList<>();
        if (patientDetailId != null) {
            if (patientDetailId.getPatientID() != null) {
                users2.add(patientDetailId.getPatientID());
            }
        }

        CreateConcersationRequestAPI createConcersationRequest = new CreateConcersationRequestAPI();
        createConcersationRequest.setUserID(restorePreferences("user_iD"));
        createConcersationRequest.setUsers(users2);

        serviceHandler.createconversation(createConcersationRequest, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                ConversationList conversationList = (ConversationList) data;
                moveToMessaginPage(conversationList.getConversationID(), conversationList);
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                Toast.makeText(PatientInteractionActivity.this, error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Upload dialog that cannot be dismissed by tapping outside. It stores its date and file views
     * in fields so the picker callbacks can update them. OK validates and uploads; Cancel only
     * dismisses. Errors while building the dialog are logged.
     */
    private void uploadAlert() {
        try {
            final Dialog dialog = new Dialog(this, R.style.borderless_dialog);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.upload_alert);
            // A one-element array, because the anonymous spinner listener can only write to an
            // effectively final holder.
            final int[] fileType = {0};
            TextView tvalerthead = (TextView) dialog.findViewById(R.id.tvalerthead);
            txtRecordDate = (TextView) dialog.findViewById(R.id.txtRecordDate);
            final EditText edtFileName = (EditText) dialog.findViewById(R.id.edtFileName);
            final EditText edtDescription = (EditText) dialog.findViewById(R.id.edtDescription);
            Spinner spnFileType = (Spinner) dialog.findViewById(R.id.spnFileType);
            txtSelectFile = (TextView) dialog.findViewById(R.id.txtSelectFile);
            TextView btnOk = (TextView) dialog.findViewById(R.id.btnOk);
            TextView btnCancel = dialog.findViewById(R.id.btnCancel);
            ArrayAdapter dataAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, spinnerTypes);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnFileType.setAdapter(dataAdapter);
            txtRecordDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar cal = Calendar.getInstance();
                    birthDateEntry(false, cal, "Record Date");
                }
            });
            // Starts at 1, matching the first spinner item, in case no selection event fires.
            fileType[0] = 1;
            spnFileType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    fileType[0] = pos + 1;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            txtSelectFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Up to SDK 29, the file-picker library is used with document suffixes and
                    // result code 1024. Newer versions use the system ACTION_OPEN_DOCUMENT picker
                    // limited to PDF, with result code 111.
                    if (Build.VERSION.SDK_INT <= 29) {
                        Intent intent = new Intent(context, NormalFilePickActivity.class);
                        intent.putExtra("IsNeedCamera", true);
                        intent.putExtra("MaxNumber", 1);
                        String[] filePickArr = {"pdf", "xlsx", "xls", "doc", "docx"};
                        intent.putExtra("Suffix", filePickArr);
                        startActivityForResult(intent, 1024);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("application/pdf");
                        startActivityForResult(intent, 111);
                    }
                }
            });
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks in order: a file is chosen, a name is entered, a description is
                    // entered, and the file still exists on disk. Each failure shows a toast and
                    // keeps the dialog open.
                    if (filePath == null) {
                        Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kMsgProvideFile","Please provide file"));
                    } else {
                        File file = new File(filePath);
                        if (edtFileName.getText().toString().isEmpty()) {
                            Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kMsgProvideFileNae","Please provide file name"));
                        } else if (edtDescription.getText().toString().isEmpty()) {
                            Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kMsgProvideDescription","Please provide description"));
                        } else if (file.exists()) {
                            dialog.dismiss();
                            MultipartBody.Part filePart = Engine.getInstance().prepareFilePart("file", file);
                            uploadMedicalRecord(filePart, edtFileName.getText().toString(), edtDescription.getText().toString(), fileType[0]);
                        } else {
                            Utility.showToastMessage(activity, Engine.getInstance().getLocalizedString("kMsgErrorOccurInMedicalRecord","Error occur in medical record"));
                        }
                    }
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the file to the patient's medical record, addressed by the profile's user id and
     * email. The engine's own loader is shown here and is dismissed in sendDocument's callbacks or
     * on upload failure. Success clears filePath and forwards the returned URL.
     */
    void uploadMedicalRecord(MultipartBody.Part filePart, final String fileName, String description, int fileType) {
        Engine.getInstance().showLoading(activity, Engine.getInstance().getLocalizedString("kMsgUploadingFile","Uploading file"));

        serviceHandler.sendDocumentToPatinetMedicalRecord(profile.getUserID(), fileName, description, 2, profile.getEmail(), filePart, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                filePath = null;
                UploadImageAPI uploadImageAPI = (UploadImageAPI) data;
                sendDocument(uploadImageAPI.getUrl(), fileName);
            }

            @Override
            public void onFailure(String error) {
                Engine.getInstance().dismissLoading();
                Utility.showToastMessage(activity, error);
            }
        });
    }

    /**
     * First link of the load chain. It fetches the full patient record by the intent patient's id
     * and clinic, then loads the profile using the record's user id.
     */
    private void getPatientDetails() {
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading","Loading..."));
        String patientId = patientDetails.getPatientID();
        String clinicId = Engine.getInstance().getAsString(Engine.getInstance().clinicId);
        serviceHandler.getPatientId(restorePreferences("user_iD"), clinicId, patientId, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                patientDetailId = (PatientDetail) data;
                getProfileDetails(patientDetailId.getUserID());
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
            }
        });
    }

    /**
     * Stores the profile and its private key, then sets visibility of the charge, medical records
     * and government ID rows from extraData and clinic preferences. It then starts getForms, which
     * runs only when this call succeeds.
     */
    void getProfileDetails(String patientId) {
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading","Loading..."));
        serviceHandler.getProfileDetails(patientId, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                profile = (UserProfileAPI) data;
                privKey = profile.getPrivateKey();
                if (profile.getExtraData() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(profile.getExtraData());
                            UserProfileNew.ExtraData jsonExtraData = new Gson().fromJson(String.valueOf(jsonObject), UserProfileNew.ExtraData.class);
                            // Outside the compared OEM, the charge row is made visible only when
                            // extraData has non-empty credit card info and the Clinic_canCP
                            // preference is true; for that OEM it is hidden.
                            if (!getResources().getString(R.string.oem_name).equals("HiDoc")){
                                String cardDetails =jsonExtraData.getCreditCardInfo();
                                if (cardDetails!=null&&!cardDetails.isEmpty()) {
                                    if(restorePreferencesBoolean("Clinic_canCP")){
                                    layCharge.setVisibility(View.VISIBLE);
                                    }
                                }
                            }else{
                                layCharge.setVisibility(View.GONE);
                            }
                            // Medical records follow the Clinic_hasAPR preference, but only when
                            // extraData exists and parses; otherwise this step is skipped.
                            if(restorePreferencesBoolean("Clinic_hasAPR")){
                                layPatientMedicalRecords.setVisibility(View.VISIBLE);
                            }else{
                                layPatientMedicalRecords.setVisibility(View.GONE);
                            }
                            if(jsonExtraData.getGovernmentID()!=null&&!jsonExtraData.getGovernmentID().isEmpty()){
                                imgGovenmentIdFilePath = jsonExtraData.getGovernmentID();
                                layGovermentId.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                }
                getForms();
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                Toast.makeText(PatientInteractionActivity.this, error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Records an audit entry tied to the encounter id, with the description text and the
     * provider's name and degrees. Success and failure both just hide the loader.
     */
    void addAudit(Encounters.EncounterList encounterList, String description) {
        showLoading(Engine.getInstance().getLocalizedString("kLoaderUpdating","Updating..."));
        AddAuditRequestModel addAuditRequestModel = new AddAuditRequestModel();
        addAuditRequestModel.setClinicID(Engine.getInstance().clinicId);
        addAuditRequestModel.setOemId(Engine.getInstance().clinicOemId);
        addAuditRequestModel.setAction(3);
        addAuditRequestModel.setActionParam("");
        addAuditRequestModel.setAuditType(2);
        addAuditRequestModel.setDescription(description);
        addAuditRequestModel.setName(Engine.getInstance().user_Names + "," + Engine.getInstance().user_Degrees);
        addAuditRequestModel.setSubjectID(String.valueOf(encounterList.getEncounterID()));
        addAuditRequestModel.setUserID(Engine.getInstance().user_iD);

        serviceHandler.addAuditAfterEncounter(addAuditRequestModel, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
            }
        });
    }

    /**
     * Notifies the patient that a document was shared. The payload is
     * {"cmd":6,"doc":{"title":...,"link":...}}, and the SMS and email bodies use the oem_name
     * resource.
     */
    private void sendDocument(String url, String fileName) {
        JSONObject jobject = null;
        try {
            jobject = new JSONObject();
            jobject.put("cmd", 6);
            JSONObject jobjectData = new JSONObject();
            jobjectData.put("title", fileName);
            jobjectData.put("link", url);
            jobject.put("doc", jobjectData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String b = Engine.getInstance().userNameWithDegrees();
        String bodyMsgForSMSAndEmail ="To view please login to your " + getResources().getString(R.string.oem_name) + " and visit the Notification Center";

        // Backslashes are stripped from the payload because org.json on Android writes "/" in URLs
        // as "\/"; this removes every other backslash as well.
        NotificationCall.getInstance().sendSummaryNotification(context, "", patientDetails.getPatientID(),
                jobject.toString().replace("\\", ""), b, "Please review the document your provider has sent you.",
                "Please review the document your provider has sent you.", bodyMsgForSMSAndEmail, "", bodyMsgForSMSAndEmail,
                25, "", new DataListener() {
                    @Override
                    public void onSuccess(Object data) {
                        Engine.getInstance().dismissLoading();
                        Utility.showToastMessage(PatientInteractionActivity.this, "Record sent to patient successfully");
                    }

                    @Override
                    public void onFailure(String error) {
                        Engine.getInstance().dismissLoading();
                    }
                });
    }

    /**
     * Calls the engine's timeHandlingStart on every touch before the normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Engine.getInstance().timeHandlingStart(context);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Registers this screen as the engine's timer context. When a security PIN is set and the
     * engine has flagged timeOver, it shows the engine's immediate-start dialog.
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

    /**
     * Reuses the call_bridge_alert layout as a report menu. It hides the content text and relabels
     * the buttons as Sick Slip, Patient Referral and Cancel.
     */
    private void actionMenuReport() {
        final Dialog dialog = new Dialog(activity, R.style.borderless_dialog);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.call_bridge_alert);
        TextView tvalerthead = (TextView) dialog.findViewById(R.id.tvalerthead);
        tvalerthead.setText(getResources().getString(R.string.oem_name));
        TextView txtContent = (TextView) dialog.findViewById(R.id.txtContent);
        TextView txtCallBridge = (TextView) dialog.findViewById(R.id.txtCallBridge);
        TextView txtSMS = (TextView) dialog.findViewById(R.id.txtSMS);
        TextView txtCancel = (TextView) dialog.findViewById(R.id.txtCancel);
        txtContent.setVisibility(View.GONE);
        txtCallBridge.setText("Sick Slip");
        txtSMS.setText("Patient Referral");
        txtCancel.setText("Cancel");

        final String finalUserId;

        // The patient user id comes from the profile first and the patient row second. With
        // neither available, both buttons show a not-found toast.
        if (profile != null && profile.getUserID() != null) {
            finalUserId = profile.getUserID();
        } else if (patientDetails != null && patientDetails.getUserID() != null) {
            finalUserId = patientDetails.getUserID();
        } else {
            finalUserId = null;
        }

        txtCallBridge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String link = "";
                if (!TextUtils.isEmpty(finalUserId)) {
                    // Appends the provider, clinic and patient ids as query parameters to the
                    // sick-form URL. That URL is set only by getForms; until then, concatenation
                    // writes it as the text null.
                    link = formSickLink + "&userID=" + Engine.getInstance().user_iD + "&clinicID=" + Engine.getInstance().clinicId + "&patientID=" + finalUserId;
                    Engine.getInstance().openURL(context, "Sick Slip", link);
                } else {
                    Toast.makeText(context, "Sick Slip not found", Toast.LENGTH_SHORT).show();
                }
                Log.e("Link", link);
            }
        });

        txtSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String link = "";
                if (!TextUtils.isEmpty(finalUserId)) {
                    // Builds the referral link the same way as the sick slip, from
                    // formReferralLink.
                    link = formReferralLink + "&userID=" + Engine.getInstance().user_iD + "&clinicID=" + Engine.getInstance().clinicId + "&patientID=" + finalUserId;
                    Engine.getInstance().openURL(context, "Patient Referral", link);
                } else {
                    Toast.makeText(context, "Patient Referral not found", Toast.LENGTH_SHORT).show();
                }
                Log.e("Link", link);
            }
        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    List<FormsModel.FormList> formList;

    /**
     * Fetches the clinic's forms for the patient and keeps the URLs of the forms named sick and
     * referral. When several forms share a name, the last one wins. Failure is only logged.
     */
    void getForms() {
        formList = new ArrayList<>();
        String finalUserId2;
        if (profile != null & profile.getUserID() != null) {
            finalUserId2 = profile.getUserID();
        } else if (patientDetails != null && patientDetails.getPatientID() != null) {
            finalUserId2 = profile.getUserID();
        } else {
            finalUserId2 = null;
        }
        serviceHandler.getForms(Engine.getInstance().clinicId, finalUserId2, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                Log.e("DATA", data.toString());
                FormsModel formsModel = (FormsModel) data;
                formList = formsModel.getList();
                for (int i = 0; i < formList.size(); i++) {
                    if (formList.get(i).getName().equals("sick")) {
                        formSickLink = formList.get(i).getUrl();
                    } else if (formList.get(i).getName().equals("referral")) {
                        formReferralLink = formList.get(i).getUrl();
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                Log.e("DATA", error);
            }
        });
    }
}
