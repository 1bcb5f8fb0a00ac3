/*
 * Shows the insurance details of the active profile as plain text in one TextView. onCreate picks
 * the profile, parses its extra data as JSON and reads the nested "insurance" object. Each
 * non-empty field is appended through line() as a "Label: value" row. The localized "no insurance"
 * text stays whenever there is no profile, no extra data, no insurance key, no filled field or a
 * parse error.
 */
package com.jalmeren.jalmeren.activities.insurance;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.model.UserProfileAPI;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;

/**
 * The insurance kept in the profile's extra data (key "insurance"), of the selected dependant if
 * any.
 */
public class MyInsuranceActivity extends BaseNewView {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_screen);
        title.setText(Engine.getInstance().getLocalizedString("kMyInsurance", "My Insurance"));

        // Starts from the signed-in user's profile and switches to the dependant only when both
        // the dependant data and the dependant profile are set.
        UserProfileAPI profile = Engine.getInstance().profile;
        if (Engine.getInstance().currentDependentData != null && Engine.getInstance().currentDependentProfile != null) {
            profile = Engine.getInstance().currentDependentProfile;
        }
        // The default text is kept unless at least one insurance row gets built below.
        String text = Engine.getInstance().getLocalizedString("kNoInsurance", "No insurance in your profile.");
        try {
            // TextUtils.isEmpty covers both null and "" extra data, so neither reaches the JSON
            // parser.
            if (profile != null && !TextUtils.isEmpty(profile.getExtraData())) {
                JSONObject extra = new JSONObject(profile.getExtraData());
                if (extra.has("insurance")) {
                    // The insurance value is read as a string and parsed a second time, as a JSON
                    // object of its own.
                    JSONObject insurance = new JSONObject(extra.getString("insurance"));
                    StringBuilder builder = new StringBuilder();
                    // optString returns "" for a missing key, and line() drops empty values.
                    // Absent fields therefore add no row.
                    line(builder, "kInsuranceCarrier", "Insurance carrier", insurance.optString("carrier"));
                    line(builder, "kMemberId", "Member ID", insurance.optString("memberId"));
                    line(builder, "kGroupNumber", "Group number", insurance.optString("groupNumber"));
                    line(builder, "kPolicyHolderName", "Policy holder name", insurance.optString("policyHolderName"));
                    line(builder, "kPolicyHolderDob", "Policy holder date of birth", insurance.optString("insuranceUserDob"));
                    line(builder, "kClaimSubmissionAddress", "Claim submission address", insurance.optString("claimSubmissionAddress"));
                    // If every field was empty, the builder stays at length 0 and the default text
                    // is kept.
                    if (builder.length() > 0) {
                        text = builder.toString();
                    }
                }
            }
        } catch (JSONException e) {
            // Malformed JSON ends the parse here, and the text set before the try is shown.
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.text)).setText(text);
    }

    /**
     * Appends one "Label: value" line ending in a newline, with the label localized under the
     * given key. Empty values add nothing, so the order of calls is the order of the rows.
     */
    private static void line(StringBuilder builder, String key, String label, String value) {
        if (!TextUtils.isEmpty(value)) {
            builder.append(Engine.getInstance().getLocalizedString(key, label)).append(": ").append(value).append("\n");
        }
    }

    /**
     * This screen has no use for the BaseNewView callbacks below, so each one does nothing.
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
