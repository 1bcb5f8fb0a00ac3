package com.jalmeren.jalmeren.activities.newassessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalmeren.jalmeren.AppRun;
import com.jalmeren.jalmeren.oem.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The visit's pharmacy search and default pharmacy, home delivery and the video call (a signed-in patient, from home). */
@RunWith(RobolectricTestRunner.class)
public class VisitMoreJobsTest {
    private AppRun app;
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

    private JsonObject config() {
        return app.backend.store().table("clinics").get(0).getAsJsonObject("config");
    }

    private String profileExtra() {
        return app.backend.store().find("users", "userID", "2001").getAsJsonObject("profile").get("extraData").toString();
    }

    @Test
    public void aPharmacyFoundByTheDoseSpotSearchIsSentAndKeptAsTheDefault() {
        config().addProperty("ePrescriptionType", 1);
        app.backend.setPaid(true);
        Activity q = flow.pharmacyStep();
        assertTrue(AppRun.idleUntil(() -> profileExtra().contains("dosespotPatientID")));
        q.findViewById(R.id.tvOtherPharmacies).performClick();
        Activity search = AppRun.startNext(q);
        ListView rows = search.findViewById(R.id.corecList);
        EditText term = search.findViewById(R.id.corecSearch);
        term.setText("73301");
        term.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.idleUntil(() -> rows.getAdapter() != null && rows.getCount() == 1);
        ((CheckBox) search.findViewById(R.id.corecDefault)).setChecked(true);
        rows.performItemClick(null, 0, 0);
        shadowOf(q).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        TextView fee = q.findViewById(R.id.txtPaymentVisitFee);
        AppRun.idleUntil(() -> fee.getText().toString().endsWith("25.0"));
        assertTrue(flow.answers(), flow.answers().replace("\\", "").contains("\"address\":\"5 Elm Road\",\"zip\":\"73301\",\"state\":\"TX\",\"name\":\"Night Owl Drugs\""));
        q.findViewById(R.id.relayProceedToPayment).performClick();
        AppRun.idleUntil(() -> shadowOf(q).peekNextStartedActivity() != null);
        Activity end = AppRun.startNext(q);
        AppRun.idleUntil(() -> !app.backend.store().table("notifications").isEmpty());
        end.findViewById(R.id.img1).performClick();
        AppRun.idleUntil(() -> profileExtra().contains("Night Owl Drugs"));
        assertTrue(profileExtra(), profileExtra().replace("\\", "").contains("\"name\":\"Night Owl Drugs\",\"pharmacyID\":\"7002\""));
    }
}
