// Stand-in for the wearable's BLE SDK: connect to the wearable; only a wearable in range (DeviceScanner.inRange) links.
package com.vallelia.ble.dfu.task;

import android.os.Handler;
import android.os.Looper;

import com.vallelia.ble.bluetooth.device.BLEDevice;
import com.vallelia.ble.data.manager.BleManager;
import com.vallelia.ble.logs.LogTool;

public class DeviceConnector
{
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ConnectListener listener;

    public void connect(ConnectListener listener, final BLEDevice bleDevice)
    {
        this.listener = listener;
        LogTool.d("SDK_BLE_DFU", "[DeviceConnector] connect " + bleDevice.mDeviceAddress);
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                ConnectListener l = DeviceConnector.this.listener;
                DeviceConnector.this.listener = null;
                BLEDevice near = DeviceScanner.inRange;
                if (l != null && near != null && near.mDeviceAddress.equalsIgnoreCase(bleDevice.mDeviceAddress))
                {
                    BleManager.getInstance().setDevice(bleDevice);
                    l.onConnected();
                }
                else if (l != null)
                {
                    l.onConnectFailed();
                }
            }
        });
    }

    public void stop()
    {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    public interface ConnectListener
    {
        void onConnected();

        void onConnectFailed();
    }
}
