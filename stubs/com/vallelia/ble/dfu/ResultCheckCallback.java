// Stand-in for the wearable's BLE SDK: ends the upgrade with the after-upgrade check's result.
package com.vallelia.ble.dfu;

import com.vallelia.ble.dfu.task.ResultChecker;

class ResultCheckCallback implements ResultChecker.CheckListener
{
    final DfuManager manager;

    ResultCheckCallback(DfuManager dm)
    {
        manager = dm;
    }

    @Override
    public void onSuccess()
    {
        manager.onUpgradeSuccess();
        manager.callback.onSuccess();
    }

    @Override
    public void onFailed()
    {
        manager.onUpgradeFailed();
        manager.callback.onDeviceNotFound();
    }
}
