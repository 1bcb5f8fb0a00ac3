package com.jalmeren.jalmeren.activities.newview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalmeren.jalmeren.AppRun;
import com.jalmeren.jalmeren.OemMainActivity;
import com.jalmeren.jalmeren.banglalink.OemMain;
import com.jalmeren.jalmeren.oem.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class RegistrationJobsTest {
    /** The new-look build: R.string.newlook reads "true" (the shipped resources say "false"). */
    @Implements(Resources.class)
    public static class NewLookResources extends ShadowResources {
        @RealObject Resources real;

        @Implementation
        protected String getString(int id) {
            return id == R.string.newlook ? "true" : real.getText(id).toString();
        }
    }

    private AppRun app;

    @Before
    public void start() throws Exception {
        app = new AppRun();
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    @Config(shadows = NewLookResources.class)
    public void newLookWizardRegistersFromTheLandingScreen() {
        OemMainActivity landing = Robolectric.buildActivity(OemMainActivity.class).setup().get();
        ListView languages = landing.findViewById(R.id.listLanguage);
        AppRun.idleFor(1500);
        landing.findViewById(R.id.btnGetStarted).performClick();
        AppRun.idleUntil(() -> languages.getAdapter() != null);
        languages.performItemClick(languages, 0, 0);
        Activity wizard = null;
        for (int i = 0; i < 100 && wizard == null; i++) {
            AppRun.idleFor(50);
            wizard = AppRun.startNext(landing);
        }
        assertTrue(wizard instanceof HiDocRegistrationActivity);
        AppRun.idleFor(1000);
        fillAccount(wizard, "newlook.user");
        next(wizard);
        awaitAccount("newlook.user");
        fillYou(wizard);
        type(wizard, R.id.edtEmail, "new.look@example.com");
        type(wizard, R.id.edtCell, "5551234567");
        next(wizard);
        next(wizard); // photo step: the clinic does not require a picture
        assertRegistered(wizard, "newlook.user", "new.look@example.com");
    }

    @Test
    public void oldLookWizardRegisters() throws Exception {
        Activity wizard = Robolectric.buildActivity(NewRegistrationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewRegistrationActivity.class)).setup().get();
        AppRun.idleFor(1000);
        fillAccount(wizard, "oldlook.user");
        next(wizard);
        awaitAccount("oldlook.user");
        fillYou(wizard);
        next(wizard);
        next(wizard);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        wizard.findViewById(R.id.imgCamera).performClick();
        Intent camera = shadowOf(wizard).getNextStartedActivity();
        File photo = File.createTempFile("photo", ".jpg");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(wizard).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        next(wizard);
        type(wizard, R.id.edtEmail, "old.look@example.com");
        type(wizard, R.id.edtCell, "5551234567");
        next(wizard);
        assertRegistered(wizard, "oldlook.user", "old.look@example.com");
    }

    @Test
    public void wizardRefusesInvalidInputWithTheCodesMessages() {
        Activity wizard = Robolectric.buildActivity(HiDocRegistrationActivity.class).setup().get();
        AppRun.idleFor(1000);
        fillAccount(wizard, "has space");
        next(wizard);
        assertEquals(wizard.getString(R.string.user_name_validation_for_space), ShadowToast.getTextOfLatestToast());
        fillAccount(wizard, "rules.user");
        type(wizard, R.id.edtConfirmPassword, "Secret#2");
        next(wizard);
        assertEquals(wizard.getString(R.string.password_miss_match_validation), ShadowToast.getTextOfLatestToast());
        type(wizard, R.id.edtConfirmPassword, "Secret#1");
        next(wizard);
        awaitAccount("rules.user");
        next(wizard);
        assertEquals(wizard.getString(R.string.leave_first_name_field_blank), ShadowToast.getTextOfLatestToast());
        fillYou(wizard);
        type(wizard, R.id.edtZibCode, "9");
        next(wizard);
        assertEquals(wizard.getString(R.string.valid_zipcode), ShadowToast.getTextOfLatestToast());
        type(wizard, R.id.edtZibCode, "95113");
        type(wizard, R.id.edtEmail, "not-an-email");
        next(wizard);
        assertEquals(wizard.getString(R.string.incorrect_email_address_format), ShadowToast.getTextOfLatestToast());
    }

    private void awaitAccount(String userName) {
        AppRun.idleUntil(() -> app.backend.store().find("users", "userName", userName) != null);
        AppRun.idleFor(300);
    }

    private static void fillAccount(Activity wizard, String userName) {
        type(wizard, R.id.edtUserName, userName);
        type(wizard, R.id.edtPassword, "Secret#1");
        type(wizard, R.id.edtConfirmPassword, "Secret#1");
        ((CheckBox) wizard.findViewById(R.id.chbIAgree)).setChecked(true);
    }

    private static void fillYou(Activity wizard) {
        type(wizard, R.id.edtFirstName, "Jo");
        type(wizard, R.id.edtLastName, "Doe");
        wizard.findViewById(R.id.txtBirthDate).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        wizard.findViewById(R.id.rbMale).performClick();
        type(wizard, R.id.edtAddress, "1 Main Street");
        type(wizard, R.id.edtCity, "San Jose");
        type(wizard, R.id.edtState, "California");
        type(wizard, R.id.edtZibCode, "95113");
    }

    private void assertRegistered(Activity wizard, String userName, String email) {
        String[] opened = new String[1];
        AppRun.idleUntil(() -> {
            Intent next = shadowOf(wizard).getNextStartedActivity();
            if (next != null) opened[0] = next.getComponent().getClassName();
            return OemMain.class.getName().equals(opened[0]);
        });
        assertEquals(OemMain.class.getName(), opened[0]);
        JsonObject user = app.backend.store().find("users", "userName", userName);
        assertNotNull(user);
        assertTrue(user.getAsJsonArray("clinics").toString().contains("100401"));
        assertEquals(email, user.getAsJsonObject("profile").get("profileEmail").getAsString());
    }

    private static void next(Activity wizard) {
        wizard.getActionBar().getCustomView().findViewById(R.id.next_label).performClick();
        AppRun.idleFor(300);
    }

    private static void type(Activity wizard, int id, String text) {
        ((TextView) wizard.findViewById(id)).setText(text);
    }
}
