// Stand-in for the wearable's BLE SDK: asks the connected wearable to enter DFU mode; without a radio no reply comes.
package com.vallelia.ble.dfu.task;

import android.os.Handler;
import android.os.Looper;

public class DfuModeSwitcher
{
    private static final long REPLY_TIME = 10000L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SwitchListener listener;

    public void start(SwitchListener listener)
    {
        this.listener = listener;
        // There is no radio, so the reply wait always runs out.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                SwitchListener l = DfuModeSwitcher.this.listener;
                DfuModeSwitcher.this.listener = null;
                if (l != null)
                {
                    l.onNoResponse();
                }
            }
        }, REPLY_TIME);
    }

    public void stop()
    {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    public interface SwitchListener
    {
        void onSwitched();

        void onNoResponse();
    }
}
