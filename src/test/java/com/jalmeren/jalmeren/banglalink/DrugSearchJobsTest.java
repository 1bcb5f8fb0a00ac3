/*
 * Exercises the drug screens shown when the clinic enables e-prescribing: drug search through to a
 * package monograph, an empty search, picking a drug for an interaction check, adding a drug
 * allergy, and the link list started by the Tools hub's item handler. start sets ePrescriptionType
 * to 1 in clinic 100401's config in the backend store before SignedIn.patient runs, so the setting
 * is in place when the patient is signed in. Outcomes are checked through started intents,
 * activity results and rows saved in the backend store.
 */
package com.jalmeren.jalmeren.banglalink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jalmeren.jalmeren.AppRun;
import com.jalmeren.jalmeren.activities.WebViewActivity;
import com.jalmeren.jalmeren.activities.loggedoff.drugsearch.DrugSearchActivity;
import com.jalmeren.jalmeren.activities.loggedoff.interactions.InteractionSearchDrugActivity;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs shown for a clinic with e-prescribing: the Tools hub's drug search, interaction drug pick, drug allergies; Health Plus links. */
@RunWith(RobolectricTestRunner.class)
public class DrugSearchJobsTest {
    private AppRun app;

    @Before
    public void start() throws Exception {
        app = new AppRun();
        JsonObject clinic = app.backend.store().find("clinics", "clinicID", "100401");
        clinic.getAsJsonObject("config").addProperty("ePrescriptionType", 1);
        SignedIn.patient(app);
    }

    @After
    public void stop() {
        // The value held by Engine.getInstance() is reset here so the e-prescribing type set while
        // this class ran does not carry into other tests that read it.
        Engine.getInstance().ePrescriptionType = 0;
        app.stop();
    }

    /**
     * Taps the third row (index 2) of the Tools hub; the cast fails the test if anything other
     * than DrugSearchActivity starts.
     */
    private DrugSearchActivity drugSearch() {
        HealthInformation tools = SignedIn.open(HealthInformation.class);
        SignedIn.tap((ListView) tools.findViewById(R.id.list_view), 2);
        return (DrugSearchActivity) AppRun.startNext(tools);
    }

    @Test
    public void drugFoundAndItsPackageMonographOpens() {
        DrugSearchActivity search = drugSearch();
        // "ibu" must give one drug; tapping it opens a packages list that includes a 200 mg
        // strength, and tapping that strength opens WebViewActivity with the drug's monograph url.
        SignedIn.search(search, "ibu");
        ListView found = search.findViewById(R.id.list);
        assertTrue(SignedIn.rows(found, 1));
        SignedIn.tap(found, 0);
        Activity packages = AppRun.startNext(search);
        ListView strengths = packages.findViewById(R.id.list);
        assertTrue(SignedIn.rows(strengths, 1));
        assertTrue(AppRun.visibleTexts(packages).toString(), AppRun.visibleTexts(packages).toString().contains("200 mg"));
        SignedIn.tap(strengths, 0);
        Intent[] web = new Intent[1];
        // Polls because the strength tap starts its activity only after asynchronous work; the
        // array lets the lambda keep the intent it saw.
        assertTrue(AppRun.idleUntil(() -> (web[0] = shadowOf(packages).getNextStartedActivity()) != null));
        assertEquals(WebViewActivity.class.getName(), web[0].getComponent().getClassName());
        assertEquals("https://drugs.example/ibuprofen", web[0].getStringExtra("url"));
    }

    @Test
    public void emptySearchShowsNothing() {
        DrugSearchActivity search = drugSearch();
        // An empty query must show the list label and leave the list with no adapter at all, not
        // an empty adapter.
        SignedIn.search(search, "");
        View label = search.findViewById(R.id.listLabel);
        assertTrue(AppRun.idleUntil(() -> label.getVisibility() == View.VISIBLE));
        assertNull(((ListView) search.findViewById(R.id.list)).getAdapter());
    }

    @Test
    public void drugPickedForAnInteractionCheck() {
        // Opened directly; tapping the one result must finish with RESULT_OK and a Drug extra
        // holding the drug as JSON with lexiGenDrugId d100.
        InteractionSearchDrugActivity pick = SignedIn.open(InteractionSearchDrugActivity.class);
        SignedIn.search(pick, "amox");
        ListView found = pick.findViewById(R.id.list);
        assertTrue(SignedIn.rows(found, 1));
        SignedIn.tap(found, 0);
        assertTrue(AppRun.idleUntil(pick::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        assertTrue(shadowOf(pick).getResultIntent().getStringExtra("Drug").contains("\"lexiGenDrugId\":\"d100\""));
    }

    @Test
    public void drugAllergyFoundAndAdded() {
        Activity categories = SignedIn.open(com.jalmeren.jalmeren.activities.allergies.AllergyCategoriesActivity.class);
        ((br.com.dina.ui.widget.UITableView) categories.findViewById(R.id.categories_tableview)).getChildAt(0).performClick();
        // The first category row starts the drug allergy search; tapping its one "ibu" result must
        // save an allergy with drugID d200 named Ibuprofen.
        Activity drugs = AppRun.startNext(categories);
        SignedIn.search(drugs, "ibu");
        ListView found = drugs.findViewById(R.id.allergies_list);
        assertTrue(SignedIn.rows(found, 1));
        SignedIn.tap(found, 0);
        assertTrue(AppRun.idleUntil(() -> app.backend.store().find("allergies", "drugID", "d200") != null));
        assertEquals("Ibuprofen", app.backend.store().find("allergies", "drugID", "d200").get("allergyName").getAsString());
    }

    /** The Parkway list handler of the Tools hub (a build-time variant) opens Health Plus first. */
    @Test
    public void healthPlusLinksListed() throws Exception {
        HealthInformation tools = SignedIn.open(HealthInformation.class);
        // The handler is called directly with null views, so only position 0 matters; the list it
        // starts must hold two links, the second opening the url checked below.
        new HealthInformationItemClickListener(tools).onItemClick(null, null, 0, 0);
        Activity links = AppRun.startNext(tools);
        ListView list = links.findViewById(R.id.list);
        assertTrue(SignedIn.rows(list, 2));
        SignedIn.tap(list, 1);
        Intent web = shadowOf(links).getNextStartedActivity();
        assertEquals("https://clinic.example/health/active", web.getStringExtra("url"));
    }
}
