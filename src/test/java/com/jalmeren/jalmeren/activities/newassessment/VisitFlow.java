/*
 * Provides helpers that VisitJobsTest chains to walk a signed-in patient from the home screen into
 * a symptom questionnaire. Home seeds a complete user record in the backend store, writes the
 * saved login to shared preferences, and launches the OemMain router so it forwards to home the
 * way a real sign-in would. Accept, consent and questionnaire build on each other, each waiting
 * for the next activity before returning it. Questionnaire always creates a fresh patient, so it
 * is called once per test. The static helpers read the current question or alert, advance a step,
 * or make a PNG file, and answers reads what the backend stored.
 */
package com.jalmeren.jalmeren.activities.newassessment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalmeren.jalmeren.AppRun;
import com.jalmeren.jalmeren.banglalink.OemMain;
import com.jalmeren.jalmeren.model.ProtocolListResponseModal;
import com.jalmeren.jalmeren.oem.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Steps of the visit flow for VisitJobsTest: a signed-in patient from home through the questionnaire. */
final class VisitFlow {
    /**
     * Harness whose backend store receives the seeded user and is read by answers().
     */
    private final AppRun app;

    VisitFlow(AppRun app) {
        this.app = app;
    }

    /** Extra profile data of the patient home() signs in. */
    final JsonObject extra = new JsonObject();

    /** A patient in the backend store, signed in as the sign-in screen leaves it; answers the home screen. */
    Activity home(String dob, String state) {
        // The clinic ID decides which clinic's protocols and fees the questionnaire later loads.
        extra.addProperty("clinicID", "100401");
        extra.addProperty("dateofbirth", dob);
        extra.addProperty("creditCardInfo", "Visa ending 4242");
        JsonObject p = new JsonObject();
        // Pairs of profile field and value, added in one loop; dob is stored both here as
        // stringDob and in extraData.
        String[][] fields = {{"userID", "2001"}, {"userName", "pat@x.example"}, {"email", "pat@x.example"}, {"profileEmail", "pat@x.example"},
                {"firstName", "Pat"}, {"lastName", "Lee"}, {"address", "1 Oak St"}, {"city", "Austin"}, {"state", state},
                {"zipCode", "73301"}, {"country", "United States"}, {"cellNumber", "5550001111"}, {"gender", "1"}, {"stringDob", dob}};
        for (String[] f : fields) p.addProperty(f[0], f[1]);
        // pregnant is numeric, unlike the string fields above.
        p.addProperty("pregnant", -1);
        p.add("extraData", extra);
        JsonObject u = new JsonObject();
        u.addProperty("userID", "2001");
        u.addProperty("userName", "pat@x.example");
        u.addProperty("password", "secret1");
        // Empty clinics, tokens and dependants arrays give the record the same shape as a
        // registered user.
        for (String t : new String[]{"clinics", "tokens", "dependants"}) u.add(t, new JsonArray());
        u.add("profile", p);
        app.backend.store().add("users", u);
        // Granting every permission the flow may request keeps permission dialogs from
        // interrupting the visit steps.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // commit() writes synchronously, so the router sees the saved login when it starts right
        // after.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("loginUserId", "2001").putString("user_iD", "2001").putString("loginUserName", "pat@x.example")
                .putBoolean("logged", true).commit();
        // The extras make the router behave as right after a successful first sign-in.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), OemMain.class).putExtra("isFirstTimeIn", true).putExtra("loginSuccess", true);
        Activity router = Robolectric.buildActivity(OemMain.class, in).setup().get();
        // The router forwards asynchronously; waits until it has started the home screen.
        AppRun.idleUntil(() -> shadowOf(router).peekNextStartedActivity() != null);
        Activity home = AppRun.ready(AppRun.startNext(router));
        // Lets home finish its background loading before the caller interacts with it.
        AppRun.idleFor(500);
        return home;
    }

    /** From home, "I need medical assistance", both consent boxes ticked, accepted for "Me": the next screen, or null. */
    Activity accept(Activity home) {
        // The medical assistance tile opens the consent screen, which consent() then completes.
        home.findViewById(R.id.includeINeedMedicalAssistance).performClick();
        return consent(AppRun.startNext(home));
    }

