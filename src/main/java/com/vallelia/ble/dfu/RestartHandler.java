/*
 * Resumes the upgrade after the third-retry restart check, rechecking the connection through
 * startUpgradeFlow(true).
 */
package com.vallelia.ble.dfu;

import com.vallelia.ble.dfu.retry.RestartChecker;

class RestartHandler implements RestartChecker.RestartCallback
{
    final DfuManager manager;

    RestartHandler(DfuManager dm)
    {
        manager = dm;
    }

    @Override
    public void onComplete()
    {
        manager.startUpgradeFlow(true);
    }
}
