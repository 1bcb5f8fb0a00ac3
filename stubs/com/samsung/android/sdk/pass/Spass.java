// Stand-in for the Samsung Pass SDK's Spass (com.samsung.android.sdk.pass).
package com.samsung.android.sdk.pass;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

/**
 * Entry point of the fingerprint SDK. There is no Samsung fingerprint service here, so the SDK
 * reports itself unsupported: initialize throws SsdkUnsupportedException and no feature is
 * enabled, unless setSupported(true) (e.g. from a test) says the device has it.
 */
public class Spass {
    public static final int DEVICE_FINGERPRINT = 0;
    public static final int DEVICE_FINGERPRINT_LOCKSCREEN = 1;

    private static boolean supported = false;

    private boolean initialized;

    /** Whether the stand-in acts as a device with the fingerprint service. */
    public static synchronized void setSupported(boolean isSupported) {
        supported = isSupported;
    }

    static synchronized boolean isSupported() {
        return supported;
    }

    public void initialize(Context context) throws SsdkUnsupportedException {
        if (!isSupported()) {
            throw new SsdkUnsupportedException("Samsung Pass is not supported on this device",
                    SsdkUnsupportedException.DEVICE_NOT_SUPPORTED);
        }
        initialized = true;
    }

    public boolean isFeatureEnabled(int type) {
        // Before initialize this returns false, whereas the Samsung SDK throws
        // IllegalStateException.
        return initialized && isSupported()
                && (type == DEVICE_FINGERPRINT || type == DEVICE_FINGERPRINT_LOCKSCREEN);
    }
}
