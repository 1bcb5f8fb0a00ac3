/*
 * Describes one vital type as data and converts its values between the stored form and what the
 * user sees. A VitalKind gives the backend type id, the localized title and its Field list;
 * chartField picks the field plotted on the history chart. Each Field is built with chained
 * setters and then converts values: toShown for lists, toStored on save and toChartValue for the
 * chart. Numeric values are always stored metric, and the imperial form is derived with
 * imperialFactor. Both classes are Serializable, so a kind can travel as an intent extra.
 */
package com.jalmeren.jalmeren.views.healthhistory.vitals;

import com.jalmeren.jalmeren.utils.Engine;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * One kind of vital reading: its vital type id, its title and the keys of its vitalData, each with
 * a label and unit. The list screen hands it to the add screen as the "vitalKind" extra.
 */
public class VitalKind implements Serializable {

    /**
     * The backend vital type id; the screens send it as String.valueOf(type) when they fetch
     * readings.
     */
    public final int type;
    public final String titleKey;
    public final String title;
    public final Field[] fields;
    /** Index in fields of the value drawn on the chart (a numeric field). */
    public final int chartField;

    /**
     * The varargs array is stored as passed, and its order is the order of the fields.
     */
    public VitalKind(int type, String titleKey, String title, int chartField, Field... fields) {
        this.type = type;
        this.titleKey = titleKey;
        this.title = title;
        this.chartField = chartField;
        this.fields = fields;
    }

    /**
     * The localized text for titleKey, with title as the fallback.
     */
    public String getTitle() {
        return Engine.getInstance().getLocalizedString(titleKey, title);
    }

    /**
     * One vitalData key. A numeric value is stored in the metric unit; with imperialUnit set it is
     * shown and entered as stored * imperialFactor when the user's system is imperial. A choice
     * stores one of options and shows the matching optionLabels entry. A text value is stored
     * URL-encoded, as the note is (the readers of vitalData turn backslashes into quotes).
     */
    public static class Field implements Serializable {
        public final String key;
        public final String labelKey;
        public final String label;
        /**
         * Defaults to empty, so a field without a unit prints no unit instead of null.
         */
        public String unit = "";
        public String imperialUnit;
        /**
         * The default of 1 leaves values unchanged; it only takes effect once imperialUnit is set.
         */
        public double imperialFactor = 1;
        public boolean required;
        public boolean text;
        public String[] options;
        public String[] optionLabels;

        public Field(String key, String labelKey, String label) {
            this.key = key;
            this.labelKey = labelKey;
            this.label = label;
        }

        /**
         * Each setter returns this, so a field is declared in one chain, for example new
         * Field(...).unit(...).imperial(...).required().
         */
        public Field unit(String unit) {
            this.unit = unit;
            return this;
        }

        public Field imperial(String unit, double factor) {
            this.imperialUnit = unit;
            this.imperialFactor = factor;
            return this;
        }

        public Field required() {
            this.required = true;
            return this;
        }

        public Field text() {
            this.text = true;
            return this;
        }

        /**
         * The two arrays are paired by index; toShown assumes labels is at least as long as
         * options.
         */
        public Field choice(String[] options, String[] labels) {
            this.options = options;
            this.optionLabels = labels;
            return this;
        }

        public boolean isChoice() {
            return options != null;
        }

        public String getLabel() {
            return Engine.getInstance().getLocalizedString(labelKey, label);
        }

        /**
         * The imperial unit is used only when the user is not metric and the field has one;
         * otherwise it is the metric unit, which may be empty.
         */
        public String getUnit(boolean metric) {
            return !metric && imperialUnit != null ? imperialUnit : unit;
        }

        /** The stored value as the user sees it (without unit); empty for an empty value. */
        public String toShown(String stored, boolean metric) {
            if (stored == null || stored.length() == 0) {
                return "";
            }
            // A stored choice maps to the label at the same index. A value not among the options
            // is shown as stored.
            if (isChoice()) {
                for (int i = 0; i < options.length; i++) {
                    if (options[i].equals(stored)) {
                        return optionLabels[i];
                    }
                }
                return stored;
            }
            if (text) {
                try {
                    // Text is URL-decoded. If the text isn't valid encoding, the raw stored string
                    // is shown instead.
                    return URLDecoder.decode(stored, "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    return stored;
                }
            }
            // Metric users, and fields without an imperial unit, see the stored string unchanged,
            // with no rounding.
            if (metric || imperialUnit == null) {
                return stored;
            }
            try {
                // With factor 2.5, stored "70" gives 175.0 and is shown as "175". A stored value
                // that isn't a number is shown as it is.
                return round(Double.parseDouble(stored) * imperialFactor);
            } catch (NumberFormatException e) {
                return stored;
            }
        }

        /** The value the user entered, in the stored unit; throws NumberFormatException if not a number. */
        public String toStored(String shown, boolean metric) {
            // Trims first, so input of only spaces comes back as an empty string. Choice values
            // are stored as picked, with no conversion.
            shown = shown.trim();
            if (shown.length() == 0 || isChoice()) {
                return shown;
            }
            if (text) {
                try {
                    // URL-encoding keeps quotes and backslashes out of the stored text, which
                    // matters because the vitalData readers turn backslashes into quotes.
                    return URLEncoder.encode(shown, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    return shown;
                }
            }
            // This throws NumberFormatException for input that isn't a number, even for metric
            // users, so callers can use it for validation.
            double value = Double.parseDouble(shown);
            if (!metric && imperialUnit != null) {
                // This is the inverse of toShown: with factor 2.5, "175" becomes 70.0 and then
                // "70". A metric entry is returned as typed, for example "70.50", and is not
                // normalized.
                return round(value / imperialFactor);
            }
            return shown;
        }

        /** The stored value as a chart value in the user's unit. */
        public float toChartValue(String stored, boolean metric) {
            // Throws NumberFormatException when the stored value isn't a number; setChartData
            // catches it and skips that reading.
            double value = Double.parseDouble(stored);
            return (float) (!metric && imperialUnit != null ? value * imperialFactor : value);
        }

        private static String round(double value) {
            // The value goes through Double.toString so the BigDecimal sees the short decimal form
            // and not the exact binary value. It is then rounded half-up to one place and stripped
            // of zeros; toPlainString prints 100.0 as "100", not "1E+2".
            return new BigDecimal(Double.toString(value)).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
        }
    }
}
