// Stand-in for the wearable's BLE SDK: routes the connect result to DfuManager.
package com.vallelia.ble.dfu;

import com.vallelia.ble.dfu.task.DeviceConnector;

class ConnectCallback implements DeviceConnector.ConnectListener
{
    final DfuManager manager;

    ConnectCallback(DfuManager dm)
    {
        manager = dm;
    }

    @Override
    public void onConnected()
    {
        manager.enterDfuMode();
    }

    @Override
    public void onConnectFailed()
    {
        manager.onUpgradeFailed();
        manager.callback.onDeviceNotFound();
    }
}
