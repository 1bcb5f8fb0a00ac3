/*
 * Drives the personal health record vitals screens and lab results as a signed-in patient whose
 * measurement system is set per test. A vital screen is reached through the hub's list and then
 * the vitals table. It is opened as a controller, so the history screen can be paused and resumed
 * around the add or edit screen. Saving hands the add screen's result back to the history by hand.
 * Readings are then checked in the backend's vitals rows, whose vitalData is a JSON string, and in
 * what the history lists or charts.
 */
package com.jalmeren.jalmeren.activities.healthhistory.vitals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalmeren.jalmeren.AppRun;
import com.jalmeren.jalmeren.banglalink.PersonalHealthRecords;
import com.jalmeren.jalmeren.oem.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import br.com.dina.ui.widget.UITableView;

@RunWith(RobolectricTestRunner.class)
public class VitalsJobsTest {
    private AppRun app;
    private String userId;

    @Before
    public void start() throws Exception {
        app = new AppRun();
    }

    @After
    public void stop() {
        app.stop();
    }

    /** A patient whose profile says metric ("1") or imperial ("0"). */
    private void signIn(String ms) {
        JsonObject profile = new JsonObject();
        profile.addProperty("firstName", "Ada");
        profile.addProperty("lastName", "Lind");
        profile.addProperty("gender", "0");
        profile.addProperty("measurementSystem", ms);
        JsonObject extra = new JsonObject();
        // The same ms value goes into the extra sign-in data as well as into the profile.
        extra.addProperty("ms", ms);
        userId = app.signIn("ada@home.example", profile, extra);
    }

    /** The PHR hub row at position, tapped: the screen it opens. */
    private static Activity fromHub(int position) {
        Activity hub = Robolectric.buildActivity(PersonalHealthRecords.class).setup().get();
        // The hub positions used here are 3, which opens the vitals table, and 4, which opens the
        // lab results.
        shadowOf((ListView) hub.findViewById(R.id.list_view)).performItemClick(position);
        return AppRun.startNext(hub);
    }

    private static ActivityController<? extends Activity> openVital(int row) {
        Activity vitals = fromHub(3);
        ((UITableView) vitals.findViewById(R.id.tableView)).getChildAt(row).performClick();
        // Returns the controller, not just the activity, so save can pause and resume the history
        // screen.
        return AppRun.startNextController(vitals);
    }

    private static TextView bar(Activity a, int id) {
        // Next and Edit live in the action bar's custom view, not in the content, so they are
        // looked up there.
        return (TextView) a.getActionBar().getCustomView().findViewById(id);
    }

    /** Saves the add screen and returns to the history screen with its answer. */
    private static void save(ActivityController<? extends Activity> history, Activity add) {
        // The history is paused before the add screen saves, so the resume after the result is a
        // real lifecycle step.
        history.pause();
        bar(add, R.id.txtNext).performClick();
        // Waits until the add screen finishes, which a refused save never does.
        assertTrue(AppRun.idleUntil(add::isFinishing));
        // The add screen's own intent serves as the request, since both screens were built
        // separately and Robolectric delivers no result by itself.
        shadowOf(history.get()).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        history.resume();
    }

    /** Taps Add on the history screen: the add screen. */
    private static Activity add(ActivityController<? extends Activity> history) {
        shadowOf(history.get()).clickMenuItem(300);
        return AppRun.startNext(history.get());
    }

    private List<JsonObject> stored() {
        return app.backend.store().where("vitals", "userID", userId);
    }

    private static JsonObject data(JsonObject vital) {
        // vitalData holds a JSON object as a string, so it is parsed again to read keys such as T,
        // U, C and H.
        return JsonParser.parseString(vital.get("vitalData").getAsString()).getAsJsonObject();
    }

