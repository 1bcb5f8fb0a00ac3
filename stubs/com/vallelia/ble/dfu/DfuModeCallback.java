// Stand-in for the wearable's BLE SDK: routes the enter-DFU-mode result to DfuManager.
package com.vallelia.ble.dfu;

import com.vallelia.ble.dfu.task.DfuModeSwitcher;

class DfuModeCallback implements DfuModeSwitcher.SwitchListener
{
    final DfuManager manager;

    DfuModeCallback(DfuManager dm)
    {
        manager = dm;
    }

    @Override
    public void onSwitched()
    {
        // The device reboots into its bootloader; wait for it before uploading.
        manager.startModeTimer();
    }

    @Override
    public void onNoResponse()
    {
        manager.handleNoResponse();
    }
}
