/*
 * Gives the add and edit vital screens a date row that holds its value as text in DATE_PATTERN.
 * handleDateEntry() writes the current time there and makes both the row and its text open the
 * date picker of BaseNewView. When a date is picked, the handleDateEntry(Calendar) override writes
 * it back in the same pattern. The row's text is the only copy of the chosen date, so a subclass
 * that saves the reading must parse it back with DATE_PATTERN.
 */
package com.jalmeren.jalmeren.views.healthhistory.vitals;

import android.view.View;
import android.widget.TextView;

import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Base of a screen that adds or edits one vital reading. Its layout holds the date row
 * (R.id.dateEntry around R.id.dateEntryText); handleDateEntry() shows the current time there and
 * lets a tap pick another (past) date.
 */
public abstract class AddVitalsView extends BaseNewView {

    /**
     * The same pattern is used to format and to parse, with the default locale, so text written
     * here can be read back here. "hh" with "a" gives 12-hour time.
     */
    protected static final String DATE_PATTERN = "EEE MMM dd yyyy hh:mm a";

    /**
     * Must be called after the subclass's setContentView, because it looks up R.id.dateEntryText
     * and that view must exist.
     */
    protected void handleDateEntry() {
        final TextView dateText = (TextView) findViewById(R.id.dateEntryText);
        dateText.setText(new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).format(Calendar.getInstance().getTime()));
        View row = findViewById(R.id.dateEntry);
        View.OnClickListener open = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker starts at the date now shown. If the text can't be parsed, the
                // calendar keeps the current time.
                Calendar calendar = Calendar.getInstance();
                try {
                    calendar.setTime(new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).parse(dateText.getText().toString()));
                } catch (ParseException e) {
                    // keeps now
                }
                // dateEntry is inherited from BaseNewView and gets the starting calendar and the
                // localized title.
                dateEntry(true, calendar, Engine.getInstance().getLocalizedString("kDate", "Date"));
            }
        };
        // A layout may lack the outer R.id.dateEntry row; then only the text itself is tappable.
        if (row != null) {
            row.setOnClickListener(open);
        }
        dateText.setOnClickListener(open);
    }

    /**
     * Receives the picked date from BaseNewView and stores it back as text, replacing the earlier
     * value.
     */
    @Override
    protected void handleDateEntry(Calendar calendar) {
        ((TextView) findViewById(R.id.dateEntryText))
                .setText(new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).format(calendar.getTime()));
    }
}
