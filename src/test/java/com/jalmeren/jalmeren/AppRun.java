package com.jalmeren.jalmeren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/** Test helper: the app against the stand-in backend, under Robolectric. */
public final class AppRun {
    public final Backend backend;

    public AppRun() throws Exception {
        backend = Backend.start(0).useForApp();
    }

    public void stop() {
        backend.stop();
    }

    /** Adds a patient (Singapore) of clinic 100401 to the backend store; answers its userID. */
    public String addPatient(String userName, String password, String firstName) {
        String id = backend.store().newId();
        com.google.gson.JsonObject profile = new com.google.gson.JsonObject();
        profile.addProperty("userID", id);
        profile.addProperty("userName", userName);
        profile.addProperty("email", userName);
        profile.addProperty("profileEmail", userName);
        profile.addProperty("firstName", firstName);
        profile.addProperty("lastName", "Tester");
        profile.addProperty("gender", "Female");
        profile.addProperty("birthdate", "1990-01-15");
        profile.addProperty("cellNumber", "+6591234567");
        profile.addProperty("address", "1 Main Street");
        profile.addProperty("city", "San Jose");
        profile.addProperty("zipCode", "95113");
        profile.addProperty("height", "170");
        profile.addProperty("weight", "65");
        profile.addProperty("pregnant", -1);
        profile.addProperty("extraData", "{\"nationality\":\"Singaporean\",\"dateofbirth\":\"1990-01-15\"}");
        profile.addProperty("country", "Singapore");
        profile.addProperty("state", "Central");
        profile.addProperty("languageId", 1);
        com.google.gson.JsonObject user = new com.google.gson.JsonObject();
        user.addProperty("userID", id);
        user.addProperty("userName", userName);
        user.addProperty("password", password);
        com.google.gson.JsonArray clinics = new com.google.gson.JsonArray();
        clinics.add("100401");
        user.add("clinics", clinics);
        user.add("tokens", new com.google.gson.JsonArray());
        user.add("dependants", new com.google.gson.JsonArray());
        user.add("profile", profile);
        backend.store().add("users", user);
        return id;
    }

    /**
     * Signs the user in as EmailSigninActivity leaves it (its preferences, then OemMain with its
     * extras) and answers the started HomePage, built and shown.
     */
    public static Activity signIn(String userID, String userName, String password) {
        android.content.SharedPreferences.Editor prefs = org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences("user", android.content.Context.MODE_PRIVATE).edit();
        prefs.putString("user_passWord", password).putString("loginUserId", userID).putString("user_iD", userID)
                .putString("loginUserName", userName).putBoolean("logged", true).commit();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.jalmeren.jalmeren.banglalink.OemMain.class).putExtra("isFirstTimeIn", true).putExtra("loginSuccess", true);
        Activity router = Robolectric.buildActivity(com.jalmeren.jalmeren.banglalink.OemMain.class, intent).setup().get();
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(router).getNextStartedActivity()) != null);
        Activity home = Robolectric.buildActivity(resolve(next[0]), next[0]).setup().get();
        idleFor(1500);
        return home;
    }

    /** Runs the main looper until the condition holds (answers from the backend arrive on it). */
    public static boolean idleUntil(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The next screen the app started, built and shown, or null. */
    public static Activity startNext(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) return null;
        return (Activity) Robolectric.buildActivity(resolve(next), next).setup().get();
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> resolve(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts a user sees on the screen, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
