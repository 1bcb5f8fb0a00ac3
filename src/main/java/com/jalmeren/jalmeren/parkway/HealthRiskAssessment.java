package com.jalmeren.jalmeren.parkway;

import android.os.Bundle;
import android.widget.TextView;

import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import java.util.Calendar;

/**
 * Start of a new health risk assessment; the latest report is shown from the home screen.
 */
public class HealthRiskAssessment extends BaseNewView {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_screen);
        title.setText(Engine.getInstance().getLocalizedString("kHealthRiskAssessment", "Health Risk Assessment"));
        ((TextView) findViewById(R.id.text)).setText(Engine.getInstance().getLocalizedString("kRunNewRisk", "Run a new risk assessment"));
    }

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
