/*
 * Collects the user name of the provider taking over an encounter, writes it into the encounter
 * and passes the encounter on to the note screen, which carries out the handover. When that screen
 * reports success, this one returns to its own caller and closes. Any other outcome leaves it open
 * for another try.
 */
package com.jalmeren.jalmeren.ProviderBlock.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.model.Encounters;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import java.util.Calendar;

/**
 * Reassigns an encounter (extra Encounter) to another provider, named by user name. The
 * reassignment note, the encounter update, the meeting handover and the new provider's
 * notification are done by ProviderNotesActivity (extras Encounter, ReAssign = the list type,
 * reassignProvider).
 */
public class ReassigningActivity extends BaseNewView {

    /**
     * Request code matched in onActivityResult.
     */
    private static final int REQUEST_REASSIGN_NOTE = 302;

    private Encounters.EncounterList encounter;
    private EditText edtProvider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.provider_screen);
        title.setText(Engine.getInstance().getLocalizedString("kTitleReassign", "Reassign"));
        imgBack.setOnClickListener(v -> finish());
        encounter = (Encounters.EncounterList) getIntent().getSerializableExtra("Encounter");
        // Without an encounter there is nothing to reassign; the return also keeps the rest of
        // onCreate from using a null encounter.
        if (encounter == null) {
            finish();
            return;
        }

        TextView txtInfo = findViewById(R.id.txtInfo);
        // Assessment name, then the patient ID on its own line; a null part is left out, so with
        // no name the text starts with the line break.
        txtInfo.setText((encounter.getAssessmentName() == null ? "" : encounter.getAssessmentName())
                + (encounter.getPatientID() == null ? "" : "\n" + encounter.getPatientID()));
        txtInfo.setVisibility(View.VISIBLE);

        edtProvider = new EditText(this);
        // The email-address variation only picks the keyboard; nothing checks that the text has an
        // email shape.
        edtProvider.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        edtProvider.setHint(Engine.getInstance().getLocalizedString("kHintReassignProvider", "Provider user name"));
        ((LinearLayout) findViewById(R.id.formFields)).addView(edtProvider);

        Button btnSave = findViewById(R.id.btnSave);
        btnSave.setText(Engine.getInstance().getLocalizedString("kTextNext", "Next"));
        btnSave.setVisibility(View.VISIBLE);
        btnSave.setOnClickListener(v -> next());
    }

    private void next() {
        String provider = edtProvider.getText().toString().trim();
        if (TextUtils.isEmpty(provider)) {
            edtProvider.setError(Engine.getInstance().getLocalizedString("kMsgEnterProvider", "Enter the provider to reassign to"));
            return;
        }
        // Compared without regard to case against the signed-in user's ID, so "ABC" and "abc"
        // count as the same provider.
        if (provider.equalsIgnoreCase(Engine.getInstance().getAsString(Engine.getInstance().loginUserId))) {
            edtProvider.setError(Engine.getInstance().getLocalizedString("kMsgReassignToOther", "Choose another provider"));
            return;
        }
        hideKeyboard(edtProvider);
        // Both provider fields change on this screen's encounter before the note screen opens; if
        // that screen ends without success, the change stays in memory here and the next press
        // sets the fields again.
        encounter.setProviderID(provider);
        encounter.setAttendingProviderID(provider);
        Intent intent = new Intent(this, ProviderNotesActivity.class);
        intent.putExtra("Encounter", encounter);
        // The caller's list type is passed on as ReAssign; with no type extra it is 0.
        intent.putExtra("ReAssign", getIntent().getIntExtra("type", 0));
        intent.putExtra("reassignProvider", provider);
        startActivityForResult(intent, REQUEST_REASSIGN_NOTE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REASSIGN_NOTE && resultCode == RESULT_OK && (data == null || !data.hasExtra("cancel"))) {
            Intent result = new Intent();
            // The caller gets RESULT_OK with needToRefresh true; a failed or cancelled note screen
            // leaves this screen open and sets no result.
            result.putExtra("needToRefresh", true);
            setResult(RESULT_OK, result);
            finish();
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
