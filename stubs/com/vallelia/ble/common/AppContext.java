// Stand-in for the wearable's BLE SDK: application context of the SDK.
package com.vallelia.ble.common;

import android.content.Context;

public class AppContext
{
    private static Context context;

    public static void init(Context ctx)
    {
        context = ctx.getApplicationContext();
    }

    public static Context getContext()
    {
        if (context == null)
        {
            // Not initialised by the host app: take the running application.
            try
            {
                context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            }
            catch (Exception ignored)
            {
            }
        }
        return context;
    }
}
