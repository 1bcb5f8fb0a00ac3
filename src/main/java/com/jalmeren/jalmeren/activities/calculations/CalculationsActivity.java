/*
 * Lists the available calculators. The list holds one localized entry, body fat percentage, and
 * tapping it opens that calculator. The BaseNewView hooks for permissions, date, height, weight
 * and clinic entry are overridden empty because this screen takes none of those inputs.
 */
package com.jalmeren.jalmeren.activities.calculations;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import java.util.Calendar;

public class CalculationsActivity extends BaseNewView {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_list);
        title.setText(Engine.getInstance().getLocalizedString("kCalculations", "Calculations"));
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[]{
                Engine.getInstance().getLocalizedString("kBodyFatPercentage", "Body Fat Percentage")}));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is ignored because the list has a single entry.
                startActivity(new Intent(CalculationsActivity.this, BodyFatPercentageActivity.class));
            }
        });
    }

    /**
     * Left empty because this screen requests no permissions and reads no date, height, weight or
     * clinic entries.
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
