// Stand-in for the wearable's BLE SDK: a wearable seen over Bluetooth LE.
package com.vallelia.ble.bluetooth.device;

public class BLEDevice
{
    public String mDeviceName;
    public String mDeviceAddress;

    public BLEDevice(String name, String address)
    {
        mDeviceName = name;
        mDeviceAddress = address;
    }
}
