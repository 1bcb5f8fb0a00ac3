/*
 * Only one scan runs at a time. iHealthDeviceConnection starts it and posts stopScan to the main
 * looper, which ends it after SCAN_PERIOD_MS. Each result is checked against every model in
 * Engine.iHealthDeviceList, and matches are kept in devicesInReach. stopIHealth ends the scan
 * early and resets both the found devices and the connect flag.
 */
package com.jalmeren.jalmeren.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.jalmeren.jalmeren.newModel.SmartDevices.SmartDevicesModel;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Finds the user's paired smart health devices (Engine.iHealthDeviceList, from the profile) over
 * Bluetooth LE. A device counts as in reach when its advertised name contains the model name
 * stored in the profile; Engine.iHealthDeviceConnect then becomes true. Reading measurements
 * needs the device maker's SDK, which is not part of this app.
 */
public class SmartDevicesUtils {

    private static final String TAG = "SmartDevicesUtils";
    private static final long SCAN_PERIOD_MS = 15000;

    private static SmartDevicesUtils instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by Bluetooth address, so a device seen many times in one scan is stored once.
     */
    private final Map<String, BluetoothDevice> devicesInReach = new HashMap<>();
    private BluetoothLeScanner scanner;
    /**
     * True from a successful startScan until stopScanning or a scan failure; it stops a second
     * scan from starting.
     */
    private boolean scanning;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            // The name comes from the advertisement itself; results with no scan record or no
            // advertised name are ignored.
            String name = result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null;
            if (device == null || name == null) {
                return;
            }
            // Both sides are upper-cased with a fixed English locale and the model is trimmed, so
            // matching ignores case, padding and the device's locale: a model " ab1 " matches the
            // advertised name "AB1-20".
            String upperName = name.toUpperCase(Locale.ENGLISH);
            for (SmartDevicesModel.ListData data : Engine.getInstance().iHealthDeviceList) {
                String model = data.getModel();
                if (model != null && !model.trim().isEmpty()
                        && upperName.contains(model.trim().toUpperCase(Locale.ENGLISH))) {
                    devicesInReach.put(device.getAddress(), device);
                    // Once any device is seen the flag stays true; in this class only stopIHealth
                    // sets it back to false.
                    Engine.getInstance().iHealthDeviceConnect = true;
                    Log.d(TAG, "Device in reach: " + name + " " + device.getAddress());
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.d(TAG, "Scan failed: " + errorCode);
            // Clearing the flag lets a later iHealthDeviceConnection start a new scan.
            scanning = false;
        }
    };

    private final Runnable stopScan = new Runnable() {
        @Override
        public void run() {
            stopScanning();
        }
    };

    private SmartDevicesUtils() {
    }

    public static synchronized SmartDevicesUtils getInstance() {
        if (instance == null) {
            instance = new SmartDevicesUtils();
        }
        return instance;
    }

    /**
     * Looks for the profile's devices for a while. Nothing happens when Bluetooth is off, the
     * profile lists no device, or the app may not scan.
     */
    public void iHealthDeviceConnection(Activity activity) {
        // Returning while scanning keeps one scan and one pending stop at a time; with an empty
        // device list nothing could ever match.
        if (scanning || Engine.getInstance().iHealthDeviceList.isEmpty()) {
            return;
        }
        BluetoothManager manager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
        if (adapter == null || !adapter.isEnabled()) {
            return;
        }
        scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            return;
        }
        try {
            scanner.startScan(scanCallback);
            scanning = true;
            // The flag is set only after startScan returns, so a refused scan (SecurityException)
            // leaves it false and posts no stop.
            handler.postDelayed(stopScan, SCAN_PERIOD_MS);
        } catch (SecurityException e) {
            Log.d(TAG, "No permission to scan for devices");
        }
    }

    /** Stops looking for devices and forgets the ones found (at sign-out). */
    public void stopIHealth() {
        stopScanning();
        devicesInReach.clear();
        Engine.getInstance().iHealthDeviceConnect = false;
    }

    private void stopScanning() {
        // Removing the pending stop first means an early stop from stopIHealth leaves no timer to
        // fire later.
        handler.removeCallbacks(stopScan);
        if (scanning && scanner != null) {
            try {
                scanner.stopScan(scanCallback);
            } catch (SecurityException | IllegalStateException e) {
                e.printStackTrace();
            }
        }
        // Cleared even when stopScan threw, so a new scan can start.
        scanning = false;
    }
}
