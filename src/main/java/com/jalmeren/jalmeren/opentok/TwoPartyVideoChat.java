/*
 * Runs a one-to-one video or audio call for a meeting and closes with a result when the call ends.
 * onCreate joins at once with the session ID and token from the intent. When those are missing and
 * a numeric meetingID is given, it first asks the backend to start that meeting and joins with the
 * answer. join() attaches the views and buttons to a VideoSession and reacts to its connection
 * events; on the patient side the encounter is marked as joined once connected. Every way out goes
 * through endCall(), and the ended flag makes that run only once.
 */
package com.jalmeren.jalmeren.opentok;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalmeren.jalmeren.ActivityIsOn;
import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.model.EncounterCreateApi;
import com.jalmeren.jalmeren.model.EncounterMeetingList;
import com.jalmeren.jalmeren.model.Joinmeetingresponse;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.retrofit.StartMeeting;
import com.jalmeren.jalmeren.utils.Engine;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.Locale;

import videosession.VideoSession;

/**
 * One-to-one video or audio call on the meeting's session. Extras: sessionId and token (or a meetingID to start),
 * encounterID, meetingID, callername, imageurl, videoTrack (false = audio only), Encounter (the
 * provider's encounter), fromvideocalling (provider side), wizardMode, justFinish.
 * On hang up it returns RESULT_OK with CallEnded, refresh and the Encounter (when given).
 */
public class TwoPartyVideoChat extends BaseNewView {

    /**
     * Null until join() gets a session ID and token; the receiver, endCall and onDestroy all check
     * for that.
     */
    private VideoSession session;
    private FrameLayout remoteContainer, localContainer;
    private TextView txtCallerName, txtCallStatus, txtCallTimer;
    private ImageView imgMute, imgVideo, imgSwitchCamera, imgEndCall;
    private ServiceHandler serviceHandler;
    private final Handler timerHandler = new Handler(Looper.getMainLooper());
    /**
     * Elapsed-realtime value taken when the peer joins; timerTick measures from it.
     */
    private long callStart;
    /**
     * Set by the first endCall, so later triggers return at once.
     */
    private boolean ended;
    /**
     * Set while a joined-marking request is running or has succeeded. It is reset on failure, so
     * the next onConnected tries again.
     */
    private boolean encounterMarked;
    private String encounterID, userID;

