/*
 * Location counts as on when either the GPS or the network provider is enabled, so a phone with
 * only network location gets true without a settings screen. A missing LocationManager, or a query
 * that throws, counts as off, and the settings screen opens.
 */
package com.jalmeren.jalmeren.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Asks the user to switch location on. When it is on already, the listener hears true at once;
 * otherwise the system location settings open (for an Activity, with startActivityForResult and
 * the given request code, so the screen checks again in onActivityResult) and the listener hears
 * false.
 */
public class GpsUtils {

    public interface onGpsListener {
        void gpsStatus(boolean isGPSEnable);
    }

    private final Context context;
    private final LocationManager locationManager;

    public GpsUtils(Context context) {
        this.context = context;
        // getSystemService may return null here; isLocationOn treats that as location off.
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void turnGPSOn(onGpsListener listener, int requestCode) {
        if (isLocationOn()) {
            if (listener != null) {
                listener.gpsStatus(true);
            }
            return;
        }
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Only an Activity can get a result back; any other Context must start the settings screen
        // in a new task, and no result returns.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        if (listener != null) {
            // False only means the settings screen was opened, not that the user declined; the
            // caller has to check again after it returns.
            listener.gpsStatus(false);
        }
    }

    private boolean isLocationOn() {
        if (locationManager == null) {
            return false;
        }
        try {
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            return false;
        }
    }
}
