/*
 * Tests sign-out from the signed-in home screen and the inactivity lock, against the in-process
 * backend that AppRun runs. Each test gets a new AppRun and a newly created account in start, and
 * stop shuts it down afterwards. signedInHome writes the preferences a finished sign-in leaves,
 * runs OemMain, and follows the intent it starts into HomePage. lockedAfterAMinute first edits the
 * stored clinic and user records, then idles home until the lock screen starts. The tests then
 * drive that screen and check both the backend store and the preferences.
 */
package com.jalmeren.jalmeren.activities.newview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;

import com.chaos.view.PinView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalmeren.jalmeren.AppRun;
import com.jalmeren.jalmeren.OemMainActivity;
import com.jalmeren.jalmeren.activities.SecurityLockActivity;
import com.jalmeren.jalmeren.banglalink.OemMain;
import com.jalmeren.jalmeren.oem.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeAndLockJobsTest {
    /**
     * A new instance per test, so backend records edited by one test never reach the next.
     */
    private AppRun app;
    /**
     * The ID the backend returned for the account created in start; it is written into the
     * preferences and used to find the stored user record.
     */
    private String userID;

    @Before
    public void start() throws Exception {
        app = new AppRun();
        // Parses userID from the JSON reply; if the reply has no userID, get returns null and
        // getAsString throws, so setup fails before any test body runs.
        String login = app.post("account/createUser", "{\"email\":\"bea@example.com\",\"password\":\"Secret123\"}");
        userID = JsonParser.parseString(login).getAsJsonObject().get("userID").getAsString();
    }

    @After
    public void stop() {
        app.stop();
    }

    private static SharedPreferences prefs() {
        // The same "user" preferences file the app reads; mode 0 is Context.MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences("user", 0);
    }

    /** The signed-in state EmailSigninActivity leaves, then OemMain as it starts it; answers the screen OemMain opens. */
    private Activity signedInHome() {
        // commit writes synchronously, so these values are already in place when OemMain is built
        // below.
        prefs().edit().putString("loginUserId", userID).putString("user_iD", userID)
                .putString("loginUserName", "bea@example.com").putString("user_passWord", "Secret123")
                .putBoolean("logged", true).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OemMain.class)
                .putExtra("isFirstTimeIn", true).putExtra("loginSuccess", true);
        Activity router = Robolectric.buildActivity(OemMain.class, intent).setup().get();
        // OemMain is only a router here: the test reads the intent it started, and the assert
        // fails if routing picks any screen other than HomePage.
        Intent next = AppRun.awaitStarted(router);
        assertEquals(HomePage.class.getName(), next.getComponent().getClassName());
        // HomePage is built from the exact intent OemMain produced, so every extra OemMain set
        // reaches it unchanged.
        Activity home = AppRun.ready(Robolectric.buildActivity(HomePage.class, next).setup().get());
        AppRun.idleFor(1500);
        return home;
    }

    @Test
    public void patientHomeSignsOutToTheLandingScreen() {
        Activity home = signedInHome();
        ListView menu = home.findViewById(R.id.menu_list);
        int signOut = -1;
        // Finds the entry by label, ignoring case, rather than by a fixed index; if several labels
        // matched, the last one would win.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) if ("Sign Out".equalsIgnoreCase(String.valueOf(menu.getAdapter().getItem(i)))) signOut = i;
        menu.performItemClick(null, signOut, signOut);
        // Runs what the click scheduled on the main looper, 300 ms of simulated time, before the
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("Are you sure you want to sign out?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The positive button is what signs out. The checks below show it stores an empty
        // loginUserId rather than removing the key, because the default passed is null, and it
        // sets logged to false.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent landing = AppRun.awaitStarted(home);
        assertEquals(OemMainActivity.class.getName(), landing.getComponent().getClassName());
        assertEquals("", prefs().getString("loginUserId", null));
        assertFalse(prefs().getBoolean("logged", true));
        // Building the landing screen from the captured intent checks that it starts without
        // finishing itself when nobody is signed in.
        Activity main = Robolectric.buildActivity(OemMainActivity.class, landing).setup().get();
        assertFalse(main.isFinishing());
    }

    /** Signed in with the PIN 1234 in a clinic that locks after a minute; answers the lock screen inactivity brings up. */
    private Activity lockedAfterAMinute() {
        // Edits the live clinic record before sign-in. The string value "1" is the setting the 59
        // s and 61 s checks below pin as a one-minute timeout.
        app.backend.store().find("clinics", "clinicID", "100401").getAsJsonObject("config").addProperty("inactivityTimeOut", "1");
        JsonObject extra = new JsonObject();
        extra.addProperty("securityCode", "1234");
        JsonObject profile = app.backend.store().find("users", "userID", userID).getAsJsonObject("profile");
        profile.add("extraData", extra);
        profile.addProperty("pregnant", -1);
        // The records are changed first, so the home screen reads the PIN and the timeout while it
        // loads.
        Activity home = signedInHome();
        // getNextStartedActivity removes each intent as it returns it, so the empty loop drains
        // everything queued during loading. The next intent read can then only come from the
        // timer.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // screens opened while loading are not the lock
        }
        // Nothing may start after 59 s of idle time, and the lock must start after 2 s more.
        // Together these place the timeout between 59 and 61 simulated seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent lock = AppRun.awaitStarted(home);
        assertEquals(SecurityLockActivity.class.getName(), lock.getComponent().getClassName());
        return Robolectric.buildActivity(SecurityLockActivity.class, lock).setup().get();
    }

    @Test
    public void inactivityLocksTheAppAndRefusesAWrongPin() {
        Activity screen = lockedAfterAMinute();
        PinView pin = screen.findViewById(R.id.pinView);
        // Focus is given to the PIN field before text is set, as typing would.
        shadowOf(screen).setCurrentFocus(pin);
        // A full wrong code shows the toast and keeps the screen open; the stored code 1234 then
        // makes it finish.
        pin.setText("0000");
        assertEquals("Incorrect Security Code", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        pin.setText("1234");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void forgottenPinIsClearedAndSignsOut() {
        Activity screen = lockedAfterAMinute();
        // The forgot-code link signs out. It lands on OemMainActivity, drops the code from the
        // stored profile, and clears the same two preferences as sign-out.
        screen.findViewById(R.id.txtForgotCode).performClick();
        Intent landing = AppRun.awaitStarted(screen);
        assertEquals(OemMainActivity.class.getName(), landing.getComponent().getClassName());
        // Searches the whole profile's JSON text, so the code must be gone from every field, not
        // just from extraData.
        assertFalse(app.backend.store().find("users", "userID", userID).get("profile").toString().contains("1234"));
        assertEquals("", prefs().getString("loginUserId", null));
        assertFalse(prefs().getBoolean("logged", true));
    }
}
