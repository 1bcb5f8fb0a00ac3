/*
 * Lets the user ask for an appointment with a specialist by e-mail. onCreate fills in the doctor's
 * name from the "doctor_name" extra and binds the send button. sendRequest checks that a reason
 * was entered, then builds a plain-text body and a list of recipients from the user's details and
 * the stored clinic address. It sends them through ServiceHandler.sendemail, and on success shows
 * a dialog whose OK button closes the screen.
 */
package com.jalmeren.jalmeren.activities.parkway;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.model.Requestforemail;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import java.util.ArrayList;
import java.util.List;

/**
 * Request for an appointment with a specialist ("doctor_name"): the user gives a preferred date
 * and a reason, and the request goes by e-mail to the clinic's appointment address, with a copy
 * to the user.
 */
public class RequestSpecality extends BaseNewView {

    private EditText edtDoctor, edtDate, edtReason;
    private ServiceHandler serviceHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.request_specality);
        serviceHandler = new ServiceHandler(this);

        title.setText(Engine.getInstance().getLocalizedString("kRequestAppointment", "Request Appointment"));

        edtDoctor = (EditText) findViewById(R.id.edtRequestDoctor);
        edtDate = (EditText) findViewById(R.id.edtRequestDate);
        edtReason = (EditText) findViewById(R.id.edtRequestReason);
        String doctor = getIntent().getStringExtra("doctor_name");
        // The name is left editable; the value read at send time is the one used.
        edtDoctor.setText(doctor == null ? "" : doctor);

        TextView btnSend = (TextView) findViewById(R.id.btnSendRequest);
        btnSend.setText(Engine.getInstance().getLocalizedString("kSendRequest", "Send Request"));
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRequest();
            }
        });
    }

    private void sendRequest() {
        String doctor = edtDoctor.getText().toString().trim();
        String date = edtDate.getText().toString().trim();
        String reason = edtReason.getText().toString().trim();
        // Only the reason is required; the doctor and date are optional and left out of the body
        // when blank.
        if (TextUtils.isEmpty(reason)) {
            Engine.getInstance().iosLikeAlert(this, Engine.getInstance().getLocalizedString("kEnterReason",
                    "Please enter the reason for the appointment."));
            return;
        }

        String patient = Engine.getInstance().getAsString(Engine.getInstance().user_Names);
        // With no date entered, the body comes out as "Patient: …\nDoctor: …\nReason: …", one
        // field per line.
        StringBuilder body = new StringBuilder();
        body.append("Patient: ").append(patient).append("\n");
        if (!TextUtils.isEmpty(doctor)) body.append("Doctor: ").append(doctor).append("\n");
        if (!TextUtils.isEmpty(date)) body.append("Preferred date: ").append(date).append("\n");
        body.append("Reason: ").append(reason);

        // Collects the clinic's appointment address and the user's own address, each only when
        // non-empty, so the list can end up with one or no recipients.
        List<String> emailList = new ArrayList<>();
        if (!TextUtils.isEmpty(restorePreferences("Clinic_appointmentEmail"))) {
            emailList.add(restorePreferences("Clinic_appointmentEmail"));
        }
        String userMail = Engine.getInstance().getAsString(Engine.getInstance().user_emailID);
        if (!TextUtils.isEmpty(userMail)) {
            emailList.add(userMail);
        }

        Requestforemail request = new Requestforemail();
        request.setUserID(restorePreferences("user_iD"));
        // The subject carries the doctor's name after a colon when one is given, and is just
        // "Appointment request" otherwise.
        request.setSubject("Appointment request" + (TextUtils.isEmpty(doctor) ? "" : ": " + doctor));
        request.setFromDisplayName(getResources().getString(R.string.oem_name));
        request.setBody(body.toString());
        request.setEmailList(emailList);

        showLoading(Engine.getInstance().getLocalizedString("kSending", "Sending..."));
        serviceHandler.sendemail(request, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                // Not cancelable, so the only way out is OK, which closes the request screen as
                // well.
                new AlertDialog.Builder(RequestSpecality.this)
                        .setMessage(Engine.getInstance().getLocalizedString("kRequestSent",
                                "Your request has been sent. The clinic will contact you."))
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).show();
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                // On failure the screen stays open with the entered text intact, so the user can
                // try again.
                Engine.getInstance().iosLikeAlert(RequestSpecality.this, error);
            }
        });
    }
}
