/*
 * Collects a prescription in five fields, adds it to the encounter's extraData as a JSON string,
 * sets the encounter's medicine type and sends the encounter through encounterUpdateForProvider.
 * The call is asynchronous, and the loading dialog stays up until one of the listener methods
 * runs. On success the encounter goes back to the caller and the screen closes; on failure the
 * error is shown and the form stays filled for another try.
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
import android.widget.Toast;

import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.model.Encounters;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;

/**
 * Writes a prescription for the encounter (extra Encounter; extra title names the clinic's file
 * delivery). The prescription is stored on the encounter (extraData "sftpPrescription") for the
 * backend to deliver; the updated encounter comes back as "Encounter" with RESULT_OK.
 */
public class SFTPPrescriptionActivity extends BaseNewView {

    /** Medicine type of an encounter whose prescription goes out as a file. */
    static final int MED_TYPE_FILE = 2;

    private Encounters.EncounterList encounter;
    /**
     * Strength and refills are optional; send requires medication, quantity and directions.
     */
    private EditText edtMedication, edtStrength, edtQuantity, edtRefills, edtDirections;
    private ServiceHandler serviceHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.provider_screen);
        String screenTitle = getIntent().getStringExtra("title");
        title.setText(TextUtils.isEmpty(screenTitle) ? Engine.getInstance().getLocalizedString("kePrescribe", "ePrescribe") : screenTitle);
        imgBack.setOnClickListener(v -> finish());
        serviceHandler = new ServiceHandler(this);
        encounter = (Encounters.EncounterList) getIntent().getSerializableExtra("Encounter");
        // There is nothing to prescribe for; the return keeps the form from being built.
        if (encounter == null) {
            finish();
            return;
        }

        LinearLayout form = findViewById(R.id.formFields);
        edtMedication = field(form, "kHintMedication", "Medication", InputType.TYPE_CLASS_TEXT);
        edtStrength = field(form, "kHintStrength", "Strength (e.g. 500 mg)", InputType.TYPE_CLASS_TEXT);
        edtQuantity = field(form, "kHintQuantity", "Quantity", InputType.TYPE_CLASS_NUMBER);
        edtRefills = field(form, "kHintRefills", "Refills", InputType.TYPE_CLASS_NUMBER);
        edtDirections = field(form, "kHintDirections", "Directions", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

        Button btnSave = findViewById(R.id.btnSave);
        btnSave.setText(Engine.getInstance().getLocalizedString("kTextSend", "Send"));
        btnSave.setVisibility(View.VISIBLE);
        btnSave.setOnClickListener(v -> send());
    }

    /**
     * Each call appends below the last, so the call order in onCreate is the order on screen.
     */
    private EditText field(LinearLayout form, String key, String hint, int inputType) {
        EditText edt = new EditText(this);
        edt.setInputType(inputType);
        edt.setHint(Engine.getInstance().getLocalizedString(key, hint));
        form.addView(edt);
        return edt;
    }

    /**
     * Trimmed, so a field holding only spaces counts as empty in the checks in send.
     */
    private static String text(EditText e) {
        return e.getText().toString().trim();
    }

    private void send() {
        // The checks run from top to bottom and stop at the first empty required field, so only
        // one error shows at a time.
        if (text(edtMedication).isEmpty()) {
            edtMedication.setError(Engine.getInstance().getLocalizedString("kMsgEnterMedication", "Enter the medication"));
            return;
        }
        if (text(edtQuantity).isEmpty()) {
            edtQuantity.setError(Engine.getInstance().getLocalizedString("kMsgEnterQuantity", "Enter the quantity"));
            return;
        }
        if (text(edtDirections).isEmpty()) {
            edtDirections.setError(Engine.getInstance().getLocalizedString("kMsgEnterDirections", "Enter the directions"));
            return;
        }
        JSONObject extra;
        try {
            // Existing extraData is kept and only sftpPrescription is set: {"a":1} becomes
            // {"a":1,"sftpPrescription":"{\"medication\":...}"}; text that is not a JSON object
            // goes to the catch below and nothing is sent.
            extra = TextUtils.isEmpty(encounter.getExtraData()) ? new JSONObject() : new JSONObject(encounter.getExtraData());
            JSONObject rx = new JSONObject();
            rx.put("medication", text(edtMedication));
            rx.put("strength", text(edtStrength));
            rx.put("quantity", text(edtQuantity));
            // An empty refills field is stored as "0"; quantity and refills are stored as strings
            // even though their fields take numbers.
            rx.put("refills", text(edtRefills).isEmpty() ? "0" : text(edtRefills));
            rx.put("directions", text(edtDirections));
            rx.put("prescriber", Engine.getInstance().userNameWithDegrees());
            rx.put("prescriberID", Engine.getInstance().getAsString(Engine.getInstance().loginUserId));
            rx.put("npi", Engine.getInstance().getAsString(Engine.getInstance().npi));
            // Time of writing in milliseconds since the epoch, taken from the device clock.
            rx.put("created", System.currentTimeMillis());
            // The prescription is put in as a string and not as a nested object, so a reader has
            // to parse it a second time.
            extra.put("sftpPrescription", rx.toString());
        } catch (JSONException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        // The encounter is changed before the call, so after a failure it already holds the new
        // extraData; a retry rebuilds from it and overwrites the same key instead of adding a
        // second prescription.
        encounter.setExtraData(extra.toString());
        encounter.setMedType(MED_TYPE_FILE);
        encounter.setUserID(restorePreferences("user_iD"));
        hideKeyboard(edtDirections);
        showLoading(Engine.getInstance().getLocalizedString("kUpdating", "Updating..."));
        serviceHandler.encounterUpdateForProvider(encounter, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                // If the service returns anything other than an encounter, the locally changed one
                // goes back instead, so the caller always gets an Encounter extra.
                Encounters.EncounterList updated = data instanceof Encounters.EncounterList ? (Encounters.EncounterList) data : encounter;
                Toast.makeText(SFTPPrescriptionActivity.this, Engine.getInstance().getLocalizedString("kMsgPrescriptionSent", "Prescription sent"), Toast.LENGTH_SHORT).show();
                Intent result = new Intent();
                result.putExtra("Encounter", updated);
                setResult(RESULT_OK, result);
                finish();
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                // No result is set, so leaving the screen now gives the caller RESULT_CANCELED.
                Toast.makeText(SFTPPrescriptionActivity.this, error, Toast.LENGTH_LONG).show();
            }
        });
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
