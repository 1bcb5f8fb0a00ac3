/*
 * Drives the provider side of the app end to end under Robolectric. Each test builds a fresh
 * AppRun and seeds its backend store with JSON users and encounters. It signs in with a profile
 * carrying the provider's NPI, clicks through the screens, and then reads the store to check what
 * was saved. AppRun.idleUntil stands in for waiting on asynchronous loads, dialogs and activity
 * finishes. Helpers build the common starting points: a signed-in dashboard, a seeded patient
 * encounter, an opened patient, and a workspace with its action sheet showing.
 */
package com.jalmeren.jalmeren.ProviderBlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.ToggleButton;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.jalmeren.jalmeren.AppRun;
import com.jalmeren.jalmeren.ProviderBlock.activities.DashboardActivity;
import com.jalmeren.jalmeren.ProviderBlock.activities.EncounterListType;
import com.jalmeren.jalmeren.ProviderBlock.activities.PatientInteractionActivity;
import com.jalmeren.jalmeren.ProviderBlock.activities.ProviderNotesActivity;
import com.jalmeren.jalmeren.activities.messaging.Messaging_page;
import com.jalmeren.jalmeren.model.Encounters;
import com.jalmeren.jalmeren.activities.WebViewcustom;
import com.jalmeren.jalmeren.OemMainActivity;
import com.jalmeren.jalmeren.activities.newview.NewProfileActivity;
import com.jalmeren.jalmeren.activities.newview.ProviderStatusActivity;
import com.jalmeren.jalmeren.activities.newview.SupportActivity;
import com.jalmeren.jalmeren.oem.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The provider (clinician) side, signed in as the seeded provider 1000000001. */
@RunWith(RobolectricTestRunner.class)
public class ProviderJobsTest {
    /**
     * This value goes into the signed-in profile, and the availability test also uses it as the
     * key to look up the provider's row in the "providers" table.
     */
    private static final String NPI = "1000000001";
    private AppRun app;

    @Before
    public void start() throws Exception {
        app = new AppRun();
    }

    @After
    public void stop() {
        // LanguageUtils is a singleton, so its languageMap outlives the AppRun that filled it and
        // has to be emptied by hand.
        app.stop();
        // the dashboard loads the clinic's texts; later tests expect none loaded
        com.jalmeren.jalmeren.utils.LanguageUtils.getInstance().languageMap.clear();
    }

    /** Signs in as the provider (a registered user whose profile carries the provider's NPI); the dashboard. */
    private DashboardActivity signInAsProvider() {
        // The email passed to signIn is the same value that later assertions expect in an
        // encounter's attendingProviderID after the provider takes it.
        JsonObject profile = new JsonObject();
        profile.addProperty("firstName", "Dana");
        profile.addProperty("lastName", "Reed");
        profile.addProperty("npi", NPI);
        app.signIn("dana.reed@clinic.example", profile, new JsonObject());
        // The cast assumes the router's next started screen after sign-in is the dashboard.
        return (DashboardActivity) AppRun.startNext(app.router);
    }

