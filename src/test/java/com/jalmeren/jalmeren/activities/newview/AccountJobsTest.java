package com.jalmeren.jalmeren.activities.newview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.gson.JsonObject;
import com.jalmeren.jalmeren.AppRun;
import com.jalmeren.jalmeren.oem.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private AppRun app;
    private String userID;
    private Activity home;

    @Before
    public void start() throws Exception {
        app = new AppRun();
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
            FirebaseApp.initializeApp(RuntimeEnvironment.getApplication(), new FirebaseOptions.Builder()
                    .setApplicationId("1:100401:android:0").setApiKey("AIzaSyA00000000000000000000000000000000").setProjectId("test").build());
        }
        userID = app.addPatient("ann@example.com", "secret1", "Ann");
        app.backend.store().find("clinics", "clinicID", "100401").getAsJsonObject("config").addProperty("enablePatientLocation", false);
        home = AppRun.signIn(userID, "ann@example.com", "secret1");
    }

    @After
    public void stop() {
        app.stop();
    }

    private JsonObject storedProfile() {
        return app.backend.store().find("users", "userID", userID).getAsJsonObject("profile");
    }

    private Activity openProfile() {
        home.findViewById(R.id.user_lay).performClick();
        Activity profile = AppRun.startNext(home);
        EditText first = profile.findViewById(R.id.firstName);
        AppRun.idleUntil(() -> first.getText().toString().startsWith("Ann"));
        return profile;
    }

    @Test
    public void insuranceIsSavedAndReadBack() {
        Activity profile = openProfile();
        profile.findViewById(R.id.tableRowInsurance).performClick();
        Activity insurance = AppRun.startNext(profile);
        ((EditText) insurance.findViewById(R.id.corecCarrier)).setText("Acme Health");
        ((EditText) insurance.findViewById(R.id.corecMemberId)).setText("M-77");
        insurance.findViewById(R.id.corecButton).performClick();
        shadowOf(profile).receiveResult(insurance.getIntent(), shadowOf(insurance).getResultCode(), shadowOf(insurance).getResultIntent());
        profile.findViewById(R.id.txtNext).performClick();
        AppRun.idleUntil(() -> storedProfile().get("extraData").toString().contains("M-77"));
        assertEquals("Insurance - Acme Health", ((TextView) openProfile().findViewById(R.id.insurance_txt)).getText().toString());
    }
}
