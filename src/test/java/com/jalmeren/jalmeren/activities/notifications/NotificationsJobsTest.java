/*
 * Robolectric tests of the notifications inbox, run against AppRun's in-process backend with the
 * user Ada signed in. note() adds a notification to the backend's "notifications" collection with
 * a JSON command string. inbox() builds NotificationsActivity and waits for its list adapter.
 * tap() clicks a row and returns the intent the app started, which shows where each command
 * routes. Tests cover routing by command, the SOAP note PDF, the prescription shop page, deleting
 * rows, and the dependant and caregiver consent flows.
 */
package com.jalmeren.jalmeren.activities.notifications;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalmeren.jalmeren.AppRun;
import com.jalmeren.jalmeren.activities.WebViewcustom;
import com.jalmeren.jalmeren.activities.newassessment.NewAssessment;
import com.jalmeren.jalmeren.activities.newassessment.QuestionsAssessment;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.views.healthhistory.LaboratoryResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NotificationsJobsTest {
    private AppRun app;
    /**
     * Ada's user id from signIn; notes and encounters are stored under it.
     */
    private String me;

    @Before
    public void start() throws Exception {
        app = new AppRun();
        JsonObject profile = new JsonObject();
        profile.addProperty("firstName", "Ada");
        me = app.signIn("ada@home.example", profile, new JsonObject());
    }

    @After
    public void stop() {
        app.stop();
    }

    private void note(String subject, String command) {
        JsonObject n = new JsonObject();
        // Each note gets a fresh id from the store, the current time in milliseconds as a string,
        // and read false.
        n.addProperty("id", Long.valueOf(app.backend.store().newId()));
        n.addProperty("userID", me);
        n.addProperty("subject", subject);
        n.addProperty("message", subject + " text");
        n.addProperty("command", command);
        n.addProperty("messageTime", String.valueOf(System.currentTimeMillis()));
        n.addProperty("read", false);
        app.backend.store().add("notifications", n);
    }

    /** The inbox as the bell icon opens it, once the backend's list is shown. */
    private NotificationsActivity inbox() {
        NotificationsActivity inbox = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        // The adapter is set only once the backend's list has loaded, so its presence is the
        // signal to go on.
        assertTrue(AppRun.idleUntil(() -> list(inbox).getAdapter() != null));
        return inbox;
    }

    private static ListView list(NotificationsActivity inbox) {
        return inbox.findViewById(R.id.notificationsList);
    }

    /** The text a row of the inbox shows in the view with that id. */
    private static String row(NotificationsActivity inbox, int position, int id) {
        // getView with a null convertView builds the row straight from the adapter, so no layout
        // pass is needed.
        android.view.View row = list(inbox).getAdapter().getView(position, null, list(inbox));
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps a row and answers the screen it opens, once opened (some load from the backend first). */
    private Intent tap(NotificationsActivity inbox, int row) {
        while (shadowOf(inbox).getNextStartedActivity() != null) ; // screens started before (the home screen at sign-in)
        shadowOf(list(inbox)).performItemClick(row);
        // peek leaves the intent queued until getNextStartedActivity removes it.
        assertTrue(AppRun.idleUntil(() -> shadowOf(inbox).peekNextStartedActivity() != null));
        return shadowOf(inbox).getNextStartedActivity();
    }

    @Test
    public void inboxListsNotificationsAndRoutesEachByItsCommand() {
        note("Lab results", "{\"cmd\":19}");
        note("Rate your visit", "{\"cmd\":4,\"encounterID\":\"77\"}");
        note("Your visit summary", "{\"cmd\":3,\"encounterID\":\"77\"}");
        note("Questionnaire", "{\"cmd\":0,\"assessmentName\":\"Cold\",\"assessmentID\":\"12\",\"clinicID\":\"100401\"}");
        note("Your scheduled visit", "{\"cmd\":5,\"providerID\":\"9002\",\"clinicID\":\"100401\"}");
        NotificationsActivity inbox = inbox();
        // Rows show in the order the notes were added: row 1 is the second note and row 3 the
        // fourth.
        assertEquals(5, list(inbox).getCount());
        assertEquals("Rate your visit", row(inbox, 1, R.id.txtNotificationSubject));
        assertEquals("Questionnaire text", row(inbox, 3, R.id.txtNotificationMessage));

        assertEquals(LaboratoryResultActivity.class.getName(), tap(inbox, 0).getComponent().getClassName());
        Intent rate = tap(inbox, 1);
        assertEquals(RateAndReview.class.getName(), rate.getComponent().getClassName());
        assertEquals("77", rate.getStringExtra("encounterID"));
        assertEquals(WebViewcustom.class.getName(), tap(inbox, 2).getComponent().getClassName());
        Intent questions = tap(inbox, 3);
        // the new look (R.string.newlook "true") opens a questionnaire straight in QuestionsAssessment
        assertEquals(QuestionsAssessment.class.getName(), questions.getComponent().getClassName());
        // The command's assessmentID "12" arrives as the int extra IllnessID.
        assertEquals(12, questions.getIntExtra("IllnessID", 0));
        // a scheduled visit starts a new assessment with the backend's provider (user 9002 has NPI 1000000002)
        Intent visit = tap(inbox, 4);
        assertEquals(NewAssessment.class.getName(), visit.getComponent().getClassName());
        assertEquals("1000000002", visit.getStringExtra("npinumber"));
        assertEquals("100401", visit.getStringExtra("clinicId"));
    }

    @Test
    public void soapNoteFromTheInboxOpensTheServedPdfInAViewer() throws Exception {
        JsonObject visit = new JsonObject();
        visit.addProperty("encounterID", 78);
        visit.addProperty("userID", me);
        visit.addProperty("diagnosis", "Viral pharyngitis");
        app.backend.store().add("encounters", visit);
        // The SOAP note URL served by the backend for encounter 78.
        String url = app.backend.baseUrl() + "Encounters/SOAPNote/" + me + "/78";
        note("Your SOAP note", "{\"cmd\":2,\"SOAPNote\":\"" + url + "\"}");
        Intent viewer = tap(inbox(), 0);
        // The note opens in an outside viewer as ACTION_VIEW with type application/pdf.
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        byte[] served = com.jalmeren.jalmeren.HandlingServices.ApiClient.getHttpClient()
                .newCall(new okhttp3.Request.Builder().url(url).build()).execute().body().bytes();
        // ISO-8859-1 turns each byte into one char, so the text search works on the PDF's bytes.
        assertTrue(new String(served, "ISO-8859-1").contains("diagnosis: Viral pharyngitis"));
        // the note stays in the app's own storage: the viewer gets a content URI with leave to read it
        assertEquals("content", viewer.getData().getScheme());
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The bytes behind the viewer's URI equal the bytes the backend serves, so the app stored
        // the whole download.
        assertArrayEquals(served, RuntimeEnvironment.getApplication().getContentResolver().openInputStream(viewer.getData()).readAllBytes());
    }

    @Test
    @org.robolectric.annotation.Config(shadows = com.jalmeren.jalmeren.ShadowPostingWebView.class)
    public void aPrescriptionFromTheInboxSignsOnToTheShopAndPostsItsPage() throws Exception {
        note("Your prescription", "{\"cmd\":12,\"prescription_id\":\"RX-5\"}");
        android.app.Activity page = Robolectric.buildActivity(com.jalmeren.jalmeren.activities.newview.AdvancedWebViewActivity.class, tap(inbox(), 0)).setup().get();
        assertNull("the page draws its own bar", page.getActionBar());
        com.jalmeren.jalmeren.ShadowPostingWebView web = org.robolectric.shadow.api.Shadow.extract(page.findViewById(R.id.webView));
        assertTrue(AppRun.idleUntil(() -> web.postedUrl != null));
        String form = new String(web.postedData, "UTF-8");
        // The form must carry tk= with the user's eShopToken from the store and end with the
        // prescription id.
        assertTrue(form, form.contains("&tk=" + app.backend.store().find("users", "userID", me).get("eShopToken").getAsString()) && form.endsWith("&prescription_id=RX-5"));
        // Replays the recorded POST against the backend to check the page it would show.
        okhttp3.Request post = new okhttp3.Request.Builder().url(web.postedUrl)
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/x-www-form-urlencoded"), web.postedData)).build();
        String shown = com.jalmeren.jalmeren.HandlingServices.ApiClient.getHttpClient().newCall(post).execute().body().string();
        assertTrue(shown, shown.contains("eShop") && shown.contains("POST /web/apiV2/getwebview"));
    }

    @Test
    public void deletingANotificationRemovesItFromTheBackendAndTheList() {
        note("Old news", "");
        note("Keep me", "");
        NotificationsActivity inbox = inbox();
        // txtEdit puts the list in selection mode; tapping row 0 selects "Old news".
        inbox.getActionBar().getCustomView().findViewById(R.id.txtEdit).performClick();
        shadowOf(list(inbox)).performItemClick(0);
        inbox.actionMode.getMenu().performIdentifierAction(2, 0);
        // The list is reloaded with one row; the backend keeps only "Keep me" for this user.
        assertTrue(AppRun.idleUntil(() -> list(inbox).getAdapter() != null && list(inbox).getAdapter().getCount() == 1));
        assertEquals(1, app.backend.store().where("notifications", "userID", me).size());
        assertEquals("Keep me", row(inbox, 0, R.id.txtNotificationSubject));
    }

    @Test
    public void visitSummaryFromTheInboxLoadsFromTheBackendAndRatingOpensRateAndReview() throws Exception {
        JsonObject visit = new JsonObject();
        visit.addProperty("encounterID", 77);
        visit.addProperty("userID", me);
        visit.addProperty("assessmentName", "Sore throat");
        visit.addProperty("diagnosis", "Viral pharyngitis");
        app.backend.store().add("encounters", visit);
        note("Your visit summary", "{\"cmd\":3,\"encounterID\":\"77\"}");
        NotificationsActivity inbox = inbox();
        shadowOf(list(inbox)).performItemClick(0);
        android.app.Activity soap = AppRun.startNext(inbox);
        // The summary screen loads the encounter details page from the backend in its WebView.
        String url = shadowOf((android.webkit.WebView) soap.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(app.backend.baseUrl() + "Encounters/Details/" + me + "/77", url);
        String page = com.jalmeren.jalmeren.HandlingServices.ApiClient.getHttpClient()
                .newCall(new okhttp3.Request.Builder().url(url).build()).execute().body().string();
        assertTrue(page.contains("Sore throat") && page.contains("Viral pharyngitis"));
        // txtNext on the summary screen starts RateAndReview for the same encounter.
        soap.getActionBar().getCustomView().findViewById(R.id.txtNext).performClick();
        Intent rate = shadowOf(soap).getNextStartedActivity();
        assertEquals(RateAndReview.class.getName(), rate.getComponent().getClassName());
        assertEquals("77", rate.getStringExtra("encounterID"));
    }

    @Test
    public void acceptingToBeADependantAuthorizesTheCaregiver() {
        // A caregiver whose dependants list holds Ada with authorized false; the command names
        // this caregiver by user name.
        String giver = app.backend.store().newId();
        JsonObject dep = new JsonObject();
        dep.addProperty("userID", me);
        dep.addProperty("authorized", false);
        com.google.gson.JsonArray deps = new com.google.gson.JsonArray();
        deps.add(dep);
        JsonObject user = new JsonObject();
        user.addProperty("userID", giver);
        user.addProperty("userName", "carl@home.example");
        user.add("dependants", deps);
        user.add("profile", new JsonObject());
        app.backend.store().add("users", user);
        note("Dependant request", "{\"cmd\":7,\"caregiverUsername\":\"carl@home.example\"}");

        NotificationsActivity inbox = inbox();
        shadowOf(list(inbox)).performItemClick(0);
        Dialog ask = ShadowDialog.getLatestDialog();
        // Tapping the row asks for consent in a dialog before anything is sent.
        assertEquals("A caregiver asks to add you as their dependent. Do you agree?", ((TextView) ask.findViewById(R.id.txtContent)).getText().toString());
        ask.findViewById(R.id.txtYes).performClick();
        // Polls the dependant entry added above until authorized turns true; the inbox then
        // finishes.
        assertTrue(AppRun.idleUntil(() -> dep.get("authorized").getAsBoolean()));
        assertTrue(AppRun.idleUntil(inbox::isFinishing));
    }

    @Test
    public void acceptingToBeACaregiverAddsTheDependantAndNotifiesTheRequester() {
        // Kim is the care receiver and Carl the requester; on Yes, Kim joins Ada's dependants and
        // Carl gets a notice of the consent.
        String kim = app.addPatient("kim@home.example", "secret1", "Kim");
        String carl = app.addPatient("carl@home.example", "secret1", "Carl");
        note("Caregiver request", "{\"cmd\":10,\"careReceiverUsername\":\"kim@home.example\",\"careReceiverName\":\"Kim Tester\",\"requesterUsername\":\"carl@home.example\"}");
        NotificationsActivity inbox = inbox();
        shadowOf(list(inbox)).performItemClick(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtYes).performClick();
        assertTrue(AppRun.idleUntil(inbox::isFinishing));
        assertTrue(app.backend.store().find("users", "userID", me).get("dependants").toString().contains(kim));
        JsonObject notice = app.backend.store().find("notifications", "userID", carl);
        // The notice is the message text to Carl, checked by its ending with Kim's name as the
        // command gave it.
        assertTrue(String.valueOf(notice), notice != null && notice.get("message").getAsString().endsWith("has given consent to be a caregiver to Kim Tester"));
    }
}
