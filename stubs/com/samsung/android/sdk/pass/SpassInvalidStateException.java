// Stand-in for the Samsung Pass SDK's SpassInvalidStateException (com.samsung.android.sdk.pass).
package com.samsung.android.sdk.pass;

/** Thrown when the fingerprint service cannot take a request; getType() tells why. */
public class SpassInvalidStateException extends IllegalStateException {
    /** Identify requests are blocked for a while after too many failures. */
    public static final int STATUS_OPERATION_DENIED = 1;

    private final int type;

    public SpassInvalidStateException(String message, int type) {
        super(message);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
