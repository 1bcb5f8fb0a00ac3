/*
 * Covers the later parts of a signed-in patient's visit: the e-prescription pharmacy search with
 * the pick kept as the default, reuse of that default at the next visit, home delivery, a free
 * delivery offer near the patient's location, and a video visit with a provider available now.
 * Each test starts its own AppRun and VisitFlow and shapes the first clinic's config or
 * flow.extra. It drives screens through VisitFlow and AppRun and hands results from child screens
 * back to the opener with receiveResult. The default time zone is saved when the instance is built
 * and restored in stop, because deliveryService changes it for the whole JVM.
 */
package com.jalmeren.jalmeren.activities.newassessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalmeren.jalmeren.AppRun;
import com.jalmeren.jalmeren.activities.webView.DoorDashViewActivity;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.opentok.TwoPartyVideoChat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Collections;
import java.util.TimeZone;

/** The visit's pharmacy search and default pharmacy, home delivery and the video call (a signed-in patient, from home). */
@RunWith(RobolectricTestRunner.class)
public class VisitMoreJobsTest {
    private AppRun app;
    private VisitFlow flow;
    /**
     * This is the JVM's default zone, captured when the test instance is built and before any test
     * changes it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void start() throws Exception {
        app = new AppRun();
        flow = new VisitFlow(app);
    }

    @After
    public void stop() {
        // The zone is restored before stopping, so a zone set by deliveryService does not carry
        // over into later tests.
        TimeZone.setDefault(zone);
        app.stop();
    }

    /**
     * Returns the first clinic's config object from the backend store; changes made to it apply in
     * place.
     */
    private JsonObject config() {
        return app.backend.store().table("clinics").get(0).getAsJsonObject("config");
    }

    /**
     * Returns patient 2001's profile extraData as JSON text, which tests poll to see what the app
     * saved to the account.
     */
    private String profileExtra() {
        return app.backend.store().find("users", "userID", "2001").getAsJsonObject("profile").get("extraData").toString();
    }

