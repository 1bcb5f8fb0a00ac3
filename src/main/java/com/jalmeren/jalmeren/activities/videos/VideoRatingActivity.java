/*
 * Asks the user to rate a video and returns the choice to the calling screen. The bar starts from
 * the int "currentRating" extra, defaulting to zero. Done returns RESULT_OK with the rounded
 * rating under the same key and closes the screen.
 */
package com.jalmeren.jalmeren.activities.videos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import java.util.Calendar;

/**
 * Star rating for the video being watched. Starts at "currentRating" and answers RESULT_OK with
 * the chosen "currentRating" (int).
 */
public class VideoRatingActivity extends BaseNewView {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rating);
        title.setText(Engine.getInstance().getLocalizedString("kTextRateVideo", "Rate Video"));
        ((TextView) findViewById(R.id.text)).setText(Engine.getInstance().getLocalizedString("kRateThisVideo", "How useful was this video?"));

        final RatingBar ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        // A missing extra starts the bar at zero stars.
        ratingBar.setRating(getIntent().getIntExtra("currentRating", 0));
        Button done = (Button) findViewById(R.id.button);
        done.setText(Engine.getInstance().getLocalizedString("kDone", "Done"));
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                // Math.round of a float gives an int, so half stars round up: 3.5 is returned as
                // 4, and an untouched bar returns 0.
                result.putExtra("currentRating", Math.round(ratingBar.getRating()));
                setResult(Activity.RESULT_OK, result);
                finish();
            }
        });
    }

    /**
     * No-op overrides of the base screen's input callbacks; this screen uses none of them.
     */
    @Override
    protected void permission(String perm) {
    }

    @Override
    protected void handleDateEntry(Calendar calendar) {
    }

    @Override
    protected void handleHeightEntry(String time) {
    }

    @Override
    protected void handleWeightEntry(String weight) {
    }

    @Override
    protected void clinicreaded(String clinicid) {
    }
}
