/*
 * Covers private notes, the visit summary and reassigning under Robolectric, signed in as the
 * provider before every test. patientEncounter seeds a patient and an in-progress encounter
 * already assigned to the signed-in provider, and returns it as the app's model. The tests open
 * screens with hand-built intents, much as the case list would. returnFrom and formDone play the
 * part of child screens, and the results are handed back to their parent by hand with
 * receiveResult. Each test ends by reading the backend store for what was saved.
 */
package com.jalmeren.jalmeren.ProviderBlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalmeren.jalmeren.AppRun;
import com.jalmeren.jalmeren.ProviderBlock.activities.ProviderNotesActivity;
import com.jalmeren.jalmeren.ProviderBlock.activities.ProviderPrivateNotesActivity;
import com.jalmeren.jalmeren.ProviderBlock.activities.ReassigningActivity;
import com.jalmeren.jalmeren.activities.WebViewcustom;
import com.jalmeren.jalmeren.model.Encounters;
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
import org.robolectric.util.ReflectionHelpers;

/** Private notes and reassigning, signed in as the seeded provider 1000000001. */
@RunWith(RobolectricTestRunner.class)
public class ProviderNotesJobsTest {
    private AppRun app;

    @Before
    public void start() throws Exception {
        app = new AppRun();
        JsonObject profile = new JsonObject();
        profile.addProperty("firstName", "Dana");
        profile.addProperty("lastName", "Reed");
        profile.addProperty("npi", "1000000001");
        app.signIn("dana.reed@clinic.example", profile, new JsonObject());
        // The router's next screen is started during setup, so each test begins with sign-in
        // already done.
        AppRun.startNext(app.router);
    }

    @After
    public void stop() {
        app.stop();
        // LanguageUtils is a singleton whose languageMap would otherwise carry texts into later
        // tests.
        com.jalmeren.jalmeren.utils.LanguageUtils.getInstance().languageMap.clear();
    }

    /** A patient of the clinic with one in-progress async encounter; the encounter as the queue reads it. */
    private Encounters.EncounterList patientEncounter() {
        String patient = app.backend.store().newId();
        JsonObject profile = new JsonObject();
        profile.addProperty("firstName", "Pat");
        profile.addProperty("lastName", "Doe");
        profile.addProperty("email", "pat@example.com");
        JsonObject user = new JsonObject();
        user.addProperty("userID", patient);
        user.addProperty("userName", "pat@example.com");
        user.add("profile", profile);
        user.add("tokens", new JsonArray());
        user.add("clinics", new JsonArray());
        user.getAsJsonArray("clinics").add("100401");
        app.backend.store().add("users", user);
        JsonObject e = new JsonObject();
        // newId must return digits, because Integer.valueOf throws on anything else.
        e.addProperty("encounterID", Integer.valueOf(app.backend.store().newId()));
        e.addProperty("clinicID", "100401");
        e.addProperty("patientID", patient);
        e.addProperty("submitterID", patient);
        e.addProperty("userID", patient);
        // Already assigned to the signed-in provider with status 1, so the workspace actions apply
        // without taking the case first.
        e.addProperty("attendingProviderID", "dana.reed@clinic.example");
        e.addProperty("assessmentName", "Sore throat");
        e.addProperty("diagnosis", "");
        e.addProperty("extraData", "{\"firstName\":\"Pat\",\"lastName\":\"Doe\"}");
        e.addProperty("type", 0);
        e.addProperty("status", 1);
        e.addProperty("state", 1);
        app.backend.store().add("encounters", e);
        // Parsed from the same object that was stored, so a later change made through the store
        // does not reach the returned model.
        return new com.google.gson.Gson().fromJson(e, Encounters.EncounterList.class);
    }

