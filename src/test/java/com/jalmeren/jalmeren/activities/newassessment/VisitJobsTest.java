package com.jalmeren.jalmeren.activities.newassessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmeren.jalmeren.model.ProtocolListResponseModal;
import org.robolectric.shadows.ShadowDialog;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalmeren.jalmeren.AppRun;
import com.jalmeren.jalmeren.activities.newview.HomePage;
import com.jalmeren.jalmeren.banglalink.OemMain;
import com.jalmeren.jalmeren.oem.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VisitJobsTest {
    private AppRun app;

    @Before
    public void start() throws Exception {
        app = new AppRun();
    }

    @After
    public void stop() {
        app.stop();
    }

    /** A patient in the backend store, signed in as the sign-in screen leaves it; answers the home screen. */
    private Activity home(String dob, String state) {
        JsonObject extra = new JsonObject();
        extra.addProperty("clinicID", "100401");
        extra.addProperty("dateofbirth", dob);
        JsonObject p = new JsonObject();
        String[][] fields = {{"userID", "2001"}, {"userName", "pat@x.example"}, {"email", "pat@x.example"}, {"profileEmail", "pat@x.example"},
                {"firstName", "Pat"}, {"lastName", "Lee"}, {"address", "1 Oak St"}, {"city", "Austin"}, {"state", state},
                {"zipCode", "73301"}, {"country", "United States"}, {"cellNumber", "5550001111"}, {"gender", "1"}, {"stringDob", dob}};
        for (String[] f : fields) p.addProperty(f[0], f[1]);
        p.add("extraData", extra);
        JsonObject u = new JsonObject();
        u.addProperty("userID", "2001");
        u.addProperty("userName", "pat@x.example");
        u.addProperty("password", "secret1");
        u.add("clinics", new JsonArray());
        u.add("tokens", new JsonArray());
        u.add("dependants", new JsonArray());
        u.add("profile", p);
        app.backend.store().add("users", u);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("loginUserId", "2001").putString("user_iD", "2001").putBoolean("logged", true).commit();
        Intent in = new Intent(RuntimeEnvironment.getApplication(), OemMain.class).putExtra("isFirstTimeIn", true).putExtra("loginSuccess", true);
        Activity router = Robolectric.buildActivity(OemMain.class, in).setup().get();
        AppRun.idleUntil(() -> shadowOf(router).peekNextStartedActivity() != null);
        Activity home = AppRun.startNext(router);
        AppRun.idleFor(1500);
        return home;
    }

    /** From home, "I need medical assistance": the consent screen. */
    private Activity consent(Activity home) {
        home.findViewById(R.id.includeINeedMedicalAssistance).performClick();
        return AppRun.startNext(home);
    }

    /** Ticks both boxes, accepts, and reports for "Me"; answers the next screen (or null when stopped). */
    private Activity accept(Activity consent) {
        ((CheckBox) consent.findViewById(R.id.chbPatientInformedConsent)).setChecked(true);
        ((CheckBox) consent.findViewById(R.id.chbNoticeOfPrivacyPractices)).setChecked(true);
        consent.findViewById(R.id.accept_txt).performClick();
        Dialog who = ShadowDialog.getLatestDialog();
        if (who != null && who.isShowing()) who.findViewById(R.id.textView1_txt).performClick();
        AppRun.idleUntil(() -> shadowOf(consent).peekNextStartedActivity() != null);
        return AppRun.startNext(consent);
    }

    /** Signed in, consent accepted, the symptom picked: the questionnaire. */
    private Activity questionnaire(String symptom) {
        Activity symptoms = accept(consent(home("1980-05-01", "Texas")));
        ListView list = symptoms.findViewById(R.id.symptoms_list);
        AppRun.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (symptom.equals(((ProtocolListResponseModal.Lists) list.getAdapter().getItem(i)).getName())) {
                list.performItemClick(null, i, i);
            }
        }
        Activity q = AppRun.startNext(symptoms);
        AppRun.idleUntil(() -> !question(q).isEmpty());
        return q;
    }

    @Test
    public void consentAcceptedLeadsToTheClinicsSymptoms() {
        Activity symptoms = accept(consent(home("1980-05-01", "Texas")));
        System.out.println("SYMPTOMS " + symptoms + " " + AppRun.visibleTexts(symptoms));
    }

    private static String question(Activity q) {
        return ((TextView) q.findViewById(R.id.questiontxt)).getText().toString();
    }

    /** Taps Next and waits for the next question (or screen). */
    private static void next(Activity q) {
        String before = question(q);
        q.findViewById(R.id.txtNext).performClick();
        AppRun.idleUntil(() -> !question(q).equals(before) || shadowOf(q).peekNextStartedActivity() != null);
    }

    @Test
    public void walk() {
        Activity q = questionnaire("Skin rash");
        System.out.println("Q1 " + question(q));
        q.findViewById(R.id.txtNext).performClick();
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        ((EditText) q.findViewById(R.id.answer_edit)).setText("Red spots");
        next(q);
        System.out.println("Q2 " + question(q));
        ListView options = q.findViewById(R.id.option_list);
        options.performItemClick(null, 0, 0);
        options.performItemClick(null, 1, 1);
        next(q);
        System.out.println("Q3 " + question(q));
        next(q);
        System.out.println("Q4 " + question(q) + " " + app.backend.store().table("assessments"));
        System.out.println("NEXT " + shadowOf(q).peekNextStartedActivity());
        q.findViewById(R.id.txtNext).performClick();
        AppRun.idleFor(1000);
        System.out.println("Q5 " + question(q)+ " " + ShadowToast.getTextOfLatestToast()+" "+ (ShadowDialog.getLatestDialog()==null?null:AppRun.visibleTexts2(ShadowDialog.getLatestDialog())));
        q.findViewById(R.id.uploadfile).performClick();
        AppRun.idleFor(500);
        System.out.println("UPLOAD " + shadowOf(q).peekNextStartedActivity()+" "+ (ShadowDialog.getLatestDialog()==null?null:AppRun.visibleTexts2(ShadowDialog.getLatestDialog())));
    }

    @Test
    public void walk2() {
        Activity q = questionnaire("Sore throat");
        System.out.println("S1 " + question(q));
        ((EditText) q.findViewById(R.id.number_edit)).setText("3");
        next(q);
        System.out.println("S2 " + question(q));
        ((ListView) q.findViewById(R.id.option_list)).performItemClick(null, 0, 0);
        AppRun.idleFor(1000);
        System.out.println("S3 " + question(q));
        ((ListView) q.findViewById(R.id.option_list)).performItemClick(null, 1, 1);
        AppRun.idleFor(2000);
        System.out.println("S4 " + question(q) + " " + AppRun.visibleTexts(q) + " " + ShadowToast.getTextOfLatestToast());
        System.out.println("NEXT " + shadowOf(q).peekNextStartedActivity());
        System.out.println("DIALOG " + (ShadowDialog.getLatestDialog()==null?null:AppRun.visibleTexts2(ShadowDialog.getLatestDialog())));
    }
}
