/*
 * Robolectric tests for booked video visits as a signed-in patient sees them: listing, joining and
 * ending a call, the other party leaving, cancelling, rescheduling, the pre-visit summary and
 * group meetings. Setup signs a patient in, opens the home screen the sign-in routed to, waits for
 * its language texts, and seeds one provider and one meeting with its encounter. Each test then
 * works from home. Call timing runs on the main looper's simulated clock, moved on by the
 * VideoSession delays.
 */
package com.jalmeren.jalmeren.opentok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalmeren.jalmeren.AppRun;
import com.jalmeren.jalmeren.SampleWebview;
import com.jalmeren.jalmeren.activities.newview.HomePage;
import com.jalmeren.jalmeren.activities.newview.ProviderList;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.LanguageUtils;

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

import java.time.Duration;

import videosession.VideoSession;

@RunWith(RobolectricTestRunner.class)
public class MeetingJobsTest {
    /**
     * The ID signIn returns, placed first in each seeded meeting's users and used as the
     * encounter's userID.
     */
    private AppRun app;
    private String me;
    private Activity home;

    @Before
    public void start() throws Exception {
        app = new AppRun();
        JsonObject profile = new JsonObject();
        profile.addProperty("firstName", "Ada");
        profile.addProperty("lastName", "Lind");
        me = app.signIn("ada@home.example", profile, new JsonObject());
        // the home screen the sign-in router opened; it first loads the texts of the language
        Intent routed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The home screen is built from the routed intent itself, so it gets whatever extras the
        // router set.
        home = AppRun.ready(Robolectric.buildActivity(HomePage.class, routed).setup().get());
        // Texts load after the screen starts, so setup waits until the language map has entries
        // before any label is read.
        assertTrue(AppRun.idleUntil(() -> !LanguageUtils.getInstance().languageMap.isEmpty()));
        // Provider 9001 is seeded, then meeting 41 with just me and that provider.
        user("9001", "dr.may@clinic.example", "Mia", "May");
        booked("41", "'9001'");
    }

    @After
    public void stop() {
        // the texts the home screen loaded stay in this process: the next test starts without them
        LanguageUtils.getInstance().languageMap.clear();
        app.stop();
    }

    private void user(String id, String name, String first, String last) {
        // Gson's JsonParser.parseString is lenient, so the single-quoted template parses; the
        // values go in unescaped and must hold no quotes.
        app.backend.store().add("users", JsonParser.parseString(String.format(
                "{userID:'%s', userName:'%s', profile:{firstName:'%s', lastName:'%s'}}", id, name, first, last)).getAsJsonObject());
    }

    /** A visit booked in an hour with me and the others (users), as encounter 100 + meetingID. */
    private void booked(String meetingID, String others) {
        long now = System.currentTimeMillis();
        // The start is one hour ahead, now + 3600000 ms. %1$s reuses meetingID, so meeting 41 gets
        // session-41, and others goes in as already-quoted IDs after me, such as '9001'.
        app.backend.store().add("meetings", JsonParser.parseString(String.format("{meetingID:'%s', sessionID:'session-%1$s', startTime:'%d',"
                + " onDemand:'false', price:'25', users:['%s', %s]}", meetingID, now + 3600000L, me, others)).getAsJsonObject());
        // The encounter ID is 100 plus the meeting ID, so meeting 41 gives 141. The triple
        // backslashes leave escaped quotes in the JSON, so extraData holds {"firstName":"Ada"}.
        app.backend.store().add("encounters", JsonParser.parseString(String.format("{encounterID:%d, userID:'%s', patientID:'ada@home.example',"
                + " meetingID:'%s', clinicID:'100401', providerID:'9001', status:0, type:'1', symptoms:'Cough', assessmentName:'Cough check',"
                + " extraData:'{\\\"firstName\\\":\\\"Ada\\\"}', created:'%d'}", 100 + Integer.parseInt(meetingID), me, meetingID, now)).getAsJsonObject());
    }

    private JsonObject encounter() {
        // Encounter 141, that of meeting 41 seeded in setup.
        return app.backend.store().find("encounters", "encounterID", "141");
    }

    /** My meetings, opened from the home screen, once listed. */
    private Activity meetings(int rows) {
        home.findViewById(R.id.homeicon).performClick();
        Activity meetings = AppRun.startNext(home);
        ListView list = meetings.findViewById(R.id.meetingListTableView);
        // Both the adapter and the expected row count are awaited.
        assertTrue(AppRun.idleUntil(() -> list.getAdapter() != null && list.getCount() == rows));
        return meetings;
    }

    private static android.view.View row(Activity meetings, int id) {
        ListView list = meetings.findViewById(R.id.meetingListTableView);
        // A new view is built for position 0 with nothing to reuse, so its controls carry the
        // adapter's listeners; only the first meeting is reachable this way.
        return list.getAdapter().getView(0, null, list).findViewById(id);
    }

