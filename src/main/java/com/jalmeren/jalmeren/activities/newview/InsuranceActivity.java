/*
 * Edits six insurance fields stored as JSON and returns the edited JSON. onCreate fills each field
 * from the object being edited, falling back key by key to the holder prefill. save writes every
 * field back into that same object before returning it, so keys outside the six survive the round
 * trip. The carrier field alone decides whether anything is saved.
 */
package com.jalmeren.jalmeren.activities.newview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;

/**
 * Insurance details form. "insuranceData" is the JSON to edit ("edit") or the holder prefill;
 * with "edit", "insuranceOwnData" gives the holder prefill. Saving answers RESULT_OK with
 * "success", "insuranceData" (the JSON) and "insurancePlanName" (the carrier). Outside the
 * profile ("home" not set) an empty carrier skips the step: RESULT_OK without "success".
 */
public class InsuranceActivity extends BaseNewView {

    /**
     * KEYS, IDS and HINTS are parallel arrays: index i ties a JSON key to its EditText and
     * localized hint, and save relies on index 0 being the carrier.
     */
    private static final String[] KEYS = {"carrier", "memberId", "groupNumber", "policyHolderName", "insuranceUserDob", "claimSubmissionAddress"};
    private static final int[] IDS = {R.id.carrier, R.id.memberId, R.id.groupNumber, R.id.holderName, R.id.holderDob, R.id.claimAddress};
    private static final String[][] HINTS = {{"kInsuranceCarrier", "Insurance carrier"}, {"kMemberId", "Member ID"},
            {"kGroupNumber", "Group number"}, {"kPolicyHolderName", "Policy holder name"},
            {"kPolicyHolderDob", "Policy holder date of birth"}, {"kClaimSubmissionAddress", "Claim submission address"}};

    private JSONObject insurance;
    /**
     * Filled in onCreate in KEYS order.
     */
    private final EditText[] fields = new EditText[KEYS.length];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.insurance);
        title.setText(Engine.getInstance().getLocalizedString("kInsurance", "Insurance"));

        insurance = json(getIntent().getStringExtra("insuranceData"));
        JSONObject own = json(getIntent().getStringExtra("insuranceOwnData"));
        for (int i = 0; i < KEYS.length; i++) {
            fields[i] = (EditText) findViewById(IDS[i]);
            fields[i].setHint(Engine.getInstance().getLocalizedString(HINTS[i][0], HINTS[i][1]));
            // Example: insurance {"carrier":"A"} and own {"carrier":"B","memberId":"7"} give
            // carrier A and member ID 7; the prefill is used only where the edited value is empty.
            String value = insurance.optString(KEYS[i], "");
            if (value.isEmpty()) {
                value = own.optString(KEYS[i], "");
            }
            fields[i].setText(value);
        }

        Button save = (Button) findViewById(R.id.button);
        save.setText(Engine.getInstance().getLocalizedString("kSave", "Save"));
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Parses text into an object and returns an empty object for null or malformed JSON, so
     * callers can use optString without null checks.
     */
    private static JSONObject json(String text) {
        if (text != null) {
            try {
                return new JSONObject(text);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }

    private void save() {
        String carrier = fields[0].getText().toString().trim();
        // Inside the profile the form stays open with a prompt. Elsewhere an empty Intent is
        // returned, which callers can tell apart by its missing "success" extra.
        if (carrier.isEmpty()) {
            if (getIntent().getBooleanExtra("home", false)) {
                Toast.makeText(this, Engine.getInstance().getLocalizedString("kEnterInsuranceCarrier", "Please enter the insurance carrier"), Toast.LENGTH_SHORT).show();
            } else {
                setResult(Activity.RESULT_OK, new Intent());
                finish();
            }
            return;
        }
        try {
            for (int i = 0; i < KEYS.length; i++) {
                // Trimmed values overwrite all six keys, so a field the user cleared is saved as
                // an empty string rather than removed.
                insurance.put(KEYS[i], fields[i].getText().toString().trim());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent result = new Intent();
        result.putExtra("success", true);
        result.putExtra("insuranceData", insurance.toString());
        result.putExtra("insurancePlanName", carrier);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    /**
     * This and the remaining overrides do nothing on this screen.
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
