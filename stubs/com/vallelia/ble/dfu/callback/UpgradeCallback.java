// Stand-in for the wearable's BLE SDK: events of one firmware upgrade.
package com.vallelia.ble.dfu.callback;

public interface UpgradeCallback
{
    void onPrepare();

    void onPrepareFailed();

    void onProgress(int progress);

    void onRestart(int times);

    void onRetry();

    void onRetriesExhausted();

    void onBluetoothDisabled();

    void onDeviceNotFound();

    void onError(int error, String message);

    void onCancel();

    void onSuccess();
}
