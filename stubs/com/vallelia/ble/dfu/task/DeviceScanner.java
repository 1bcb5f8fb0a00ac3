// Stand-in for the wearable's BLE SDK: scan for the wearable; only the one a test puts in range (inRange) is found.
package com.vallelia.ble.dfu.task;

import android.os.Handler;
import android.os.Looper;

import com.vallelia.ble.bluetooth.device.BLEDevice;
import com.vallelia.ble.logs.LogTool;

public class DeviceScanner
{
    private static final long SCAN_TIME = 10000L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ScanCallback callback;

    /** Test hook: the wearable in range of the radio, or null (none). */
    public static BLEDevice inRange;

    public void scan(ScanCallback callback, String macAddress)
    {
        this.callback = callback;
        LogTool.d("SDK_BLE_DFU", "[DeviceScanner] scan for " + macAddress);
        final BLEDevice found = inRange;
        if (found != null && found.mDeviceAddress.equalsIgnoreCase(macAddress))
        {
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    ScanCallback cb = DeviceScanner.this.callback;
                    DeviceScanner.this.callback = null;
                    handler.removeCallbacksAndMessages(null);
                    if (cb != null)
                    {
                        cb.onDeviceFound(found);
                    }
                }
            }, 1000L);
        }
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                ScanCallback cb = DeviceScanner.this.callback;
                DeviceScanner.this.callback = null;
                if (cb != null)
                {
                    cb.onScanFailed();
                }
            }
        }, SCAN_TIME);
    }

    public void stop()
    {
        callback = null;
        handler.removeCallbacksAndMessages(null);
    }

    public interface ScanCallback
    {
        void onScanFailed();

        void onConnectDevice(BLEDevice bleDevice);

        void onStartUpgrade();

        void onDeviceFound(BLEDevice bleDevice);
    }
}
