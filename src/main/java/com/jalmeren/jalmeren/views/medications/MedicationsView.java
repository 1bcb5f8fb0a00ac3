/*
 * Sets up the medication list on the shared list layout. The empty-list label has no text yet and
 * starts hidden; the subclass fills the list, gives the label its text and shows it when there are
 * no medications.
 */
package com.jalmeren.jalmeren.views.medications;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.oem.R;

/**
 * The user's medication list with the label shown when there are none; the subclass fills both.
 */
public abstract class MedicationsView extends BaseNewView {

    protected ListView medicationsList;
    protected TextView listLabel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list);
        medicationsList = (ListView) findViewById(R.id.list);
        listLabel = (TextView) findViewById(R.id.listLabel);
        // Hidden until the subclass finds the list empty and gives the label its text.
        listLabel.setVisibility(View.GONE);
    }
}
