package com.jalmeren.jalmeren.views.loggedoff.drugsearch;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.oem.R;

/**
 * Package (strength) list of one drug.
 */
public abstract class DrugSearchPackageView extends BaseNewView {

    protected ListView packagesList;
    protected TextView listLabel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list);
        packagesList = (ListView) findViewById(R.id.list);
        listLabel = (TextView) findViewById(R.id.listLabel);
        listLabel.setVisibility(View.GONE);
    }
}
