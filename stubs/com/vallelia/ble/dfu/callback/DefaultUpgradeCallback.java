// Stand-in for the wearable's BLE SDK: logs upgrade events and hands them to the caller's callback in DFUConfig.
package com.vallelia.ble.dfu.callback;

import com.vallelia.ble.dfu.DFUConfig;
import com.vallelia.ble.logs.LogTool;

public class DefaultUpgradeCallback implements UpgradeCallback
{
    private static final String TAG = "SDK_BLE_DFU";
    private final UpgradeCallback target;

    public DefaultUpgradeCallback(DFUConfig config)
    {
        target = config == null ? null : config.getCallback();
    }

    @Override
    public void onPrepare()
    {
        LogTool.d(TAG, "[UpgradeCallback] onPrepare");
        if (target != null) target.onPrepare();
    }

    @Override
    public void onPrepareFailed()
    {
        LogTool.error(TAG, "[UpgradeCallback] onPrepareFailed");
        if (target != null) target.onPrepareFailed();
    }

    @Override
    public void onProgress(int progress)
    {
        if (target != null) target.onProgress(progress);
    }

    @Override
    public void onRestart(int times)
    {
        LogTool.d(TAG, "[UpgradeCallback] onRestart " + times);
        if (target != null) target.onRestart(times);
    }

    @Override
    public void onRetry()
    {
        LogTool.d(TAG, "[UpgradeCallback] onRetry");
        if (target != null) target.onRetry();
    }

    @Override
    public void onRetriesExhausted()
    {
        LogTool.error(TAG, "[UpgradeCallback] onRetriesExhausted");
        if (target != null) target.onRetriesExhausted();
    }

    @Override
    public void onBluetoothDisabled()
    {
        LogTool.error(TAG, "[UpgradeCallback] onBluetoothDisabled");
        if (target != null) target.onBluetoothDisabled();
    }

    @Override
    public void onDeviceNotFound()
    {
        LogTool.error(TAG, "[UpgradeCallback] onDeviceNotFound");
        if (target != null) target.onDeviceNotFound();
    }

    @Override
    public void onError(int error, String message)
    {
        LogTool.error(TAG, "[UpgradeCallback] onError " + error + ", " + message);
        if (target != null) target.onError(error, message);
    }

    @Override
    public void onCancel()
    {
        LogTool.d(TAG, "[UpgradeCallback] onCancel");
        if (target != null) target.onCancel();
    }

    @Override
    public void onSuccess()
    {
        LogTool.d(TAG, "[UpgradeCallback] onSuccess");
        if (target != null) target.onSuccess();
    }
}
