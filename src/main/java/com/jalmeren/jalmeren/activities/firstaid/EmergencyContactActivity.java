/*
 * Shows the profile's emergency contact, held in Engine's profileEmergencyDetail, as a name line
 * and a phone line. When there is a phone, it sets up a Call button that opens the dialer with
 * that number. With no contact, or with neither a name nor a phone, only a localized notice is
 * shown. The remaining overrides are left empty.
 */
package com.jalmeren.jalmeren.activities.firstaid;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.model.EmergencyContacts;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import java.util.Calendar;

/**
 * The emergency contact kept in the profile, with a button to call it.
 */
public class EmergencyContactActivity extends BaseNewView {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_screen);
        title.setText(Engine.getInstance().getLocalizedString("kEmergencyContacts2", "Emergency Contacts"));

        TextView text = (TextView) findViewById(R.id.text);
        Button call = (Button) findViewById(R.id.button);
        final EmergencyContacts.EmergencyContactsProfile contact = Engine.getInstance().profileEmergencyDetail;
        // The early return leaves the call button untouched, so it gets no label and no listener.
        if (contact == null || (TextUtils.isEmpty(contact.getName()) && TextUtils.isEmpty(contact.getPhone()))) {
            text.setText(Engine.getInstance().getLocalizedString("kNoEmergencyContact", "No emergency contact in your profile."));
            return;
        }
        // A null name or phone becomes empty, so one of the two lines may be blank.
        text.setText((contact.getName() == null ? "" : contact.getName()) + "\n" + (contact.getPhone() == null ? "" : contact.getPhone()));
        // A contact with a name but no phone is shown without a call button.
        if (!TextUtils.isEmpty(contact.getPhone())) {
            call.setText(Engine.getInstance().getLocalizedString("kCall", "Call"));
            call.setVisibility(View.VISIBLE);
            call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // has to place the call.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contact.getPhone())));
                }
            });
        }
    }

    /**
     * Left empty: this screen asks for no permission, date, height, weight or clinic entry.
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
