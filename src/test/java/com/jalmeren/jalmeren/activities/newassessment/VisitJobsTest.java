package com.jalmeren.jalmeren.activities.newassessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalmeren.jalmeren.AppRun;
import com.jalmeren.jalmeren.activities.newview.AddCardPayment;
import com.jalmeren.jalmeren.banglalink.OemMain;
import com.jalmeren.jalmeren.model.NewAssessmentListResponse;
import com.jalmeren.jalmeren.model.ProtocolListResponseModal;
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

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import java.util.List;

/** The visit: consent, symptom, questionnaire, end point, past assessments (a signed-in patient, from home). */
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
        extra.addProperty("creditCardInfo", "Visa ending 4242");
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
        u.addProperty("customerID", "cus_2001");
        for (String t : new String[]{"clinics", "tokens", "dependants"}) u.add(t, new JsonArray());
        u.add("profile", p);
        app.backend.store().add("users", u);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("loginUserId", "2001").putString("user_iD", "2001").putString("loginUserName", "pat@x.example")
                .putBoolean("logged", true).commit();
        Intent in = new Intent(RuntimeEnvironment.getApplication(), OemMain.class).putExtra("isFirstTimeIn", true).putExtra("loginSuccess", true);
        Activity router = Robolectric.buildActivity(OemMain.class, in).setup().get();
        AppRun.idleUntil(() -> shadowOf(router).peekNextStartedActivity() != null);
        Activity home = AppRun.startNext(router);
        AppRun.idleFor(500);
        return home;
    }

    /** From home, "I need medical assistance", both consent boxes ticked, accepted for "Me": the next screen, or null. */
    private Activity accept(Activity home) {
        home.findViewById(R.id.includeINeedMedicalAssistance).performClick();
        Activity consent = AppRun.startNext(home);
        ((CheckBox) consent.findViewById(R.id.chbPatientInformedConsent)).setChecked(true);
        ((CheckBox) consent.findViewById(R.id.chbNoticeOfPrivacyPractices)).setChecked(true);
        consent.findViewById(R.id.accept_txt).performClick();
        Dialog who = ShadowDialog.getLatestDialog();
        if (who != null && who.isShowing()) who.findViewById(R.id.textView1_txt).performClick();
        AppRun.idleUntil(() -> shadowOf(consent).peekNextStartedActivity() != null);
        return AppRun.startNext(consent);
    }

    private static List<String> symptomNames(Activity symptoms) {
        ListView list = symptoms.findViewById(R.id.symptoms_list);
        AppRun.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((ProtocolListResponseModal.Lists) list.getAdapter().getItem(i)).getName());
        return names;
    }

    /** Signed in, consent accepted, the symptom picked: the questionnaire showing its first question. */
    private Activity questionnaire(String symptom) {
        Activity symptoms = accept(home("1980-05-01", "Texas"));
        int at = symptomNames(symptoms).indexOf(symptom);
        ((ListView) symptoms.findViewById(R.id.symptoms_list)).performItemClick(null, at, at);
        Activity q = AppRun.startNext(symptoms);
        AppRun.idleUntil(() -> !question(q).isEmpty());
        return q;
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

    private String answers() {
        return app.backend.store().table("assessments").get(0).get("responses").toString();
    }

    @Test
    public void acceptingTheConsentShowsTheClinicsSymptoms() {
        Activity symptoms = accept(home("1980-05-01", "Texas"));
        assertEquals(NewSymptoms.class, symptoms.getClass());
        assertEquals(List.of("Sore throat", "Skin rash", "Ear pain"), symptomNames(symptoms));
    }

    @Test
    public void aPatientUnderTheClinicsMinimumAgeIsStopped() {
        app.backend.store().table("clinics").get(0).getAsJsonObject("config").addProperty("patientMinAge", "18");
        assertNull(accept(home("2015-05-01", "Texas")));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith(" 18"));
    }

    @Test
    public void aPatientOutsideTheClinicsStatesIsStopped() {
        assertNull(accept(home("1980-05-01", "Ohio")));
        assertEquals("We can only see patients in California, New York and Texas.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPickedSymptomStartsItsQuestionnaire() {
        Activity q = questionnaire("Skin rash");
        assertEquals("Describe the rash.", question(q));
        assertEquals("Skin rash", app.backend.store().table("assessments").get(0).get("protocolName").getAsString());
    }

    @Test
    public void eachAnswerIsSentAndTheNextQuestionShown() throws IOException {
        Activity q = questionnaire("Skin rash");
        q.findViewById(R.id.txtNext).performClick();
        assertEquals("The text should be between 2 to 200", ShadowToast.getTextOfLatestToast());
        ((EditText) q.findViewById(R.id.answer_edit)).setText("Red spots");
        next(q);
        assertEquals("How does it feel?", question(q));
        ListView options = q.findViewById(R.id.option_list);
        options.performItemClick(null, 0, 0);
        next(q);
        assertEquals("When did it start?", question(q));
        next(q);
        assertEquals("Add a photo of the rash.", question(q));
        String sent = answers();
        assertTrue(sent, sent.contains("\\\"varValue\\\":\\\"Red spots\\\"") && sent.contains("{\\\"varName\\\":\\\"kItchy\\\",\\\"varValue\\\":\\\"true\\\"}"));
        assertTrue(sent, sent.contains("\\\"kRashStart\\\",\\\"varValue\\\":\\\""));
        q.findViewById(R.id.txtNext).performClick();
        assertEquals("We required at least one media file to proceed", ShadowToast.getTextOfLatestToast());
        q.findViewById(R.id.fromgallery).performClick();
        shadowOf(q).receiveResult(shadowOf(q).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        q.findViewById(R.id.txtNext).performClick();
        AppRun.idleUntil(() -> shadowOf(q).peekNextStartedActivity() != null);
        assertTrue(answers(), answers().replace("\\", "").contains("\"photoUrl\":\"" + app.backend.baseUrl() + "upload/file/"));
        assertEquals(EndPoints.class.getName(), shadowOf(q).getNextStartedActivity().getComponent().getClassName());
    }

    /** A small PNG file, as the gallery hands it over. */
    private static File photo() throws IOException {
        File f = File.createTempFile("rash", ".png");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    @Test
    public void theEndPointCreatesTheEncounterAndNotifiesTheProviders() {
        Activity q = questionnaire("Sore throat");
        ((EditText) q.findViewById(R.id.number_edit)).setText("3");
        next(q);
        ((ListView) q.findViewById(R.id.option_list)).performItemClick(null, 0, 0);
        AppRun.idleUntil(() -> question(q).startsWith("Is it"));
        ((ListView) q.findViewById(R.id.option_list)).performItemClick(null, 1, 1);
        AppRun.idleUntil(() -> shadowOf(q).peekNextStartedActivity() != null);
        AppRun.startNext(q);
        AppRun.idleUntil(() -> !app.backend.store().table("notifications").isEmpty());
        AppRun.idleFor(500);
        JsonObject encounter = app.backend.store().table("encounters").get(0);
        assertEquals(501, encounter.get("protocolID").getAsInt());
        assertEquals("2001", encounter.get("userID").getAsString());
        assertEquals("We have notified the provider who will review your case & will get back to you shortly.", ShadowToast.getTextOfLatestToast());
        List<String> notified = new ArrayList<>();
        for (JsonObject n : app.backend.store().table("notifications")) notified.add(n.get("userID").getAsString());
        assertEquals(List.of("9001", "9002"), notified);
    }

    private static String alert() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView content = d == null || !d.isShowing() ? null : d.findViewById(R.id.tvalertcontent);
        return content == null ? null : content.getText().toString();
    }

    /** The pharmacy step of "Ear pain", once the protocol's pharmacy shows. */
    private Activity pharmacyStep() {
        Activity q = questionnaire("Ear pain");
        TextView preferred = q.findViewById(R.id.tvPreferredPharmacy);
        AppRun.idleUntil(() -> preferred.getText().toString().endsWith("Pharmacy"));
        return q;
    }

    @Test
    public void theProtocolsPharmacyIsChosenAndSent() {
        Activity q = pharmacyStep();
        TextView preferred = q.findViewById(R.id.tvPreferredPharmacy);
        assertEquals("Click here to go to Main Street Pharmacy", preferred.getText().toString());
        preferred.performClick();
        AppRun.idleUntil(() -> answers().contains("Choose a pharmacy."));
        assertTrue(answers(), answers().replace("\\", "").contains("\"city\":\"San Jose\",\"address\":\"10 Main Street\""));
    }

    /** The fee step of "Ear pain" (after its pharmacy), once its fee shows. */
    private Activity feeStep() {
        Activity q = pharmacyStep();
        q.findViewById(R.id.tvPreferredPharmacy).performClick();
        TextView fee = q.findViewById(R.id.txtPaymentVisitFee);
        AppRun.idleUntil(() -> fee.getText().toString().endsWith("25.0"));
        assertEquals("Visit fee: $ 25.0", fee.getText().toString());
        return q;
    }

    @Test
    public void aWrongPromoCodeIsRefused() {
        Activity q = feeStep();
        q.findViewById(R.id.relayApplyPromoCode).performClick();
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.edt_promo_code)).setText("NOPE");
        box.findViewById(R.id.btnOk).performClick();
        assertEquals("Invalid or expired code", alert());
    }

    @Test
    public void theVisitFeeIsDeclinedUntilPaidThenTheFlowGoesOn() {
        Activity q = feeStep();
        q.findViewById(R.id.relayProceedToPayment).performClick();
        AppRun.idleUntil(() -> alert() != null);
        assertEquals("Credit Card not valid or Expired", alert());
        assertEquals(AddCardPayment.class.getName(), shadowOf(q).getNextStartedActivity().getComponent().getClassName());
        app.backend.setPaid(true);
        q.findViewById(R.id.relayProceedToPayment).performClick();
        AppRun.idleUntil(() -> shadowOf(q).peekNextStartedActivity() != null);
        assertEquals(EndPoints.class.getName(), shadowOf(q).getNextStartedActivity().getComponent().getClassName());
        assertTrue(answers(), answers().contains("Pay the visit fee."));
    }

    @Test
    public void pastAssessmentsOfASymptomAreListedAndReopened() {
        questionnaire("Skin rash");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), AssesmentList.class).putExtra("sympid", "502");
        Activity list = Robolectric.buildActivity(AssesmentList.class, in).setup().get();
        ListView rows = list.findViewById(R.id.assessment_list);
        AppRun.idleUntil(() -> rows.getAdapter() != null);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("Skin rash", ((NewAssessmentListResponse.Lists) rows.getAdapter().getItem(0)).getName());
        rows.performItemClick(null, 0, 0);
        Intent reopen = shadowOf(list).getNextStartedActivity();
        assertEquals(QuestionsAssessment.class.getName(), reopen.getComponent().getClassName());
        assertEquals(502, reopen.getIntExtra("IllnessID", 0));
    }
}
