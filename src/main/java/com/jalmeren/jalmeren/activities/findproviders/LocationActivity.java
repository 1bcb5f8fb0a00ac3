/*
 * Lets the user choose a search area and returns it to the caller. The city, state and zip fields
 * start with the caller's current values. "Use my current location" returns empty fields with
 * currentLocation true. Done in the title bar and the Search button both run done(), which
 * requires at least one field and returns them with currentLocation false.
 */
package com.jalmeren.jalmeren.activities.findproviders;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

/**
 * Lets the user search around a city, state and/or zip code, or around the device's location.
 * Starts with the caller's current city, state and zip ("currentCity", "currentState",
 * "currentZipCode"). Answers RESULT_OK with "city", "state", "zipCode" and "currentLocation"
 * (true when the device's location was chosen).
 */
public class LocationActivity extends BaseNewView {

    /**
     * Kept as fields so done() can read the edited values.
     */
    private EditText edtCity, edtState, edtZipCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location);

        title.setText(Engine.getInstance().getLocalizedString("kLocation", "Location"));

        edtCity = (EditText) findViewById(R.id.edtCity);
        edtState = (EditText) findViewById(R.id.edtState);
        edtZipCode = (EditText) findViewById(R.id.edtZipCode);
        // extra() turns a missing or literal "null" value into an empty field instead of showing
        // the word "null".
        edtCity.setText(extra("currentCity"));
        edtState.setText(extra("currentState"));
        edtZipCode.setText(extra("currentZipCode"));

        TextView btnCurrentLocation = (TextView) findViewById(R.id.btnCurrentLocation);
        btnCurrentLocation.setText(Engine.getInstance().getLocalizedString("kUseCurrentLocation", "Use my current location"));
        btnCurrentLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty city, state and zip are sent on purpose, so the caller gets all four keys
                // and relies on the currentLocation flag alone.
                Intent data = new Intent();
                data.putExtra("city", "");
                data.putExtra("state", "");
                data.putExtra("zipCode", "");
                data.putExtra("currentLocation", true);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });

        // txtNext comes from BaseNewView and is hidden by default here until it is made visible;
        // it shares done() with the Search button, so both paths validate the same way.
        txtNext.setVisibility(View.VISIBLE);
        txtNext.setText(Engine.getInstance().getLocalizedString("kDone", "Done"));
        txtNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        TextView btnSearch = (TextView) findViewById(R.id.btnSearchLocation);
        btnSearch.setText(Engine.getInstance().getLocalizedString("kSearch", "Search"));
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
    }

    private String extra(String key) {
        String value = getIntent().getStringExtra(key);
        // A missing extra and the literal string "null" are both treated as no value.
        return value == null || value.equals("null") ? "" : value;
    }

    /**
     * Each field is trimmed first, so whitespace-only input counts as empty.
     */
    private void done() {
        String city = edtCity.getText().toString().trim();
        String state = edtState.getText().toString().trim();
        String zipCode = edtZipCode.getText().toString().trim();
        // Only an all-empty form is rejected: a zip of "90210" alone is enough. On rejection an
        // alert is shown and the screen stays open with no result set.
        if (TextUtils.isEmpty(city) && TextUtils.isEmpty(state) && TextUtils.isEmpty(zipCode)) {
            Engine.getInstance().iosLikeAlert(this, Engine.getInstance().getLocalizedString("kEnterLocation",
                    "Please enter a city, state or zip code."));
            return;
        }
        Intent data = new Intent();
        data.putExtra("city", city);
        data.putExtra("state", state);
        data.putExtra("zipCode", zipCode);
        // currentLocation is always false here, which tells the caller to search by the typed
        // fields.
        data.putExtra("currentLocation", false);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