    private final Runnable timerTick = new Runnable() {
        @Override
        public void run() {
            // Example: 75 seconds after the peer joined shows 01:15. Minutes are not wrapped, so
            // 3700 seconds show 61:40, and Locale.US keeps ASCII digits.
            long secs = (SystemClock.elapsedRealtime() - callStart) / 1000;
            txtCallTimer.setText(String.format(Locale.US, "%02d:%02d", secs / 60, secs % 60));
            // Reposts itself every second until endCall or onDestroy removes it.
            timerHandler.postDelayed(this, 1000);
        }
    };

    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The other side asked to refresh the video: publish it again with the current setting.
            if (session != null) session.setPublishVideo(session.isPublishingVideo());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two_party_video_chat);
        title.setText(Engine.getInstance().getLocalizedString("kTitleVideoCall", "Video Call"));
        // With the back image hidden, the way out is the end button or the back key, and
        // onBackPressed sends the back key to endCall.
        imgBack.setVisibility(View.GONE);
        serviceHandler = new ServiceHandler(this);
        // userID comes from saved preferences and encounterID from the intent; markPatientJoined
        // needs both.
        userID = restorePreferences("user_iD");
        encounterID = extraString("encounterID");

        remoteContainer = findViewById(R.id.remoteContainer);
        localContainer = findViewById(R.id.localContainer);
        txtCallerName = findViewById(R.id.txtCallerName);
        txtCallStatus = findViewById(R.id.txtCallStatus);
        txtCallTimer = findViewById(R.id.txtCallTimer);
        imgMute = findViewById(R.id.imgMute);
        imgVideo = findViewById(R.id.imgVideo);
        imgSwitchCamera = findViewById(R.id.imgSwitchCamera);
        imgEndCall = findViewById(R.id.imgEndCall);

        String caller = extraString("callername");
        txtCallerName.setText(TextUtils.isEmpty(caller) ? "" : caller);

        String sessionId = extraString("sessionId");
        String token = extraString("token");
        String meetingID = extraString("meetingID");
        // Example: meetingID 57 with no token starts meeting 57 and joins with the answer. An
        // empty or non-numeric meetingID skips the request, so join() gets the missing values and
        // closes the screen.
        if ((TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(token)) && !TextUtils.isEmpty(meetingID) && TextUtils.isDigitsOnly(meetingID)) {
            // The visit's end point hands over only the meeting it created: its session is asked for.
            StartMeeting start = new StartMeeting();
            start.setUserID(userID);
            start.setClinicID(extraString("meet_clinicID"));
            start.setMeetingID(Integer.valueOf(meetingID));
            serviceHandler.startMeeting(start, new DataListener() {
                @Override
                public void onSuccess(Object data) {
                    // No join once the screen is finishing, since the answer may arrive after the
                    // user has left.
                    if (!isFinishing()) join(((Joinmeetingresponse) data).getSessionID(), ((Joinmeetingresponse) data).getToken());
                }

                @Override
                public void onFailure(String error) {
                    // A failed start takes join's empty-value path, which shows the message and
                    // closes the screen.
                    if (!isFinishing()) join(null, null);
                }
            });
        } else {
            join(sessionId, token);
        }
    }

    private void join(String sessionId, String token) {
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(token)) {
            Toast.makeText(this, Engine.getInstance().getLocalizedString("kMsgCallNotAvailable", "The call is not available"), Toast.LENGTH_LONG).show();
            // setResult is not called on this path, so the caller receives RESULT_CANCELED instead
            // of the CallEnded result.
            finish();
            return;
        }

        session = new VideoSession(this, sessionId, token);
        // Both renderer views fill their containers; the local preview is hidden whenever video is
        // not published.
        remoteContainer.addView(session.getRemoteView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        localContainer.addView(session.getLocalView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Defaults to true, so callers that omit videoTrack get a video call.
        boolean video = getIntent().getBooleanExtra("videoTrack", true);
        session.setPublishVideo(video);
        localContainer.setVisibility(video ? View.VISIBLE : View.GONE);

        // The buttons get their listeners only here, after session exists, so their handlers never
        // see a null session.
        imgMute.setOnClickListener(v -> {
            session.setPublishAudio(!session.isPublishingAudio());
            // The icon's alpha follows the state read back from the session: 0.4 when off, full
            // when on.
            imgMute.setAlpha(session.isPublishingAudio() ? 1f : 0.4f);
        });
        imgVideo.setOnClickListener(v -> {
            session.setPublishVideo(!session.isPublishingVideo());
            imgVideo.setAlpha(session.isPublishingVideo() ? 1f : 0.4f);
            localContainer.setVisibility(session.isPublishingVideo() ? View.VISIBLE : View.GONE);
        });
        imgSwitchCamera.setOnClickListener(v -> session.swapCamera());
        imgEndCall.setOnClickListener(v -> endCall());

        txtCallStatus.setText(Engine.getInstance().getLocalizedString("kConnecting", "Connecting..."));
        session.connect(new VideoSession.Listener() {
            @Override
            public void onConnected() {
                txtCallStatus.setText(Engine.getInstance().getLocalizedString("kWaitingForOther", "Waiting for the other party..."));
                // Only the patient side records the join. isProviderSide needs both the
                // fromvideocalling flag and an Encounter extra.
                if (!isProviderSide()) markPatientJoined();
            }

            @Override
            public void onPeerJoined(String peerName) {
                txtCallStatus.setText(Engine.getInstance().getLocalizedString("kCallInProgress", "Call in progress"));
                // The timer starts when the other party joins, not at connect, so time spent
                // waiting is not counted.
                callStart = SystemClock.elapsedRealtime();
                timerHandler.post(timerTick);
            }

            @Override
            public void onPeerLeft() {
                txtCallStatus.setText(Engine.getInstance().getLocalizedString("kCallEnded", "Call ended"));
                // When the other party hangs up, this side ends too.
                endCall();
            }

            @Override
            public void onDisconnected() {
            }

            @Override
            public void onError(String message) {
                Toast.makeText(TwoPartyVideoChat.this, message, Toast.LENGTH_LONG).show();
                endCall();
            }
        });
    }

    /**
     * Reads any extra type as text, so an int extra 57 becomes "57". A missing key or null value
     * gives null, which callers treat as empty.
     */
    private String extraString(String key) {
        Bundle extras = getIntent().getExtras();
        if (extras == null || extras.get(key) == null) return null;
        return String.valueOf(extras.get(key));
    }

    private boolean isProviderSide() {
        return getIntent().getBooleanExtra("fromvideocalling", false) && getIntent().hasExtra("Encounter");
    }

    /**
     * The patient's side records on the encounter that the patient joined the call, which the home
     * screen reads to offer "rejoin".
     */
    private void markPatientJoined() {
        // The flag is set before the request, so repeated onConnected calls send only one update.
        if (encounterMarked || TextUtils.isEmpty(encounterID) || TextUtils.isEmpty(userID)) return;
        encounterMarked = true;
        serviceHandler.getencounter(userID, encounterID, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                // Any other result is ignored, and the flag stays set.
                if (!(data instanceof EncounterMeetingList.EncounterList)) return;
                EncounterMeetingList.EncounterList enc = (EncounterMeetingList.EncounterList) data;
                JSONObject extra;
                try {
                    // Existing extra-data keys are kept and the flag is added. Extra data that
                    // can't be parsed as JSON ends here without an update.
                    extra = TextUtils.isEmpty(enc.getExtraData()) ? new JSONObject() : new JSONObject(enc.getExtraData());
                    extra.put("isPatientJoinedCallForFirstTime", true);
                } catch (JSONException e) {
                    return;
                }
                // Most fields are copied from the fetched encounter. Patient and submitter come
                // from the engine's user_email, and processed and extraData are new values.
                EncounterCreateApi update = new EncounterCreateApi();
                update.setUserID(userID);
                // Falls back to the meet_clinicID extra when the encounter has no clinic.
                update.setClinicID(TextUtils.isEmpty(enc.getClinicID()) ? extraString("meet_clinicID") : enc.getClinicID());
                update.setEncounterID(Integer.valueOf(enc.getEncounterID()));
                update.setPatientID(Engine.getInstance().getAsString(Engine.getInstance().user_email));
                update.setSubmitterID(Engine.getInstance().getAsString(Engine.getInstance().user_email));
                update.setProviderID(enc.getProviderID());
                update.setAttendingProviderID(enc.getAttendingProviderID());
                update.setCreated(enc.getCreated());
                update.setSymptoms(enc.getSymptoms());
                update.setInterview(enc.getInterview());
                update.setProtocolID(enc.getProtocolID());
                update.setStatus(enc.getStatus());
                // type is set only when its trimmed text is digits. The isEmpty check keeps a
                // blank type out, because isDigitsOnly is true for an empty string.
                if (enc.getType() != null && TextUtils.isDigitsOnly(enc.getType().trim()) && !enc.getType().trim().isEmpty())
                    update.setType(Integer.valueOf(enc.getType().trim()));
                if (enc.getMeeting() != null && enc.getMeeting().getMeetingId() != null && TextUtils.isDigitsOnly(enc.getMeeting().getMeetingId()))
                    update.setMeetingID(Integer.valueOf(enc.getMeeting().getMeetingId()));
                // The current time in epoch milliseconds, stored as text.
                update.setProcessed(String.valueOf(Calendar.getInstance().getTimeInMillis()));
                update.setExtraData(extra.toString());
                // The null listener means the answer and any failure of the update are ignored.
                serviceHandler.encounterupdate(update, null);
            }

            @Override
            public void onFailure(String error) {
                encounterMarked = false;
            }
        });
    }

    private void endCall() {
        // onPeerLeft, onError, the end button and the back key can all reach this point; only the
        // first call acts.
        if (ended) return;
        ended = true;
        // The timer is stopped before disconnecting, so no tick runs on a finished screen.
        timerHandler.removeCallbacks(timerTick);
        if (session != null) session.disconnect();
        Intent result = new Intent();
        result.putExtra("CallEnded", true);
        result.putExtra("refresh", true);
        // When present, the Encounter extra is copied into the result as the same Serializable it
        // was given as.
        if (getIntent().hasExtra("Encounter")) {
            result.putExtra("Encounter", getIntent().getSerializableExtra("Encounter"));
        }
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back never just closes the screen: it hangs up and returns the RESULT_OK result.
        endCall();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityIsOn.setVideoCallActivityVisible(true);
        // Registered here and removed in onPause, so the refresh broadcast reaches the screen only
        // while it is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, new IntentFilter("VideoCallActivity"));
    }

    @Override
    public void onPause() {
        super.onPause();
        ActivityIsOn.setVideoCallActivityVisible(false);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
    }

    @Override
    protected void onDestroy() {
        // Repeats the timer and session cleanup, so a screen destroyed without endCall still stops
        // the timer and disconnects.
        timerHandler.removeCallbacks(timerTick);
        if (session != null) session.disconnect();
        super.onDestroy();
    }

    @Override
    protected void permission(String key) {
    }

    @Override
    protected void handleDateEntry(Calendar date) {
    }

    @Override
    protected void handleHeightEntry(String height) {
    }

    @Override
    protected void handleWeightEntry(String weight) {
    }

    @Override
    protected void clinicreaded(String key) {
    }
}
