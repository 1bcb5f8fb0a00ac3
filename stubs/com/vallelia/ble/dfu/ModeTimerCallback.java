// Stand-in for the wearable's BLE SDK: starts the upload once the device had time to enter DFU mode.
package com.vallelia.ble.dfu;

import com.vallelia.ble.dfu.task.ModeTimer;

class ModeTimerCallback implements ModeTimer.TimerListener
{
    final DfuManager manager;

    ModeTimerCallback(DfuManager dm)
    {
        manager = dm;
    }

    @Override
    public void onTimeUp()
    {
        manager.performUpgrade();
    }
}
