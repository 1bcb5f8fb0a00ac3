/*
 * Checks that ServiceHandler requests reach a local test Backend and that each outcome arrives at
 * the right DataListener callback. The anonymous listener only records what it receives into the
 * success and failure fields. awaitAnswer then pumps the main looper until one of those fields is
 * set, and the assertions read them. A new backend is started before every test and stopped after
 * it, and the base-URL system property is cleared then as well.
 */
package com.jalmeren.jalmeren.HandlingServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalmeren.jalmeren.model.SympLoginRequestAPI;
import com.jalmeren.jalmeren.retrofit.LanguageModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ServiceHandlerTest {
    private Backend backend;
    /**
     * Both fields start as null for every test, because JUnit 4 builds a new instance of the class
     * for each test method. A null value here means that callback has not fired yet.
     */
    private Object success;
    private String failure;

    private final DataListener listener = new DataListener() {
        @Override
        public void onSuccess(Object data) {
            success = data;
        }

        @Override
        public void onFailure(String error) {
            failure = error;
        }
    };

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(0).useForApp();
    }

    @After
    public void stopBackend() {
        backend.stop();
        // System properties are shared across the whole JVM, so the URL set by the
        // unreachable-server test would stay in effect for later tests unless it is cleared here.
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
    }

    /**
     * Polls at most 200 times with a 25 ms sleep between passes, which is about 5 seconds in
     * total. Each pass idles the main looper so that callbacks posted to it can run. On timeout it
     * returns without an error, and the assertions that follow fail.
     */
    private void awaitAnswer() throws InterruptedException {
        for (int i = 0; i < 200 && success == null && failure == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void reachesTheBackendTheSettingNames() throws Exception {
        new ServiceHandler(RuntimeEnvironment.getApplication()).getLanguagesList(listener);
        awaitAnswer();
        assertTrue(success instanceof LanguageModel);
        assertFalse(((LanguageModel) success).getList().isEmpty());
    }

    @Test
    public void aRefusedAnswerReachesTheListenerAsAFailure() throws Exception {
        SympLoginRequestAPI login = new SympLoginRequestAPI();
        login.setUsername("nobody");
        login.setEmail("nobody@example.com");
        login.setPassword("wrong");
        new ServiceHandler(RuntimeEnvironment.getApplication()).userLoginNew(login, listener);
        awaitAnswer();
        assertEquals(null, success);
        assertNotNull(failure);
    }

    @Test
    public void anUnreachableServerReachesTheListenerAsAFailure() throws Exception {
        String url = backend.baseUrl();
        // The URL is read before the backend is stopped, and the property then points at that
        // address, so the request goes to a server that is no longer running.
        backend.stop();
        System.setProperty(ApiClient.BASE_URL_PROPERTY, url);
        new ServiceHandler(RuntimeEnvironment.getApplication()).getLanguagesList(listener);
        awaitAnswer();
        assertEquals(null, success);
        assertNotNull(failure);
    }
}
