// Stand-in for the wearable's BLE SDK: connection manager holding the linked wearable, if any.
package com.vallelia.ble.data.manager;

import com.vallelia.ble.bluetooth.device.BLEDevice;
import com.vallelia.ble.gps.callback.GpsCallBack;

public class BleManager
{
    private static final BleManager INSTANCE = new BleManager();
    private BLEDevice device;
    private GpsCallBack.ITranAgpsFileCallBack agpsFileCallBack;
    private GpsCallBack.IDeviceReplySetGpsCallBack gpsReplyCallBack;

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

    /** Where the linked wearable sends its A-GPS transfer events and GPS setting replies. */
    public void setGpsCallBacks(GpsCallBack.ITranAgpsFileCallBack fileCallBack, GpsCallBack.IDeviceReplySetGpsCallBack replyCallBack)
    {
        agpsFileCallBack = fileCallBack;
        gpsReplyCallBack = replyCallBack;
    }

    public GpsCallBack.ITranAgpsFileCallBack getAgpsFileCallBack()
    {
        return agpsFileCallBack;
    }

    public GpsCallBack.IDeviceReplySetGpsCallBack getGpsReplyCallBack()
    {
        return gpsReplyCallBack;
    }
}
