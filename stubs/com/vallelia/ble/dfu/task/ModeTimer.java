// Stand-in for the wearable's BLE SDK: gives the wearable time to reboot into its bootloader.
package com.vallelia.ble.dfu.task;

import android.os.Handler;
import android.os.Looper;

public class ModeTimer
{
    private static final long REBOOT_TIME = 5000L;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void start(final TimerListener listener)
    {
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onTimeUp();
            }
        }, REBOOT_TIME);
    }

    public void stop()
    {
        handler.removeCallbacksAndMessages(null);
    }

    public interface TimerListener
    {
        void onTimeUp();
    }
}
