/*
 * Runs one geocoding request per execute: callers set city and state, or latitude and longitude,
 * plus the listener, then start the task. doInBackground builds the url, fetches the JSON and
 * parses it on a worker thread, and onPostExecute hands the result to the listener on the main
 * thread. Every failure path returns an object with an empty results array, so the listener always
 * receives one.
 */
package com.jalmeren.jalmeren.utils;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalmeren.jalmeren.views.BaseView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Geocoding lookup in the background, for when the device Geocoder has no answer. With a
 * latitude/longitude it asks for the address (reverse lookup); with a city and state it asks for
 * the coordinates. The reply, in the geocoding service's JSON form ({"results": [...]}), goes to
 * the listener's gotMapsAddresses.
 * <p>
 * The service address comes from the system property "jalmeren.geocode_base_url" (for example
 * "http://localhost:8080/maps/api/geocode/json"), and an optional key from
 * "jalmeren.geocode_key". Without an address no request is made and the reply has no results.
 */
public class GoogleMapsApi extends AsyncTask<Void, Void, JsonObject> {

    public static final String BASE_URL_PROPERTY = "jalmeren.geocode_base_url";
    public static final String KEY_PROPERTY = "jalmeren.geocode_key";
    private static final String TAG = "GoogleMapsApi";

    private double latitude;
    private double longitude;
    private String city;
    private String state;
    /**
     * When null, the result is dropped in onPostExecute.
     */
    private BaseView providersListener;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setProvidersListener(BaseView providersListener) {
        this.providersListener = providersListener;
    }

    @Override
    protected JsonObject doInBackground(Void... voids) {
        // Shared fallback reply used by every early return and every failure.
        JsonObject empty = new JsonObject();
        empty.add("results", new JsonArray());
        String baseUrl = System.getProperty(BASE_URL_PROPERTY);
        if (baseUrl == null || baseUrl.trim().isEmpty()) {
            Log.d(TAG, "No geocoding address set (" + BASE_URL_PROPERTY + "), lookup skipped");
            return empty;
        }
        HttpURLConnection connection = null;
        try {
            StringBuilder url = new StringBuilder(baseUrl.trim());
            // Appends & when the base address already has a query, so a base ending in json?x=1
            // becomes json?x=1&address=...
            url.append(baseUrl.contains("?") ? "&" : "?");
            // City and state are used when both are set; if either is null the coordinates are
            // sent instead, which are 0.0,0.0 when never set.
            if (city != null && state != null) {
                // City X and state Y are sent as address=X%2C+Y.
                url.append("address=").append(URLEncoder.encode(city + ", " + state, "UTF-8"));
            } else {
                // Latitude 1.5 and longitude -2.25 give latlng=1.5,-2.25.
                url.append("latlng=").append(latitude).append(',').append(longitude);
            }
            String key = System.getProperty(KEY_PROPERTY);
            if (key != null && !key.isEmpty()) {
                url.append("&key=").append(URLEncoder.encode(key, "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            // Connecting and reading may each wait 15 seconds before throwing, which ends in the
            // catch and returns the empty reply.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status other than 200 yields no results, and the error body is not read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return empty;
            }
            StringBuilder body = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Line breaks are dropped, which JSON doesn't need.
                    body.append(line);
                }
            } finally {
                reader.close();
            }
            JsonObject response = new JsonParser().parse(body.toString()).getAsJsonObject();
            // Guarantees the listener a results array even when the reply has none, such as an
            // error object.
            if (!response.has("results") || !response.get("results").isJsonArray()) {
                response.add("results", new JsonArray());
            }
            return response;
        } catch (Exception e) {
            // Bad urls, network errors, and bodies that can't be parsed or aren't JSON objects all
            // end here.
            e.printStackTrace();
            return empty;
        } finally {
            if (connection != null) {
                // Releases the connection on every path, including the early returns.
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(JsonObject response) {
        if (providersListener != null) {
            providersListener.gotMapsAddresses(response);
        }
    }
}
