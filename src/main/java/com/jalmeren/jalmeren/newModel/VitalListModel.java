/*
 * Holds a list of vital readings. In VitalsList, builds each reading's vitalData text from named
 * values. Every setter fills an insertion-ordered map, runs any note through encode and serializes
 * the map with one shared Gson. The result replaces vitalData entirely, so calling two setters
 * keeps only the last. Entries whose value is null are left out by Gson's default null handling,
 * while N is always written by the fixed setters because encode turns a null note into an empty
 * string. The date stays as text and becomes a number only for sorting.
 */
package com.jalmeren.jalmeren.newModel;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.JsonAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VitalListModel {

    private List<VitalsList> vitalsList;

    public List<VitalsList> getVitalsList() {
        return vitalsList;
    }

    /**
     * One vital reading. vitalData is a small JSON object with one-letter keys, for example
     * {"T":"98.6","U":"1","N":"note","P":"user"} for a temperature: the screens read T (value),
     * U (unit, "1" Fahrenheit), N (URL-encoded note) and P (who entered it), and for a body
     * measurement C, W, H, A, T, CA (chest, waist, hips, arm, thigh, calf in cm) and N. The
     * setters URL-encode the note and write no backslashes, because the readers turn every
     * backslash into a quote before parsing. vitalDate is epoch milliseconds as text.
     */
    @JsonAdapter(KeepUnknownKeys.class)
    public static class VitalsList extends KeepUnknownKeys.Holder {

        /**
         * Static and shared by all readings, since Gson instances are thread-safe. Without
         * disableHtmlEscaping, Gson would write characters such as <, >, & and = as backslash-u
         * escapes, and the backslashes would then be turned into quotes by the readers.
         */
        private static final Gson VITAL_DATA_GSON = new GsonBuilder().disableHtmlEscaping().create();

        private String userID;
        /**
         * Boxed, so it stays null until set.
         */
        private Integer vitalTypeID;
        /**
         * Kept as text; getVitalDateFormat gives the numeric view.
         */
        private String vitalDate;
        private String vitalData;

        public void setUserID(String userID) {
            this.userID = userID;
        }

        public void setVitalTypeID(Integer vitalTypeID) {
            this.vitalTypeID = vitalTypeID;
        }

        public String getVitalDate() {
            return vitalDate;
        }

        public void setVitalDate(String vitalDate) {
            this.vitalDate = vitalDate;
        }

        public String getVitalData() {
            return vitalData;
        }

        /** The reading time as a number for sorting; 0 when vitalDate is empty or not a number. */
        public Long getVitalDateFormat() {
            // Trims and parses: " 1700000000000 " gives 1700000000000, while "1.7e12" or "" gives
            // 0. Catching RuntimeException also covers a null vitalDate, whose trim() throws
            // NullPointerException, so unset readings sort as 0.
            try {
                return Long.valueOf(vitalDate.trim());
            } catch (RuntimeException e) {
                return 0L;
            }
        }

        public void setTemperatureData(String temperature, String unit, String note, String person) {
            // LinkedHashMap keeps keys in the order they are put, so the text is stable, in the
            // order T, U, N, P.
            Map<String, String> data = new LinkedHashMap<>();
            data.put("T", temperature);
            data.put("U", unit);
            // For example, "feels hot & tired" becomes "feels+hot+%26+tired", so no quote or
            // backslash from the note reaches the JSON.
            data.put("N", encode(note));
            data.put("P", person);
            vitalData = VITAL_DATA_GSON.toJson(data);
        }

        public void setBodyMeasurement(String chest, String waist, String hips, String arm, String thigh, String calf, String note, String person) {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("C", chest);
            data.put("W", waist);
            data.put("H", hips);
            data.put("A", arm);
            // Here T is the thigh, while in setTemperatureData the same key holds the temperature.
            data.put("T", thigh);
            data.put("CA", calf);
            data.put("N", encode(note));
            data.put("P", person);
            vitalData = VITAL_DATA_GSON.toJson(data);
        }

        /**
         * Has no note key, so nothing here is URL-encoded and every value is written as given.
         */
        public void setBloodPressureVitalData(String systolic, String diastolic, String pulse, String arrhythmiaDegree, String arrhythmia, String person) {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("S", systolic);
            data.put("D", diastolic);
            data.put("HR", pulse);
            data.put("AD", arrhythmiaDegree);
            data.put("AR", arrhythmia);
            data.put("P", person);
            vitalData = VITAL_DATA_GSON.toJson(data);
        }

        public void setPulseOxiMeterVitalData(String oxygen, String note, String person, String pulse, String perfusionIndex) {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("O", oxygen);
            data.put("N", encode(note));
            data.put("P", person);
            // HR is the same pulse key that blood pressure readings use.
            data.put("HR", pulse);
            data.put("PI", perfusionIndex);
            vitalData = VITAL_DATA_GSON.toJson(data);
        }

        public void setBloodGlucoseVitalData(String glucose, String unit, String note, String mealTime, String fasting, String person) {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("G", glucose);
            data.put("U", unit);
            data.put("N", encode(note));
            data.put("M", mealTime);
            data.put("F", fasting);
            data.put("P", person);
            vitalData = VITAL_DATA_GSON.toJson(data);
        }

        /** A reading of any kind from its keys and values (numbers, fixed words or URL-encoded text); N, the note, is URL-encoded. */
        public void setVitalValues(Map<String, String> values) {
            // Copies the values so that encoding N leaves the caller's map unchanged; the caller's
            // key order carries over only if that map is ordered.
            Map<String, String> data = new LinkedHashMap<>(values);
            // Uses containsKey, not a null check: a present N whose value is null is written as
            // "", and an absent N stays absent.
            if (data.containsKey("N")) {
                data.put("N", encode(data.get("N")));
            }
            vitalData = VITAL_DATA_GSON.toJson(data);
        }

        /**
         * Returns "" for null. URLEncoder uses form encoding, so spaces become + and readers must
         * decode the note with the matching decoder.
         */
        private static String encode(String note) {
            if (note == null) {
                return "";
            }
            try {
                return URLEncoder.encode(note, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return note;
            }
        }
    }
}
