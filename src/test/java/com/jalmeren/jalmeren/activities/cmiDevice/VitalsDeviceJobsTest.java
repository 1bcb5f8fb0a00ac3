/*
 * Checks that readings from a SpotCheckMonitor reach VitalsDeviceActivity's screen and the
 * backend's "vitals" collection. Each test starts a fresh AppRun, sets the monitor's state, signs
 * a patient in, then opens the screen and drives the main looper until the store holds the
 * expected rows for that user. Timing works through Robolectric's paused main-looper clock: a test
 * moves it forward with idleFor, and the monitor's short step lets its readings come in within the
 * polling window.
 */
package com.jalmeren.jalmeren.activities.cmiDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalmeren.jalmeren.AppRun;
import com.jalmeren.jalmeren.activities.newview.VitalsDeviceActivity;
import com.jalmeren.jalmeren.oem.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import cmimonitor.SpotCheckMonitor;

/** J13: readings of the Bluetooth spot-check monitor are shown and uploaded as vitals. */
@RunWith(RobolectricTestRunner.class)
public class VitalsDeviceJobsTest {
    private AppRun app;
    private String userId;

    @Before
    public void start() throws Exception {
        app = new AppRun();
        // Sets a short monitor step so the readings arrive within uploaded's polling window rather
        // than at their normal pace.
        SpotCheckMonitor.stepMs = 20;
        SpotCheckMonitor.get().setPoweredOn(true);
        JsonObject profile = new JsonObject();
        profile.addProperty("measurementSystem", "0");
        // Signs in before any screen is opened, so the vitals screen finds the user's preferences
        // and loaded profile.
        userId = app.signIn("pat@example.com", profile, new JsonObject());
    }

    @After
    public void stop() {
        // Disconnects the monitor before the backend stops, so no reading is sent toward a stopped
        // server.
        SpotCheckMonitor.get().disconnect();
        app.stop();
    }

    private VitalsDeviceActivity open() {
        return Robolectric.buildActivity(VitalsDeviceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VitalsDeviceActivity.class)).setup().get();
    }

    private List<JsonObject> vitals() {
        return app.backend.store().where("vitals", "userID", userId);
    }

    /** Lets the monitor's clock and the app's timers run until the readings are uploaded. */
    private boolean uploaded(int count) {
        // Each of AppRun.idleUntil's up to 400 checks also moves the looper clock forward 100 ms,
        // so about 40 simulated seconds pass before it gives up.
        return AppRun.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The count must match exactly: a fifth upload keeps this false until the time runs
            // out.
            return vitals().size() == count;
        });
    }

    @Test
    public void monitorReadingsAreShownAndUploaded() {
        VitalsDeviceActivity screen = open();
        assertTrue(uploaded(4));
        String types = "";
        for (JsonObject v : vitals()) types += v.get("vitalTypeID").getAsInt() + " ";
        // The type IDs in store order, each followed by a space, must give exactly this sequence.
        assertEquals("13 1 14 2 ", types);
        assertEquals("118", ((TextView) screen.findViewById(R.id.txtSys)).getText().toString());
        assertEquals("97", ((TextView) screen.findViewById(R.id.txtSpo2)).getText().toString());
    }

    @Test
    public void aClosedScreenNoLongerTakesTheScanBroadcasts() {
        // The screen runs its whole lifecycle through destroy before the broadcast is sent.
        Robolectric.buildActivity(VitalsDeviceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VitalsDeviceActivity.class)).setup().pause().stop().destroy();
        boolean[] delivered = {false};
        RuntimeEnvironment.getApplication().registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                delivered[0] = true;
            }
        }, new android.content.IntentFilter("search_timeout"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("search_timeout"));
        // The test's own receiver getting the broadcast shows that delivery has run on the looper.
        assertTrue(AppRun.idleUntil(() -> delivered[0]));
        // The latest toast must not show the text this test names as the search-timeout message.
        assertNotEquals("ACTION_SEARCH_TIME_OUT", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void monitorSwitchedOnDuringTheSearchIsFound() {
        SpotCheckMonitor.get().setPoweredOn(false);
        open();
        // Two simulated seconds of searching pass with the monitor off before it is switched on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        SpotCheckMonitor.get().setPoweredOn(true);
        assertTrue(uploaded(4));
    }

    @Test
    public void monitorOutOfRangeOffersRetry() {
        SpotCheckMonitor.get().setPoweredOn(false);
        open();
        // Eleven simulated seconds take the search past its end. The real-time idle that follows
        // lets queued work show the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        AppRun.idleFor(50);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("Retry", ((TextView) d.findViewById(R.id.btnOk)).getText().toString());
        SpotCheckMonitor.get().setPoweredOn(true);
        // The Retry tap runs after the monitor is powered on, so the renewed search finds it and
        // uploads four readings.
        d.findViewById(R.id.btnOk).performClick();
        assertTrue(uploaded(4));
    }
}
