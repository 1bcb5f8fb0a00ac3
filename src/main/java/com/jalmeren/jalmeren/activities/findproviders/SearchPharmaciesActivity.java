/*
 * Gives the pharmacy variant of the hospital search. It sets the pharmacy category and reads the
 * "assess" extra before the parent's onCreate builds the query from them.
 */
package com.jalmeren.jalmeren.activities.findproviders;

import android.os.Bundle;

/**
 * The old-look pharmacy search: the hospital search with the pharmacy category. Opened with
 * "assess", a row asks to confirm the pharmacy and hands it back to the caller.
 */
public class SearchPharmaciesActivity extends SearchHospitalsActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both must be set before super.onCreate, which reads category to choose the pharmacy
        // query and labels.
        category = 1;
        assessment = getIntent().getBooleanExtra("assess", false);
        super.onCreate(savedInstanceState);
    }
}
