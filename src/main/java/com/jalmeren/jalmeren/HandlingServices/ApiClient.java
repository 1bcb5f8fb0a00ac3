/*
 * Builds the Retrofit service for the backend from a lazily created, shared OkHttp client.
 * getRetrofit reads the base URL on every call and builds a new Retrofit only when that URL has
 * changed. All callers share the client and the current Retrofit behind synchronized methods.
 */
package com.jalmeren.jalmeren.HandlingServices;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.GsonBuilder;
import com.jalmeren.jalmeren.oem.BuildConfig;
import com.jalmeren.jalmeren.retrofit.ApiEndpointInterface;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit service of the main backend. The base URL is the one setting
 * {@link #getBaseUrl()}: the system property {@value #BASE_URL_PROPERTY} when set, otherwise the
 * live or dev URL of the build.
 */
public final class ApiClient {

    public static final String BASE_URL_PROPERTY = "jalmeren.base_url";

    /**
     * Callbacks run on the main looper. Retrofit picks this itself only on a Dalvik VM, so it is
     * set here for the JVM (Robolectric) too.
     */
    private static final Executor MAIN_THREAD = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    private static OkHttpClient httpClient;
    private static Retrofit retrofit;
    private static String retrofitBaseUrl;

    private ApiClient() {
    }

    /** The backend base URL, always ending with '/'. */
    public static String getBaseUrl() {
        // Read on every call, so setting the property later takes effect on the next getRetrofit
        // call.
        String url = System.getProperty(BASE_URL_PROPERTY);
        if (url == null || url.trim().isEmpty()) {
            // Is_LIVE is compared as the text "true". Any other value selects the dev URL.
            url = "true".equals(BuildConfig.Is_LIVE) ? BuildConfig.oem_base_ws_url : BuildConfig.oem_base_dev_url;
        }
        url = url.trim();
        return url.endsWith("/") ? url : url + "/";
    }

    /** The scheme and host part of {@link #getBaseUrl()} (portal pages live there), ending with '/'. */
    public static String getHostUrl() {
        java.net.URI uri = java.net.URI.create(getBaseUrl());
        return uri.getScheme() + "://" + uri.getRawAuthority() + "/";
    }

    /** The shared HTTP client (60 s timeouts). */
    public static synchronized OkHttpClient getHttpClient() {
        // Created once and kept when Retrofit is rebuilt, so its connections and timeouts are
        // shared.
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return httpClient;
    }

    /** Retrofit for the current base URL; rebuilt when the setting changes. */
    public static synchronized Retrofit getRetrofit() {
        String baseUrl = getBaseUrl();
        // A changed base URL replaces the cached Retrofit. Services built earlier keep the old
        // URL.
        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(getHttpClient())
                    .callbackExecutor(MAIN_THREAD)
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                    .build();
            retrofitBaseUrl = baseUrl;
        }
        return retrofit;
    }

    public static ApiEndpointInterface buildService(Context context) {
        // The context is not used. Each call creates a service on the current Retrofit.
        return getRetrofit().create(ApiEndpointInterface.class);
    }
}
