// Stand-in for the Samsung Pass SDK's SpassFingerprint (com.samsung.android.sdk.pass).
package com.samsung.android.sdk.pass;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Fingerprint identification. There is no sensor here: a request stays open until
 * cancelIdentify(), unless a result was set with setIdentifyResult (e.g. from a test), which the
 * next requests then finish with. Fingers count as registered only after setRegisteredFinger(true).
 */
public class SpassFingerprint {
    public static final int STATUS_AUTHENTIFICATION_SUCCESS = 0;
    public static final int STATUS_TIMEOUT_FAILED = 4;
    public static final int STATUS_USER_CANCELLED = 8;
    public static final int STATUS_QUALITY_FAILED = 12;
    public static final int STATUS_AUTHENTIFICATION_FAILED = 16;
    public static final int STATUS_OPERATION_DENIED = 51;
    public static final int STATUS_AUTHENTIFICATION_PASSWORD_SUCCESS = 100;

    private static final int NO_RESULT = -1;

    private static boolean registeredFinger = false;
    private static int identifyResult = NO_RESULT;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IdentifyListener pending;

    public interface IdentifyListener {
        void onFinished(int eventStatus);

        void onReady();

        void onStarted();

        void onCompleted();
    }

    public SpassFingerprint(Context context) {
    }

    /** Whether the stand-in acts as a device with enrolled fingers. */
    public static synchronized void setRegisteredFinger(boolean registered) {
        registeredFinger = registered;
    }

    /** The status later identify requests finish with; -1 leaves them open. */
    public static synchronized void setIdentifyResult(int status) {
        identifyResult = status;
    }

    private static synchronized int nextResult() {
        return identifyResult;
    }

    public boolean hasRegisteredFinger() {
        synchronized (SpassFingerprint.class) {
            return Spass.isSupported() && registeredFinger;
        }
    }

    /**
     * Starts identifying; the listener hears onReady and onStarted, then onFinished and
     * onCompleted when the request ends. Throws IllegalStateException while a request is open.
     */
    public void startIdentify(final IdentifyListener listener) {
        if (!Spass.isSupported()) {
            throw new SpassInvalidStateException("Fingerprint service is not available", 0);
        }
        if (!hasRegisteredFinger()) {
            throw new IllegalStateException("No fingerprint is registered");
        }
        if (pending != null) {
            throw new IllegalStateException("Identify request is already in progress");
        }
        pending = listener;
        final int result = nextResult();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onReady();
                // onStarted comes right after onReady here, since no touch is awaited, whereas the
                // Samsung SDK calls it only once a finger touches the sensor.
                listener.onStarted();
                if (result != NO_RESULT) {
                    finish(result);
                }
            }
        });
    }

    /** Ends the open request as cancelled. */
    public void cancelIdentify() {
        if (pending == null) {
            throw new IllegalStateException("No identify request is in progress");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                finish(STATUS_USER_CANCELLED);
            }
        });
    }

    private void finish(int status) {
        IdentifyListener listener = pending;
        if (listener == null) {
            return;
        }
        pending = null;
        listener.onFinished(status);
        listener.onCompleted();
    }

    /** Advice shown after a scan of poor quality. */
    public String getGuideForPoorQuality() {
        return "Place your whole fingertip flat on the sensor and hold it still.";
    }
}
