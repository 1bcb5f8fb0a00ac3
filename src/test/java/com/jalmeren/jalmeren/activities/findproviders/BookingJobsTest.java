/*
 * Drives the provider screens against a seeded directory: booking a doctor's slot, picking a
 * speciality, adding a favorite, and searching hospitals and pharmacies. Each test works on
 * screens built with Robolectric after the sign-in, waits on the looper for backend answers with
 * AppRun.idleUntil, then checks visible texts, started intents, results, dialogs and records in
 * the backend store. The helpers search, pharmacies, find, row and corner handle opening screens
 * and finding views by the text they show.
 */
package com.jalmeren.jalmeren.activities.findproviders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalmeren.jalmeren.AppRun;
import com.jalmeren.jalmeren.oem.ConfirmBooking;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.opentok.MeetingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import br.com.dina.ui.widget.UITableView;

@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest {
    private AppRun app;
    private String userId;

    @Before
    public void start() throws Exception {
        app = new AppRun();
        // Location permission is granted before sign-in and before any search screen asks for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        JsonObject profile = new JsonObject();
        profile.addProperty("firstName", "Ada");
        profile.addProperty("lastName", "Lind");
        profile.addProperty("gender", "0");
        userId = app.signIn("ada@home.example", profile, new JsonObject());
    }

    @After
    public void stop() {
        app.stop();
    }

    private static Activity search(boolean appointments) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchDoctorsActivity.class);
        // The "apt_instance" extra opens the doctor search in its appointment form, the one that
        // shows time slots.
        if (appointments) intent.putExtra("apt_instance", true);
        Activity search = Robolectric.buildActivity(SearchDoctorsActivity.class, intent).setup().get();
        // A search counts as loaded once the seeded doctor "Ana Silva, MD" is on screen.
        assertTrue(AppRun.idleUntil(() -> AppRun.visibleTexts(search).contains("Ana Silva, MD")));
        return search;
    }

    /** The first visible view showing text, under root. */
    private static View find(View root, String text) {
        // Depth-first in layout order; hidden views and everything under them are skipped, so a
        // hidden duplicate text never matches.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row of table that shows text. */
    private static ViewGroup row(Activity a, int table, String text) {
        ViewGroup rows = a.findViewById(table);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Only direct children of the table count as rows. A row is returned whole, so callers
            // can tap its first child.
            if (find(rows.getChildAt(i), text) != null) return (ViewGroup) rows.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void doctorSlotIsBookedAndTheBackendHoldsTheAppointment() {
        // Builds the home screen that sign-in's router started and waits until its chat icon has a
        // tap listener.
        AppRun.ready(AppRun.startNext(app.router)); // home loads the clinic's texts
        // Waits until the Engine singleton answers a non-empty "kFor" text, which shows the
        // clinic's texts have loaded.
        assertTrue(AppRun.idleUntil(() -> !com.jalmeren.jalmeren.utils.Engine.getInstance().setLanguageValue("kFor").isEmpty()));
        Activity search = search(true);
        // the next weekday: the seed's schedule opens Monday to Friday
        Calendar day = Calendar.getInstance();
        // Moves a Calendar forward one day for each tap on the next-day arrow, so `day` stays on
        // the date the screen shows. The loop runs at least once. On a Friday it taps three times,
        // past Saturday and Sunday to Monday.
        do {
            day.add(Calendar.DATE, 1);
            search.findViewById(R.id.imgNext).performClick();
            AppRun.idleFor(500);
        } while (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
        View root = search.getWindow().getDecorView();
        // The 09:00 AM slot appears only after the day's schedule comes back from the backend.
        assertTrue(AppRun.idleUntil(() -> find(root, "09:00 AM") != null));
        find(root, "09:00 AM").performClick();
        Activity confirm = AppRun.startNext(search);
        assertTrue(confirm instanceof ConfirmBooking);
        assertTrue(AppRun.visibleTexts(confirm).contains("Ana Silva, MD"));
        confirm.findViewById(R.id.btnConfirmBooking).performClick();
        // The alert dialog shows once the booking reply is in, so the store checks after it see
        // the saved meeting.
        assertTrue(AppRun.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        List<JsonObject> held = app.backend.store().where("meetings", "npi", "1003000126");
        assertEquals(1, held.size());
        Calendar at = Calendar.getInstance();
        // startTime is stored as epoch milliseconds in a string. The hour is read in the default
        // time zone and must come out as 9.
        at.setTimeInMillis(Long.parseLong(held.get(0).get("startTime").getAsString()));
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(userId, held.get(0).getAsJsonArray("users").get(0).getAsString());
        JsonObject appointment = app.backend.store().where("encounters", "userID", userId).get(0);
        assertEquals(held.get(0).get("meetingID").getAsString(), appointment.get("meetingID").getAsString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.idleUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null));
        Activity meetings = AppRun.startNext(confirm);
        assertTrue(meetings instanceof MeetingsActivity);
        ListView rows = meetings.findViewById(R.id.meetingListTableView);
        assertTrue(AppRun.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1));
        // Builds a new view for row 0 from the adapter instead of reading the list's child, so its
        // buttons can be tapped directly.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("Ana Silva", ((TextView) row.findViewById(R.id.user_name)).getText().toString());
        row.findViewById(R.id.btnReschedule).performClick();
        // Confirming the reschedule dialog must start ProviderList.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertEquals(com.jalmeren.jalmeren.activities.newview.ProviderList.class.getName(), shadowOf(meetings).getNextStartedActivity().getComponent().getClassName());
        row.findViewById(R.id.delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        // Waits until the encounter read earlier shows status "4" after the delete is confirmed.
        assertTrue(AppRun.idleUntil(() -> "4".equals(appointment.get("status").getAsString())));
    }

    @Test
    public void legacySpecialityPickerNarrowsTheSearch() {
        Activity search = search(false);
        ((UITableView) search.findViewById(R.id.buttonsTableView)).getChildAt(0).performClick();
        // The tap on the first entry of the buttons table started the speciality picker. Its
        // intent is kept so the result can be matched to it.
        Intent pick = shadowOf(search).getNextStartedActivity();
        Activity specialities = Robolectric.buildActivity(SpecialityActivity.class, pick).setup().get();
        assertTrue(AppRun.idleUntil(() -> AppRun.visibleTexts(specialities).contains("Dermatology")));
        row(specialities, R.id.specialitiesTableView, "Dermatology").performClick();
        assertTrue(specialities.isFinishing());
        // The two screens were built apart, so the picker's result code and intent are handed to
        // the search by hand.
        shadowOf(search).receiveResult(pick, shadowOf(specialities).getResultCode(), shadowOf(specialities).getResultIntent());
        // The narrowed search must drop the doctor shown before and show the Dermatology doctor.
        assertTrue(AppRun.idleUntil(() -> !AppRun.visibleTexts(search).contains("Ana Silva, MD")
                && AppRun.visibleTexts(search).contains("Mei Chen, MD")));
    }

    @Test
    public void providerIsAddedToAndRemovedFromMyProviders() {
        Activity search = search(false);
        row(search, R.id.providersTableView, "Ana Silva, MD").getChildAt(0).performClick();
        Activity details = AppRun.startNext(search);
        assertTrue(details instanceof ProviderDetailsActivity);
        CheckBox link = details.findViewById(R.id.linkPhysician);
        // Checking the box calls its change listener, which posts the favorite. Unchecking it
        // later removes the favorite.
        link.setChecked(true);
        assertTrue(AppRun.idleUntil(() -> "Added to favorites".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, app.backend.store().where("favorites", "npi", "1003000126").size());
        link.setChecked(false);
        assertTrue(AppRun.idleUntil(() -> app.backend.store().where("favorites", "npi", "1003000126").isEmpty()));
    }

    @Test
    public void hospitalSearchListsHospitalsOnly() {
        Activity search = Robolectric.buildActivity(SearchHospitalsActivity.class).setup().get();
        assertTrue(AppRun.idleUntil(() -> AppRun.visibleTexts(search).contains("General Hospital")));
        assertFalse(AppRun.visibleTexts(search).contains("Ana Silva, MD"));
        row(search, R.id.providersTableView, "General Hospital").getChildAt(0).performClick();
        // The details intent is checked but not built; only its target and its isHospital flag
        // matter.
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals(ProviderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(details.getBooleanExtra("isHospital", false));
    }

    @Test
    public void pharmacySearchListsPharmaciesOnlyAndHandsThePickBack() {
        Activity search = pharmacies();
        assertTrue(AppRun.idleUntil(() -> AppRun.visibleTexts(search).contains("Central Pharmacy")));
        assertFalse(AppRun.visibleTexts(search).contains("Ana Silva, MD"));
        assertFalse(AppRun.visibleTexts(search).contains("General Hospital"));
        row(search, R.id.providersTableView, "Central Pharmacy").getChildAt(0).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirming the dialog returns the pick to the screen that opened the search.
        confirm.findViewById(R.id.btnok).performClick();
        assertTrue(search.isFinishing());
        // Result code 2 and the directory's npi as "pharmacyID" are what the search hands back.
        assertEquals(2, shadowOf(search).getResultCode());
        assertEquals("1558374432", shadowOf(search).getResultIntent().getStringExtra("pharmacyID"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        for (int i = 10; i < 40; i++) {
            JsonObject pharmacy = new JsonObject();
            // Thirty more pharmacies: the loop runs i from 10 to 39, so npi "1900000010" up to
            // "1900000039", with names to match.
            pharmacy.addProperty("npi", "19000000" + i);
            pharmacy.addProperty("name", "Corner Pharmacy " + i);
            pharmacy.addProperty("categoryType", "Pharmacy");
            app.backend.store().add("directory", pharmacy);
        }
        Activity search = pharmacies();
        // The first page shows 24 of the 30 corner pharmacies.
        assertTrue(AppRun.idleUntil(() -> corner(search) == 24));
        ScrollView scroll = search.findViewById(br.com.dina.ui.R.id.scrollView);
        // Scrolling does nothing until the content is taller than the ScrollView, so the test
        // waits for that layout first.
        assertTrue(AppRun.idleUntil(() -> scroll.getChildAt(0).getHeight() > scroll.getHeight()));
        scroll.scrollTo(0, scroll.getChildAt(0).getBottom());
        // Reaching the bottom loads the next page, which brings in the last six.
        assertTrue(AppRun.idleUntil(() -> corner(search) == 30));
        // The seeded pharmacy stays in the list after the second page is added.
        assertTrue(AppRun.visibleTexts(search).contains("Central Pharmacy"));
    }

    /** The old-look pharmacy search as the visit's pharmacy step opens it. */
    private static Activity pharmacies() {
        // "assess" opens the search as the visit's pharmacy step does, so a pick ends with a
        // result.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchPharmaciesActivity.class).putExtra("assess", true);
        return Robolectric.buildActivity(SearchPharmaciesActivity.class, intent).setup().get();
    }

    private static long corner(Activity a) {
        // Counts the visible texts starting with "Corner Pharmacy", meaning only the pharmacies
        // this test added.
        return AppRun.visibleTexts(a).stream().filter(t -> t.startsWith("Corner Pharmacy")).count();
    }
}
