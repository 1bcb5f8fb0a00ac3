/*
 * Shows the signed-in user's dependants, or a patient's care team when launched with the
 * "isCareTeam" extra, in a searchable list, and lets the user add, invite or delete entries. Each
 * onResume calls getUseList, which refills dependantList in place and rebuilds the adapter; the
 * adapter reports taps back through onClickDependant and onDeleteDependant using positions into
 * that same list. When launched from an assessment, a tap runs age and state checks, stores the
 * selection, loads the profile, checks identity fields, then fetches protocols filtered by visit
 * mode, gender and age. It then opens either the single matching assessment or a symptom list.
 * Incoming intent extras are copied selectively onto each next screen's intent.
 */
package com.jalmeren.jalmeren.activities.newassessment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.activities.myprofile.MyProfileActivity;
import com.jalmeren.jalmeren.activities.newview.HiDocRegistrationActivity;
import com.jalmeren.jalmeren.activities.newview.HomePage;
import com.jalmeren.jalmeren.activities.newview.NewDependant;
import com.jalmeren.jalmeren.activities.newview.NewProfileActivity;
import com.jalmeren.jalmeren.adapters.newassessment.DependantListAdapter;
import com.jalmeren.jalmeren.dataCreator.ProfileDataCreator;
import com.jalmeren.jalmeren.listener.DependantDetailInterface;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.model.AddDependant;
import com.jalmeren.jalmeren.model.AddpatientToClinic;
import com.jalmeren.jalmeren.model.DependentenList;
import com.jalmeren.jalmeren.model.MeetingCancelFee;
import com.jalmeren.jalmeren.model.ProtocolListResponseModal;
import com.jalmeren.jalmeren.model.UserProfileAPI;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.retrofit.DeleteCareGiver;
import com.jalmeren.jalmeren.retrofit.NexioPaymnet;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.utils.NotificationCall;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the list screen and the DependantDetailInterface callback target for
 * DependantListAdapter, so every adapter callback runs against this activity's dependantList and
 * intent.
 */
public class DependantListactivity extends BaseNewView implements DependantDetailInterface {
    /**
     * Visit-mode markers held in MODE_TYPE; only their identity matters, and the protocol filters
     * switch on them to choose which capability flag of a protocol to test.
     */
    public static final int ASYNC_MODE = 45, CALLBACK_MODE = 55, VIDEO_MODE = 65;
    /**
     * Static, so it outlives this activity; each successful load sets it to the row count plus
     * one, and addImgDependent compares the subscription limit against it.
     */
    public static int actualDependentListSize=0;
    ListView messaging_list;
    EditText SearchList;
    TextView headerList_txt;
    TextView nolist_txt;
    Context context;
    Activity activity;
    DependantListAdapter dependantListAdapter;
    /**
     * Filled in place by the load callbacks and handed to each new adapter, so row positions from
     * the adapter index directly into this list; search filtering is done by the adapter's filter,
     * not by changing this list.
     */
    List<DependentenList.Lists> dependantList = new ArrayList<>();
    /**
     * Static edit flag toggled by the Edit/Done label; onDestroy resets it so a later instance
     * starts in view mode. In the assessment path it makes a tap open the delete sheet instead of
     * loading the profile.
     */
    public static boolean isEdit = false;
    /**
     * Account ID read from the "user_iD" preference in initials and sent to getUserList to fetch
     * this user's dependants.
     */
    String userID = "";
    ServiceHandler serviceHandler;
    /**
     * Clinic for protocol lookup: the "clinicId" extra when present, otherwise the "clinicID"
     * preference.
     */
    String clinicId;
    private String url;
    /**
     * Stays 0 unless a mode extra is present; when several are present the last check in initials
     * wins, so callbackMode beats videoMode, which beats asyncMode. With 0 no mode flag is set and
     * the protocol filters accept nothing.
     */
    int MODE_TYPE;

    /**
     * Views must be found before initials and onClick touch them. initials runs after
     * viewinitiator, so the care-team title replaces the "Dependents" title that viewinitiator
     * sets.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createconversation);
        viewinitiator();
        initials();
        onClick();
    }

    /**
     * Wires search filtering, the header add icon and the Edit/Done toggle; none of the listeners
     * load data themselves.
     */
    private void onClick() {

        SearchList.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter exists only after the first load in getUseList finishes, so typing
                // before then is ignored.
                if (dependantListAdapter != null)
                    dependantListAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The add icon goes through addImgDependent, which applies the subscription limit before
        // showing any add dialog.
        img1.setOnClickListener(v -> addImgDependent());

        // The toggle state lives in the button label: the localized Edit text switches to Done and
        // sets isEdit, Done switches back. A label matching neither string leaves everything
        // unchanged.
        txtEdit.setOnClickListener(view -> {
            if (txtEdit.getText().toString().equalsIgnoreCase(Engine.getInstance().setLanguageValue("kTextEdit"))) {
                txtEdit.setText(Engine.getInstance().setLanguageValue("kTextDone"));
                isEdit = true;
                // Redraws the rows so the adapter can show or hide edit controls for the new
                // isEdit value.
                if (dependantListAdapter != null)
                    dependantListAdapter.notifyDataSetChanged();
            } else if (txtEdit.getText().toString().equalsIgnoreCase(Engine.getInstance().setLanguageValue("kTextDone"))) {
                txtEdit.setText(Engine.getInstance().setLanguageValue("kTextEdit"));
                isEdit = false;
                if (dependantListAdapter != null)
                    dependantListAdapter.notifyDataSetChanged();
            }

        });
    }

    /**
     * Applies the "SubscriptionDependentCount" limit, then opens the invite dialog for care teams
     * or the add choice sheet for dependants. A null or empty limit means no check at all.
     */
    private void addImgDependent() {
        String dependentCount = restorePreferences("SubscriptionDependentCount");
        if (null != dependentCount) {
            if (!dependentCount.equals("")) {
                // Adding is blocked once the limit is less than or equal to the loaded count plus
                // one. Example: limit "3" with 2 rows gives 3 <= 3, so the limit toast appears;
                // with 1 row, 3 <= 2 is false and the dialog opens. A non-numeric limit makes
                // parseInt throw.
                if (Integer.parseInt(dependentCount) <= actualDependentListSize) {
                    Utility.showToastMessage(this, Engine.getInstance().setLanguageValue("kErrReachedMaxNoOfUsers"));
                } else {
                    if (getIntent().hasExtra("isCareTeam")) {
                        addexisiuser();
                    } else {
                        addpendant();
                    }
                }
            } else if (getIntent().hasExtra("isCareTeam")) {
                addexisiuser();
            } else {
                addpendant();
            }
        } else if (getIntent().hasExtra("isCareTeam")) {
            addexisiuser();
        } else {
            addpendant();
        }
    }

    /**
     * Reads the launch intent once to set the screen variant, clinic, visit mode and user, and
     * creates the service handler that every network call here uses.
     */
    private void initials() {
        activity = DependantListactivity.this;
        context = DependantListactivity.this;

        // The care-team variant hides search and makes the header text invisible, while keeping
        // its space in the layout.
        if (getIntent().hasExtra("isCareTeam")) {
            title.setText(Engine.getInstance().setLanguageValue("kCareTeam"));
            SearchList.setVisibility(View.GONE);
            headerList_txt.setVisibility(View.INVISIBLE);
        } else {
            SearchList.setVisibility(View.VISIBLE);
            headerList_txt.setVisibility(View.VISIBLE);
        }
        if (getIntent().hasExtra("clinicId")) {
            clinicId = getIntent().getStringExtra("clinicId");
        } else {
            clinicId = restorePreferences("clinicID");
        }
        // These three independent ifs, not an else chain, are what make the later extras override
        // the earlier ones.
        if (getIntent().hasExtra("asyncMode"))
            MODE_TYPE = ASYNC_MODE;
        if (getIntent().hasExtra("videoMode"))
            MODE_TYPE = VIDEO_MODE;
        if (getIntent().hasExtra("callbackMode"))
            MODE_TYPE = CALLBACK_MODE;


        userID = restorePreferences("user_iD");
        // Must exist before onResume calls getUseList; Android runs onCreate first, so the order
        // holds.
        serviceHandler = new ServiceHandler(context);
    }

