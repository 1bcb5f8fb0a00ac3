/*
 * Every check reads the "user" preferences afresh on each call, so it reflects whatever the clinic
 * screens stored last. Read errors and unparsable numbers fall back to defaults that switch a rule
 * off: no location rule, no minimum age and no maximum age. Ages come from ConversionUtil.getAge
 * applied to the parsed birth date.
 */
package com.jalmeren.jalmeren.dataHelper;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalmeren.jalmeren.utils.ConversionUtil;
import com.jalmeren.jalmeren.utils.Engine;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks of the profile form against the clinic's rules, which the clinic screens keep in the
 * "user" preferences: the states a clinic accepts patients from and its minimum and maximum
 * patient age. Birth dates are read as yyyy-MM-dd.
 */
public class ProfileDataHelper {

    private final Context context;

    public ProfileDataHelper(Context context) {
        this.context = context;
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences("user", 0);
    }

    /**
     * A wrongly typed stored value or any other read error is treated as missing.
     */
    private String preference(String key) {
        try {
            return preferences().getString(key, "");
        } catch (Exception e) {
            return "";
        }
    }

    private boolean preferenceBoolean(String key) {
        try {
            return preferences().getBoolean(key, false);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Example: " 18 " gives 18; "", null and "abc" give the default.
     */
    private static int intValue(String value, int defaultValue) {
        try {
            return value == null || value.trim().isEmpty() ? defaultValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static int age(String birthDate) throws Exception {
        // Throws ParseException for text that is not yyyy-MM-dd; each caller decides what an
        // unreadable date means.
        Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(birthDate);
        return new ConversionUtil().getAge(date);
    }

    /**
     * True when the clinic takes patients from anywhere, or the state is one it accepts. When it
     * is not, the clinic's out-of-state message is shown and false is returned.
     */
    public boolean checkStates(String state) {
        if (!preferenceBoolean("Clinic_enablePatientLocation")) {
            return true;
        }
        String accepted = preference("acceptPatientsFromStates");
        String entered = state == null ? "" : state.trim();
        if (!entered.isEmpty()) {
            // The accepted states come as a comma list or a JSON array of names.
            for (String acceptedState : accepted.split("[,;\\[\\]\"]+")) {
                if (acceptedState.trim().equalsIgnoreCase(entered)) {
                    return true;
                }
            }
        }
        String message = preference("outofStateMessage");
        if (message.isEmpty()) {
            message = "Clinic state is not set correctly.";
        }
        // The alert is shown here, so callers only need the boolean.
        Engine.getInstance().iosLikeAlert(context, message);
        return false;
    }

    /**
     * True when the birth date is below the clinic's minimum registration age
     * ("Clinic_RegisterMinAge"), or cannot be read while a minimum is set.
     */
    public boolean checkage(String birthDate) {
        int minAge = intValue(preference("Clinic_RegisterMinAge"), 0);
        // A minimum that is zero, negative or unreadable disables the check.
        if (minAge <= 0) {
            return false;
        }
        try {
            // Example: with a minimum of 18, a computed age of 17 returns true and 18 returns
            // false.
            return age(birthDate) < minAge;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * True when the birth date is below the clinic's maximum patient age ("Clinic_maxPatientAge",
     * exclusive), or no maximum is set. An unreadable date fails while a maximum is set.
     */
    public boolean isValidMaxAge(String birthDate) {
        int maxAge = intValue(preference("Clinic_maxPatientAge"), 0);
        if (maxAge <= 0) {
            return true;
        }
        try {
            // Example: with a maximum of 65, age 64 passes and 65 fails.
            return age(birthDate) < maxAge;
        } catch (Exception e) {
            return false;
        }
    }
}
