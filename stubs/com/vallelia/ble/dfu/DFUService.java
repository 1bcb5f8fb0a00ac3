// Stand-in for the wearable's BLE SDK: the Nordic DFU service it starts.
package com.vallelia.ble.dfu;

import android.app.Activity;
import android.content.Intent;

import no.nordicsemi.android.dfu.DfuBaseService;

public class DFUService extends DfuBaseService
{
    @Override
    protected Class<? extends Activity> getNotificationTarget()
    {
        // A tap on the DFU notification opens the host app's launcher screen.
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch == null || launch.getComponent() == null)
        {
            return null;
        }
        try
        {
            return Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        }
        catch (ClassNotFoundException e)
        {
            return null;
        }
    }
}
