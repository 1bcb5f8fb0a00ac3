// Stand-in for the wearable's BLE SDK: ends a cancelled upgrade when the Nordic library never confirms the abort.
package com.vallelia.ble.dfu;

class CancelRunnable implements Runnable
{
    final DfuManager manager;

    CancelRunnable(DfuManager dm)
    {
        manager = dm;
    }

    @Override
    public void run()
    {
        manager.handleCancel();
    }
}
