/*
 * Reads every booking detail from intent extras through extra(), so each value is a trimmed string
 * and never null. An empty value hides its row or takes a default. Confirm runs two server calls
 * in a fixed order: createMeeting, then addencounter with the meeting id that the first call
 * returned. One loading indicator spans both calls. It is dismissed on either failure, which shows
 * the error and leaves this screen open, or after the second call succeeds, which shows a dialog
 * leading to the meetings list.
 */
package com.jalmeren.jalmeren.oem;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.model.CreateMeeting;
import com.jalmeren.jalmeren.model.EncounterCreateApi;
import com.jalmeren.jalmeren.model.MeetingCreatedResponse;
import com.jalmeren.jalmeren.opentok.MeetingsActivity;
import com.jalmeren.jalmeren.utils.Engine;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Confirms a picked appointment slot before it is booked. Shows the provider ("providerName",
 * "specialty", "imageUrl"), the time ("appointmentDate"), the fee and the reason; Confirm books the
 * slot ("npi", "slot", "time" in epoch ms, "interval" minutes, "fee", "clinicCode") as a meeting,
 * records it as the user's appointment, and then opens the user's meetings.
 */
public class ConfirmBooking extends BaseNewView {

    /**
     * Built in onCreate; book and addAppointment both use it, so neither may run before onCreate.
     */
    protected ServiceHandler serviceHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_booking);
        serviceHandler = new ServiceHandler(this);

        // title comes from BaseNewView; each label is looked up by key, with an English default as
        // the second argument.
        title.setText(Engine.getInstance().getLocalizedString("kConfirmBooking", "Confirm Booking"));

        ((TextView) findViewById(R.id.txtBookingProvider)).setText(extra("providerName"));
        // setRow hides rows whose text is empty, while the provider name above is set directly and
        // stays shown even when empty.
        setRow(R.id.txtBookingSpecialty, extra("specialty"));
        setRow(R.id.txtBookingDate, extra("appointmentDate"));
        // A suffix or prefix is added only when there is a value: interval "30" shows "30 min",
        // and an absent interval hides the row.
        setRow(R.id.txtBookingDuration, extra("interval").isEmpty() ? "" : extra("interval") + " min");
        // A fee of "25" shows "Fee: 25", and a reason of "Headache" shows "Reason: Headache".
        setRow(R.id.txtBookingFee, extra("fee").isEmpty() ? "" : "Fee: " + extra("fee"));
        setRow(R.id.txtBookingReason, extra("reason").isEmpty() ? "" : "Reason: " + extra("reason"));

        ImageView image = (ImageView) findViewById(R.id.imgBookingProvider);
        // No image load is started without an imageUrl. With one, Picasso loads it asynchronously
        // and shows the avatar while loading and on error.
        if (!extra("imageUrl").isEmpty()) {
            Picasso.with(this).load(extra("imageUrl")).placeholder(R.drawable.doctor_avatar_mat)
                    .error(R.drawable.doctor_avatar_mat).into(image);
        }

        TextView btnConfirm = (TextView) findViewById(R.id.btnConfirmBooking);
        btnConfirm.setText(Engine.getInstance().getLocalizedString("kConfirm", "Confirm"));
        // Confirm starts the booking, and Cancel only closes the screen, with no server call.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                book();
            }
        });
        TextView btnCancel = (TextView) findViewById(R.id.btnCancelBooking);
        btnCancel.setText(Engine.getInstance().getLocalizedString("kCancel", "Cancel"));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Turns a missing extra and the literal text "null" into "" and trims the rest, so " 30 "
     * becomes "30". Every caller tests isEmpty() on the result, so it must never return null.
     */
    protected String extra(String key) {
        String value = getIntent().getStringExtra(key);
        return value == null || value.equals("null") ? "" : value.trim();
    }

    private void setRow(int id, String text) {
        TextView view = (TextView) findViewById(id);
        view.setText(text);
        // GONE rather than INVISIBLE, so hidden rows take no space in the layout.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Parses through double, so decimal text truncates toward zero: "30.0" gives 30 and "29.9"
     * gives 29. "1e10" clamps to 2147483647 through the cast, and empty or non-numeric text gives
     * the default. A null would throw NullPointerException, which is not caught, but extra() never
     * returns null.
     */
    private static int toInt(String value, int otherwise) {
        try {
            return (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** Books the slot as a meeting of the signed-in user with the provider of the npi. */
    protected void book() {
        CreateMeeting meeting = new CreateMeeting();
        // The user id is read under the key "user_iD", the same key addAppointment uses.
        meeting.setUserID(restorePreferences("user_iD"));
        meeting.setPaymentToken("");
        // No payment token is sent; the price is the fee text, or "0.0" when no fee was passed.
        meeting.setPrice(extra("fee").isEmpty() ? "0.0" : extra("fee"));
        // The duration defaults to 20 minutes when the interval is absent or not a number, and the
        // slot defaults to 0.
        meeting.setDuration(toInt(extra("interval"), 20));
        meeting.setSlot(toInt(extra("slot"), 0));
        // The start time is passed on as the raw epoch-millisecond text, which may be empty.
        meeting.setStartTime(extra("time"));
        meeting.setNpi(extra("npi"));
        // The subject falls back to "Online Visit" when no reason was given.
        meeting.setSubject(extra("reason").isEmpty() ? "Online Visit" : extra("reason"));
        meeting.setType(1);
        meeting.setOnDemand(false);
        // A fixed clinic code is used when clinicCode is absent. addAppointment applies the same
        // fallback, so both records name the same clinic.
        meeting.setClinicID(extra("clinicCode").isEmpty() ? "100401" : extra("clinicCode"));
        // An empty user list and an empty URL are sent rather than null.
        meeting.setUsers(new ArrayList<String>());
        meeting.setUrl("");

        // Stays up across both calls; only addAppointment's success or a failure of either call
        // dismisses it.
        showLoading(Engine.getInstance().getLocalizedString("kBooking", "Booking appointment..."));
        serviceHandler.createMeeting(meeting, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                // Loading stays shown while the second call runs. The cast relies on the handler
                // delivering a MeetingCreatedResponse for createMeeting.
                addAppointment(((MeetingCreatedResponse) data).getMeetingId());
            }

            @Override
            public void onFailure(String error) {
                // Nothing further runs after this failure, and the screen stays open so Confirm
                // can be tapped again.
                dismissLoading();
                Engine.getInstance().iosLikeAlert(ConfirmBooking.this, error);
            }
        });
    }

    /** Records the booked meeting as the user's scheduled appointment (listed under Appointments). */
    private void addAppointment(Integer meetingID) {
        EncounterCreateApi appointment = new EncounterCreateApi();
        // The user id and the patient id both take the same signed-in user id.
        appointment.setUserID(restorePreferences("user_iD"));
        appointment.setPatientID(restorePreferences("user_iD"));
        appointment.setClinicID(extra("clinicCode").isEmpty() ? "100401" : extra("clinicCode"));
        appointment.setMeetingID(meetingID);
        appointment.setType(1);
        appointment.setStatus(0);
        // The reason is stored as the interview text and stays empty when none was given, unlike
        // the meeting subject, which falls back.
        appointment.setInterview(extra("reason"));
        // Extra data is an empty JSON object, not an empty string.
        appointment.setExtraData("{}");
        serviceHandler.addencounter(appointment, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                // setCancelable(false) means back or outside taps cannot dismiss the dialog, so
                // the user leaves only through OK to the meetings list.
                new AlertDialog.Builder(ConfirmBooking.this)
                        .setMessage(Engine.getInstance().getLocalizedString("kAppointmentBooked",
                                "Your appointment has been booked."))
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(ConfirmBooking.this, MeetingsActivity.class);
                                // If MeetingsActivity is already in the task, the activities above
                                // it, this one included, are closed and it is relaunched there.
                                // finish() also closes this screen when it is not.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        }).show();
            }

            @Override
            public void onFailure(String error) {
                // Shows the error and keeps the screen open, as a failure in book() does.
                dismissLoading();
                Engine.getInstance().iosLikeAlert(ConfirmBooking.this, error);
            }
        });
    }
}
