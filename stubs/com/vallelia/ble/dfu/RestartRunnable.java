// Stand-in for the wearable's BLE SDK: delayed restart of a failed upgrade.
package com.vallelia.ble.dfu;

class RestartRunnable implements Runnable
{
    final DfuManager manager;

    RestartRunnable(DfuManager dm)
    {
        manager = dm;
    }

    @Override
    public void run()
    {
        manager.restart();
    }
}