    @Test
    public void signInOpensDashboardWithFourTabsAndForcesUpgrade() {
        // The backend reports version 99.0 while the installed versionName is forced down to 1.0,
        // so the app sees itself as older, and the test expects the version-check alert.
        app.backend.setVersion("99.0");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.0";
        DashboardActivity home = signInAsProvider();
        TabLayout tabs = home.findViewById(R.id.tab);
        // The tabs and the alert arrive separately, so the test waits until both are present
        // before asserting either one.
        AppRun.idleUntil(() -> tabs.getTabCount() == 4 && ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(4, tabs.getTabCount());
        AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.version_check_msg), shadowOf(upgrade).getMessage().toString());
    }

    @Test
    public void settingsOpenProfileAndSupportAndSignOut() {
        DashboardActivity home = signInAsProvider();
        ViewPager2 pager = home.findViewById(R.id.viewpager);
        AppRun.idleUntil(() -> pager.getAdapter() != null);
        // Index 3 is the fourth tab. Its views are looked up only after signout_txt exists, so the
        // clicks below find real views.
        pager.setCurrentItem(3, false);
        AppRun.idleUntil(() -> home.findViewById(R.id.signout_txt) != null);
        home.findViewById(R.id.layProfile).performClick();
        assertEquals(NewProfileActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.txtCallSupport).performClick();
        assertEquals(SupportActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.signout_txt).performClick();
        // Confirms the sign-out prompt with its positive button. The test then expects the landing
        // screen to start and the dashboard to finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent landing = AppRun.awaitStarted(home);
        assertEquals(OemMainActivity.class.getName(), landing.getComponent().getClassName());
        assertTrue(home.isFinishing());
        // The "" default also lets a removed key pass, so the check covers both a cleared
        // loginUserId and a missing one.
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).getString("loginUserId", ""));
    }

    @Test
    public void availabilityIsReadToggledAndSaved() {
        signInAsProvider();
        // Opens the status screen directly rather than through the dashboard. Sign-in still has to
        // come first, so the screen has a signed-in provider to load.
        ProviderStatusActivity status = Robolectric.buildActivity(ProviderStatusActivity.class).setup().get();
        ToggleButton waiting = status.findViewById(R.id.switchWaitingRoom);
        // Waiting for the waiting-room toggle to turn on shows that the stored availability has
        // been read. Only after that is the async-visits toggle expected to be off.
        AppRun.idleUntil(waiting::isChecked);
        assertFalse(((ToggleButton) status.findViewById(R.id.switchAsyncVisits)).isChecked());
        status.findViewById(R.id.switchAsyncVisits).performClick();
        status.findViewById(R.id.txtNext).performClick();
        AppRun.idleUntil(status::isFinishing);
        assertTrue(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), status.isFinishing());
        // 7 | 8 evaluates to 15, which is the serviceType the test expects to be stored after
        // async visits are switched on and saved.
        assertEquals(7 | 8, app.backend.store().find("providers", "npi", NPI).get("serviceType").getAsInt());
    }

    /** A patient of the clinic and one encounter of his of the given type and status; the encounter's id. */
    private String patientEncounter(int type, int status) {
        // Same as the three-argument form, with an empty diagnosis.
        return patientEncounter(type, status, "");
    }

    private String patientEncounter(int type, int status, String diagnosis) {
        // Integer.valueOf(id) below requires newId to return a decimal number; anything else
        // throws NumberFormatException and fails the test in setup.
        String patient = app.backend.store().newId();
        JsonObject profile = new JsonObject();
        profile.addProperty("firstName", "Pat");
        profile.addProperty("lastName", "Doe");
        profile.addProperty("email", "pat@example.com");
        profile.addProperty("cellNumber", "5550001111");
        JsonObject user = new JsonObject();
        user.addProperty("userID", patient);
        user.addProperty("userName", "pat@example.com");
        user.add("profile", profile);
        // The token list starts empty; the VoIP test appends a device to it after seeding.
        user.add("tokens", new com.google.gson.JsonArray());
        user.add("clinics", new com.google.gson.JsonArray());
        // The user and the encounter share clinic "100401", so the patient and the case belong to
        // the same clinic.
        user.getAsJsonArray("clinics").add("100401");
        app.backend.store().add("users", user);
        String id = app.backend.store().newId();
        JsonObject e = new JsonObject();
        e.addProperty("encounterID", Integer.valueOf(id));
        e.addProperty("clinicID", "100401");
        e.addProperty("patientID", patient);
        e.addProperty("submitterID", patient);
        e.addProperty("userID", patient);
        e.addProperty("attendingProviderID", "");
        e.addProperty("assessmentName", "Sore throat");
        e.addProperty("diagnosis", diagnosis);
        // extraData is a JSON string inside the JSON object. The test that lists queues rewrites
        // it so each case shows a distinct first and last name.
        e.addProperty("extraData", "{\"firstName\":\"Pat\",\"lastName\":\"Doe\"}");
        e.addProperty("type", type);
        e.addProperty("status", status);
        // status and state always get the same value.
        e.addProperty("state", status);
        app.backend.store().add("encounters", e);
        return id;
    }

    @Test
    public void asyncQueueShowsCasesAndTakingOneOpensItsWorkspace() {
        // Type 0 with status 0 is the case the queue at list position 2 is expected to show; the
        // per-queue test pairs that queue with "Async New".
        String id = patientEncounter(0, 0);
        DashboardActivity home = signInAsProvider();
        AppRun.idleUntil(() -> home.findViewById(R.id.restList) != null);
        ListView queues = home.findViewById(R.id.restList);
        shadowOf(queues).performItemClick(2);
        EncounterListType queue = (EncounterListType) AppRun.startNext(home);
        RecyclerView rows = queue.findViewById(R.id.rcEncounterList);
        // Exactly one row is expected, because only one encounter was seeded.
        AppRun.idleUntil(() -> rows.getAdapter() != null && rows.getChildCount() == 1);
        assertTrue(AppRun.visibleTexts(queue).contains("Pat Doe"));
        rows.getChildAt(0).performClick();
        // The dialog fills in after it appears, so the test also waits for btnCancel to exist
        // inside it. Clicking that button is what the test expects to take the case and open the
        // workspace.
        AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        Intent workspace = AppRun.awaitStarted(queue);
        assertEquals(WebViewcustom.class.getName(), workspace.getComponent().getClassName());
        // Taking the case records the signed-in email as the attending provider and moves status
        // from 0 to 1.
        assertEquals("dana.reed@clinic.example", app.backend.store().find("encounters", "encounterID", id).get("attendingProviderID").getAsString());
        assertEquals(1, app.backend.store().find("encounters", "encounterID", id).get("status").getAsInt());
    }

    @Test
    public void eachDashboardQueueListsOnlyItsOwnCases() {
        // Each row holds type, status, attending provider and a "First Last" display name. The
        // name is split on the space into extraData, so "Sched Other" is stored as firstName
        // "Sched" and lastName "Other".
        String[][] cases = {{"6", "0", "", "Wait Room"}, {"1", "1", "dana.reed@clinic.example", "Sched Mine"},
                {"1", "1", "sam.ortiz@clinic.example", "Sched Other"}, {"0", "0", "", "Async New"},
                {"0", "7", "dana.reed@clinic.example", "Follow Mine"}, {"0", "7", "sam.ortiz@clinic.example", "Follow Other"},
                {"0", "2", "dana.reed@clinic.example", "Done Mine"}};
        for (String[] c : cases) {
            JsonObject e = app.backend.store().find("encounters", "encounterID", patientEncounter(Integer.parseInt(c[0]), Integer.parseInt(c[1])));
            e.addProperty("attendingProviderID", c[2]);
            e.addProperty("extraData", "{\"firstName\":\"" + c[3].split(" ")[0] + "\",\"lastName\":\"" + c[3].split(" ")[1] + "\"}");
        }
        // expected[i] is the text queue i must show. Index 3 has no seeded case, so the test waits
        // for the empty-list text "No Callback Visits." instead.
        String[] expected = {"Wait Room", "Sched Mine", "Async New", "No Callback Visits.", "Follow Mine", "Done Mine"};
        DashboardActivity home = signInAsProvider();
        AppRun.idleUntil(() -> home.findViewById(R.id.restList) != null);
        for (int i = 0; i < expected.length; i++) {
            shadowOf((ListView) home.findViewById(R.id.restList)).performItemClick(i);
            EncounterListType queue = (EncounterListType) AppRun.startNext(home);
            String want = expected[i];
            // want is copied into a final local so the lambda can capture it. The wait also
            // requires queue.synchronousCall to be true before checking the texts.
            AppRun.idleUntil(() -> queue.synchronousCall && AppRun.visibleTexts(queue).contains(want));
            java.util.List<String> shown = AppRun.visibleTexts(queue);
            // Each case name must be visible exactly when it equals the wanted text. For i = 3
            // that means none of them may appear. The failure message carries the index and
            // everything shown.
            for (String[] c : cases) assertEquals(i + " " + shown, c[3].equals(want), shown.contains(c[3]));
            assertTrue(i + " " + shown, shown.contains(want));
        }
    }

    @Test
    public void queueLoadsItsNextPageWhenScrolledToTheEnd() {
        // 51 encounters is one more than the 50 rows the first page is expected to hold.
        for (int i = 0; i < 51; i++) patientEncounter(0, 0);
        java.util.List<JsonObject> all = app.backend.store().table("encounters");
        // Renames the last stored encounter, which the test expects to fall outside the first 50
        // and arrive only with the next page.
        all.get(all.size() - 1).addProperty("extraData", "{\"firstName\":\"Ann\",\"lastName\":\"Last\"}");
        DashboardActivity home = signInAsProvider();
        AppRun.idleUntil(() -> home.findViewById(R.id.restList) != null);
        shadowOf((ListView) home.findViewById(R.id.restList)).performItemClick(2);
        EncounterListType queue = (EncounterListType) AppRun.startNext(home);
        RecyclerView rows = queue.findViewById(R.id.rcEncounterList);
        AppRun.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 50 && queue.synchronousCall);
        assertFalse(AppRun.visibleTexts(queue).contains("Ann Last"));
        AppRun.idleUntil(() -> {
            // The scroll happens inside the predicate, so every polling pass pushes the list
            // further down until the second page loads and the 51st row is bound.
            rows.scrollBy(0, 2000);
            return rows.getAdapter().getItemCount() == 51 && AppRun.visibleTexts(queue).contains("Ann Last");
        });
        assertEquals(51, rows.getAdapter().getItemCount());
        assertTrue(AppRun.visibleTexts(queue).contains("Ann Last"));
    }

    @Test
    public void onePatientMessageChargeAndNotes() {
        // openPatient needs at least one patient of the clinic to appear in the patients tab.
        patientEncounter(0, 0);
        PatientInteractionActivity patient = openPatient();
        patient.findViewById(R.id.txtMessage).performClick();
        assertEquals(Messaging_page.class.getName(), AppRun.awaitStarted(patient).getComponent().getClassName());
        patient.findViewById(R.id.layChargePatient).performClick();
        Dialog charge = ShadowDialog.getLatestDialog();
        assertEquals("Payment Charge (usd)", ((TextView) charge.findViewById(R.id.tvalerthead)).getText().toString());
        ((EditText) charge.findViewById(R.id.edtCharge)).setText("25");
        charge.findViewById(R.id.txtCharge).performClick();
        // The test expects the charge of 25 to end in the in-app alert "Payment declined", and
        // waits for that text to appear.
        AppRun.idleUntil(() -> "Payment declined".equals(latestAlert()));
        assertEquals("Payment declined", latestAlert());
        patient.findViewById(R.id.txtNotify).performClick();
        assertEquals(ProviderNotesActivity.class.getName(), shadowOf(patient).getNextStartedActivity().getComponent().getClassName());
    }

    /** Signed in as the provider, the first patient of the dashboard's patients tab, loaded. */
    private PatientInteractionActivity openPatient() {
        // Signs in, switches to tab 1, and opens the first row of the second ListView inside the
        // pager. It returns only after the patient screen's private fields "profile" and
        // "userLoginDevice" are set, because the actions the callers click depend on that loaded
        // data.
        DashboardActivity home = signInAsProvider();
        ViewPager2 pager = home.findViewById(R.id.viewpager);
        assertTrue(AppRun.idleUntil(() -> pager.getAdapter() != null));
        pager.setCurrentItem(1, false);
        // The patients list is taken as the ListView at index 1 among those found in the pager.
        // The wait covers the name showing, that list existing and it having rows.
        assertTrue(AppRun.idleUntil(() -> AppRun.visibleTexts(home).contains("Pat Doe")
                && AppRun.viewsOf(pager, ListView.class).size() > 1 && AppRun.viewsOf(pager, ListView.class).get(1).getCount() > 0));
        shadowOf(AppRun.viewsOf(pager, ListView.class).get(1)).performItemClick(0);
        PatientInteractionActivity patient = (PatientInteractionActivity) AppRun.startNext(home);
        AppRun.idleUntil(() -> ReflectionHelpers.getField(patient, "profile") != null
                && ReflectionHelpers.getField(patient, "userLoginDevice") != null);
        return patient;
    }

    @Test
    public void voipCallRingsThePatientsDeviceThroughTheBackend() {
        String id = patientEncounter(0, 0);
        String patientID = app.backend.store().find("encounters", "encounterID", id).get("patientID").getAsString();
        JsonObject device = new JsonObject();
        device.addProperty("deviceToken", "device-1");
        // Gives the patient a device token, so the video call has a device to ring.
        app.backend.store().find("users", "userID", patientID).getAsJsonArray("tokens").add(device);
        PatientInteractionActivity patient = openPatient();
        patient.findViewById(R.id.txtVideo).performClick();
        // The video choice inside the dialog shares the id txtVideo with the button that opened
        // it. Here it is looked up in the dialog, not the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtVideo).performClick();
        Intent call = AppRun.awaitStarted(patient);
        assertEquals(com.jalmeren.jalmeren.opentok.TwoPartyVideoChat.class.getName(), call.getComponent().getClassName());
        AppRun.idleUntil(() -> !app.backend.store().where("notifications", "userID", patientID).isEmpty());
        JsonObject ring = app.backend.store().where("notifications", "userID", patientID).get(0);
        assertEquals("10", ring.get("messageType").getAsString());
        // The ring's param must carry the same encounterID that the call screen received as an
        // extra, which ties the notification to this call.
        assertTrue(ring.toString(), ring.get("param").getAsString().contains("\"encounterID\":" + call.getStringExtra("encounterID")));
    }

    @Test
    public void formsAndDocumentsListTheClinicFormsAndSendOneToThePatient() {
        String id = patientEncounter(0, 0);
        String patientID = app.backend.store().find("encounters", "encounterID", id).get("patientID").getAsString();
        PatientInteractionActivity patient = openPatient();
        patient.findViewById(R.id.layFormsAndDocuments).performClick();
        Activity forms = AppRun.startNext(patient);
        AppRun.idleUntil(() -> AppRun.visibleTexts(forms).contains("Medical history"));
        assertTrue(AppRun.visibleTexts(forms).contains("Consent to treat"));
        ListView list = forms.findViewById(R.id.list);
        // Finds the position by adapter item instead of assuming the order in which the clinic's
        // forms are listed.
        int pos = 0;
        while (!"Medical history".equals(list.getAdapter().getItem(pos))) pos++;
        shadowOf(list).performItemClick(pos);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idleUntil(() -> !app.backend.store().where("notifications", "userID", patientID).isEmpty());
        String command = app.backend.store().where("notifications", "userID", patientID).get(0).get("command").getAsString();
        // The notification command is expected to name both the form's title and its PDF file.
        assertTrue(command, command.contains("Medical history") && command.contains("history.pdf"));
    }

    /** The text of the latest in-app alert (Engine.iosLikeAlert). */
    private static String latestAlert() {
        // Returns null when there is no dialog yet, or when the latest dialog has no
        // tvalertcontent view, so callers can poll it safely in a wait.
        TextView text = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.tvalertcontent);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void visitNotesEPrescribeRefuseShortSummaryAndSaveTheSummaryWithCodes() {
        String id = patientEncounter(0, 1);
        signInAsProvider();
        // Turns the stored JSON row into the app's model, which is how the notes screen expects to
        // receive it as the "Encounter" extra.
        Encounters.EncounterList encounter = new com.google.gson.Gson().fromJson(
                app.backend.store().find("encounters", "encounterID", id), Encounters.EncounterList.class);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ProviderNotesActivity.class)
                .putExtra("Encounter", encounter).putExtra("encounterNotes", true).putExtra("patientNotes", true);
        ProviderNotesActivity notes = Robolectric.buildActivity(ProviderNotesActivity.class, open).setup().get();
        // Idles for 300 ms so the notes screen finishes loading before its buttons are clicked.
        AppRun.idleFor(300);
        notes.findViewById(R.id.btnEPrescription).performClick();
        Intent prescribe = AppRun.awaitStarted(notes);
        // No pharmacy is seeded for the patient, and the test expects the literal text "null"
        // after pharmacyID in the query.
        assertEquals(app.backend.baseUrl() + "dosespot/page/" + encounter.getPatientID() + "?pharmacyID=null", prescribe.getStringExtra("url"));
        ((EditText) notes.findViewById(R.id.edtMessageBox)).setText("Rest.");
        notes.findViewById(R.id.txtNext).performClick();
        // The one-word note "Rest." is expected to be refused with this alert, and the screen does
        // not finish.
        assertEquals("Please specify more detailed notes.", latestAlert());
        ((EditText) notes.findViewById(R.id.edtMessageBox)).setText("Viral pharyngitis: rest, fluids and lozenges.");
        ((EditText) notes.findViewById(R.id.edtMgsCPT)).setText("99213");
        notes.findViewById(R.id.txtNext).performClick();
        AppRun.idleUntil(notes::isFinishing);
        // Searches the whole stored encounter as text, so the assertion holds wherever the summary
        // and the code are saved within it.
        String summary = app.backend.store().find("encounters", "encounterID", id).toString();
        assertTrue(summary, summary.contains("Viral pharyngitis") && summary.contains("99213"));
    }

    @Test
    public void messageToPatientGoesOutAsPushAndEmailThroughTheBackend() {
        String id = patientEncounter(0, 1);
        String patient = app.backend.store().find("encounters", "encounterID", id).get("patientID").getAsString();
        signInAsProvider();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ProviderNotesActivity.class)
                .putExtra("patientId", patient).putExtra("notify", true);
        ProviderNotesActivity notes = Robolectric.buildActivity(ProviderNotesActivity.class, open).setup().get();
        ((EditText) notes.findViewById(R.id.edtMessageBox)).setText("Your lab results are in.");
        notes.findViewById(R.id.txtNext).performClick();
        AppRun.idleUntil(() -> !app.backend.store().table("outbox").isEmpty());
        // One message to the patient's email, one portal token and one SMS to the seeded
        // cellNumber are all expected from a single send.
        assertEquals("pat@example.com", app.backend.store().table("outbox").get(0).get("to").getAsString());
        assertEquals(1, app.backend.store().table("portalTokens").size());
        assertEquals("5550001111", app.backend.store().table("smsOutbox").get(0).get("to").getAsString());
        assertTrue(app.backend.store().table("smsOutbox").toString(), app.backend.store().table("smsOutbox").get(0).get("text").getAsString().contains("Your lab results are in."));
    }

    /** The encounter workspace as the queue opens it, with its action sheet shown; the screen. */
    private WebViewcustom workspaceActions(String id) {
        // Builds a new workspace with the same extras the queue passes. It taps img1 and then
        // txtAction, leaving the action sheet as the latest dialog for the caller to click in.
        Encounters.EncounterList encounter = new com.google.gson.Gson().fromJson(
                app.backend.store().find("encounters", "encounterID", id), Encounters.EncounterList.class);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebViewcustom.class).putExtra("title", "Sore throat")
                .putExtra("showtitle", true).putExtra("fromProvider", 0).putExtra("Encounter", encounter)
                .putExtra("url", app.backend.baseUrl() + "Encounters/Details/1/" + id + "/false");
        WebViewcustom workspace = Robolectric.buildActivity(WebViewcustom.class, open).setup().get();
        workspace.findViewById(R.id.img1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtAction).performClick();
        return workspace;
    }

    @Test
    public void workspaceMarksFollowUpAndCompletesOnlyWithASummary() {
        String followUp = patientEncounter(0, 1);
        String done = patientEncounter(0, 1, "Viral pharyngitis");
        signInAsProvider();
        workspaceActions(followUp);
        // The follow-up encounter has an empty diagnosis, so trying to complete it is expected to
        // be refused with the Visit Summary alert.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtMarkAsReviewed).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtYesMarkAsReviewed).performClick();
        assertEquals("Please specify the Visit Summary.", latestAlert());
        // Dismisses the refusal so the next latest dialog comes from the new workspace.
        ShadowDialog.getLatestDialog().dismiss();
        WebViewcustom workspace = workspaceActions(followUp);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtMarkForFollowUp).performClick();
        AppRun.idleUntil(workspace::isFinishing);
        assertTrue(workspace.isFinishing());
        // Marking for follow-up is expected to store status 7 and finish the workspace.
        assertEquals(7, app.backend.store().find("encounters", "encounterID", followUp).get("status").getAsInt());
        workspaceActions(done);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtMarkAsReviewed).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtYesMarkAsReviewed).performClick();
        // This encounter was seeded with a diagnosis, so the same steps that were refused above
        // are expected to complete it with status 2.
        AppRun.idleUntil(() -> app.backend.store().find("encounters", "encounterID", done).get("status").getAsInt() == 2);
        assertEquals(2, app.backend.store().find("encounters", "encounterID", done).get("status").getAsInt());
    }
}
