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
    private static int port;
    public final Backend backend;
    /** The router of the last signIn, whose next started screen is the home screen. */
    public Activity router;
    /** The screen signIn's router started (the home screen, with the extras it passes). */
    public Intent home;

    public AppRun() throws Exception {
        // The same port for every test of a run: app singletons keep the server address they first got.
        backend = Backend.start(port).useForApp();
        port = java.net.URI.create(backend.baseUrl()).getPort();
        // A fresh app process: the Engine singleton (texts, profile, clinic) starts empty.
        java.lang.reflect.Field engine = com.jalmeren.jalmeren.utils.Engine.class.getDeclaredField("ourInstance");
        engine.setAccessible(true);
        engine.set(null, null);
        // ... and so does the file provider's cache of shared folders (it holds the last test's data folder).
        java.lang.reflect.Field folders = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        folders.setAccessible(true);
        ((java.util.Map<?, ?>) folders.get(null)).clear();
        // The process starts the content providers its manifest declares (Robolectric only on first use).
        android.app.Application application = org.robolectric.RuntimeEnvironment.getApplication();
        for (android.content.pm.ProviderInfo provider : application.getPackageManager()
                .getPackageInfo(application.getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS).providers) {
            application.getContentResolver().acquireContentProviderClient(provider.authority).close();
        }
        // ... and no screen is in front yet.
        ActivityIsOn.activityPaused();
        ActivityIsOn.messageactivityPaused();
        ActivityIsOn.setMessageBeforeActivityVisible(false);
        ActivityIsOn.setNotificationActivityVisible(false);
        ActivityIsOn.setVideoCallActivityVisible(false);
        ActivityIsOn.setDashboardFragmentVisible(false);
        ActivityIsOn.setVisitsActivityVisible(false);
    }

    public void stop() {
        backend.stop();
    }

    /**
     * Registers a patient in the backend store (profile fields and extraData as given) and signs
     * in as the app does: the preferences the sign-in code writes, then the post-sign-in router
     * OemMain, which loads profile and clinic. Answers the user id.
     */
    public String signIn(String userName, com.google.gson.JsonObject profile, com.google.gson.JsonObject extraData) {
        String id = backend.store().newId();
        profile.addProperty("userID", id);
        profile.addProperty("userName", userName);
        profile.addProperty("email", userName);
        profile.add("extraData", extraData);
        com.google.gson.JsonObject user = new com.google.gson.JsonObject();
        user.addProperty("userID", id);
        user.addProperty("userName", userName);
        user.addProperty("password", "secret1");
        user.add("clinics", new com.google.gson.JsonArray());
        user.add("tokens", new com.google.gson.JsonArray());
        user.add("dependants", new com.google.gson.JsonArray());
        user.add("profile", profile);
        backend.store().add("users", user);
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit()
                .putString("loginUserId", id).putString("user_iD", id).putString("loginUserName", userName)
                .putBoolean("logged", true).commit();
        router = Robolectric.buildActivity(com.jalmeren.jalmeren.banglalink.OemMain.class).setup().get();
        if (!idleUntil(() -> shadowOf(router).peekNextStartedActivity() != null)) {
            throw new IllegalStateException("sign-in did not reach the home screen");
        }
        home = shadowOf(router).peekNextStartedActivity();
        return id;
    }

    /** Posts a JSON body to a backend endpoint (relative to its base URL); answers the reply's text. */
    public String post(String path, String json) throws java.io.IOException {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(backend.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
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
        Activity home = ready(Robolectric.buildActivity(resolve(next[0]), next[0]).setup().get());
        idleFor(1500);
        return home;
    }

    /** Runs the main looper until the condition holds (answers from the backend arrive on it). */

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

    /** Runs the looper until the home screen has its texts and its taps wired (HomePage.initMethods). */
    public static <T extends Activity> T ready(T home) {
        View chat = home.findViewById(com.jalmeren.jalmeren.oem.R.id.chaticon_img);
        idleUntil(() -> chat == null || chat.hasOnClickListeners());
        return home;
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

    /** Idles until the activity starts a screen of the app (other intents, e.g. permission requests, are skipped); answers it or null. */
    public static Intent awaitStarted(Activity from) {
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The next screen the app started, built and shown, or null. */
    public static Activity startNext(Activity from) {
        org.robolectric.android.controller.ActivityController<? extends Activity> next = startNextController(from);
        return next == null ? null : next.get();
    }

    /** Like startNext, with the screen's controller (to pause and resume it as a user's return does). */
    public static org.robolectric.android.controller.ActivityController<? extends Activity> startNextController(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) return null;
        return Robolectric.buildActivity(resolve(next), next).setup();
    }

    /** The views of the given class under root, in layout order. */
    public static <T extends View> List<T> viewsOf(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(viewsOf(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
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
