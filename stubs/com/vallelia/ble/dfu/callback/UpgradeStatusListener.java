// Stand-in for the wearable's BLE SDK: watch over a running upload.
package com.vallelia.ble.dfu.callback;

public interface UpgradeStatusListener
{
    void startStatus(StatusCallback callback);

    void updateStatus();

    void stopStatus();

    interface StatusCallback
    {
        void onNoResponse();
    }
}
