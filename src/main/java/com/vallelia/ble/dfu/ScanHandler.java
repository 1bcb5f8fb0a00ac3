/*
 * Handles DeviceScanner results for the manager. A found or reported device is connected or put
 * into DFU mode, and a failed scan falls back to a direct connection or ends the upgrade.
 */
package com.vallelia.ble.dfu;

import android.bluetooth.BluetoothAdapter;

import com.vallelia.ble.bluetooth.BleUtils;
import com.vallelia.ble.bluetooth.device.BLEDevice;
import com.vallelia.ble.dfu.task.DeviceScanner;

class ScanHandler implements DeviceScanner.ScanCallback
{
    final DfuManager manager;

    ScanHandler(DfuManager dm)
    {
        manager = dm;
    }

    @Override
    public void onScanFailed()
    {
        if (BluetoothAdapter.getDefaultAdapter().isEnabled())
        {
            // A direct connection is tried only while hasConnectAttemptsLeft allows, which is
            // twice per upgrade. If the attempts are used up, or the held device has another
            // address, the upgrade is released and reported as not found.
            if (manager.hasConnectAttemptsLeft())//尝试直接连接设备
            {
                if (manager.connectDirect(manager.config.getMacAddress()))
                {
                    return;
                }
            }
            manager.onUpgradeFailed();
            manager.callback.onDeviceNotFound();
        }
        else
        {
            manager.onUpgradeFailed();
            manager.callback.onBluetoothDisabled();
        }
    }

    @Override
    public void onConnectDevice(BLEDevice bleDevice)//默认连接回调
    {
        manager.connectFoundDevice(bleDevice);
    }

    @Override
    public void onStartUpgrade()//直接升级回调
    {
        manager.performUpgrade();
    }

    @Override
    public void onDeviceFound(BLEDevice bleDevice)//扫描到设备回调
    {
        // If a connection already exists, the device goes straight into DFU mode instead of being
        // connected again.
        if (BleUtils.isConnected())
        {
            manager.enterDfuMode();
        }
        else
        {
            manager.connectFoundDevice(bleDevice);
        }
    }
}
