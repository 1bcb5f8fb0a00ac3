// Stand-in for the wearable's BLE SDK: settings of one firmware upgrade.
package com.vallelia.ble.dfu;

import com.vallelia.ble.dfu.callback.UpgradeCallback;

public class DFUConfig
{
    private String filePath;
    private String macAddress;
    private String deviceId;
    private int prn;
    private UpgradeCallback callback;

    public String getFilePath()
    {
        return filePath;
    }

    public void setFilePath(String filePath)
    {
        this.filePath = filePath;
    }

    public String getMacAddress()
    {
        return macAddress;
    }

    public void setMacAddress(String macAddress)
    {
        this.macAddress = macAddress;
    }

    public String getDeviceId()
    {
        return deviceId;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    public int getPRN()
    {
        return prn;
    }

    public void setPRN(int prn)
    {
        this.prn = prn;
    }

    public UpgradeCallback getCallback()
    {
        return callback;
    }

    public void setCallback(UpgradeCallback callback)
    {
        this.callback = callback;
    }
}
