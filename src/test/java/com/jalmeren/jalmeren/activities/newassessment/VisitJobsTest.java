/*
 * Runs a signed-in patient's visit through Robolectric and checks its results. The steps covered
 * are consent, the symptom list, each kind of questionnaire answer, pharmacy choice, promo codes
 * and payment, the end-point screen and the past assessment list. A VisitFlow helper built on the
 * same AppRun does the navigation. Results are read from the backend store's assessments,
 * encounters and notifications tables, or from flow.answers(), which returns what was sent with
 * its JSON nested inside a string. Several tests change store data first, such as a clinic's
 * config or a protocol's first node, and the screens then load that changed data.
 */
package com.jalmeren.jalmeren.activities.newassessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalmeren.jalmeren.AppRun;
import com.jalmeren.jalmeren.activities.newview.AddCardPayment;
import com.jalmeren.jalmeren.model.NewAssessmentListResponse;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The visit: consent, symptom, questionnaire, end point, past assessments (a signed-in patient, from home). */
@RunWith(RobolectricTestRunner.class)
public class VisitJobsTest {
    private AppRun app;
    /**
     * Shares app with the test, so store edits made before a flow step are what that step loads.
     * Its extra object is filled by subscriberFee before the questionnaire opens.
     */
    private VisitFlow flow;

    @Before
    public void start() throws Exception {
        app = new AppRun();
        flow = new VisitFlow(app);
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void acceptingTheConsentShowsTheClinicsSymptoms() {
        // flow.home takes a birth date and a state. accept returns the next screen, or null when
        // the patient is stopped.
        Activity symptoms = flow.accept(flow.home("1980-05-01", "Texas"));
        assertEquals(NewSymptoms.class, symptoms.getClass());
        assertEquals(List.of("Sore throat", "Skin rash", "Ear pain", "Follow-up"), flow.symptomNames(symptoms));
    }

    @Test
    public void aPatientUnderTheClinicsMinimumAgeIsStopped() {
        // patientMinAge is stored as a string. A 2015 birth date falls below 18, and the toast
        // ends with that limit.
        app.backend.store().table("clinics").get(0).getAsJsonObject("config").addProperty("patientMinAge", "18");
        assertNull(flow.accept(flow.home("2015-05-01", "Texas")));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith(" 18"));
    }

    @Test
    public void aPatientOutsideTheClinicsStatesIsStopped() {
        // A state missing from the clinic's list stops the flow. The toast names the allowed
        // states.
        assertNull(flow.accept(flow.home("1980-05-01", "Ohio")));
        assertEquals("We can only see patients in California, New York and Texas.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPickedSymptomStartsItsQuestionnaire() {
        // Picking a symptom records an assessment carrying the protocol name, and the protocol's
        // first question is shown.
        Activity q = flow.questionnaire("Skin rash");
        assertEquals("Describe the rash.", flow.question(q));
        assertEquals("Skin rash", app.backend.store().table("assessments").get(0).get("protocolName").getAsString());
    }

    @Test
    public void eachAnswerIsSentAndTheNextQuestionShown() throws IOException {
        Activity q = flow.questionnaire("Skin rash");
        // Next with an empty text answer fails the 2 to 200 length check before anything is sent.
        q.findViewById(R.id.txtNext).performClick();
        assertEquals("The text should be between 2 to 200", ShadowToast.getTextOfLatestToast());
        ((EditText) q.findViewById(R.id.answer_edit)).setText("Red spots");
        flow.next(q);
        assertEquals("How does it feel?", flow.question(q));
        ListView options = q.findViewById(R.id.option_list);
        // Picking option 0 and going on is later seen in the answers as kItchy with the value
        // "true".
        options.performItemClick(null, 0, 0);
        flow.next(q);
        assertEquals("When did it start?", flow.question(q));
        q.findViewById(R.id.datepicker).performClick();
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The date dialog is built from WheelView widgets, and the last one is used as the year.
        // Item 120 is 2020 when that wheel starts at 1900, which the startsWith check confirms.
        List<kankan.wheel.widget.WheelView> wheels = AppRun.viewsOf(picker.getWindow().getDecorView(), kankan.wheel.widget.WheelView.class);
        wheels.get(wheels.size() - 1).setCurrentItem(2020 - 1900);
        picker.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        String picked = ((TextView) q.findViewById(R.id.datepicker)).getText().toString();
        assertTrue(picked, picked.startsWith("2020-"));
        flow.next(q);
        assertEquals("Add a photo of the rash.", flow.question(q));
        // The answers hold JSON inside a string, hence the escaped quotes in the expected text.
        // The date goes out after a space and with a 00:00 time.
        String sent = flow.answers();
        assertTrue(sent, sent.contains("\\\"varValue\\\":\\\"Red spots\\\"") && sent.contains("{\\\"varName\\\":\\\"kItchy\\\",\\\"varValue\\\":\\\"true\\\"}"));
        assertTrue(sent, sent.contains("\\\"kRashStart\\\",\\\"varValue\\\":\\\"") && sent.contains(" " + picked + " 00:00"));
        // The photo question refuses Next until a media file is attached.
        q.findViewById(R.id.txtNext).performClick();
        assertEquals("We required at least one media file to proceed", ShadowToast.getTextOfLatestToast());
        q.findViewById(R.id.fromgallery).performClick();
        // The gallery button starts a picker. Returning RESULT_OK with a file Uri attaches the
        // photo, and Next then uploads it, so the answer carries a photoUrl under the backend's
        // upload/file/ path.
        shadowOf(q).receiveResult(shadowOf(q).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(flow.photo())));
        q.findViewById(R.id.txtNext).performClick();
        AppRun.idleUntil(() -> shadowOf(q).peekNextStartedActivity() != null);
        assertTrue(flow.answers(), flow.answers().replace("\\", "").contains("\"photoUrl\":\"" + app.backend.baseUrl() + "upload/file/"));
        // Once the last answer is in, the questionnaire hands over to EndPoints.
        assertEquals(EndPoints.class.getName(), shadowOf(q).getNextStartedActivity().getComponent().getClassName());
    }

