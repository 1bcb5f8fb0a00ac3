/*
 * Exercises a signed-in patient's account screens against the in-process backend: saving
 * insurance, adding a dependant with a photo, entering an employee code, and picking a
 * subscription plan paid with a new card through a web form. start creates a patient, turns the
 * clinic's patient location setting off and signs in, which leaves the home activity for tests to
 * open screens from. Child screens are started with AppRun.startNext, and their results are
 * forwarded to the opener with receiveResult. Checks read the stored user and profile back from
 * the backend store and poll with AppRun.idleUntil while saves finish.
 */
package com.jalmeren.jalmeren.activities.newview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalmeren.jalmeren.AppRun;
import com.jalmeren.jalmeren.oem.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private AppRun app;
    /**
     * Holds the id returned by addPatient; storedProfile and the dependant checks look the user up
     * by it.
     */
    private String userID;
    private Activity home;

    @Before
    public void start() throws Exception {
        app = new AppRun();
        userID = app.addPatient("ann@example.com", "secret1", "Ann");
        // The setting is written to the store before signing in, so it is already in place for
        // everything the sign-in opens.
        app.backend.store().find("clinics", "clinicID", "100401").getAsJsonObject("config").addProperty("enablePatientLocation", false);
        home = AppRun.signIn(userID, "ann@example.com", "secret1");
    }

    @After
    public void stop() {
        app.stop();
    }

    /**
     * Reads the patient's profile from the store on every call, so polls see new saves.
     */
    private JsonObject storedProfile() {
        return app.backend.store().find("users", "userID", userID).getAsJsonObject("profile");
    }

    /**
     * Opens the profile from the home user row and waits until the first-name field is filled,
     * which means the stored profile has loaded. Each call starts a new profile activity, and
     * tests use that to check that saved values read back.
     */
    private Activity openProfile() {
        home.findViewById(R.id.user_lay).performClick();
        Activity profile = AppRun.startNext(home);
        EditText first = profile.findViewById(R.id.firstName);
        AppRun.idleUntil(() -> first.getText().toString().startsWith("Ann"));
        return profile;
    }

    @Test
    public void insuranceIsSavedAndReadBack() {
        Activity profile = openProfile();
        profile.findViewById(R.id.tableRowInsurance).performClick();
        Activity insurance = AppRun.startNext(profile);
        ((EditText) insurance.findViewById(R.id.carrier)).setText("Acme Health");
        ((EditText) insurance.findViewById(R.id.memberId)).setText("M-77");
        insurance.findViewById(R.id.button).performClick();
        // The insurance result is forwarded to the profile, and Next saves it. The test waits
        // until extraData holds the member id, then reopens the profile to see the carrier.
        shadowOf(profile).receiveResult(insurance.getIntent(), shadowOf(insurance).getResultCode(), shadowOf(insurance).getResultIntent());
        profile.findViewById(R.id.txtNext).performClick();
        AppRun.idleUntil(() -> storedProfile().get("extraData").toString().contains("M-77"));
        assertEquals("Insurance - Acme Health", ((TextView) openProfile().findViewById(R.id.insurance_txt)).getText().toString());
    }

    @Test
    public void newDependantIsCreatedAndLinked() throws Exception {
        home.findViewById(R.id.img_dependent).performClick();
        Activity list = AppRun.startNext(home);
        // img1 opens a dialog whose text row leads to the add-dependant screen. The half-second
        // idle lets that screen load before its fields are set.
        list.findViewById(R.id.img1).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.textView1_txt).performClick();
        Activity add = AppRun.startNext(list);
        AppRun.idleFor(500);
        ((EditText) add.findViewById(R.id.firstName)).setText("Tim");
        ((EditText) add.findViewById(R.id.lastName)).setText("Lee");
        ((TextView) add.findViewById(R.id.birthDate)).setText("2015-03-02");
        // Storage permissions are granted before the photo tap so no permission request
        // intervenes; item 0 of the photo dialog then starts a picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        add.findViewById(R.id.userImage).performClick();
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // A real 4x4 PNG is written so the returned image can be read, and it is returned with an
        // OK result to the picker's intent.
        java.io.File photo = java.io.File.createTempFile("kid", ".png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        add.findViewById(R.id.txtNext).performClick();
        // After the add screen finishes, the patient must have exactly one dependant whose own
        // user record has the entered first name and birth date.
        AppRun.idleUntil(add::isFinishing);
        com.google.gson.JsonArray dependants = app.backend.store().find("users", "userID", userID).getAsJsonArray("dependants");
        assertEquals(1, dependants.size());
        JsonObject kid = app.backend.store().find("users", "userID", dependants.get(0).getAsJsonObject().get("userID").getAsString());
        assertEquals("Tim", kid.getAsJsonObject("profile").get("firstName").getAsString());
        assertTrue(kid.getAsJsonObject("profile").toString(), kid.getAsJsonObject("profile").toString().contains("2015-03-02"));
    }

    /** The employee code row's tap opens the code dialog; the backend checks the code. */
    @Test
    public void wrongEmployeeCodeIsRefused() throws Exception {
        // Code EMP-1 for clinic 100401 is put in the store. EMP-9 is refused with a toast, then
        // EMP-1 is accepted and shown in the field.
        JsonObject code = new JsonObject();
        code.addProperty("code", "EMP-1");
        code.addProperty("clinicID", "100401");
        code.addProperty("employeeCode", "EMP-1");
        app.backend.store().add("employeeCodes", code);
        Activity profile = openProfile();
        enterEmployeeCode(profile, "EMP-9");
        assertTrue(AppRun.idleUntil(() -> "Invalid employee code, Please try again.".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        enterEmployeeCode(profile, "EMP-1");
        assertTrue(AppRun.idleUntil(() -> "EMP-1".equals(((TextView) profile.findViewById(R.id.edtEmployeeCode)).getText().toString())));
    }

    /**
     * Taps the employee code row, checks the dialog header, types the code and confirms; the
     * caller polls for the outcome.
     */
    private static void enterEmployeeCode(Activity profile, String entered) {
        profile.findViewById(R.id.edtEmployeeCode).performClick();
        android.app.Dialog codes = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Enter Employee Code", ((TextView) codes.findViewById(R.id.header_txt)).getText().toString());
        ((EditText) codes.findViewById(R.id.etNotify)).setText(entered);
        codes.findViewById(R.id.txtOkay).performClick();
    }

    /** A plan picked in the profile with no card on file: the card form (unpaid here: declined), then a card that passes. */
    @Test
    public void planIsPickedThroughCountryStateAndPaidWithANewCard() throws Exception {
        app.backend.store().find("clinics", "clinicID", "100401").getAsJsonObject("config").addProperty("payType", "Nexio");
        // as the sign-up screen stores the clinic's payment.isSubscription
        RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putBoolean("isSubscription", true).commit();
        home = AppRun.signIn(userID, "ann@example.com", "secret1");
        Activity profile = openProfile();
        profile.findViewById(R.id.tableRowSubscription).performClick();
        Activity picker = AppRun.startNext(profile);
        assertNull("the picker draws its own bar", picker.getActionBar());
        android.widget.ListView plans = picker.findViewById(R.id.lvCountryState);
        // The test waits for the two plans, then populateItems creates the list's rows so
        // getChildAt(0) has a view to click.
        AppRun.idleUntil(() -> plans.getAdapter().getCount() == 2);
        shadowOf(plans).populateItems();
        plans.getChildAt(0).performClick();
        shadowOf(profile).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // awaitStarted returns the intent the profile starts for the card form. The form is built
        // from it, and its payTypeTransactionId selects the backend page.
        Intent cardForm = AppRun.awaitStarted(profile);
        Activity form = org.robolectric.Robolectric.buildActivity(AdvancedWebViewActivity.class, cardForm).setup().get();
        submitCardForm(form, cardForm.getStringExtra("payTypeTransactionId"));
        // The first submit is declined with an alert because the backend is not yet paid. After
        // setPaid(true) the same submit passes and the form finishes.
        assertEquals("Credit Card not valid or Expired", ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tvalertcontent)).getText().toString());
        app.backend.setPaid(true);
        submitCardForm(form, cardForm.getStringExtra("payTypeTransactionId"));
        AppRun.idleUntil(form::isFinishing);
        // The form's result goes back to the profile. Then planID 1 must be stored, and the card
        // ending 4242 must be saved and shown, also after the profile is reopened.
        shadowOf(profile).receiveResult(cardForm, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        TextView plan = profile.findViewById(R.id.subscription_txt);
        AppRun.idleUntil(() -> plan.getText().toString().endsWith("Monthly"));
        assertEquals(1, app.backend.store().find("users", "userID", userID).getAsJsonObject("subscription").get("planID").getAsInt());
        assertTrue(storedProfile().get("extraData").toString().contains("4242"));
        assertTrue(((TextView) profile.findViewById(R.id.Card_txt)).getText().toString().endsWith("4242"));
        TextView reopened = openProfile().findViewById(R.id.subscription_txt);
        assertTrue(AppRun.idleUntil(() -> reopened.getText().toString().endsWith("Monthly")));
    }

    /** The card form's page from the backend, submitted as the browser would. */
    private void submitCardForm(Activity form, String transactionID) throws Exception {
        android.webkit.WebView web = form.findViewById(R.id.webView);
        // The page is fetched over HTTP by transaction id. The regex takes the href of the element
        // with id submit, and the assert fails if there is none.
        String page = new String(new java.net.URL(app.backend.baseUrl() + "payment/page/" + transactionID).openStream().readAllBytes());
        java.util.regex.Matcher submit = java.util.regex.Pattern.compile("id=\"submit\" href=\"([^\"]+)\"").matcher(page);
        assertTrue(submit.find());
        // The WebView client is told that a page at that URL started and then finished loading, as
        // a browser following the link would report; nothing is loaded into the WebView.
        shadowOf(web).getWebViewClient().onPageStarted(web, submit.group(1), null);
        shadowOf(web).getWebViewClient().onPageFinished(web, submit.group(1));
    }
}
