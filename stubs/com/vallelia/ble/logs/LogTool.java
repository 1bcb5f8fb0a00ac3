// Stand-in for the wearable's BLE SDK: log helper.
package com.vallelia.ble.logs;

import android.util.Log;

public class LogTool
{
    public static void d(String tag, String msg)
    {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg)
    {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg)
    {
        Log.e(tag, msg);
    }
}
