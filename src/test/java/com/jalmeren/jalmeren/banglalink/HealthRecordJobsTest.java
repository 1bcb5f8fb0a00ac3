package com.jalmeren.jalmeren.banglalink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ActionMode;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalmeren.jalmeren.AppRun;
import com.jalmeren.jalmeren.activities.WebViewActivity;
import com.jalmeren.jalmeren.activities.allergies.AllergiesActivity;
import com.jalmeren.jalmeren.activities.conditions.MedlinePlusActivity;
import com.jalmeren.jalmeren.activities.conditions.SearchConditionResultActivity;
import com.jalmeren.jalmeren.activities.healthhistory.medicalsummary.MedicalSummaryActivity;
import com.jalmeren.jalmeren.activities.medications.MedicationsActivity;
import com.jalmeren.jalmeren.activities.medications.MoreInformationActivity;
import com.jalmeren.jalmeren.activities.medications.ParkwayMedication;
import com.jalmeren.jalmeren.activities.medications.SelectMedicationActivity;
import com.jalmeren.jalmeren.oem.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import br.com.dina.ui.widget.UITableView;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class HealthRecordJobsTest {
    private AppRun app;
    private Store store;

    @Before
    public void start() throws Exception {
        app = new AppRun();
        store = app.backend.store();
        SignedIn.patient(app);
    }

    @After
    public void stop() {
        app.stop();
    }

    private Activity fromHub(int row) {
        PersonalHealthRecords hub = SignedIn.open(PersonalHealthRecords.class);
        AppRun.idleFor(200);
        SignedIn.tap((ListView) hub.findViewById(R.id.list_view), row);
        return AppRun.startNext(hub);
    }

    private static Intent next(Activity from) {
        Intent[] next = new Intent[1];
        AppRun.idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    private void medication(String name, String strength) {
        JsonObject m = new JsonObject();
        m.addProperty("userID", SignedIn.USER_ID);
        m.addProperty("activeMedicationID", 77);
        m.addProperty("packageName", name + " " + strength);
        m.addProperty("extraData", "{\"name\":\"" + name + "\",\"strength\":\"" + strength + "\"}");
        store.add("medications", m);
    }

    @Test
    public void medicationsListedAndMonographOpens() {
        medication("Amoxicillin", "250 mg");
        MedicationsActivity meds = (MedicationsActivity) fromHub(0);
        ListView list = meds.findViewById(R.id.list);
        assertTrue(SignedIn.rows(list, 1));
        assertTrue(AppRun.visibleTexts(meds).contains("Amoxicillin 250 mg"));
        SignedIn.tap(list, 0);
        Intent web = next(meds);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://drugs.example/amoxicillin", web.getStringExtra("url"));
    }

    @Test
    public void medicationDeletedInEditMode() throws Exception {
        medication("Ibuprofen", "200 mg");
        MedicationsActivity meds = (MedicationsActivity) fromHub(0);
        ListView list = meds.findViewById(R.id.list);
        assertTrue(SignedIn.rows(list, 1));
        meds.findViewById(R.id.txtEdit).performClick();
        SignedIn.tap(list, 0);
        java.lang.reflect.Field f = MedicationsActivity.class.getDeclaredField("mMode");
        f.setAccessible(true);
        ((ActionMode) f.get(meds)).getMenu().performIdentifierAction(2, 0);
        assertTrue(AppRun.idleUntil(() -> store.where("medications", "userID", SignedIn.USER_ID).isEmpty()));
    }

    @Test
    public void medicineSearchedAndStrengthPicked() {
        Activity add = AppRun.startNext(clickPlus((MedicationsActivity) fromHub(0)));
        add.findViewById(R.id.txtMedication).performClick();
        Intent searchIntent = shadowOf(add).peekNextStartedActivity();
        Activity search = AppRun.startNext(add);
        SignedIn.search(search, "amox");
        ListView found = search.findViewById(R.id.list);
        assertTrue(SignedIn.rows(found, 1));
        SignedIn.tap(found, 0);
        Activity packages = AppRun.startNext(search);
        ListView strengths = packages.findViewById(R.id.list);
        assertTrue(SignedIn.rows(strengths, 2));
        SignedIn.tap(strengths, 1);
        assertTrue(AppRun.idleUntil(packages::isFinishing));
        Intent picked = shadowOf(packages).getResultIntent();
        assertEquals("500 mg", picked.getStringExtra("strength"));
        shadowOf(add).receiveResult(searchIntent, Activity.RESULT_OK, picked);
        add.findViewById(R.id.txtNext).performClick();
        assertTrue(AppRun.idleUntil(() -> store.find("medications", "packageName", "Amoxicillin 500 mg") != null));
    }

    private static Activity clickPlus(Activity screen) {
        screen.findViewById(R.id.img1).performClick();
        return screen;
    }

    @Test
    public void medicationPickedForAnAsNeededDose() {
        SignedIn.http(app, "POST", "rt/users/" + SignedIn.USER_ID + "/medications", "{\"medicationName\":\"Lipitor 10 mg\",\"drugName\":\"Lipitor\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectMedicationActivity.class).putExtra("as_needed", true).putExtra("current_day", 3);
        SelectMedicationActivity select = SignedIn.open(intent);
        ListView list = select.findViewById(R.id.list);
        assertTrue(SignedIn.rows(list, 1));
        SignedIn.tap(list, 0);
        select.findViewById(R.id.txtNext).performClick();
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(options).clickOnItem(0);
        assertTrue(AppRun.idleUntil(select::isFinishing));
        String statuses = SignedIn.http(app, "GET", "rt/users/" + SignedIn.USER_ID + "/action_statuses", null);
        assertTrue(statuses, statuses.contains("Take:Lipitor"));
    }

    @Test
    public void moreInformationRefillsAtWalgreens() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreInformationActivity.class)
                .putExtra("productId", "p100").putExtra("rxNumber", "1234567-12345").putExtra("title", "Lipitor");
        MoreInformationActivity info = SignedIn.open(intent);
        info.findViewById(R.id.refill_walgreens_uib).performClick();
        Intent web = next(info);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("walgreensBodyData").contains("refill.example/landing"));
    }

    @Test
    public void refillWithoutRxNumberIsRefused() {
        MoreInformationActivity info = SignedIn.open(new Intent(RuntimeEnvironment.getApplication(), MoreInformationActivity.class).putExtra("productId", "p100"));
        info.findViewById(R.id.refill_walgreens_uib).performClick();
        assertEquals("Please specify the Walgreens RX# with format: ddddddd-ddddd", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    @Test
    public void prescribedMedicationsListedByVisit() {
        JsonObject e = new JsonObject();
        e.addProperty("encounterID", "e1");
        e.addProperty("userID", SignedIn.USER_ID);
        e.addProperty("created", "1700000000000");
        store.add("encounters", e);
        JsonObject p = new JsonObject();
        p.addProperty("encounterID", "e1");
        p.addProperty("displayName", "Amoxicillin");
        p.addProperty("strength", "500 mg");
        p.addProperty("directions", "Twice a day");
        store.add("prescriptions", p);
        ParkwayMedication visits = SignedIn.open(ParkwayMedication.class);
        ExpandableListView list = visits.findViewById(R.id.list);
        assertTrue(AppRun.idleUntil(() -> list.getExpandableListAdapter() != null));
        list.expandGroup(0);
        AppRun.idleFor(100);
        assertTrue(AppRun.visibleTexts(visits).toString(), AppRun.visibleTexts(visits).contains("Twice a day"));
    }

    @Test
    public void allergyListedAndDeleted() {
        JsonObject a = new JsonObject();
        a.addProperty("userID", SignedIn.USER_ID);
        a.addProperty("userAllergyID", "a1");
        a.addProperty("allergyName", "Penicillin");
        a.addProperty("allergyCategoryID", "4");
        store.add("allergies", a);
        AllergiesActivity allergies = (AllergiesActivity) fromHub(1);
        UITableView drugs = allergies.findViewById(R.id.drug_tableview);
        assertTrue(AppRun.idleUntil(() -> drugs.getChildCount() == 1));
        allergies.findViewById(R.id.txtEdit).performClick();
        drugs.getChildAt(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.idleUntil(() -> store.where("allergies", "userID", SignedIn.USER_ID).isEmpty()));
    }

    @Test
    public void allergyAddedByCategory() {
        Activity categories = AppRun.startNext(clickPlus(fromHub(1)));
        ((UITableView) categories.findViewById(R.id.categories_tableview)).getChildAt(1).performClick();
        Activity food = AppRun.startNext(categories);
        ((android.widget.EditText) food.findViewById(R.id.edtAllergyName)).setText("Peanuts");
        food.findViewById(R.id.btnAddAllergy).performClick();
        assertTrue(AppRun.idleUntil(() -> store.find("allergies", "allergyName", "Peanuts") != null));
        assertEquals("2", store.find("allergies", "allergyName", "Peanuts").get("allergyCategoryID").getAsString());
    }

    @Test
    public void conditionSearchedAndAdded() {
        Activity search = AppRun.startNext(clickPlus(fromHub(2)));
        SignedIn.search(search, "asth");
        ListView found = search.findViewById(R.id.list);
        assertTrue(SignedIn.rows(found, 1));
        SignedIn.tap(found, 0);
        assertTrue(AppRun.idleUntil(() -> store.find("userConditions", "description", "Asthma") != null));
        assertEquals(SignedIn.USER_ID, store.find("userConditions", "description", "Asthma").get("userID").getAsString());
    }

    @Test
    public void conditionOpensItsDetails() {
        JsonObject c = new JsonObject();
        c.addProperty("userID", SignedIn.USER_ID);
        c.addProperty("conditionID", 11);
        c.addProperty("description", "Asthma");
        store.add("userConditions", c);
        Activity conditions = fromHub(2);
        RecyclerView mine = conditions.findViewById(R.id.conditionsRecycler);
        assertTrue(AppRun.idleUntil(() -> mine.getChildCount() == 1));
        mine.getChildAt(0).performClick();
        SearchConditionResultActivity result = (SearchConditionResultActivity) AppRun.startNext(conditions);
        UITableView topics = result.findViewById(R.id.conditionContainer);
        assertTrue(AppRun.idleUntil(() -> topics.getChildCount() == 1));
        topics.getChildAt(0).performClick();
        Intent details = next(result);
        assertEquals(MedlinePlusActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("https://topics.example/asthma", details.getStringExtra("url"));
    }

    @Test
    public void medicalSummaryLoadsFromThisBackend() {
        medication("Ibuprofen", "200 mg");
        Activity summary = fromHub(10);
        assertTrue(summary instanceof MedicalSummaryActivity);
        String url = summary.getIntent().getStringExtra("medicalSummary");
        assertTrue(url, url.startsWith(app.backend.baseUrl().replace("ivisit.ComV5.00/resources/", "") + "reports/"));
        String page = SignedIn.http("GET", url, null);
        assertTrue(page, page.contains("Ibuprofen 200 mg"));
    }
}
