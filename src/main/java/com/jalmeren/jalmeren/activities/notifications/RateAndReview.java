/*
 * Lets the user give a finished visit a star rating. onCreate builds the screen and calls
 * loadEncounter, which fetches the encounter named by the "encounterID" extra and shows any rating
 * it already has. submitRating works only once that fetch has stored the encounter: it writes the
 * rounded rating into the object and sends the whole encounter back through the same
 * ServiceHandler. The screen closes after a successful update, or right away when no encounter id
 * was given.
 */
package com.jalmeren.jalmeren.activities.notifications;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.model.Encounters;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import java.util.Calendar;

/**
 * Star rating of a finished visit (extra "encounterID"). The encounter is loaded, its rating set
 * and the encounter saved back.
 */
public class RateAndReview extends BaseNewView {

    private ServiceHandler serviceHandler;
    /**
     * Null until the fetch succeeds, and also after a failed fetch; submitRating relies on this to
     * do nothing before there is an encounter to update.
     */
    private Encounters.EncounterList encounter;
    private RatingBar ratingBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rating);
        title.setText(Engine.getInstance().getLocalizedString("kRateAndReview", "Rate and Review"));
        ((TextView) findViewById(R.id.text)).setText(Engine.getInstance().getLocalizedString("kRateYourVisit", "How was your visit?"));
        serviceHandler = new ServiceHandler(this);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);

        Button submit = (Button) findViewById(R.id.button);
        submit.setText(Engine.getInstance().getLocalizedString("kSubmit", "Submit"));
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRating();
            }
        });
        loadEncounter();
    }

    private void loadEncounter() {
        String encounterID = getIntent().getStringExtra("encounterID");
        // Without an id there is nothing to rate, so the screen closes before any request is made.
        if (encounterID == null) {
            finish();
            return;
        }
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        serviceHandler.getencounterForProvider(restorePreferences("user_iD"), encounterID, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                encounter = (Encounters.EncounterList) object;
                // The stored rating is a string; text that is not a number is ignored and the bar
                // stays at zero.
                if (encounter != null && encounter.getRating() != null) {
                    try {
                        ratingBar.setRating(Float.parseFloat(encounter.getRating()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                dismissLoading();
                Toast.makeText(RateAndReview.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void submitRating() {
        // A tap before the fetch finishes, or after it failed, does nothing.
        if (encounter == null) {
            return;
        }
        // Zero stars counts as no choice. Since the check runs before rounding, half a star is
        // rejected here too, even though it would round to 1.
        if (ratingBar.getRating() < 1) {
            Toast.makeText(this, Engine.getInstance().getLocalizedString("kSelectRating", "Please select a rating"), Toast.LENGTH_SHORT).show();
            return;
        }
        // Rounds half stars up to a whole-number string; 3.5 stars is stored as "4".
        encounter.setRating(String.valueOf(Math.round(ratingBar.getRating())));
        showLoading(Engine.getInstance().getLocalizedString("kLoaderUpdating", "Updating..."));
        serviceHandler.encounterUpdateForProvider(encounter, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                Toast.makeText(RateAndReview.this, Engine.getInstance().getLocalizedString("kThankYouForRating", "Thank you for your rating"), Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFailure(String msg) {
                dismissLoading();
                Toast.makeText(RateAndReview.this, msg, Toast.LENGTH_SHORT).show();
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
