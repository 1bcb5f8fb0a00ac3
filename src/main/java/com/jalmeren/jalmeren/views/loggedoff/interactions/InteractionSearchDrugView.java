/*
 * Sets up the drug picker for an interaction check: the screen title, and the shared list layout
 * with its label hidden. The subclass fills drugList from searches made through mSearchView.
 */
package com.jalmeren.jalmeren.views.loggedoff.interactions;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

/**
 * Drug picker for the interaction check: the list of found drugs; the subclass puts the search
 * field (mSearchView) in the options menu.
 */
public abstract class InteractionSearchDrugView extends BaseNewView {

    protected ListView drugList;
    protected SearchView mSearchView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list);
        // title is an inherited field, so it is only set after super.onCreate, once the base class
        // has run.
        title.setText(Engine.getInstance().getLocalizedString("kSelectMedicine", "Select Medicine"));
        drugList = (ListView) findViewById(R.id.list);
        // This picker shows no empty-result text, so the label stays hidden.
        findViewById(R.id.listLabel).setVisibility(View.GONE);
    }
}
