/*
 * Shows the signed-in user's upcoming scheduled appointments and handles cancelling or joining
 * them. encounters() fetches the meeting list, keeps only scheduled, still-open entries, sorts
 * them by start time and hands them to a MeetingListAdapter, which calls back through the
 * DeleteMeeting methods. onResume and pull-to-refresh both reload the list. Cancelling a row
 * stores its index in position, sends a delete-meeting request, then posts an encounter update
 * with status 5 and sends a cancellation notification; the update's callbacks reload the list. The
 * shared position field indexes encounterLists, so it must be set before any method that reads the
 * selected row runs.
 */
package com.jalmeren.jalmeren.opentok;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.rubythree.jalmeren.api.models.Meeting;
import br.com.rubythree.jalmeren.api.models.RestfulResource;

import com.jalmeren.jalmeren.HandlingServices.ApiClient;
import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.adapters.VideoCall.MeetingListAdapter;
import com.jalmeren.jalmeren.model.DeleteEncounterModel;
import com.jalmeren.jalmeren.model.DeleteMeetings;
import com.jalmeren.jalmeren.model.EncounterCreateApi;
import com.jalmeren.jalmeren.model.EncounterMeetingList;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.retrofit.ApiEndpointInterface;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.utils.NotificationCall;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MeetingsActivity extends MeetingView implements DeleteMeeting {

    Activity activity;
    ApiEndpointInterface apiService;
    private MeetingListAdapter adapter;
    private EncounterMeetingList encounterMeetingList;
    protected SwipeRefreshLayout swipeContainer;

    /**
     * Set only by batchLoaded and read by reloadTableView, so reloadTableView relies on
     * batchLoaded having run first.
     */
    private ArrayList<RestfulResource> resources;

    int position;
    Context context;
    ServiceHandler serviceHandler;

    /**
     * English defaults that setLocalization overwrites in onCreate before any of them is shown.
     */
    String kMsgNoScheduledAppointments = "No scheduled appointments";
    String kTitleMyIVisits = "My iVisits";
    String kTitleAppointmentCalender = "Appointment Calendar";
    String kTitleAppointments = "Appointments";
    String kTextDone = "Done";
    String kMsgLoading = "Loading...";
    String kMsgAppointmentCancelled = "kMsgAppointmentCancelled";
    /**
     * The filtered, sorted rows given to the adapter; the position passed back from a row click is
     * an index into this list, not into the server's full list.
     */
    List<EncounterMeetingList.EncounterList> encounterLists;
    private ArrayList<String> lvItems = new ArrayList<String>();
    private ArrayList<String> lvItemsImageUrl = new ArrayList<String>();;
    /**
     * Keyed by the zero-based index of each meeting in the order batchLoaded walks resources, so
     * index 0 is the first loaded meeting.
     */
    private HashMap<Integer, String> tokens = new HashMap<Integer, String>();
    private HashMap<Integer, String> sessionIds = new HashMap<Integer, String>();
    /**
     * Static, so the value is shared by every instance of this activity; it is set by the
     * Edit/Done menu item and reset to false by deletemeeting.
     */
    public static boolean editMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        context = this;
        setLocalization();
        initials();

        swipeContainer = findViewById(R.id.swipeContainer);

        // The resource value is compared as text, so only the exact string "true" switches the
        // title to the Appointments label.
        if(getResources().getString(R.string.newlook).equals("true")) {
            title.setText(kTitleAppointments);
        }

        no_text.setText(kMsgNoScheduledAppointments);
        // The swipe spinner is cleared at once; encounters() shows its own loading indicator while
        // the request runs.
        swipeContainer.setOnRefreshListener(() -> {
            swipeContainer.setRefreshing(false);
            encounters();
        });
    }
    /**
     * Must run before encounters(), which uses apiService; onCreate runs it before onResume
     * triggers the first load.
     */
    private void initials() {
        apiService = ApiClient.buildService(context);
        serviceHandler = new ServiceHandler(context);
    }

    /**
     * Each lookup passes an English fallback that is used when the key has no localized value;
     * note the cancelled-message fallback here differs from the field's initial value.
     */
    private void setLocalization() {
        kMsgNoScheduledAppointments = Engine.getInstance().getLocalizedString("kMsgNoScheduledAppointments", "No scheduled appointments");
        kTitleMyIVisits = Engine.getInstance().getLocalizedString("kTitleMyIVisits", "My iVisits");
        kTitleAppointmentCalender = Engine.getInstance().getLocalizedString("kTitleAppointmentCalender", "Appointment Calendar");
        kTitleAppointments = Engine.getInstance().getLocalizedString("kTitleAppointments", "Appointments");
        kTextDone = Engine.getInstance().getLocalizedString("kTextDone", "Done");
        kMsgLoading = Engine.getInstance().getLocalizedString("kMsgLoading", "Loading...");
        kMsgAppointmentCancelled = Engine.getInstance().getLocalizedString("kMsgAppointmentCancelled", "Appointment Successfully Cancelled");
    }
    @Override
    protected void clinicreaded(String key) {
    }
    @Override
    protected void onResume() {
        super.onResume();
        // When a security PIN is set and the Engine reports its timer as expired, the PIN dialog
        // is shown before the list reloads.
        Engine.getInstance().setTimercontext(context);
        if(!TextUtils.isEmpty(Engine.getInstance().securityPinCode)) {
            if(Engine.getInstance().timeOver) {
                Engine.getInstance().immediateStartDialog(context);
            } else {
                Engine.getInstance().timeOver = false;
            }
        }
        // Reloading on every resume means the list is refreshed after returning from any other
        // screen, not only on first launch.
        encounters();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The mode is decided from the item's current title, case-insensitively: a title of "Edit"
        // becomes "Done" with editMode true, and "Done" becomes "Edit" with editMode false; any
        // other title changes nothing.
        if(item.getTitle().toString().equalsIgnoreCase("Edit")) {
            item.setTitle("Done");
            editMode = true;
            // The adapter is null until the first load produces at least one row, so the redraw is
            // skipped before then.
            if(adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if(item.getTitle().toString().equalsIgnoreCase("Done") ) {
            item.setTitle("Edit");
            editMode = false;
            if(adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        // Returning false lets Android continue its normal handling of the menu selection.
        return false;
    }

    @Override
    public void batchLoaded(RestfulResource resource, ArrayList<RestfulResource> loadedObjects) {
        dismissLoading();
        resources = loadedObjects;

        // Every loaded resource is cast to Meeting, and its start time must be a numeric string of
        // epoch milliseconds for Long.parseLong to succeed.
        runOnUiThread(new Runnable() {
            public void run() {
                int count = 0;
                // Entries are appended to lvItems, lvItemsImageUrl, tokens and sessionIds;
                // existing entries are not removed first.
                for(RestfulResource resource : resources) {
                    Meeting meeting = (Meeting)resource;
                    String title = meeting.getSubject();
                    String firstName = meeting.getFirstName();
                    String lastName = meeting.getLastName();
                    String imageUrl = meeting.getImageUrl();
                    meeting.getEmail();
                    String token = meeting.getToken();
                    String sessionId = meeting.getSessionId();

                    String strDate = convertTime(Long.parseLong(meeting.getStartTime()));

                    // Each row is an HTML fragment: bold full name, then the subject in one colour
                    // and the formatted start time in another, separated by line breaks.
                    String val = "<font color='#95959d'></font><b>" + firstName + " " + lastName;
                    val = val + "</b><br><font color='#914c3f'>" + title + "</font>";
                    val = val + "<br><font color='#599fd1'>" + strDate + "</font>";
                    lvItems.add(val);
                    lvItemsImageUrl.add(imageUrl);
                    tokens.put(count, token);
                    sessionIds.put(count, sessionId);
                    count++;
                }
            }
        });

    }

    /**
     * Appends each meeting's subject to lvItems on the UI thread; called from downloaded, after
     * which the loading indicator is dismissed.
     */
    public void reloadTableView() {
        runOnUiThread(new Runnable() {
            public void run() {
                for(RestfulResource resource : resources) {
                    Meeting meeting = (Meeting)resource;
                    meeting.getImageUrl();
                    String string = meeting.getSubject();
                    lvItems.add(string);
                }
            }
        });
    }

    @Override
    public void downloaded(String urlStore) {
        reloadTableView();
        dismissLoading();
    }

    @Override
    protected void permission(String key) {

    }

    /**
     * Builds and sends the patient-cancelled notification for the row at position;
     * deletemeetingcall calls it right after starting addencounter, so it still reads the current
     * encounterLists before that request's callback reloads the list.
     */
    void callNotifyWithOptions() {
        String providerID = "";
        // A null or empty attending provider ID leaves providerID as the empty string.
        if(encounterLists.get(position).getAttendingProviderID() != null && !encounterLists.get(position).getAttendingProviderID().equals("")) {
            providerID = encounterLists.get(position).getAttendingProviderID();
        }

        String patientBaseUrl = "";

        try {
            // Extra data that is not valid JSON, or has no patientBaseUrl key, leaves the base URL
            // empty; a value without a trailing slash gets one added, so "base" becomes "base/".
            JSONObject mainJSONObject = new JSONObject(encounterLists.get(position).getExtraData());
            if(mainJSONObject.has("patientBaseUrl")) {
                patientBaseUrl = mainJSONObject.getString("patientBaseUrl");
                if(!patientBaseUrl.endsWith("/")) {
                    patientBaseUrl = patientBaseUrl + "/";
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        long dvScheduledDate = Long.parseLong(encounterLists.get(position).getMeeting().getStartTime());
        // Uses the default locale and time zone, producing a weekday, a year-month-day date and a
        // 12-hour time with an AM/PM marker.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE yyyy-MM-dd hh:mm a");
        String dvStringScheduledDate = simpleDateFormat.format(new Date(dvScheduledDate));

        getResources().getString(R.string.oem_name);

        // Each localized template has [PatientName] replaced with the trimmed user name and, where
        // present, [ScheduledTime] with the formatted start time; the listener ignores both
        // success and failure.
        NotificationCall.getInstance().sendSummaryNotification(context, "", providerID, "",
                Engine.getInstance().setLanguageValue("kNotifyPushTitlePatientCanceledScheduledVisit").replace("[PatientName]", Engine.getInstance().userNameTrim()),
                Engine.getInstance().setLanguageValue("kNotifyPushBodyPatientCanceledScheduledVisit").replace("[PatientName]", Engine.getInstance().userNameTrim()).replace("[ScheduledTime]", dvStringScheduledDate),
                Engine.getInstance().setLanguageValue("kNotifyEmailTitlePatientCanceledScheduledVisit").replace("[PatientName]", Engine.getInstance().userNameTrim()),
                Engine.getInstance().setLanguageValue("kNotifyEmailBodyPatientCanceledScheduledVisit")
                        .replace("[PatientName]", Engine.getInstance().userNameTrim())
                        .replace("[ScheduledTime]", dvStringScheduledDate),
                "",
                Engine.getInstance().setLanguageValue("kNotifySmsPatientCanceledScheduledVisit").replace("[PatientName]",
                        Engine.getInstance().userNameTrim()).replace("[ScheduledTime]", dvStringScheduledDate),
                35,
                patientBaseUrl, new DataListener() {
                    @Override
                    public void onSuccess(Object data) {

                    }

                    @Override
                    public void onFailure(String error) {

                    }
                });

    }

    /**
     * Sends the patient-joined notification for the row at position, resolving the provider ID and
     * base URL the same way as callNotifyWithOptions.
     */
    void notifyProviderWhenJoinMeeting() {
        String providerID = "";
        if(encounterLists.get(position).getAttendingProviderID() != null
                && !encounterLists.get(position).getAttendingProviderID().equals("")) {
            providerID = encounterLists.get(position).getAttendingProviderID();
        }

        String patientBaseUrl = "";
        try {
            JSONObject mainJSONObject = new JSONObject(encounterLists.get(position).getExtraData());
            if(mainJSONObject.has("patientBaseUrl")) {
                patientBaseUrl = mainJSONObject.getString("patientBaseUrl");
                if(!patientBaseUrl.endsWith("/")) {
                    patientBaseUrl = patientBaseUrl + "/";
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String oemName = getResources().getString(R.string.oem_name);
        // The same alert text is sent as the email body and as the SMS text.
        final String alertMessage = "To view please login to your " + oemName + " and visit the Notification Center";
        NotificationCall.getInstance().sendSummaryNotification(context, "", providerID, "",
                Engine.getInstance().userNameWithDegrees(),
                "Patient "+ Engine.getInstance().userNameWithDegrees() + " has joined the call.",
                Engine.getInstance().userNameWithDegrees(),
                alertMessage,
                "",
                alertMessage,
                35,
                patientBaseUrl, new DataListener() {
                    @Override
                    public void onSuccess(Object data) {

                    }

                    @Override
                    public void onFailure(String error) {

                    }
                });
    }

    /**
     * Fetches the meeting list for the current user, filters and sorts it, then either shows the
     * empty message or installs a new adapter over the result.
     */
    protected void encounters() {
        showLoading(kMsgLoading);
        apiService.getmeetinglist(user.getUserId()).enqueue(new Callback<EncounterMeetingList>() {
            @Override
            public void onResponse(Call<EncounterMeetingList> call, Response<EncounterMeetingList> response) {
                if(response.isSuccessful()) {
                    encounterMeetingList = response.body();
                    // A count of zero shows the empty-state message without building
                    // encounterLists.
                    if(encounterMeetingList.getCount() == 0) {
                        no_text.setVisibility(View.VISIBLE);
                        meetingListTableView.setVisibility(View.GONE);
                    } else {
                        encounterLists = new ArrayList<>();
                        for(EncounterMeetingList.EncounterList encounterList: encounterMeetingList.getEncounterList()) {
                            // Only entries whose meeting has onDemand equal to the string "false"
                            // are kept; null entries, entries without a meeting and on-demand
                            // meetings are skipped.
                            if(encounterList != null && encounterList.getMeeting() != null && encounterList.getMeeting().getOnDemand() != null
                                    && encounterList.getMeeting().getOnDemand().equals("false"))
                            {
                                // Statuses 2, 5 and 6 are dropped; addencounter writes status 5
                                // when cancelling, so a cancelled appointment disappears on the
                                // next reload.
                                if(encounterList.getStatus() != 2 && encounterList.getStatus() != 5 && encounterList.getStatus() != 6) {
                                    // Keep meetings until two hours after their start time
                                    Calendar demoCalendar = Calendar.getInstance();
                                    long milliSeconds = Long.parseLong(encounterList.getMeeting().getStartTime());
                                    demoCalendar.setTime(new Date(milliSeconds));
                                    // For a meeting starting at 10:00 the cutoff is 12:00; at
                                    // 11:59 the meeting is kept, and from 12:00 on before() is
                                    // false and it is dropped.
                                    demoCalendar.add(Calendar.HOUR, 2);
                                    Calendar currentCalendar = Calendar.getInstance();
                                    currentCalendar.setTime(new Date());
                                    if(currentCalendar.before(demoCalendar)) {
                                        encounterLists.add(encounterList);
                                    }
                                }
                            }
                        }

                        try {
                            // Sorts in ascending start time, earliest first; if a start time fails
                            // to parse, the exception is logged and the list is still shown.
                            Collections.sort(encounterLists,new Comparator<EncounterMeetingList.EncounterList>() {
                                @Override
                                public int compare(EncounterMeetingList.EncounterList lhs, EncounterMeetingList.EncounterList rhs) {

                                    final Calendar lhsCalendar = Calendar.getInstance();
                                    lhsCalendar.setTimeInMillis(Long.parseLong(lhs.getMeeting().getStartTime()));

                                    final Calendar rhsCalendar = Calendar.getInstance();
                                    rhsCalendar.setTimeInMillis(Long.parseLong(rhs.getMeeting().getStartTime()));

                                    return lhsCalendar.getTime().compareTo(rhsCalendar.getTime());
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }



                        if(encounterLists.size() == 0) {
                            no_text.setVisibility(View.VISIBLE);
                            meetingListTableView.setVisibility(View.GONE);
                        } else {
                            no_text.setVisibility(View.GONE);
                            meetingListTableView.setVisibility(View.VISIBLE);
                            // A new adapter is created on every load, with this activity passed as
                            // both listener arguments, so row actions call back into deletemeeting
                            // and joinMeeting.
                            adapter = new MeetingListAdapter(MeetingsActivity.this, encounterLists, user.getEmail(), MeetingsActivity.this, MeetingsActivity.this);
                            meetingListTableView.setAdapter(adapter);
                        }
                    }
                }

                // Runs for both successful and unsuccessful HTTP statuses; an unsuccessful status
                // leaves the views as they were.
                dismissLoading();
            }

            @Override
            public void onFailure(Call<EncounterMeetingList> call, Throwable t) {
                dismissLoading();
            }
        });
    }

    /**
     * Sends the delete request with flag 0 and organizer false; whatever its outcome, the
     * encounter update and cancellation notification still follow.
     */
    void deletemeetingcall(String meetingId, boolean isAlone) {
        DeleteMeetings deleteMeetings = new DeleteMeetings();
        deleteMeetings.setMeetingID(meetingId);
        deleteMeetings.setUserID(user.getUserId());
        deleteMeetings.setFlag(0);
        deleteMeetings.setOrganizer(false);
        showLoading(kMsgLoading);

        apiService.deleteMeeting(deleteMeetings).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The HTTP status is not checked, so any response, success or not, continues the
                // cancellation steps; the loading indicator is dismissed later in addencounter's
                // callbacks.
                addencounter();
                callNotifyWithOptions();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismissLoading();
                addencounter();
                callNotifyWithOptions();
            }
        });
    }

    /**
     * With refresh true the list is only reloaded; otherwise edit mode is turned off, the rows are
     * redrawn, and position is stored before deletemeetingcall, because the later steps read
     * encounterLists at that index.
     */
    @Override
    public void deletemeeting(String meetingID, int position, boolean isAlone, boolean refresh) {
        editMode = false;
        if(refresh) {
            encounters();
        } else {
            if(adapter != null) {
                adapter.notifyDataSetChanged();
            }
            this.position = position;
            deletemeetingcall(meetingID, isAlone);
        }
    }

    @Override
    public void joinMeeting(String meetingId, int position , boolean isAlone) {
        this.position = position;
        notifyProviderWhenJoinMeeting();
    }

    /**
     * Looks up the row in the server's full encounter list from the last load, then sends a delete
     * for that single encounter ID; both callbacks dismiss the loading indicator and reload the
     * list, and only a response shows the cancelled toast.
     */
    void deleteEncounter() {
        EncounterMeetingList.EncounterList encounterList = encounterMeetingList.getEncounterList().get(position);
        List<String> encounters = new ArrayList<>();
        encounters.add(encounterList.getEncounterID());
        DeleteEncounterModel deleteEncounterModel = new DeleteEncounterModel();
        deleteEncounterModel.setUserID(restorePreferences("user_iD"));
        deleteEncounterModel.setEncounters(encounters);
        apiService.deleteEncounter(deleteEncounterModel).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                dismissLoading();
                Toast.makeText(activity,kMsgAppointmentCancelled, Toast.LENGTH_LONG).show();
                encounters();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                dismissLoading();
                encounters();
            }
        });
    }

    /**
     * Posts an update that rewrites the encounter at position with status and state 5, keeping its
     * provider, created time, symptoms and interview, so the next reload filters it out.
     */
    void addencounter() {
        EncounterCreateApi encounterCreateApi = new EncounterCreateApi();
        encounterCreateApi.setUserID(restorePreferences("user_iD"));
        encounterCreateApi.setClinicID(restorePreferences("clinicID"));
        encounterCreateApi.setPatientID(Engine.getInstance().getAsString(Engine.getInstance().user_email));
        encounterCreateApi.setProviderID(encounterLists.get(position).getProviderID());
        encounterCreateApi.setPharmacyID("");
        // The processed time is the current epoch milliseconds sent as a decimal string.
        encounterCreateApi.setProcessed(System.currentTimeMillis() + "");
        encounterCreateApi.setAssessmentName("Provider Call");
        encounterCreateApi.setAssessmentID("0");
        encounterCreateApi.setCreated(encounterLists.get(position).getCreated());
        encounterCreateApi.setDiagnosis("");
        encounterCreateApi.setSymptoms(encounterLists.get(position).getSymptoms());
        encounterCreateApi.setTreatment("");
        encounterCreateApi.setInterview(encounterLists.get(position).getInterview());
        // The encounter ID must be a numeric string, or Integer.valueOf throws a
        // NumberFormatException before the request is sent.
        encounterCreateApi.setEncounterID(Integer.valueOf(encounterLists.get(position).getEncounterID()));
        encounterCreateApi.setAssessment("");
        encounterCreateApi.setStatus(5);
        encounterCreateApi.setState(5);
        // Type is 2 when the trimmed value is "2" and 1 for anything else, so " 2 " maps to 2 and
        // "3" maps to 1.
        encounterCreateApi.setType(encounterLists.get(position).getType().trim().equals("2") ? 2 : 1);
        encounterCreateApi.setProviderID(encounterLists.get(position).getProviderID());
        encounterCreateApi.setAttendingProviderID(encounterLists.get(position).getAttendingProviderID());
        encounterCreateApi.setEndPoint(9);
        encounterCreateApi.setExtraData("");
        encounterCreateApi.setMeetingID(-1);
        encounterCreateApi.setSubmitterID(Engine.getInstance().getAsString(Engine.getInstance().user_email));


        // Both callbacks dismiss the loading indicator and reload the list; the cancelled toast
        // appears on any response, regardless of HTTP status.
        apiService.encounterupdate(encounterCreateApi).enqueue(new Callback<EncounterMeetingList.EncounterList>() {
            @Override
            public void onResponse(Call<EncounterMeetingList.EncounterList> call, Response<EncounterMeetingList.EncounterList> response) {
                dismissLoading();
                Toast.makeText(activity, kMsgAppointmentCancelled, Toast.LENGTH_LONG).show();
                encounters();
            }

            @Override
            public void onFailure(Call<EncounterMeetingList.EncounterList> call, Throwable t) {
                dismissLoading();
                encounters();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Engine.getInstance().timeHandlingStart(context);
        return super.dispatchTouchEvent(event);
    }
}
