package com.jalmeren.jalmeren.activities.healthhistory.exercises;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import java.util.Calendar;

public class ExerciseActivity extends BaseNewView {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_list);
        title.setText(Engine.getInstance().getLocalizedString("kExercise", "Exercise"));
        TextView empty = (TextView) findViewById(R.id.empty);
        empty.setText(Engine.getInstance().getLocalizedString("kNoExerciseRecorded", "No exercise recorded."));
        empty.setVisibility(View.VISIBLE);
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
