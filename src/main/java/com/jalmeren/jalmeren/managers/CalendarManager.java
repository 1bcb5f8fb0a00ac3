package com.jalmeren.jalmeren.managers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;

import br.com.rubythree.jalmeren.api.models.DailyReminderSchedule;
import br.com.rubythree.jalmeren.api.models.MonthlyReminderSchedule;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Class responsible for dealing with the Android Calendar API
 */
@SuppressWarnings("deprecation")
public class CalendarManager {	
	/**
	 * Add event to Android Calendar (if necessary)
	 * @param context App Context
	 * @param event Event to be added to default user's calendar
	 */
	public static long addToCalendar(Context context, ContentValues event){
		// May insert a new JalmeRen calendar as a side effect.
		int calendarID = getGenieCalendarId(context);

		ContentResolver cr = context.getContentResolver();
		event.put(Events.CALENDAR_ID, calendarID);
		// The provider returns the new row's URI, whose last path segment is the event ID; a
		// failed insert returns null and throws here.
		return Long.parseLong(cr.insert(Events.CONTENT_URI, event).getLastPathSegment());
	}

	/**
	 * Add an alarm to a particular event
	 * @param context App Context
	 * @param eventID ID of the event
	 * @param dtstart Start Date and Time for the Event
	 * @param message Message to be displayed on the notification
	 */
	public static void addAlarmToEvent(Context context, long eventID, Calendar dtstart, String message){

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
		Bundle bundle = new Bundle();
		// The ID is narrowed to int to fit the notification ID and the request code; IDs above
		// Integer.MAX_VALUE wrap around.
		bundle.putInt("eventID", (int) eventID);
		bundle.putString("message", message);
		intent.putExtras(bundle);
		// The event ID as request code keeps one PendingIntent per event rather than one shared by
		// all.
		PendingIntent pi = PendingIntent.getBroadcast(context, (int) eventID, intent, PendingIntent.FLAG_ONE_SHOT);
		am.set(AlarmManager.RTC_WAKEUP, dtstart.getTimeInMillis(), pi);
	}

	/**
	 * Build a daily recurring reminder for a default user's calendar
	 * @param context App Context
	 * @param reminder Daily Reminder Object
	 * @param dtstart Date and Time when the event should be triggered
	 * @param title Title for the Event
	 * @param description Description for the Event
	 * @return always 0
	 */	
	public static long addDailyReminderToCalendar(Context context, DailyReminderSchedule reminder, Calendar dtstart, String title, String description){
		ContentValues values = new ContentValues();
		// Builds the recurrence rule, for example a 9:05 start on Monday and Wednesday gives
		// BYHOUR=9;BYMINUTE=5 with the day mask from the reminder.
		values.put(Events.RRULE, "FREQ=DAILY;WKST=SU;BYDAY="+reminder.getSelectedDaysWithMaskForCalendar()+";BYHOUR="+dtstart.get(Calendar.HOUR_OF_DAY)+";BYMINUTE="+dtstart.get(Calendar.MINUTE)+";");
		values.put(Events.DTSTART, dtstart.getTimeInMillis());
		values.put(Events.TITLE, title);
		// ISO 8601 duration: 1800 seconds is 30 minutes.
		values.put(Events.DURATION, "P1800S"); // Default duration for the Event - 30minutes
		values.put(Events.DESCRIPTION, description);
		values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

		// The event is not written to the native calendar
		return 0;
	}
	
	/**
	 * Build a Monthly recurring reminder for a default user's calendar
	 * @param context App Context
	 * @param reminder Monthly Reminder Object
	 * @param dtstart Date and Time when the event should be triggered
	 * @param title Title for the Event
	 * @param description Description for the Event
	 * @return always 0
	 */
	public static long addMonthlyReminderToCalendar(Context context, MonthlyReminderSchedule reminder, Calendar dtstart, String title, String description){
		ContentValues values = new ContentValues();
		// Repeats on the start date's day of the month; for example, starting on the 31st gives
		// BYMONTHDAY=31.
		values.put(Events.RRULE, "FREQ=MONTHLY;WKST=SU;BYMONTHDAY="+dtstart.get(Calendar.DAY_OF_MONTH)+";BYHOUR="+dtstart.get(Calendar.HOUR_OF_DAY)+";BYMINUTE="+dtstart.get(Calendar.MINUTE)+";");
		values.put(Events.DTSTART, dtstart.getTimeInMillis());
		values.put(Events.TITLE, title);
		values.put(Events.DURATION, "P1800S"); // Default duration for the Event - 30minutes
		values.put(Events.DESCRIPTION, description);
		values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

		// The event is not written to the native calendar
		return 0;
	}
	
	
	/**
	 * Build a Specific reminder for a default user's calendar
	 * @param context App Context
	 * @param dtstart Date and Time when the event should be triggered
	 * @param title Title for the Event
	 * @param description Description for the Event
	 * @return always 0
	 */
	public static long addSpecificReminderToCalendar(final Context context, final Calendar dtstart, String title, String description){
		ContentValues values = new ContentValues();
		values.put(Events.DTSTART, dtstart.getTimeInMillis());
		// Ends one minute (60000 ms) after the start.
		values.put(Events.DTEND, dtstart.getTimeInMillis()+60000);
		values.put(Events.TITLE, title);
		values.put(Events.DESCRIPTION, description);
		values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

		// The event is not written to the native calendar
		return 0;
	}

