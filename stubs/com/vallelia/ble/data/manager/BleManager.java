// Stand-in for the wearable's BLE SDK: connection manager holding the linked wearable, if any.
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

    /** Test hook: the wearable links (a device) or drops (null). */
    public void setDevice(BLEDevice device)
    {
        this.device = device;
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
