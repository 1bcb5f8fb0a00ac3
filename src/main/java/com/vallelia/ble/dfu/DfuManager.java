/*
 * Drives one firmware upgrade of one BLE device through the Nordic DFU library as a process-wide
 * singleton. startDfu validates the config, then either enters DFU mode on a connected device or
 * scans for it. Helper tasks report back through callback objects, which call the package-private
 * steps here until performUpgrade starts the DFU service. Progress and errors return through
 * DfuProgressHandler, which ends in checkDfuResult or scheduleRestart. The isUpgrading flag, the
 * counters, the pending handler posts and the single live instance of each task are shared state,
 * and release() is the only place that resets all of them together.
 */
package com.vallelia.ble.dfu;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vallelia.ble.AppContextHolder;
import com.vallelia.ble.data.manager.BleManager;
import com.vallelia.ble.bluetooth.BleUtils;
import com.vallelia.ble.bluetooth.device.BLEDevice;
import com.vallelia.ble.common.AppContext;
import com.vallelia.ble.dfu.callback.DefaultUpgradeCallback;
import com.vallelia.ble.dfu.callback.DfuStatusNotifier;
import com.vallelia.ble.dfu.callback.UpgradeCallback;
import com.vallelia.ble.dfu.callback.UpgradeStatusListener;
import com.vallelia.ble.dfu.task.ResultChecker;
import com.vallelia.ble.dfu.task.DeviceConnector;
import com.vallelia.ble.dfu.task.ModeTimer;
import com.vallelia.ble.dfu.task.DfuModeSwitcher;
import com.vallelia.ble.dfu.task.DeviceScanner;
import com.vallelia.ble.dfu.retry.RestartChecker;
import com.vallelia.ble.logs.LogTool;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

public class DfuManager
{
    /**
     * Guards the public entry points and the delayed steps; it is set true only after the config
     * passes checkConfig and cleared only in release().
     */
    private boolean isUpgrading = false;
    /**
     * Created eagerly, so getInstance always returns this one object and every caller shares the
     * state below.
     */
    private static DfuManager INSTANCE = new DfuManager();
    private static final int MAX_RETRY = 6;
    /**
     * Counts restart() calls within one upgrade; with MAX_RETRY at 6, the seventh call ends the
     * upgrade.
     */
    private int retryCount = 0;
    private int connectAttempts = 0;
    private int pendingCount = 0;
    /**
     * cancel() sets this false so that an abort reported by the library is treated as the user's
     * cancel, not as a failure to retry; release() sets it back to true.
     */
    boolean autoRetry = true;

    UpgradeCallback callback;
    UpgradeStatusListener statusNotifier;
    DFUConfig config;
    /**
     * Uses the main looper, so the delayed restart and cancel runnables run on the main thread,
     * and release() drops any that are still pending.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    private DeviceScanner deviceScanner;
    private DeviceConnector deviceConnector;
    private DfuModeSwitcher dfuModeSwitcher;
    private ResultChecker resultChecker;
    private ModeTimer modeTimer;
    /**
     * A single listener instance, so the same object is registered in performUpgrade and
     * unregistered in release, releaseForRestart and on completion.
     */
    DfuProgressListener progressListener = new DfuProgressHandler(this);

    private DfuManager()
    {
    }

    /**
     * Sorts library errors into three outcomes. For the three listed codes, and for 4106 (which
     * maps to the bluetooth-disabled callback), the upgrade is released first and the callback
     * runs afterwards with isUpgrading already false, with no automatic retry. Any other code
     * reports the error and schedules a restart.
     */
    final void handleError(int error, int errorType, String message)
    {
        //nordic dfu 库的错误码
        if (error == 4097 || error == 4108 || error == 4105)
        {
            onUpgradeFailed();
            callback.onRetry();
        }
        else if (error == 4106)
        {
            onUpgradeFailed();
            callback.onBluetoothDisabled();
        }
        else
        {
            callback.onError(error, message);
            scheduleRestart();
        }
    }

    void connectFoundDevice(BLEDevice bleDevice) //用扫描到的对象去连接
    {
        LogTool.d("SDK_BLE_DFU", "[DFUManager] (hasFindDeviceAndToConnectDevice) to connect Device");
        connectDevice(bleDevice);
    }

