/*
 * Robolectric tests of the two registration wizards, HiDocRegistrationActivity and
 * NewRegistrationActivity, running against AppRun's in-process backend. Helpers fill the wizard
 * steps in order: createAccount for account security, fillYou for personal details, fillContact
 * for email and phone, then the photo step. Every step ends with next(), which taps the action
 * bar's next label and idles 300 ms. assertRegistered checks that the wizard started the OemMain
 * router and that the backend holds the user. home() follows that router to HomePage, where the
 * tests go on to the PIN, messaging, two-factor check, government ID or validation messages.
 */
package com.jalmeren.jalmeren.activities.newview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalmeren.jalmeren.AppRun;
import com.jalmeren.jalmeren.OemMainActivity;
import com.jalmeren.jalmeren.activities.messaging.CryptoHelper;
import com.jalmeren.jalmeren.banglalink.OemMain;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

import kankan.wheel.widget.WheelView;

@RunWith(RobolectricTestRunner.class)
public class RegistrationJobsTest {

    /**
     * A new AppRun with its own backend for each test; stop() shuts it down.
     */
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
    public void newLookWizardRegistersFromTheLandingScreenThenSetsThePinAndOpensMyProfile() throws Exception {
        config().addProperty("inactivityTimeOut", "1");
        // The landing screen needs time to load before Get Started responds, hence the 1500 ms
        // idle.
        OemMainActivity landing = Robolectric.buildActivity(OemMainActivity.class).setup().get();
        AppRun.idleFor(1500);
        landing.findViewById(R.id.btnGetStarted).performClick();
        ListView languages = landing.findViewById(R.id.listLanguage);
        languages.performItemClick(languages, 0, 0); // English
        // Robolectric only records the started intent, so the test builds the wizard from that
        // intent itself.
        Intent next = AppRun.awaitStarted(landing);
        assertEquals(HiDocRegistrationActivity.class.getName(), next.getComponent().getClassName());
        Activity wizard = Robolectric.buildActivity(HiDocRegistrationActivity.class, next).setup().get();
        AppRun.idleFor(1000);
        assertFalse(wizard.findViewById(R.id.edtFirstName).isShown()); // each step shows its own block only
        createAccount(wizard, "newlook.user");
        // After the account is created, the personal-details block shows and the account block is
        // hidden.
        assertTrue(AppRun.idleUntil(() -> wizard.findViewById(R.id.edtFirstName).isShown() && !wizard.findViewById(R.id.edtUserName).isShown()));
        fillYou(wizard);
        fillContact(wizard, "new.look@example.com");
        next(wizard); // the clinic asks for no picture: the photo step passes as it is
        Activity home = home(assertRegistered(wizard, "newlook.user", "new.look@example.com"));
        // the clinic asks for a PIN: entered twice, it is stored on the profile
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        android.app.Dialog pin = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 2; i++) {
            ((TextView) pin.findViewById(R.id.pinView)).setText("4321");
            pin.findViewById(R.id.btnNext).performClick();
        }
        // The PIN counts as stored once the profile's extraData contains it.
        assertTrue(AppRun.idleUntil(() -> profile("newlook.user").get("extraData").toString().contains("4321")));
        home.findViewById(R.id.user_lay).performClick();
        Activity profile = AppRun.startNext(home);
        TextView first = profile.findViewById(R.id.firstName);
        // The profile screen shows the first name entered in fillYou.
        assertTrue(AppRun.idleUntil(() -> "Jo".equals(first.getText().toString())));
        // a doctor writes to the new patient with the public key of the patient's profile: the patient reads it
        JsonObject user = app.backend.store().find("users", "userName", "newlook.user");
        String id = user.get("userID").getAsString();
        app.backend.store().add("users", JsonParser.parseString("{userID:'9001', userName:'dr.may@clinic.example', profile:{firstName:'Mia'}}").getAsJsonObject());
        app.backend.store().add("conversations", JsonParser.parseString("{conversationID:'77', users:['" + id + "', '9001']}").getAsJsonObject());
        JsonObject m = JsonParser.parseString("{messageID:500, conversationID:'77', from:'9001', to:'" + id + "', time:1}").getAsJsonObject();
        m.addProperty("message", CryptoHelper.encrypt("Welcome aboard.", CryptoHelper.getPublicKeyFromString(user.getAsJsonObject("profile").get("publicKey").getAsString())));
        app.backend.store().add("messages", m);
        home.findViewById(R.id.chaticon_img).performClick();
        Activity inbox = AppRun.startNext(home);
        ListView conversations = inbox.findViewById(R.id.listConversations);
        // The inbox must list exactly the one conversation before its row is tapped.
        assertTrue(AppRun.idleUntil(() -> conversations.getCount() == 1));
        shadowOf(conversations).performItemClick(0);
        Activity thread = AppRun.startNext(inbox);
        assertTrue(AppRun.idleUntil(() -> AppRun.visibleTexts(thread).contains("Welcome aboard.")));
    }

    @Test
    public void oldLookWizardRegistersThenPassesTheTwoFactorCheck() throws Exception {
        // Switches on the clinic's two-factor check, which home later starts after registration.
        config().addProperty("2FactorAuth", true);
        Activity wizard = Robolectric.buildActivity(NewRegistrationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewRegistrationActivity.class)).setup().get();
        AppRun.idleFor(1000);
        createAccount(wizard, "oldlook.user");
        fillYou(wizard, R.id.rbOther);
        // In this wizard the photo step comes before contact details; pressing Next without an
        // image ends on the request_image toast.
        next(wizard);
        next(wizard);
        assertEquals(wizard.getString(R.string.request_image), ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The camera tap starts an activity for a result; it is answered with a file URI to an 8×8
        // JPEG.
        wizard.findViewById(R.id.imgCamera).performClick();
        File photo = File.createTempFile("photo", ".jpg");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(wizard).receiveResult(shadowOf(wizard).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        next(wizard);
        fillContact(wizard, "old.look@example.com");
        Activity home = home(assertRegistered(wizard, "oldlook.user", "old.look@example.com"));
        // Choosing rbOther is stored as gender "2".
        assertEquals("2", profile("oldlook.user").get("gender").getAsString());
        // Home starts the two-factor screen; the test builds it from that intent.
        Intent check = AppRun.awaitStarted(home);
        Activity twoFactor = Robolectric.buildActivity(TwoFactorAuthActivity.class, check).setup().get();
        // The backend's outbox receives the mail with the code; its text is typed into edtCode as
        // the user would.
        assertTrue(AppRun.idleUntil(() -> app.backend.store().find("outbox", "subject", "Your verification code") != null));
        ((TextView) twoFactor.findViewById(R.id.edtCode)).setText(app.backend.store().find("outbox", "subject", "Your verification code").get("text").getAsString());
        twoFactor.findViewById(R.id.btnVerify).performClick();
        assertTrue(AppRun.idleUntil(twoFactor::isFinishing));
        // Robolectric does not return results by itself, so the finished screen's result code and
        // intent are handed to home by hand.
        shadowOf(home).receiveResult(check, shadowOf(twoFactor).getResultCode(), shadowOf(twoFactor).getResultIntent());
        // Passing the check is saved as isAuthenticated true in extraData.
        assertTrue(AppRun.idleUntil(() -> profile("oldlook.user").get("extraData").toString().contains("\"isAuthenticated\":true")));
    }

    /** A government id photographed in the wizard of a clinic that asks for one stays in the app's own storage. */
    @Test
    public void governmentIdPhotoIsTakenIntoTheAppsOwnStorage() throws Exception {
        JsonObject governmentId = new JsonObject();
        governmentId.addProperty("enabled", true);
        // An enabled government ID in the clinic config adds the ID photo step after the picture
        // step.
        config().add("govermentId", governmentId);
        Activity wizard = Robolectric.buildActivity(HiDocRegistrationActivity.class).setup().get();
        AppRun.idleFor(1000);
        createAccount(wizard, "id.user");
        fillYou(wizard);
        fillContact(wizard, "id.user@example.com");
        next(wizard); // the clinic asks for no picture
        assertTrue(AppRun.idleUntil(() -> wizard.findViewById(R.id.layGovernmentIdCamera).isShown()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A resolvable camera activity is registered for ACTION_IMAGE_CAPTURE so the capture
        // intent has an app to go to.
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(wizard.getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
        wizard.findViewById(R.id.layGovernmentIdCamera).performClick();
        Intent capture = shadowOf(wizard).getNextStartedActivity();
        // The capture intent must carry a content URI in EXTRA_OUTPUT, not a file URI.
        Uri output = capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // the camera app writes its photo where the URI points: a file of the app's cache
        File photo = new File(wizard.getCacheDir(), output.getLastPathSegment());
        // The FileProvider authority is the package name plus ".fileProvider"; equality proves the
        // URI maps to this file in the app's cache directory.
        assertEquals(output, androidx.core.content.FileProvider.getUriForFile(wizard, wizard.getPackageName() + ".fileProvider", photo));
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // The result carries no data, so the wizard has to take the photo from its own output
        // file.
        shadowOf(wizard).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.layGovernmentIdImgTaken).getVisibility());
    }

    private JsonObject config() {
        return app.backend.store().find("clinics", "clinicID", "100401").getAsJsonObject("config");
    }

    private JsonObject profile(String userName) {
        return app.backend.store().find("users", "userName", userName).getAsJsonObject("profile");
    }

    /** The home screen that the sign-in router started by the wizard opens. */
    private static Activity home(Intent router) {
        // OemMain is built from the wizard's router intent; it must start HomePage, which is built
        // and handed to AppRun.ready.
        Activity main = Robolectric.buildActivity(OemMain.class, router).setup().get();
        Intent next = AppRun.awaitStarted(main);
        assertEquals(HomePage.class.getName(), next.getComponent().getClassName());
        return AppRun.ready(Robolectric.buildActivity(HomePage.class, next).setup().get());
    }

    @Test
    public void wizardRefusesInvalidInputWithTheCodesMessages() {
        Activity wizard = Robolectric.buildActivity(HiDocRegistrationActivity.class).setup().get();
        AppRun.idleFor(1000);
        // Each refusal types one bad value over the good ones before it and expects that field's
        // message.
        assertRefused(wizard, R.id.edtUserName, "has space", "KValidationMsgUserName", R.string.user_name_validation_for_space);
        type(wizard, R.id.edtUserName, "rules.user");
        type(wizard, R.id.edtPassword, "Secret#1");
        assertRefused(wizard, R.id.edtConfirmPassword, "Secret#2", "KValidationPasswordMissMatch", R.string.password_miss_match_validation);
        createAccount(wizard, "rules.user");
        assertRefused(wizard, R.id.edtFirstName, "", "KValiationFirstName", R.string.leave_first_name_field_blank);
        fillYou(wizard);
        // Ten years before the current year is under age; this toast is a fixed English text, not
        // a keyed message.
        pickBirthYear(wizard, Calendar.getInstance().get(Calendar.YEAR) - 10);
        next(wizard);
        assertEquals("you must be 18 years or older to register.", ShadowToast.getTextOfLatestToast());
        pickBirthYear(wizard, 1980);
        // A one-digit zip is refused, then replaced by a valid one so the step can pass before the
        // email check.
        assertRefused(wizard, R.id.edtZibCode, "9", "kValidZipcode", R.string.valid_zipcode);
        type(wizard, R.id.edtZibCode, "95113");
        assertRefused(wizard, R.id.edtEmail, "not-an-email", "kValidEmail", R.string.incorrect_email_address_format);
    }

    /** The wizard refuses the input with the code's message: the clinic's text for the key, else the resource. */
    private void assertRefused(Activity wizard, int field, String input, String key, int message) {
        // The expected toast is the clinic's text for the key when it has one, otherwise the
        // resource string, as the wizard resolves it.
        type(wizard, field, input);
        next(wizard);
        assertEquals(Engine.getInstance().getLocalizedString(key, wizard.getString(message)), ShadowToast.getTextOfLatestToast());
    }

    /** The first step: account security; Next creates the account in the backend. */
    private void createAccount(Activity wizard, String userName) {
        // The agree box must be checked or the step does not pass; the backend is polled for the
        // new user, then 300 ms more lets the wizard move on.
        type(wizard, R.id.edtUserName, userName);
        type(wizard, R.id.edtPassword, "Secret#1");
        type(wizard, R.id.edtConfirmPassword, "Secret#1");
        ((CheckBox) wizard.findViewById(R.id.chbIAgree)).setChecked(true);
        next(wizard);
        AppRun.idleUntil(() -> app.backend.store().find("users", "userName", userName) != null);
        AppRun.idleFor(300);
    }

    private static void fillYou(Activity wizard) {
        // Defaults the gender to male.
        fillYou(wizard, R.id.rbMale);
    }

    /**
     * Fills the personal-details step with fixed values, San Jose address and birth year 1980,
     * then presses Next.
     */
    private static void fillYou(Activity wizard, int gender) {
        type(wizard, R.id.edtFirstName, "Jo");
        type(wizard, R.id.edtLastName, "Doe");
        pickBirthYear(wizard, 1980);
        wizard.findViewById(gender).performClick();
        type(wizard, R.id.edtAddress, "1 Main Street");
        type(wizard, R.id.edtCity, "San Jose");
        type(wizard, R.id.edtState, "California");
        type(wizard, R.id.edtZibCode, "95113");
        next(wizard);
    }

    private static void fillContact(Activity wizard, String email) {
        type(wizard, R.id.edtEmail, email);
        type(wizard, R.id.edtCell, "5551234567");
        next(wizard);
    }

    /** Opens the birth date wheels, turns the year wheel (the last one) and presses OK. */
    private static void pickBirthYear(Activity wizard, int year) {
        wizard.findViewById(R.id.txtBirthDate).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        List<WheelView> wheels = AppRun.viewsOf(picker.getWindow().getDecorView(), WheelView.class);
        // The wheel item is year − 1900, the first wheel item being taken as 1900; 1980 selects
        // item 80.
        wheels.get(wheels.size() - 1).setCurrentItem(year - 1900);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private Intent assertRegistered(Activity wizard, String userName, String email) {
        // Registration ends by starting the OemMain router; the stored user must be linked to
        // clinic 100401 and carry the given email as profileEmail.
        Intent next = AppRun.awaitStarted(wizard);
        assertEquals(OemMain.class.getName(), next.getComponent().getClassName());
        JsonObject user = app.backend.store().find("users", "userName", userName);
        assertTrue(user.getAsJsonArray("clinics").toString().contains("100401"));
        assertEquals(email, user.getAsJsonObject("profile").get("profileEmail").getAsString());
        return next;
    }

    private static void next(Activity wizard) {
        // Next lives in the action bar's custom view, not in the layout; 300 ms lets the step
        // change finish.
        wizard.getActionBar().getCustomView().findViewById(R.id.next_label).performClick();
        AppRun.idleFor(300);
    }

    private static void type(Activity wizard, int id, String text) {
        ((TextView) wizard.findViewById(id)).setText(text);
    }
}
