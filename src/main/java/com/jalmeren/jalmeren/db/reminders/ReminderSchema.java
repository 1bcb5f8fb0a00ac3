/*
 * Keeps a local copy of the user's reminders in one SQLite table that is wiped and refilled on
 * every server sync. One Helper, created on first use and shared by the whole process, owns the
 * database. It is built from the context given to init or, failing that, from the application
 * found through ActivityThread. updateDbReminders does nothing while neither is available. Each
 * sync deletes all rows and inserts the new list inside one transaction, so a failure part way
 * keeps the previous rows.
 */
package com.jalmeren.jalmeren.db.reminders;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;

import br.com.rubythree.jalmeren.api.models.Reminder;
import br.com.rubythree.jalmeren.api.models.RestfulResource;

/**
 * The local reminders table: one row per medication reminder of the signed-in user, as last
 * sent by the server (its id, name and the reminder's JSON). updateDbReminders replaces the
 * table with a new server list. The database needs the app's context: init(context) sets it,
 * otherwise the running application is used.
 */
public class ReminderSchema {

    private static final String TAG = "ReminderSchema";

    public static final String DATABASE_NAME = "reminders.db";
    /**
     * Raising this makes onUpgrade drop and recreate the table, losing stored rows until the next
     * sync.
     */
    public static final int DATABASE_VERSION = 1;

    public static final String TABLE_REMINDERS = "reminders";
    /**
     * Named _id because Android cursor adapters look for a column of that name.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_REMINDER_ID = "reminder_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_JSON = "json";
    /**
     * Milliseconds since the epoch of the sync that wrote the row; all rows of one sync share the
     * same value.
     */
    public static final String COLUMN_UPDATED_AT = "updated_at";

    static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_REMINDERS + " ("
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_REMINDER_ID + " TEXT, "
            + COLUMN_NAME + " TEXT, "
            + COLUMN_JSON + " TEXT, "
            + COLUMN_UPDATED_AT + " INTEGER)";

    private static final String INSERT = "INSERT INTO " + TABLE_REMINDERS + " ("
            + COLUMN_REMINDER_ID + ", " + COLUMN_NAME + ", " + COLUMN_JSON + ", " + COLUMN_UPDATED_AT
            + ") VALUES (?, ?, ?, ?)";

    /**
     * Shared by all callers and only touched under the class lock; once set it is never replaced.
     */
    private static Helper helper;

    private ReminderSchema() {
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_REMINDERS);
            onCreate(db);
        }
    }

    public static synchronized void init(Context context) {
        // A later call with another context is ignored once the helper exists, and the application
        // context is stored so the static field keeps no activity alive.
        if (helper == null && context != null) {
            helper = new Helper(context.getApplicationContext());
        }
    }

    private static synchronized Helper helper() {
        if (helper == null) {
            init(currentApplication());
        }
        return helper;
    }

    /**
     * Looks up the running application through a hidden platform method by reflection; any
     * failure, including the method being absent, gives null.
     */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    /** Replaces the stored reminders with these (Reminder resources; others are skipped). */
    public static void updateDbReminders(ArrayList<RestfulResource> reminders) {
        Helper h = helper();
        // A null list leaves the table as it is, while an empty list clears it.
        if (h == null || reminders == null) {
            Log.d(TAG, "No database, reminders not stored");
            return;
        }
        SQLiteDatabase db = h.getWritableDatabase();
        db.beginTransaction();
        try {
            // If setTransactionSuccessful is never reached, endTransaction rolls this delete back
            // too.
            db.delete(TABLE_REMINDERS, null, null);
            SQLiteStatement insert = db.compileStatement(INSERT);
            long now = System.currentTimeMillis();
            for (RestfulResource resource : reminders) {
                if (!(resource instanceof Reminder)) {
                    continue;
                }
                Reminder reminder = (Reminder) resource;
                insert.clearBindings();
                bind(insert, 1, reminder.getReminderId());
                bind(insert, 2, reminder.getName());
                // The reminder's JSON is stored as its string form, or as NULL when absent.
                bind(insert, 3, reminder.getJson() != null ? reminder.getJson().toString() : null);
                insert.bindLong(4, now);
                insert.executeInsert();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * SQLiteStatement.bindString rejects null, so missing values are bound as SQL NULL instead.
     */
    private static void bind(SQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }
}
