/*
 * Holds at most one notification tone. play stops any earlier tone before starting a new one, and
 * stop drops the reference so a second call does nothing.
 */
package com.jalmeren.jalmeren.managers;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

/** Plays the device's notification sound once for an in-app alert; stop() silences it. */
public class NotificationTonePlayer {

    private Ringtone ringtone;

    public void play(Context context) {
        stop();
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (uri == null) {
            return;
        }
        // The application context keeps the tone from holding on to the calling screen; a null
        // tone just leaves nothing to stop.
        ringtone = RingtoneManager.getRingtone(context.getApplicationContext(), uri);
        if (ringtone != null) {
            ringtone.play();
        }
    }

    public void stop() {
        if (ringtone != null) {
            if (ringtone.isPlaying()) {
                ringtone.stop();
            }
            ringtone = null;
        }
    }
}