    private static void advance(long millis) {
        // Runs the main looper tasks due within the span of simulated time, so delayed call events
        // fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void meetingIsListedAndJoinedAndTheCallRunsToHangUp() {
        Activity meetings = meetings(1);
        assertTrue(AppRun.visibleTexts(meetings).contains("Mia May"));
        assertTrue(AppRun.visibleTexts(meetings).contains("Fee: $25.00"));
        // the clinic's date-time pattern
        String time = ((android.widget.TextView) row(meetings, R.id.time_txt)).getText().toString();
        // Expected shape: three-letter day, comma, three-letter month, one- or two-digit day,
        // four-digit year, 12-hour time with AM or PM, then more text.
        assertTrue(time, time.matches("\\w{3}, \\w{3} \\d{1,2} \\d{4} \\d{1,2}:\\d\\d [AP]M .+"));

        row(meetings, R.id.join_meeting).performClick();
        Intent join = shadowOf(meetings).getNextStartedActivity();
        assertEquals("session-41", join.getStringExtra("sessionId"));
        // Joining closes the meetings list.
        assertTrue(meetings.isFinishing());
        Activity call = Robolectric.buildActivity(TwoPartyVideoChat.class, join).setup().get();
        advance(VideoSession.CONNECT_MS);
        // After the connect delay, the encounter's extraData must record the patient's first join.
        assertTrue(AppRun.idleUntil(() -> encounter().get("extraData").getAsString().contains("\"isPatientJoinedCallForFirstTime\":true")));
        // the other party joins: the call timer runs
        advance(VideoSession.PEER_JOINS_MS + 2000);
        // Two seconds after the peer joins, the timer reads 00:02.
        assertTrue(AppRun.visibleTexts(call).contains("00:02"));

        call.findViewById(R.id.imgMute).performClick();
        // Muting dims the mute icon to alpha 0.4.
        assertEquals(0.4f, call.findViewById(R.id.imgMute).getAlpha(), 0.01f);
        call.findViewById(R.id.imgSwitchCamera).performClick();
        call.findViewById(R.id.imgEndCall).performClick();
        assertTrue(call.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(call).getResultCode());
        assertTrue(shadowOf(call).getResultIntent().getBooleanExtra("CallEnded", false));
    }

    @Test
    public void theOtherPartyLeavingEndsTheCall() {
        Activity meetings = meetings(1);
        row(meetings, R.id.join_meeting).performClick();
        Activity call = Robolectric.buildActivity(TwoPartyVideoChat.class, shadowOf(meetings).getNextStartedActivity()).setup().get();
        // Advancing past the peer's join time plus its stay lets it leave, which must finish the
        // call.
        advance(VideoSession.PEER_JOINS_MS + VideoSession.PEER_STAYS_MS);
        assertTrue(call.isFinishing());
    }

    @Test
    public void callWithoutSessionIsRefused() {
        // The screen is built with no intent, so it has no session ID.
        Activity call = Robolectric.buildActivity(TwoPartyVideoChat.class).setup().get();
        assertEquals("The call is not available", ShadowToast.getTextOfLatestToast());
        assertTrue(call.isFinishing());
    }

    @Test
    public void meetingIsCancelled() {
        Activity meetings = meetings(1);
        row(meetings, R.id.delete_btn).performClick();
        // The confirm button sits in a custom dialog, so it is found by ID; the alert that follows
        // reports the outcome.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertTrue(AppRun.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        // Cancelling must set encounter 141 to status 4 and remove meeting 41 from the store.
        assertEquals("4", encounter().get("status").getAsString());
        assertTrue(app.backend.store().where("meetings", "meetingID", "41").isEmpty());
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        // With its only meeting gone, the list must show its empty text.
        assertTrue(AppRun.idleUntil(() -> AppRun.visibleTexts(meetings).contains("No scheduled appointments")));
    }

    @Test
    public void rescheduleOpensTheProviderListAndSummaryShowsTheVisit() {
        Activity meetings = meetings(1);
        row(meetings, R.id.btnReschedule).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        Intent providers = shadowOf(meetings).getNextStartedActivity();
        assertEquals(ProviderList.class.getName(), providers.getComponent().getClassName());
        // The clinic ID comes from the seeded encounter, 100401.
        assertEquals("100401", providers.getStringExtra("clinicId"));

        row(meetings, R.id.previsit_btn).performClick();
        // awaitStarted is used rather than reading the next start at once, so a start that follows
        // later work is still caught.
        Intent summary = AppRun.awaitStarted(meetings);
        Activity web = Robolectric.buildActivity(SampleWebview.class, summary).setup().get();
        String html = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        // The summary page must include the encounter's assessment name.
        assertTrue(html, html.contains("Cough check"));
    }

    @Test
    public void groupMeetingsListOnlyMeetingsOfMoreThanTwoAndJoin() {
        user("9002", "bo@home.example", "Bo", "Berg");
        // Meeting 42 has three users (me, 9001 and 9002) and encounter 142. Meeting 41 has only
        // two, so the group list must leave it out.
        booked("42", "'9001', '9002'");
        home.findViewById(R.id.img_group_meeting).performClick();
        Activity group = AppRun.startNext(home);
        ListView list = group.findViewById(R.id.meetingListTableView);
        assertTrue(AppRun.idleUntil(() -> list.getCount() == 1));
        // The names follow the order of the meeting's users.
        assertTrue(String.join("\n", AppRun.visibleTexts(group)).contains("Ada Lind, Mia May, Bo Berg"));
        // In the group list the whole row joins, not a button inside it.
        shadowOf(list).performItemClick(0);
        Intent join = shadowOf(group).getNextStartedActivity();
        assertEquals(TwoPartyVideoChat.class.getName(), join.getComponent().getClassName());
        assertEquals("session-42", join.getStringExtra("sessionId"));
    }
}
