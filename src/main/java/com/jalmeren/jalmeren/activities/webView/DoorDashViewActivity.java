/*
 * Offers free home delivery of a prescription and reports the user's choice to the screen that
 * started this one. Each of the three buttons is bound by answerOn to answer, which returns
 * RESULT_OK with a single boolean extra set to true and closes the screen. The back key is treated
 * as Cancel.
 */
package com.jalmeren.jalmeren.activities.webView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import java.util.Calendar;

/**
 * Free home delivery offer from a nearby pharmacy. Answers RESULT_OK with one of the extras
 * "isSuccess" (accepted), "noThanks" (pick a pharmacy instead) or "Cancel" (step back).
 */
public class DoorDashViewActivity extends BaseNewView {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.door_dash);
        title.setText(Engine.getInstance().getLocalizedString("kFreeDelivery", "Free Delivery"));
        ((TextView) findViewById(R.id.text)).setText(Engine.getInstance().getLocalizedString("kFreeDeliveryOffer",
                "A nearby pharmacy can deliver your prescription to your door for free."));
        // The extra name given here is the key the caller checks.
        answerOn((Button) findViewById(R.id.accept), "isSuccess", Engine.getInstance().getLocalizedString("kAcceptFreeDelivery", "Yes, deliver it"));
        answerOn((Button) findViewById(R.id.noThanks), "noThanks", Engine.getInstance().getLocalizedString("kNoThanks", "No thanks"));
        answerOn((Button) findViewById(R.id.cancel), "Cancel", Engine.getInstance().getLocalizedString("kCancel", "Cancel"));
    }

    /**
     * Gives the button its label and makes a tap return that button's extra.
     */
    private void answerOn(Button button, final String extra, String label) {
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(extra);
            }
        });
    }

    /**
     * Every way out of this screen uses RESULT_OK; the caller tells the choices apart only by
     * which extra is present.
     */
    private void answer(String extra) {
        Intent result = new Intent();
        result.putExtra(extra, true);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    /**
     * Back counts as Cancel, so leaving still returns RESULT_OK with the "Cancel" extra instead of
     * a cancelled result.
     */
    @Override
    public void onBackPressed() {
        answer("Cancel");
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
