/*
 * Robolectric tests for medication screens of a signed-in patient. The cases are adding a medicine
 * by search and strength, choosing one for an as-needed dose, refilling from the more-information
 * screen, and prescriptions grouped by visit. Each test either follows the hub, starting each next
 * screen from the intent the previous one fired, or opens a screen directly with a caller's
 * extras. Results are checked in the backend store, through its HTTP API, or in a screen's intent
 * or toast.
 */
package com.jalmeren.jalmeren.banglalink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.jalmeren.jalmeren.AppRun;
import com.jalmeren.jalmeren.activities.WebViewActivity;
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

import backend.Store;

/** Medication jobs: adding by search and strength from the PHR hub; the screens with no caller in the app, opened as their callers would. */
@RunWith(RobolectricTestRunner.class)
public class MedicationJobsTest {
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

    @Test
    public void medicineSearchedAndStrengthPickedIsOfferedByTheMedicationPicker() {
        Activity add = AppRun.startNext(SignedIn.clickPlus((MedicationsActivity) SignedIn.fromHub(0)));
        add.findViewById(R.id.txtMedication).performClick();
        // The picker's intent is kept before the search screen is started from it, so the strength
        // result can be delivered against that same request.
        Intent searchIntent = shadowOf(add).peekNextStartedActivity();
        Activity search = AppRun.startNext(add);
        SignedIn.search(search, "amox");
        ListView found = search.findViewById(R.id.list);
        assertTrue(SignedIn.rows(found, 1));
        SignedIn.tap(found, 0);
        Activity packages = AppRun.startNext(search);
        ListView strengths = packages.findViewById(R.id.list);
        // Two strengths are expected, and index 1 is 500 mg, which returns as the result's
        // strength extra.
        assertTrue(SignedIn.rows(strengths, 2));
        SignedIn.tap(strengths, 1);
        assertTrue(AppRun.idleUntil(packages::isFinishing));
        Intent picked = shadowOf(packages).getResultIntent();
        assertEquals("500 mg", picked.getStringExtra("strength"));
        // The screens were built apart, so the result is handed to the add screen by hand.
        shadowOf(add).receiveResult(searchIntent, Activity.RESULT_OK, picked);
        add.findViewById(R.id.txtNext).performClick();
        // The name and the chosen strength join into the package name, here Amoxicillin 500 mg.
        assertTrue(AppRun.idleUntil(() -> store.find("medications", "packageName", "Amoxicillin 500 mg") != null));
        // the reminders' medication picker offers it
        SelectMedicationActivity select = SignedIn.open(SelectMedicationActivity.class);
        ListView offered = select.findViewById(R.id.list);
        assertTrue(SignedIn.rows(offered, 1));
        assertEquals("Amoxicillin 500 mg", offered.getAdapter().getItem(0));
    }

    @Test
    public void medicationPickedForAnAsNeededDose() {
        // The medication is added through the backend's HTTP API rather than as a store row; its
        // drugName is what the action status names after Take:.
        SignedIn.http(app, "POST", "rt/users/" + SignedIn.USER_ID + "/medications", "{\"medicationName\":\"Lipitor 10 mg\",\"drugName\":\"Lipitor\"}");
        // as_needed asks the picker for a one-off dose, and current_day 3 sets the day of the
        // month the dose is recorded on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectMedicationActivity.class).putExtra("as_needed", true).putExtra("current_day", 3);
        SelectMedicationActivity select = SignedIn.open(intent);
        ListView list = select.findViewById(R.id.list);
        assertTrue(SignedIn.rows(list, 1));
        SignedIn.tap(list, 0);
        select.findViewById(R.id.txtNext).performClick();
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's first option is expected to record the dose as taken.
        shadowOf(options).clickOnItem(0);
        assertTrue(AppRun.idleUntil(select::isFinishing));
        String statuses = SignedIn.http(app, "GET", "rt/users/" + SignedIn.USER_ID + "/action_statuses", null);
        assertTrue(statuses, statuses.contains("Take:Lipitor"));
        // taken now, on the caller's day 3 of this month
        java.util.regex.Matcher taken = java.util.regex.Pattern.compile("\"timeTaken\":\"?(\\d+)").matcher(statuses);
        assertTrue(statuses, taken.find());
        java.util.Calendar at = java.util.Calendar.getInstance(), now = java.util.Calendar.getInstance();
        at.setTimeInMillis(Long.parseLong(taken.group(1)));
        assertEquals(3, at.get(java.util.Calendar.DAY_OF_MONTH));
        assertEquals(now.get(java.util.Calendar.MONTH), at.get(java.util.Calendar.MONTH));
        // The delta of 1 lets the hour differ by one, in case an hour mark passes between the dose
        // and the check.
        assertEquals(now.get(java.util.Calendar.HOUR_OF_DAY), at.get(java.util.Calendar.HOUR_OF_DAY), 1);
    }

    @Test
    public void moreInformationRefillsAtWalgreens() {
        // The rx number 1234567-12345 fits the ddddddd-ddddd shape: seven digits, a dash, five
        // digits.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreInformationActivity.class)
                .putExtra("productId", "p100").putExtra("rxNumber", "1234567-12345").putExtra("title", "Lipitor");
        MoreInformationActivity info = SignedIn.open(intent);
        info.findViewById(R.id.refill_walgreens_uib).performClick();
        Intent web = SignedIn.next(info);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The refill page reaches the web view as body data that includes the refill landing
        // address.
        assertTrue(web.getStringExtra("walgreensBodyData").contains("refill.example/landing"));
    }

    @Test
    public void refillWithoutRxNumberIsRefused() {
        // Only productId is passed, so with no rx number the refill must be refused.
        MoreInformationActivity info = SignedIn.open(new Intent(RuntimeEnvironment.getApplication(), MoreInformationActivity.class).putExtra("productId", "p100"));
        info.findViewById(R.id.refill_walgreens_uib).performClick();
        assertEquals("Please specify the Walgreens RX# with format: ddddddd-ddddd", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    @Test
    public void prescribedMedicationsListedByVisit() {
        // The prescription shares encounter e1, so it becomes a child of the only visit, group 0.
        SignedIn.row(app, "encounters", "encounterID", "e1", "created", "1700000000000");
        SignedIn.row(app, "prescriptions", "encounterID", "e1", "displayName", "Amoxicillin", "strength", "500 mg", "directions", "Twice a day");
        ParkwayMedication visits = SignedIn.open(ParkwayMedication.class);
        ExpandableListView list = visits.findViewById(R.id.list);
        // The adapter is set after loading, so the test waits for it before expanding.
        assertTrue(AppRun.idleUntil(() -> list.getExpandableListAdapter() != null));
        list.expandGroup(0);
        // The 100 ms idle lets the expanded children be laid out before their texts are read.
        AppRun.idleFor(100);
        assertTrue(AppRun.visibleTexts(visits).toString(), AppRun.visibleTexts(visits).contains("Twice a day"));
    }
}