    /**
     * Only one ResultChecker runs at a time: an earlier one is stopped before the new one starts,
     * and ResultCheckCallback receives the outcome.
     */
    void checkDfuResult(String deviceAddress)
    {
        LogTool.info("SDK_BLE_DFU", "to check dfu result");
        if (resultChecker != null)
        {
            resultChecker.stop();
        }
        resultChecker = new ResultChecker();
        resultChecker.check(new ResultCheckCallback(this), deviceAddress);
    }

    /**
     * With true, repeats the start-up decision of startDfu (connected means enter DFU mode,
     * otherwise scan). With false, goes straight to performUpgrade, which restart() uses for every
     * retry except the third.
     */
    void startUpgradeFlow(boolean startFromOffline) //开始升级入口
    {
        if (startFromOffline)
        {
            if (BleUtils.isConnected()) //检查升级设备在线状态
            {
                enterDfuMode(); //设备已连接,进入dfu模式
            }
            else
            {
                scanTargetDevice(); //设备未连接,需要扫描
            }
        }
        else //直接升级
        {
            performUpgrade();
        }
    }

    /**
     * Increments before comparing, so the first two calls return true and every later call returns
     * false until release() resets the counter; each call uses up an attempt even if no connection
     * follows.
     */
    final boolean hasConnectAttemptsLeft()
    {
        connectAttempts++;
        return connectAttempts <= 2;
    }

    public static DfuManager getInstance() //单例实现
    {
        return INSTANCE;
    }

    /**
     * Replaces any running connector so that only one connection attempt is live; ConnectCallback
     * receives the outcome.
     */
    private void connectDevice(BLEDevice bleDevice) //连接流程
    {
        if (deviceConnector != null)
        {
            deviceConnector.stop();
        }
        deviceConnector = new DeviceConnector();
        deviceConnector.connect(new ConnectCallback(this), bleDevice);
    }

    /**
     * Rejects a null config or an empty file path, MAC address or device id. The field is assigned
     * only when the config passes, so after a rejection the previous config stays in place.
     */
    private boolean checkConfig(DFUConfig config) //检查配置
    {
        if (config == null)
        {
            LogTool.error("SDK_BLE_DFU", "[DFUManager] mDfuConfig is null");
            return false;
        }
        if (TextUtils.isEmpty(config.getFilePath()))
        {
            LogTool.error("SDK_BLE_DFU", "[DFUManager] file path is null");
            return false;
        }
        if (TextUtils.isEmpty(config.getMacAddress()))
        {
            LogTool.error("SDK_BLE_DFU", "[DFUManager] mac address is null");
            return false;
        }
        if (TextUtils.isEmpty(config.getDeviceId()))
        {
            LogTool.error("SDK_BLE_DFU", "[DFUManager] device_id is null");
            return false;
        }
        this.config = config;
        return true;
    }

