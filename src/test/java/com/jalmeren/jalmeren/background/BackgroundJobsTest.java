/*
 * Drives the app's push service, token callback and reminder alarm receiver under Robolectric, and
 * checks what the system would see: local broadcasts, posted notifications and their pending
 * intents, flags in the "user" preferences, token rows in the backend and scheduled alarms. Each
 * test gets a fresh AppRun and a created MyFirebaseMessagingService in start. Both ActivityIsOn
 * flags are forced to paused first, so no screen counts as in front unless a test resumes one.
 * push builds messages from alternating key/value strings, listen captures local broadcasts, and
 * posted reads a notification back by its id; stop shuts the AppRun down after every test.
 */
package com.jalmeren.jalmeren.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalmeren.jalmeren.ActivityIsOn;
import com.jalmeren.jalmeren.AppRun;
import com.jalmeren.jalmeren.MyFirebaseMessagingService;
import com.jalmeren.jalmeren.activities.VideoCall.VideoCalling;
import com.jalmeren.jalmeren.activities.messaging.Secure_Messaging;
import com.jalmeren.jalmeren.activities.notifications.NotificationsActivity;
import com.jalmeren.jalmeren.activities.todolist.ToDoListActivity;
import com.jalmeren.jalmeren.managers.AlarmManagerBroadcastReceiver;
import com.jalmeren.jalmeren.managers.CalendarManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** Push messages, the push token and reminder alarms, as the system hands them to the app. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    private AppRun app;
    private MyFirebaseMessagingService service;
    /**
     * The Robolectric application, shared by the broadcast receivers, the notification, activity
     * and alarm shadows, and the preferences the assertions read.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        app = new AppRun();
        // Both pause calls run before the service is built, so a chat push defaults to the
        // notification path; the first test calls messageactivityResumed itself to reach the
        // open-chat path.
        ActivityIsOn.activityPaused();
        ActivityIsOn.messageactivityPaused();
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    @After
    public void stop() {
        app.stop();
    }

    /**
     * Arguments are paired as key, value, key, value, so push("a", "26") gives a message whose
     * data holds a=26; an odd count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static RemoteMessage push(String... keyValues) {
        RemoteMessage.Builder b = new RemoteMessage.Builder("to");
        for (int i = 0; i < keyValues.length; i += 2) b.addData(keyValues[i], keyValues[i + 1]);
        return b.build();
    }

    /**
     * The returned list is live: it fills as matching local broadcasts arrive after registration,
     * so it must be made before the push it is meant to catch.
     */
    private List<Intent> listen(String action) {
        List<Intent> got = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter(action));
        return got;
    }

    /**
     * Returns null when no notification is posted under that id or it has been cancelled, which
     * the call test relies on to prove the ringing notification is gone.
     */
    private Notification posted(int id) {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void chatPushGoesToTheOpenChatOrToANotificationOpeningIt() {
        List<Intent> updates = listen("Message_Update");
        ActivityIsOn.messageactivityResumed();
        service.onMessageReceived(push("p", "{\"mID\":\"77\"}"));
        // Lets the main looper run so the local broadcast for the first push reaches the receiver
        // before the list is read.
        AppRun.idleFor(50);
        assertEquals("77", updates.get(0).getStringExtra("messageID"));

        // With the chat screen paused, the second push must not broadcast (the size stays 1) but
        // must post notification 0 that opens Secure_Messaging, and set new_chat_msg to "true".
        ActivityIsOn.messageactivityPaused();
        service.onMessageReceived(push("p", "{\"mID\":\"78\"}", "Title", "New message"));
        assertEquals(1, updates.size());
        Notification n = posted(0);
        assertEquals("New message", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Secure_Messaging.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("true", context.getSharedPreferences("user", 0).getString("new_chat_msg", ""));
    }

    @Test
    public void callPushRingsAndEndCallPushEndsTheCall() {
        // Action 10 with an encounter payload posts the ringing notification under id 144; its
        // full-screen intent carries the encounterID and, started as VideoCalling, shows the
        // caller's name.
        service.onMessageReceived(push("a", "10", "p", "{\"encounterID\":\"E1\",\"callType\":false,\"callerName\":\"Dr Kim\"}"));
        Notification call = posted(144);
        assertEquals("Call from Dr Kim", call.extras.getString(Notification.EXTRA_TITLE));
        Intent screen = shadowOf(call.fullScreenIntent).getSavedIntent();
        assertEquals("E1", screen.getStringExtra("encounterID"));
        VideoCalling calling = (VideoCalling) Robolectric.buildActivity(VideoCalling.class, screen).setup().get();
        assertTrue(AppRun.visibleTexts(calling).contains("Dr Kim"));

        // Action 26 with no payload must both finish the open call screen and cancel notification
        // 144.
        service.onMessageReceived(push("a", "26"));
        assertTrue(calling.isFinishing());
        assertNull(posted(144));
    }

    @Test
    public void genericPushShowsANotificationOpeningTheInbox() {
        // With no action and no chat payload, only Title and Message, the generic path posts
        // notification 0 with Message as its text, opening NotificationsActivity and setting
        // new_notify.
        service.onMessageReceived(push("Title", "Lab results ready", "Message", "Tap to see them"));
        Notification n = posted(0);
        assertEquals("Tap to see them", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(NotificationsActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("true", context.getSharedPreferences("user", 0).getString("new_notify", ""));
    }

    @Test
    public void newTokenIsRegisteredWithTheBackend() {
        // Signing in first gives the token a user to attach to; id is that user's userID in the
        // backend store.
        String id = app.signIn("pat@example.com", new JsonObject(), new JsonObject());
        service.onNewToken("token-1");
        JsonObject[] token = new JsonObject[1];
        // Registration finishes asynchronously, so the test polls the user's tokens array until an
        // entry whose deviceToken is token-1 appears; the one-element array lets the lambda hand
        // that entry out.
        assertTrue(AppRun.idleUntil(() -> {
            for (JsonElement t : app.backend.store().find("users", "userID", id).getAsJsonArray("tokens"))
                if ("token-1".equals(t.getAsJsonObject().get("deviceToken").getAsString())) token[0] = t.getAsJsonObject();
            return token[0] != null;
        }));
        // The stored token must carry the app id and app version shown.
        assertEquals(120, token[0].get("appID").getAsInt());
        assertEquals("2.2.96", token[0].get("appVersion").getAsString());
    }

    @Test
    public void reminderAlarmPostsTheToDoNotificationAndOpensTheListWhenTheAppIsInFront() {
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(context, ToDoListActivity.class);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        // eventID 31 becomes the id of the posted notification read back below, and message is its
        // text.
        Intent alarm = new Intent(context, AlarmManagerBroadcastReceiver.class).putExtra("eventID", 31).putExtra("message", "Your Aspirin is due");
        context.sendBroadcast(alarm);
        AppRun.idleFor(100);

        Notification n = posted(31);
        assertNotNull(n);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ToDoListActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("todo", false));
        assertEquals(ToDoListActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void medicationReminderSetsAnAlarmWhoseFiringPostsTheToDoNotification() {
        // A launcher as the top task puts the app in the background, so the firing alarm must post
        // the notification but start no activity, as the last assertion checks.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        Calendar due = Calendar.getInstance();
        due.add(Calendar.HOUR_OF_DAY, 2);
        // as BaseView.fetchRemindersOnCalendar schedules a specific-date reminder (no calendar provider here: event 0)
        int eventId = (int) CalendarManager.addSpecificReminderToCalendar(context, due, "Aspirin", "Take one tablet");
        // Schedules the alarm for eventId at the due time; the next scheduled alarm must trigger
        // exactly at due.getTimeInMillis(), two hours from now.
        CalendarManager.addAlarmToEvent(context, eventId, due, "Your Aspirin is due");

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(due.getTimeInMillis(), alarm.getTriggerAtMs());
        // Firing through the shadow sends the stored PendingIntent, so the receiver gets the
        // eventID and message that addAlarmToEvent put into it.
        alarms.fireAlarm(alarm);
        AppRun.idleFor(100);
        Notification n = posted(eventId);
        assertEquals(ToDoListActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
