/*
 * Robolectric tests that drive the personal health record screens of a signed-in patient from
 * start to finish. Each test seeds rows into the backend store, opens a hub entry by its position,
 * and works the views as a user would. It then checks the store or the intent the screen started.
 * Checks poll with AppRun.idleUntil, so work a screen posts has time to reach the store before it
 * is read. Screens built apart are linked by hand: started intents are fetched, and results are
 * delivered back through the activity shadow.
 */
package com.jalmeren.jalmeren.banglalink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.InputType;
import android.view.ActionMode;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmeren.jalmeren.AppRun;
import com.jalmeren.jalmeren.activities.WebViewActivity;
import com.jalmeren.jalmeren.activities.allergies.AllergiesActivity;
import com.jalmeren.jalmeren.activities.conditions.MedlinePlusActivity;
import com.jalmeren.jalmeren.activities.conditions.SearchConditionResultActivity;
import com.jalmeren.jalmeren.activities.healthhistory.medicalsummary.MedicalSummaryActivity;
import com.jalmeren.jalmeren.activities.medications.MedicationsActivity;
import com.jalmeren.jalmeren.oem.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import br.com.dina.ui.widget.UITableView;
import backend.Store;

/**
 * Setup builds a new AppRun before every test and signs a patient in, and teardown stops it, so
 * each test starts from its own app and store.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthRecordJobsTest {
    private AppRun app;
    /**
     * The backend's store, read directly to check what the screens saved, filtered by the
     * signed-in patient's SignedIn.USER_ID.
     */
    private Store store;

    @Before
    public void start() throws Exception {
        // The order is needed: the store comes from this AppRun's backend, and the patient is
        // signed in only after both exist.
        app = new AppRun();
        store = app.backend.store();
        SignedIn.patient(app);
    }

    @After
    public void stop() {
        app.stop();
    }

    /**
     * Seeds active medication 77 whose package name joins name and strength: medication with
     * Amoxicillin and 250 mg gives the package name Amoxicillin 250 mg and the extra data
     * {"name":"Amoxicillin","strength":"250 mg"}.
     */
    private void medication(String name, String strength) {
        SignedIn.row(app, "medications", "activeMedicationID", 77, "packageName", name + " " + strength,
                "extraData", "{\"name\":\"" + name + "\",\"strength\":\"" + strength + "\"}");
    }

    @Test
    public void medicationsListedAndMonographOpens() {
        medication("Amoxicillin", "250 mg");
        // Hub position 0 must be the medications screen, or the cast fails with
        // ClassCastException.
        MedicationsActivity meds = (MedicationsActivity) SignedIn.fromHub(0);
        ListView list = meds.findViewById(R.id.list);
        assertTrue(SignedIn.rows(list, 1));
        assertTrue(AppRun.visibleTexts(meds).contains("Amoxicillin 250 mg"));
        // Outside edit mode, a row tap is expected to start the web view with the drug's monograph
        // address.
        SignedIn.tap(list, 0);
        Intent web = SignedIn.next(meds);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://drugs.example/amoxicillin", web.getStringExtra("url"));
    }

    /** The medication list with its one row picked in edit mode and the action (2 Delete, 3 Edit) taken. */
    private MedicationsActivity medicationActionInEditMode(int action) throws Exception {
        medication("Ibuprofen", "200 mg");
        MedicationsActivity meds = (MedicationsActivity) SignedIn.fromHub(0);
        ListView list = meds.findViewById(R.id.list);
        assertTrue(SignedIn.rows(list, 1));
        // Edit mode is switched on before the tap, so the test relies on the tap selecting the row
        // for the action mode instead of opening it.
        meds.findViewById(R.id.txtEdit).performClick();
        SignedIn.tap(list, 0);
        // The action mode sits in the private field mMode, so reflection reads it. Its menu then
        // runs the item whose ID is the action argument: 2 for delete, 3 for edit.
        java.lang.reflect.Field f = MedicationsActivity.class.getDeclaredField("mMode");
        f.setAccessible(true);
        ((ActionMode) f.get(meds)).getMenu().performIdentifierAction(action, 0);
        return meds;
    }

    @Test
    public void medicationDeletedInEditMode() throws Exception {
        medicationActionInEditMode(2);
        assertTrue(AppRun.idleUntil(() -> store.where("medications", "userID", SignedIn.USER_ID).isEmpty()));
    }

    @Test
    public void medicationEditedAcrossARotationUpdatesItsOwnRow() throws Exception {
        MedicationsActivity meds = medicationActionInEditMode(3);
        // The edit screen is built under a controller so that it can be recreated.
        ActivityController<? extends Activity> edit = AppRun.startNextController(meds);
        // Recreating before typing acts as a rotation, and the edited dosage must still reach row
        // 77.
        edit.recreate();
        ((EditText) edit.get().findViewById(R.id.edtDosage)).setText("2 tablets");
        edit.get().findViewById(R.id.txtNext).performClick();
        assertTrue(AppRun.idleUntil(() -> edit.get().isFinishing()));
        // A single row after the save shows the existing medication was updated; a second row
        // would mean the rotation lost which row was being edited.
        assertEquals(1, store.where("medications", "userID", SignedIn.USER_ID).size());
        assertEquals("2 tablets", store.find("medications", "activeMedicationID", "77").get("dosage").getAsString());
    }

    @Test
    public void allergyListedAndDeleted() {
        // The allergy is seeded in category 4, and the test expects it under the drug table.
        SignedIn.row(app, "allergies", "userAllergyID", "a1", "allergyName", "Penicillin", "allergyCategoryID", "4");
        AllergiesActivity allergies = (AllergiesActivity) SignedIn.fromHub(1);
        UITableView drugs = allergies.findViewById(R.id.drug_tableview);
        // The table fills after loading, so the test waits for exactly the one seeded allergy.
        assertTrue(AppRun.idleUntil(() -> drugs.getChildCount() == 1));
        allergies.findViewById(R.id.txtEdit).performClick();
        drugs.getChildAt(0).performClick();
        // In edit mode, clicking the row raises a confirmation, and its positive button confirms
        // the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.idleUntil(() -> store.where("allergies", "userID", SignedIn.USER_ID).isEmpty()));
    }

    @Test
    public void allergyAddedByCategory() {
        // Hub position 1 is allergies, and its plus button starts the category picker.
        Activity categories = AppRun.startNext(SignedIn.clickPlus(SignedIn.fromHub(1)));
        ((UITableView) categories.findViewById(R.id.categories_tableview)).getChildAt(1).performClick();
        Activity food = AppRun.startNext(categories);
        ((android.widget.EditText) food.findViewById(R.id.edtAllergyName)).setText("Peanuts");
        food.findViewById(R.id.btnAddAllergy).performClick();
        // find returns null until the row exists, so the save is awaited before its category is
        // read.
        assertTrue(AppRun.idleUntil(() -> store.find("allergies", "allergyName", "Peanuts") != null));
        assertEquals("2", store.find("allergies", "allergyName", "Peanuts").get("allergyCategoryID").getAsString());
    }

    @Test
    public void conditionSearchedAndAdded() {
        Activity search = AppRun.startNext(SignedIn.clickPlus(SignedIn.fromHub(2)));
        // The query asth is expected to give one hit, Asthma, and tapping it adds the condition
        // for the signed-in user.
        SignedIn.search(search, "asth");
        ListView found = search.findViewById(R.id.list);
        assertTrue(SignedIn.rows(found, 1));
        SignedIn.tap(found, 0);
        assertTrue(AppRun.idleUntil(() -> store.find("userConditions", "description", "Asthma") != null));
        assertEquals(SignedIn.USER_ID, store.find("userConditions", "description", "Asthma").get("userID").getAsString());
    }

    @Test
    public void conditionSearchStartsWhenTypingPauses() {
        Activity search = AppRun.startNext(SignedIn.clickPlus(SignedIn.fromHub(2)));
        // Counts the dialogs shown so far, so the check below can require exactly one more: the
        // search loader.
        int dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs().size();
        ((android.widget.SearchView.OnQueryTextListener) search).onQueryTextChange("asth");
        assertTrue(SignedIn.rows(search.findViewById(R.id.list), 1));
        // the search showed its loader, which only the UI thread can do
        assertEquals(dialogs + 1, org.robolectric.shadows.ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void conditionOpensItsDetails() {
        SignedIn.row(app, "userConditions", "conditionID", 11, "description", "Asthma");
        Activity conditions = SignedIn.fromHub(2);
        RecyclerView mine = conditions.findViewById(R.id.conditionsRecycler);
        assertTrue(AppRun.idleUntil(() -> mine.getChildCount() == 1));
        mine.getChildAt(0).performClick();
        // Clicking the patient's condition starts the result screen, which lists its topics.
        SearchConditionResultActivity result = (SearchConditionResultActivity) AppRun.startNext(conditions);
        UITableView topics = result.findViewById(R.id.conditionContainer);
        assertTrue(AppRun.idleUntil(() -> topics.getChildCount() == 1));
        topics.getChildAt(0).performClick();
        Intent details = SignedIn.next(result);
        assertEquals(MedlinePlusActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("https://topics.example/asthma", details.getStringExtra("url"));
    }

    @Test
    public void medicalSummaryLoadsFromThisBackend() {
        medication("Ibuprofen", "200 mg");
        Activity summary = SignedIn.fromHub(10);
        assertTrue(summary instanceof MedicalSummaryActivity);
        String url = summary.getIntent().getStringExtra("medicalSummary");
        // The summary address must point at this test backend: its base URL minus the resources
        // path, followed by reports/.
        assertTrue(url, url.startsWith(app.backend.baseUrl().replace("ivisit.ComV5.00/resources/", "") + "reports/"));
        String page = SignedIn.http("GET", url, null);
        assertTrue(page, page.contains("Ibuprofen 200 mg"));
    }

    @Test
    public void exerciseImmunizationsProceduresAndFamilyHistoryListAndAddRecords() {
        // Index n ties the arrays and numbers together: vital type 20 + n, hub row 5 + n, data[n]
        // and shown[n]. For n = 2 that is type 22 and hub row 7, and the list must show Procedure:
        // Appendectomy.
        String[] data = {"{\"A\":\"Swimming\",\"D\":\"30\"}", "{\"V\":\"Tetanus\"}", "{\"R\":\"Appendectomy\"}", "{\"R\":\"Mother\",\"C\":\"Diabetes\"}"};
        String[] shown = {"Activity: Swimming", "Vaccine: Tetanus", "Procedure: Appendectomy", "Condition: Diabetes"};
        for (int n = 0; n < 4; n++) SignedIn.row(app, "vitals", "vitalID", 90 + n, "vitalTypeID", 20 + n, "vitalDate", "1500000000000", "vitalData", data[n]);
        for (int n = 0; n < 4; n++) {
            // The hub is reopened for each record type and idled 200 ms so its list is in place
            // before the tap.
            PersonalHealthRecords hub = SignedIn.open(PersonalHealthRecords.class);
            AppRun.idleFor(200);
            SignedIn.tap((ListView) hub.findViewById(R.id.list_view), 5 + n);
            ActivityController<? extends Activity> records = AppRun.startNextController(hub);
            ListView list = records.get().findViewById(R.id.list);
            assertTrue(SignedIn.rows(list, 1));
            assertTrue(String.join("\n", AppRun.visibleTexts(records.get())).contains(shown[n]));
            Activity add = AppRun.startNext(SignedIn.clickPlus(records.get()));
            for (EditText input : AppRun.viewsOf(add.findViewById(R.id.fieldsLayout), EditText.class))
                input.setText((input.getInputType() & InputType.TYPE_CLASS_NUMBER) != 0 ? "45" : "Second entry");
            // The list is paused before the save and resumed only after the result arrives, the
            // order a real return from the add screen follows.
            records.pause();
            add.getActionBar().getCustomView().findViewById(R.id.txtNext).performClick();
            assertTrue(AppRun.idleUntil(add::isFinishing));
            // The add screen was started by hand, so its result code and intent are delivered to
            // the list by hand.
            shadowOf(records.get()).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
            records.resume();
            // Two rows are expected now, the seeded one plus the new entry, and the store must
            // hold two rows of type 20 + n.
            assertTrue(SignedIn.rows(list, 2));
            assertTrue(AppRun.idleUntil(() -> String.join("\n", AppRun.visibleTexts(records.get())).contains(": Second entry")));
            assertEquals(2, store.where("vitals", "vitalTypeID", String.valueOf(20 + n)).size());
        }
    }
}
