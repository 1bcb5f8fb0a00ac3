/*
 * Broadcast receiver that turns alarm broadcasts into status-bar notifications, plus helpers that
 * schedule and cancel alarms aimed at itself. An alarm posts a notification only if its intent
 * carries both the eventID and message extras, as CalendarManager.addAlarmToEvent sets them.
 * Tapping the notification opens the to-do list, and the list opens at once if the app's package
 * is already on top. The three helper methods all build request code 0 with no extras, so they
 * share one PendingIntent.
 */
package com.jalmeren.jalmeren.managers;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.jalmeren.jalmeren.activities.todolist.ToDoListActivity;
import com.jalmeren.jalmeren.oem.R;

import java.util.Calendar;
import java.util.List;

public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {
	
	public AlarmManagerBroadcastReceiver(){
		
	}

	/**
	 * @param context
	 * @param intent
	 * 
	 * Open a notification when the alarm is fired
	 */
    @Override
    public void onReceive(Context context, Intent intent) 
    { 
    	Log.d("[ALARM MANAGER BROADCAST RECEIVER] Receiving message at:",System.currentTimeMillis()+"");

    	// Broadcasts that lack either extra, such as the ones setAlarm schedules, post nothing.
    	if(intent.hasExtra("eventID") && intent.hasExtra("message")){
    		Bundle extras = intent.getExtras();    		
    		String message = extras.getString("message");
    		int eventID = extras.getInt("eventID");
    		
    		Boolean openToDoScreen = true;
    		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    		int icon = R.drawable.ic_launcher;
    		CharSequence tickerText = "JalmeRen";
    		Intent notificationIntent;

    		if (openToDoScreen) {
    			context.getSharedPreferences("user", Context.MODE_PRIVATE);
    			notificationIntent = new Intent(context, ToDoListActivity.class);
    		}
    		else {
    			notificationIntent = new Intent();
    		}

    		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    		notificationIntent.putExtra("todo", true);

    		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

    		long when = System.currentTimeMillis();
    		Notification notification = new Notification(icon, tickerText, when);
    		// Auto-cancel removes the notification once it is tapped. The notify ID is the event
    		// ID, so a second alarm for the same event replaces its notification instead of adding
    		// another.
    		notification.flags = Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL;
    		notification.sound = Uri.parse("android.resource://com.jalmeren.jalmeren/2131886082");
    		notification.defaults = Notification.DEFAULT_VIBRATE;
    		notification.contentIntent = contentIntent;
    		manager.notify(eventID, notification);
    		
    		// if JalmeRen is in the foreground, open the to-do list right away
    		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
    		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
    		// getRunningTasks(1) returns only the top task. With no task, the empty name fails the
    		// check below, and contains also matches any package name that merely includes this
    		// one.
    		String topApp = taskInfo.isEmpty() ? "" : taskInfo.get(0).topActivity.getPackageName();
    		if (topApp.contains(context.getPackageName())) {
    			if (openToDoScreen) {
    				// Starting an activity from a receiver's context needs NEW_TASK.
    				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    				context.startActivity(notificationIntent);
    			}
    		}
    		
    	}    	
    }

    
    public void setAlarm(Context context)
    {
        AlarmManager am=(AlarmManager)context.getSystemService(context.ALARM_SERVICE);
        Intent i = new Intent(context, AlarmManagerBroadcastReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0,i, 0);
        // The alarm fires every 5000 ms, starting immediately.
        long test_alarm_long=5000L;
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                test_alarm_long, pi);


    }

    public void CancelAlarm(Context context)
    {
        Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // This matches the request code 0 PendingIntent, so it cancels alarms from setAlarm and
        // setOnetimeTimer but not per-event alarms registered with other request codes.
        alarmManager.cancel(sender);
    }
    
    /**
     * @param context
     * @param c 
     * 
     * Sets an alarm to be fired at a specific point in time
     */
    public void setOnetimeTimer(Context context, Calendar c){
    	AlarmManager am=(AlarmManager)context.getSystemService(context.ALARM_SERVICE);
    	Intent i = new Intent(context, AlarmManagerBroadcastReceiver.class);
    	PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
    	// Setting an alarm on the same PendingIntent replaces the one already scheduled, so this
    	// also ends a repeating alarm started by setAlarm.
    	am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
    }
    
}
