/*
 * Checks the in-app browser and the card entry screens against AppRun's backend, after signing in
 * a patient named Ada before each test. The Nexio tests go from home through the profile's card
 * row to AdvancedWebViewActivity. They fetch the backend's pages over HTTP with the app's own
 * client and hand the submit link to the WebView's client as if the browser had followed it.
 * Whether the backend is set to paid decides between the decline dialog and a saved card. The
 * Stripe and Parkway tests fill the card form, press its button and read the toast or dialog that
 * follows.
 */
package com.jalmeren.jalmeren.activities.newview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.devmarvel.creditcardentry.library.CreditCardForm;
import com.google.gson.JsonObject;
import com.jalmeren.jalmeren.AppRun;
import com.jalmeren.jalmeren.HandlingServices.ApiClient;
import com.jalmeren.jalmeren.activities.WebViewActivity;
import com.jalmeren.jalmeren.activities.parkway.ParkwayPayment;
import com.jalmeren.jalmeren.oem.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class WebAndPaymentJobsTest {
    private AppRun app;
    /**
     * The userID signIn returned. The saved-card test uses it to find the user in the store.
     */
    private String me;
    /**
     * Set by nexioCardForm, so the saved-card test can deliver the form's result back to the
     * profile screen.
     */
    private Activity profile;

    @Before
    public void start() throws Exception {
        app = new AppRun();
        JsonObject profile = new JsonObject();
        profile.addProperty("firstName", "Ada");
        profile.addProperty("height", "170");
        profile.addProperty("weight", "65");
        // Signs in with the profile fields above and an empty second object. The last name and
        // extraData then start absent.
        me = app.signIn("ada@home.example", profile, new JsonObject());
    }

    @After
    public void stop() {
        app.stop();
    }

    private static String loaded(Activity a) {
        // The last URL loaded into the screen's webView, as the Robolectric shadow records it.
        // Nothing is rendered.
        return shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private static String get(String url) throws Exception {
        // Uses ApiClient's OkHttp client to read the body as a string. It throws on a network
        // failure.
        return ApiClient.getHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    private static String dialogText(int id) {
        // Reads the text of a view in the most recent dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void inAppBrowserShowsTheTitleAndLoadsTheUrl() {
        String page = app.backend.baseUrl() + "clinic/page/100401/facebook";
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", page).putExtra("title", "Clinic page").putExtra("showtitle", true);
        Activity browser = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        assertTrue(AppRun.visibleTexts(browser).contains("Clinic page"));
        assertEquals(page, loaded(browser));
    }

    /** The profile's Nexio card-save flow, from the profile's card row: the page from the backend, submitted as the browser would. */
    private Activity nexioCardForm() throws Exception {
        // requireCreditCard makes the profile show its card row, which is asserted below.
        app.backend.store().find("clinics", "clinicID", "100401").getAsJsonObject("config").addProperty("requireCreditCard", true);
        // the clinic's pay type as registration stores it
        RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("payType", "Nexio").commit();
        Activity home = AppRun.ready(AppRun.startNext(app.router));
        home.findViewById(R.id.user_lay).performClick();
        profile = AppRun.startNext(home);
        EditText first = profile.findViewById(R.id.firstName);
        // Waits for the profile to load its data from the backend before the card row is used.
        assertTrue(AppRun.idleUntil(() -> first.getText().toString().startsWith("Ada")));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.tableRowCard).getVisibility());
        profile.findViewById(R.id.tableRowCard).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtAddCard).performClick();
        Intent open = AppRun.awaitStarted(profile);
        Activity form = Robolectric.buildActivity(AdvancedWebViewActivity.class, open).setup().get();
        String shell = loaded(form);
        // The shell page must be served from the backend's own port under the nexio_processing
        // route.
        assertTrue(shell, shell.startsWith("http://127.0.0.1:" + Uri.parse(app.backend.baseUrl()).getPort() + "/ivisit/#/nexio_processing"));
        assertTrue(get(shell).contains("Processing payment"));
        // The "#/" is removed so Uri can read the query: ".../ivisit/#/nexio_processing?url=X"
        // becomes ".../ivisit/nexio_processing?url=X" and yields X. The regex then takes the href
        // of the element with id "submit" from that page.
        Matcher submit = Pattern.compile("id=\"submit\" href=\"([^\"]+)\"").matcher(get(Uri.parse(shell.replace("#/", "")).getQueryParameter("url")));
        assertTrue(submit.find());
        WebView web = form.findViewById(R.id.webView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Calling onPageStarted and then onPageFinished with the submit URL stands in for the
        // browser's navigation, which is what the activity reacts to.
        client.onPageStarted(web, submit.group(1), null);
        client.onPageFinished(web, submit.group(1));
        return form;
    }

    @Test
    public void declinedCardFormShowsTheCodesMessage() throws Exception {
        Activity form = nexioCardForm();
        // Without setPaid the backend declines. The form shows this message and stays open.
        assertEquals("Credit Card not valid or Expired", dialogText(R.id.tvalertcontent));
        assertFalse(form.isFinishing());
    }

    @Test
    public void savedCardReturnsToTheCallerAndIsStoredOnTheProfile() throws Exception {
        // Must be set before the form is opened, because the backend's answer to the submit
        // decides the outcome.
        app.backend.setPaid(true);
        Activity form = nexioCardForm();
        assertTrue(AppRun.idleUntil(form::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertTrue(shadowOf(form).getResultIntent().getBooleanExtra("isSuccess", false));
        assertEquals("Visa XXXXXX-4242", shadowOf(form).getResultIntent().getStringExtra("cardEnding"));
        String extra = app.backend.store().find("users", "userID", me).getAsJsonObject("profile").get("extraData").toString();
        assertTrue(extra, extra.contains("Visa XXXXXX-4242"));
        // The form's own intent is used as the request, so the profile treats this as the reply to
        // its add-card request.
        shadowOf(profile).receiveResult(form.getIntent(), Activity.RESULT_OK, shadowOf(form).getResultIntent());
        assertTrue(((TextView) profile.findViewById(R.id.Card_txt)).getText().toString().endsWith("Visa XXXXXX-4242"));
    }

    /**
     * Fills number, expiry 12/40 and CVC 123, then presses the form's submit button.
     */
    private static void card(Activity a, String number) {
        CreditCardForm form = a.findViewById(R.id.credit_card_form);
        form.setCardNumber(number);
        form.setExpDate("12/40");
        form.setSecurityCode("123");
        a.findViewById(R.id.signup_btn).performClick();
    }

    @Test
    public void stripeCardEntryShowsTheErrorPathHere() {
        Activity entry = Robolectric.buildActivity(AddCardPayment.class,
                new Intent(RuntimeEnvironment.getApplication(), AddCardPayment.class).putExtra("isFromProfile", true)).setup().get();
        card(entry, "4242424242424242");
        assertTrue(AppRun.idleUntil(() -> "Error in processing. Try again".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
    }

    @Test
    public void emptyOrInvalidCardNumberIsRefused() {
        // Both screens report a rejected number with the same resource string.
        String refused = RuntimeEnvironment.getApplication().getString(R.string.alert_credit_card_invalid);
        Activity entry = Robolectric.buildActivity(AddCardPayment.class).setup().get();
        card(entry, "");
        assertEquals(refused, dialogText(R.id.tvalertcontent));
        Activity parkway = Robolectric.buildActivity(ParkwayPayment.class).setup().get();
        // Differs from 4242424242424242 only in its last digit, which makes it fail the Luhn
        // checksum the other passes.
        card(parkway, "4242424242424241");
        assertEquals(refused, dialogText(R.id.tvalertcontent));
    }
}
