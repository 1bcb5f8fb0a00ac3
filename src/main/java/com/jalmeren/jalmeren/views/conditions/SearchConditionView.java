/*
 * Reuses the generic list layout: it sets the localized title, binds the list and hides that
 * layout's listLabel, which this screen never shows.
 */
package com.jalmeren.jalmeren.views.conditions;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

/**
 * Condition search screen: the list of found conditions; the subclass puts the search field
 * (mSearchView) in the options menu.
 */
public abstract class SearchConditionView extends BaseNewView {

    protected ListView conditionsList;
    /**
     * Never assigned here; null until the subclass creates it.
     */
    protected SearchView mSearchView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list);
        title.setText(Engine.getInstance().getLocalizedString("kSearchConditions", "Search Conditions"));
        conditionsList = (ListView) findViewById(R.id.list);
        findViewById(R.id.listLabel).setVisibility(View.GONE);
    }
}
