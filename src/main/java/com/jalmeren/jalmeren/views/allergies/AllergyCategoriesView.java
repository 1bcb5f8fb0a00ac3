/*
 * Abstract, so only a subclass is launched; onCreate sets the layout and binds the table, leaving
 * it empty.
 */
package com.jalmeren.jalmeren.views.allergies;

import android.os.Bundle;

import br.com.dina.ui.widget.UITableView;

import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.oem.R;

/**
 * Allergy category picker: one table whose rows the subclass adds (one per category).
 */
public abstract class AllergyCategoriesView extends BaseNewView {

    /**
     * Null until super.onCreate has run.
     */
    protected UITableView categoriesTableView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.allergy_categories);
        categoriesTableView = (UITableView) findViewById(R.id.categories_tableview);
    }
}
