/*
 * Shows the last step of a call-back visit and then pays and books it. onCreate fills the rows
 * from intent extras, hides the empty ones, and shows the fee read from the clinic preferences.
 * Pay first validates the card for the fee in the smallest currency unit. Only when that succeeds
 * does book() create the audio meeting. The loading indicator shown in pay() stays up across both
 * requests and is dismissed by whichever callback ends the flow. A booked call-back leads to
 * MeetingsActivity.
 */
package com.jalmeren.jalmeren.activities.findproviders;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.model.CreateMeeting;
import com.jalmeren.jalmeren.model.MeetingCancelFee;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.opentok.MeetingsActivity;
import com.jalmeren.jalmeren.utils.Engine;

import java.util.ArrayList;

/**
 * Last step of a call-back visit: shows the visit ("interview"), the time ("timeslot") and the
 * pharmacy picked ("pharmacyname", "pharmacystreet", "pharmacycity", "pharmacystate",
 * "pharmacyzip", "pharmacyphone", "pharmacyfax"). Pay validates the card on file for the clinic's
 * fee, then books the call-back with the provider of "npi" as an audio meeting.
 */
public class PaymentPage extends BaseNewView {

    private ServiceHandler serviceHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_page);
        serviceHandler = new ServiceHandler(this);

        title.setText(Engine.getInstance().getLocalizedString("kPayment", "Payment"));

        setRow(R.id.txtPaymentVisit, extra("interview"));
        setRow(R.id.txtPaymentTime, timeText());
        // The pharmacy block joins only the non-empty parts, one per line, starting with the name.
        StringBuilder pharmacy = new StringBuilder(extra("pharmacyname"));
        append(pharmacy, extra("pharmacystreet"));
        // With city, state and zip all empty, the text is ", " plus " ", which trims to ",". The
        // next line treats that as no city line. With only a state "CA", it gives ", CA".
        String cityLine = (extra("pharmacycity") + ", " + extra("pharmacystate") + " " + extra("pharmacyzip")).trim();
        append(pharmacy, cityLine.equals(",") ? "" : cityLine);
        append(pharmacy, extra("pharmacyphone").isEmpty() ? "" : "Phone: " + extra("pharmacyphone"));
        append(pharmacy, extra("pharmacyfax").isEmpty() ? "" : "Fax: " + extra("pharmacyfax"));
        setRow(R.id.txtPaymentPharmacy, pharmacy.toString());
        // fee() is in the smallest unit, so dividing by the multiplier shows the major unit. For
        // example, a fee of "45" with multiplier 100 gives 4500 / 100 = 45.0.
        setRow(R.id.txtPaymentFee, "Fee: " + fee() / currencyMultiplier() + " " + restorePreferences("Clinic_currency"));

        TextView btnPay = (TextView) findViewById(R.id.btnPay);
        btnPay.setText(Engine.getInstance().getLocalizedString("kPayAndConfirm", "Pay and confirm"));
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    /**
     * Both a missing extra and the literal text "null" become "", so callers can test isEmpty()
     * without null checks.
     */
    private String extra(String key) {
        String value = getIntent().getStringExtra(key);
        return value == null || value.equals("null") ? "" : value.trim();
    }

    /**
     * Skips empty lines and puts a newline only between lines, never before the first.
     */
    private static void append(StringBuilder text, String line) {
        if (line.isEmpty()) return;
        if (text.length() > 0) text.append("\n");
        text.append(line);
    }

    private void setRow(int id, String text) {
        TextView view = (TextView) findViewById(id);
        view.setText(text);
        // Empty rows are hidden rather than left blank.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /** The time slot is epoch milliseconds when it is a number; otherwise it is shown as given. */
    private String timeText() {
        String slot = extra("timeslot");
        // Only strings of ten or more digits are read as epoch milliseconds and formatted with the
        // default locale and time zone. Any other value, shorter digit strings included, is shown
        // as given.
        if (slot.matches("\\d{10,}")) {
            return new java.text.SimpleDateFormat("dd MMMM yyyy, hh:mm a").format(new java.util.Date(Long.parseLong(slot)));
        }
        return slot;
    }

    private int currencyMultiplier() {
        try {
            // The max keeps a zero or negative setting at 1, so the divisions by this value never
            // divide by zero. Text that is not a number gives 100.
            return Math.max(1, Integer.parseInt(restorePreferences("Clinic_currencyMultiplier")));
        } catch (NumberFormatException e) {
            return 100;
        }
    }

    /** The clinic's fee in the smallest currency unit (fee x multiplier). */
    private float fee() {
        try {
            // For example, a fee of "45" times a multiplier of 100 gives 4500.0.
            return Float.parseFloat(restorePreferences("Clinic_cancellationFee")) * currencyMultiplier();
        } catch (NumberFormatException e) {
            // The fallback is already in the smallest unit and is still divided by the current
            // multiplier when shown and booked.
            return 4500;
        }
    }

    private void pay() {
        MeetingCancelFee validation = new MeetingCancelFee();
        // The amount sent is in the smallest currency unit, as fee() returns it.
        validation.setAmount(fee());
        validation.setUserID(restorePreferences("user_iD"));
        validation.setOemID("120");
        validation.setClinicID(Engine.getInstance().clinicId);
        validation.setAuthorize(false);
        validation.setDescription("Call-back visit");
        validation.setCurrency(restorePreferences("Clinic_currency"));

        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        serviceHandler.getValidateCreditCard(validation, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                // Loading is left showing here; book() dismisses it when the meeting request ends.
                book();
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                Engine.getInstance().iosLikeAlert(PaymentPage.this, error);
            }
        });
    }

    private void book() {
        String slot = extra("timeslot");
        CreateMeeting meeting = new CreateMeeting();
        meeting.setUserID(restorePreferences("user_iD"));
        meeting.setPaymentToken("");
        // The price is sent in the major unit as float text, for example "45.0".
        meeting.setPrice(String.valueOf(fee() / currencyMultiplier()));
        meeting.setDuration(20);
        meeting.setSlot(0);
        // Any all-digit slot is sent as the start time, whatever its length; other values send
        // "0".
        meeting.setStartTime(slot.matches("\\d+") ? slot : "0");
        meeting.setNpi(extra("npi"));
        meeting.setSubject(extra("interview").isEmpty() ? "Call-back visit" : extra("interview"));
        meeting.setType(0);
        meeting.setVideoTrack(false);
        meeting.setOnDemand(false);
        meeting.setClinicID(Engine.getInstance().clinicId);
        meeting.setUsers(new ArrayList<String>());
        meeting.setUrl("");
        serviceHandler.createMeeting(meeting, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                new AlertDialog.Builder(PaymentPage.this)
                        .setMessage(Engine.getInstance().getLocalizedString("kCallbackBooked",
                                "Your call-back has been booked."))
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(PaymentPage.this, MeetingsActivity.class);
                                // If MeetingsActivity is already in the task, the activities above
                                // it are closed instead of a new copy being stacked. finish() also
                                // ends this screen.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        }).show();
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                Engine.getInstance().iosLikeAlert(PaymentPage.this, error);
            }
        });
    }
}
