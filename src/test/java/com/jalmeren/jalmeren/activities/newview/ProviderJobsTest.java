/*
 * Covers finding a provider and booking, moving and cancelling a visit. It exercises the list
 * reached from home, the speciality picker, ParkwaySpecalityList's speciality and location
 * filters, a provider's schedule, the booking window and a declined card. start grants permissions
 * and signs in a filled patient profile through AppRun, whose home intent builds HomePage. Lists
 * bind rows only when laid out, so texts and tapRow force a layout pass first. Bookings and
 * cancellations are checked in the backend store's encounters and meetings tables.
 */
package com.jalmeren.jalmeren.activities.newview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalmeren.jalmeren.AppRun;
import com.jalmeren.jalmeren.activities.findproviders.LocationActivity;
import com.jalmeren.jalmeren.activities.findproviders.SpecialityActivity;
import com.jalmeren.jalmeren.activities.newassessment.NewAssessment;
import com.jalmeren.jalmeren.activities.parkway.ParkwaySpecalityList;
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

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProviderJobsTest {
    private AppRun app;
    private String userId;

    @Before
    public void start() throws Exception {
        app = new AppRun();
        // Granted before any screen starts, so permission checks made by the screens under test
        // see these as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION);
        JsonObject profile = new JsonObject();
        // A filled profile in which every value goes in as a string, except languageId, which is
        // added as a number.
        String[][] fields = {{"firstName", "Ada"}, {"lastName", "Lind"}, {"gender", "0"}, {"address", "1 Main St"},
                {"city", "Austin"}, {"state", "Texas"}, {"zipCode", "73301"}, {"country", "United States"},
                {"cellNumber", "5550001111"}, {"profileEmail", "ada@home.example"}};
        for (String[] f : fields) profile.addProperty(f[0], f[1]);
        profile.addProperty("languageId", 1);
        JsonObject extra = new JsonObject();
        extra.addProperty("dateofbirth", "1980-02-03");
        // The instance signIn takes the profile and extraData and returns the new user's ID,
        // unlike the static AppRun.signIn used elsewhere.
        userId = app.signIn("ada@home.example", profile, extra);
    }

    @After
    public void stop() {
        app.stop();
    }

    /** The texts the user sees, after a layout pass (lists fill their rows on layout). */
    private static List<String> texts(Activity a) {
        // Both list IDs are tried and missing ones are skipped. Each list found is laid out at a
        // fixed 1080 by 4000, so rows within that height are bound before the texts are collected.
        for (int id : new int[]{R.id.recycler_view, R.id.symptoms_list}) {
            View list = a.findViewById(id);
            if (list == null) continue;
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
        }
        return AppRun.visibleTexts(a);
    }

    private static void tapRow(Activity a, int position) {
        // Called only for its layout pass; without it, findViewHolderForAdapterPosition can return
        // null.
        texts(a);
        RecyclerView list = a.findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void specialistsOfAPickedSpecialityFromHomeLeadToTheVisit() {
        Activity home = AppRun.ready(Robolectric.buildActivity(HomePage.class, app.home).setup().get());
        home.findViewById(R.id.includeVideoVisit).performClick();
        Activity list = AppRun.startNext(home);
        assertTrue(list instanceof ProviderList);
        // Before any filter, the list holds both providers checked here.
        assertTrue(AppRun.idleUntil(() -> texts(list).contains("Sam Ortiz, MD")));
        assertTrue(texts(list).contains("Dana Reed, MD"));
        // the picker opens once the speciality list has arrived
        assertTrue(AppRun.idleUntil(() -> {
            list.findViewById(R.id.txtNext).performClick();
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        }));
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Picking position 2, Pediatrics, must keep one provider and drop the other.
        assertEquals("Pediatrics", picker.getListView().getAdapter().getItem(2));
        shadowOf(picker).clickOnItem(2);
        assertTrue(AppRun.idleUntil(() -> !texts(list).contains("Dana Reed, MD") && texts(list).contains("Sam Ortiz, MD")));
        // Row 1 of the filtered list starts NewAssessment with an EncType extra of 3.
        tapRow(list, 1);
        Intent visit = shadowOf(list).getNextStartedActivity();
        assertEquals(NewAssessment.class.getName(), visit.getComponent().getClassName());
        assertEquals(3, visit.getIntExtra("EncType", 0));
    }

    @Test
    public void specialityPickerListsItsSpecialists() {
        // Built directly with no intent; the wait covers its specialities arriving from the
        // backend.
        Activity picker = Robolectric.buildActivity(SpecalityList.class).setup().get();
        ListView specialities = picker.findViewById(R.id.symptoms_list);
        assertTrue(AppRun.idleUntil(() -> specialities.getAdapter() != null));
        assertTrue(texts(picker).containsAll(java.util.Arrays.asList("General Practice", "Pediatrics", "Dermatology")));
        // The row picked here yields the same split as the Pediatrics filter above: one provider
        // listed, the other absent.
        shadowOf(specialities).performItemClick(1);
        Activity list = AppRun.startNext(picker);
        assertTrue(AppRun.idleUntil(() -> texts(list).contains("Sam Ortiz, MD")));
        assertFalse(texts(list).contains("Dana Reed, MD"));
    }

    @Test
    public void parkwayListFiltersBySpecialityAndLocation() {
        // An enabled GPS provider with a fresh last-known fix is set before the list is built, so
        // any location lookup the screen makes gets this point.
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.27);
        here.setLongitude(-97.74);
        here.setTime(System.currentTimeMillis());
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(gps).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Activity parkway = Robolectric.buildActivity(ParkwaySpecalityList.class).setup().get();
        assertTrue(AppRun.idleUntil(() -> texts(parkway).contains("Sam Ortiz, MD")));
        parkway.findViewById(R.id.specaltiy_lay).performClick();
        Intent pick = shadowOf(parkway).getNextStartedActivity();
        assertEquals(SpecialityActivity.class.getName(), pick.getComponent().getClassName());
        // Fakes SpecialityActivity's reply. Choosing Dermatology replaces the earlier rows with a
        // Dermatology provider.
        shadowOf(parkway).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("filterCategory", "Dermatology")
                .putExtra("categoryID", "3").putExtra("taxonomy", ""));
        assertTrue(AppRun.idleUntil(() -> !texts(parkway).contains("Sam Ortiz, MD")
                && texts(parkway).containsAll(java.util.Arrays.asList("Dermatology", "Lee Tran, MD"))));
        parkway.findViewById(R.id.location_lay).performClick();
        Intent where = shadowOf(parkway).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), where.getComponent().getClassName());
        // The Austin location filter leaves no match, so the empty-state text shows and the list
        // is GONE.
        shadowOf(parkway).receiveResult(where, Activity.RESULT_OK, new Intent().putExtra("city", "Austin"));
        assertTrue(AppRun.idleUntil(() -> parkway.findViewById(R.id.no_provider_txt).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, parkway.findViewById(R.id.recycler_view).getVisibility());
    }

    @Test
    public void providerProfileShowsTheScheduleAndASlotStartsTheVisit() {
        Activity parkway = Robolectric.buildActivity(ParkwaySpecalityList.class).setup().get();
        assertTrue(AppRun.idleUntil(() -> texts(parkway).contains("Dana Reed, MD")));
        tapRow(parkway, 0);
        NewProviderDetailsView details = (NewProviderDetailsView) AppRun.startNext(parkway);
        assertTrue(texts(details).contains("General Practice"));
        // The female view is the one that must be visible here, as the message says.
        assertEquals("a doctor's picture", View.VISIBLE, details.findViewById(R.id.female).getVisibility());
        assertFalse(texts(details).contains("Pharmacy details"));
        // Moves at least one day ahead and past Saturday and Sunday; run on a Friday, this lands
        // on Monday.
        Calendar weekday = Calendar.getInstance();
        do weekday.add(Calendar.DATE, 1);
        while (weekday.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || weekday.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
        // handleDateEntry is called directly in place of a date-picker tap; the slots then fill
        // timeSlots.
        details.handleDateEntry(weekday);
        LinearLayout slots = details.findViewById(R.id.timeSlots);
        assertTrue(AppRun.idleUntil(() -> slots.getChildCount() > 0));
        slots.getChildAt(0).performClick();
        Intent visit = shadowOf(details).getNextStartedActivity();
        assertEquals(NewAssessment.class.getName(), visit.getComponent().getClassName());
        // The visit carries the provider's NPI, the slot as JSON holding time and fee, and the fee
        // again as the visitFee string, 25.0.
        assertEquals("1000000001", visit.getStringExtra("npinumber"));
        assertTrue(visit.getStringExtra("isSlot").contains("\"time\""));
        assertEquals(25.0, Double.parseDouble(visit.getStringExtra("visitFee")), 0.001);
        assertTrue(visit.getStringExtra("isSlot").contains("\"fee\":25.0"));
    }

    /** The Appointments screen with its first appointment row laid out. */
    private static View firstAppointment(Activity meetings) {
        ListView list = meetings.findViewById(R.id.meetingListTableView);
        assertTrue(AppRun.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        // getView builds row 0 straight from the adapter, so its buttons can be clicked without
        // the ListView laying it out.
        return list.getAdapter().getView(0, null, list);
    }

    /** Home's appointments icon: the Appointments screen. */
    private Activity appointments() {
        Activity home = AppRun.ready(Robolectric.buildActivity(HomePage.class, app.home).setup().get());
        // Home gets 1000 of idle time before the icon is tapped.
        AppRun.idleFor(1000);
        home.findViewById(R.id.homeicon).performClick();
        Activity meetings = AppRun.startNext(home);
        assertTrue(meetings instanceof MeetingsActivity);
        return meetings;
    }

    private static void answerYes() {
        // Taps OK on the newest dialog, which confirms both reschedule and cancel.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
    }

    @Test
    public void bookedSlotIsRescheduledThenCancelled() {
        Calendar day = Calendar.getInstance();
        do day.add(Calendar.DATE, 1);
        while (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
        // Books 09:00 on the next weekday; the time extra below carries this in epoch
        // milliseconds.
        day.set(Calendar.HOUR_OF_DAY, 9);
        day.set(Calendar.MINUTE, 0);
        Intent slot = new Intent(RuntimeEnvironment.getApplication(), ConfirmBooking.class).putExtra("npi", "1000000001")
                .putExtra("providerName", "Dana Reed, MD").putExtra("slot", "540").putExtra("interval", "15")
                .putExtra("fee", "25.0").putExtra("clinicCode", "100401").putExtra("time", String.valueOf(day.getTimeInMillis()));
        Activity confirm = Robolectric.buildActivity(ConfirmBooking.class, slot).setup().get();
        confirm.findViewById(R.id.btnConfirmBooking).performClick();
        // Exactly one encounter must appear. The object returned is the store's own, so later
        // reads of it see the app's updates.
        assertTrue(AppRun.idleUntil(() -> app.backend.store().where("encounters", "userID", userId).size() == 1));
        JsonObject appointment = app.backend.store().where("encounters", "userID", userId).get(0);
        String booked = appointment.get("meetingID").getAsString();

        Activity meetings = appointments();
        firstAppointment(meetings).findViewById(R.id.btnReschedule).performClick();
        answerYes();
        // Reschedule starts ProviderList. The test does not run that screen; it carries its extras
        // to the details screen it reaches through ParkwaySpecalityList.
        Intent reschedule = shadowOf(meetings).getNextStartedActivity();
        assertEquals(ProviderList.class.getName(), reschedule.getComponent().getClassName());
        Activity parkway = Robolectric.buildActivity(ParkwaySpecalityList.class).setup().get();
        assertTrue(AppRun.idleUntil(() -> texts(parkway).contains("Dana Reed, MD")));
        tapRow(parkway, 0);
        // putExtras(Intent) copies every extra of the reschedule intent onto the profile intent,
        // so the details screen sees the appointment being moved.
        Intent profile = shadowOf(parkway).getNextStartedActivity().putExtras(reschedule);
        NewProviderDetailsView details = Robolectric.buildActivity(NewProviderDetailsView.class, profile).setup().get();
        AppRun.idleFor(500);
        details.handleDateEntry(day);
        LinearLayout slots = details.findViewById(R.id.timeSlots);
        assertTrue(AppRun.idleUntil(() -> slots.getChildCount() > 0));
        // The first slot offered that day is 09:15 AM, one 15-minute interval after the booked
        // time.
        assertEquals("09:15 AM", ((TextView) slots.getChildAt(0)).getText().toString());
        slots.getChildAt(0).performClick();
        // Picking the slot finishes the details screen with RESULT_OK. The old meetingID must be
        // gone from meetings, and the encounter's current meetingID must point at the moved
        // meeting.
        assertTrue(AppRun.idleUntil(details::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        assertTrue(app.backend.store().where("meetings", "meetingID", booked).isEmpty());
        JsonObject moved = app.backend.store().find("meetings", "meetingID", appointment.get("meetingID").getAsString());
        // Expects the booked time plus 15 × 60000 ms, with a tolerance of 60000 ms.
        assertEquals(day.getTimeInMillis() + 15 * 60000, Long.parseLong(moved.get("startTime").getAsString()), 60000);

        Activity again = appointments();
        firstAppointment(again).findViewById(R.id.delete_btn).performClick();
        answerYes();
        // Cancelling sets the same encounter object's status to "4".
        assertTrue(AppRun.idleUntil(() -> "4".equals(appointment.get("status").getAsString())));
    }

    @Test
    public void dayBeyondTheBookingWindowIsRefused() {
        Activity parkway = Robolectric.buildActivity(ParkwaySpecalityList.class).setup().get();
        assertTrue(AppRun.idleUntil(() -> texts(parkway).contains("Dana Reed, MD")));
        tapRow(parkway, 0);
        NewProviderDetailsView details = (NewProviderDetailsView) AppRun.startNext(parkway);
        Calendar late = Calendar.getInstance();
        // Sixty days ahead is past the booking window. A dialog explains this, and no slot views
        // are added.
        late.add(Calendar.DATE, 60);
        details.handleDateEntry(late);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tvalertcontent);
        assertEquals("No appointments are available this date.", message.getText().toString());
        assertEquals(0, ((LinearLayout) details.findViewById(R.id.timeSlots)).getChildCount());
    }

    @Test
    public void declinedCardValidationKeepsTheProvidersHidden() {
        HomePage home = AppRun.ready(Robolectric.buildActivity(HomePage.class, app.home).setup().get());
        AppRun.idleFor(1000);
        // Called directly after home has loaded. The wait polls for a showing alert whose text
        // starts "Credit Card is invalid".
        home.validateCreditCard();
        assertTrue(AppRun.idleUntil(() -> {
            Dialog alert = ShadowDialog.getLatestDialog();
            TextView message = alert == null ? null : alert.findViewById(R.id.tvalertcontent);
            return alert.isShowing() && message != null && message.getText().toString().startsWith("Credit Card is invalid");
        }));
        // Drains every intent home started; none of them may be ProviderList.
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            assertFalse(next.getComponent().getClassName().equals(ProviderList.class.getName()));
        }
    }
}
