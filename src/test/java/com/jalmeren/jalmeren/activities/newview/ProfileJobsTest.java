/*
 * Robolectric tests that drive the patient profile screens against the backend that AppRun runs
 * in-process, and check what ends up in that backend's stored JSON. start() creates the app, adds
 * the patient Ann, switches off the clinic's patient-location check and signs in to get the home
 * activity; stop() shuts the app down after each test. Most tests reach the profile through
 * openProfile(), then edit fields or run a flow: vision test, devices, photo or account deletion.
 * They then poll with AppRun.idleUntil until the stored profile shows the change. texts, clickText
 * and find search the view tree by visible text.
 */
package com.jalmeren.jalmeren.activities.newview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalmeren.jalmeren.AppRun;
import com.jalmeren.jalmeren.OemMainActivity;
import com.jalmeren.jalmeren.oem.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    /**
     * Created anew for each test in start(); its backend store is where every assertion reads
     * saved data.
     */
    private AppRun app;
    /**
     * The id that addPatient returns, used as the key for looking up Ann's user record in the
     * store.
     */
    private String userID;
    /**
     * Activity returned by signIn; tests that change the clinic config sign in again and replace
     * it, so the screens opened afterwards follow the new config.
     */
    private Activity home;

    @Before
    public void start() throws Exception {
        app = new AppRun();
        userID = app.addPatient("ann@example.com", "secret1", "Ann");
        // a clinic that takes patients from anywhere (the patient lives in Singapore)
        clinicConfig().addProperty("enablePatientLocation", false);
        // Sign-in comes after the config edit above, so the session starts with patient location
        // already off.
        home = AppRun.signIn(userID, "ann@example.com", "secret1");
    }

    @After
    public void stop() {
        app.stop();
    }

    private JsonObject clinicConfig() {
        // Looks up clinic "100401" by clinicID and returns its "config" object; tests add
        // properties to it to switch clinic features on or off.
        return app.backend.store().find("clinics", "clinicID", "100401").getAsJsonObject("config");
    }

    private JsonObject storedProfile() {
        // Calls find on every use, so polling loops see the latest profile the app saved rather
        // than a value held from earlier.
        return app.backend.store().find("users", "userID", userID).getAsJsonObject("profile");
    }

    private Activity openProfile() {
        // Tapping user_lay on home starts the profile screen, which AppRun.startNext builds from
        // the started intent.
        home.findViewById(R.id.user_lay).performClick();
        Activity profile = AppRun.startNext(home);
        EditText first = profile.findViewById(R.id.firstName);
        // Waits for the first name to show as the sign that the profile loaded from the backend;
        // startsWith lets a reopened profile that now shows "Anna" pass the same wait.
        AppRun.idleUntil(() -> first.getText().toString().startsWith("Ann"));
        return profile;
    }

    @Test
    public void profileIsEditedSavedAndReadBack() {
        Activity profile = openProfile();
        ((EditText) profile.findViewById(R.id.firstName)).setText("Anna");
        // txtNext saves the profile; the backend is then polled because the save finishes
        // asynchronously.
        profile.findViewById(R.id.txtNext).performClick();
        AppRun.idleUntil(() -> "Anna".equals(storedProfile().get("firstName").getAsString()));
        assertEquals("Anna", storedProfile().get("firstName").getAsString());
        // Opens the profile a second time to prove the saved name is what the screen reads back.
        assertEquals("Anna", ((EditText) openProfile().findViewById(R.id.firstName)).getText().toString());
    }

    @Test
    public void invalidPhoneAndNricAreRefused() {
        // Passport (NRIC) entry is switched on, and signing in again makes the reopened profile
        // use that config.
        clinicConfig().addProperty("passportEnabled", true);
        home = AppRun.signIn(userID, "ann@example.com", "secret1");
        Activity profile = openProfile();
        ((EditText) profile.findViewById(R.id.cellPhone)).setText("12345");
        profile.findViewById(R.id.txtNext).performClick();
        AppRun.idleFor(300);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(profile.getString(R.string.valid_phone_number)));
        ((EditText) profile.findViewById(R.id.cellPhone)).setText("+6591234567");
        // Both a malformed NRIC and an empty one must bring up the valid_nric dialog; each pass
        // dismisses the previous dialog first, so isShowing checks the dialog raised by this tap.
        for (String nric : new String[]{"S1234567A", ""}) {
            ShadowDialog.getLatestDialog().dismiss();
            ((EditText) profile.findViewById(R.id.edtPassport)).setText(nric);
            profile.findViewById(R.id.txtNext).performClick();
            assertTrue(nric, AppRun.idleUntil(() -> ShadowDialog.getLatestDialog().isShowing()
                    && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(profile.getString(R.string.valid_nric))));
        }
        // Neither refused attempt may have saved a passport field.
        assertFalse(storedProfile().has("passport"));
    }

    @Test
    public void accountIsDeletedWithThePassword() {
        Activity profile = openProfile();
        // Deleting asks for the password in a dialog; OK with the right password removes the user
        // from the store, returns to OemMainActivity and leaves loginUserId set to "".
        profile.findViewById(R.id.deleteAccountTable).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.edtPassword)).setText("secret1");
        ask.findViewById(R.id.btnOk).performClick();
        Intent landing = AppRun.awaitStarted(profile);
        assertNull(app.backend.store().find("users", "userID", userID));
        assertEquals(OemMainActivity.class.getName(), landing.getComponent().getClassName());
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).getString("loginUserId", null));
    }

    @Test
    public void visionTestIsScoredAndSavedToTheProfile() {
        Activity vision = openVisionTest().get();
        clickText(vision, "Distance vision");
        clickText(vision, "Test right eye");
        // Up to 60 rounds, each moving the main looper 6 s of fake time ahead and tapping imgc1
        // whenever the full-screen chart shows, right answer or not. The loop ends once extraData
        // mentions "right", at most 360 simulated seconds.
        for (int i = 0; i < 60 && !storedProfile().get("extraData").toString().contains("right"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            if (vision.findViewById(R.id.imgc1) != null && vision.findViewById(R.id.relayFullScreen).isShown()) {
                vision.findViewById(R.id.imgc1).performClick();
            }
            AppRun.idleFor(50);
        }
        // The first VisionTest entry must hold a right-eye score in the "20/…" form.
        assertTrue(storedProfile().get("extraData").getAsJsonObject().getAsJsonArray("VisionTest").get(0).getAsJsonObject().get("right").getAsString().startsWith("20/"));
    }

    /**
     * The screen recreated mid-test (a rotation) runs the same test again; each eye fails 20/40
     * and passes 20/60, and the result names the size saved, not the one failed.
     */
    private org.robolectric.android.controller.ActivityController<? extends Activity> openVisionTest() {
        // Returns the controller, not the activity, so callers can recreate() the vision screen as
        // a rotation would.
        Activity profile = openProfile();
        profile.findViewById(R.id.tableEyeReport).performClick();
        return AppRun.startNextController(profile);
    }

    @Test
    public void visionTestOutlivesARotationAndItsResultIsTheSizeSaved() {
        org.robolectric.android.controller.ActivityController<? extends Activity> screen = openVisionTest();
        clickText(screen.get(), "Distance vision");
        for (String eye : new String[]{"Test right eye", "Test left eye", "Test both eyes"}) {
            clickText(screen.get(), eye);
            // Rotates only after the right-eye test has started, so the test must go on in the
            // recreated activity.
            if (eye.contains("right")) screen.recreate();
            // Taken after any recreate(), because the controller then holds a new activity.
            Activity vision = screen.get();
            // Six answers per eye: i = 0..2 are wrong and i = 3..5 are right.
            for (int i = 0; i < 6; i++) {
                assertTrue(AppRun.idleUntil(() -> {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                    return vision.findViewById(R.id.relayFullScreen).isShown();
                }));
                // the C's opening, as the user sees it: 270, 180, 0 and 90 degrees answer the first to fourth choice
                int[] choices = {R.id.imgc1, R.id.imgc3, R.id.imgc2, R.id.imgc4};
                // Maps the C's rotation to the correct button; for example 180 degrees is index 1
                // of the angle list, so the answer is imgc3.
                int right = choices[java.util.Arrays.asList(270, 180, 0, 90).indexOf(Math.round(vision.findViewById(R.id.c_image).getRotation()))];
                // A wrong answer is imgc1, or imgc4 when imgc1 happens to be right.
                vision.findViewById(i >= 3 ? right : right == R.id.imgc1 ? R.id.imgc4 : R.id.imgc1).performClick();
            }
            assertTrue(AppRun.idleUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                // After the right and left eyes the start screen shows "Test both eyes" again;
                // after both eyes it shows the last result, 20/60.
                return texts(vision.getWindow().getDecorView()).contains(eye.contains("both") ? "Last eye tested: 20/60" : "Test both eyes");
            }));
        }
        // The whole screen text is the failure message, so a mismatch shows what was displayed.
        assertTrue(texts(screen.get().getWindow().getDecorView()), texts(screen.get().getWindow().getDecorView()).contains("Right: 20/60\nLeft: 20/60\nBoth: 20/60"));
    }

    @Test
    public void nearVisionTestOutlivesRotationsOnItsStartAndResultScreens() {
        org.robolectric.android.controller.ActivityController<? extends Activity> screen = openVisionTest();
        clickText(screen.get(), "Near vision");
        // Rotates on the start screen, before any eye is tested.
        screen.recreate();
        // texts() ends every TextView with "|", so "|Near vision|" matches a TextView whose whole
        // text is "Near vision".
        assertTrue(texts(screen.get().getWindow().getDecorView()), texts(screen.get().getWindow().getDecorView()).contains("|Near vision|"));
        for (String eye : new String[]{"Test right eye", "Test left eye", "Test both eyes"}) {
            clickText(screen.get(), eye);
            Activity vision = screen.get();
            assertTrue(AppRun.idleUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return vision.findViewById(R.id.relayFullScreen).isShown();
            }));
            // Pressing eye_CantSee once ends that eye's near test; 20/40 is the result the test
            // then expects.
            vision.findViewById(R.id.eye_CantSee).performClick();
            assertTrue(AppRun.idleUntil(() -> texts(vision.getWindow().getDecorView()).contains(eye.contains("both") ? "Last eye tested: 20/40" : "Test both eyes")));
            // Rotates on the result screen after the right eye, so the left-eye tap must work in
            // the recreated activity.
            if (eye.contains("right")) screen.recreate();
        }
        screen.recreate();
        String result = texts(screen.get().getWindow().getDecorView());
        // The joined texts check the title and the four result lines as one block, each TextView
        // ending in "|".
        assertTrue(result, result.contains("Your result - Near vision|Right: 20/40\nLeft: 20/40\nBoth: 20/40\n\nLast eye tested: 20/40|"));
    }

    @Test
    public void myDevicesAreListedEditedAndDeleted() {
        // extraData is stored as a JSON string whose iHealthDevices is itself a JSON string
        // listing BP5 and HS2; signing in again makes the app read this profile.
        storedProfile().addProperty("extraData", "{\"dateofbirth\":\"1990-01-15\",\"iHealthDevices\":\"[{\\\"model\\\":\\\"BP5\\\"},{\\\"model\\\":\\\"HS2\\\"}]\"}");
        home = AppRun.signIn(userID, "ann@example.com", "secret1");
        // The second home tile (index 1) opens the device list.
        HomeJobsTest.tapTile(home, 1);
        Activity devices = AppRun.startNext(home);
        androidx.recyclerview.widget.RecyclerView rows = devices.findViewById(R.id.rvDevice);
        assertTrue(AppRun.visibleTexts(devices).containsAll(java.util.Arrays.asList("BP5", "HS2")));
        clickText(devices, "Edit");
        // After Edit the list changes; measuring and laying it out again at its current size lets
        // findViewHolderForAdapterPosition(0) return a bound row.
        rows.measure(android.view.View.MeasureSpec.makeMeasureSpec(rows.getWidth(), android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(rows.getHeight(), android.view.View.MeasureSpec.EXACTLY));
        rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getBottom());
        // The row icon of the first device, BP5, asks for a delete confirmed with btnok; Done then
        // saves the list.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.restRowIcon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnok).performClick();
        clickText(devices, "Done");
        AppRun.idleUntil(() -> !storedProfile().get("extraData").toString().contains("BP5"));
        // The saved extraData is read back as an object whose iHealthDevices string now lists only
        // HS2.
        assertEquals("[{\"model\":\"HS2\"}]", storedProfile().getAsJsonObject("extraData").get("iHealthDevices").getAsString());
    }

    @Test
    public void photoIsUploadedAndStoredOnTheProfile() throws Exception {
        Activity profile = openProfile();
        // The storage permission is granted before the image tap so the picker can open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        profile.findViewById(R.id.userImage).performClick();
        // First item of the picture source dialog; the app then starts an activity for a result.
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        java.io.File photo = java.io.File.createTempFile("ann", ".png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
        // Answers that pending request with a file URI to a 4×4 PNG, as a picker app would.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(photo)));
        profile.findViewById(R.id.txtNext).performClick();
        AppRun.idleUntil(() -> storedProfile().has("imageURL") && !storedProfile().get("imageURL").getAsString().isEmpty());
        String url = storedProfile().get("imageURL").getAsString();
        // The saved imageURL must point at the test backend, and the bytes it serves must equal
        // the file that was picked.
        assertTrue(url, url.startsWith(app.backend.baseUrl()));
        assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(photo.toPath()), new java.net.URL(url).openStream().readAllBytes()));
    }

    /**
     * Depth-first concatenation of all TextView texts, each followed by "|"; two TextViews "A" and
     * "B" give "A|B|". Hidden views are included.
     */
    static String texts(android.view.View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) b.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /**
     * If no shown TextView has exactly this text, find returns null and the click throws a
     * NullPointerException; idle() then runs what the click posted.
     */
    static void clickText(Activity activity, String text) {
        find(activity.getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first match in depth-first order; the text must equal the whole TextView text
     * and the view must be shown, so hidden copies of a label are skipped.
     */
    private static android.view.View find(android.view.View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) return view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