    /**
     * Reuses the device that BleManager already holds, but only when its address equals the
     * target; otherwise returns false so the caller can report the device as not found.
     * targetAddress must be non-null because equals is called on it.
     */
    boolean connectDirect(String targetAddress) //直接连接
    {
        LogTool.d("SDK_BLE_DFU", "[DFUManager] (notFindDeviceAndTryToConnectDirect) to connect device direct");
        BLEDevice bleDevice = BleManager.getInstance().getDevice();
        if (bleDevice != null && targetAddress.equals(bleDevice.mDeviceAddress))
        {
            connectDevice(bleDevice);
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Asks the running DFU service to abort through a local broadcast; the service itself is not
     * stopped here, which is left to stopDfuService.
     */
    private void sendCancelBroadcast()
    {
        LogTool.info("SDK_BLE_DFU", "[DFUManager] cancelDfuAction");
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(AppContext.getContext());
        final Intent abortAction = new Intent("no.nordicsemi.android.dfu.broadcast.BROADCAST_ACTION");
        abortAction.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_ACTION", 2);
        broadcastManager.sendBroadcast(abortAction);
    }

    /**
     * Ignored once the upgrade is no longer active, so a late timeout after release cannot restart
     * anything.
     */
    final void handleNoResponse()
    {
        if (!isUpgrading)
        {
            LogTool.error("SDK_BLE_DFU", "[DFUManager] handleNoResponseScene, mIsDoing = false.");
            return;
        }
        scheduleRestart();
    }

    /**
     * Stops the current attempt without touching the counters or isUpgrading, then waits 15
     * seconds before RestartRunnable runs. The log shows the attempt number restart() will use,
     * e.g. 1 while retryCount is still 0.
     */
    final void scheduleRestart()
    {
        releaseForRestart();
        LogTool.error("SDK_BLE_DFU", "[DFUManager] wait for restart ..." + (retryCount + 1));
        handler.postDelayed(new RestartRunnable(this), 15000L);
    }

    /**
     * Checks in order that the upgrade is still active, that Bluetooth is on, and that retryCount
     * after incrementing is at most MAX_RETRY. For example, retryCount 6 becomes 7, and the
     * upgrade ends with onRetriesExhausted.
     */
    final void restart()
    {
        if (!isUpgrading)
        {
            LogTool.d("SDK_BLE_DFU", "[DFUManager] is not in doing state, don't reStart.");
            return;
        }
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled())
        {
            LogTool.error("SDK_BLE_DFU", "[DFUManager] bluetooth switch is closed, upgrade failed, exit!");
            onUpgradeFailed();
            callback.onBluetoothDisabled();
            return;
        }
        retryCount++;
        if (retryCount > MAX_RETRY)
        {
            LogTool.error("SDK_BLE_DFU", "[DFUManager] out of max retry times, upgrade failed, exit!");
            onUpgradeFailed();
            callback.onRetriesExhausted();
            return;
        }
        LogTool.d("SDK_BLE_DFU", "[DFUManager] restart, times is " + retryCount);
        callback.onRestart(retryCount);
        // The third retry goes through RestartChecker and RestartHandler, which resume with
        // startUpgradeFlow(true) so the device is found and put into DFU mode again. Retries 1, 2,
        // 4, 5 and 6 restart the transfer directly.
        if (retryCount == 3)//第3次重试
        {
            new RestartChecker().start(new RestartHandler(this));
        }
        else//其他次数直接升级
        {
            startUpgradeFlow(false);
        }
    }

    /**
     * Completes a cancel. release runs before onCancel so state is already reset when the caller
     * hears of it; a call while idle does nothing, so a second trigger after release is ignored.
     */
    final void handleCancel()
    {
        if (!isUpgrading)
        {
            return;
        }
        LogTool.d("SDK_BLE_DFU", "[DFUManager] upgrade canceled, exit!");
        release();
        callback.onCancel();
        statusNotifier.stopStatus();
    }

    /**
     * Full teardown back to idle: counters zeroed, pending restart or cancel runnables removed,
     * tasks stopped, listener unregistered and the DFU service stopped.
     */
    private void release()
    {
        LogTool.d("SDK_BLE_DFU", "[DFUManager] release");
        isUpgrading = false;
        retryCount = 0;
        pendingCount = 0;
        connectAttempts = 0;
        handler.removeCallbacksAndMessages(null);
        autoRetry = true;
        releaseAllTasks();
        DfuServiceListenerHelper.unregisterProgressListener(AppContext.getContext(), progressListener); //注销升级监听器监听升级进度
        stopDfuService(); //停止升级服务
    }

    /**
     * Lighter teardown between attempts. The counters and isUpgrading are kept so restart() can
     * continue, and the transfer is aborted by broadcast instead of stopping the service.
     */
    private void releaseForRestart()
    {
        LogTool.info("SDK_BLE_DFU", "[DFUManager] release to prepare to restart");
        releaseAllTasks();
        DfuServiceListenerHelper.unregisterProgressListener(AppContext.getContext(), progressListener); //因为要重连,先注销升级监听器
        sendCancelBroadcast();
    }

    /**
     * Scans for the configured MAC address and replaces any earlier scanner; config must already
     * have been set by startDfu.
     */
    final void scanTargetDevice()
    {
        LogTool.d("SDK_BLE_DFU", "[DFUManager] to scan target dfu Device.");
        if (deviceScanner != null)
        {
            deviceScanner.stop();
        }
        deviceScanner = new DeviceScanner();
        deviceScanner.scan(new ScanHandler(this), config.getMacAddress());
    }

    /**
     * Stops and clears each helper task that exists; nulling the fields lets the start methods
     * skip stop() next time.
     */
    private void releaseAllTasks()
    {
        if (resultChecker != null)
        {
            resultChecker.stop();
            resultChecker = null;
        }
        if (deviceConnector != null)
        {
            deviceConnector.stop();
            deviceConnector = null;
        }
        if (dfuModeSwitcher != null)
        {
            dfuModeSwitcher.stop();
            dfuModeSwitcher = null;
        }
        if (deviceScanner != null)
        {
            deviceScanner.stop();
            deviceScanner = null;
        }
        if (modeTimer != null)
        {
            modeTimer.stop();
            modeTimer = null;
        }
    }

    final void stopDfuService()
    {
        final Intent intent = new Intent(AppContext.getContext(), DFUService.class);
        AppContext.getContext().stopService(intent);
    }

    /**
     * Only one ModeTimer runs at a time; ModeTimerCallback receives its result.
     */
    final void startModeTimer()
    {
        if (modeTimer != null)
        {
            modeTimer.stop();
        }
        modeTimer = new ModeTimer();
        modeTimer.start(new ModeTimerCallback(this));
    }

    /**
     * Replaces any earlier switcher; DfuModeCallback carries the outcome onward.
     */
    final void enterDfuMode()
    {
        LogTool.d("SDK_BLE_DFU", "[DFUManager] to enter dfu mode");
        if (dfuModeSwitcher != null)
        {
            dfuModeSwitcher.stop();
        }
        dfuModeSwitcher = new DfuModeSwitcher();
        dfuModeSwitcher.start(new DfuModeCallback(this));
    }

    /**
     * The listener is registered before the service starts so that no early event is missed.
     * Packet receipt notifications are configured only for a positive PRN; zero or a negative
     * value leaves the library's own setting.
     */
    final void performUpgrade()
    {
        LogTool.d("SDK_BLE_DFU", "[DFUManager] upgrade...");
        DfuServiceListenerHelper.registerProgressListener(AppContext.getContext(), progressListener); //注册升级监听器监听升级进度,升级进度存到manager里的已提前设置好的listener手上
        final DfuServiceInitiator starter = new DfuServiceInitiator(config.getMacAddress());
        starter.setDisableNotification(true);
        starter.setZip(config.getFilePath());
        if (config.getPRN() > 0)
        {
            starter.setPacketsReceiptNotificationsEnabled(true);
            starter.setPacketsReceiptNotificationsValue(config.getPRN());
        }
        starter.start(AppContext.getContext(), DFUService.class); //启动升级服务
        // Notification channels exist only from Android O onward, so the channel is created only
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            DfuServiceInitiator.createDfuNotificationChannel(AppContextHolder.getContext());
        }
        // Requires statusNotifier to exist already, which startDfu ensures.
        statusNotifier.startStatus(new UpgradeStartCallback(this));
    }

