/*
 * Robolectric tests of the firmware update run by DfuManager and of the AGPS push of AgpsManager.
 * startDfu() hands the manager a config whose callback is a dynamic proxy writing each call into
 * events; the manager looks for the wearable through DeviceScanner.inRange and, some seconds
 * later, starts DFUService. The test then plays the service by sending progress broadcasts and
 * compares the recorded calls. DeviceScanner.inRange, the BleManager device and the DfuManager
 * instance are static state, set in @Before and torn down in @After.
 */
package com.vallelia.ble.dfu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vallelia.ble.bluetooth.device.BLEDevice;
import com.vallelia.ble.data.manager.BleManager;
import com.vallelia.ble.dfu.callback.UpgradeCallback;
import com.vallelia.ble.dfu.task.DeviceScanner;
import com.vallelia.ble.gps.agps.AgpsManager;
import com.vallelia.ble.gps.model.ControlGpsReply;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.dfu.DfuBaseService;

/** L6: firmware update of the wearable through DfuManager, the wearable and the Nordic service played by the test. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateJobsTest {
    /**
     * The address is both the config's target and the one each progress broadcast names.
     */
    private static final String MAC = "C4:7C:8D:6A:12:34";
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private final BLEDevice wearable = new BLEDevice("Band", MAC);

    @Before
    public void inRange() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        DeviceScanner.inRange = wearable;
        // Clears any device a previous test left on the BleManager instance.
        BleManager.getInstance().setDevice(null);
    }

    private void startDfu() {
        DFUConfig config = new DFUConfig();
        config.setFilePath("/sdcard/band_fw.zip");
        config.setMacAddress(MAC);
        config.setDeviceId("band-1");
        // Each callback call is logged as its method name plus its first argument, e.g.
        // "onProgress 42"; calls without arguments log just the name.
        config.setCallback((UpgradeCallback) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{UpgradeCallback.class},
                (proxy, m, args) -> events.add(m.getName() + (args == null ? "" : " " + args[0]))));
        assertTrue(DfuManager.getInstance().startDfu(config));
    }

    @After
    public void stop() {
        DeviceScanner.inRange = null;
        // Cancelling, reporting an abort and idling 11 seconds lets the shared manager finish any
        // delayed work before the next test.
        DfuManager.getInstance().cancel();
        service(DfuBaseService.PROGRESS_ABORTED);
        advance(11);
    }

    private void advance(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Waits for the manager to start the Nordic DFU service; answers the target address. */
    private String uploadStarted() {
        // Eight seconds cover the scan and the switch to update mode in these tests, after which
        // the service start is queued.
        advance(8);
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(DFUService.class.getName(), started.getComponent().getClassName());
        return started.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS);
    }

    /** A progress event of the DFU service (percent, or a PROGRESS_* state). */
    private void service(int progress) {
        // sendBroadcastSync delivers at once; idling the looper then runs whatever the receiver
        // posted.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent(DfuBaseService.BROADCAST_PROGRESS)
                .putExtra(DfuBaseService.EXTRA_DATA, progress).putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, MAC));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scansSwitchesToDfuModeUploadsAndReportsSuccess() {
        startDfu();
        assertEquals(MAC, uploadStarted());
        service(42);
        // Completion is reported as onProgress 100; onSuccess comes only after the wearable is set
        // on BleManager again and two more seconds pass.
        service(DfuBaseService.PROGRESS_COMPLETED);
        BleManager.getInstance().setDevice(wearable);
        advance(2);
        assertEquals("[onPrepare, onProgress 42, onProgress 100, onSuccess]", events.toString());
    }

    @Test
    public void abortedUploadsAreRetriedSixTimesThenGiveUp() {
        startDfu();
        // Each abort followed by 15 seconds restarts the upload and logs "onRestart i"; the
        // seventh abort, after six restarts, ends in onRetriesExhausted.
        for (int i = 1; i <= 6; i++) {
            uploadStarted();
            service(DfuBaseService.PROGRESS_ABORTED);
            advance(15);
            assertTrue(events.contains("onRestart " + i));
        }
        uploadStarted();
        service(DfuBaseService.PROGRESS_ABORTED);
        advance(15);
        assertEquals("onRetriesExhausted", events.get(events.size() - 1));
    }

    @Test
    public void cancelStopsTheUpload() {
        startDfu();
        uploadStarted();
        DfuManager.getInstance().cancel();
        // After cancel, the abort is reported as onCancel rather than a retry, and the service is
        // stopped.
        service(DfuBaseService.PROGRESS_ABORTED);
        assertEquals("onCancel", events.get(events.size() - 1));
        assertEquals(DFUService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void wearableOutOfRangeFailsAsNotFound() {
        // With no wearable in range, 11 seconds after start the update fails with
        // onDeviceNotFound, right after onPrepare.
        DeviceScanner.inRange = null;
        startDfu();
        advance(11);
        assertEquals("[onPrepare, onDeviceNotFound]", events.toString());
    }

    @Test
    public void agpsPushHandsOnTheWearablesReplies() {
        AgpsManager agps = AgpsManager.getInstance();
        agps.setListener(new AgpsManager.AgpsListener() {
            public void onProgress(int progress) { events.add("progress " + progress); }
            public void onSuccess() { events.add("success"); }
            public void onFailed(String message) { events.add(message); }
        });
        BleManager.getInstance().setDevice(wearable);
        assertTrue(agps.startAgps("/sdcard/agps.dat"));
        BleManager.getInstance().getAgpsFileCallBack().onProgress(60);
        BleManager.getInstance().getAgpsFileCallBack().onFinish();
        ControlGpsReply refused = new ControlGpsReply();
        // Status 3 is a refused GPS control; its message carries the status, just as the failed
        // file transfer's message carries its code 7.
        refused.status = 3;
        BleManager.getInstance().getGpsReplyCallBack().onControlGps(refused);
        BleManager.getInstance().getAgpsFileCallBack().onFailed(7);
        assertEquals("[progress 60, success, control gps failed, status = 3, translate progress return code = 7]", events.toString());
    }
}
