/*
 * Sets up the drug search screen on the shared list layout. The "no results" text is placed in the
 * label once, and the label starts hidden. The subclass shows it when a search finds nothing and
 * fills drugList with the results.
 */
package com.jalmeren.jalmeren.views.loggedoff.drugsearch;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

/**
 * Drug search screen: a result list with a "no results" label; the subclass puts the search
 * field (mSearchView) in the options menu.
 */
public abstract class DrugSearchView extends BaseNewView {

    protected ListView drugList;
    protected TextView listLabel;
    /**
     * Null until the subclass creates its options menu.
     */
    protected SearchView mSearchView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list);
        drugList = (ListView) findViewById(R.id.list);
        listLabel = (TextView) findViewById(R.id.listLabel);
        // The text is set here once, so the subclass only has to toggle visibility.
        listLabel.setText(Engine.getInstance().getLocalizedString("kMsgNoResultsFound", "No results found."));
        listLabel.setVisibility(View.GONE);
    }
}
