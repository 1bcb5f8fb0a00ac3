/*
 * Shows which patient is selected and, when there is one, opens the note editor for that patient
 * and waits for its result. A successful result only brings a confirmation toast. The screen
 * stores nothing itself and stays open after a save, so several notes can be added one after
 * another.
 */
package com.jalmeren.jalmeren.ProviderBlock.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import java.util.Calendar;

/**
 * The provider's private notes about one patient (extra patientId: the patient's user name).
 * "Add note" opens the note editor (ProviderNotesActivity with isFromProviderPrivateNotes), which
 * saves the note through privateNotesAdd and returns RESULT_OK.
 */
public class ProviderPrivateNotesActivity extends BaseNewView {

    /**
     * Request code checked in onActivityResult, so results of other requests are ignored here.
     */
    private static final int REQUEST_ADD_NOTE = 301;

    private String patientId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.provider_screen);
        title.setText(Engine.getInstance().getLocalizedString("kProviderPrivateNotes", "Provider Private Notes"));
        imgBack.setOnClickListener(v -> finish());
        // Null or empty when the caller passed no patient; the checks below treat both cases the
        // same.
        patientId = getIntent().getStringExtra("patientId");

        TextView txtInfo = findViewById(R.id.txtInfo);
        txtInfo.setText(TextUtils.isEmpty(patientId)
                ? Engine.getInstance().getLocalizedString("kMsgNoPatientSelected", "No patient selected")
                : Engine.getInstance().getLocalizedString("kTextPatient", "Patient") + ": " + patientId);
        txtInfo.setVisibility(View.VISIBLE);

        Button btnSave = findViewById(R.id.btnSave);
        btnSave.setText(Engine.getInstance().getLocalizedString("kTextAddNote", "Add note"));
        // Without a patient the button is hidden, so the editor is never opened with an empty
        // patientId.
        btnSave.setVisibility(TextUtils.isEmpty(patientId) ? View.GONE : View.VISIBLE);
        btnSave.setOnClickListener(v -> {
            Intent intent = new Intent(this, ProviderNotesActivity.class);
            intent.putExtra("patientId", patientId);
            intent.putExtra("isFromProviderPrivateNotes", true);
            startActivityForResult(intent, REQUEST_ADD_NOTE);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result counts as saved only when it is RESULT_OK and carries no cancel extra; a null
        // Intent also counts, so an editor that only sets RESULT_OK still brings the toast.
        if (requestCode == REQUEST_ADD_NOTE && resultCode == RESULT_OK && (data == null || !data.hasExtra("cancel"))) {
            Toast.makeText(this, Engine.getInstance().getLocalizedString("kMsgNoteSaved", "Note saved"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void permission(String key) {
    }

    @Override
    protected void handleDateEntry(Calendar date) {
    }

    @Override
    protected void handleHeightEntry(String height) {
    }

    @Override
    protected void handleWeightEntry(String weight) {
    }

    @Override
    protected void clinicreaded(String key) {
    }
}
