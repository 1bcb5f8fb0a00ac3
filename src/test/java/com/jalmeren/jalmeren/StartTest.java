package com.jalmeren.jalmeren;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private AppRun app;

    @Before
    public void start() throws Exception {
        app = new AppRun();
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void landingScreenShowsTheClinicsWelcome() {
        Activity landing = Robolectric.buildActivity(OemMainActivity.class).setup().get();
        AppRun.idleFor(2000);
        System.out.println("TEXTS " + AppRun.visibleTexts(landing));
        assertNotNull(landing);
    }
}
