/*
 * Sets up the speciality picker: inflates its layout and looks up its two tables, the "all" table
 * and the speciality table. The subclass fills the tables after this onCreate has run, and it sets
 * mSearchView and oemId.
 */
package com.jalmeren.jalmeren.views.findproviders;

import android.os.Bundle;
import android.widget.SearchView;

import br.com.dina.ui.widget.UITableView;

import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.oem.R;

/**
 * Speciality picker screen: a table with the "all" choice on top and a table of the specialities
 * below it. The subclass fills both tables and handles the search box of its menu.
 */
public class SpecialityView extends BaseNewView {

    protected UITableView buttonsTableView;
    protected UITableView specialitiesTableView;
    protected SearchView mSearchView;
    protected int oemId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speciality);

        // Both lookups depend on R.layout.speciality having just been set; run before
        // setContentView they would return null.
        buttonsTableView = (UITableView) findViewById(R.id.buttonsTableView);
        specialitiesTableView = (UITableView) findViewById(R.id.specialitiesTableView);
    }
}
