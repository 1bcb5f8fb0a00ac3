// Stand-in for the wearable's BLE SDK: Bluetooth state helpers.
package com.vallelia.ble.bluetooth;

import com.vallelia.ble.data.manager.BleManager;

public class BleUtils
{
    public static boolean isConnected()
    {
        return BleManager.getInstance().isConnected();
    }
}
