/*
 * Robolectric tests of the Tools hub screens: the body-fat calculator, news links, healthy-living
 * and first-aid topics, and videos. Each test gets a fresh AppRun signed in with a fixed profile,
 * then reaches a screen by tapping the hub row with a given text. Rows are added to the backend
 * store before a screen asks for them, and tap() waits for the backend's answer to fill the list.
 * Results are read from the started intents, the URL a WebView loaded, or the store rows
 * themselves.
 */
package com.jalmeren.jalmeren.banglalink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalmeren.jalmeren.AppRun;
import com.jalmeren.jalmeren.activities.WebViewActivity;
import com.jalmeren.jalmeren.oem.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import br.com.dina.ui.widget.UITableView;

@RunWith(RobolectricTestRunner.class)
public class ToolsJobsTest {
    private AppRun app;

    @Before
    public void start() throws Exception {
        // A new AppRun per test, stopped in @After, so store rows and sign-in do not leak between
        // tests.
        app = new AppRun();
        JsonObject profile = new JsonObject();
        profile.addProperty("firstName", "Ada");
        profile.addProperty("gender", "0");
        profile.addProperty("country", "United States");
        // The first body-fat result is computed before any gender is picked, so it follows this
        // profile.
        profile.addProperty("measurementSystem", "1");
        JsonObject extra = new JsonObject();
        extra.addProperty("ms", "1");
        app.signIn("ada@home.example", profile, extra);
    }

    @After
    public void stop() {
        app.stop();
    }

    /** The Tools hub row named name, tapped: the screen it opens. */
    @SuppressWarnings("unchecked")
    private static Activity fromHub(String name) {
        Activity hub = Robolectric.buildActivity(HealthInformation.class).setup().get();
        ListView list = hub.findViewById(R.id.list_view);
        // The row is found by its text, so tests do not depend on the hub's row order.
        shadowOf(list).performItemClick(((ArrayAdapter<String>) list.getAdapter()).getPosition(name));
        return AppRun.startNext(hub);
    }

    /** Taps the row named name of the screen's list once the backend's answer has filled it; answers the started screen. */
    @SuppressWarnings("unchecked")
    private static Intent tap(Activity screen, String name) {
        ListView list = screen.findViewById(R.id.list);
        // Fails the test if the list never shows the name within idleUntil's limit.
        assertTrue(AppRun.idleUntil(() -> list.getAdapter() != null && ((ArrayAdapter<String>) list.getAdapter()).getPosition(name) >= 0));
        shadowOf(list).performItemClick(((ArrayAdapter<String>) list.getAdapter()).getPosition(name));
        // peek leaves the intent queued, so AppRun.startNext can still take it, as the videos test
        // does.
        return shadowOf(screen).peekNextStartedActivity();
    }

    private JsonObject add(String table, String json) {
        return app.backend.store().add(table, JsonParser.parseString(json).getAsJsonObject());
    }

    private static Activity bodyFat() {
        Activity calculations = fromHub("Calculations");
        // Row 0 of the Calculations list is the body-fat calculator the tests below fill in.
        shadowOf((ListView) calculations.findViewById(R.id.list)).performItemClick(0);
        return AppRun.startNext(calculations);
    }

    private static void enter(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    private static String result(Activity a) {
        return ((TextView) a.findViewById(R.id.bfpResult)).getText().toString();
    }

    @Test
    public void bodyFatFollowsTheFormulaForMenAndWomen() {
        Activity calc = bodyFat();
        enter(calc, R.id.weightBodyFat, "80");
        enter(calc, R.id.waist, "90");
        // No button is pressed: the result updates as the fields are typed.
        assertEquals("20.7%", result(calc));
        ((RadioButton) calc.findViewById(R.id.gender_female)).setChecked(true);
        enter(calc, R.id.weightBodyFat, "60");
        enter(calc, R.id.waist, "70");
        // With the female button checked, wrist, hips and forearm are needed as well as weight and
        // waist.
        enter(calc, R.id.wrist, "15");
        enter(calc, R.id.hips, "95");
        enter(calc, R.id.forearm, "25");
        assertEquals("25.6%", result(calc));
    }

    @Test
    public void bodyFatRefusesAnEmptyField() {
        Activity calc = bodyFat();
        enter(calc, R.id.weightBodyFat, "80");
        enter(calc, R.id.waist, "90");
        // Clearing a field that was filled a moment earlier replaces the number with the message.
        enter(calc, R.id.waist, "");
        assertEquals("Please specify all parameters.", result(calc));
    }

    @Test
    public void newsLinksOpenTheInAppBrowser() {
        Activity news = fromHub("News");
        assertTrue(AppRun.visibleTexts(news).containsAll(Arrays.asList("Tweets", "CNN Health", "PubMed")));
        ((UITableView) news.findViewById(R.id.newsTableView)).getChildAt(0).performClick();
        // get removes this intent from the queue, so the startNext call below sees the next
        // started screen.
        Intent cnn = shadowOf(news).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), cnn.getComponent().getClassName());
        assertEquals("http://edition.cnn.com/HEALTH", cnn.getStringExtra("url"));

        // the clinic's own link, from its configuration on the backend, is loaded in the browser
        ((UITableView) news.findViewById(R.id.jalmeRenTableView)).getChildAt(0).performClick();
        Activity browser = AppRun.startNext(news);
        String loaded = shadowOf((WebView) browser.findViewById(R.id.webView)).getLastLoadedUrl();
        // The clinic link is built from the backend's base URL and clinic 100401.
        assertEquals(app.backend.baseUrl() + "clinic/page/100401/twitter", loaded);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void healthyLivingAndFirstAidTopicsOpenInTheInAppBrowser() {
        add("topics", "{clinicID: '100401', category: 'healthyLiving', title: 'Eat more fibre', url: 'https://clinic.example/fibre'}");
        add("topics", "{clinicID: '100401', category: 'firstAid', title: 'Nosebleeds', url: 'https://clinic.example/nosebleeds'}");
        Intent fibre = tap(fromHub("Healthy Living"), "Eat more fibre");
        assertEquals("https://clinic.example/fibre", fibre.getStringExtra("url"));
        Activity firstAid = fromHub("First Aid");
        Intent nosebleeds = tap(firstAid, "Nosebleeds");
        assertEquals(WebViewActivity.class.getName(), nosebleeds.getComponent().getClassName());
        assertEquals("https://clinic.example/nosebleeds", nosebleeds.getStringExtra("url"));
        // The first-aid list holds only its own category: the healthy-living title is absent, so
        // getPosition answers -1.
        assertEquals(-1, ((ArrayAdapter<String>) ((ListView) firstAid.findViewById(R.id.list)).getAdapter()).getPosition("Eat more fibre"));
    }

    @Test
    public void videosOfACategoryPlayInTheBrowserWhichRecordsTheView() {
        JsonObject video = add("videos", "{id: 'v9', category: 'Diabetes', title: 'Insulin basics', url: 'https://clinic.example/insulin'}");
        Activity categories = fromHub("Videos");
        tap(categories, "Diabetes");
        Activity videos = AppRun.startNext(categories);
        tap(videos, "Insulin basics");
        Activity player = AppRun.startNext(videos);
        assertEquals("https://clinic.example/insulin", shadowOf((WebView) player.findViewById(R.id.webView)).getLastLoadedUrl());
        // The view count is read from the object add returned, so the test waits until it shows
        // there.
        assertTrue(AppRun.idleUntil(() -> video.has("viewCount")));
        assertEquals(1, video.get("viewCount").getAsInt());
    }
}
