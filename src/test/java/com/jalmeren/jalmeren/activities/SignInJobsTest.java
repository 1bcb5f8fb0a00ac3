/*
 * Exercises email sign-in end to end against the backend held by AppRun. Setup registers one
 * account through account/createUser. Each test then reaches the sign-in screen from the landing
 * screen's button, fills the fields, and checks which activity is started next or which alert is
 * shown. The fingerprint test changes static switches of the fingerprint SDK and the shared
 * preferences, so it resets the switches in finally.
 */
package com.jalmeren.jalmeren.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.jalmeren.jalmeren.AppRun;
import com.jalmeren.jalmeren.OemMainActivity;
import com.jalmeren.jalmeren.activities.myprofile.ChangePasswordActivity;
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

@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {
    private AppRun app;

    @Before
    public void start() throws Exception {
        app = new AppRun();
        // Registered through the backend's own createUser call, so every test starts with one
        // known account and its password.
        app.post("account/createUser", "{\"email\":\"ann@example.com\",\"password\":\"Secret123\"}");
    }

    @After
    public void stop() {
        app.stop();
    }

    /** From the landing screen's sign-in button to the sign-in screen. */
    private static Activity signInScreen() {
        Activity landing = Robolectric.buildActivity(OemMainActivity.class).setup().get();
        landing.findViewById(R.id.sign_in).performClick();
        // startNext gives the activity that the click asked to start, so the instanceof check
        // tells which screen the button leads to.
        Activity signin = AppRun.startNext(landing);
        assertTrue(signin instanceof EmailSigninActivity);
        return signin;
    }

    /** The sign-in screen, signed in with the given password. */
    private Activity signIn(String user, String password) {
        Activity signin = signInScreen();
        ((EditText) signin.findViewById(R.id.username)).setText(user);
        ((EditText) signin.findViewById(R.id.password)).setText(password);
        signin.findViewById(R.id.signin).performClick();
        return signin;
    }

    @Test
    public void registeredUserSignsIn() {
        // awaitStarted idles until the sign-in screen starts another activity; assertNotNull
        // covers the case where nothing was started in time.
        Intent next = AppRun.awaitStarted(signIn("ann@example.com", "Secret123"));
        assertNotNull(next);
        assertEquals(OemMain.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("loginSuccess", false));
        // A successful sign-in also writes logged=true into the user preferences.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).getBoolean("logged", false));
    }

    @Test
    public void fingerprintSignsInTheUserWhoTickedTouchId() {
        // a device with a fingerprint reader, where Touch ID was turned on at sign-up
        org.robolectric.shadows.ShadowBuild.setManufacturer("samsung");
        com.samsung.android.sdk.pass.Spass.setSupported(true);
        com.samsung.android.sdk.pass.SpassFingerprint.setRegisteredFinger(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.USE_FINGERPRINT);
        // The preference and the ticked touchid box below are both set before the first sign-in,
        // which ties the finger to this account for the second sign-in.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putBoolean("touchidcheck", true).commit();
        try {
            Activity first = signInScreen();
            ((android.widget.CheckBox) first.findViewById(R.id.touchid)).setChecked(true);
            ((EditText) first.findViewById(R.id.username)).setText("ann@example.com");
            ((EditText) first.findViewById(R.id.password)).setText("Secret123");
            first.findViewById(R.id.signin).performClick();
            assertEquals(OemMain.class.getName(), AppRun.awaitStarted(first).getComponent().getClassName());
            // signed out (as the menu's Sign out leaves it), the finger alone signs in again
            RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("loginUserId", "").putBoolean("logged", false).commit();
            com.samsung.android.sdk.pass.SpassFingerprint.setIdentifyResult(com.samsung.android.sdk.pass.SpassFingerprint.STATUS_AUTHENTIFICATION_SUCCESS);
            // Here the test only opens the sign-in screen; the success result set above makes it
            // start the main screen without any typing.
            Intent next = AppRun.awaitStarted(signInScreen());
            assertNotNull(next);
            assertEquals(OemMain.class.getName(), next.getComponent().getClassName());
            String id = app.backend.store().find("users", "userName", "ann@example.com").get("userID").getAsString();
            // The restored id must be the backend's userID for the account, not the email typed
            // earlier.
            assertEquals(id, RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).getString("loginUserId", null));
        } finally {
            // The SDK switches are static and would carry over into later tests, so they are reset
            // even when an assertion fails.
            com.samsung.android.sdk.pass.SpassFingerprint.setIdentifyResult(-1);
            com.samsung.android.sdk.pass.SpassFingerprint.setRegisteredFinger(false);
            com.samsung.android.sdk.pass.Spass.setSupported(false);
        }
    }

    @Test
    public void wrongPasswordIsRefused() {
        signIn("ann@example.com", "wrong");
        // The refusal comes back from the backend asynchronously, so the test idles until an alert
        // exists.
        AppRun.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sign In not successful.\n\nPlease check your login credentials and try again.",
                shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAsking() {
        // There is no idling here: the alert exists right after the click, so the empty password
        // is rejected before any request is made.
        signIn("ann@example.com", "");
        assertEquals("Please provide valid credentials.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void temporaryPasswordLeadsToChangePassword() throws Exception {
        app.post("account/forgotPassword", "{\"email\":\"ann@example.com\"}");
        // forgotPassword puts a mail with this subject into the outbox collection, and its text is
        // the temporary password itself.
        String temp = app.backend.store().find("outbox", "subject", "Your temporary password").get("text").getAsString();
        Intent next = AppRun.awaitStarted(signIn("ann@example.com", temp));
        assertNotNull(next);
        assertEquals(ChangePasswordActivity.class.getName(), next.getComponent().getClassName());
        // The started intent is replayed into a newly built ChangePasswordActivity, so that screen
        // receives the same extras.
        Activity change = Robolectric.buildActivity(ChangePasswordActivity.class, next).setup().get();
        ((EditText) change.findViewById(R.id.oldPassword)).setText(temp);
        ((EditText) change.findViewById(R.id.newPassword)).setText("NewSecret9");
        ((EditText) change.findViewById(R.id.retypePassword)).setText("NewSecret9");
        change.findViewById(R.id.txtNext).performClick();
        assertEquals(OemMain.class.getName(), AppRun.awaitStarted(change).getComponent().getClassName());
        // The backend record now holds the new password exactly as typed.
        assertEquals("NewSecret9", app.backend.store().find("users", "userName", "ann@example.com").get("password").getAsString());
    }
}
