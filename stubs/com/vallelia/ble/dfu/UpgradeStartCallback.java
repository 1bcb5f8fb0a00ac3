// Stand-in for the wearable's BLE SDK: reports a stalled upload to DfuManager.
package com.vallelia.ble.dfu;

import com.vallelia.ble.dfu.callback.UpgradeStatusListener;

class UpgradeStartCallback implements UpgradeStatusListener.StatusCallback
{
    final DfuManager manager;

    UpgradeStartCallback(DfuManager dm)
    {
        manager = dm;
    }

    @Override
    public void onNoResponse()
    {
        manager.handleNoResponse();
    }
}