    @Test
    public void temperatureIsAddedEditedListedAndCharted() {
        signIn("1");
        Activity vitals = fromHub(3);
        assertTrue(AppRun.visibleTexts(vitals).containsAll(Arrays.asList("Blood Pressure", "Temperature", "Weight/BMI", "Height")));
        ((UITableView) vitals.findViewById(R.id.tableView)).getChildAt(4).performClick();
        ActivityController<? extends Activity> history = AppRun.startNextController(vitals);
        Activity add = add(history);
        ((EditText) add.findViewById(R.id.temperature)).setText("37.5");
        save(history, add);
        // The entry is stored under T exactly as typed.
        assertEquals("37.5", data(stored().get(0)).get("T").getAsString());
        // a Celsius reading is listed and charted in Fahrenheit for this user
        assertTrue(AppRun.idleUntil(() -> AppRun.visibleTexts(history.get()).contains("99.5")));
        LineData chart = (LineData) ((LineChart) history.get().findViewById(R.id.chart)).getData();
        assertEquals(99.5f, chart.getDataSetByIndex(0).getEntryForIndex(0).getY(), 0.01f);

        bar(history.get(), R.id.txtEdit).performClick();
        shadowOf((ListView) history.get().findViewById(R.id.listView)).performItemClick(0);
        Activity edit = AppRun.startNext(history.get());
        assertEquals("37.5", ((EditText) edit.findViewById(R.id.temperature)).getText().toString());
        ((EditText) edit.findViewById(R.id.temperature)).setText("38.5");
        save(history, edit);
        // Still one row: editing replaces the reading instead of adding a new one.
        assertEquals(1, stored().size());
        assertEquals("38.5", data(stored().get(0)).get("T").getAsString());
        // 38.5 x 9/5 + 32 = 101.3.
        assertTrue(AppRun.idleUntil(() -> AppRun.visibleTexts(history.get()).contains("101.3")));
    }

    @Test
    public void imperialUserEntersFahrenheitAndSeesCelsius() {
        signIn("0");
        ActivityController<? extends Activity> history = openVital(4);
        Activity add = add(history);
        // For a "0" profile the add screen preselects Fahrenheit.
        assertTrue(((RadioButton) add.findViewById(R.id.fahrenheit)).isChecked());
        ((EditText) add.findViewById(R.id.temperature)).setText("98.6");
        save(history, add);
        // U records the unit the reading was entered in; here "1" goes with Fahrenheit.
        assertEquals("1", data(stored().get(0)).get("U").getAsString());
        // (98.6 - 32) x 5/9 = 37.0, listed with one decimal.
        assertTrue(AppRun.idleUntil(() -> AppRun.visibleTexts(history.get()).contains("37.0")));
    }

    @Test
    public void emptyReadingsAreRefused() {
        signIn("1");
        Activity add = add(openVital(4));
        bar(add, R.id.txtNext).performClick();
        assertEquals("Please specify temperature.", ShadowToast.getTextOfLatestToast());
        // Clears the first toast, so the next assertion can only pass on a new one.
        ShadowToast.reset();
        ((EditText) add.findViewById(R.id.temperature)).setText("0");
        bar(add, R.id.txtNext).performClick();
        assertEquals("Please specify temperature.", ShadowToast.getTextOfLatestToast());

        // Row 0 opens the blood pressure add screen, whose first check is the systolic field.
        Activity addBp = add(openVital(0));
        bar(addBp, R.id.txtNext).performClick();
        assertEquals("Please specify Systolic.", ShadowToast.getTextOfLatestToast());
        AppRun.idleFor(300);
        // After 300 ms neither add screen has finished, and no vitals row has been written.
        assertFalse(add.isFinishing() || addBp.isFinishing());
        assertEquals(0, stored().size());
    }

