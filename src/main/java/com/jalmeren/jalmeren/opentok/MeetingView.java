/*
 * Base for the meeting list screens. It inflates the meeting list layout, sets a default title,
 * makes the back image close the screen, and binds the list view and empty-text view that
 * subclasses fill. It also formats epoch milliseconds in the clinic's time format and shows
 * one-button alerts that cannot be cancelled.
 */
package com.jalmeren.jalmeren.opentok;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Base of the meeting list screens: title bar, a pull-to-refresh list (meetingListTableView) and
 * the empty-list text (no_text).
 */
public abstract class MeetingView extends BaseNewView {

    /**
     * Bound in onCreate and null before it, so subclasses use these views only after
     * super.onCreate returns.
     */
    protected ListView meetingListTableView;
    protected TextView no_text;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below, which search this layout.
        setContentView(R.layout.activity_meetings);
        title.setText(Engine.getInstance().getLocalizedString("kTitleMyIVisits", "My iVisits"));
        imgBack.setOnClickListener(v -> finish());
        meetingListTableView = findViewById(R.id.meetingListTableView);
        no_text = findViewById(R.id.no_text);
    }

    /** Epoch milliseconds as a date and time in the clinic's time format. */
    public String convertTime(long time) {
        String format = Engine.getInstance().clinicTimeFormat;
        SimpleDateFormat sdf;
        try {
            sdf = new SimpleDateFormat(format, Locale.getDefault());
        } catch (IllegalArgumentException e) {
            // An invalid clinic pattern throws IllegalArgumentException. The fallback then gives
            // the weekday, year-month-day and 12-hour time with an AM/PM marker.
            sdf = new SimpleDateFormat("EEE yyyy-MM-dd hh:mm a", Locale.getDefault());
        }
        return sdf.format(new Date(time));
    }

    /** A one-button alert; the listener runs on OK. */
    public void showPositiveAlert(String message, DialogInterface.OnClickListener listener) {
        // With setCancelable(false), the back key and outside taps leave the dialog open, so only
        // OK closes it and runs the listener.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(Engine.getInstance().getLocalizedString("kOk", "OK"), listener)
                .show();
    }

    @Override
    protected void handleDateEntry(Calendar date) {
    }

    @Override
    protected void handleHeightEntry(String height) {
    }

    @Override
    protected void handleWeightEntry(String weight) {
    }
}