    final void onUpgradeFailed()
    {
        LogTool.error("SDK_BLE_DFU", "[DFUManager] upgrade failed, exit!");
        release();
    }

    final void onUpgradeSuccess()
    {
        LogTool.d("SDK_BLE_DFU", "[DFUManager] upgrade success");
        release();
    }

    /**
     * Only flags the cancel and asks the service to abort. The real teardown happens in
     * handleCancel, reached from onDfuAborted because autoRetry is now false. CancelRunnable is
     * posted 10 seconds later and is discarded by release() if the teardown has already run.
     */
    public void cancel()
    {
        if (!isUpgrading)
        {
            return;
        }
        LogTool.d("SDK_BLE_DFU", "[DFUManager] start to cancel...");
        autoRetry = false;
        sendCancelBroadcast();
        handler.postDelayed(new CancelRunnable(this), 10000);
    }

    /**
     * Returns false and leaves a running upgrade untouched. The callback and notifier are created
     * before validation so that onPrepareFailed can be delivered, and isUpgrading is set only
     * after validation, so a rejected config leaves the manager idle.
     */
    public boolean startDfu(DFUConfig config)
    {
        LogTool.info("SDK_BLE_DFU", "[DFUManager] ----start-------------->");
        if (isUpgrading)
        {
            LogTool.error("SDK_BLE_DFU", "[DFUManager] is doing ,ignore this action.");
            return false;
        }
        callback = new DefaultUpgradeCallback(config);
        statusNotifier = new DfuStatusNotifier();
        callback.onPrepare();
        if (!checkConfig(config))
        {
            callback.onPrepareFailed();
            return false;
        }
        isUpgrading = true;
        // Same branch as startUpgradeFlow(true): a connected device goes into DFU mode, otherwise
        // a scan starts.
        if (BleUtils.isConnected()) //检查升级设备在线状态
        {
            enterDfuMode(); //设备已连接,进入dfu模式
        }
        else
        {
            scanTargetDevice(); //设备未连接,需要扫描
        }
        return true;
    }
}
