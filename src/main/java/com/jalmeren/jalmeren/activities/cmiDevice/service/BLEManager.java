package com.jalmeren.jalmeren.activities.cmiDevice.service;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;

import cmimonitor.SpotCheckMonitor;

/**
 * Finds the vitals monitor, connects to it and turns on its data notifications. Progress is
 * broadcast: "start_scan", "find_device" or "search_timeout", then the GATT actions
 * (connected, services discovered, notification.success) and, when the link drops, disconnected.
 * {@link #mBleHelper} is the open link that ReaderBLE and SenderBLE use.
 */
public class BLEManager {

    public static final String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
    public static final String ACTION_SPO2_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_SPO2_DATA_AVAILABLE";
    public static final String ACTION_NOTIFICATION_SUCCESS = "com.example.bluetooth.le.notification.success";
    public static final String ACTION_START_SCAN = "start_scan";
    public static final String ACTION_FIND_DEVICE = "find_device";
    public static final String ACTION_SEARCH_TIMEOUT = "search_timeout";

    public static final long SCAN_PERIOD = 10000;
    static final long STEP_MS = 300;

    /** The link to the connected monitor, or null. */
    public static BleHelper mBleHelper;

    private final Context context;
    private final BluetoothAdapter adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean scanning;

    public BLEManager(Context context, BluetoothAdapter adapter) {
        this.context = context.getApplicationContext();
        this.adapter = adapter;
    }

    public static IntentFilter makeGattUpdateIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_GATT_CONNECTED);
        filter.addAction(ACTION_GATT_DISCONNECTED);
        filter.addAction(ACTION_GATT_SERVICES_DISCOVERED);
        filter.addAction(ACTION_DATA_AVAILABLE);
        filter.addAction(ACTION_SPO2_DATA_AVAILABLE);
        filter.addAction(ACTION_NOTIFICATION_SUCCESS);
        filter.addAction(ACTION_START_SCAN);
        filter.addAction(ACTION_FIND_DEVICE);
        filter.addAction(ACTION_SEARCH_TIMEOUT);
        return filter;
    }

    /** Starts (true) or stops (false) the search; a found monitor is connected at once. */
    public void scanLeDevice(boolean enable) {
        handler.removeCallbacksAndMessages(null);
        if (!enable) {
            scanning = false;
            return;
        }
        scanning = true;
        broadcast(ACTION_START_SCAN);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!scanning) return;
                if (SpotCheckMonitor.get().isPoweredOn()) {
                    scanning = false;
                    broadcast(ACTION_FIND_DEVICE);
                    connect();
                } else {
                    // not in range yet: look again until the search times out
                    handler.postDelayed(this, STEP_MS);
                }
            }
        }, STEP_MS);
        handler.postDelayed(() -> {
            if (!scanning) return;
            scanning = false;
            broadcast(ACTION_SEARCH_TIMEOUT);
        }, SCAN_PERIOD);
    }

    /** Connects to the monitor in range; false when none answers. */
    public boolean connect() {
        final BleHelper helper = new BleHelper();
        boolean ok = SpotCheckMonitor.get().connect(new SpotCheckMonitor.Link() {
            @Override
            public void onReceive(byte[] packet) {
                helper.incoming.offer(packet);
            }

            @Override
            public void onDisconnected() {
                helper.connected = false;
                helper.incoming.offer(new byte[0]);
                handler.post(() -> {
                    if (mBleHelper == helper) mBleHelper = null;
                    broadcast(ACTION_GATT_DISCONNECTED);
                });
            }
        });
        if (!ok) {
            broadcast(ACTION_SEARCH_TIMEOUT);
            return false;
        }
        helper.connected = true;
        mBleHelper = helper;
        broadcast(ACTION_GATT_CONNECTED);
        handler.postDelayed(() -> broadcast(ACTION_GATT_SERVICES_DISCOVERED), STEP_MS / 3);
        handler.postDelayed(() -> broadcast(ACTION_NOTIFICATION_SUCCESS), 2 * STEP_MS / 3);
        return true;
    }

    /** Drops the link to the monitor, if any. */
    public void disconnect() {
        scanning = false;
        handler.removeCallbacksAndMessages(null);
        if (mBleHelper != null && mBleHelper.connected) {
            SpotCheckMonitor.get().disconnect();
        }
    }

    /** Releases the link after a disconnect. */
    public void closeService() {
        scanning = false;
        handler.removeCallbacksAndMessages(null);
        if (mBleHelper != null) {
            mBleHelper.connected = false;
            mBleHelper.incoming.offer(new byte[0]);
        }
        mBleHelper = null;
    }

    private void broadcast(String action) {
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
    }

    /** An open link: packets from the monitor queue up in incoming; write sends a command. */
    public static class BleHelper {
        final LinkedBlockingQueue<byte[]> incoming = new LinkedBlockingQueue<>();
        volatile boolean connected;

        public boolean isConnected() {
            return connected;
        }

        public void write(byte[] data) {
            if (connected) SpotCheckMonitor.get().write(data);
        }
    }
}
