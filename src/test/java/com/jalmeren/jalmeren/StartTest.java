/*
 * Drives the landing screen's join flow. Each test gets a fresh AppRun and an emptied language
 * map, opens the landing activity and waits until the clinic's texts and the language list have
 * loaded before clicking. joinAndPick taps Get started and chooses a language row by position. One
 * test checks that an unavailable language is refused and that English starts registration; the
 * other checks that a clinic activation code blocks joining until it matches.
 */
package com.jalmeren.jalmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jalmeren.jalmeren.activities.newview.HiDocRegistrationActivity;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.utils.LanguageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private AppRun app;
    private OemMainActivity landing;

    @Before
    public void start() throws Exception {
        app = new AppRun();
        // The language map belongs to a process-wide singleton; clearing it makes each test load
        // the texts from the backend instead of reusing the previous test's.
        LanguageUtils.getInstance().languageMap.clear();
    }

    @After
    public void stop() {
        app.stop();
    }

    /** The landing screen, once the clinic's welcome texts and the language list have arrived. */
    static OemMainActivity openLanding() {
        OemMainActivity landing = Robolectric.buildActivity(OemMainActivity.class).setup().get();
        // Both must hold: the welcome text is visible, and the languageName field, read by
        // reflection, is non-null once the language list has arrived.
        AppRun.idleUntil(() -> AppRun.visibleTexts(landing).contains("See a doctor")
                && ReflectionHelpers.getField(landing, "languageName") != null);
        return landing;
    }

    /** Join: the language list, then a language picked by its position. */
    private void joinAndPick(int position) {
        landing.findViewById(R.id.btnGetStarted).performClick();
        ListView list = landing.findViewById(R.id.listLanguage);
        // Gives the list time to fill after the click, so the adapter can supply the row at
        // position.
        AppRun.idleFor(100);
        // Clicks the adapter's row view, passing the position also as the id, so the list's item
        // listener runs without needing a drawn row.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void landingShowsTheClinicsWelcomeAndJoinPicksALanguage() {
        landing = openLanding();
        List<String> texts = AppRun.visibleTexts(landing);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("See a doctor", "Video visits with our providers.", "Get started")));

        joinAndPick(1);
        assertEquals(View.VISIBLE, landing.findViewById(R.id.relayLang).getVisibility());
        assertTrue(AppRun.visibleTexts(landing).containsAll(Arrays.asList("Continue in English", "English", "Español", "Tiếng Việt")));
        // Position 1 only shows an alert and starts nothing, so the landing stays open and a
        // second pick can follow.
        assertEquals("Currently Español is not available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(landing).peekNextStartedActivity());

        joinAndPick(0);
        AppRun.idleUntil(() -> shadowOf(landing).peekNextStartedActivity() != null);
        Intent next = shadowOf(landing).peekNextStartedActivity();
        assertEquals(HiDocRegistrationActivity.class.getName(), next.getComponent().getClassName());
        // Position 0 passes languageId "1" on, and the texts loaded by now resolve the key
        // kUsername/Email.
        assertEquals("1", next.getStringExtra("languageId"));
        assertEquals("Username or email", Engine.getInstance().getLocalizedString("kUsername/Email", null));
    }

    @Test
    public void aConfiguredActivationCodeRefusesEmptyAndWrongEntries() {
        assertEquals("", RuntimeEnvironment.getApplication().getString(R.string.ibm_oem_registration_ids));
        // Sets a code in the config of clinic 100401 held by the backend store, before the landing
        // loads it.
        app.backend.store().find("clinics", "clinicID", "100401").getAsJsonObject("config")
                .addProperty("activationCode", "code-set-by-this-test");
        landing = openLanding();

        joinAndPick(0);
        AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.edtActivationCode) != null);
        Dialog gate = ShadowDialog.getLatestDialog();
        gate.findViewById(R.id.btnOk).performClick();
        assertEquals("Please enter the activation code", ShadowToast.getTextOfLatestToast());
        ((EditText) gate.findViewById(R.id.edtActivationCode)).setText("CODE-SET-BY-THIS-TEST");
        gate.findViewById(R.id.btnOk).performClick();
        assertEquals("Invalid Activation code", ShadowToast.getTextOfLatestToast());
        // After both refusals the gate dialog is still open and no registration screen has been
        // started.
        assertTrue(gate.isShowing());
        assertNull(shadowOf(landing).peekNextStartedActivity());
    }
}