    /** The end screen of no end-point type shows "Select Pharmacy", which opens the pharmacies. */
    @Test
    public void theDefaultEndPointsSelectPharmacyOpensThePharmacies() {
        // home is called only to sign in. EndPoints is built directly from an intent instead of a
        // finished questionnaire.
        flow.home("1980-05-01", "Texas");
        // as the questionnaire moves on when its protocol gave no end node
        Intent ended = new Intent(RuntimeEnvironment.getApplication(), EndPoints.class).putExtra("assessmentID", 1).putExtra("encType", 0).putExtra("protocolDispositions", 0);
        Activity end = Robolectric.buildActivity(EndPoints.class, ended).setup().get();
        TextView select = end.findViewById(R.id.selectansw);
        // isShown is true only if the view and all its parents are visible.
        assertTrue(select.isShown());
        select.performClick();
        assertEquals(com.jalmeren.jalmeren.activities.newview.PharmaciesListingActivity.class.getName(), shadowOf(end).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aChoiceUntickedInAMultiQuestionLeavesTheOneStillTickedAsTheAnswer() {
        // Replaces the protocol's first node with a multi-choice question whose choices come from
        // a jsonInput string. parseString reads leniently, so the unquoted keys and single quotes
        // parse.
        JsonObject node = JsonParser.parseString("{nodeID:1,nodeType:1,nodeTitle:'Any other symptoms?',nodeProperty:{questionType:6,questionParams:[{answer:{varName:'kOther'}}]}}").getAsJsonObject();
        node.getAsJsonObject("nodeProperty").getAsJsonArray("questionParams").get(0).getAsJsonObject()
                .addProperty("jsonInput", "{\"Question\":[{\"type\":1,\"title\":\"Which?\",\"choices\":[{\"choice\":\"Cough\",\"choiceVarName\":\"kCough\"},{\"choice\":\"Fever\",\"choiceVarName\":\"kFever\"}]}]}");
        app.backend.store().find("protocols", "protocolName", "Sore throat").getAsJsonArray("nodes").set(0, node);
        Activity q = flow.questionnaire("Sore throat");
        View choices = q.findViewById(R.id.rvChoice);
        assertTrue(AppRun.idleUntil(() -> AppRun.viewsOf(choices, CheckBox.class).size() == 2));
        List<CheckBox> boxes = AppRun.viewsOf(choices, CheckBox.class);
        // Ticking Cough, then Fever, then unticking Cough must leave only Fever in the answer.
        boxes.get(0).performClick();
        boxes.get(1).performClick();
        boxes.get(0).performClick();
        flow.next(q);
        assertEquals("Do you have a fever?", flow.question(q));
        String sent = flow.answers().replace("\\", "");
        assertTrue(sent, sent.contains("\"answer\":\"Fever\"") && !sent.contains("\"answer\":\"Cough\""));
    }

    @Test
    public void theEndPointCreatesTheEncounterAndNotifiesTheProviders() {
        Activity q = flow.questionnaire("Sore throat");
        ((EditText) q.findViewById(R.id.number_edit)).setText("3");
        flow.next(q);
        ((ListView) q.findViewById(R.id.option_list)).performItemClick(null, 0, 0);
        AppRun.idleUntil(() -> flow.question(q).startsWith("Is it"));
        ((ListView) q.findViewById(R.id.option_list)).performItemClick(null, 1, 1);
        AppRun.idleUntil(() -> shadowOf(q).peekNextStartedActivity() != null);
        // Starting EndPoints creates the encounter. The wait polls until a notification exists,
        // then idles 500 ms more before reading the encounter and toast.
        AppRun.startNext(q);
        AppRun.idleUntil(() -> !app.backend.store().table("notifications").isEmpty());
        AppRun.idleFor(500);
        JsonObject encounter = app.backend.store().table("encounters").get(0);
        assertEquals(501, encounter.get("protocolID").getAsInt());
        assertEquals("2001", encounter.get("userID").getAsString());
        assertEquals("We have notified the provider who will review your case & will get back to you shortly.", ShadowToast.getTextOfLatestToast());
        List<String> notified = new ArrayList<>();
        // Notified user IDs are collected in store order, so the expected list also checks the
        // order of the two providers.
        for (JsonObject n : app.backend.store().table("notifications")) notified.add(n.get("userID").getAsString());
        assertEquals(List.of("9001", "9002"), notified);
    }

    @Test
    public void theProtocolsPharmacyIsChosenAndSent() {
        // pharmacyStep stops at a question offering the protocol's preferred pharmacy. Clicking it
        // sends that pharmacy's city and address, and the wait spots the question text arriving in
        // the answers.
        Activity q = flow.pharmacyStep();
        TextView preferred = q.findViewById(R.id.tvPreferredPharmacy);
        assertEquals("Click here to go to Main Street Pharmacy", preferred.getText().toString());
        preferred.performClick();
        AppRun.idleUntil(() -> flow.answers().contains("Choose a pharmacy."));
        assertTrue(flow.answers(), flow.answers().replace("\\", "").contains("\"city\":\"San Jose\",\"address\":\"10 Main Street\""));
    }

    /**
     * Opens the promo dialog, enters the code and confirms. The assertTrue fails the test if the
     * button never becomes visible.
     */
    private static void promo(Activity q, String code) {
        View apply = q.findViewById(R.id.relayApplyPromoCode);
        assertTrue(AppRun.idleUntil(() -> apply.getVisibility() == View.VISIBLE)); // the clinic's codes are in
        apply.performClick();
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.edt_promo_code)).setText(code);
        box.findViewById(R.id.btnOk).performClick();
    }

