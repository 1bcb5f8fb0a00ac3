/*
 * Shows one multi-line editor filled from the caller's text and a privacy checkbox; Save hands
 * both back and closes.
 */
package com.jalmeren.jalmeren.ProviderBlock.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import java.util.Calendar;

/**
 * Edits the provider's note of a visit summary. Extra editValue: the current text. Save returns
 * editPrivateNote (the text) and privateNoteKey (kept private from the patient); back returns
 * nothing.
 */
public class PrivateNoteActivity extends BaseNewView {

    private EditText edtNote;
    private CheckBox chkPrivate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.provider_screen);
        title.setText(Engine.getInstance().getLocalizedString("kTitleProviderNote", "Provider Note"));
        // Replaces the base listener, which calls onBackPressed, with a plain finish; with no
        // setResult the caller gets RESULT_CANCELED and keeps its old note.
        imgBack.setOnClickListener(v -> finish());

        edtNote = new EditText(this);
        edtNote.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        edtNote.setMinLines(6);
        edtNote.setHint(Engine.getInstance().getLocalizedString("kHintProviderNote", "Type your note"));
        String value = getIntent().getStringExtra("editValue");
        if (value != null) {
            edtNote.setText(value);
            // Puts the cursor at the end, so the provider carries on from the existing text.
            edtNote.setSelection(value.length());
        }
        ((LinearLayout) findViewById(R.id.formFields)).addView(edtNote);

        chkPrivate = findViewById(R.id.chkOption);
        chkPrivate.setText(Engine.getInstance().getLocalizedString("kTextPrivateNote", "Private (not shown to the patient)"));
        // Checked on every open, because the caller's earlier choice is not passed in; a saved
        // note comes back private unless the provider clears the box.
        chkPrivate.setChecked(true);
        chkPrivate.setVisibility(View.VISIBLE);

        Button btnSave = findViewById(R.id.btnSave);
        btnSave.setText(Engine.getInstance().getLocalizedString("kTextSave", "Save"));
        btnSave.setVisibility(View.VISIBLE);
        btnSave.setOnClickListener(v -> save());
    }

    private void save() {
        Intent result = new Intent();
        // Trimmed before it is returned, so a note of only spaces comes back as an empty string
        // instead of being refused.
        result.putExtra("editPrivateNote", edtNote.getText().toString().trim());
        result.putExtra("privateNoteKey", chkPrivate.isChecked());
        setResult(RESULT_OK, result);
        hideKeyboard(edtNote);
        finish();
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
