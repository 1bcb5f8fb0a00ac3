/*
 * Runs on the IntentService worker thread. It cancels the call notification by its fixed id, then
 * posts to the main looper to finish the activity held in VideoCalling.act, because an activity's
 * finish belongs on the UI thread. Only the "reject" action does anything.
 */
package com.jalmeren.jalmeren.notifications;

import android.app.Activity;
import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.jalmeren.jalmeren.activities.VideoCall.VideoCalling;

/**
 * Actions of the incoming-call notification. "reject" removes the call notification (id 144) and
 * closes the incoming-call screen if it is showing.
 */
public class NotificationIntentService extends IntentService {

    static final int CALL_NOTIFICATION_ID = 144;

    public NotificationIntentService() {
        super("NotificationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or any other action returns at once, so nothing is cancelled or closed.
        if (intent == null || !"reject".equals(intent.getAction())) return;
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService may return null, so cancel is only called on a real manager.
        if (manager != null) manager.cancel(CALL_NOTIFICATION_ID);
        new Handler(Looper.getMainLooper()).post(() -> {
            // Read inside the posted task, so it sees the screen as it is when the task runs;
            // nothing happens when it is null.
            Activity incoming = VideoCalling.act;
            if (incoming != null) incoming.finish();
        });
    }
}
