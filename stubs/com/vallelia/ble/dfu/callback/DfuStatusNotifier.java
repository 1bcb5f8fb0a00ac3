// Stand-in for the wearable's BLE SDK: watchdog that reports an upload with no library event for a while.
package com.vallelia.ble.dfu.callback;

import android.os.Handler;
import android.os.Looper;

public class DfuStatusNotifier implements UpgradeStatusListener
{
    private static final long NO_RESPONSE_TIME = 60000L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private StatusCallback callback;
    private final Runnable timeout = new Runnable()
    {
        @Override
        public void run()
        {
            StatusCallback cb = callback;
            callback = null;
            if (cb != null)
            {
                cb.onNoResponse();
            }
        }
    };

    @Override
    public void startStatus(StatusCallback callback)
    {
        this.callback = callback;
        updateStatus();
    }

    @Override
    public void updateStatus()
    {
        handler.removeCallbacks(timeout);
        if (callback != null)
        {
            handler.postDelayed(timeout, NO_RESPONSE_TIME);
        }
    }

    @Override
    public void stopStatus()
    {
        callback = null;
        handler.removeCallbacks(timeout);
    }
}
