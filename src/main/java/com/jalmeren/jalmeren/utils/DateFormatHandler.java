/*
 * Turns a date into text using a pattern the caller supplies.
 */
package com.jalmeren.jalmeren.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatHandler {

    /**
     * Formats date with the given SimpleDateFormat pattern. An invalid pattern throws
     * IllegalArgumentException.
     */
    public String formatconverter(String format, Date date) {
        // Builds a new SimpleDateFormat on each call, so no formatter is shared between threads;
        // month and day names follow the device's default locale.
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }
}