    /**
     * Resets the static edit flag so it does not carry over into the next instance of this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isEdit = false;
    }

    /**
     * Binds the list views and sets localized hint, header, title, add icon and the initial Edit
     * label, which the toggle in onClick later compares against.
     */
    void viewinitiator() {
        messaging_list = findViewById(R.id.messaging_list);
        SearchList = findViewById(R.id.Searchlist);
        headerList_txt = findViewById(R.id.headerlist_txt);
        nolist_txt = findViewById(R.id.nolist_txt);
        Engine.getInstance().setLanguageForEditTextHint(SearchList, "kTextTypeToSearch");
        Engine.getInstance().setLanguageForTextView(headerList_txt, "kMsgPlsSelectADependent");
        title.setText(Engine.getInstance().getLocalizedString("KDependents", "Dependents"));
        img1.setVisibility(View.VISIBLE);
        img1.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.add1_1, null));
        txtEdit.setVisibility(View.VISIBLE);
        txtEdit.setText(Engine.getInstance().setLanguageValue("kTextEdit"));
    }

    /**
     * Loads rows from the care-team service, keyed by the "isCareTeam" and "isCareTeamUserName"
     * extras, or from the user's dependant list, then replaces the rows and adapter. Runs on every
     * resume and after each add or delete succeeds. On failure it shows a toast and keeps the old
     * rows.
     */
    void getUseList() {
        showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));
        if (getIntent().hasExtra("isCareTeam")) {
            serviceHandler.getCareTeam(getIntent().getStringExtra("isCareTeam"), getIntent().getStringExtra("isCareTeamUserName"), new DataListener() {
                @Override
                public void onSuccess(Object data) {
                    DependentenList inboxList = (DependentenList) data;
                    // Cleared and refilled rather than reassigned, so references to the list held
                    // elsewhere see the new rows.
                    dependantList.clear();
                    dependantList.addAll(inboxList.getList());
                    // Example: 3 caregivers returned gives 4, which addImgDependent then checks
                    // against the subscription limit.
                    actualDependentListSize = dependantList.size() + 1;
                    // The adapter is recreated on every load, so an empty list also replaces the
                    // previous adapter attached to the ListView.
                    if (dependantList.size() > 0) {
                        nolist_txt.setVisibility(View.GONE);
                        dependantListAdapter = new DependantListAdapter(DependantListactivity.this, dependantList, DependantListactivity.this, getIntent());
                        messaging_list.setAdapter(dependantListAdapter);
                    } else {
                        dependantListAdapter = new DependantListAdapter(DependantListactivity.this, dependantList, DependantListactivity.this, getIntent());
                        messaging_list.setAdapter(dependantListAdapter);
                        nolist_txt.setVisibility(View.VISIBLE);
                        if (getIntent().hasExtra("isCareTeam"))
                            nolist_txt.setText(Engine.getInstance().setLanguageValue("kMsgNoCaregivers"));
                        // An empty result also hides the "select a dependent" header, since there
                        // is nothing to pick.
                        headerList_txt.setVisibility(View.GONE);
                    }
                    dismissLoading();
                }

                @Override
                public void onFailure(String errorMessage) {
                    Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                    dismissLoading();
                }
            });
        } else {
            serviceHandler.getUserList(userID, new DataListener() {
                @Override
                public void onSuccess(Object data) {
                    // Same handling as the care-team callback, but the rows come from getUserList
                    // for the stored user ID.
                    DependentenList inboxList = (DependentenList) data;
                    dependantList.clear();
                    dependantList.addAll(inboxList.getList());
                    actualDependentListSize = dependantList.size() + 1;
                    if (dependantList.size() > 0) {
                        nolist_txt.setVisibility(View.GONE);
                        dependantListAdapter = new DependantListAdapter(DependantListactivity.this, dependantList, DependantListactivity.this, getIntent());
                        messaging_list.setAdapter(dependantListAdapter);
                    } else {
                        dependantListAdapter = new DependantListAdapter(DependantListactivity.this, dependantList, DependantListactivity.this, getIntent());
                        messaging_list.setAdapter(dependantListAdapter);
                        nolist_txt.setVisibility(View.VISIBLE);
                        if (getIntent().hasExtra("isCareTeam"))
                            nolist_txt.setText(Engine.getInstance().setLanguageValue("kMsgNoCaregivers"));
                        headerList_txt.setVisibility(View.GONE);
                    }
                    dismissLoading();
                }

                @Override
                public void onFailure(String errorMessage) {
                    Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                    dismissLoading();
                }

            });
        }
    }

    /**
     * Sends a summary notification asking the entered user to accept being added as a dependent.
     * The payload JSON carries cmd 7 and the caregiver username taken from the Engine's
     * user_email. Only the first argument picks the recipient. Success and failure each show a
     * toast, and no loading indicator is involved.
     */
    protected void sendNotificationToDependent(String caregiverUserName, String careTakerUsername) {
        String caregiverName = Engine.getInstance().userNameWithDegrees();
        JSONObject obj = new JSONObject();
        try {
            obj.put("cmd", 7);
            obj.put("caregiverUsername", Engine.getInstance().getAsString(Engine.getInstance().user_email));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String message = "To view please login to your " + getResources().getString(R.string.oem_name) + " and visit the Notification Center";
        // Backslashes are stripped from the serialized payload before sending. The empty first
        // string, the display texts and the value 25 are passed to NotificationCall exactly as
        // given here.
        NotificationCall.getInstance().sendSummaryNotification(context, "", caregiverUserName,
                (obj.toString()).replace("\\", ""),
                caregiverName, caregiverName + " is requesting to add you as a dependent.", caregiverName, message, "",
                message, 25, Engine.getInstance().patientBaseUrl, new DataListener() {
                    @Override
                    public void onSuccess(Object data) {
                        Utility.showToastMessage(DependantListactivity.this, Engine.getInstance().setLanguageValue("kMsgNotificationWasSentSuccessfully"));

                    }

                    @Override
                    public void onFailure(String message) {
                        Toast.makeText(DependantListactivity.this, message, Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Invites the entered username to join the care team of the patient named by the intent
     * extras. The payload has cmd 10, the receiver's display name and username, and the
     * requester's login ID. The loading dialog shown first is dismissed in both callbacks.
     */
    protected void sendNotificationToCareGiver(String careGiverUsername) {
        showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));
        String careReceiverName = getIntent().getStringExtra("isCareTeamFirstLastName");
        JSONObject obj = new JSONObject();
        try {
            obj.put("cmd", 10);
            obj.put("careReceiverName", careReceiverName);
            obj.put("careReceiverUsername", getIntent().getStringExtra("isCareTeamUserName"));
            obj.put("requesterUsername", Engine.getInstance().getAsString(Engine.getInstance().loginUserId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String message = "To view please login to your " + getResources().getString(R.string.oem_name) + " and visit the Notification Center";
        url = "";
        // The notification body names the care receiver from the "isCareTeamFirstLastName" extra.
        // The value 10 and the base URL are passed through as given.
        NotificationCall.getInstance().sendSummaryNotification(context, "", careGiverUsername,
                (obj.toString()).replace("\\", ""),
                Engine.getInstance().userNameWithDegrees(), Engine.getInstance().userNameWithDegrees() + " is requesting to add you as a Caregiver to " + careReceiverName + ". Tap to accept.",
                Engine.getInstance().userNameWithDegrees(), message, "",
                message, 10, Engine.getInstance().patientBaseUrl, new DataListener() {
                    @Override
                    public void onSuccess(Object data) {
                        dismissLoading();
                        Utility.showToastMessage(DependantListactivity.this, Engine.getInstance().setLanguageValue("kMsgNotificationWasSentSuccessfully"));

                    }

                    @Override
                    public void onFailure(String message) {
                        dismissLoading();
                        Toast.makeText(DependantListactivity.this, message, Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Reloading here makes rows added on NewDependant or removed elsewhere appear when the user
     * returns. When a security PIN is set and the Engine reports timeOver, the PIN dialog opens
     * immediately.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getUseList();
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
     * Edit mode turns a tap into the delete sheet for that token; otherwise the profile for the
     * token is loaded and the assessment flow continues from getProfileDetails.
     */
    void goToDependantDetails(String email, String token) {
        if (isEdit) {
            updatedependant(email, token);
        } else {
            getProfileDetails(token);
        }
    }

    /**
     * Handles a row tap. From an assessment it checks the clinic age range, then the state via
     * checkCities. Otherwise it switches the current dependant or opens a profile screen,
     * depending on the "newlook" resource and the "fromHome" extra.
     */
    @Override
    public void onClickDependant(int position) {
        if (getIntent().hasExtra("isFromAssessment")) {
            Date date = null;
            try {
                // The DOB must be in yyyy-MM-dd form; a parse failure is only logged and date
                // stays null when passed to getAge.
                date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(dependantList.get(position).getDob());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String Clinic_patientminAge = adapterRestorePreferences("Clinic_patientminAge");
            String Clinic_patientMaxAge = adapterRestorePreferences("Clinic_patientMaxAge");
            int age = getAge(date);
            // An empty minimum-age preference skips the range check entirely. Otherwise both
            // bounds must parse as integers, or the generic "Something went wrong" toast appears.
            if (!Clinic_patientminAge.equals("")) {
                try {
                    int clinicMinAge = Integer.parseInt(Clinic_patientminAge);
                    int clinicMaxAge = Integer.parseInt(Clinic_patientMaxAge);
                    // Both bounds are inclusive. Example: min 18 and max 65; age 17 gets the
                    // "under" toast, 66 the "above" toast, and 18 or 65 continue to checkCities.
                    if (age < clinicMinAge) {
                        Utility.showToastMessage(context, "This service is not available for patients under " + Clinic_patientminAge + " years old");
                    } else if (age > clinicMaxAge) {
                        Utility.showToastMessage(context, "This service is not available for patients above " + Clinic_patientMaxAge + " years old");
                    } else {
                        checkCities(position);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(context, "Something went wrong, Try Again ", Toast.LENGTH_SHORT).show();
                }
            } else {
                checkCities(position);
            }


        } else {
            if (getResources().getString(R.string.newlook).equals("true")) {
                // A tap from home outside edit mode switches the app-wide current dependant,
                // refreshes the profile and replaces this screen with HomePage via finish.
                if (getIntent().hasExtra("fromHome") && !isEdit) {
                    Engine.getInstance().currentDependentData = dependantList.get(position);
                    Engine.getInstance().currentSwitchedDependent = dependantList.get(position);
                    // currentDependent stores the position plus one, so row 0 becomes 1.
                    Engine.getInstance().currentDependent = position + 1;
                    Engine.getInstance().getProfileDetails(context);
                    startActivity(new Intent(DependantListactivity.this, HomePage.class));
                    finish();
                } else {
                    // Otherwise the chosen row is placed in Engine for the profile screen to read,
                    // and this screen stays on the back stack.
                    Engine.getInstance().currentDependentData = dependantList.get(position);
                    Intent intent = new Intent(DependantListactivity.this, NewProfileActivity.class);
                    intent.putExtra("isFromAssessment", "true");
                    startActivity(intent);
                }
            } else {
                Engine.getInstance().currentDependentData = dependantList.get(position);
                Intent intent = new Intent(DependantListactivity.this, MyProfileActivity.class);
                intent.putExtra("isFromAssessment", "true");
                startActivity(intent);

            }

        }


    }

    /**
     * The row's token identifies what to delete: as the caregiver username for care teams, or as
     * the dependant token otherwise. Each path reloads the list on success.
     */
    @Override
    public void onDeleteDependant(int position) {
        if (getIntent().hasExtra("isCareTeam")) {
            deleteCareGiver(dependantList.get(position).getToken());
        } else {
            deletedependant(dependantList.get(position).getToken());
        }
    }


    /**
     * When patient location is enabled for the clinic, the user's state must appear in
     * "acceptPatientsFromStates" before the dependent is stored as "Selected_patient" and the flow
     * continues. The check is a substring match on the stored string. The list carries no
     * pregnancy status, so "pregnant" is stored as -1, not given.
     */
    private void checkCities(int position) {
        // Same yyyy-MM-dd parse as in onClickDependant, repeated so the stored "age" field can be
        // computed from the row's DOB.
        Date date = null;
        try {
            DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
            date = originalFormat.parse(dependantList.get(position).getDob());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The location check only runs when the "Clinic_enablePatientLocation" preference is true;
        // otherwise the selection is stored right away.
        if (adapterRestorePreferencesBoolean("Clinic_enablePatientLocation")) {
            // The state compared is the signed-in user's state from Engine, not a field of the
            // tapped row.
            String user_state = Engine.getInstance().getAsString(Engine.getInstance().user_state);
            String acceptPatientsFromStates = adapterRestorePreferences("acceptPatientsFromStates");
            if (acceptPatientsFromStates.contains(user_state)) {
                storePreferences("Selected_patient", "{\"firstName\":\"" + dependantList.get(position).getFirstName() + "\"," +
                        "\"profileImageUrl\":\"" + dependantList.get(position).getImageUrl() + "\"," +
                        "\"lastName\":\"" + dependantList.get(position).getLastName() + "\"," +
                        "\"age\":\"" + getAge(date) + "\"," +
                        "\"gender\":\"" + dependantList.get(position).getGender() + "\"," +
                        "\"pregnant\":\"-1\"," +
                        "\"pregnant\":\"-1\"," +
                        "\"dob\":\"" + dependantList.get(position).getDob() + "\"}");
                // Both the state-checked branch and the unchecked branch end here, and the token
                // is turned into a string by concatenation.
                goToDependantDetails(dependantList.get(position).getEmail(), "" + dependantList.get(position).getToken());
            } else {

                // The clinic's own out-of-state text is shown when set; an empty preference falls
                // back to a fixed message.
                String outofStateMessage = adapterRestorePreferences("outofStateMessage");
                if (outofStateMessage.isEmpty()) {
                    Utility.showToastMessage(context, "Clinic state is not set correctly.");
                } else
                    Utility.showToastMessage(context, "" + outofStateMessage);

            }
        } else {
            storePreferences("Selected_patient", "{\"firstName\":\"" + dependantList.get(position).getFirstName() + "\"," +
                    "\"profileImageUrl\":\"" + dependantList.get(position).getImageUrl() + "\"," +
                    "\"lastName\":\"" + dependantList.get(position).getLastName() + "\"," +
                    "\"age\":\"" + getAge(date) + "\"," +
                    "\"gender\":\"" + dependantList.get(position).getGender() + "\"," +
                    "\"pregnant\":\"-1\"," +
                    "\"pregnant\":\"-1\"," +
                    "\"dob\":\"" + dependantList.get(position).getDob() + "\"}");
            goToDependantDetails(dependantList.get(position).getEmail(), "" + dependantList.get(position).getToken());
        }
    }

    /**
     * Copies "VisionTest" from the profile's extraData JSON into Engine.visionTest. Empty
     * extraData, a missing key or malformed JSON leave the Engine value unchanged, and the
     * exception is only logged.
     */
    void getVisionTest(UserProfileAPI userProfileAPI) {

        try {
            if (TextUtils.isEmpty(userProfileAPI.getExtraData())) {


            } else {


                JSONObject jsonObject = new JSONObject(userProfileAPI.getExtraData());


                if (jsonObject.has("VisionTest")) {

                    Engine.getInstance().visionTest = jsonObject.getString("VisionTest");

                }

            }
        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Loads the full profile for the token, records its vision test, then either registers the
     * patient with the master clinic first or goes straight to checkPassport. The loading dialog
     * stays up on success; later steps dismiss it.
     */
    void getProfileDetails(String token) {
        showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));
        serviceHandler.getProfileDetails(token, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                UserProfileAPI userProfileAPI = (UserProfileAPI) data;
                getVisionTest(userProfileAPI);

                // The "masterclinic" resource string decides whether a clinic enrolment call must
                // succeed before the identity checks run.
                if (getResources().getString(R.string.masterclinic).equals("true")) {
                    addPatientForMasterClinic(token, Engine.getInstance().clinicId, userProfileAPI);

                } else {
                    checkPassport(token, userProfileAPI);
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                dismissLoading();

                Toast.makeText(DependantListactivity.this, errorMessage, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Under the "newlook" resource, sends the user to registration when required identity data is
     * missing, and to protocol loading otherwise. If nationality or passport is enabled, both
     * passport and ethnicity must be non-empty; if government ID is enabled, it must be present as
     * well. Example: passport enabled, passport set, ethnicity empty leads to registration.
     */
    private void checkPassport(String Key, UserProfileAPI userProfileAPI) {
        if (getResources().getString(R.string.newlook).equals("true")) {
            boolean nationalityEnabled = restorePreferencesBoolean("Clinic_nationalityEnabled"),
                    passportEnabled = restorePreferencesBoolean("Clinic_passportEnabled"),
                    isGovernmentIdEnabled = restorePreferencesBoolean("isGovernmentIdEnabled");

            // Null profile fields are turned into empty strings so the isEmpty checks below cannot
            // throw.
            String passport = userProfileAPI.getPassport() != null ? userProfileAPI.getPassport() : "",
                    ethnicity = userProfileAPI.getEthnicity() != null ? userProfileAPI.getEthnicity() : "", governmentID = "";

            if (userProfileAPI.getExtraData() != null && !userProfileAPI.getExtraData().isEmpty())
                try {
                    // governmentID is read only from extraData; malformed JSON leaves it empty,
                    // which counts as missing when the check is enabled.
                    JSONObject jsonObject = new JSONObject(userProfileAPI.getExtraData()    );

                    if (jsonObject.has("governmentID"))
                        governmentID = jsonObject.getString("governmentID");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            if (nationalityEnabled || passportEnabled) {
                if (!passport.isEmpty() && !ethnicity.isEmpty()) {
                    if (isGovernmentIdEnabled) {
                        if (governmentID.isEmpty())
                            moveToPostRegistrationProcess(Key, userProfileAPI);
                        else
                            getProtocols(userProfileAPI, Key);
                    } else
                        getProtocols(userProfileAPI, Key);
                } else
                    moveToPostRegistrationProcess(Key, userProfileAPI);
            } else if (isGovernmentIdEnabled) {
                if (governmentID.isEmpty())
                    moveToPostRegistrationProcess(Key, userProfileAPI);
                else
                    getProtocols(userProfileAPI, Key);
            } else
                getProtocols(userProfileAPI, Key);
        } else
            getProtocols(userProfileAPI, Key);
    }

    /**
     * Opens the registration screen in post-registration mode with the assessment and protocol
     * flags set. It forwards the visit context from this intent and passes the loaded profile as
     * "profileData". This activity is not finished, so Back returns to the list.
     */
    private void moveToPostRegistrationProcess(String Key, UserProfileAPI userProfileAPI) {
        Intent intent = new Intent(getBaseContext(), HiDocRegistrationActivity.class);
        intent.putExtra("postRegistrationProcess", "yes");
        intent.putExtra("assessment", "yes");
        intent.putExtra("getProtocols", "yes");

        if (getIntent().hasExtra("visitFee"))
            intent.putExtra("visitFee", getIntent().getStringExtra("visitFee"));

        if (getIntent().hasExtra("callername"))
            intent.putExtra("callername", getIntent().getStringExtra("callername"));

        if (getIntent().hasExtra("npinumber"))
            intent.putExtra("npinumber", getIntent().getStringExtra("npinumber"));

        if (getIntent().hasExtra("isSlot"))
            intent.putExtra("isSlot", getIntent().getStringExtra("isSlot"));

        if (getIntent().hasExtra("isFromAvailableNow"))
            intent.putExtra("isFromAvailableNow", getIntent().getStringExtra("isFromAvailableNow"));

        if (getIntent().hasExtra("isFormReportYourSymptoms"))
            intent.putExtra("isFormReportYourSymptoms", "yes");

        // encType is read and forwarded as an int with default 0, so it must have been put as an
        // int upstream.
        if (getIntent().hasExtra("encType"))
            intent.putExtra("encType", getIntent().getIntExtra("encType", 0));


        if (getIntent().hasExtra("asyncMode"))
            intent.putExtra("asyncMode", "yes");

        if (getIntent().hasExtra("videoMode"))
            intent.putExtra("videoMode", "yes");

        if (getIntent().hasExtra("callbackMode"))
            intent.putExtra("callbackMode", "yes");

        if (getIntent().hasExtra("clinicId"))
            intent.putExtra("clinicId", getIntent().getStringExtra("clinicId"));
        // The profile object is attached to the intent, and the protocol loaders later read it
        // back with getSerializableExtra.
        intent.putExtra("profileData", userProfileAPI);
        startActivity(intent);

        try {
            JSONObject jsonObject = new JSONObject(userProfileAPI.getExtraData());
            if (jsonObject.has("clinicID")) {
                if (jsonObject.getString("clinicID").equals("100414"))
                    ;
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the protocols of the provider named by the "npinumber" extra and keeps those the
     * patient may use. Once sorted by name, a single match opens its assessment directly; zero or
     * several go to the symptom list. A failure shows a toast and stops the flow.
     */
    private void getProviderProtocol(UserProfileAPI userProfileAPI, String Key) {

        showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));
        serviceHandler.getProviderProtocol(restorePreferences("user_iD"), getIntent().getStringExtra("npinumber"), new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();

                ProtocolListResponseModal protocolListResponseModal = (ProtocolListResponseModal) data;

                List<ProtocolListResponseModal.Lists> pa = new ArrayList<>();
                // A null response or null protocol list leaves the result empty, which still leads
                // to moveToSymptoms with an empty list.
                if (protocolListResponseModal != null && protocolListResponseModal.getProtocols() != null)
                    for (ProtocolListResponseModal.Lists obj : protocolListResponseModal.getProtocols()) {
                        int patientAge = 0;
                        String patientGender = "";
                        // A protocol is considered only if its name is non-empty, does not start
                        // with '$' or '*', it is online, its status is not draft, and it is marked
                        // for patients.
                        if (!obj.getName().equals("") && obj.getName().charAt(0) != '$' && obj.getName().charAt(0) != '*' && obj.isOnline() && !obj.getStatus().trim().equalsIgnoreCase("draft") && obj.isPatient()) {
                            // Patient age and gender come from a "profileData" extra when this
                            // screen was given one; otherwise they come from the signed-in user's
                            // Engine values, with age left at 0 if it does not parse.
                            if (getIntent().hasExtra("profileData")) {
                                UserProfileAPI userProfileAPI = (UserProfileAPI) getIntent().getSerializableExtra("profileData");

                                Date date = null;
                                try {
                                    DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
                                    date = originalFormat.parse(userProfileAPI.getDob());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                if (date != null) {
                                    patientAge = getExactAge(date);
                                }
                                if (userProfileAPI.getGender() != null) {
                                    patientGender = userProfileAPI.getGender();
                                } else {
                                    patientGender = Engine.getInstance().getAsString(Engine.getInstance().user_gender);
                                }

                            } else {
                                patientGender = Engine.getInstance().getAsString(Engine.getInstance().user_gender);
                                try {
                                    patientAge = Integer.parseInt(Engine.getInstance().getAsString(Engine.getInstance().user_age));
                                } catch (NumberFormatException e){
                                    e.printStackTrace();
                                }
                            }

                            // "Clinic_RegisterMinAge" must hold an integer; this parse sits
                            // outside any try in the callback.
                            int Clinic_RegisterMinAge = Integer.parseInt(restorePreferences("Clinic_RegisterMinAge"));

                            boolean asyncMode = false, videoMode = false, callBack = false;

                            // Only the capability matching the chosen visit mode is tested, so a
                            // protocol must support that mode to pass.
                            switch (MODE_TYPE) {
                                case ASYNC_MODE:
                                    asyncMode = obj.isAsynchronous();
                                    break;
                                case CALLBACK_MODE:
                                    callBack = obj.isCallBack();
                                    break;
                                case VIDEO_MODE:
                                    videoMode = obj.isVideo();
                                    break;
                            }
                            boolean genderValue = false;
                            try {
                                // Protocol gender 0 or 1 must equal the patient's gender parsed as
                                // an int; any other value accepts everyone. Example: protocol 1
                                // with patient "0" fails, and protocol 2 passes. A non-numeric
                                // patient gender is caught and leaves the protocol excluded.
                                if (obj.getGender() != 0) {
                                    if (obj.getGender() == 1) {
                                        if (obj.getGender() == Integer.parseInt(patientGender)) {
                                            genderValue = true;
                                        }
                                    } else {
                                        genderValue = true;
                                    }

                                } else {
                                    if (obj.getGender() == Integer.parseInt(patientGender)) {
                                        genderValue = true;
                                    }
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            boolean ageValue = false;
                            // Protocol age 0 requires at least the clinic minimum, 1 requires
                            // below it, and any other value accepts all ages. Example: minimum 18
                            // and patient 17 pass only protocols with age 1 or other values.
                            if (obj.getAge() != 0) {
                                if (obj.getAge() == 1) {
                                    if (patientAge < Clinic_RegisterMinAge) {
                                        ageValue = true;
                                    }
                                } else {
                                    ageValue = true;

                                }
                            } else {
                                if (patientAge >= Clinic_RegisterMinAge)
                                    ageValue = true;
                            }
                            if (asyncMode || videoMode || callBack) {
                                if (genderValue && ageValue) {
                                    pa.add(obj);
                                }

                            }
                        }
                    }
                // Sorting by name orders the symptom list; only this provider path sorts, the
                // clinic path keeps server order.
                Collections.sort(pa, new Comparator<ProtocolListResponseModal.Lists>() {
                    public int compare(ProtocolListResponseModal.Lists arg0, ProtocolListResponseModal.Lists arg1) {
                        return arg0.getName().compareTo(arg1.getName());
                    }
                });
                if (pa.size() == 1) {
                    selectSymptom(userProfileAPI, pa.get(0));
                } else {
                    moveToSymptoms(userProfileAPI, Key, pa);
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                dismissLoading();

                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Fetches the clinic's protocols for clinicId and filters them with the same name, status,
     * mode, gender and age rules as the provider path. The patient data comes from a "profileData"
     * extra, then from the loaded profile passed in, then from Engine. The result is not sorted.
     */
    void getprotocol(UserProfileAPI userProfileAPI, String Key) {
        showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));
        serviceHandler.getProtocol(restorePreferences("user_iD"), clinicId, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                ProtocolListResponseModal protocolListResponseModal = (ProtocolListResponseModal) data;
                List<ProtocolListResponseModal.Lists> pa = new ArrayList<>();
                for (ProtocolListResponseModal.Lists obj : protocolListResponseModal.getList()) {
                    int patientAge = 0;
                    String patientGender = "";
                    if (!obj.getName().equals("") && obj.getName().charAt(0) != '$' && obj.getName().charAt(0) != '*' && obj.isOnline() && !obj.getStatus().trim().equalsIgnoreCase("draft") && obj.isPatient()) {
                        if (getIntent().hasExtra("profileData")) {
                            UserProfileAPI userProfileAPI = (UserProfileAPI) getIntent().getSerializableExtra("profileData");

                            Date date = null;
                            try {
                                DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
                                date = originalFormat.parse(userProfileAPI.getDob());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            if (date != null) {
                                patientAge = getExactAge(date);
                            }
                            if (userProfileAPI.getGender() != null)
                                patientGender = userProfileAPI.getGender();
                            else {
                                patientGender = Engine.getInstance().getAsString(Engine.getInstance().user_gender);
                            }

                        } else if (userProfileAPI != null) {
                            Date date = null;
                            try {
                                DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                date = originalFormat.parse(userProfileAPI.getDob());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            if (date != null) {
                                patientAge = getExactAge(date);
                            }
                            if (userProfileAPI.getGender() != null)
                                patientGender = userProfileAPI.getGender();
                            else {
                                patientGender = Engine.getInstance().getAsString(Engine.getInstance().user_gender);
                            }

                        } else {
                            patientGender = Engine.getInstance().getAsString(Engine.getInstance().user_gender);
                            // An empty stored age leaves patientAge at 0, which then passes only
                            // protocols for under-minimum patients or those with no age rule.
                            if (!Engine.getInstance().getAsString(Engine.getInstance().user_age).isEmpty())
                                patientAge = Integer.parseInt(Engine.getInstance().getAsString(Engine.getInstance().user_age));
                        }
                        int Clinic_RegisterMinAge = Integer.parseInt(restorePreferences("Clinic_RegisterMinAge"));

                        // Any exception while filtering this protocol is caught here, so a bad
                        // value drops only that protocol and the loop goes on.
                        try {
                            // Filter protocols specific to visit type
                            boolean asyncMode = false, videoMode = false, callBack = false;

                            switch (MODE_TYPE) {
                                case ASYNC_MODE:
                                    asyncMode = obj.isAsynchronous();
                                    break;
                                case CALLBACK_MODE:
                                    callBack = obj.isCallBack();
                                    break;
                                case VIDEO_MODE:
                                    videoMode = obj.isVideo();
                                    break;
                            }
                            // Filter protocols with gender definitions
                            boolean genderValue = false;
                            if (obj.getGender() != 0) {
                                if (obj.getGender() == 1) {
                                    try {
                                        // For protocol gender 1 an empty patient gender excludes
                                        // the protocol instead of attempting a parse.
                                        if (!patientGender.isEmpty()) {
                                            if (obj.getGender() == Integer.parseInt(patientGender)){
                                                genderValue = true;
                                            }
                                        } else
                                            genderValue = false;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    genderValue = true;
                                }

                            } else {
                                // For gender 0 the parse is not guarded locally; a non-numeric
                                // gender throws to the outer catch and the protocol is skipped.
                                if (obj.getGender() == Integer.parseInt(patientGender)) {
                                    genderValue = true;

                                }
                            }

                            // Filter protocols with age definition
                            boolean ageValue = false;
                            if (obj.getAge() != 0) {
                                if (obj.getAge() == 1) {
                                    if (patientAge < Clinic_RegisterMinAge) {
                                        ageValue = true;

                                    }
                                } else {
                                    ageValue = true;

                                }
                            } else {
                                if (patientAge >= Clinic_RegisterMinAge)
                                    ageValue = true;
                            }
                            if (asyncMode || videoMode || callBack) {
                                if (genderValue && ageValue) {
                                    pa.add(obj);

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // As in the provider path, exactly one match skips the symptom list and opens that
                // protocol's questions directly.
                if (pa.size() == 1) {
                    selectSymptom(userProfileAPI, pa.get(0));
                } else {
                    moveToSymptoms(userProfileAPI, Key, pa);
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                dismissLoading();
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Stores the chosen protocol's name and ID, then opens the question screen for it. The ID is
     * the protocol ID on the provider path and the list ID on the clinic path, as chosen by the
     * "npinumber" extra. The report ID and provider guidelines are pulled from the protocol's JSON
     * before launch.
     */
    private void selectSymptom(UserProfileAPI userProfileAPI, ProtocolListResponseModal.Lists symptomLists) {
        showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));
        storePreferences("Encounter_assessments", symptomLists.getName());
        storePreferences("Protocol_ID", "" + ((getIntent().hasExtra("npinumber")) ? symptomLists.getProtocolID() : symptomLists.getId()));
        String guidelines = "";
        // Default used when the definition is absent, malformed or lacks the nested field.
        int reportID = 1;

        String protocolDefinition = symptomLists.getProtocolDefinition();

        if (protocolDefinition != null) {

            try {
                JSONObject obj = new JSONObject(protocolDefinition);

                // The report ID is read only from the third node:
                // nodes[2].nodeProperty.endPointParams[0].reportID. Example: a definition with two
                // nodes keeps 1; a third node whose first endpoint param has reportID 4 yields 4.
                if (obj.has("nodes")) {
                    String nodes = obj.getString("nodes");
                    JSONArray jsonArray = new JSONArray(nodes);
                    if (jsonArray.length() >= 3) {
                        JSONObject jsonObject3rd = jsonArray.getJSONObject(2);
                        if (jsonObject3rd.has("nodeProperty")) {
                            JSONObject nodeProperty = jsonObject3rd.getJSONObject("nodeProperty");

                            if (nodeProperty.has("endPointType")) {
                                nodeProperty.getString("endPointType");

                            }

                            if (nodeProperty.has("endPointParams")) {
                                JSONArray endPointParams = nodeProperty.getJSONArray("endPointParams");

                                if (endPointParams != null && endPointParams.length() != 0) {
                                    JSONObject endPointJSONObj = endPointParams.getJSONObject(0);
                                    if (null != endPointJSONObj) {
                                        if (endPointJSONObj.has("reportID")) {
                                            reportID = endPointJSONObj.getInt("reportID");
                                        }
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

        // Guidelines come from the "providerGuidelines" key of the properties JSON, and the extra
        // is added only when that value is non-empty.
        String properties = symptomLists.getProperties();
        if (properties != null) {
            try {
                if (!properties.isEmpty()) {
                    JSONObject jsonObject = new JSONObject(properties);
                    if (jsonObject.has("providerGuidelines") && jsonObject.getString("providerGuidelines") != null)
                        guidelines = jsonObject.getString("providerGuidelines");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        Intent intent = new Intent(context, QuestionsAssessment.class);
        intent.putExtra("IllnessID", symptomLists.getId());
        intent.putExtra("assessmentname", symptomLists.getName());
        if (getIntent().hasExtra("encType"))
            intent.putExtra("encType", getIntent().getIntExtra("encType", 0));
        // The symptom list is sent as an empty JSON array because no symptoms are chosen when
        // going straight to a single protocol.
        intent.putExtra("symptomsname", "[]");
        intent.putExtra("clinicId", clinicId);
        intent.putExtra("reportId", reportID);
        if (!guidelines.isEmpty()) {
            intent.putExtra("providerGuidelines", guidelines);
        }
        if (getIntent().hasExtra("isFromAvailableNow"))
            intent.putExtra("isFromAvailableNow", getIntent().getStringExtra("isFromAvailableNow"));

        if (getIntent().hasExtra("providerServiceType"))
            intent.putExtra("providerServiceType", getIntent().getIntExtra("providerServiceType", 0));

        if (getIntent().hasExtra("isSlot"))
            intent.putExtra("isSlot", getIntent().getStringExtra("isSlot"));

        // On the provider path IllnessID is overwritten with the protocol ID, replacing the list
        // ID put earlier.
        if (getIntent().hasExtra("npinumber")) {
            intent.putExtra("npinumber", getIntent().getStringExtra("npinumber"));
            intent.putExtra("IllnessID", symptomLists.getProtocolID());
        }

        if (getIntent().hasExtra("visitFee"))
            intent.putExtra("visitFee", getIntent().getStringExtra("visitFee"));

        if (getIntent().hasExtra("callername"))
            intent.putExtra("callername", getIntent().getStringExtra("callername"));

        if (getIntent().hasExtra("isFromAssessment"))
            intent.putExtra("isFromAssessment", getIntent().getBooleanExtra("isFromAssessment", false));

        if (getIntent().hasExtra("isFormReportYourSymptoms"))
            intent.putExtra("isFormReportYourSymptoms", "yes");

        if (getIntent().hasExtra("Clinic_EmployerFreeService"))
            intent.putExtra("Clinic_EmployerFreeService", getIntent().getBooleanExtra("Clinic_EmployerFreeService", false));

        if (getIntent().hasExtra("Clinic_ePrescriptionType"))
            intent.putExtra("Clinic_ePrescriptionType", getIntent().getIntExtra("Clinic_ePrescriptionType", 0));

        if (getIntent().hasExtra("asyncMode"))
            intent.putExtra("asyncMode", "yes");

        if (getIntent().hasExtra("videoMode"))
            intent.putExtra("videoMode", "yes");

        if (getIntent().hasExtra("callbackMode"))
            intent.putExtra("callbackMode", "yes");
        intent.putExtra("profileData", userProfileAPI);
        startActivity(intent);
        // The loading dialog opened at the start is closed only after the next screen has been
        // launched.
        dismissLoading();

    }

    /**
     * Continues the assessment straight into protocol loading; no card validation happens on this
     * path.
     */
    private void getProtocols(UserProfileAPI userProfileAPI, String Key) {
        checkProtocols(userProfileAPI, Key);
    }

    /**
     * Opens the symptom chooser with the filtered protocols. The list goes through the Engine
     * singleton rather than the intent, and "symptomListAvailable" tells the next screen to use
     * it. The visit extras and profile are forwarded as in the other launch methods.
     */
    private void moveToSymptoms(UserProfileAPI userProfileAPI, String Key, List<ProtocolListResponseModal.Lists> symptomsList) {
        Intent intent = new Intent(this, NewSymptoms.class);
        Engine.getInstance().symptomsList = symptomsList;
        intent.putExtra("symptomListAvailable", "Yes");
        if (getIntent().hasExtra("visitFee"))
            intent.putExtra("visitFee", getIntent().getStringExtra("visitFee"));

        if (getIntent().hasExtra("providerServiceType"))
            intent.putExtra("providerServiceType", getIntent().getIntExtra("providerServiceType", 0));

        if (getIntent().hasExtra("callername"))
            intent.putExtra("callername", getIntent().getStringExtra("callername"));

        if (getIntent().hasExtra("npinumber"))
            intent.putExtra("npinumber", getIntent().getStringExtra("npinumber"));

        if (getIntent().hasExtra("isSlot"))
            intent.putExtra("isSlot", getIntent().getStringExtra("isSlot"));

        if (getIntent().hasExtra("isFromAvailableNow"))
            intent.putExtra("isFromAvailableNow", getIntent().getStringExtra("isFromAvailableNow"));

        if (getIntent().hasExtra("isFormReportYourSymptoms"))
            intent.putExtra("isFormReportYourSymptoms", "yes");

        if (getIntent().hasExtra("encType"))
            intent.putExtra("encType", getIntent().getIntExtra("encType", 0));

        if (getIntent().hasExtra("asyncMode"))
            intent.putExtra("asyncMode", "yes");

        if (getIntent().hasExtra("videoMode"))
            intent.putExtra("videoMode", "yes");

        if (getIntent().hasExtra("callbackMode"))
            intent.putExtra("callbackMode", "yes");

        // Forwarded only when the launch intent carried a clinic; the value sent is the field set
        // in initials, which then equals that extra.
        if (getIntent().hasExtra("clinicId"))
            intent.putExtra("clinicId", clinicId);

        if (getIntent().hasExtra("isFromAssessment"))
            intent.putExtra("isFromAssessment", getIntent().getBooleanExtra("isFromAssessment", false));

        if (getIntent().hasExtra("Clinic_EmployerFreeService"))
            intent.putExtra("Clinic_EmployerFreeService", getIntent().getBooleanExtra("Clinic_EmployerFreeService", false));

        if (getIntent().hasExtra("Clinic_ePrescriptionType"))
            intent.putExtra("Clinic_ePrescriptionType", getIntent().getIntExtra("Clinic_ePrescriptionType", 0));

        intent.putExtra("profileData", userProfileAPI);
        startActivity(intent);

        try {
            JSONObject jsonObject = new JSONObject(userProfileAPI.getExtraData());
            if (jsonObject.has("clinicID")) {
                if (jsonObject.getString("clinicID").equals("100414"))
                    ;
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clinic details delivered by the base view need no handling on this screen.
     */
    @Override
    protected void clinicreaded(String clinicdetails) {

    }

    /**
     * Enrols the given user in a clinic and ignores both outcomes, so nothing on screen changes
     * either way.
     */
    protected void addpatienttoclinic(String token, String clinicId, String email) {
        AddpatientToClinic addpatienttoclinic = new ProfileDataCreator(context).createAddPatientToClinic(clinicId, token, email);
        serviceHandler.addPatienttoClinic(addpatienttoclinic, new DataListener() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onFailure(String errorMessage) {
            }
        });
    }

    /**
     * Enrols the loaded profile in the clinic before the identity checks, identifying the patient
     * by the profile's user ID and email. The clinicId argument is replaced by the "clinicId"
     * extra when present. Only success continues to checkPassport; failure shows a toast and ends
     * the flow.
     */
    protected void addPatientForMasterClinic(final String token, String clinicId, final UserProfileAPI userProfileAPI) {
        showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));

        if (getIntent().hasExtra("clinicId")) {
            clinicId = getIntent().getStringExtra("clinicId");
        }
        AddpatientToClinic addpatienttoclinic = new ProfileDataCreator(context).createAddPatientToClinic(clinicId,
                userProfileAPI.getUserID(), userProfileAPI.getEmail());
        serviceHandler.addPatienttoClinic(addpatienttoclinic, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                checkPassport(token, userProfileAPI);

            }

            @Override
            public void onFailure(String errorMessage) {
                dismissLoading();
                Utility.showToastMessage(DependantListactivity.this, errorMessage);

            }
        });
    }

    /**
     * Sends the profile update; the outcome is written only to the log under the "OemMain" tag and
     * is not shown to the user.
     */
    void updateprofile(UserProfileAPI userProfileAPI) {
        serviceHandler.updateuserprofile(userProfileAPI, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                Log.e("OemMain", Engine.getInstance().setLanguageValue("kMsgProfileUpdateSuccess"));
            }

            @Override
            public void onFailure(String errorMessage) {
                Log.e("OemMain", Engine.getInstance().setLanguageValue("kMsgProfileUpdateSuccess"));

            }
        });
    }

    /**
     * Shows a username prompt used to invite a caregiver or to link an existing user as a
     * dependant. Input is checked against the loaded rows before any request is sent. Any
     * exception while building the dialog is logged and no dialog appears.
     */
    protected void addexisiuser() {
        try {
            final Dialog dialog = new Dialog(this, R.style.borderless_dialog);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.custom_alertdialog);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.TOP);
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.y = 200;
            final TextView headtxt = dialog.findViewById(R.id.tvalerthead);
            final TextView textViewContent = dialog.findViewById(R.id.tvalertcontent);
            if (getIntent().hasExtra("isCareTeam"))
                textViewContent.setText(Engine.getInstance().setLanguageValue("kTitleInviteCareGiver"));
            else
                textViewContent.setText(Engine.getInstance().setLanguageValue("kTextExistingUserName"));
            // The view IDs are crossed: "btncancel" is labelled Cancel and only closes, while
            // "btnok" is labelled OK and runs the action.
            final TextView yesbtn = dialog.findViewById(R.id.btncancel);
            final EditText edt = dialog.findViewById(R.id.alertenter);
            if (getIntent().hasExtra("isCareTeam"))
                edt.setHint(Engine.getInstance().setLanguageValue("kTextCareGiverUsername"));
            TextView nobtn = dialog.findViewById(R.id.btnok);
            headtxt.setVisibility(View.GONE);
            edt.setVisibility(View.VISIBLE);
            nobtn.setText(Engine.getInstance().setLanguageValue("kOk"));
            Engine.getInstance().setLanguageForTextView(nobtn, "kOk");
            Engine.getInstance().setLanguageForTextView(yesbtn, "kCancel");
            nobtn.setVisibility(View.VISIBLE);

            nobtn.setOnClickListener(v -> {
                String dependentEmail = "";
                boolean isAuthorized = false;
                // An empty entry shows a toast and keeps the dialog open; any other entry closes
                // it before continuing.
                if (edt.getText().toString().trim().equals("")) {
                    Toast.makeText(DependantListactivity.this, Engine.getInstance().setLanguageValue("kErrEnterUserName"), Toast.LENGTH_LONG).show();
                } else {
                    dialog.dismiss();

                    boolean isAdded = false;
                    String username = edt.getText().toString().trim();
                    // Exact, case-sensitive match on username against the current rows; rows
                    // without a username are skipped and the first match wins.
                    for (int i = 0; i < dependantList.size(); i++) {
                        if (dependantList.get(i).getUsername() != null && dependantList.get(i).getUsername().equals(username)) {
                            isAdded = true;
                            dependentEmail = dependantList.get(i).getImageUrl();
                            isAuthorized = dependantList.get(i).isAuthorized();
                            break;
                        }
                    }
                    if (isAdded) {
                        if (getIntent().hasExtra("isCareTeam")) {
                            Utility.showToastMessage(DependantListactivity.this, Engine.getInstance().setLanguageValue("kErrCareGiverAlreadyExist"));
                        } else {
                            // An existing dependant who has not yet authorized gets the request
                            // notification again instead of a second link.
                            if (isAuthorized) {
                                Utility.showToastMessage(DependantListactivity.this, Engine.getInstance().setLanguageValue("kErrUserAlreadyExist"));
                            } else {
                                sendNotificationToDependent(username, dependentEmail);
                            }
                        }
                    } else {
                        // A username not in the list becomes a caregiver invitation for care
                        // teams, or a new unauthorized dependant link otherwise.
                        if (getIntent().hasExtra("isCareTeam")) {
                            dialog.dismiss();
                            sendNotificationToCareGiver(username);
                        } else {
                            adddependuser(username);
                        }
                    }
                }
            });
            yesbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    dialog.cancel();
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The permission, height, weight and date callbacks from the base view do nothing on this
     * screen.
     */
    @Override
    protected void permission(String des) {

    }

    @Override
    protected void handleHeightEntry(String fitem) {

    }

    @Override
    protected void handleWeightEntry(String lbs) {

    }

    @Override
    protected void handleDateEntry(Calendar cal) {

    }

    /**
     * Links the entered username to the current user as an unauthorized dependant; on success the
     * list reloads so the new row appears.
     */
    void adddependuser(String username) {
        AddDependant addDependant = new AddDependant();
        addDependant.setUserID(restorePreferences("user_iD"));
        addDependant.setUsername(username);
        addDependant.setAuthorized(false);
        serviceHandler.addDependUser(addDependant, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                Toast.makeText(DependantListactivity.this, Engine.getInstance().setLanguageValue("kTextUserAdded"), Toast.LENGTH_LONG).show();
                getUseList();
            }

            @Override
            public void onFailure(String errorMessage) {
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Removes the dependant with this token from the current user; a success toast and a reload
     * follow, and a failure only shows the message.
     */
    protected void deletedependant(String token) {
        AddDependant addDependant = new AddDependant();
        addDependant.setUserID(restorePreferences("user_iD"));
        addDependant.setToken(token);
        serviceHandler.deletedependant(addDependant, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                Toast.makeText(context, Engine.getInstance().setLanguageValue("kMsgUserRemoved"), Toast.LENGTH_LONG).show();
                getUseList();
            }

            @Override
            public void onFailure(String errorMessage) {
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * Removes a caregiver from the care team of the patient named by the "isCareTeam" and
     * "isCareTeamUserName" extras, then reloads the list on success.
     */
    protected void deleteCareGiver(String careGiverUsername) {
        DeleteCareGiver addDependant = new DeleteCareGiver();
        addDependant.setUserID(getIntent().getStringExtra("isCareTeam"));
        addDependant.setDependentUsername(getIntent().getStringExtra("isCareTeamUserName"));
        addDependant.setCareGiverUsername(careGiverUsername);
        serviceHandler.deleteCareGiver(addDependant, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                Toast.makeText(context, Engine.getInstance().setLanguageValue("kMsgUserRemoved"), Toast.LENGTH_LONG).show();
                getUseList();
            }

            @Override
            public void onFailure(String errorMessage) {
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * Edit-mode sheet for a tapped dependant that offers only delete and cancel; the first option
     * is hidden. Delete starts the request and closes the sheet at once, without waiting for the
     * result.
     */
    protected void updatedependant(String email, String token) {
        try {
            final Dialog dialog = new Dialog(this, R.style.bottom_dialog);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.alert_small_selector_material);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            window.setAttributes(wlp);
            TextView tv1 = dialog.findViewById(R.id.textView1_txt);
            TextView tv2 = dialog.findViewById(R.id.textView2_txt);
            TextView tv3 = dialog.findViewById(R.id.textView3_txt);
            TextView tv4 = dialog.findViewById(R.id.header_txt);
            View tv5 = dialog.findViewById(R.id.below_textView2_txt);
            tv5.setVisibility(View.VISIBLE);
            tv4.setText(Engine.getInstance().setLanguageValue("kTextDelete"));
            Engine.getInstance().setLanguageForTextView(tv4, "kTextDelete");
            tv1.setVisibility(View.GONE);
            tv2.setText(Engine.getInstance().setLanguageValue("kDeleteDependent"));
            Engine.getInstance().setLanguageForTextView(tv2, "kDeleteDependent");
            Engine.getInstance().setLanguageForTextView(tv3, "kCancel");
            tv2.setOnClickListener(v -> {
                deletedependant(token);
                dialog.dismiss();

            });
            tv3.setOnClickListener(new View.OnClickListener() {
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
     * Bottom sheet that offers creating a new dependant, adding an existing user or cancelling.
     * Create opens NewDependant, and the list refreshes through onResume when the user returns.
     */
    protected void addpendant() {
        try {
            final Dialog dialog = new Dialog(this, R.style.bottom_dialog);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.alert_small_selector_material);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.BOTTOM;
            window.setAttributes(wlp);
            TextView tv1 = dialog.findViewById(R.id.textView1_txt);
            TextView tv2 = dialog.findViewById(R.id.textView2_txt);
            TextView tv3 = dialog.findViewById(R.id.textView3_txt);
            TextView tv4 = dialog.findViewById(R.id.header_txt);
            View tv5 = dialog.findViewById(R.id.below_textView2_txt);
            tv5.setVisibility(View.VISIBLE);
            tv4.setText(Engine.getInstance().setLanguageValue("kTextAddDependent"));
            Engine.getInstance().setLanguageForTextView(tv4, "kTextAddDependent");
            tv1.setText(Engine.getInstance().setLanguageValue("kCreateNewUser"));
            Engine.getInstance().setLanguageForTextView(tv1, "kCreateNewUser");
            tv2.setText(Engine.getInstance().setLanguageValue("kTextAddAnExistingUser"));
            Engine.getInstance().setLanguageForTextView(tv2, "kTextAddAnExistingUser");
            Engine.getInstance().setLanguageForTextView(tv3, "kCancel");
            tv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    startActivity(new Intent(DependantListactivity.this, NewDependant.class));
                }
            });
            tv2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Routes to the same username prompt that care teams get directly, but with
                    // the dependant wording.
                    addexisiuser();
                }
            });

            tv3.setOnClickListener(new View.OnClickListener() {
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
     * When the "cardValidation" resource is "true", requires a saved card and validates it by the
     * stored "payType" before loading protocols. A missing card shows a toast and stops. A null
     * payType does nothing more. The first matching literal goes to getNexioUrl, the second only
     * logs, and any other value goes to goStripePayment.
     */
    void validateCreditCard(UserProfileAPI userProfileAPI, String token) {
        if (getResources().getString(R.string.cardValidation).equals("true")) {
            if (Engine.getInstance().cardInfo != null && !Engine.getInstance().cardInfo.isEmpty()) {
                if (restorePreferences("payType") != null) {
                    if (restorePreferences("payType").equalsIgnoreCase("Nexio")) {
                        getNexioUrl(userProfileAPI, token);
                    }
                    else if (restorePreferences("payType").equalsIgnoreCase("PayPal")) {
                        Log.e("", "");
                    }
                    else {
                        goStripePayment(userProfileAPI, token);
                    }
                }
            } else {
                dismissLoading();

                Toast.makeText(activity, "Please add credit card in your Profile ", Toast.LENGTH_SHORT).show();
            }
        } else {
            // With validation off, it goes straight to protocol loading.
            checkProtocols(userProfileAPI, token);
        }

    }

    /**
     * Builds a direct-payment validation charge with billing details from Engine, the card token
     * and last four digits from the saved cardInfo JSON, and a one-item cart. Success continues to
     * protocol loading; failure shows a toast and an alert, and the flow stops.
     */
    private void getNexioUrl(UserProfileAPI userProfileAPI, String token) {

        showLoading("Validating Credit Card...");

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        NexioPaymnet nexioPaymnet = new NexioPaymnet();

        nexioPaymnet.setUserID(Engine.getInstance().restorePreferences(activity, "user_iD"));
        nexioPaymnet.setInvoice(Engine.getInstance().userClinicName);
        nexioPaymnet.setOrderNumber("");
        nexioPaymnet.setCustomerRef("");

        // The created date is today's date formatted as yyyy-MM-dd in the default locale.
        nexioPaymnet.setCreatedAtDate(sdf.format(new Date()));

        nexioPaymnet.setBillToAddressOne(Engine.getInstance().user_address);


        nexioPaymnet.setBillToAddressTwo("");
        nexioPaymnet.setBillToCity(Engine.getInstance().user_city);
        nexioPaymnet.setBillToState(Engine.getInstance().user_state);
        nexioPaymnet.setBillToCountry(Engine.getInstance().user_country);
        nexioPaymnet.setBillToPostal(Engine.getInstance().user_zipcode);
        nexioPaymnet.setBillToPhone(Engine.getInstance().phone_number);
        nexioPaymnet.setPhone(Engine.getInstance().phone_number);
        nexioPaymnet.setEmail(Engine.getInstance().user_emailID);
        nexioPaymnet.setFirstName(Engine.getInstance().user_firstName);
        nexioPaymnet.setLastName(Engine.getInstance().user_lastName);

        try {
            // Missing keys leave token or last four unset; malformed card JSON is only logged and
            // the request is still sent.
            JSONObject jsonObjectCardInfo = new JSONObject(Engine.getInstance().cardInfo);
            if (jsonObjectCardInfo.has("token"))
                nexioPaymnet.setToken(jsonObjectCardInfo.getString("token"));
            if (jsonObjectCardInfo.has("cardEnding")) {
                nexioPaymnet.setLastFour(jsonObjectCardInfo.getString("cardEnding"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        nexioPaymnet.setClinicID(Engine.getInstance().clinicId);

        // An empty clinic currency falls back to "usd"; otherwise the stored value is sent.
        if (Engine.getInstance().restorePreferences(activity, "Clinic_currency").equals(""))
            nexioPaymnet.setCurrency("usd");
        else
            nexioPaymnet.setCurrency(Engine.getInstance().restorePreferences(activity, "Clinic_currency"));

        // The order amount and the single item price are both the string "1", and the item
        // quantity is 1.
        nexioPaymnet.setAmount("1");

        NexioPaymnet.Cart cartNexioPaymnet = nexioPaymnet.new Cart();

        NexioPaymnet.Item nexioPaymnetItem = nexioPaymnet.new Item();

        List<NexioPaymnet.Item> itemsArrayList = new ArrayList<>();

        nexioPaymnetItem.setQuantity(1);
        nexioPaymnetItem.setType("Charge");
        nexioPaymnetItem.setDescription("Teleconsult Visit or Prescription Fee");
        nexioPaymnetItem.setItem("Teleconsult Visit");
        nexioPaymnetItem.setPrice("1");
        itemsArrayList.add(nexioPaymnetItem);
        cartNexioPaymnet.setItems(itemsArrayList);
        nexioPaymnet.setCart(cartNexioPaymnet);

        serviceHandler.nexioDirectPayment(nexioPaymnet, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();

                checkProtocols(userProfileAPI, token);
            }

            @Override
            public void onFailure(String errorMessage) {
                dismissLoading();

                Toast.makeText(activity, "Card Validation failed", Toast.LENGTH_SHORT).show();
                Engine.getInstance().iosLikeAlert(context, errorMessage);
            }
        });
    }

    /**
     * Sends a card authorization request with the fixed amount, OEM ID and description set here,
     * the Engine's user and clinic, and the stored clinic currency with no fallback. Success
     * continues to protocol loading; failure shows a toast and an alert.
     */
    private void goStripePayment(UserProfileAPI userProfileAPI, String token) {
        showLoading("Validating Credit Card...");

        MeetingCancelFee meetingCancelFee = new MeetingCancelFee();
        meetingCancelFee.setAmount(100.00f);
        meetingCancelFee.setUserID(Engine.getInstance().user_iD);
        meetingCancelFee.setOemID("120");
        meetingCancelFee.setClinicID(Engine.getInstance().clinicId);
        meetingCancelFee.setAuthorize(true);
        meetingCancelFee.setDescription("Card Validation");
        meetingCancelFee.setCurrency(restorePreferences("Clinic_currency"));

        serviceHandler.getValidateCreditCard(meetingCancelFee, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                checkProtocols(userProfileAPI, token);
            }

            @Override
            public void onFailure(String errorMessage) {
                dismissLoading();

                Toast.makeText(activity, "Card Validation failed", Toast.LENGTH_SHORT).show();
                Engine.getInstance().iosLikeAlert(context, errorMessage);

            }
        });
    }

    /**
     * Picks the protocol source: the provider's protocols when an "npinumber" extra is present,
     * otherwise the clinic's. Both end in selectSymptom or moveToSymptoms.
     */
    void checkProtocols(UserProfileAPI userProfileAPI, String token) {
        if (getIntent().hasExtra("npinumber"))
            getProviderProtocol(userProfileAPI, token);
        else
            getprotocol(userProfileAPI, token);

    }

    /**
     * Reads a flag from the private "user" preferences file; a missing key or any exception yields
     * false.
     */
    public Boolean adapterRestorePreferencesBoolean(String key) {
        try {
            SharedPreferences settings = getSharedPreferences("user", MODE_PRIVATE);
            return settings.getBoolean(key, false);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads from the same "user" file; a missing key yields an empty string, but an exception
     * yields null, so callers that call equals or contains on the result assume the read
     * succeeded.
     */
    public String adapterRestorePreferences(String key) {
        try {
            SharedPreferences settings = getSharedPreferences("user", MODE_PRIVATE);
            return settings.getString(key, "");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Each touch on this screen first notifies the Engine's timer handling, then dispatches
     * normally and returns the base result.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Engine.getInstance().timeHandlingStart(context);
        return super.dispatchTouchEvent(event);
    }


}