    /** On the consent screen, both boxes ticked, accepted for "Me": the next screen, or null. */
    static Activity consent(Activity consent) {
        ((CheckBox) consent.findViewById(R.id.chbPatientInformedConsent)).setChecked(true);
        ((CheckBox) consent.findViewById(R.id.chbNoticeOfPrivacyPractices)).setChecked(true);
        consent.findViewById(R.id.accept_txt).performClick();
        // Accepting may show a who-is-this-for dialog; the isShowing check skips a stale dialog
        // left from earlier.
        Dialog who = ShadowDialog.getLatestDialog();
        // This first option answers "Me", per the comment above.
        if (who != null && who.isShowing()) who.findViewById(R.id.textView1_txt).performClick();
        // Waits because the next screen starts asynchronously after acceptance.
        AppRun.idleUntil(() -> shadowOf(consent).peekNextStartedActivity() != null);
        return AppRun.startNext(consent);
    }

    static List<String> symptomNames(Activity symptoms) {
        ListView list = symptoms.findViewById(R.id.symptoms_list);
        // Protocols load asynchronously; names are read only once the list has rows.
        AppRun.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        List<String> names = new ArrayList<>();
        // Names come from the adapter's items, so they match the order of row positions.
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((ProtocolListResponseModal.Lists) list.getAdapter().getItem(i)).getName());
        return names;
    }

    /** Signed in, consent accepted, the symptom picked: the questionnaire showing its first question. */
    Activity questionnaire(String symptom) {
        Activity symptoms = accept(home("1980-05-01", "Texas"));
        // The symptom's position in the list is clicked, so the name must match one item's name
        // exactly.
        int at = symptomNames(symptoms).indexOf(symptom);
        ((ListView) symptoms.findViewById(R.id.symptoms_list)).performItemClick(null, at, at);
        Activity q = AppRun.startNext(symptoms);
        // The question text is empty until the protocol's first question has loaded.
        AppRun.idleUntil(() -> !question(q).isEmpty());
        return q;
    }

    static String question(Activity q) {
        return ((TextView) q.findViewById(R.id.questiontxt)).getText().toString();
    }

    /** Taps Next and waits for the next question (or screen). */
    static void next(Activity q) {
        // Captures the current text so the wait below can tell that the step changed.
        String before = question(q);
        q.findViewById(R.id.txtNext).performClick();
        // The last step opens a new screen instead of a new question, which also ends the wait.
        AppRun.idleUntil(() -> !question(q).equals(before) || shadowOf(q).peekNextStartedActivity() != null);
    }

    String answers() {
        // Reads the first stored assessment, so it expects the patient to have finished exactly
        // one visit.
        return app.backend.store().table("assessments").get(0).get("responses").toString();
    }

    /** A small PNG file, as the gallery hands it over. */
    static File photo() throws IOException {
        File f = File.createTempFile("rash", ".png");
        // A real 4 by 4 RGB image is written, so the app can decode it as a picture.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    static String alert() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when no dialog is showing or the dialog has no alert text view, so callers can tell
        // that no alert is up.
        TextView content = d == null || !d.isShowing() ? null : d.findViewById(R.id.tvalertcontent);
        return content == null ? null : content.getText().toString();
    }

    /** The pharmacy step of "Ear pain", once the protocol's pharmacy shows. */
    Activity pharmacyStep() {
        Activity q = questionnaire("Ear pain");
        TextView preferred = q.findViewById(R.id.tvPreferredPharmacy);
        // The pharmacy is filled in asynchronously; waits for text ending in "Pharmacy".
        AppRun.idleUntil(() -> preferred.getText().toString().endsWith("Pharmacy"));
        return q;
    }

    /** The fee step of "Ear pain" (after its pharmacy), once its fee shows. */
    Activity feeStep() {
        Activity q = pharmacyStep();
        // Tapping the preferred pharmacy accepts it and moves on to the fee step.
        q.findViewById(R.id.tvPreferredPharmacy).performClick();
        TextView fee = q.findViewById(R.id.txtPaymentVisitFee);
        // The fee loads asynchronously; the exact text is asserted only once it ends in 25.0.
        AppRun.idleUntil(() -> fee.getText().toString().endsWith("25.0"));
        assertEquals("Visit fee: $ 25.0", fee.getText().toString());
        return q;
    }

}
