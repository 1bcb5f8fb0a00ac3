/*
 * post builds the request on the calling thread and enqueues it on the shared client from
 * ApiClient. OkHttp runs the callback on its own worker thread, so every outcome is handed to the
 * main thread through mainHandler. Each post delivers exactly one of onRequestCompleted or
 * onRequestError.
 */
package com.jalmeren.jalmeren.utils;

import android.os.Handler;
import android.os.Looper;

import com.jalmeren.jalmeren.HandlingServices.ApiClient;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Plain JSON requests to a full URL, outside the Retrofit interface. The answer text or the error
 * reaches the OnWebRequestCompleted on the main thread.
 */
public class WebRequests {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final OnWebRequestCompleted listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WebRequests(OnWebRequestCompleted listener) {
        this.listener = listener;
    }

    /** POSTs jsonBody to url. A non-2xx answer is reported as an error with its status and body. */
    public void post(String url, String jsonBody) {
        final Request request;
        try {
            // Request.Builder rejects a malformed URL with IllegalArgumentException; a null body
            // is sent as an empty JSON-typed body.
            request = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(JSON, jsonBody == null ? "" : jsonBody))
                    .build();
        } catch (IllegalArgumentException e) {
            // Even this early error is posted, so the listener always hears back after post has
            // returned, never inside it.
            deliverError("Invalid URL: " + url);
            return;
        }
        ApiClient.getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(e.getMessage() != null ? e.getMessage() : "Network error");
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String body;
                try {
                    // The body can be read only once, so it is read here in full, before the
                    // response is closed.
                    body = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    deliverError(e.getMessage() != null ? e.getMessage() : "Network error");
                    return;
                } finally {
                    // Closing in finally releases the connection whether or not reading succeeded.
                    response.close();
                }
                // isSuccessful is true for codes 200 to 299.
                if (response.isSuccessful()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.onRequestCompleted(body);
                        }
                    });
                } else {
                    // The error text is the server's body when there is one, else the status: a
                    // 404 with an empty body reports "HTTP 404".
                    deliverError(body.isEmpty() ? "HTTP " + response.code() : body);
                }
            }
        });
    }

    private void deliverError(final String error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onRequestError(error);
            }
        });
    }
}