    @Test
    public void aWrongPromoCodeIsRefusedAndTheClinicsCodeLowersTheFee() {
        Activity q = flow.feeStep();
        promo(q, "NOPE");
        // flow.alert() gives the latest alert's message. A refused code leaves the fee alone, and
        // a valid clinic code changes the shown fee to $15.00.
        assertEquals("Invalid or expired code", flow.alert());
        promo(q, "welcome10");
        TextView fee = q.findViewById(R.id.txtPaymentVisitFee);
        assertTrue(AppRun.idleUntil(() -> fee.getText().toString().equals("Visit fee: $ 15.00")));
    }

    @Test
    public void theVisitFeeIsDeclinedUntilPaidThenTheFlowGoesOn() {
        Activity q = flow.feeStep();
        // Before payment is set, proceeding raises an alert and starts AddCardPayment. After
        // setPaid(true) the same tap goes to EndPoints and sends the fee question's answer.
        q.findViewById(R.id.relayProceedToPayment).performClick();
        AppRun.idleUntil(() -> flow.alert() != null);
        assertEquals("Credit Card not valid or Expired", flow.alert());
        assertEquals(AddCardPayment.class.getName(), shadowOf(q).getNextStartedActivity().getComponent().getClassName());
        app.backend.setPaid(true);
        q.findViewById(R.id.relayProceedToPayment).performClick();
        AppRun.idleUntil(() -> shadowOf(q).peekNextStartedActivity() != null);
        assertEquals(EndPoints.class.getName(), shadowOf(q).getNextStartedActivity().getComponent().getClassName());
        assertTrue(flow.answers(), flow.answers().contains("Pay the visit fee."));
    }

    /** The fee a subscriber on the clinic's plan (50% off, 4 visits a period) sees after using the given visits. */
    private String subscriberFee(int used) {
        long start = System.currentTimeMillis() - 86400000L;
        app.backend.store().table("clinics").get(0).getAsJsonObject("config").getAsJsonObject("payment").addProperty("isSubscription", "true");
        flow.extra.addProperty("planID", 1);
        flow.extra.addProperty("subscriptionStartMillisecond", String.valueOf(start));
        flow.extra.addProperty("subscriptionMaxEncounterNo", used + "_" + (start + 3600000L));
        Activity q = flow.questionnaire("Follow-up");
        TextView fee = q.findViewById(R.id.txtPaymentVisitFee);
        AppRun.idleUntil(() -> fee.getText().toString().contains("$"));
        return fee.getText().toString();
    }

    @Test
    public void aSubscriberPastTheVisitQuotaPaysTheFullFee() {
        // Four visits used leaves no quota, so the fee is not halved.
        assertEquals("Visit fee: $ 20.00", subscriberFee(4));
    }

    @Test
    public void pastAssessmentsOfASymptomAreListedAndReopened() {
        // Going through the first question step leaves one assessment. AssesmentList for symptom
        // 502 lists it, and tapping the row starts QuestionsAssessment with 502 as IllnessID.
        flow.questionnaire("Skin rash");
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
