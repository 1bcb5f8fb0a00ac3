package com.jalmeren.jalmeren.opentok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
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
        home = Robolectric.buildActivity(HomePage.class, routed).setup().get();
        assertTrue(AppRun.idleUntil(() -> !LanguageUtils.getInstance().languageMap.isEmpty()));
    }

    @After
    public void stop() {
        app.stop();
    }

    private void user(String id, String name, String first, String last) {
        JsonObject p = new JsonObject();
        p.addProperty("firstName", first);
        p.addProperty("lastName", last);
        JsonObject u = new JsonObject();
        u.addProperty("userID", id);
        u.addProperty("userName", name);
        u.add("profile", p);
        app.backend.store().add("users", u);
    }

    /** A booked visit in an hour with the given other participants: its encounter row. */
    private JsonObject booked(String meetingID, String... others) {
        JsonArray users = new JsonArray();
        users.add(me);
        for (String o : others) users.add(o);
        JsonObject m = new JsonObject();
        m.addProperty("meetingID", meetingID);
        m.addProperty("sessionID", "session-" + meetingID);
        m.addProperty("startTime", String.valueOf(System.currentTimeMillis() + 3600000L));
        m.addProperty("onDemand", "false");
        m.addProperty("price", "25");
        m.add("users", users);
        app.backend.store().add("meetings", m);
        JsonObject e = new JsonObject();
        e.addProperty("encounterID", Integer.valueOf(meetingID) + 100);
        e.addProperty("userID", me);
        e.addProperty("patientID", "ada@home.example");
        e.addProperty("meetingID", meetingID);
        e.addProperty("clinicID", "100401");
        e.addProperty("providerID", others[0]);
        e.addProperty("status", 0);
        e.addProperty("type", "1");
        e.addProperty("symptoms", "Cough");
        e.addProperty("assessmentName", "Cough check");
        e.addProperty("extraData", "{\"firstName\":\"Ada\"}");
        e.addProperty("created", String.valueOf(System.currentTimeMillis()));
        return app.backend.store().add("encounters", e);
    }

    private JsonObject encounter() {
        return app.backend.store().find("encounters", "encounterID", "141");
    }

    /** My meetings, opened from the home screen, once listed. */
    private Activity meetings(int rows) {
        home.findViewById(R.id.homeicon).performClick();
        Activity meetings = AppRun.startNext(home);
        ListView list = meetings.findViewById(R.id.meetingListTableView);
        assertTrue(AppRun.idleUntil(() -> list.getAdapter() != null && list.getCount() == rows));
        return meetings;
    }

    private static android.view.View row(Activity meetings, int id) {
        ListView list = meetings.findViewById(R.id.meetingListTableView);
        return list.getAdapter().getView(0, null, list).findViewById(id);
    }

    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void meetingIsListedAndJoinedAndTheCallRunsToHangUp() {
        user("9001", "dr.may@clinic.example", "Mia", "May");
        booked("41", "9001");
        Activity meetings = meetings(1);
        assertTrue(AppRun.visibleTexts(meetings).contains("Mia May"));

        row(meetings, R.id.join_meeting).performClick();
        Intent join = shadowOf(meetings).getNextStartedActivity();
        assertEquals("session-41", join.getStringExtra("sessionId"));
        Activity call = Robolectric.buildActivity(TwoPartyVideoChat.class, join).setup().get();
        advance(VideoSession.CONNECT_MS);
        assertTrue(AppRun.idleUntil(() -> encounter().get("extraData").getAsString().contains("\"isPatientJoinedCallForFirstTime\":true")));
        advance(VideoSession.PEER_JOINS_MS);
        // the other party joined: the call timer runs
        advance(2000);
        assertTrue(AppRun.visibleTexts(call).contains("00:02"));

        call.findViewById(R.id.imgMute).performClick();
        assertEquals(0.4f, call.findViewById(R.id.imgMute).getAlpha(), 0.01f);
        call.findViewById(R.id.imgSwitchCamera).performClick();
        call.findViewById(R.id.imgEndCall).performClick();
        assertTrue(call.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(call).getResultCode());
        assertTrue(shadowOf(call).getResultIntent().getBooleanExtra("CallEnded", false));
    }

    @Test
    public void theOtherPartyLeavingEndsTheCall() {
        user("9001", "dr.may@clinic.example", "Mia", "May");
        booked("41", "9001");
        Activity meetings = meetings(1);
        row(meetings, R.id.join_meeting).performClick();
        Activity call = Robolectric.buildActivity(TwoPartyVideoChat.class, shadowOf(meetings).getNextStartedActivity()).setup().get();
        advance(VideoSession.PEER_JOINS_MS + VideoSession.PEER_STAYS_MS);
        assertTrue(call.isFinishing());
    }

    @Test
    public void callWithoutSessionIsRefused() {
        Activity call = Robolectric.buildActivity(TwoPartyVideoChat.class).setup().get();
        assertEquals("The call is not available", ShadowToast.getTextOfLatestToast());
        assertTrue(call.isFinishing());
    }

    @Test
    public void meetingIsCancelled() {
        user("9001", "dr.may@clinic.example", "Mia", "May");
        booked("41", "9001");
        Activity meetings = meetings(1);
        row(meetings, R.id.delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertTrue(AppRun.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals("4", encounter().get("status").getAsString());
        assertTrue(app.backend.store().where("meetings", "meetingID", "41").isEmpty());
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.idleUntil(() -> AppRun.visibleTexts(meetings).contains("No scheduled appointments")));
    }

    @Test
    public void rescheduleOpensTheProviderListAndSummaryShowsTheVisit() {
        user("9001", "dr.may@clinic.example", "Mia", "May");
        booked("41", "9001");
        Activity meetings = meetings(1);
        row(meetings, R.id.btnReschedule).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        Intent providers = shadowOf(meetings).getNextStartedActivity();
        assertEquals(ProviderList.class.getName(), providers.getComponent().getClassName());
        assertEquals("100401", providers.getStringExtra("clinicId"));
        assertFalse(Dialog.class.cast(ShadowDialog.getLatestDialog()).isShowing());

        row(meetings, R.id.previsit_btn).performClick();
        Intent summary = AppRun.awaitStarted(meetings);
        Activity web = Robolectric.buildActivity(SampleWebview.class, summary).setup().get();
        String html = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Cough check"));
    }

    @Test
    public void groupMeetingsListOnlyMeetingsOfMoreThanTwoAndJoin() {
        user("9001", "dr.may@clinic.example", "Mia", "May");
        user("9002", "bo@home.example", "Bo", "Berg");
        booked("41", "9001");
        booked("42", "9001", "9002");
        home.findViewById(R.id.img_group_meeting).performClick();
        Activity group = AppRun.startNext(home);
        ListView list = group.findViewById(R.id.meetingListTableView);
        assertTrue(AppRun.idleUntil(() -> list.getCount() == 1));
        assertTrue(String.join("\n", AppRun.visibleTexts(group)).contains("Ada Lind, Mia May, Bo Berg"));
        shadowOf(list).performItemClick(0);
        Intent join = shadowOf(group).getNextStartedActivity();
        assertEquals(TwoPartyVideoChat.class.getName(), join.getComponent().getClassName());
        assertEquals("session-42", join.getStringExtra("sessionId"));
    }
}
