/*
 * Test helper that signs a patient in by writing a user row into the backend store and the "user"
 * preferences, then drives Robolectric screens for that patient. patient() must run first: it
 * builds the user with one clinic, commits the login preferences, launches OemMain and fails
 * unless OemMain starts HomePage. The other helpers open activities from intents, tap list rows,
 * type searches and wait on adapters through AppRun's idle loops. row() and the HTTP helpers put
 * data where the screens will later read it, keyed by USER_ID.
 */
package com.jalmeren.jalmeren.banglalink;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalmeren.jalmeren.AppRun;
import com.jalmeren.jalmeren.activities.newview.HomePage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Store;

/** A patient signed in the way the sign-in screen leaves it (prefs), routed by OemMain. */
final class SignedIn {
    /**
     * The same id is the store's userID, both preference keys and the userID stamped on every
     * row() entry, so everything belongs to one signed-in user.
     */
    static final String USER_ID = "5001";

    private SignedIn() {
    }

    static void patient(AppRun app) {
        Store s = app.backend.store();
        JsonObject profile = new JsonObject();
        profile.addProperty("userID", USER_ID);
        profile.addProperty("userName", "pat@example.com");
        profile.addProperty("email", "pat@example.com");
        profile.addProperty("firstName", "Pat");
        profile.addProperty("lastName", "Lee");
        profile.addProperty("pregnant", 0);
        JsonObject user = new JsonObject();
        user.addProperty("userID", USER_ID);
        user.addProperty("userName", "pat@example.com");
        user.addProperty("password", "secret1");
        JsonArray clinics = new JsonArray();
        clinics.add("100401");
        user.add("clinics", clinics);
        user.add("tokens", new JsonArray());
        user.add("dependants", new JsonArray());
        user.add("profile", profile);
        s.add("users", user);
        Context c = RuntimeEnvironment.getApplication();
        // Both id keys get the same value next to logged=true; commit() writes synchronously, so
        // the preferences are in place before OemMain is created below.
        c.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("loginUserId", USER_ID)
                .putString("user_iD", USER_ID).putBoolean("logged", true).commit();
        Activity router = Robolectric.buildActivity(OemMain.class).setup().get();
        final Intent[] next = new Intent[1];
        // The lambda keeps the intent in a one-element array because it cannot assign a local; if
        // idleUntil gives up, next[0] stays null and the check below throws.
        AppRun.idleUntil(() -> (next[0] = shadowOf(router).getNextStartedActivity()) != null);
        if (next[0] == null || !HomePage.class.getName().equals(next[0].getComponent().getClassName()))
            throw new IllegalStateException("not routed to the patient home: " + next[0]);
    }

    /** Opens the PHR hub and the screen behind its row. */
    static Activity fromHub(int row) {
        PersonalHealthRecords hub = open(PersonalHealthRecords.class);
        // Lets work the hub posted on creation run before its list is read and tapped.
        AppRun.idleFor(200);
        tap((ListView) hub.findViewById(com.jalmeren.jalmeren.oem.R.id.list_view), row);
        return AppRun.startNext(hub);
    }

    /** The next screen the activity starts, waiting for an answer to arrive first. */
    static Intent next(Activity from) {
        Intent[] next = new Intent[1];
        AppRun.idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Adds a row of the signed-in user (name, value, ...) to a table of the backend store. */
    static JsonObject row(AppRun app, String table, Object... fields) {
        JsonObject row = new JsonObject();
        row.addProperty("userID", USER_ID);
        // fields are name/value pairs, so row(app, "weights", "value", 70, "unit", "kg") stores
        // {userID:"5001", value:70, unit:"kg"}. An odd count overruns the array, and a value that
        // is neither a Number nor a String fails the cast.
        for (int i = 0; i < fields.length; i += 2) {
            if (fields[i + 1] instanceof Number) row.addProperty((String) fields[i], (Number) fields[i + 1]);
            else row.addProperty((String) fields[i], (String) fields[i + 1]);
        }
        return app.backend.store().add(table, row);
    }

    /** Taps the title bar's (+) of the screen. */
    static Activity clickPlus(Activity screen) {
        screen.findViewById(com.jalmeren.jalmeren.oem.R.id.img1).performClick();
        return screen;
    }

    /** Taps row position of a list view. */
    static void tap(ListView list, int position) {
        // Makes the shadow lay out the list's rows so the click below has items to hit.
        shadowOf(list).populateItems();
        // Passes a freshly built row view, the position and the adapter's id for it, the same
        // arguments a real tap would give the item listener.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    /** Types text into the screen's search view and submits it, as the SearchView does. */
    static void search(Activity screen, String text) {
        // The screen itself must implement the listener, or the cast fails; change is sent before
        // submit, as the widget does.
        android.widget.SearchView.OnQueryTextListener l = (android.widget.SearchView.OnQueryTextListener) screen;
        l.onQueryTextChange(text);
        l.onQueryTextSubmit(text);
    }

    /** The list's row count once an adapter with rows is set. */
    static boolean rows(ListView list, int count) {
        // Gives false if idleUntil stops before an adapter reports exactly count rows.
        return AppRun.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
    }

    /** Sends JSON to the stand-in backend (for rows kept by the rubythree part). */
    static String http(AppRun app, String method, String path, String json) {
        return http(method, app.backend.baseUrl() + path, json);
    }

    static String http(String method, String url, String json) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            c.setRequestMethod(method);
            if (json != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                c.getOutputStream().write(json.getBytes("UTF-8"));
            }
            // Replies of 400 and above are read from the error stream so their body is still
            // returned; the \A delimiter makes the whole body one token, and an empty body gives
            // "".
            java.util.Scanner in = new java.util.Scanner(c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream(), "UTF-8").useDelimiter("\\A");
            return in.hasNext() ? in.next() : "";
        } catch (java.io.IOException e) {
            // IO failures are rethrown unchecked so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        try {
            // The activity class is loaded from the intent's component name and gets the intent
            // itself; setup() runs it through create, start and resume.
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

}
