/*
 * Shows the preferred pharmacy and returns a new one. describe turns the JSON passed in into
 * readable lines. Choosing opens the listing for a result; onActivityResult then rebuilds the same
 * JSON shape from the listing's extras and finishes at once, so the new pick is returned rather
 * than shown here.
 */
package com.jalmeren.jalmeren.activities.newview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The profile's preferred pharmacy. Shows the one handed in ("pharmacyDetails", the JSON kept as
 * lastPharmacy: name, address, city, state, zip, phone, fax) and lets the user pick another in
 * PharmaciesListingActivity. The pick goes back with RESULT_OK in pharmacyDetails (that JSON),
 * pharmacyCode (the pharmacy id) and pharmacyName.
 */
public class PharmacyActivity extends BaseNewView {

    /**
     * Request code for the listing; only results that carry it are handled.
     */
    private static final int PICK_PHARMACY = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rest_pharmacy);
        title.setText(Engine.getInstance().getLocalizedString("kPharmacy", "Pharmacy"));
        imgBack.setOnClickListener(v -> finish());

        ((TextView) findViewById(R.id.restPharmacyLabel)).setText(Engine.getInstance().getLocalizedString("kPreferredPharmacy", "Preferred pharmacy"));
        TextView details = (TextView) findViewById(R.id.restPharmacyDetails);
        Button choose = (Button) findViewById(R.id.restPharmacyChoose);
        choose.setText(Engine.getInstance().getLocalizedString("kChoosePharmacy", "Choose pharmacy"));
        choose.setOnClickListener(v -> startActivityForResult(new Intent(this, PharmaciesListingActivity.class), PICK_PHARMACY));

        String current = describe(getIntent().getStringExtra("pharmacyDetails"));
        // An empty description, from a missing extra or JSON without those fields, shows the "No
        // pharmacy selected" text instead.
        details.setText(current.isEmpty() ? Engine.getInstance().getLocalizedString("kNoPharmacySelected", "No pharmacy selected") : current);
        details.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the name, the address line and the phone on separate lines, or the raw text when it
     * is not valid JSON.
     */
    private static String describe(String json) {
        if (TextUtils.isEmpty(json)) return "";
        try {
            JSONObject o = new JSONObject(json);
            StringBuilder sb = new StringBuilder(o.optString("name"));
            // Example: address "1 St", city "Town", state "CA", zip "90" gives "1 St, Town CA 90";
            // with all four empty the result trims to "," alone, which the next line skips.
            String address = (o.optString("address") + ", " + o.optString("city") + " " + o.optString("state") + " " + o.optString("zip")).trim();
            if (!address.equals(",")) sb.append("\n").append(address);
            if (!o.optString("phone").isEmpty()) sb.append("\n").append(o.optString("phone"));
            return sb.toString().trim();
        } catch (JSONException e) {
            return json;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves this screen open and unchanged.
        if (requestCode != PICK_PHARMACY || resultCode != Activity.RESULT_OK || data == null) return;
        // The keys match those describe reads, plus pharmacyID, so describe can read this JSON
        // when it is handed back in as pharmacyDetails.
        JSONObject pharmacy = new JSONObject();
        try {
            pharmacy.put("phone", text(data.getStringExtra("pharmacyphone")));
            pharmacy.put("fax", text(data.getStringExtra("pharmacyfax")));
            pharmacy.put("city", text(data.getStringExtra("pharmacycity")));
            pharmacy.put("address", text(data.getStringExtra("pharmacystreet")));
            pharmacy.put("zip", text(data.getStringExtra("pharmacyzip")));
            pharmacy.put("state", text(data.getStringExtra("pharmacystate")));
            pharmacy.put("name", text(data.getStringExtra("pharmacyname")));
            pharmacy.put("pharmacyID", text(data.getStringExtra("pharmacyID")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent result = new Intent();
        result.putExtra("pharmacyDetails", pharmacy.toString());
        // pharmacyCode and pharmacyName repeat the JSON's pharmacyID and name as plain extras.
        result.putExtra("pharmacyCode", text(data.getStringExtra("pharmacyID")));
        result.putExtra("pharmacyName", text(data.getStringExtra("pharmacyname")));
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