    @Test
    public void bodyMeasurementInInchesIsStoredInCentimetres() {
        signIn("0");
        ActivityController<? extends Activity> history = openVital(9);
        Activity add = add(history);
        int[] fields = {R.id.txtChest, R.id.txtWaist, R.id.txtHips, R.id.txtArm, R.id.txtThigh, R.id.txtCalf};
        // Fills 10, 20, 30, 40, 50 and 60 inches, in field order.
        for (int i = 0; i < fields.length; i++) ((EditText) add.findViewById(fields[i])).setText(String.valueOf(10 + i * 10));
        save(history, add);
        JsonObject row = stored().get(0);
        assertEquals(19, row.get("vitalTypeID").getAsInt());
        // Stored in centimetres: C is 10 x 2.54 = 25.4 and H is 30 x 2.54 = 76.2.
        assertEquals("25.4", data(row).get("C").getAsString());
        assertEquals("76.2", data(row).get("H").getAsString());
        // listed again in inches
        assertTrue(AppRun.idleUntil(() -> String.join("\n", AppRun.visibleTexts(history.get())).contains("Hips: 30 in")));

        ListView list = history.get().findViewById(R.id.listView);
        // Keeps the current adapter, so the reload after the edit can be detected by a new one.
        Object listed = list.getAdapter();
        bar(history.get(), R.id.txtEdit).performClick();
        shadowOf(list).performItemClick(0);
        // Saves the edit screen without changes.
        save(history, AppRun.startNext(history.get()));
        // A different adapter with one row means the history reloaded after the save.
        assertTrue(AppRun.idleUntil(() -> list.getAdapter() != listed && list.getAdapter().getCount() == 1));
        assertEquals(1, stored().size());
        assertEquals("25.4", data(stored().get(0)).get("C").getAsString());
        // The unchanged values show that the inches displayed for editing are converted back
        // exactly, not converted twice.
        assertEquals("76.2", data(stored().get(0)).get("H").getAsString());
    }

    @Test
    public void everyOtherVitalScreenListsAndAddsItsReadings() {
        signIn("1");
        // Covers every vital row except 4 and 9, which the temperature and body measurement tests
        // cover.
        int[] rows = {0, 1, 2, 3, 5, 6, 7, 8, 10, 11};
        for (int n = 0; n < rows.length; n++) {
            ActivityController<? extends Activity> history = openVital(rows[n]);
            Activity add = add(history);
            LinearLayout fields = add.findViewById(R.id.fieldsLayout);
            for (int i = 0; i < fields.getChildCount(); i++) {
                // Each field row holds its input as the second child; only EditText inputs are
                // filled, with "70", "71" and so on.
                View input = ((LinearLayout) fields.getChildAt(i)).getChildAt(1);
                if (input instanceof EditText) ((EditText) input).setText("7" + i);
            }
            save(history, add);
            // Each screen adds exactly one row to the shared vitals collection, so the count grows
            // by one per screen.
            assertEquals(n + 1, stored().size());
            ListView list = history.get().findViewById(R.id.listView);
            assertTrue(history.get().getClass().getSimpleName(), AppRun.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        }
    }

    @Test
    public void labResultsListTheFirstFifty() {
        signIn("1");
        // Adds 51 lab results for this patient, alternating labType 0 and 1, each one day
        // (86400000 ms) later than the one before.
        for (int i = 0; i < 51; i++) {
            JsonObject lab = new JsonObject();
            lab.addProperty("patientID", "ada@home.example");
            lab.addProperty("clinicID", "100401");
            lab.addProperty("labType", i % 2);
            lab.addProperty("labSubType", 2);
            lab.addProperty("resultDate", 1700000000000L + i * 86400000L);
            app.backend.store().add("labResults", lab);
        }
        Activity labs = fromHub(4);
        RecyclerView list = labs.findViewById(R.id.rvLabResult);
        assertTrue(AppRun.idleUntil(() -> list.getAdapter() != null));
        // Only 50 of the 51 are listed.
        assertEquals(50, list.getAdapter().getItemCount());
        AppRun.idleFor(200);
        // The rows get a further 200 ms to bind before their texts are checked.
        assertTrue(AppRun.visibleTexts(labs).containsAll(Arrays.asList("Normal", "Lipid panel")));
        assertFalse(AppRun.visibleTexts(labs).contains("No laboratory results."));
    }

    @Test
    public void noLabResultsShowsTheEmptyLabel() {
        signIn("1");
        Activity labs = fromHub(4);
        // With no lab results stored, the screen shows its empty label.
        assertTrue(AppRun.idleUntil(() -> AppRun.visibleTexts(labs).contains("No laboratory results.")));
    }
}
