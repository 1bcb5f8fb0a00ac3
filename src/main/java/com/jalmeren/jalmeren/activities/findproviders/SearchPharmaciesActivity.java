package com.jalmeren.jalmeren.activities.findproviders;

import android.os.Bundle;

import com.jalmeren.jalmeren.activities.newview.PharmaciesListingActivity;
import com.jalmeren.jalmeren.utils.Engine;

/**
 * The old-look pharmacy search: the same search and answer as PharmaciesListingActivity.
 */
public class SearchPharmaciesActivity extends PharmaciesListingActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText(Engine.getInstance().getLocalizedString("kSearchPharmacies", "Search Pharmacies"));
    }
}