    @Test
    public void privateNoteIsSavedAsPrivateForThePatient() {
        patientEncounter();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ProviderPrivateNotesActivity.class)
                .putExtra("patientId", "pat@example.com");
        ProviderPrivateNotesActivity list = Robolectric.buildActivity(ProviderPrivateNotesActivity.class, open).setup().get();
        list.findViewById(R.id.btnSave).performClick();
        ProviderNotesActivity notes = (ProviderNotesActivity) AppRun.startNext(list);
        ((EditText) notes.findViewById(R.id.edtMessageBox)).setText("Anxious about antibiotics.");
        notes.findViewById(R.id.txtNext).performClick();
        // The test confirms the save through the dialog's txtRemoveCard button. It then expects
        // the notes screen to finish, and shows the latest toast if it does not.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtRemoveCard).performClick();
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), AppRun.idleUntil(notes::isFinishing));
        JsonObject note = app.backend.store().table("privateNotes").get(0);
        assertEquals("Anxious about antibiotics.", note.get("note").getAsString());
        // The first privateNotes row must hold the typed text with its private flag set to true.
        assertTrue(note.get("private").getAsBoolean());
    }

    /** Starts the screen the notes screen asked for, lets it run, and hands its result back. */
    private static void returnFrom(ProviderNotesActivity notes, java.util.function.Consumer<android.app.Activity> use) {
        // The steps run in this order: get the started child, let the caller drive it, wait until
        // it finishes, and only then read its result code and intent to pass to notes.
        android.app.Activity child = AppRun.startNext(notes);
        use.accept(child);
        AppRun.idleUntil(child::isFinishing);
        shadowOf(notes).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** What the clinic's web form does once filled in: it goes on to its success address. */
    private static void formDone(android.app.Activity form, String name) {
        // The form's WebView is found in its window. Its client is then given the success address,
        // as if the page had moved there after being filled in.
        android.webkit.WebView web = AppRun.viewsOf(form.getWindow().getDecorView(), android.webkit.WebView.class).get(0);
        // The name is URL-encoded, so "Work+note" is expected to come back as "Work note" in the
        // saved summary.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://clinic.example/forms/success?name=" + name);
    }

    /** The encounter's workspace, opened as the provider's case list opens it. */
    private WebViewcustom workspace(Encounters.EncounterList encounter) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebViewcustom.class).putExtra("title", "Sore throat")
                .putExtra("showtitle", true).putExtra("fromProvider", 0).putExtra("Encounter", encounter)
                .putExtra("url", app.backend.baseUrl() + "Encounters/Details/1/" + encounter.getEncounterID() + "/false");
        return Robolectric.buildActivity(WebViewcustom.class, open).setup().get();
    }

    @Test
    public void visitSummaryKeepsEducationSlipAndReferral() {
        Encounters.EncounterList encounter = patientEncounter();
        String id = String.valueOf(encounter.getEncounterID());
        WebViewcustom workspace = workspace(encounter);
        // Waits for the private field formReferralLink to be set before the menu is used, since
        // the referral step comes later.
        AppRun.idleUntil(() -> ReflectionHelpers.getField(workspace, "formReferralLink") != null);
        workspace.findViewById(R.id.img1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtVisitSummary).performClick();
        ProviderNotesActivity notes = (ProviderNotesActivity) AppRun.startNext(workspace);
        notes.findViewById(R.id.txtEducationalMaterial).performClick();
        returnFrom(notes, listing -> {
            ((EditText) listing.findViewById(R.id.edtSearch)).setText("asth");
            // The search for "asth" is expected to narrow the list to one row, which is picked.
            // The saved summary is then expected to contain "Asthma".
            listing.findViewById(R.id.btnSearch).performClick();
            AppRun.idleUntil(() -> ((android.widget.ListView) listing.findViewById(R.id.list)).getCount() == 1);
            shadowOf((android.widget.ListView) listing.findViewById(R.id.list)).performItemClick(0);
        });
        notes.findViewById(R.id.txtSickSlip).performClick();
        returnFrom(notes, form -> formDone(form, "Work+note"));
        notes.findViewById(R.id.txtPatientReferral).performClick();
        returnFrom(notes, form -> formDone(form, "ENT+referral"));
        ((EditText) notes.findViewById(R.id.edtMessageBox)).setText("Viral pharyngitis: rest, fluids and lozenges.");
        notes.findViewById(R.id.txtNext).performClick();
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), AppRun.idleUntil(notes::isFinishing));
        String summary = app.backend.store().find("encounters", "encounterID", id).get("summary").getAsString();
        assertTrue(summary, summary.contains("Asthma") && summary.contains("Work note") && summary.contains("ENT referral"));
        // Hands the notes result back to the workspace. The test then expects the latest dialog to
        // offer txtMarkAsReviewed, and completing the visit stores status "2", compared here as a
        // string.
        shadowOf(workspace).receiveResult(notes.getIntent(), shadowOf(notes).getResultCode(), shadowOf(notes).getResultIntent());
        ShadowDialog.getLatestDialog().findViewById(R.id.txtMarkAsReviewed).performClick();
        assertTrue(AppRun.idleUntil(() -> "2".equals(app.backend.store().find("encounters", "encounterID", id).get("status").getAsString())));
    }

    /** An encounter stored without a diagnosis: the provider's visit summary still reaches the backend. */
    @Test
    public void visitSummarySavesForAnEncounterWithoutDiagnosis() {
        String id = String.valueOf(patientEncounter().getEncounterID());
        JsonObject stored = app.backend.store().find("encounters", "encounterID", id);
        // Removes the diagnosis key entirely instead of leaving it empty, and the parsed model
        // then lacks it.
        stored.remove("diagnosis");
        WebViewcustom workspace = workspace(new com.google.gson.Gson().fromJson(stored, Encounters.EncounterList.class));
        workspace.findViewById(R.id.img1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtVisitSummary).performClick();
        ProviderNotesActivity notes = (ProviderNotesActivity) AppRun.startNext(workspace);
        ((EditText) notes.findViewById(R.id.edtMessageBox)).setText("Viral pharyngitis: rest, fluids and lozenges.");
        notes.findViewById(R.id.txtNext).performClick();
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), AppRun.idleUntil(notes::isFinishing));
        String summary = app.backend.store().find("encounters", "encounterID", id).get("summary").getAsString();
        assertTrue(summary, summary.contains("Viral pharyngitis"));
    }

    @Test
    public void reassigningHandsTheEncounterToTheNamedProvider() {
        Encounters.EncounterList encounter = patientEncounter();
        String id = String.valueOf(encounter.getEncounterID());
        WebViewcustom workspace = workspace(encounter);
        workspace.findViewById(R.id.img1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtAction).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtReassignCase).performClick();
        ReassigningActivity reassign = (ReassigningActivity) AppRun.startNext(workspace);
        // The first EditText in formFields receives the email of the provider the case is handed
        // to.
        AppRun.viewsOf(reassign.findViewById(R.id.formFields), EditText.class).get(0).setText("lee.park@clinic.example");
        reassign.findViewById(R.id.btnSave).performClick();
        // Saving the reassignment opens the notes screen, where the reason is typed.
        ProviderNotesActivity notes = (ProviderNotesActivity) AppRun.startNext(reassign);
        ((EditText) notes.findViewById(R.id.edtMessageBox)).setText("Needs an ENT opinion.");
        notes.findViewById(R.id.txtNext).performClick();
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), AppRun.idleUntil(notes::isFinishing));
        JsonObject stored = app.backend.store().find("encounters", "encounterID", id);
        assertEquals("lee.park@clinic.example", stored.get("attendingProviderID").getAsString());
        // After reassigning, the attending provider is the named one and status is back to 0. The
        // typed reason is expected somewhere in the stored encounter.
        assertEquals(0, stored.get("status").getAsInt());
        assertTrue(stored.toString(), stored.toString().contains("Needs an ENT opinion."));
    }
}
