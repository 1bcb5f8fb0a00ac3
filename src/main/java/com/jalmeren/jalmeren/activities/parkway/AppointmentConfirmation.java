/*
 * Shows the same booking confirmation as ConfirmBooking, but titled with the speciality the user
 * searched, or with a generic heading when none was passed.
 */
package com.jalmeren.jalmeren.activities.parkway;

import android.os.Bundle;
import android.text.TextUtils;

import com.jalmeren.jalmeren.oem.ConfirmBooking;
import com.jalmeren.jalmeren.utils.Engine;

/**
 * Booking confirmation of the parkway build, reached after the card was validated: the same
 * details and booking as ConfirmBooking, titled with the speciality searched ("currentSpeciality").
 */
public class AppointmentConfirmation extends ConfirmBooking {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run first: the base screen sets its own title, and this one replaces it afterwards.
        super.onCreate(savedInstanceState);
        String speciality = extra("currentSpeciality");
        title.setText(TextUtils.isEmpty(speciality)
                ? Engine.getInstance().getLocalizedString("kAppointmentConfirmation", "Appointment Confirmation")
                : speciality);
    }
}
