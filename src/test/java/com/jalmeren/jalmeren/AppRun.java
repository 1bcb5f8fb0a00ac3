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
    /** The screen signIn's router started (the home screen, with the extras it passes). */
    public Intent home;

    public AppRun() throws Exception {
        backend = Backend.start(0).useForApp();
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
        Activity router = Robolectric.buildActivity(com.jalmeren.jalmeren.banglalink.OemMain.class).setup().get();
        if (!idleUntil(() -> shadowOf(router).peekNextStartedActivity() != null)) {
            throw new IllegalStateException("sign-in did not reach the home screen");
        }
        home = shadowOf(router).peekNextStartedActivity();
        return id;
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
        org.robolectric.android.controller.ActivityController<? extends Activity> next = startNextController(from);
        return next == null ? null : next.get();
    }

    /** Like startNext, with the screen's controller (to pause and resume it as a user's return does). */
    public static org.robolectric.android.controller.ActivityController<? extends Activity> startNextController(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) return null;
        return Robolectric.buildActivity(resolve(next), next).setup();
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
