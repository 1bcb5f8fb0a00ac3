/*
 * Drives the dependant screens through Robolectric against the backend that AppRun runs, checking
 * both what the list shows and what ends up in the store's users table. start registers two
 * patients, and each test signs in as the first one. Most tests seed the first patient's
 * dependants array in the store before sign-in so the list loads it from the backend. The list is
 * reached from the home dependant button, the visit consent, or the profile dialog's care team
 * entry. Loading is asynchronous, so the tests wait on adapter counts or store contents through
 * AppRun.idleUntil before asserting.
 */
package com.jalmeren.jalmeren.activities.newassessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalmeren.jalmeren.AppRun;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FamilyJobsTest {
    private AppRun app;
    /**
     * ID the backend gave the first patient; every sign-in and every dependants() lookup goes
     * through it.
     */
    private String userID;
    private Activity home;

    /**
     * Only the first patient's ID is kept. Tests that link the second patient look it up by user
     * name, so both must exist before any test body runs.
     */
    @Before
    public void start() throws Exception {
        app = new AppRun();
        userID = app.addPatient("ann@example.com", "secret1", "Ann");
        app.addPatient("bob@example.com", "secret2", "Bob");
    }

    /**
     * Pairs with the AppRun built in start, so each test's backend is stopped before the next one
     * begins.
     */
    @After
    public void stop() {
        app.stop();
    }

    /**
     * Looks the array up in the users table on every call instead of holding it, so idleUntil
     * lambdas see removals as they happen. Tests add link objects to the returned array, and the
     * list later shows them.
     */
    private JsonArray dependants() {
        return app.backend.store().find("users", "userID", userID).getAsJsonArray("dependants");
    }

    /**
     * The cast throws ClassCastException if the dependant button opens any other screen.
     */
    private DependantListactivity openDependants() {
        home = AppRun.signIn(userID, "ann@example.com", "secret1");
        home.findViewById(R.id.img_dependent).performClick();
        return (DependantListactivity) AppRun.startNext(home);
    }

    @Test
    public void existingUserIsAddedListedAndDeleted() {
        DependantListactivity list = openDependants();
        // img1 opens the add dialog. textView2_txt picks the choice whose follow-up field
        // alertenter takes the existing account's user name, and btnok submits it.
        list.findViewById(R.id.img1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textView2_txt).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.alertenter)).setText("bob@example.com");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnok).performClick();
        ListView rows = list.findViewById(R.id.messaging_list);
        // Waiting on the row count shows the list reloaded after the add; the store is checked
        // only after that.
        AppRun.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        assertEquals(1, dependants().size());
        assertTrue(AppRun.visibleTexts(list).toString(), AppRun.visibleTexts(list).toString().contains("Bob"));

        // Calls the activity's delete handler directly for the only row, then polls the store,
        // since the removal reaches the backend asynchronously.
        list.onDeleteDependant(0);
        AppRun.idleUntil(() -> dependants().size() == 0);
        assertEquals(0, dependants().size());
    }

    @Test
    public void plansMaximumOfDependantsStaysInForce() {
        // The plan allows one user, and the profile's planID points at it. No dependant is linked,
        // yet the add button is refused, so the limit is reached before any dependant exists.
        JsonObject plan = new JsonObject();
        plan.addProperty("id", 2);
        plan.addProperty("clinicID", "100401");
        plan.addProperty("name", "Single");
        plan.addProperty("maxUsers", 1);
        app.backend.store().add("plans", plan);
        app.backend.store().find("users", "userID", userID).getAsJsonObject("profile")
                .addProperty("extraData", "{\"planID\":2,\"dateofbirth\":\"1990-01-15\"}");
        DependantListactivity list = openDependants();
        // No view state signals that the plan has loaded, so a fixed idle runs before the tap.
        AppRun.idleFor(500);
        list.findViewById(R.id.img1).performClick();
        assertEquals("You have reached the maximum number of users", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void activeProfileSwitchesToADependantAndBack() {
        String bob = app.backend.store().find("users", "userName", "bob@example.com").get("userID").getAsString();
        JsonObject link = new JsonObject();
        link.addProperty("userID", bob);
        link.addProperty("authorized", true);
        // The second patient becomes an authorized dependant of the first before sign-in, so the
        // list has exactly one row.
        dependants().add(link);
        DependantListactivity list = openDependants();
        ListView rows = list.findViewById(R.id.messaging_list);
        AppRun.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        // populateItems creates the row views; without it getChildAt(0) would have nothing to
        // click.
        org.robolectric.Shadows.shadowOf(rows).populateItems();
        rows.getChildAt(0).findViewById(R.id.wholeitem).performClick();
        Activity asBob = AppRun.startNext(list);
        Engine engine = Engine.getInstance();
        // The row tap starts a screen acting as the dependant. The header is checked only once the
        // Engine singleton holds the dependant's profile.
        AppRun.idleUntil(() -> engine.currentDependentProfile != null);
        assertEquals("Bob Tester", ((TextView) asBob.findViewById(R.id.username_txt)).getText().toString());
        assertEquals(bob, engine.currentDependentProfile.getUserID());
        // Switching back restores the owner's name in the header and clears currentDependentData.
        asBob.findViewById(R.id.imgSwitchProfile).performClick();
        assertEquals("Ann Tester", ((TextView) asBob.findViewById(R.id.username_txt)).getText().toString());
        assertNull(engine.currentDependentData);
    }

    @Test
    public void aDependantPickedForAVisitGoesWithoutAPregnancyStatus() {
        app.backend.store().find("clinics", "clinicID", "100401").getAsJsonObject("config").addProperty("enablePatientLocation", false);
        JsonObject link = new JsonObject();
        link.addProperty("userID", app.backend.store().find("users", "userName", "bob@example.com").get("userID").getAsString());
        link.addProperty("authorized", true);
        dependants().add(link);
        home = AppRun.signIn(userID, "ann@example.com", "secret1");
        // The assistance tile leads to consent. Both boxes are ticked before accept, and the
        // dialog's textView2_txt choice opens the dependant list instead of going on as the
        // signed-in patient.
        home.findViewById(R.id.includeINeedMedicalAssistance).performClick();
        Activity consent = AppRun.startNext(home);
        ((android.widget.CheckBox) consent.findViewById(R.id.chbPatientInformedConsent)).setChecked(true);
        ((android.widget.CheckBox) consent.findViewById(R.id.chbNoticeOfPrivacyPractices)).setChecked(true);
        consent.findViewById(R.id.accept_txt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textView2_txt).performClick();
        DependantListactivity list = (DependantListactivity) AppRun.startNext(consent);
        ListView rows = list.findViewById(R.id.messaging_list);
        assertTrue(AppRun.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1));
        org.robolectric.Shadows.shadowOf(rows).populateItems();
        rows.getChildAt(0).findViewById(R.id.wholeitem).performClick();
        // The picked patient is stored as JSON text under Selected_patient. The test expects the
        // dependant's first name and a pregnant value of the string "-1".
        String patient = list.getSharedPreferences("user", android.content.Context.MODE_PRIVATE).getString("Selected_patient", "");
        assertTrue(patient, patient.contains("\"firstName\":\"Bob\"") && patient.contains("\"pregnant\":\"-1\""));
    }

    @Test
    public void aDependantWithoutABirthDateIsListedWithoutAnAge() {
        JsonObject bob = app.backend.store().find("users", "userName", "bob@example.com");
        // Removing birthdate covers a row with no age; the full name and gender must still appear.
        bob.getAsJsonObject("profile").remove("birthdate");
        JsonObject link = new JsonObject();
        link.addProperty("userID", bob.get("userID").getAsString());
        link.addProperty("authorized", true);
        dependants().add(link);
        DependantListactivity list = openDependants();
        ListView rows = list.findViewById(R.id.messaging_list);
        assertTrue(AppRun.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1));
        assertTrue(AppRun.visibleTexts(list).toString(), AppRun.visibleTexts(list).containsAll(java.util.Arrays.asList("Bob Tester", "Female")));
    }

    @Test
    public void careTeamListsThePatientsCaregivers() {
        // Here the link runs the other way: the first patient is put in the second patient's
        // dependants, so the second patient shows up in the first patient's care team.
        JsonObject link = new JsonObject();
        link.addProperty("userID", userID);
        link.addProperty("authorized", true);
        app.backend.store().find("users", "userName", "bob@example.com").getAsJsonArray("dependants").add(link);
        home = AppRun.signIn(userID, "ann@example.com", "secret1");
        home.findViewById(R.id.circle_profile_img).performClick();
        // The care team entry sits in the dialog opened by the profile picture and opens the same
        // list activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtCareTeam).performClick();
        DependantListactivity team = (DependantListactivity) AppRun.startNext(home);
        ListView rows = team.findViewById(R.id.messaging_list);
        AppRun.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        assertTrue(AppRun.visibleTexts(team).toString(), AppRun.visibleTexts(team).contains("Bob Tester"));
    }
}
