// Stand-in for the wearable's BLE SDK: asks the linked wearable to enter DFU mode; with none linked no reply comes.
package com.vallelia.ble.dfu.task;

import android.os.Handler;
import android.os.Looper;

import com.vallelia.ble.data.manager.BleManager;

public class DfuModeSwitcher
{
    private static final long REPLY_TIME = 10000L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SwitchListener listener;

    public void start(SwitchListener listener)
    {
        this.listener = listener;
        if (BleManager.getInstance().isConnected())
        {
            // The linked wearable acknowledges and reboots into its bootloader, dropping the link.
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    SwitchListener l = DfuModeSwitcher.this.listener;
                    DfuModeSwitcher.this.listener = null;
                    handler.removeCallbacksAndMessages(null);
                    BleManager.getInstance().setDevice(null);
                    if (l != null)
                    {
                        l.onSwitched();
                    }
                }
            }, 1000L);
        }
        // Without a reply the wait runs out.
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
