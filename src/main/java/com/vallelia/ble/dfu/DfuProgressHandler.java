/*
 * Receives the Nordic DFU library's progress events for the manager it is built with and turns
 * them into manager actions. Most events only call statusNotifier.updateStatus, progress goes to
 * the upgrade callback, and completion hands over to result checking. Aborts and errors are routed
 * to the manager's restart, cancel or error handling. The class reads the manager's
 * package-private fields directly, so startDfu must have set callback and statusNotifier before
 * performUpgrade registers this listener.
 */
package com.vallelia.ble.dfu;

import com.vallelia.ble.common.AppContext;
import com.vallelia.ble.logs.LogTool;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

class DfuProgressHandler implements DfuProgressListener
{
    final DfuManager manager;

    DfuProgressHandler(DfuManager dm)
    {
        manager = dm;
    }

    @Override
    public void onDeviceConnected(String deviceAddress)
    {
        LogTool.d("SDK_BLE_DFU", "[DFUManager:DfuProgressListener] onDeviceConnected");
        manager.statusNotifier.updateStatus();
    }

    @Override
    public void onDeviceConnecting(String deviceAddress)
    {
        LogTool.d("SDK_BLE_DFU", "[DFUManager:DfuProgressListener] onDeviceConnecting");
        manager.statusNotifier.updateStatus();
    }

    @Override
    public void onDeviceDisconnected(String deviceAddress)
    {
        LogTool.d("SDK_BLE_DFU", "[DFUManager:DfuProgressListener] onDeviceDisconnected");
        manager.statusNotifier.updateStatus();
    }

    @Override
    public void onDfuCompleted(String deviceAddress)
    {
        LogTool.d("SDK_BLE_DFU", "[DFUManager:DfuProgressListener] onDfuCompleted");
        // The callback receives 100 only here, after the transfer has finished.
        manager.callback.onProgress(100);
        manager.statusNotifier.stopStatus();
        // Unregistering here stops further events from this transfer before the result check
        // starts.
        DfuServiceListenerHelper.unregisterProgressListener(AppContext.getContext(), manager.progressListener);
        manager.checkDfuResult(deviceAddress);
    }

    @Override
    public void onDfuProcessStarting(String deviceAddress)
    {
        LogTool.d("SDK_BLE_DFU", "[DFUManager:DfuProgressListener] onDfuProcessStarting");
        manager.statusNotifier.updateStatus();
    }

    @Override
    public void onDfuProcessStarted(String deviceAddress)
    {
        LogTool.d("SDK_BLE_DFU", "[DFUManager:DfuProgressListener] onDfuProcessStarted");
        manager.statusNotifier.updateStatus();
    }

    @Override
    public void onEnablingDfuMode(String deviceAddress)
    {
        LogTool.d("SDK_BLE_DFU", "[DFUManager:DfuProgressListener] onEnablingDfuMode");
        manager.statusNotifier.updateStatus();
    }

    @Override
    public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal)
    {
        LogTool.d("SDK_BLE_DFU", "[DFUManager:DfuProgressListener] onProgressChanged, progress = " + percent);
        // Values up to 99 are forwarded, so 100 never comes from a progress event, only from
        // onDfuCompleted.
        if (percent <= 99)
        {
            manager.callback.onProgress(percent);
        }
        manager.statusNotifier.updateStatus();
    }

    @Override
    public void onFirmwareValidating(String deviceAddress)
    {
        LogTool.d("SDK_BLE_DFU", "[DFUManager:DfuProgressListener] onFirmwareValidating");
        manager.statusNotifier.updateStatus();
    }

    @Override
    public void onDeviceDisconnecting(String deviceAddress)
    {
        LogTool.d("SDK_BLE_DFU", "[DFUManager:DfuProgressListener] onDeviceDisconnecting");
        manager.statusNotifier.updateStatus();
    }

    @Override
    public void onDfuAborted(String deviceAddress)
    {
        // autoRetry is false only after cancel(). An abort following a user cancel therefore ends
        // the upgrade, while any other abort waits 15 seconds and retries.
        if (manager.autoRetry)//非用户取消时，自动重试
        {
            LogTool.error("SDK_BLE_DFU", "[DFUManager:DfuProgressListener] onDfuAborted by nodic-dfu-lib");
            manager.statusNotifier.stopStatus();
            manager.scheduleRestart();
        }
        else
        {
            LogTool.d("SDK_BLE_DFU", "[DFUManager:DfuProgressListener] onDfuAborted");
            manager.handleCancel();
        }
    }

    @Override
    public void onError(String deviceAddress, int error, int errorType, String message)
    {
        LogTool.error("SDK_BLE_DFU", "[DFUManager:DfuProgressListener] error=" + error + ", errorType=" + errorType + "," + message);
        // The status is stopped before handleError, which may release the upgrade or schedule a
        // restart.
        manager.statusNotifier.stopStatus();
        manager.handleError(error, errorType, message);
    }
}
