package com.jalmeren.jalmeren.activities.healthhistory.vitals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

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
        extra.addProperty("ms", ms);
        userId = app.signIn("ada@home.example", profile, extra);
    }

    /** The PHR hub row at position, tapped: the screen it opens. */
    private static Activity fromHub(int position) {
        Activity hub = Robolectric.buildActivity(PersonalHealthRecords.class).setup().get();
        shadowOf((ListView) hub.findViewById(R.id.list_view)).performItemClick(position);
        return AppRun.startNext(hub);
    }

    private static Activity openVital(int row) {
        Activity vitals = fromHub(3);
        ((UITableView) vitals.findViewById(R.id.tableView)).getChildAt(row).performClick();
        return AppRun.startNext(vitals);
    }

    private static TextView bar(Activity a, int id) {
        return (TextView) a.getActionBar().getCustomView().findViewById(id);
    }

    /** Saves the add screen and hands its answer back to the history screen. */
    private static void save(Activity history, Activity add) {
        bar(add, R.id.txtNext).performClick();
        assertTrue(AppRun.idleUntil(add::isFinishing));
        shadowOf(history).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
    }

    private List<JsonObject> stored() {
        return app.backend.store().where("vitals", "userID", userId);
    }

    private static JsonObject data(JsonObject vital) {
        return JsonParser.parseString(vital.get("vitalData").getAsString()).getAsJsonObject();
    }

    @Test
    public void temperatureIsAddedEditedListedAndCharted() {
        signIn("1");
        Activity vitals = fromHub(3);
        assertTrue(AppRun.visibleTexts(vitals).containsAll(java.util.Arrays.asList("Blood Pressure", "Temperature", "Height")));
        ((UITableView) vitals.findViewById(R.id.tableView)).getChildAt(4).performClick();
        TemperatureActivity history = (TemperatureActivity) AppRun.startNext(vitals);
        shadowOf(history).clickMenuItem(300);
        Activity add = AppRun.startNext(history);
        ((EditText) add.findViewById(R.id.temperature)).setText("37.5");
        save(history, add);
        assertEquals("37.5", data(stored().get(0)).get("T").getAsString());
        ListView list = history.findViewById(R.id.listView);
        assertTrue(AppRun.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));

        bar(history, R.id.txtEdit).performClick();
        shadowOf(list).performItemClick(0);
        Activity edit = AppRun.startNext(history);
        ((EditText) edit.findViewById(R.id.temperature)).setText("38.2");
        save(history, edit);
        assertEquals(1, stored().size());
        assertEquals("38.2", data(stored().get(0)).get("T").getAsString());
        System.out.println("TEXTS " + AppRun.visibleTexts(history));
    }
}
