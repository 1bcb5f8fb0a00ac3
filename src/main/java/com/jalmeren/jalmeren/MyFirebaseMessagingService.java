/*
 * Receives Firebase Cloud Messaging pushes and routes each one to an open screen by local
 * broadcast, to the video call screen, or to a system notification. The choice depends on the
 * payload and on which screen ActivityIsOn reports as visible. Data pushes carry a JSON string
 * under "p" (message id, encounter id, call type, caller name) and an action code under "a". The
 * branches are tested in a fixed order and the first match wins. Several branches set flags in the
 * "user" SharedPreferences file, which the token refresh path also reads to post the new token to
 * the backend.
 */
package com.jalmeren.jalmeren;

import com.jalmeren.jalmeren.HandlingServices.ApiClient;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalmeren.jalmeren.activities.VideoCall.VideoCalling;
import com.jalmeren.jalmeren.activities.messaging.Secure_Messaging;
import com.jalmeren.jalmeren.activities.notifications.NotificationsActivity;
import com.jalmeren.jalmeren.model.AddTokenAPI;
import com.jalmeren.jalmeren.notifications.NotificationIntentService;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.retrofit.ApiEndpointInterface;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "Firebase";
    /**
     * Channel id for incoming-call notifications. showCallNotification creates it only when it is
     * missing, so its name, description and sound come from the first call push that creates it
     * and are not updated by later ones.
     */
    private static final String JALMEREN_VOIP_CHANNEL = "jalmeren_voip_channer";
    /**
     * Set by showCallNotification and by the "26" branch, each of which fetches the system service
     * itself before using it.
     */
    NotificationManager notifyManager;

    /**
     * Branch order decides the route: a payload with both mID and encounterID is treated as a chat
     * message, because the messageID test comes first.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.e(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.

        if (remoteMessage.getData() != null) {
            Log.e(TAG, "From: " + remoteMessage.getData().toString());
            // p stays "" when the key is absent; new JSONObject("") then throws JSONException,
            // which is caught, so all four fields keep their defaults and routing falls through to
            // the "a" code and the visibility checks.
            String p = "";
            if (remoteMessage.getData().containsKey("p")) {


                 p = (String) remoteMessage.getData().get("p");

            }
            String a = "";
            if (remoteMessage.getData().containsKey("a")) {


                 a = (String) remoteMessage.getData().get("a");

            }
            String messageID = "";
            String encounterId="";
            String callerName = null;
            // Boxed so that a missing callType stays null and the extra can be left off the
            // intents.
            Boolean callType = null;

            // Keys are read in order, so if callType is not a boolean, getBoolean throws and
            // callerName is not read, while messageID and encounterId keep what was already
            // parsed.
            try {
                JSONObject jObject = new JSONObject(p);
                if (jObject.has("mID")) {
                    messageID = jObject.get("mID").toString();
                }
                if (jObject.has("encounterID")) {
                    encounterId = jObject.get("encounterID").toString();
                }
                if (jObject.has("callType")) {
                    callType = jObject.getBoolean("callType");
                }
                if (jObject.has("callerName")) {
                    callerName = jObject.getString("callerName");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ActivityIsOn.getInstance();
            // Chat route, in order of preference: the message screen gets "Message_Update" with
            // the id, then the screen before it gets "Message_Update_before", then the main
            // activity gets a flag and "New_Notification". If none of them is visible, a system
            // notification opens Secure_Messaging.
            if (!messageID.equals("")) {
                if (ActivityIsOn.ismessageactivityVisible()) {
                    Intent messageIntent = new Intent("Message_Update");
                    messageIntent.putExtra("messageID", messageID);
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(messageIntent);
                } else if (ActivityIsOn.ismessageBeforeActivityVisible()) {
                    Intent messageIntent = new Intent("Message_Update_before");
                    messageIntent.putExtra("messageID", messageID);
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(messageIntent);

                } else if (ActivityIsOn.isActivityVisible()) {
                    // commit() in storePreferences is synchronous, so the flag is stored before
                    // the broadcast that follows is sent.
                    storePreferences("new_chat_msg", "true");
                    Intent notificationIntent = new Intent("New_Notification");
                    notificationIntent.putExtra("isChat", "true");
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(notificationIntent);
                } else {
                    storePreferences("new_chat_msg", "true");
                    sendNotifications(remoteMessage, true);
                }
            }else  if (!encounterId.equals("")&&a.equals("10")){
                // Android 10 and later restrict starting an activity from the background, so there
                // the call is offered as a full-screen notification instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q  ){

                    showCallNotification(remoteMessage,encounterId, callType, callerName);

                }
                else {
                    Intent intent = new Intent(this, VideoCalling.class);
                    intent.putExtra("encounterID", encounterId);
                    if (callType != null) {
                        intent.putExtra("callType", callType);
                    }
                    if (callerName != null) {
                        intent.putExtra("callerName", callerName);
                    }
                    // A Service is not an Activity context, so starting an activity from it needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

            }else if (!TextUtils.isEmpty(a)&&a.equals("26")){ // end call push
                // Notification id 144 must match the id used in showCallNotification; cancelling
                // here removes the incoming-call notification posted there. notifyManager is
                // fetched here as well, so a fresh service instance also cancels it.
                notifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (notifyManager!=null){
                    notifyManager.cancel(144);
                }
                // act is a static reference held by VideoCalling; finishing it closes an open call
                // screen when the end-call push arrives.
                if (VideoCalling.act != null){
                    VideoCalling.act.finish();
                }

            }else if (ActivityIsOn.isActivityVisible()) {
                // Generic pushes while the main activity is visible set both flags and send a
                // broadcast instead of posting a system notification.
                storePreferences("frompush", "FromPush");
                storePreferences("new_notify", "true");
                Intent notificationIntent = new Intent("New_Notification");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(notificationIntent);

            } else if (ActivityIsOn.isNotificationActivityVisible()) {
                // The notifications screen is only told to refresh; no flag is stored on this
                // path.
                Intent notificationIntent = new Intent("NotificationActivity");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(notificationIntent);
            }else if (ActivityIsOn.isVideoCallActivityVisible() && a.equals("25")
                    && getResources().getString(R.string.newlook).equals("true")){

                // Reached only when the video call screen is visible, a is "25", and the newlook
                // string resource is "true"; if any of these fails, routing goes on to the
                // dashboard and visits checks.
                Intent videoCallActivityIntent = new Intent("VideoCallActivity");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(videoCallActivityIntent);
            }else if (ActivityIsOn.isDashboardFragmentVisible()){
                // Dashboard and visits screens each get their own broadcast action and no
                // preference flag.
                Intent notificationIntent = new Intent("DashboardFragment");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(notificationIntent);

            }
            else if (ActivityIsOn.isVisitsActivityVisible()){
                Intent notificationIntent = new Intent("VisitsActivity");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(notificationIntent);

            }
            else {
                {
                    // Fallback when no known screen is visible: a system notification opening
                    // NotificationsActivity, with isChatNotification false so new_notify is set.
                    sendNotifications(remoteMessage, false);
                }

            }
        } else if (remoteMessage.getNotification() != null) {
            // Notification-only pushes take a shorter route: main activity, then the notifications
            // screen, otherwise sendNotification, which reads the notification title.
            ActivityIsOn.getInstance();
            if (ActivityIsOn.isActivityVisible()) {
                storePreferences("new_notify", "true");
                Intent notificationIntent = new Intent("New_Notification");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(notificationIntent);
            } else if (ActivityIsOn.isNotificationActivityVisible()) {
                Intent notificationIntent = new Intent("NotificationActivity");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(notificationIntent);
            } else {
                sendNotification(remoteMessage);
            }
        }
    }

    /**
     * Writes a string into the "user" file shared with restorePreferences; commit() writes before
     * returning, unlike apply().
     */
    public void storePreferences(String key, String value) {

        SharedPreferences settings = getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();

    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    /**
     * Posts the system notification for notification-only pushes, titled with the push's
     * notification title. It marks the push in preferences first, and the notification opens
     * NotificationsActivity when tapped.
     */
    private void sendNotification(RemoteMessage messageBody) {

        // These three flags are stored before posting, so they are set whether or not the user
        // taps the notification.
        storePreferences("frompush", "FromPush");
        storePreferences("curentAct", "Inbox");
        storePreferences("new_notify", "true");
        Intent intent = new Intent(MyFirebaseMessagingService.this, NotificationsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        String fileName = "push_notification";
        String notificationPackage = MyFirebaseMessagingService.this.getPackageName();
        int notificationResourceId = this.getResources().getIdentifier(fileName, "raw",
                notificationPackage);
        Uri notificationPathUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://"
                + notificationPackage
                + "/"
                + notificationResourceId);
        int importance = 0;
        String chanelId = "0";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager =
                    (NotificationManager)

                            MyFirebaseMessagingService.this

                                    .getSystemService(Context.NOTIFICATION_SERVICE);

// The id of the channel.
            importance = NotificationManager.IMPORTANCE_HIGH;
            // The channel id must equal chanelId below, both "0", or the notification would be
            // posted to a channel that was not created here.
            String id = "0";
// The user-visible name of the channel.
            CharSequence name = messageBody.getNotification().getTitle();
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
// Configure the notification channel.
            mChannel.enableVibration(true);

            // From Android O on, the channel rather than setSound on the builder decides the
            // sound; this channel is given none of its own.
            mNotificationManager.createNotificationChannel(mChannel);


            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(MyFirebaseMessagingService.this, chanelId);
            notificationBuilder
                    .setContentTitle(messageBody.getNotification().getTitle())
                    .setSmallIcon(R.drawable.oem_icon)
                    .setAutoCancel(true)
                    .setSound(notificationPathUri)
                    .setContentIntent(pendingIntent);

            // Notification id 0 is also used by sendNotifications, so each new push replaces the
            // notification shown before.
            mNotificationManager.notify(0, notificationBuilder.build());

        } else {
            // Before Android O there are no channels, so the builder takes no channel id and the
            // sound set here is used.
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(MyFirebaseMessagingService.this)
                            .setSmallIcon(R.drawable.oem_icon)
                            .setContentTitle(messageBody.getNotification().getTitle())
                            .setSound(notificationPathUri)
                            .setAutoCancel(true)
                            .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(0, notificationBuilder.build());
        }

    }

    /**
     * Posts the system notification for data pushes, using the Title and Message keys of the data
     * map. For chat pushes it opens Secure_Messaging and skips new_notify, because the caller has
     * already stored new_chat_msg.
     */
    private void sendNotifications(RemoteMessage messageBody, boolean isChatNotification) {
        String messageText = "";
        String messageTitle = "";

        if (!isChatNotification)
            storePreferences("new_notify", "true");

        Intent intent = null;
        if (isChatNotification)
            intent = new Intent(MyFirebaseMessagingService.this, Secure_Messaging.class);
        else
            intent = new Intent(MyFirebaseMessagingService.this, NotificationsActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        String fileName = "push_notification";
        String notificationPackage = MyFirebaseMessagingService.this.getPackageName();
        PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        // Missing Message leaves the text empty; missing Title gives the fixed default title.
        if (messageBody.getData().containsKey("Message")) {


             messageText = (String) messageBody.getData().get("Message");

        }
        if (messageBody.getData().containsKey("Title")) {


             messageTitle = (String) messageBody.getData().get("Title");

        }else {
            messageTitle="You have new Notification";
        }


        int notificationResourceId = this.getResources().getIdentifier(fileName, "raw",
                notificationPackage);
        Uri notificationPathUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://"
                + notificationPackage
                + "/"
                + notificationResourceId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Same raw resource as notificationPathUri, built from the generated id instead of a
            // name lookup.
            Uri notification = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.push_notification);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            int importance1 = NotificationManager.IMPORTANCE_HIGH;
            String id = "0";
            // Shares id "0" with sendNotification. A channel's sound is fixed once the channel
            // exists, so whichever method creates "0" first sets its sound.
            NotificationChannel mChannel = new NotificationChannel(id, messageTitle, importance1);
            mChannel.setDescription(messageText);

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();

            mChannel.setSound(notification, audioAttributes);

            notificationManager.createNotificationChannel(mChannel);

            String CHANNEL_ID = "0";
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(MyFirebaseMessagingService.this, CHANNEL_ID);

            // setFlags replaces the CLEAR_TOP-only flags set above with SINGLE_TOP plus CLEAR_TOP,
            // and this path posts its own PendingIntent with request code 1251.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent intent1 = PendingIntent.getActivity(this, 1251, intent, PendingIntent.FLAG_ONE_SHOT);


            notificationBuilder
                    .setContentTitle(messageTitle)
                    .setSmallIcon(R.drawable.oem_icon)
                    .setContentText(messageText)
                    .setAutoCancel(true)
                    .setSound(notificationPathUri)
                    .setContentIntent(intent1);
            // Id 0 again, so this notification replaces any earlier one from either method.
            notificationManager.notify(0, notificationBuilder.build());
        } else {
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(MyFirebaseMessagingService.this)
                            .setSmallIcon(R.drawable.oem_icon)
                            .setContentTitle(messageTitle)
                            .setContentText(messageText)
                            .setAutoCancel(true)
                            .setSound(notificationPathUri)
                            .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(0, notificationBuilder.build());

        }


    }

    /**
     * Builds an incoming-call heads-up notification with accept and reject buttons and a
     * full-screen intent, then posts it under id 144 on the VoIP channel. It also stores the
     * manager in notifyManager.
     */
    void showCallNotification(RemoteMessage messageBody, String encounterID, Boolean callType, String name) {

        String messageText = "";
        String messageTitle = "";

        if (messageBody.getData().containsKey("Message")) {

            messageText = (String) messageBody.getData().get("Message");

        }
        if (messageBody.getData().containsKey("Title")) {


            messageTitle = (String) messageBody.getData().get("Title");

        } else {
            messageTitle = "You have new Notification";
        }

        // Ring sound for the channel and builder, taken from R.raw.call.
        Uri notification = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.call);

        // Accept button target: action "accept" and isFromRemote "yes" are added on top of the
        // call extras. CLEAR_TASK starts VideoCalling in a fresh task.
        Intent acceptCallIntent = new Intent(this, VideoCalling.class);
        acceptCallIntent.setAction("accept");
        acceptCallIntent.putExtra("encounterID", encounterID);
        acceptCallIntent.putExtra("isFromRemote", "yes");
        if (callType != null) {
            acceptCallIntent.putExtra("callType", callType);
        }
        if (name!=null){

            acceptCallIntent.putExtra("callerName", name);
        }
        acceptCallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);


        // The reject button goes to NotificationIntentService through getService with action
        // "reject", not to an activity.
        Intent rejectIntent = new Intent(this, NotificationIntentService.class);
        rejectIntent.setAction("reject");


        // Full-screen and body-tap target; it differs from acceptCallIntent only in having no
        // action and no isFromRemote extra.
        Intent intent = new Intent(this, VideoCalling.class);
        intent.putExtra("encounterID", encounterID);
        if (callType != null) {
            intent.putExtra("callType", callType);
        }
        if (name!=null){

            intent.putExtra("callerName", name);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request codes 0, 113 and 114 keep the three PendingIntents apart; FLAG_UPDATE_CURRENT
        // puts the latest extras into an existing one with the same code.
        PendingIntent callPIntent = PendingIntent.getActivity(
                this, 0 /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews customNotificationView = new RemoteViews(getPackageName(), R.layout.notification_call);
        // With no name, the custom view keeps the title text from its layout.
        if (name!=null){
            customNotificationView.setTextViewText(R.id.txtTitle,"Call from "+name);

        }
        customNotificationView.setOnClickPendingIntent(R.id.imgAccept,
                PendingIntent.getActivity(this, 113, acceptCallIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT));
        customNotificationView.setOnClickPendingIntent(R.id.imgReject,
                PendingIntent.getService(this, 114, rejectIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Reuses the channel if it exists, so the setup inside this block runs only once per
            // install unless the channel is deleted.
            NotificationChannel mChannel = notifyManager.getNotificationChannel(JALMEREN_VOIP_CHANNEL);
            if (mChannel == null) {

                mChannel = new NotificationChannel(JALMEREN_VOIP_CHANNEL, messageTitle, NotificationManager.IMPORTANCE_HIGH);
                mChannel.setDescription(messageText);
                mChannel.setShowBadge(false);
                mChannel.setSound(notification, new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build());
                notifyManager.createNotificationChannel(mChannel);
            }


            // setTimeoutAfter(90000) removes the notification after 90 seconds if it is still
            // showing.
            Notification notificationBuilder = new NotificationCompat.Builder(MyFirebaseMessagingService.this, JALMEREN_VOIP_CHANNEL)
                    .setSmallIcon(R.drawable.oem_icon)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setSound(notification)
                    .setTimeoutAfter(90000)
                    .setContentTitle("Call from " + name)
                    .setContentText("Tap to join the call")
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setCategory(NotificationCompat.CATEGORY_CALL)
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                    .setCustomHeadsUpContentView(customNotificationView)
                    .setFullScreenIntent(callPIntent, true)
                    .build();
            // Plain assignment, so the flags the builder set, such as auto-cancel, are replaced by
            // FLAG_INSISTENT alone, which repeats the sound until the notification is dealt with.
            notificationBuilder.flags = Notification.FLAG_INSISTENT;
            // Id 144 is the one the "26" end-call branch cancels.
            notifyManager.notify(144, notificationBuilder);
        } else {
            // Same content as the O path, without a channel; the builder's sound and priority
            // apply on these versions.
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(MyFirebaseMessagingService.this)
                            .setSmallIcon(R.drawable.oem_icon)
                            .setContentTitle("Call from " + name)
                            .setContentText("Tap to join the call")
                            .setAutoCancel(true)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setSound(notification)
                            .setTimeoutAfter(90000)
                            .setPriority(NotificationCompat.PRIORITY_HIGH)
                            .setCategory(NotificationCompat.CATEGORY_CALL)
                            .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                            .setCustomHeadsUpContentView(customNotificationView)
                            .setFullScreenIntent(callPIntent, true);

            notifyManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Notification noti = notificationBuilder.build();
            noti.flags = Notification.FLAG_INSISTENT;
            notifyManager.notify(144, noti);
        }


    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.e("token fcm", "new token received");
        String userId = restorePreferences("user_iD");
        SendRegisterationID(userId, s);
    }

    /**
     * Posts the device token to the backend through a Retrofit client built on each call, using
     * ApiClient's base URL and Gson for the body.
     */
    public void SendRegisterationID(String userId, String deviceToken) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        OkHttpClient client = httpClient.build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiClient.getBaseUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiEndpointInterface service = retrofit.create(ApiEndpointInterface.class);
        AddTokenAPI postToken = new AddTokenAPI();
        postToken.setUserID(userId);
        postToken.setDeviceToken(deviceToken);
        // The same token fills both the device and VoIP token fields; setOsID(1) is called twice
        // with the same value.
        postToken.setAppID(Integer.parseInt("120"));
        postToken.setOsVersion(String.valueOf(Build.VERSION.SDK_INT));
        postToken.setOsID(1);
        postToken.setAppVersion("2.2.96");
        postToken.setVoipToken(deviceToken);
        postToken.setType("0");
        postToken.setOsID(1);
        Call<Void> call = service.addtoken(postToken);
        // Both the response and any failure are discarded, so a failed post is not retried by this
        // method.
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {

            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {

            }
        });
    }

    /**
     * Returns "" when the key is missing and null if reading the "user" file throws, so callers
     * must allow for both.
     */
    public String restorePreferences(String key) {

        try {
            SharedPreferences settings = getSharedPreferences("user", Context.MODE_PRIVATE);
            return settings.getString(key, "");
        } catch (Exception e) {
            return null;


        }
    }
}
