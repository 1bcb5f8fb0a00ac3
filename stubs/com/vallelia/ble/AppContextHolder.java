// Stand-in for the wearable's BLE SDK: context holder used by the DFU notification channel.
package com.vallelia.ble;

import android.content.Context;

import com.vallelia.ble.common.AppContext;

public class AppContextHolder
{
    public static Context getContext()
    {
        return AppContext.getContext();
    }
}
