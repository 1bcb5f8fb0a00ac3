/*
 * Rings for an incoming call and, once it is accepted, fetches the encounter's meeting data and
 * hands it to the two-party call screen. onCreate shows the caller and the call type, cancels the
 * call notification, and either accepts at once (the notification button path) or starts a looping
 * ringtone. accept stops the ringing and asks ServiceHandler for the encounter. With a meeting
 * token it opens TwoPartyVideoChat and closes; otherwise it toasts and closes. The static act lets
 * code elsewhere close this screen, and onDestroy clears it.
 */
package com.jalmeren.jalmeren.activities.VideoCall;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.model.EncounterMeetingList;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.opentok.TwoPartyVideoChat;
import com.jalmeren.jalmeren.utils.Engine;

import java.util.Calendar;

/**
 * Incoming call from a provider (push a=10). Extras: encounterID, callType ("1" audio, else
 * video), callerName, isFromRemote ("yes" when accepted from the notification button).
 * Accepting loads the encounter's meeting and opens the call; the end-call push finishes
 * {@link #act}.
 */
public class VideoCalling extends BaseNewView {

    /** The incoming-call screen on show, finished by the end-call push. */
    public static Activity act;

    /**
     * Id of the call notification that onCreate cancels, so the notification disappears once this
     * screen is up.
     */
    private static final int CALL_NOTIFICATION_ID = 144;

    /**
     * Null whenever no ringtone is playing, including after setup failed.
     */
    private MediaPlayer ringtone;
    private ServiceHandler serviceHandler;
    private String encounterID;
    /**
     * Set on the first accept and never reset, so a second tap, or the notification path followed
     * by a tap, cannot start a second request.
     */
    private boolean accepting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the screen show over the lock screen, turn the display on and keep it on while
        // ringing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_calling);
        // Overwritten by each new instance; onDestroy clears it only when it still points at the
        // instance being destroyed.
        act = this;
        serviceHandler = new ServiceHandler(this);
        encounterID = getIntent().getStringExtra("encounterID");
        title.setText(Engine.getInstance().getLocalizedString("kIncomingCall", "Incoming Call"));
        // Back stays available through onBackPressed, which rejects the call.
        imgBack.setVisibility(View.GONE);

        TextView txtCallerName = findViewById(R.id.txtCallerName);
        TextView txtCallType = findViewById(R.id.txtCallType);
        ImageView imgAccept = findViewById(R.id.imgAccept);
        ImageView imgReject = findViewById(R.id.imgReject);

        String callerName = getIntent().getStringExtra("callerName");
        txtCallerName.setText(TextUtils.isEmpty(callerName) ? Engine.getInstance().getLocalizedString("kYourProvider", "Your provider") : callerName);
        txtCallType.setText(isAudioCall()
                ? Engine.getInstance().getLocalizedString("kIncomingAudioCall", "Audio call")
                : Engine.getInstance().getLocalizedString("kIncomingVideoCall", "Video call"));

        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(CALL_NOTIFICATION_ID);
        imgAccept.setOnClickListener(v -> accept());
        imgReject.setOnClickListener(v -> reject());

        // When the user already accepted from the notification button, the screen skips ringing
        // and goes straight to accept.
        if ("yes".equalsIgnoreCase(getIntent().getStringExtra("isFromRemote"))) {
            accept();
        } else {
            startRinging();
        }
    }

    private boolean isAudioCall() {
        // Only the exact string "1" means audio; a missing or any other value is treated as video.
        return "1".equals(getIntent().getStringExtra("callType"));
    }

    /**
     * Plays the bundled call sound in a loop, tagged as a ringtone. Any failure in setup leaves
     * ringtone null, so the call proceeds silently.
     */
    private void startRinging() {
        try {
            ringtone = new MediaPlayer();
            ringtone.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build());
            ringtone.setDataSource(this, Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.call));
            ringtone.setLooping(true);
            ringtone.prepare();
            ringtone.start();
        } catch (Exception e) {
            ringtone = null;
        }
    }

    /**
     * Releases the player and nulls it, so later calls do nothing. stop can throw
     * IllegalStateException in some player states; release still runs after it.
     */
    private void stopRinging() {
        if (ringtone != null) {
            try {
                ringtone.stop();
            } catch (IllegalStateException ignored) {
            }
            ringtone.release();
            ringtone = null;
        }
    }

    /** Loads the encounter's meeting (session and token) and joins it. */
    private void accept() {
        // Returns at once on repeat calls, so only the first accept reaches the server.
        if (accepting) return;
        accepting = true;
        stopRinging();
        // Without an encounter id there is nothing to load, so the screen closes with a message.
        if (TextUtils.isEmpty(encounterID)) {
            Toast.makeText(this, Engine.getInstance().getLocalizedString("kMsgCallNotAvailable", "The call is not available"), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        // The encounter is requested with the signed-in user's stored id, not a dependent's.
        serviceHandler.getencounter(restorePreferences("user_iD"), encounterID, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                // Any answer that is not an EncounterList, or that has no meeting or an empty
                // token, counts as the call being unavailable.
                EncounterMeetingList.EncounterList enc = data instanceof EncounterMeetingList.EncounterList ? (EncounterMeetingList.EncounterList) data : null;
                if (enc == null || enc.getMeeting() == null || TextUtils.isEmpty(enc.getMeeting().getToken())) {
                    Toast.makeText(VideoCalling.this, Engine.getInstance().getLocalizedString("kMsgCallNotAvailable", "The call is not available"), Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                Intent intent = new Intent(VideoCalling.this, TwoPartyVideoChat.class);
                intent.putExtra("token", enc.getMeeting().getToken());
                intent.putExtra("sessionId", enc.getMeeting().getSessionID());
                intent.putExtra("meetingID", enc.getMeeting().getMeetingId());
                intent.putExtra("meet_clinicID", enc.getClinicID());
                intent.putExtra("encounterID", encounterID);
                intent.putExtra("type", enc.getType());
                intent.putExtra("created", enc.getCreated());
                intent.putExtra("interview", enc.getInterview());
                intent.putExtra("providerid", enc.getProviderID());
                intent.putExtra("symptoms", enc.getSymptoms());
                intent.putExtra("callername", getIntent().getStringExtra("callerName"));
                // An audio call opens the call screen with video turned off, derived from the same
                // callType check.
                intent.putExtra("videoTrack", !isAudioCall());
                intent.putExtra("isFromJoinMeeting", "Yes");
                startActivity(intent);
                // Finishing after starting the call screen keeps back from that screen from
                // returning to this ringing screen.
                finish();
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                Toast.makeText(VideoCalling.this, error, Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    /**
     * Rejecting only stops the ringing and closes the screen; nothing is sent to the server here.
     */
    private void reject() {
        stopRinging();
        finish();
    }

    @Override
    public void onBackPressed() {
        reject();
    }

    @Override
    protected void onDestroy() {
        stopRinging();
        // The reference is cleared only when it still points here, so destroying an older instance
        // leaves a newer one's reference in place.
        if (act == this) act = null;
        super.onDestroy();
    }

    /**
     * This screen does no work in any of these base-class hooks.
     */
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
