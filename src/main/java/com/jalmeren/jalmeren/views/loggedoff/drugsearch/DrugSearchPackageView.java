/*
 * Sets up a bare list screen for one drug's packages and hides the layout's list label; the
 * subclass fills packagesList.
 */
package com.jalmeren.jalmeren.views.loggedoff.drugsearch;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.oem.R;

/**
 * Package (strength) list of one drug.
 */
public abstract class DrugSearchPackageView extends BaseNewView {

    protected ListView packagesList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before both findViewById calls, or they find nothing.
        setContentView(R.layout.list);
        packagesList = (ListView) findViewById(R.id.list);
        // The shared list layout has a label for empty results, and this screen never uses it.
        findViewById(R.id.listLabel).setVisibility(View.GONE);
    }
}
