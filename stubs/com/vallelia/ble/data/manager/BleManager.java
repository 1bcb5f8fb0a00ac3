// Stand-in for the wearable's BLE SDK: connection manager; without a radio no wearable is ever bound.
package com.vallelia.ble.data.manager;

import com.vallelia.ble.bluetooth.device.BLEDevice;

public class BleManager
{
    private static final BleManager INSTANCE = new BleManager();
    private BLEDevice device;

    private BleManager()
    {
    }

    public static BleManager getInstance()
    {
        return INSTANCE;
    }

    public BLEDevice getDevice()
    {
        return device;
    }

    public boolean isConnected()
    {
        return device != null;
    }
}