    @Test
    public void aPharmacyFoundByTheDoseSpotSearchIsSentAndKeptAsTheDefault() {
        // ePrescriptionType 1 selects the e-prescription pharmacy search, and paid lets the later
        // payment pass.
        config().addProperty("ePrescriptionType", 1);
        app.backend.setPaid(true);
        Activity q = flow.pharmacyStep();
        // The patient's e-prescription id must be saved in the profile before searching, so the
        // test waits for it.
        assertTrue(AppRun.idleUntil(() -> profileExtra().contains("dosespotPatientID")));
        q.findViewById(R.id.tvOtherPharmacies).performClick();
        Activity search = AppRun.startNext(q);
        ListView rows = search.findViewById(R.id.list);
        EditText term = search.findViewById(R.id.search);
        term.setText("73301");
        // The search runs from the keyboard's search action. The test waits for exactly one result
        // whose text is the pharmacy name followed by a newline.
        term.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppRun.idleUntil(() -> rows.getAdapter() != null && rows.getCount() == 1 && rows.getItemAtPosition(0).toString().startsWith("Night Owl Drugs\n")));
        ((CheckBox) search.findViewById(R.id.chkDefault)).setChecked(true);
        rows.performItemClick(null, 0, 0);
        // The search screen's result is passed back to the questionnaire by hand through
        // receiveResult.
        shadowOf(q).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        TextView fee = q.findViewById(R.id.txtPaymentVisitFee);
        // The test waits for the fee text ending in 25.0, which shows the payment part of the step
        // has loaded with the picked pharmacy in the answers.
        AppRun.idleUntil(() -> fee.getText().toString().endsWith("25.0"));
        assertTrue(flow.answers(), flow.answers().replace("\\", "").contains("\"address\":\"5 Elm Road\",\"zip\":\"73301\",\"state\":\"TX\",\"name\":\"Night Owl Drugs\""));
        q.findViewById(R.id.relayProceedToPayment).performClick();
        AppRun.idleUntil(() -> shadowOf(q).peekNextStartedActivity() != null);
        Activity end = AppRun.startNext(q);
        AppRun.idleUntil(() -> !app.backend.store().table("notifications").isEmpty());
        // After the notifications are sent, tapping img1 on the end point leads the profile
        // extraData to hold the picked pharmacy with id 7002.
        end.findViewById(R.id.img1).performClick();
        AppRun.idleUntil(() -> profileExtra().contains("Night Owl Drugs"));
        assertTrue(profileExtra(), profileExtra().replace("\\", "").contains("\"name\":\"Night Owl Drugs\",\"pharmacyID\":\"7002\""));
    }

    @Test
    public void theDefaultPharmacyIsOfferedAtTheNextVisitAndSent() {
        // lastPharmacy is set in extra as a JSON string. The next visit offers that pharmacy by
        // name in txtLastPharmacy, and tapping it sends it with its city and address.
        flow.extra.addProperty("lastPharmacy", "{\"phone\":\"5550000303\",\"fax\":\"5550000304\",\"city\":\"Austin\",\"address\":\"5 Elm Road\","
                + "\"zip\":\"73301\",\"state\":\"TX\",\"name\":\"Night Owl Drugs\",\"pharmacyID\":\"7002\"}");
        Activity q = flow.questionnaire("Ear pain");
        TextView mine = q.findViewById(R.id.txtLastPharmacy);
        assertTrue(AppRun.idleUntil(() -> mine.getVisibility() == View.VISIBLE));
        assertEquals("Click here to go to Night Owl Drugs", mine.getText().toString());
        mine.performClick();
        assertTrue(AppRun.idleUntil(() -> flow.answers().contains("Night Owl Drugs")));
        assertTrue(flow.answers(), flow.answers().replace("\\", "").contains("\"city\":\"Austin\",\"address\":\"5 Elm Road\""));
    }

    /** A delivery service for Texas from Night Owl Drugs, open all day (minute 0 counts as closed). */
    private void deliveryService() {
        // the service opens at minute 1 of the day: the test runs where it is noon
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
        // Each day runs from minute 1 to minute 1439. The zone set above puts local time at 12:xx;
        // for example, at 15:00 UTC the offset is -3. UTC hours 0 to 23 give offsets from +12 to
        // -11, all of them valid ZoneOffsets.
        String hours = "[" + String.join(",", Collections.nCopies(7, "{\"open\":1,\"close\":1439}")) + "]";
        JsonObject pharmacy = new JsonObject(), service = new JsonObject();
        String[][] fields = {{"pharmacyID", "7002"}, {"name", "Night Owl Drugs"}, {"address", "5 Elm Road"}, {"city", "Austin"}, {"state", "TX"}, {"zip", "73301"}};
        for (String[] f : fields) pharmacy.addProperty(f[0], f[1]);
        // hoursOfOperation is stored as a JSON string, not an array, on both the pharmacy and the
        // service.
        pharmacy.addProperty("hoursOfOperation", hours);
        String[][] offer = {{"state", "Texas"}, {"serviceDesc", "Delivered to your door today."}, {"deliveryCharge", "5"}, {"taxRate", "0"}, {"hoursOfOperation", hours}};
        for (String[] f : offer) service.addProperty(f[0], f[1]);
        service.add("pharmacy", new JsonArray());
        service.getAsJsonArray("pharmacy").add(pharmacy);
        config().addProperty("deliveryService", true);
        // deliveryservices is also a JSON string: a one-element array holding the service, with
        // its state, charge, tax and single pharmacy.
        config().addProperty("deliveryservices", "[" + service + "]");
    }

    @Test
    public void homeDeliveryAsksForTheAddressAndSendsTheTask() {
        deliveryService();
        Activity q = flow.pharmacyStep();
        // The service's description shows on the pharmacy step, and tapping the delivery row opens
        // the address screen.
        assertEquals("Delivered to your door today.", ((TextView) q.findViewById(R.id.txtContentDeliveryService)).getText().toString());
        q.findViewById(R.id.txtDeliveryService).performClick();
        Activity info = AppRun.startNext(q);
        EditText address = info.findViewById(R.id.address);
        // An empty address is refused with a toast. After a real address is entered, the screen's
        // result is passed back to the questionnaire.
        address.setText("");
        info.findViewById(R.id.button).performClick();
        assertEquals("Please enter the delivery address", ShadowToast.getTextOfLatestToast());
        address.setText("9 Pine Lane, Austin");
        info.findViewById(R.id.button).performClick();
        shadowOf(q).receiveResult(info.getIntent(), shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        assertTrue(AppRun.idleUntil(() -> flow.answers().contains("Night Owl Drugs")));
        // The backend's first delivery task must carry the typed address and pick up at pharmacy
        // 7002.
        JsonObject task = app.backend.store().table("deliveryTasks").get(0).getAsJsonObject("taskDetails");
        assertEquals("9 Pine Lane, Austin", task.get("deliveryAddress").getAsString());
        assertEquals("7002", task.getAsJsonObject("pickUpLocation").get("pharmacyID").getAsString());
    }

    @Test
    public void theFreeDeliveryOfferOfANearbyPharmacyIsAccepted() {
        // The delivery setting lists pharmacies 7001 and 7002 within 10 miles and is stored as a
        // string value.
        app.backend.store().table("clinics").get(0).getAsJsonObject("extendedSettings").addProperty("doordash",
                "{\"enabled\":true,\"distanceInMiles\":10,\"pharmacies\":[{\"pharmacyID\":\"7001\"},{\"pharmacyID\":\"7002\"}]}");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.27);
        here.setLongitude(-97.74);
        // GPS is enabled and given a last known point, so pharmacies near the patient can be
        // found.
        ShadowLocationManager gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Activity q = flow.questionnaire("Ear pain");
        // With a pharmacy in range, opening the questionnaire starts the offer screen with no tap.
        // Accepting the offer and passing the result back sends the nearby pharmacy as the answer.
        assertTrue(AppRun.idleUntil(() -> shadowOf(q).peekNextStartedActivity() != null));
        Activity offer = AppRun.startNext(q);
        assertEquals(DoorDashViewActivity.class, offer.getClass());
        offer.findViewById(R.id.accept).performClick();
        shadowOf(q).receiveResult(offer.getIntent(), shadowOf(offer).getResultCode(), shadowOf(offer).getResultIntent());
        assertTrue(AppRun.idleUntil(() -> flow.answers().contains("Night Owl Drugs")));
        assertTrue(flow.answers(), flow.answers().replace("\\", "").contains("\"city\":\"Austin\",\"address\":\"5 Elm Road\""));
    }

    @Test
    public void aVideoVisitWithAProviderAvailableNowOpensTheCallOnTheMeetingsSession() {
        JsonArray only = new JsonArray();
        only.add(501);
        // The provider gets protocol 501 in its protocolIDs, so it is tied to this visit's
        // protocol.
        app.backend.store().find("providers", "npi", "1000000001").add("protocolIDs", only);
        flow.home("1980-05-01", "Texas");
        // "Enter waiting room" on the profile of a provider available now opens the visit so
        Intent visit = new Intent(RuntimeEnvironment.getApplication(), NewAssessment.class).putExtra("clinicId", "100401")
                .putExtra("visitFee", "25").putExtra("videoMode", "yes").putExtra("duration", 20).putExtra("EncType", 6).putExtra("encType", 6)
                .putExtra("callername", "Dana Reed, MD").putExtra("isFromAvailableNow", "").putExtra("providerServiceType", 7).putExtra("npinumber", "1000000001");
        // The intent carries what the available-now provider's profile passes. VisitFlow.consent
        // accepts the consent on the built activity and returns the screen whose questions follow.
        Activity q = VisitFlow.consent(Robolectric.buildActivity(NewAssessment.class, visit).setup().get());
        AppRun.idleUntil(() -> !VisitFlow.question(q).isEmpty());
        ((EditText) q.findViewById(R.id.number_edit)).setText("3");
        VisitFlow.next(q);
        ((ListView) q.findViewById(R.id.option_list)).performItemClick(null, 0, 0);
        AppRun.idleUntil(() -> VisitFlow.question(q).startsWith("Is it"));
        ((ListView) q.findViewById(R.id.option_list)).performItemClick(null, 1, 1);
        AppRun.idleUntil(() -> shadowOf(q).peekNextStartedActivity() != null);
        // awaitStarted returns the intent the end point starts. That intent must be for the video
        // chat activity and carries the meetingID.
        Intent callIntent = AppRun.awaitStarted(AppRun.startNext(q));
        assertEquals(TwoPartyVideoChat.class.getName(), callIntent.getComponent().getClassName());
        Activity call = Robolectric.buildActivity(TwoPartyVideoChat.class, callIntent).setup().get();
        // the call connects on the session the backend started for the meeting, and the provider joins
        assertTrue(AppRun.idleUntil(() -> {
            // Each poll advances the main looper by 100 ms so timed work on the call screen runs,
            // until the in-progress text is visible.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return AppRun.visibleTexts(call).contains("Call in Progress...");
        }));
        // The meeting named by the intent's meetingID must be marked started by the backend and
        // carry the provider's npi.
        JsonObject meeting = app.backend.store().find("meetings", "meetingID", callIntent.getStringExtra("meetingID"));
        assertTrue(meeting.toString(), meeting.has("started") && "1000000001".equals(meeting.get("npi").getAsString()));
    }
}
