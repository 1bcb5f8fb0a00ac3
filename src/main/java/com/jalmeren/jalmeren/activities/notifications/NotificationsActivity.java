/*
 * Shows the signed-in user's inbox of notifications in a pull-to-refresh list, lets one item be
 * selected and deleted, and turns a tapped item's JSON command into an action. The list is
 * reloaded from the server on create, on resume, on a pull-to-refresh, after a delete and whenever
 * a local broadcast with action "NotificationActivity" arrives. A tap either selects the row (edit
 * mode) or is parsed and routed by its "cmd" number. Commands open other screens, download and
 * show a PDF, create an encounter, ask the user to confirm a caregiver or dependant link, or chain
 * provider and clinic lookups into a new assessment. The field notification holds the last tapped
 * item, and the delete request reads its id, so selection must come before delete.
 */
package com.jalmeren.jalmeren.activities.notifications;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.ActionMode;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dmobile.pulltorefresh.PullRefreshContainerView;
import com.jalmeren.jalmeren.ActivityIsOn;
import com.jalmeren.jalmeren.HandlingServices.ApiClient;
import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.WebViewcustom;
import com.jalmeren.jalmeren.activities.newassessment.NewAssessment;
import com.jalmeren.jalmeren.activities.newassessment.QuestionsAssessment;
import com.jalmeren.jalmeren.activities.newview.AdvancedWebViewActivity;
import com.jalmeren.jalmeren.adapters.notifications.NotificationsAdapter;
import com.jalmeren.jalmeren.managers.CustomActionMode;
import com.jalmeren.jalmeren.model.AddDependant;
import com.jalmeren.jalmeren.model.AssessDocUpdateSuccess;
import com.jalmeren.jalmeren.model.AuthorizeRequest;
import com.jalmeren.jalmeren.model.ClinicDetails;
import com.jalmeren.jalmeren.model.EncounterCreateApi;
import com.jalmeren.jalmeren.model.InboxMsgs;
import com.jalmeren.jalmeren.model.MessageList;
import com.jalmeren.jalmeren.model.ReferralParameters;
import com.jalmeren.jalmeren.model.SpecalistRespModel;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.retrofit.ApiEndpointInterface;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.utils.NotificationCall;
import com.jalmeren.jalmeren.views.healthhistory.LaboratoryResultActivity;
import com.jalmeren.jalmeren.views.notifications.NotificationsView;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsActivity extends NotificationsView {

    /**
     * Reset to an empty MessageList on each fetch and set to the tapped row's item on each tap;
     * notificationDelete reads its id, so it must hold a tapped row when Delete is pressed.
     */
    MessageList notification;

    /**
     * True only while the contextual action mode opened by Edit is showing; cleared when that mode
     * is destroyed or finished on resume and refresh.
     */
    protected boolean editMode;
    /**
     * Handle to the running contextual action mode; the row tap handler edits its menu, so edit
     * mode assumes it is non-null.
     */
    ActionMode actionMode;
    ApiEndpointInterface apiService;
    Context context;
    ServiceHandler serviceHandler;

    /**
     * English fallbacks; setLocalization overwrites each of them in onCreate before any is shown.
     */
    String kMsgLoading = "Loading...";
    String kTitleNotifcations = "Notifications";
    String kMsgPullDownToRefresh = "Pull down to refresh...";
    String kMsgReleaseToRefresh = "Release to refresh...";
    String kMsgDownloadingLoops = "Downloading Loops...";

    String kTextDeleting = "Deleting...";
    String kTextEdit = "Edit";
    String kTextDelete = "Delete";

    String kMsgAgreeToBecomeACareGiver ="Do you agree to become a caregiver to";
    String kTextUserAdded = "User Added";
    String kTextLastUpdated = "Last Updated:";
    String kTextEditMode = "Edit Mode";
    String kMsgSomethingWentWrong = "Something went wrong, Try again";
    String kMsgNoNotificationsFound = "No notifications were found.";


    /**
     * Any local broadcast with action "NotificationActivity" triggers a full reload; exceptions
     * from the reload are logged and swallowed so the broadcast delivery does not crash the
     * screen.
     */
    public BroadcastReceiver MessageUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            try {
                fetchNotification();
            } catch (Exception e){
                Log.d("Exception e", "Exp"+ e);
                e.printStackTrace();
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before initials and showLoading so the loading text and titles already hold the
        // localized strings.
        setLocalization();
        initials();
        showLoading(kMsgLoading);

        // Registered here and unregistered in onDestroy, so refresh broadcasts are received for
        // the whole life of the activity, even while paused.
        LocalBroadcastManager.getInstance(this).registerReceiver(MessageUpdateReceiver, new IntentFilter("NotificationActivity"));
        // Clears the stored new-notification flag and records the inbox as the current screen for
        // other code that reads these preferences.
        storePreferences("new_notify", "false");
        storePreferences("curentAct", "Inbox");

        listLabel.setText(kMsgNoNotificationsFound);

        imgBack.setVisibility(View.VISIBLE);
        imgBack.setImageResource(R.drawable.back_icon_w);

        txtEdit.setVisibility(View.VISIBLE);
        txtEdit.setText(kTextEdit);
        title.setText(kTitleNotifcations);

        imgBack.setOnClickListener(view -> finish());

        // Starts edit mode: the action mode's Delete runs notificationDelete, and closing the mode
        // turns edit mode off and reinstalls the normal tap listener.
        txtEdit.setOnClickListener(view -> {
            editMode = true;
            actionMode = startActionMode(new CustomActionMode(NotificationsActivity.this) {
                @Override
                protected void edit() {
                }

                @Override
                protected void delete() {
                    showLoading(kTextDeleting);
                    notificationDelete();
                }

                @Override
                public void onDestroyActionMode(ActionMode actionMode) {
                    editMode = false;
                    setItemClickListener(editMode);
                    clearList(listView);
                }
            });

            // Reinstalls the row listener with editMode already true, because the listener
            // captures the flag's value at the time it is built.
            setItemClickListener(editMode);
        });
        // Drives the pull-to-refresh header text and arrow from the container's state number:
        // states 0 and 1 show the pull prompt with the arrow unrotated, 2 flips it, 3 reloads.
        mContainerView.setOnChangeStateListener(new PullRefreshContainerView.OnChangeStateListener() {
            @Override
            public void onChangeState(PullRefreshContainerView container, int state) {
                Matrix matrix = new Matrix();
                switch (state) {
                    // idle or dragging
                    case 0:
                    case 1:
                        mRefreshHeaderText.setText(kMsgPullDownToRefresh);
                        mRefreshHeaderImage.setScaleType(ImageView.ScaleType.MATRIX);
                        // Rotation pivots on the drawable's centre; for a 40 by 40 drawable the
                        // pivot is (20, 20). With 0 degrees this resets any earlier flip.
                        matrix.postRotate(0, mRefreshHeaderImage.getDrawable().getBounds().width() / 2,
                                mRefreshHeaderImage.getDrawable().getBounds().height() / 2);
                        mRefreshHeaderImage.setImageMatrix(matrix);
                        break;
                    // pulled far enough to refresh on release
                    case 2:
                        mRefreshHeaderText.setText(kMsgReleaseToRefresh);
                        mRefreshHeaderImage.setScaleType(ImageView.ScaleType.MATRIX);
                        matrix.postRotate(180,
                                mRefreshHeaderImage.getDrawable().getBounds().width() / 2,
                                mRefreshHeaderImage.getDrawable().getBounds().height() / 2);
                        mRefreshHeaderImage.setImageMatrix(matrix);
                        break;
                    // refreshing
                    case 3:
                        mRefreshHeaderText.setText(kMsgDownloadingLoops);

                        // The worker thread only posts back to the UI thread, so the reload and
                        // the list changes all run on the main thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Drops the current tap listener and ends edit mode before
                                        // reloading, so no selection or stale tap handler survives
                                        // the new data.
                                        listView.setOnItemClickListener(null);
                                        if (actionMode != null) {
                                            actionMode.finish();
                                            editMode = false;
                                        }

                                        fetchNotification();
                                        // Called as soon as fetchNotification returns, not from
                                        // its callbacks, so the header closes while the request
                                        // may still be running.
                                        mContainerView.completeRefresh();
                                    }
                                });
                            }
                        }).start();

                        break;
                }
            }
        });

    }

    /**
     * Sets up the shared context, Retrofit service and ServiceHandler that every network call in
     * this class goes through.
     */
    private void initials() {
        context = this;
        apiService = ApiClient.buildService(this);
        serviceHandler = new ServiceHandler(context);
        setTitle(Engine.getInstance().getLocalizedString("kTitleNotifcations", "Notifications"));
    }

    /**
     * Looks up each UI string by key from the Engine, passing the English text as the fallback
     * when a key is missing.
     */
    private void setLocalization(){
        kMsgLoading = Engine.getInstance().getLocalizedString("kMsgLoading", "Loading...");
        kTitleNotifcations = Engine.getInstance().getLocalizedString("kTitleNotifcations", "Notifications");
        kMsgPullDownToRefresh = Engine.getInstance().getLocalizedString("kMsgPullDownToRefresh", "Pull down to refresh...");
        kMsgReleaseToRefresh = Engine.getInstance().getLocalizedString("kMsgReleaseToRefresh", "Release to refresh...");
        kMsgDownloadingLoops = Engine.getInstance().getLocalizedString("kMsgDownloadingLoops", "Downloading Loops...");

        kTextDeleting = Engine.getInstance().getLocalizedString("kTextDeleting", "Deleting...");
        kTextEdit = Engine.getInstance().getLocalizedString("kTextEdit", "Edit");
        kTextDelete = Engine.getInstance().getLocalizedString("kTextDelete", "Delete");

        kTextEditMode = Engine.getInstance().getLocalizedString("kTextEditMode", "Edit Mode");
        kMsgAgreeToBecomeACareGiver = Engine.getInstance().getLocalizedString("kMsgAgreeToBecomeACareGiver", "Do you agree to become a caregiver to");
        kTextUserAdded = Engine.getInstance().getLocalizedString("kTextUserAdded", "User Added");
        kTextLastUpdated = Engine.getInstance().getLocalizedString("kTextLastUpdated", "Last Updated:");
        kMsgSomethingWentWrong = Engine.getInstance().getLocalizedString("kMsgSomethingWentWrong", "Something went wrong, Try again");
        kMsgNoNotificationsFound = Engine.getInstance().getLocalizedString("kMsgNoNotificationsFound", "No notifications were found.");

    }

    @Override
    public void onResume() {
        super.onResume();

        // Marks the inbox as visible while resumed; onPause clears it again.
        ActivityIsOn.getInstance().setNotificationActivityVisible(true);
        Engine.getInstance().setTimercontext(context);
        // When a security PIN is stored and the Engine's idle timer has flagged time over, the PIN
        // dialog is shown right away; with no PIN nothing is checked.
        if(!TextUtils.isEmpty(Engine.getInstance().securityPinCode)) {
            if (Engine.getInstance().timeOver) {
                Engine.getInstance().immediateStartDialog(context);
            } else
                Engine.getInstance().timeOver = false;}
        // Coming back to the screen always leaves edit mode and reloads, so a selection made
        // before leaving is never reused.
        listView.setOnItemClickListener(null);
        if (actionMode != null) {
            actionMode.finish();
            editMode = false;
        }
        fetchNotification();
    }

    @Override
    public void onPause() {
        super.onPause();

        ActivityIsOn.getInstance().setNotificationActivityVisible(false);
    }

    /**
     * Requests the user's messages, shows them through NotificationsAdapter or shows the "no
     * notifications" label when the list is empty or the call fails, and stamps the refresh header
     * with the update time.
     */
    private void fetchNotification() {
        showLoading(kMsgLoading);
        notification = new MessageList();
        List<MessageList> list = new ArrayList<>();

        serviceHandler.getNotificationHome(Engine.getInstance().user_iD, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                InboxMsgs notifications = (InboxMsgs) data;
                // An empty list and a failed request end the same way: no adapter and the
                // empty-state label visible.
                if (notifications.getMessageList().size() != 0) {
                    NotificationsAdapter adapter = new NotificationsAdapter(NotificationsActivity.this, R.layout.notifications_item, notifications.getMessageList());
                    listView.setAdapter(adapter);
                    listLabel.setVisibility(View.GONE);
                } else {
                    listView.setAdapter(null);
                    listLabel.setVisibility(View.VISIBLE);
                }

                // The time uses a 12-hour clock with an am/pm marker; toUpperCase makes that
                // marker upper case, as in "04:05 PM".
                CharSequence dateString = android.text.format.DateFormat.format("MM/dd/yyyy hh:mm aa", new Date());
                mRefreshHeaderDate.setText(kTextLastUpdated + " " + dateString.toString().toUpperCase());
            }

            @Override
            public void onFailure(String message) {
                dismissLoading();
                listView.setAdapter(null);
                listLabel.setVisibility(View.VISIBLE);
            }
        });
        // Runs right after the request is issued, with whatever editMode holds at that moment, not
        // after the data arrives.
        setItemClickListener(editMode);
    }

    /**
     * Matches the item by its title text, compared case-insensitively with the localized Edit
     * label, and then starts the same action mode as the Edit text button; it always returns
     * false.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getTitle().toString().equalsIgnoreCase(kTextEdit)) {
            editMode = true;
            actionMode = startActionMode(new CustomActionMode(NotificationsActivity.this) {
                @Override
                protected void edit() {
                }

                @Override
                protected void delete() {
                    showLoading(kTextDeleting);
                    notificationDelete();
                }

                @Override
                public void onDestroyActionMode(ActionMode actionMode) {
                    editMode = false;
                    setItemClickListener(editMode);
                    clearList(listView);
                }
            });

            setItemClickListener(editMode);
        }
        return false;
    }

    /**
     * Sends a delete for one message id, taken from the last tapped item, for the current user; on
     * success the list is reloaded, on failure only the loading view is closed.
     */
    final void notificationDelete() {
        InboxMsgs.DeleteNotificationModel deleteNotification = new InboxMsgs.DeleteNotificationModel();
        List<Long> msgID = new ArrayList<>();
        msgID.add(Long.valueOf(notification.getId().intValue()));

        deleteNotification.setUserID(Engine.getInstance().user_iD);
        deleteNotification.setMessageIDList(msgID);

        serviceHandler.deleteNotification(deleteNotification, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                fetchNotification();
            }

            @Override
            public void onFailure(String message) {
                dismissLoading();
            }
        });
    }

    /**
     * The parameter shadows the field, so each listener keeps the edit flag it was built with;
     * callers reinstall the listener whenever the mode changes.
     */
    final void setItemClickListener(Boolean editMode) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The tapped item is stored before branching, so in edit mode it becomes the
                // target of Delete.
                notification = (MessageList) listView.getItemAtPosition(position);
                String time = notification.getMessageTime();
                final Calendar cal = Calendar.getInstance();
                // messageTime is parsed as epoch milliseconds; a value that is not a number throws
                // here before either branch runs.
                cal.setTime(new Date(Long.parseLong(time)));
                // Adds 24 hours to mark when the message stops being answerable; a message time of
                // 1,000,000 ms gives a limit of 1,000,000 + 86,400,000 = 87,400,000 ms, used only
                // by cmd 16.
                cal.add(Calendar.HOUR,24);

                if (editMode) {
                    // Only the row tapped last is tinted light blue (rgb 102, 204, 255) after
                    // clearList runs.
                    clearList(listView);

                    view.setSelected(true);
                    view.setBackgroundColor(Color.rgb(102, 204, 255));
                    // Items 1, 2 and 3 are removed before adding the single Delete item with id 2,
                    // so repeated taps never leave more than one Delete entry.
                    actionMode.getMenu().removeItem(1);
                    actionMode.getMenu().removeItem(2);
                    actionMode.getMenu().removeItem(3);

                    actionMode.getMenu().add(1, 2, 1, kTextDelete).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                }
                else {
                    // An empty command string means the tap does nothing.
                    if (!notification.getCommand().equals("")) {
                        // A literal two backslashes plus slash becomes "/", then each remaining
                        // backslash becomes a double quote; for example the text {\cmd\:1} becomes
                        // {"cmd":1}.
                        String commandStr = notification.getCommand().replace("\\\\/","/").replace("\\", "\"");
                        try {
                            JSONObject obj = new JSONObject(commandStr);
                            clickNotificationtoMove(obj, cal);
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                // If the cleaned text is not valid JSON the raw command is tried
                                // as-is; if that fails too the tap is ignored apart from the stack
                                // trace.
                                JSONObject obj = new JSONObject(notification.getCommand());
                                clickNotificationtoMove(obj, cal);
                            } catch (JSONException u) {
                                u.printStackTrace();
                            }

                        }
                    }
                }
            }
        });
    }

    /**
     * Routes the command by its integer "cmd"; a missing "cmd" or an unlisted number does nothing,
     * and any exception, including a missing required key, is printed and dropped.
     */
    private void clickNotificationtoMove(JSONObject obj, Calendar cal) {
        try {
            if (obj.has("cmd")) {
                int cmd = obj.getInt("cmd");
                if (cmd == 1) {
                    JSONArray jsonArray = obj.getJSONArray("guidesList");
                    // cmd 1 hands the guides array to NotificationCommand as a JSON string under
                    // the extra key "commendArray".
                    context.startActivity(new Intent(context, NotificationCommand.class).putExtra("commendArray", "" + jsonArray.toString()));
                } else if (cmd == 2) {
                    getpdf(obj.getString("SOAPNote"));

                } else if (cmd == 3) {
                    String encounterHome = obj.getString("encounterID");
                    String username = (restorePreferences("user_iD"));
                    // cmd 3 builds the encounter details URL from the API base URL, the stored
                    // user id and the encounter id, and opens it in WebViewcustom flagged as
                    // coming from a SOAP notification.
                    String url = ApiClient.getBaseUrl() + "Encounters/Details/" + username + "/" + encounterHome;
                    Intent loadbrowser = new Intent(context, WebViewcustom.class);
                    loadbrowser.putExtra("title", "My Assessment");
                    loadbrowser.putExtra("showtitle", true);
                    loadbrowser.putExtra("url", url);
                    loadbrowser.putExtra("fromNotification", "true");
                    loadbrowser.putExtra("fromNotificationSoap","true");
                    loadbrowser.putExtra("encounterID",encounterHome);
                    context.startActivity(loadbrowser);
                } else if (cmd == 4) {
                    // cmd 4 opens the rating screen, with an empty encounter id when the key is
                    // absent.
                    String encounterID = "";
                    if (obj.has("encounterID"))
                        encounterID = obj.getString("encounterID");
                    context.startActivity(new Intent(context, RateAndReview.class).putExtra("encounterID", "" + encounterID));
                } else if (cmd == 0) {
                    String assessmentName = obj.getString("assessmentName");
                    // Must be stored before addencounter runs, because addencounter reads the
                    // assessment name back from this preference.
                    storePreferences("Encounter_assessments", assessmentName);
                    String assessmentID = obj.getString("assessmentID");
                    String providerId = "";
                    if (obj.has("providerID"))
                        providerId = obj.getString("providerID");
                    // The stored clinic is the default; a clinicID in the payload overrides it.
                    String clinicID = restorePreferences("clinicID");
                    if (obj.has("clinicID"))
                        clinicID = obj.getString("clinicID");

                    // The resource string newlook set to "true" picks the question flow, which
                    // also creates an encounter; any other value sends the assessment to
                    // NotificationCommand instead.
                    if (getResources().getString(R.string.newlook).equals("true")) {
                        addencounter(clinicID, assessmentID);
                        storePreferences("Protocol_ID", assessmentID);
                        Intent intents = new Intent(context, QuestionsAssessment.class);
                        intents.putExtra("visitFee", restorePreferences("asyncCharge"));
                        // A non-numeric assessment id throws here after addencounter has already
                        // been started and the preferences written; the outer catch then ends the
                        // tap without opening the screen.
                        intents.putExtra("IllnessID", Integer.parseInt(assessmentID));
                        intents.putExtra("assessmentname", assessmentName);
                        intents.putExtra("clinicId", clinicID);
                        intents.putExtra("providerID", providerId);
                        context.startActivity(intents);
                    }  else {
                        context.startActivity(new Intent(context, NotificationCommand.class)
                                .putExtra("assessmentID", assessmentID)
                                .putExtra("assessmentName", assessmentName)
                                .putExtra("assess_clinicID", clinicID)
                        );
                    }

                } else if (cmd == 5) {
                    // cmd 5 needs both ids; without them nothing happens, with them the provider,
                    // then clinic lookups lead to a new assessment.
                    if ((obj.has("providerID")) && obj.has("clinicID")) {
                        getProviderDetails(obj.getString("providerID"), obj.getString("clinicID"));
                    }

                } else if (cmd == 6 || cmd == 17) {
                    if(obj.has("doc")){
                        // For cmd 6 and 17 the "doc" value is itself a JSON string holding an
                        // optional title and a link; with no link nothing opens.
                        JSONObject jsonObject = new JSONObject(obj.getString("doc"));
                        Intent intent = new Intent(context, AdvancedWebViewActivity.class);
                        if(jsonObject.has("title")){
                            intent.putExtra("title",jsonObject.getString("title"));
                            intent.putExtra("showtitle", true);
                        }

                        if(jsonObject.has("link")){
                            String url = jsonObject.getString("link");
                            // Links containing ".pdf" or ".doc" are opened through the Google Docs
                            // viewer with the original URL percent-encoded as its url parameter,
                            // and the raw link is passed along as originalUrl.
                            if (url.contains(".pdf") || url.contains(".doc")) {
                                String encodedUrl = null;
                                try {
                                    encodedUrl = URLEncoder.encode(url, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                if (encodedUrl != null) {
                                    intent.putExtra("url", "http://docs.google.com/gview?embedded=true&url="+encodedUrl);
                                    intent.putExtra("originalUrl", url);
                                    intent.putExtra("fromNotification", "true");
                                    context.startActivity(intent);
                                }
                            }else {
                                intent.putExtra("url",jsonObject.getString("link"));
                                intent.putExtra("fromNotification", "true");
                                context.startActivity(intent);
                            }
                        }
                    }

                } else if (cmd == 7) {
                    if (obj.has("caregiverUsername")) {
                        // cmd 7 asks whether to accept the named caregiver;
                        // sendNotificationToDependent builds this same command, carrying the
                        // sender's email as caregiverUsername.
                        askAddAsDependent(cmd, obj, obj.getString("caregiverUsername"));
                    }
                } else if (cmd == 10) {
                    if (obj.has("careReceiverUsername")){
                        // cmd 10 asks whether to become caregiver to the named care receiver, with
                        // accept, decline and cancel choices.
                        askAddAsCareGiver(cmd, obj, obj.getString("careReceiverUsername"));
                    }
                } else if (cmd == 12) {
                    if (obj.has("prescription_id")) {
                        // cmd 12 and cmd 13 open the web view with a fixed title, the stored
                        // clinic id, the login user id and the prescription or order id; without
                        // that id nothing opens.
                        String prescription_id = obj.getString("prescription_id");
                        Intent intent = new Intent(context, AdvancedWebViewActivity.class);
                        intent.putExtra("title","Prescription");
                        intent.putExtra("clinicID", restorePreferences("clinicID"));
                        intent.putExtra("userName", Engine.getInstance().getAsString(Engine.getInstance().loginUserId));
                        intent.putExtra("prescription_id", prescription_id);
                        context.startActivity(intent);

                    }
                } else if (cmd == 13) {
                    if (obj.has("order_id")) {
                        String order_id = obj.getString("order_id");
                        Intent intent = new Intent(context, AdvancedWebViewActivity.class);
                        intent.putExtra("title","Order History");
                        intent.putExtra("clinicID", restorePreferences("clinicID"));
                        intent.putExtra("userName", Engine.getInstance().getAsString(Engine.getInstance().loginUserId));
                        intent.putExtra("order_id", order_id);
                        context.startActivity(intent);

                    }
                }else if(cmd == 15) {
                    int encounter_id = obj.getInt("encounterID");
                    String clinic_id = obj.getString("clinicID");
                    String user_id = Engine.getInstance().user_iD;
                    String zipCode = Engine.getInstance().user_zipcode;
                    String referralType = obj.getString("providerReferralType");

                    // cmd 15 acts only for referral type "1"; the referral URL is the Engine's
                    // base URL plus clinicID, encounterID, userID and zipCode query parameters
                    // joined by plain concatenation, e.g.
                    // base?clinicID=3&encounterID=7&userID=u&zipCode=z.
                    if (referralType.equalsIgnoreCase("1")) {
                        Gson gson = new Gson();
                        ReferralParameters referralParameters = gson.fromJson(Engine.getInstance().referralParameters, ReferralParameters.class);
                        String referralUrl =Engine.getInstance().specialistReferralUrl+
                                "?clinicID="+clinic_id+
                                "&encounterID="+encounter_id+
                                "&userID="+user_id+
                                "&zipCode="+zipCode;
                        Engine.getInstance().openURL(context,"Specialist Referral",referralUrl);
                    }
                } else if (cmd == 16) {
                    long time = System.currentTimeMillis();
                    // cmd 16 can be answered only within 24 hours of the message time computed by
                    // the caller; later taps show "Message Expired", and a payload without
                    // callerID does nothing.
                    if (time < cal.getTimeInMillis()) {
                        //Message Not Expired
                        if (obj.has("callerID")) {
                            String callerId = obj.getString("callerID");
                            notifyToProvider(cmd,callerId,obj);
                        }
                    }else {
                        Toast.makeText(context,"Message Expired",Toast.LENGTH_SHORT).show();
                    }

                }
                else if (cmd == 19) {
                    // cmd 19 opens lab results without a transition animation; no payload data is
                    // passed.
                    context.startActivity(new Intent(context, LaboratoryResultActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates a server encounter for the assessment and, on success, stores the returned id under
     * Encounter_ID; failures are ignored apart from closing the loading view.
     */
    void addencounter(String clinicId, String assessment_id) {
        String userObj = "", dob_String = "";
        try {
            dob_String = Engine.getInstance().getAsString(Engine.getInstance().dob);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fallback patient description built by string concatenation from the Engine's profile
        // fields; the values are inserted as they are, without JSON escaping.
        userObj = "{"
                + "\"firstName\":\"" + Engine.getInstance().getAsString(Engine.getInstance().user_firstName) + "\","
                + "\"profileImageUrl\":\"" + Engine.getInstance().getAsString(Engine.getInstance().image_uRL) + "\","
                + "\"lastName\":\"" + Engine.getInstance().getAsString(Engine.getInstance().user_lastName) + "\","
                + "\"age\":\"" + Engine.getInstance().getAsString(Engine.getInstance().user_age) + "\","
                + "\"gender\":\"" + Engine.getInstance().getAsString(Engine.getInstance().user_gender) + "\","
                + "\"pregnant\":\"" + Engine.getInstance().getAsString(Engine.getInstance().user_pregnant) + "\","
                + "\"dob\":\"" + dob_String + "\""
                + "}";

        EncounterCreateApi encounterCreateApi = new EncounterCreateApi();
        encounterCreateApi.setUserID(restorePreferences("user_iD"));
        encounterCreateApi.setClinicID(clinicId);
        encounterCreateApi.setPatientID(Engine.getInstance().getAsString(Engine.getInstance().loginUserId));
        // The submitter is the stored parent care receiver email when one is set, otherwise the
        // user's own email.
        encounterCreateApi.setSubmitterID(!restorePreferences("parentCareReceiverEmail").equals("") ? restorePreferences("parentCareReceiverEmail") : Engine.getInstance().getAsString(Engine.getInstance().user_email));

        encounterCreateApi.setProviderID("");
        encounterCreateApi.setPharmacyID("");
        // Relies on the caller having stored Encounter_assessments just before this call.
        encounterCreateApi.setAssessmentName(restorePreferences("Encounter_assessments"));
        encounterCreateApi.setAssessmentID(assessment_id);
        encounterCreateApi.setCreated("" + System.currentTimeMillis());
        encounterCreateApi.setType(0);
        encounterCreateApi.setDiagnosis("");
        encounterCreateApi.setSymptoms(restorePreferences("Encounter_Symptoms"));
        encounterCreateApi.setTreatment("");
        encounterCreateApi.setInterview("");
        encounterCreateApi.setAssessment("");
        encounterCreateApi.setConfig("");
        encounterCreateApi.setStatus(-1);
        // A stored selected patient takes the place of the built user description when present.
        encounterCreateApi.setExtraData((!restorePreferences("Selected_patient").equals("") ? restorePreferences("Selected_patient") : userObj));
        encounterCreateApi.setEndPoint(-1);

        serviceHandler.addencounter(encounterCreateApi, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                AssessDocUpdateSuccess assessDocUpdateSuccess = (AssessDocUpdateSuccess) data;
                storePreferences("Encounter_ID", assessDocUpdateSuccess.getEncounterID());

            }

            @Override
            public void onFailure(String message) {
                dismissLoading();
            }
        });
    }

    /** Dialog - Ask to Add as a Dependant */
    protected void askAddAsDependent(int cmd, JSONObject obj, String caregiverUsername) {
        try {
            final Dialog dialog = new Dialog(this, R.style.bottom_dialog);
            // Not cancelable, so only the dialog's own buttons can close it.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.ask_add_as_dependent);
            dialog.getWindow();

            final TextView txtContent = dialog.findViewById(R.id.txtContent);
            TextView txtYes = dialog.findViewById(R.id.txtYes);
            TextView txtCancel = dialog.findViewById(R.id.txtCancel);
            TextView headerTxt = dialog.findViewById(R.id.header_txt);

            if (cmd == 10) {
                if (obj.has("careReceiverName")) {
                    String name = obj.getString("careReceiverName");
                    txtContent.setText(kMsgAgreeToBecomeACareGiver + " " + name + " ?");
                }
            }

            txtYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cmd == 10 && obj.has("careReceiverUsername")) {
                        try {
                            addDependantuser(obj);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        authorizeDependent(caregiverUsername);
                    }
                    dialog.dismiss();
                }
            });

            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With cmd 10 and a care receiver username, cancelling here also sends a
                    // decline notice to the requester; otherwise it only closes.
                    if (cmd == 10 && obj.has("careReceiverUsername")) {
                        dialog.dismiss();
                        try {
                            sendNotificationForDeclineMessage(obj.getString("requesterUsername"), obj.getString("careReceiverName"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }else {
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Dialog - Ask to Add as a CareGiver */
    protected void askAddAsCareGiver(int cmd, JSONObject obj, String caregiverUsername){
        try {
            final Dialog dialog = new Dialog(this, R.style.bottom_dialog);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.ask_add_as_caregiver);
            dialog.getWindow();

            final TextView txtContent = dialog.findViewById(R.id.txtContent);
            TextView txtYes = dialog.findViewById(R.id.txtYes);
            TextView txtDecline = dialog.findViewById(R.id.txtDecline);
            TextView txtCancel = dialog.findViewById(R.id.txtCancel);
            TextView headerTxt = dialog.findViewById(R.id.header_txt);

            if (cmd == 10) {
                if (obj.has("careReceiverName")) {
                    String name = obj.getString("careReceiverName");
                    txtContent.setText(kMsgAgreeToBecomeACareGiver + " " + name + " ?");
                }
            }
            txtYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cmd == 10 && obj.has("careReceiverUsername")) {
                        try {
                            addDependantuser(obj);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        authorizeDependent(caregiverUsername);
                        }
                    dialog.dismiss();
                }
            });

            // Decline sends the refusal notice to requesterUsername; if either key is missing the
            // JSONException is caught and the dialog still closes without sending.
            txtDecline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cmd == 10 && obj.has("careReceiverUsername")) {
                        dialog.dismiss();
                        try {
                            sendNotificationForDeclineMessage(obj.getString("requesterUsername"), obj.getString("careReceiverName"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {
                        dialog.dismiss();
                    }
                }
            });

            // Cancel only closes the dialog, with no message sent.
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

    /** Authorizes the given caregiver for the current user */
    void authorizeDependent(String email) {
        showLoading(kMsgLoading);
        AuthorizeRequest authorizeRequest = new AuthorizeRequest();
        authorizeRequest.setUserID(restorePreferences("user_iD"));
        authorizeRequest.setCaregiverUsername(email);
        authorizeRequest.setAuthorized(true);
        serviceHandler.getAuthorizeDependent(authorizeRequest, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                sendNotificationToDependent(email);
                finish();
            }

            @Override
            public void onFailure(String message) {
                dismissLoading();
                finish();
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();

            }
        });
    }

    /** Adds the care receiver as a dependant of the current user */
    void addDependantuser(JSONObject obj) {
        showLoading(kMsgLoading);
        AddDependant addDependant = new AddDependant();
        addDependant.setUserID(restorePreferences("user_iD"));
        try {
            addDependant.setUsername(obj.getString("careReceiverUsername"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addDependant.setAuthorized(true);
        serviceHandler.addDependUser(addDependant, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                Toast.makeText(context, kTextUserAdded, Toast.LENGTH_LONG).show();
                sendNotificationForCareGiver(obj);
            }

            @Override
            public void onFailure(String message) {
                dismissLoading();
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();

            }
        });
    }

    /** Send Notification to Dependant */
    protected void sendNotificationToDependent(String email){
        String notificationFrom = Engine.getInstance().userNameWithDegrees();
        JSONObject obj = new JSONObject();
        try {
            obj.put("cmd", 7);
            obj.put("caregiverUsername", Engine.getInstance().getAsString(Engine.getInstance().user_email));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same fixed text is used for two of the notification's body fields here and in the
        // two methods below; its app name comes from the oem_name resource.
        String fixedMsg = "To view please login to your " + getResources().getString(R.string.oem_name) + " and visit the Notification Center";
        // Backslashes are removed from the payload because JSONObject writes "/" as "\/"; the
        // closing callbacks finish the activity either way.
        NotificationCall.getInstance().sendSummaryNotification(context, "", email, obj.toString().replace("\\", ""), notificationFrom,
                notificationFrom + " has given consent to be on your dependent list.",
                notificationFrom, fixedMsg, "", fixedMsg, 11, "", new DataListener() {
                    @Override
                    public void onSuccess(Object data) {
                        dismissLoading();
                        finish();

                    }

                    @Override
                    public void onFailure(String message) {
                        dismissLoading();
                        finish();
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();

                    }
                });
    }

    /** Send Notification for CareGiver */
    protected void sendNotificationForCareGiver(JSONObject obj){
        String notificationFrom = Engine.getInstance().userNameWithDegrees();
        String careReceiverName = "";
        String emailTo = "";

        try {
            careReceiverName = obj.getString("careReceiverName");
            emailTo = obj.getString("requesterUsername");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject obj1 = new JSONObject();
        try {
            // cmd 11 has no branch in clickNotificationtoMove, so tapping this notice in the inbox
            // does nothing.
            obj1.put("cmd", 11);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String fixedMsg = "To view please login to your " + getResources().getString(R.string.oem_name) + " and visit the Notification Center";
        NotificationCall.getInstance().sendSummaryNotification(context, "", emailTo, obj1.toString().replace("\\", ""), notificationFrom,
                notificationFrom + " has given consent to be a caregiver to " + careReceiverName,
                notificationFrom, fixedMsg, "", fixedMsg, 11, "", new DataListener() {
                    @Override
                    public void onSuccess(Object data) {
                        dismissLoading();
                        finish();

                    }

                    @Override
                    public void onFailure(String message) {
                        dismissLoading();
                        finish();
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }
                });
    }

    /** Send Notification for Decline the Message */
    protected void sendNotificationForDeclineMessage(String emailTo, String careReceiverName) {
        showLoading(kMsgLoading);
        String notificationFrom = Engine.getInstance().userNameWithDegrees();
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", 11);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String fixedMsg = "To view please login to your " + getResources().getString(R.string.oem_name) + " and visit the Notification Center";
        NotificationCall.getInstance().sendSummaryNotification(context, "", emailTo, object.toString().replace("\\", ""), notificationFrom,
                notificationFrom + " has declined to be a caregiver to " + careReceiverName,
                notificationFrom, fixedMsg, "", fixedMsg, 11, "", new DataListener() {
                    @Override
                    public void onSuccess(Object data) {
                        dismissLoading();

                    }

                    @Override
                    public void onFailure(String message) {
                        dismissLoading();
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();

                    }
                });
    }

    /** GET Provider Details */
    protected void getProviderDetails(String providerID, String clinicID) {
        showLoading(kMsgLoading);
        serviceHandler.getProviderDetails(providerID, clinicID, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                SpecalistRespModel.NetworkHcpList networkHcpList = (SpecalistRespModel.NetworkHcpList) data;
                getClinicDetails(networkHcpList, clinicID);
            }

            @Override
            public void onFailure(String message) {
                dismissLoading();
            }
        });
    }

    /** GET Clinic Details */
    protected void getClinicDetails(SpecalistRespModel.NetworkHcpList networkHcpModel, String clinicID) {
        showLoading(kMsgLoading);
        serviceHandler.getClinicDetails(clinicID, restorePreferences("loginUserId"), new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                ClinicDetails clinicDetails = (ClinicDetails) data;
                NavigateToStartSchedule(clinicDetails, networkHcpModel, clinicID);
            }

            @Override
            public void onFailure(String message) {
                dismissLoading();
            }
        });
    }

    /** Reads the clinic configuration and opens a new assessment */
    private void NavigateToStartSchedule(ClinicDetails clinicDetails, SpecalistRespModel.NetworkHcpList networkHcpModel, String clinicID) {
        String visitCharge = null;
        boolean showVisitFee = false, enableCallBack = false, enableEvisit = false;
        String callBackFee = null;
        try {
            JSONObject jsonObject = new JSONObject(clinicDetails.getClinicConfig());
            JSONObject jsonObject1 = jsonObject.getJSONObject("config");
            JSONObject jsonObject2 = new JSONObject();
            if (jsonObject1.has("payment")) {
                // The payment block is stored as a JSON string inside config, so it is parsed a
                // second time; without it every payment check below sees an empty object.
                jsonObject2 = new JSONObject(jsonObject1.getString("payment"));
            }
            // A fee is kept only when its enable flag is true and the fee key exists; otherwise it
            // stays null and no visitFee extra is added.
            if (jsonObject2.has("asyncChargeEnabled") && jsonObject2.getBoolean("asyncChargeEnabled")) {
                if (jsonObject2.has("asyncCharge")) {
                    visitCharge = jsonObject2.getString("asyncCharge");
                }
            }

            if (jsonObject2.has("callBackEnabled") && jsonObject2.getBoolean("callBackEnabled")) {
                if (jsonObject2.has("callBackFee")) {
                    callBackFee = jsonObject2.getString("callBackFee");
                }
            }

            if(jsonObject1.has("enableEvisit")){
                enableEvisit = jsonObject1.getBoolean("enableEvisit");
            }

            if(jsonObject1.has("enableCallBack")){
                enableCallBack = jsonObject1.getBoolean("enableCallBack");
            }

            if (jsonObject1.has("showVisitFee")) {
                showVisitFee = jsonObject1.getBoolean("showVisitFee");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(this.getBaseContext(), NewAssessment.class);
        intent.putExtra("clinicId", clinicID);
        intent.putExtra("npinumber", "" + networkHcpModel.getNpi());
        intent.putExtra("showVisitFee", showVisitFee);

        // Callback wins whenever enabled; asynchronous mode is used only when callback is off and
        // e-visit is on. For example enableCallBack false, enableEvisit true and asyncCharge "25"
        // give asyncMode "yes" with visitFee "25".
        if (enableCallBack) {
            intent.putExtra("callbackMode", "yes");
            intent.putExtra("EncType", 3);
            if (callBackFee != null)
                intent.putExtra("visitFee", callBackFee);
        } else if (enableEvisit) {
            intent.putExtra("asyncMode", "yes");
            if (visitCharge != null)
                intent.putExtra("visitFee", visitCharge);
        } else {
            intent.putExtra("callbackMode", "yes");
            intent.putExtra("EncType", 3);
            if (callBackFee != null)
                intent.putExtra("visitFee", callBackFee);
        }

        startActivity(intent);
    }

    /** Downloads the SOAP note PDF and opens it in a viewer */
    void getpdf(String soapNote){
        showLoading(kMsgLoading);
        serviceHandler.getPdfHome(soapNote, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                ResponseBody responseBody = (ResponseBody) data;
                File file = writeResponseBodyToDisk(responseBody);
                Intent target = new Intent(Intent.ACTION_VIEW);
                // The app's own file goes out as a content URI that the viewer may read
                target.setDataAndType(FileProvider.getUriForFile(context, getPackageName() + ".fileProvider", file),"application/pdf");
                // NO_HISTORY keeps the viewer out of the back stack; the read grant lets the
                // viewer open the content URI.
                target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // If no app can handle a PDF view, startActivity throws from inside this callback.
                startActivity(target);
            }

            @Override
            public void onFailure(String message) {
                dismissLoading();
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();

            }
        });
    }

     /** send Notification for Questions To Provider */
    protected void notifyToProvider(int cmd, String callerId, JSONObject obj){
        try {
            final Dialog dialog = new Dialog(this, R.style.bottom_dialog);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.notify_to_provider_dialog);
           final EditText etnotify = dialog.findViewById(R.id.etNotify);
            TextView txtYes = dialog.findViewById(R.id.txtSend);
            TextView txtCancel = dialog.findViewById(R.id.txtCancel);
            TextView headerTxt = dialog.findViewById(R.id.header_txt);
            headerTxt.setText(Engine.getInstance().isProvider?"Message Patient":"Message Provider");

            // Reply payload is itself a cmd 16 command carrying the sender's id, image and first
            // name, so the receiver can reply the same way while it is unexpired.
            JSONObject commadNotify = new JSONObject();
            try {
                commadNotify.put("cmd", 16);
                commadNotify.put("callerID", Engine.getInstance().loginUserId);
                commadNotify.put("allowResponse", "1");
                commadNotify.put("senderImageUrl", Engine.getInstance().image_uRL);
                commadNotify.put("senderFirstName", Engine.getInstance().user_firstName);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            txtYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cmd == 16) {
                        // Blank or whitespace-only text keeps the dialog open and shows a toast;
                        // the dialog closes only after a send is started.
                        if (TextUtils.isEmpty(etnotify.getText().toString().trim())) {
                            Toast.makeText(NotificationsActivity.this, "Please Enter the text", Toast.LENGTH_LONG).show();
                        } else {
                            if (Engine.getInstance().isProvider) {
                                // Each localized template has its placeholder replaced with the
                                // sender's name or the entered text before being passed on.
                                missedCallNotification(etnotify.getText().toString(),obj, callerId, commadNotify.toString(),
                                        Engine.getInstance().setLanguageValue("kNotifyPushTitleProviderOnDemandCall").replace("[ProviderName]", Engine.getInstance().userNameWithDegrees()),
                                        Engine.getInstance().setLanguageValue("kNotifyPushBodyProviderOnDemandCall").replace("[ProviderEnteredMessage]", etnotify.getText().toString().trim()),
                                        Engine.getInstance().setLanguageValue("kNotifyEmailTitleProviderOnDemandCall").replace("[ProviderName]", Engine.getInstance().userNameWithDegrees()),
                                        Engine.getInstance().setLanguageValue("kNotifyEmailBodyProviderOnDemandCall").replace("[ProviderName]", Engine.getInstance().userNameWithDegrees()),
                                        "", Engine.getInstance().setLanguageValue("kNotifySmsProviderOnDemandCall").replace("[ProviderName]", Engine.getInstance().userNameWithDegrees()));
                            } else {
                                missedCallNotification(etnotify.getText().toString(),obj, callerId, commadNotify.toString(),
                                        Engine.getInstance().setLanguageValue("kNotifyPushTitlePatientMessageToProvider").replace("[PatientName]", Engine.getInstance().userNameTrim()),
                                        Engine.getInstance().setLanguageValue("kNotifyPushBodyPatientMessageToProvider").replace("[PatientEnteredMessage]", etnotify.getText().toString().trim()),
                                        Engine.getInstance().setLanguageValue("kNotifyEmailTitleMessageToProvider").replace("[PatientName]", Engine.getInstance().userNameTrim()),
                                        Engine.getInstance().setLanguageValue("kNotifyEmailBodyMessageToProvider").replace("[PatientName]", Engine.getInstance().userNameTrim()),
                                        "", Engine.getInstance().setLanguageValue("kNotifySmsPatientMessageToProvider").replace("[PatientName]", Engine.getInstance().userNameTrim()));
                            }
                            dialog.dismiss();
                        }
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
     * Sends through getTokenForMessage with the tapped notification's JSON, the push title and
     * body, the email title and the type number 25, and toasts the result.
     */
    private void missedCallNotification(String messageToProvider, JSONObject bookAppointmentData, String callerId, String command,
                              String locTitle, String locBodyFormatted, String locEmailTitle, String locEmailBody, String url, String smsBody) {

        NotificationCall.getInstance().getTokenForMessage(context, null, null, bookAppointmentData, locTitle, locBodyFormatted, locEmailTitle,
                25, new DataListener() {
                    @Override
                    public void onSuccess(Object data) {
                        dismissLoading();
                        Toast.makeText(context, "message send successfully", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailure(String message) {
                        dismissLoading();
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();

                    }
                });
    }

    /**
     * Streams the body in 4096-byte chunks into the cache file SoapNote.pdf, replacing the
     * previous download each time.
     */
    private File writeResponseBodyToDisk(ResponseBody body) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        File file = null;
        try {
             file = new File(getCacheDir(), "SoapNote.pdf");
            try {
                byte[] fileReader = new byte[4096];

                // OkHttp reports -1 when the length is unknown; it is used only in the log line.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(file);

                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += read;

                    Log.d("File Download", "file download: " + fileSizeDownloaded + " of " + fileSize);
                }

                outputStream.flush();

                // The same File is returned on success and on an IOException, so a failed transfer
                // can yield a partly written file.
                return file;
            } catch (IOException e) {
                return file;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return file;
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; unregistering before super keeps the receiver
        // from firing into a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(MessageUpdateReceiver);
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch on the screen calls timeHandlingStart before the event is dispatched
        // normally.
        Engine.getInstance().timeHandlingStart(context);
        return super.dispatchTouchEvent(ev);
    }

}
