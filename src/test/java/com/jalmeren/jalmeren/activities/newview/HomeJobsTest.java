package com.jalmeren.jalmeren.activities.newview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jalmeren.jalmeren.AppRun;
import com.jalmeren.jalmeren.banglalink.Favorites;
import com.jalmeren.jalmeren.oem.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private AppRun app;
    private String userID;

    @Before
    public void start() throws Exception {
        app = new AppRun();
        userID = app.addPatient("ann@example.com", "secret1", "Ann");
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void homeShowsGreetingTilesLastVisitBadgeAndDrawer() {
        JsonObject visit = new JsonObject();
        visit.addProperty("encounterID", 77);
        visit.addProperty("userID", userID);
        visit.addProperty("assessmentName", "Cough");
        visit.addProperty("state", 2);
        visit.addProperty("extraData", "{}");
        app.backend.store().add("encounters", visit);
        JsonObject note = new JsonObject();
        note.addProperty("userID", userID);
        note.addProperty("read", false);
        app.backend.store().add("notifications", note);

        Activity home = AppRun.signIn(userID, "ann@example.com", "secret1");
        List<String> texts = AppRun.visibleTexts(home);
        System.out.println("TEXTS " + texts);
        assertTrue(texts.toString(), texts.get(0).endsWith(", Ann"));
        assertTrue(texts.contains("Your case is completed"));
        assertTrue(texts.contains("Dependents"));
        assertEquals(6, ((androidx.recyclerview.widget.RecyclerView) home.findViewById(R.id.rvHomeView)).getAdapter().getItemCount());
        assertEquals(R.drawable.red_bell, shadowOf(((ImageView) home.findViewById(R.id.notifyIcon)).getDrawable()).getCreatedFromResId());

        ListView menu = home.findViewById(R.id.menu_list);
        List<String> entries = new java.util.ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) entries.add(String.valueOf(menu.getAdapter().getItem(i)));
        assertEquals(java.util.Arrays.asList("Home", "Dependents", "Inbox", "My Favorites", "About", "Sign out"), entries);
        menu.performItemClick(null, entries.indexOf("My Favorites"), 0);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        Activity favorites = AppRun.startNext(home);
        assertTrue(favorites instanceof Favorites);
        System.out.println("FAV " + AppRun.visibleTexts(favorites));
    }
}
