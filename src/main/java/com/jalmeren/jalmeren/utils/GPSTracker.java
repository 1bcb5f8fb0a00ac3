/*
 * Tracks the device position through LocationManager. The constructor decides once whether GPS or
 * network is on, then calls getLocation, which keeps the newest last-known fix and registers this
 * object for one update from each enabled provider. Those updates arrive in onLocationChanged on
 * the main thread and replace the stored fix, latitude and longitude together.
 */
package com.jalmeren.jalmeren.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

/**
 * The device's current position from the GPS or network provider. canGetLocation tells whether
 * either provider is switched on; getLocation() gives the freshest last-known fix (null without
 * one or without the location permission) and asks the providers for a new fix, which later
 * calls then return.
 */
public class GPSTracker implements LocationListener {

    private final Context context;
    private final LocationManager locationManager;

    /**
     * Computed only in the constructor, so a provider switched on or off later isn't noticed until
     * a new GPSTracker is made.
     */
    public boolean canGetLocation = false;

    private Location location;
    /**
     * Both stay 0.0 until a first fix arrives, so a position of 0,0 can't be told apart from no
     * fix without checking getLocation().
     */
    private double latitude;
    private double longitude;

    public GPSTracker(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            canGetLocation = isEnabled(LocationManager.GPS_PROVIDER) || isEnabled(LocationManager.NETWORK_PROVIDER);
        }
        getLocation();
    }

    private boolean isEnabled(String provider) {
        try {
            return locationManager.isProviderEnabled(provider);
        } catch (Exception e) {
            return false;
        }
    }

    private boolean hasPermission() {
        // Before API 23 location permissions are granted at install time, so no runtime check is
        // needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressWarnings({"MissingPermission", "deprecation"})
    public Location getLocation() {
        // Without a manager, an enabled provider or permission, the stored fix is returned
        // unchanged, which is null if none was ever stored.
        if (locationManager == null || !canGetLocation || !hasPermission()) {
            return location;
        }
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (!isEnabled(provider)) {
                    continue;
                }
                Location last = locationManager.getLastKnownLocation(provider);
                // Keeps the newer fix by getTime(): a GPS fix at time 1000 and a network fix at
                // time 2000 leave the network one.
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    setLocation(last);
                }
                // Each call registers again for every enabled provider, and the reply comes once
                // on the main looper.
                locationManager.requestSingleUpdate(provider, this, Looper.getMainLooper());
            }
        } catch (SecurityException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return location;
    }

    private void setLocation(Location newLocation) {
        location = newLocation;
        latitude = newLocation.getLatitude();
        longitude = newLocation.getLongitude();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        if (newLocation != null) {
            setLocation(newLocation);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
