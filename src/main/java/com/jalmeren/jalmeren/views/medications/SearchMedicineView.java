/*
 * Sets up medicine search on the shared list layout. The "no results" text is placed in the label
 * once, and the label starts hidden. The subclass fills medicinesList and shows the label for an
 * empty search. As a BaseView subclass it must provide the date, height and weight handlers, which
 * do nothing here.
 */
package com.jalmeren.jalmeren.views.medications;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

/**
 * Medicine search: the result list and its "no results" label; the subclass puts the search
 * field (mSearchView) in the action bar's options menu.
 */
public abstract class SearchMedicineView extends BaseView {

    protected ListView medicinesList;
    protected TextView listLabel;
    /**
     * Null until the subclass builds the options menu.
     */
    protected SearchView mSearchView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list);
        medicinesList = (ListView) findViewById(R.id.list);
        listLabel = (TextView) findViewById(R.id.listLabel);
        // The text is set once here, so later code only toggles the label's visibility.
        listLabel.setText(Engine.getInstance().getLocalizedString("kMsgNoResultsFound", "No results found."));
        listLabel.setVisibility(View.GONE);
    }

    /**
     * No date, height or weight is entered on this screen, so these handlers do nothing if called.
     */
    @Override
    protected void handleDateEntry(Calendar calendar) {
    }

    @Override
    protected void handleHeightEntry(String height) {
    }

    @Override
    protected void handleWeightEntry(String weight) {
    }
}
