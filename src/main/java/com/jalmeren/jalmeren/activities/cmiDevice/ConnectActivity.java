/*
 * Lets the user pick the vitals monitor and connect to it. discover() checks the monitor shortly
 * after the screen opens and lists it if it is powered on. Tapping the row runs connect() through
 * BLEManager and reports each stage through BluetoothCallBack, which sets blueStatus and
 * broadcasts it. Only a successful connection sets RESULT_CONNECTED and closes the screen; on
 * failure the screen stays open so the user can tap again.
 */
package com.jalmeren.jalmeren.activities.cmiDevice;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmeren.jalmeren.activities.cmiDevice.service.BLEManager;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import java.util.ArrayList;
import java.util.List;

import cmimonitor.SpotCheckMonitor;

/**
 * Classic Bluetooth connection to the monitor. Extra "device": the kind of monitor wanted.
 * Lists the monitor found; tapping it connects and returns result code 1 (0 when backed out).
 */
public class ConnectActivity extends Activity {

    public static final int RESULT_CONNECTED = 1;

    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView txtStatus;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cmi_connect);
        // Set first so that leaving by back or by the back icon reports RESULT_CANCELED (0) unless
        // a connection succeeds.
        setResult(RESULT_CANCELED);
        TextView txtTitle = findViewById(R.id.title);
        txtTitle.setText(Engine.getInstance().getLocalizedString("kConnectDevice", "Connect Device"));
        findViewById(R.id.imgBack).setOnClickListener(v -> finish());
        txtStatus = findViewById(R.id.txtStatus);
        ListView listDevices = findViewById(R.id.listDevices);
        // A two-line row layout is used, but each row is only bound to its first text view.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_2, android.R.id.text1, rows);
        listDevices.setAdapter(adapter);
        // The position is ignored because the list holds at most the one monitor.
        listDevices.setOnItemClickListener((parent, view, position, id) -> connect());
        discover();
    }

    /**
     * Waits 300 ms on the main thread, then rebuilds the list from scratch, with one row when the
     * monitor is powered on and none otherwise. blueStatus becomes "discovered" only when the
     * monitor is found.
     */
    private void discover() {
        txtStatus.setText(Engine.getInstance().getLocalizedString("kSearchingDevice", "Searching Device"));
        handler.postDelayed(() -> {
            rows.clear();
            if (SpotCheckMonitor.get().isPoweredOn()) {
                rows.add(SpotCheckMonitor.NAME + "  " + SpotCheckMonitor.ADDRESS);
                BluetoothCallBack.onStateChange(this, "DISCOVERYED");
                txtStatus.setText(Engine.getInstance().getLocalizedString("kTapDeviceToConnect", "Tap the device to connect"));
            } else {
                txtStatus.setText(Engine.getInstance().getLocalizedString("kNoDeviceFound", "No device found"));
            }
            adapter.notifyDataSetChanged();
        }, 300);
    }

    private void connect() {
        txtStatus.setText(Engine.getInstance().getLocalizedString("kConnecting", "Connecting..."));
        // Reported before connecting, so blueStatus goes to opening (4) and then to connected (3)
        // or connect-failed (2).
        BluetoothCallBack.onStateChange(this, "OPENINGFILE");
        // A new manager is built on each tap; its connect() runs synchronously on the main thread
        // and, on success, publishes the link in BLEManager.mBleHelper for the readers and
        // senders.
        BLEManager manager = new BLEManager(this, BluetoothAdapter.getDefaultAdapter());
        if (manager.connect()) {
            BluetoothCallBack.onStateChange(this, "CONNECTED");
            setResult(RESULT_CONNECTED);
            finish();
        } else {
            BluetoothCallBack.onStateChange(this, "CONNECTFILE");
            txtStatus.setText(Engine.getInstance().getLocalizedString("kConnectFailed", "Connection failed"));
            txtStatus.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the pending discovery callback so it cannot update the views of a destroyed
        // screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
