// Stand-in for the wearable's BLE SDK: before a full restart, waits (up to 10 s) for the old link to drop.
package com.vallelia.ble.dfu.retry;

import android.os.Handler;
import android.os.Looper;

import com.vallelia.ble.bluetooth.BleUtils;

public class RestartChecker
{
    private static final int MAX_CHECKS = 10;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int checks;

    public void start(final RestartCallback callback)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (!BleUtils.isConnected() || ++checks >= MAX_CHECKS)
                {
                    callback.onComplete();
                }
                else
                {
                    handler.postDelayed(this, 1000L);
                }
            }
        });
    }

    public interface RestartCallback
    {
        void onComplete();
    }
}
