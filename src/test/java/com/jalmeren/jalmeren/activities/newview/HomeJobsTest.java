/*
 * Checks the signed-in home screen through Robolectric. Covered are the greeting, the tiles, the
 * last visit, the notification badge, the drawer menu, the upgrade prompt, the support contacts
 * and where each tile leads. Tests seed store tables such as encounters, notifications, charges,
 * allergies, localization and clinic settings before AppRun.signIn, so home loads that data from
 * the backend. AppRun.startNext then follows each tap to the screen it opens. tapTile lays out the
 * tile RecyclerView so that a tile not yet on screen gets a view holder that can be clicked.
 */
package com.jalmeren.jalmeren.activities.newview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jalmeren.jalmeren.AppRun;
import com.jalmeren.jalmeren.banglalink.Favorites;
import com.jalmeren.jalmeren.oem.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private AppRun app;
    private String userID;

    @Before
    public void start() throws Exception {
        app = new AppRun();
        // A single patient is registered, and every test signs in as it.
        userID = app.addPatient("ann@example.com", "secret1", "Ann");
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void homeShowsGreetingTilesLastVisitBadgeAndDrawer() {
        // An encounter in state 2 and an unread notification are stored, so home shows the last
        // visit as completed and the red bell.
        JsonObject visit = new JsonObject();
        visit.addProperty("encounterID", 77);
        visit.addProperty("userID", userID);
        visit.addProperty("assessmentName", "Cough");
        visit.addProperty("state", 2);
        visit.addProperty("extraData", "{}");
        app.backend.store().add("encounters", visit);
        JsonObject note = new JsonObject();
        note.addProperty("userID", userID);
        note.addProperty("read", false);
        app.backend.store().add("notifications", note);

        Activity home = AppRun.signIn(userID, "ann@example.com", "secret1");
        // the badge is asked for on each return to home: the first answer can come before the texts load, which set the plain bell
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        // the last visit, the tiles and the badge arrive from the backend
        ImageView bell = home.findViewById(R.id.notifyIcon);
        androidx.recyclerview.widget.RecyclerView tiles = home.findViewById(R.id.rvHomeView);
        // idleUntil's result is asserted, so a timeout on any of the three conditions fails the
        // test here rather than at a later check.
        assertTrue(AppRun.idleUntil(() -> AppRun.visibleTexts(home).contains("Your case is completed") && tiles.getAdapter() != null
                && shadowOf(bell.getDrawable()).getCreatedFromResId() == R.drawable.red_bell));
        List<String> texts = AppRun.visibleTexts(home);
        // Only the greeting's ending, a comma, a space and the first name, is checked.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.endsWith(", Ann")));
        assertTrue(texts.contains("Dependents"));
        // The backend supplies seven tiles; tapTile positions 3 to 6 elsewhere index into this
        // list.
        assertEquals(7, tiles.getAdapter().getItemCount());
        assertFalse(home.findViewById(R.id.imgVitals).isShown()); // the clinic does not enable the vitals button
        // No alert is up here, unlike the test where setVersion reports a newer server version.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ListView menu = home.findViewById(R.id.menu_list);
        List<String> entries = new java.util.ArrayList<>();
        // Entries are read from the adapter and clicks use each entry's index, so a reordered menu
        // fails the list assertion instead of opening a wrong screen.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) entries.add(String.valueOf(menu.getAdapter().getItem(i)));
        assertEquals(java.util.Arrays.asList("Home", "Personal Health Records", "Dependents", "Tools & Resources", "Calendar", "My Favorites", "About", "Support", "Sign out"), entries);
        menu.performItemClick(null, entries.indexOf("Personal Health Records"), 0);
        // The looper is advanced 300 ms so work posted by the menu click runs before startNext
        // looks for the started screen.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertTrue(AppRun.startNext(home) instanceof com.jalmeren.jalmeren.banglalink.PersonalHealthRecords);
        menu.performItemClick(null, entries.indexOf("My Favorites"), 0);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        Activity favorites = AppRun.startNext(home);
        assertTrue(favorites instanceof Favorites);
        assertEquals(java.util.Arrays.asList("Insurance", "Emergency Contacts", "Prescription Saving Card", "My Favorites"), AppRun.visibleTexts(favorites));
    }

    @Test
    public void newerServerVersionOffersUpgradeOrExit() {
        // A newer server version makes sign-in raise an alert whose positive button reads Upgrade
        // and negative button reads Exit App.
        app.backend.setVersion("1.0.1");
        AppRun.signIn(userID, "ann@example.com", "secret1");
        assertTrue(AppRun.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Upgrade", upgrade.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Exit App", upgrade.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void supportCallsAndMailsTheClinicsHelpDesk() {
        Activity home = AppRun.signIn(userID, "ann@example.com", "secret1");
        home.findViewById(R.id.imgSupport).performClick();
        Activity support = AppRun.startNext(home);
        assertTrue(AppRun.visibleTexts(support).contains("Help desk, weekdays 9-5"));
        // Calling goes through a dialog's txtCall and starts an intent with a tel: URI. Mailing
        // starts a chooser, so its EXTRA_INTENT is unwrapped to read the mailto: URI.
        support.findViewById(R.id.fabCallLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtCall).performClick();
        assertEquals("tel:5550000100", shadowOf(support).getNextStartedActivity().getDataString());
        support.findViewById(R.id.fabMailLayout).performClick();
        Intent chooser = shadowOf(support).getNextStartedActivity();
        assertEquals("mailto:support@clinic.example", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }

    @Test
    public void tilesOpenToolsReceiptsRiskReportHealthRecordsAndEShop() {
        JsonObject visit = new JsonObject();
        visit.addProperty("encounterID", 78);
        visit.addProperty("userID", userID);
        // Encounter 78 is the one whose report URL is checked after tile 5.
        visit.addProperty("status", 3);
        visit.addProperty("extraData", "{}");
        app.backend.store().add("encounters", visit);
        // enableVitalsHomeAndroid in extendedSettings makes the vitals button visible, unlike the
        // default in the first test.
        app.backend.store().table("clinics").get(0).getAsJsonObject("extendedSettings").addProperty("enableVitalsHomeAndroid", true);
        // the payment the backend recorded for a paid visit
        app.backend.store().add("charges", com.google.gson.JsonParser.parseString("{userID: '" + userID
                + "', amount: '25.5', description: 'Clinic: Ann visit', created: 1765000000000}").getAsJsonObject());
        Activity home = AppRun.signIn(userID, "ann@example.com", "secret1");
        assertTrue(home.findViewById(R.id.imgVitals).isShown());
        tapTile(home, 3);
        assertTrue(AppRun.startNext(home) instanceof com.jalmeren.jalmeren.banglalink.HealthInformation);
        tapTile(home, 4);
        Activity receipts = AppRun.startNext(home);
        // The receipt row ends with the description and the amount shown to two decimals, so
        // "25.5" shows as "25.50".
        assertTrue(AppRun.idleUntil(() -> AppRun.visibleTexts(receipts).stream().anyMatch(t -> t.endsWith("Clinic: Ann visit\n25.50"))));
        tapTile(home, 5);
        // In tile 5's dialog, txtView2 asks for the latest report and starts a screen whose url
        // extra ends with the user ID and encounter ID.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtView2).performClick();
        AppRun.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertTrue(shadowOf(home).getNextStartedActivity().getStringExtra("url").endsWith("Encounters/Report/" + userID + "/78"));
        tapTile(home, 6);
        assertTrue(AppRun.startNext(home) instanceof com.jalmeren.jalmeren.banglalink.PersonalHealthRecords);
        home.findViewById(R.id.includeEShop).performClick();
        Activity shop = AppRun.startNext(home);
        // The shop screen's WebView loads the shop URL from the clinic's settings.
        assertEquals("https://shop.clinic.example", shadowOf((android.webkit.WebView) shop.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void allergiesShowTheClinicsTexts() {
        // kTextDrug in language 1's texts is overridden, and the allergy screen must show that
        // text beside the stored allergy name.
        app.backend.store().where("localization", "languageID", "1").get(0).getAsJsonObject("texts").addProperty("kTextDrug", "Medicines");
        app.backend.store().add("allergies", com.google.gson.JsonParser.parseString("{userID: '" + userID
                + "', userAllergyID: 'a1', allergyName: 'Penicillin', allergyCategoryID: '4'}").getAsJsonObject());
        Activity home = AppRun.signIn(userID, "ann@example.com", "secret1");
        tapTile(home, 6);
        Activity records = AppRun.startNext(home);
        ListView rows = records.findViewById(R.id.list_view);
        shadowOf(rows).populateItems();
        // The click passes a real row view from the adapter and the row's item ID rather than
        // nulls; populateItems first creates the row views.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, rows.getItemIdAtPosition(1));
        Activity allergies = AppRun.startNext(records);
        assertTrue(allergies instanceof com.jalmeren.jalmeren.activities.allergies.AllergiesActivity);
        assertTrue(AppRun.idleUntil(() -> AppRun.visibleTexts(allergies).contains("Penicillin")));
        assertTrue(AppRun.visibleTexts(allergies).contains("Medicines"));
    }

    @Test
    public void riskAssessmentFinishedBecomesTheLatestReport() throws Exception {
        Activity home = AppRun.signIn(userID, "ann@example.com", "secret1");
        tapTile(home, 5);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtView1).performClick();
        // txtView1 starts a risk assessment, whose WebView opens the backend's RiskAssessment page
        // for the user.
        String page = shadowOf((WebView) AppRun.startNext(home).findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(app.backend.baseUrl() + "Encounters/RiskAssessment/" + userID, page);
        // the user answers the backend's questions and finishes, as its form sends them
        String report = read(page + "/finish?systolic=150&glucose=90&weight=90&height=180&smoker=no");
        assertTrue(report, report.contains("Heart: high; Diabetes: low; Weight: moderate; Lungs: low"));
        tapTile(home, 5);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtView2).performClick();
        assertTrue(AppRun.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null));
        // Home's report URL must return the same text the finish request produced, so the finished
        // assessment becomes the latest report.
        assertEquals(report, read(shadowOf(home).getNextStartedActivity().getStringExtra("url")));
    }

    /**
     * Reads the whole response body as UTF-8 text and lets any IOException fail the calling test.
     */
    private static String read(String url) throws java.io.IOException {
        return new String(new java.net.URL(url).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }

    /**
     * Scrolling alone does not create the view holder until a layout pass. Measuring and laying
     * out at the current size makes findViewHolderForAdapterPosition find it; if it is still
     * missing, the call throws NullPointerException.
     */
    static void tapTile(Activity home, int position) {
        RecyclerView tiles = home.findViewById(R.id.rvHomeView);
        tiles.scrollToPosition(position);
        tiles.measure(View.MeasureSpec.makeMeasureSpec(tiles.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(tiles.getHeight(), View.MeasureSpec.EXACTLY));
        tiles.layout(tiles.getLeft(), tiles.getTop(), tiles.getRight(), tiles.getBottom());
        tiles.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.layItemView).performClick();
    }
}
