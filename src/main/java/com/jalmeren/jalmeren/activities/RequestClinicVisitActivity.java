/*
 * Tells the patient to call the clinic, showing the clinic name and phone number kept in
 * preferences. The number is built from a stored prefix plus the support number. A Call button
 * appears only when a support number is stored, and it opens the dialer with that number already
 * filled in.
 */
package com.jalmeren.jalmeren.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import java.util.Calendar;

/**
 * Asks the patient to book the visit with the clinic, which is called on its support number.
 */
public class RequestClinicVisitActivity extends BaseNewView {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_screen);
        title.setText(Engine.getInstance().getLocalizedString("kRequestClinicVisit", "Request a Clinic Visit"));

        String clinicName = restorePreferences("Clinic_Name");
        // The prefix and the number are joined with nothing in between, so a prefix "+1" and a
        // number "5550100" give "+15550100".
        final String phone = Engine.getInstance().restorePreferences(this, "Clinic_phoneNumberPrefix")
                + Engine.getInstance().restorePreferences(this, "Clinic_supportPhoneNumber");
        ((TextView) findViewById(R.id.text)).setText(Engine.getInstance().getLocalizedString("kRequestClinicVisitText",
                "Call the clinic to request a visit.") + (TextUtils.isEmpty(clinicName) ? "" : "\n" + clinicName)
                + (TextUtils.isEmpty(phone) ? "" : "\n" + phone));
        // The button depends on the support number alone, while the text shows the joined phone
        // whenever it is not empty.
        if (!TextUtils.isEmpty(Engine.getInstance().restorePreferences(this, "Clinic_supportPhoneNumber"))) {
            Button call = (Button) findViewById(R.id.button);
            call.setText(Engine.getInstance().getLocalizedString("kCall", "Call"));
            call.setVisibility(View.VISIBLE);
            call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call, so no call permission is needed.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                }
            });
        }
    }

    /**
     * This screen does no work in any of these base-class hooks.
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