	/**
	 * Get JalmeRen Calendar ID
	 * If JalmeRen Calendar doesn't exist yet, we create a new one
	 * @param context App Context
	 * @return JalmeRen Calendar ID
	 */
	private static int getGenieCalendarId(Context context){
		//Retrieve all the calendars the user have installed
		ContentResolver cr = context.getContentResolver();
		Uri calendars = Calendars.CONTENT_URI;
		String[] projection = new String[] { Calendars._ID, Calendars.CALENDAR_DISPLAY_NAME };
		Cursor cur = cr.query(calendars, projection, null, null, null);
		cur.moveToFirst();

		//Loop through each calendar to extract their name and ID
		int calendarCount = cur.getCount();
		String[] calendarId = new String[calendarCount];
		String[] calendarName = new String[cur.getCount()];
		// Stays -1 if no calendar is named JalmeRen, and the check below then falls through to
		// creating one.
		int genieCalendarId = -1;
		for (int i = 0; i < calendarCount; i++) {
			calendarId[i] = cur.getString(0);
			calendarName[i] = cur.getString(1);

			//Keep the ID if "JalmeRen Calendar" was found
			if (cur.getString(1).equals("JalmeRen")) {
				genieCalendarId = Integer.parseInt(calendarId[i]);
				break;
			}

			cur.moveToNext();
		}
		cur.close();

		// An ID of 0 is also treated as not found.
		if (genieCalendarId > 0) {
			return genieCalendarId;
		}

		//If JalmeRen Calendar wasn't found, create a new calendar
		Uri calendarsUri = Calendars.CONTENT_URI;
		ContentValues values = new ContentValues();
		values.put(Calendars.ACCOUNT_NAME, "JalmeRen");
		values.put(Calendars.ACCOUNT_TYPE, "LOCAL");
		values.put(Calendars.NAME, "JalmeRen");
		values.put(Calendars.CALENDAR_DISPLAY_NAME, "JalmeRen");
		values.put(Calendars.CALENDAR_COLOR, Color.CYAN);
		values.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
		values.put(Calendars.OWNER_ACCOUNT, true);
		values.put(Calendars.SYNC_EVENTS, true);
		values.put(Calendars.VISIBLE, 1);
		// Creating a calendar requires sync-adapter caller status with matching account name and
		// type query parameters.
		Uri uri = calendarsUri.buildUpon()
				.appendQueryParameter(android.provider.CalendarContract.CALLER_IS_SYNCADAPTER, "true")
				.appendQueryParameter(Calendars.ACCOUNT_NAME, "JalmeRen")
				.appendQueryParameter(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
				.build();
		context.getContentResolver().insert(uri, values);

		//Retrieve the recently created calendar ID
		return getGenieCalendarId(context);
	}

	/**
	 * Delete the JalmeRen Calendar.
	 * @param context
	 */	
	public static void truncateGenieCalendar(Context context){
		ContentResolver cr = context.getContentResolver();
		int calendarId = getGenieCalendarId(context);
		// A lookup with no JalmeRen calendar creates one first, so this call always deletes a
		// calendar.
		cr.delete(Calendars.CONTENT_URI, "_id=?", new String[] {""+calendarId+""});
	}

	/**
	 * Get the ids of all JalmeRen-created events
	 * @param context
	 * @return array of event ids
	 */
	public  static int[] getGenieCalendarEventIds(Context context){
		//Retrieve JalmeRen Calendar ID
		int calendarId = getGenieCalendarId(context);

		//Retrieve all the JalmeRen event ids
		ContentResolver cr = context.getContentResolver();
		Uri eventsUri = Events.CONTENT_URI;
		String[] projection = new String[] { Events._ID};
		Cursor cur = cr.query(eventsUri, projection, "calendar_id=?", new String[] {""+calendarId+""}, null);
		cur.moveToFirst();

		//loop through the cursor and extract all the results for the event id
		int counter = cur.getCount();
		int[] ids = new int[counter];
		for (int i=0; i<counter; i++){
			// Event IDs are provider longs narrowed to int.
			ids[i] = (int) cur.getLong(0);
			cur.moveToNext();
		}
		cur.close();
		return ids;
	}



	// Helper methods for creating bitmask strings for recuring events!
	private static String getHours(String[] timesInDay){
		//Collect the distinct hours of all given times
		String hours = "";
		for(String time : timesInDay){
			String hour = time.split(":")[0];
			// Strips one leading zero so "07" becomes "7".
			if(hour.substring(0,1).equals("0")){
				hour =  hour.substring(1); 
			}
			if(time.contains("PM")){
				int iHour = Integer.parseInt(hour)+12;
				hour = ""+iHour;
			}
			// 12 PM plus 12 gives 24, which is mapped to hour 0.
			if(hour.equals("24"))
				hour="0";

			// A substring test, so "1" is skipped when "11" is already present.
			if(!hours.contains(hour)) //don't create redundant entries
				hours = hours + hour + ","; 
		}
		// Cuts the trailing comma; an empty input array leaves "" and substring(0,-1) throws.
		hours = hours.substring(0, hours.length()-1);

		return hours;
	}

	private static String getMinutes(String[] timesInDay){
		String minutes = "";
		//Collect the distinct minutes of all given times
		for(String time : timesInDay){
			// Takes the minute between ':' and the space, e.g. "30" from "07:30 PM"; leading zeros
			// are kept.
			String min = time.split(":")[1].split(" ")[0]; 
			// A substring test, so "0" is skipped once "30" is present.
			if(!minutes.contains(min)) //don't create redundant entries
				minutes = minutes + min + ",";
		}
		// An empty input array makes this throw, as in getHours.
		minutes = minutes.substring(0, minutes.length()-1);

		return minutes;
	}
	
}
