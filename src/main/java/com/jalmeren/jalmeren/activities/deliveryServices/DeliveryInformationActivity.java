/*
 * Collects delivery details for a prescription and returns them to the calling activity. The
 * address field is prefilled from the user's stored address, and the text area shows the pharmacy
 * and the delivery charge taken from the intent. Next runs done(), which requires an address,
 * turns the free-text items into a JSON array, sets RESULT_OK and finishes. joined() builds every
 * summary string and skips empty parts, so missing fields leave no stray separators.
 */
package com.jalmeren.jalmeren.activities.deliveryServices;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.deliveryService.DeliveryService;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;

/**
 * Where and how to deliver the prescription from the pharmacy in "pharmacyObject" (Gson JSON of
 * DeliveryService.Pharmacy) for the "deliveryCharge". Answers RESULT_OK with "location",
 * "address", "deliveryInstruction" and "itemList" (JSON array of items, one per typed line).
 */
public class DeliveryInformationActivity extends BaseNewView {

    /**
     * Field references are kept because done() reads the typed values long after onCreate.
     */
    private EditText edtLocation, edtAddress, edtInstruction, edtItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delivery_information);
        title.setText(Engine.getInstance().getLocalizedString("kDeliveryInformation", "Delivery Information"));

        edtLocation = (EditText) findViewById(R.id.location);
        edtAddress = (EditText) findViewById(R.id.address);
        edtInstruction = (EditText) findViewById(R.id.instruction);
        edtItems = (EditText) findViewById(R.id.items);
        edtLocation.setHint(Engine.getInstance().getLocalizedString("kLocationName", "Location name (e.g. Home)"));
        edtAddress.setHint(Engine.getInstance().getLocalizedString("kDeliveryAddress", "Delivery address"));
        edtInstruction.setHint(Engine.getInstance().getLocalizedString("kDeliveryInstruction", "Delivery instructions"));
        edtItems.setHint(Engine.getInstance().getLocalizedString("kDeliveryItems", "Other items (one per line)"));
        // The user's address fields are joined with ", ", and empty ones are skipped: "1 Main St",
        // "", "CA", "" gives "1 Main St, CA".
        edtAddress.setText(joined(", ", Engine.getInstance().user_address, Engine.getInstance().user_city,
                Engine.getInstance().user_state, Engine.getInstance().user_zipcode));

        String summary = "";
        // The pharmacy comes in as a Gson JSON string, and is parsed back into
        // DeliveryService.Pharmacy only when the extra is present. Its lines are name, "address,
        // city, state, zip" and phone, with empty parts dropped.
        if (getIntent().hasExtra("pharmacyObject")) {
            DeliveryService.Pharmacy pharmacy = new Gson().fromJson(getIntent().getStringExtra("pharmacyObject"), DeliveryService.Pharmacy.class);
            if (pharmacy != null) {
                summary = joined("\n", pharmacy.getName(), joined(", ", pharmacy.getAddress(), pharmacy.getCity(),
                        pharmacy.getState(), pharmacy.getZip()), pharmacy.getPhoneNumber());
            }
        }
        // The charge line goes after the pharmacy block; if there is no pharmacy, joined skips the
        // empty summary and the charge line stands alone.
        if (getIntent().hasExtra("deliveryCharge")) {
            summary = joined("\n", summary, Engine.getInstance().getLocalizedString("kDeliveryCharge", "Delivery charge")
                    + ": " + getIntent().getStringExtra("deliveryCharge"));
        }
        ((TextView) findViewById(R.id.text)).setText(summary);

        Button next = (Button) findViewById(R.id.button);
        next.setText(Engine.getInstance().getLocalizedString("kNext", "Next"));
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
    }

    /**
     * Validates the form, builds the result intent and closes the screen; if validation fails, the
     * activity stays open.
     */
    private void done() {
        String address = edtAddress.getText().toString().trim();
        // The address is the only required field. A blank or whitespace-only address shows a toast
        // and returns without setting a result.
        if (address.isEmpty()) {
            Toast.makeText(this, Engine.getInstance().getLocalizedString("kEnterDeliveryAddress", "Please enter the delivery address"), Toast.LENGTH_SHORT).show();
            return;
        }
        JSONArray items = new JSONArray();
        // Each non-blank line becomes {"name": line, "quantity": "1"}. For example, "Milk\n\nBread
        // " gives two items, "Milk" and "Bread". A line that raises a JSONException is logged and
        // left out.
        for (String line : edtItems.getText().toString().split("\n")) {
            if (line.trim().isEmpty()) {
                continue;
            }
            try {
                items.put(new JSONObject().put("name", line.trim()).put("quantity", "1"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Intent result = new Intent();
        result.putExtra("location", edtLocation.getText().toString().trim());
        result.putExtra("address", address);
        result.putExtra("deliveryInstruction", edtInstruction.getText().toString().trim());
        // The items are sent as a JSON string, and an empty list is sent as "[]".
        result.putExtra("itemList", items.toString());
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    /**
     * Joins the non-empty parts with separator, so the separator only goes between kept parts. It
     * returns "" when every part is null or empty.
     */
    private static String joined(String separator, String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (TextUtils.isEmpty(part)) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(part);
        }
        return builder.toString();
    }

    /**
     * These BaseNewView hooks are overridden with empty bodies, so permission results and date,
     * height, weight or clinic entries have no effect on this screen.
     */
    @Override
    protected void permission(String perm) {
    }

    @Override
    protected void handleDateEntry(Calendar calendar) {
    }

    @Override
    protected void handleHeightEntry(String time) {
    }

    @Override
    protected void handleWeightEntry(String weight) {
    }

    @Override
    protected void clinicreaded(String clinicid) {
    }
}
