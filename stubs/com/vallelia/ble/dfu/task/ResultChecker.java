// Stand-in for the wearable's BLE SDK: after an upload, waits for the wearable to come back with its new firmware.
package com.vallelia.ble.dfu.task;

import android.os.Handler;
import android.os.Looper;

import com.vallelia.ble.bluetooth.device.BLEDevice;
import com.vallelia.ble.data.manager.BleManager;

public class ResultChecker
{
    private static final int MAX_CHECKS = 30;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CheckListener listener;
    private String address;
    private int checks;

    private final Runnable checkTask = new Runnable()
    {
        @Override
        public void run()
        {
            if (listener == null)
            {
                return;
            }
            BLEDevice device = BleManager.getInstance().getDevice();
            if (BleManager.getInstance().isConnected() && device != null && address.equalsIgnoreCase(device.mDeviceAddress))
            {
                CheckListener l = listener;
                listener = null;
                l.onSuccess();
            }
            else if (++checks >= MAX_CHECKS)
            {
                CheckListener l = listener;
                listener = null;
                l.onFailed();
            }
            else
            {
                handler.postDelayed(this, 1000L);
            }
        }
    };

    public void check(CheckListener listener, String deviceAddress)
    {
        this.listener = listener;
        this.address = deviceAddress;
        checks = 0;
        handler.postDelayed(checkTask, 1000L);
    }

    public void stop()
    {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    public interface CheckListener
    {
        void onSuccess();

        void onFailed();
    }
}
