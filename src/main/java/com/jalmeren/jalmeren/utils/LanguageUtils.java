/*
 * One singleton holds the texts for the whole app, and each successful call replaces them entirely
 * instead of merging with the previous language. The new set is built in a local map and copied
 * into languageMap only once parsing has ended, so readers never see a half-read set. On failure
 * nothing changes.
 */
package com.jalmeren.jalmeren.utils;

import android.content.Context;

import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.model.LocalizationModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds the texts of the chosen language, keyed by localization key (Engine reads them through
 * setLanguageValue/getLocalizedString). setLocalization loads them from the server.
 */
public class LanguageUtils {

    public interface LocalizationListener {
        /** isSuccess is false when the server could not be reached; the map then stays as it was. */
        void onLocalizationDone(boolean isSuccess);
    }

    private static LanguageUtils instance;

    /**
     * Public and shared: callers read it directly, and setLocalization clears and refills this
     * same instance instead of assigning a new one, so references held elsewhere stay current.
     */
    public HashMap<String, String> languageMap = new HashMap<>();

    private LanguageUtils() {
    }

    /**
     * Lazily created; synchronized so two threads asking at the same time cannot create two
     * instances.
     */
    public static synchronized LanguageUtils getInstance() {
        if (instance == null) {
            instance = new LanguageUtils();
        }
        return instance;
    }

    /**
     * Asks the server for the texts of languageId for the OEM oemId and, when it answers, replaces
     * the map with the built-in default texts overlaid by the server's texts. The listener is told
     * either way, on the main thread.
     */
    public void setLocalization(Context context, String oemId, String languageId, final LocalizationListener listener) {
        new ServiceHandler(context).getLocalizationData(oemId, "0", languageId, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                Map<String, String> texts = new HashMap<>();
                @SuppressWarnings("unchecked")
                Map<String, String> defaults = DefaultLocalization.getDefaultValue();
                // Defaults go in first so the server's texts overwrite them key by key; a key the
                // server leaves out keeps its built-in text. For example, if the server sends only
                // kSignUp, every other key still shows its default.
                texts.putAll(defaults);
                LocalizationModel model = (LocalizationModel) data;
                // A null or empty list leaves just the defaults, and the call still counts as a
                // success.
                if (model != null && model.getList() != null && !model.getList().isEmpty()) {
                    try {
                        // The list holds objects of key/value pairs; a key repeated later wins.
                        JSONArray array = new JSONArray(model.getList());
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject entry = array.optJSONObject(i);
                            // Elements that are not JSON objects are skipped.
                            if (entry == null) {
                                continue;
                            }
                            Iterator<String> keys = entry.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                texts.put(key, entry.getString(key));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                languageMap.clear();
                languageMap.putAll(texts);
                if (listener != null) {
                    listener.onLocalizationDone(true);
                }
            }

            @Override
            public void onFailure(String error) {
                if (listener != null) {
                    listener.onLocalizationDone(false);
                }
            }
        });
    }
}
