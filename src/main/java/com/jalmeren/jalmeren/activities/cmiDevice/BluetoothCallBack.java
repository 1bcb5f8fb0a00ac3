/*
 * Translates a link state name into a numeric code in the shared static blueStatus and tells the
 * app's receivers about the change.
 */
package com.jalmeren.jalmeren.activities.cmiDevice;

import android.content.Context;
import android.content.Intent;

/**
 * Connection states of the classic Bluetooth link, broadcast as "state_change" with the state
 * name in "arg1" (DISCOVERYED, CONNECTFILE, CONNECTED, OPENINGFILE, DISCONNECTED).
 * {@link #blueStatus} holds the last state's code.
 */
public class BluetoothCallBack {

    public static final int STATUS_IDLE = 0, STATUS_DISCOVERED = 1, STATUS_CONNECT_FAILED = 2, STATUS_CONNECTED = 3,
            STATUS_OPENING = 4, STATUS_DISCONNECTED = 5;

    /**
     * Static and shared across the app, so it holds whichever state was reported last from
     * anywhere.
     */
    public static int blueStatus = STATUS_IDLE;

    public static void onStateChange(Context context, String state) {
        switch (state) {
            case "DISCOVERYED":
                blueStatus = STATUS_DISCOVERED;
                break;
            case "CONNECTFILE":
                blueStatus = STATUS_CONNECT_FAILED;
                break;
            case "CONNECTED":
                blueStatus = STATUS_CONNECTED;
                break;
            case "OPENINGFILE":
                blueStatus = STATUS_OPENING;
                break;
            // Any other name, including "DISCONNECTED", is recorded as disconnected.
            default:
                blueStatus = STATUS_DISCONNECTED;
                break;
        }
        // setPackage restricts delivery to receivers inside this app.
        Intent intent = new Intent("state_change").setPackage(context.getPackageName());
        intent.putExtra("arg1", state);
        context.sendBroadcast(intent);
    }
}
