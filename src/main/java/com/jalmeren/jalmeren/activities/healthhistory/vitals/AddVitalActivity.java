/*
 * Builds a form for one reading of a VitalKind, adding a new reading or editing the one passed in.
 * onCreate builds one input per kind field into the inputs list, sets up the date entry, and for
 * an edit loads the reading's keys into data. It then fills the inputs, note and date in that
 * order, since the inputs are matched to fields by index. save copies each input back into data as
 * its stored value, checks required fields and the note length, adds the note and email, and sends
 * the reading. It is sent to updateVitalList for an edit and to addVitalList otherwise; on success
 * it returns RESULT_OK and closes.
 */
package com.jalmeren.jalmeren.activities.healthhistory.vitals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.newModel.VitalListModel;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.views.healthhistory.vitals.AddVitalsView;
import com.jalmeren.jalmeren.views.healthhistory.vitals.VitalKind;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds or edits one reading of the kind given as the "vitalKind" extra (a VitalKind): one entry
 * per key of the kind, the date and a note. "vitalEdit" (the reading as JSON) makes it an edit;
 * keys of the reading the form does not show are kept. Answers RESULT_OK once saved.
 */
public class AddVitalActivity extends AddVitalsView {

    private VitalKind kind;
    private ServiceHandler serviceHandler;
    private VitalListModel.VitalsList vitalsList;
    /**
     * Holds every key of the edited reading plus the form's keys, "N" for the note and "P" for the
     * email. Keys the form does not show are sent back unchanged.
     */
    private Map<String, String> data = new LinkedHashMap<>();
    /**
     * Kept parallel to kind.fields: input i belongs to field i, and both loadVital and save rely
     * on that.
     */
    private final List<View> inputs = new ArrayList<>();
    private EditText notes;
    /**
     * Read before buildFields, because the units in the labels and the value conversions depend on
     * it.
     */
    private boolean metric;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vitals_add_vital);
        kind = (VitalKind) getIntent().getSerializableExtra("vitalKind");
        // Without a kind, nothing below can run, so the screen closes right away.
        if (kind == null) {
            finish();
            return;
        }
        serviceHandler = new ServiceHandler(this);
        metric = isMetric();
        notes = (EditText) findViewById(R.id.notes);
        ((TextView) findViewById(R.id.dateLabel)).setText(Engine.getInstance().getLocalizedString("kDate", "Date"));
        ((TextView) findViewById(R.id.notesLabel)).setText(Engine.getInstance().getLocalizedString("kNotes", "Notes"));
        // buildFields must run before loadVital, which fills the inputs by index. loadVital's date
        // also overwrites whatever handleDateEntry sets.
        buildFields();
        handleDateEntry();
        loadVital();

        title.setText(kind.getTitle());
        txtCancel.setVisibility(View.VISIBLE);
        txtCancel.setText(Engine.getInstance().getLocalizedString("kCancel", "Cancel"));
        txtNext.setVisibility(View.VISIBLE);
        txtNext.setText(getIntent().hasExtra("vitalEdit")
                ? Engine.getInstance().getLocalizedString("kTextUpdate", "Update")
                : Engine.getInstance().getLocalizedString("kSave", "Save"));
        txtNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the original intent back with RESULT_CANCELED, so the caller sees that
                // nothing was saved.
                setResult(RESULT_CANCELED, getIntent());
                finish();
            }
        });
    }

    private void buildFields() {
        LinearLayout fieldsLayout = (LinearLayout) findViewById(R.id.fieldsLayout);
        for (VitalKind.Field field : kind.fields) {
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(0, 8, 0, 8);
            TextView label = new TextView(this);
            String unit = field.getUnit(metric);
            label.setText(unit.length() > 0 ? field.getLabel() + " (" + unit + ")" : field.getLabel());
            row.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            View input;
            // A choice field shows its optionLabels in the spinner. Other fields get a text input
            // when text is set and a decimal number input otherwise.
            if (field.isChoice()) {
                Spinner spinner = new Spinner(this);
                ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, field.optionLabels);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
                input = spinner;
            } else {
                EditText edit = new EditText(this);
                edit.setInputType(field.text ? InputType.TYPE_CLASS_TEXT
                        : InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                edit.setSingleLine(true);
                input = edit;
            }
            row.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            fieldsLayout.addView(row);
            inputs.add(input);
        }
    }

    /** For an edit, fills the form from the reading and keeps all of its keys in data. */
    private void loadVital() {
        if (!getIntent().hasExtra("vitalEdit")) {
            vitalsList = new VitalListModel.VitalsList();
            return;
        }
        // The reading comes in as JSON, in the form the list screen passes it.
        vitalsList = new Gson().fromJson(getIntent().getStringExtra("vitalEdit"), VitalListModel.VitalsList.class);
        try {
            String raw = vitalsList.getVitalData() == null ? "{}" : vitalsList.getVitalData();
            // Turns the stored escaping back into JSON. A backslash-backslash-n sequence becomes a
            // newline, then every remaining backslash becomes a quote. For example,
            // {\"A\":\"Run\"} becomes {"A":"Run"}.
            JSONObject json = new JSONObject(raw.replace("\\\\n", "\n").replace("\\", "\""));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                data.put(key, json.optString(key, ""));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < kind.fields.length; i++) {
            VitalKind.Field field = kind.fields[i];
            // A missing key is treated as "", which leaves a text field empty.
            String stored = data.containsKey(field.key) ? data.get(field.key) : "";
            if (field.isChoice()) {
                // If no option matches the stored value, the spinner stays on its first option.
                for (int o = 0; o < field.options.length; o++) {
                    if (field.options[o].equals(stored)) {
                        ((Spinner) inputs.get(i)).setSelection(o);
                    }
                }
            } else {
                ((EditText) inputs.get(i)).setText(field.toShown(stored, metric));
            }
        }
        // The note is URL-decoded for display. If decoding fails, the raw stored text is shown.
        String note = data.containsKey("N") ? data.get("N") : "";
        try {
            note = URLDecoder.decode(note, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        notes.setText(note);
        try {
            ((TextView) findViewById(R.id.dateEntryText)).setText(new SimpleDateFormat(DATE_PATTERN, Locale.getDefault())
                    .format(new Date(Long.parseLong(vitalsList.getVitalDate()))));
        } catch (NumberFormatException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void save() {
        // Stops at the first invalid or missing field and shows a toast. Fields before it have
        // already been written into data, but nothing is sent.
        for (int i = 0; i < kind.fields.length; i++) {
            VitalKind.Field field = kind.fields[i];
            String value;
            if (field.isChoice()) {
                // Stores the option value at the selected position, not the label shown.
                value = field.options[((Spinner) inputs.get(i)).getSelectedItemPosition()];
            } else {
                String entered = ((EditText) inputs.get(i)).getText().toString();
                try {
                    // toStored turns the entered text into the stored form for the current units.
                    // Text that is not a number makes it throw, which is reported like a missing
                    // value.
                    value = field.toStored(entered, metric);
                } catch (NumberFormatException e) {
                    Utility.showToastMessage(this, Engine.getInstance().getLocalizedString("kPleaseSpecify", "Please specify") + " " + field.getLabel() + ".");
                    return;
                }
            }
            // The required check runs on the stored value, so an empty entry in a required field
            // is rejected.
            if (field.required && value.length() == 0) {
                Utility.showToastMessage(this, Engine.getInstance().getLocalizedString("kPleaseSpecify", "Please specify") + " " + field.getLabel() + ".");
                return;
            }
            data.put(field.key, value);
        }
        // Line breaks become spaces before the length check. For example, a 215-character note is
        // refused: the message shows 215, the dialog is timed to close after 3000 ms, and nothing
        // is saved.
        String note = notes.getText().toString().replace("\n", " ");
        if (note.length() > 210) {
            String message = Engine.getInstance().getLocalizedString("kNoteExceedMax", "Notes cannot exceed 210 characters you have %d .");
            AlertDialog ad = new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(message.replace("%d", "" + note.length()))
                    .create();
            ad.show();
            timerDelayRemoveDialog(3000, ad);
            return;
        }
        data.put("N", note);
        // When a dependent is selected, the user's id is replaced by the dependent's token, so the
        // reading is saved under the dependent on the next lines.
        if (Engine.getInstance().currentDependentData != null && Engine.getInstance().currentDependentData.getToken() != null) {
            user.setUserId(Engine.getInstance().currentDependentData.getToken());
        }
        data.put("P", user.getEmail());
        vitalsList.setUserID(user.getUserId());
        vitalsList.setVitalTypeID(kind.type);
        try {
            Calendar cal = Calendar.getInstance();
            // The date is read back from the text shown on screen. If it cannot be parsed, the
            // current time is used.
            cal.setTime(new SimpleDateFormat(DATE_PATTERN, Locale.getDefault())
                    .parse(((TextView) findViewById(R.id.dateEntryText)).getText().toString()));
            vitalsList.setVitalDate(cal.getTimeInMillis() + "");
        } catch (ParseException e) {
            vitalsList.setVitalDate(System.currentTimeMillis() + "");
        }
        vitalsList.setVitalValues(data);

        // On failure the screen stays open with the entered values, so the user can retry.
        showLoading(Engine.getInstance().getLocalizedString("kSaving", "Saving..."));
        DataListener listener = new DataListener() {
            @Override
            public void onSuccess(Object response) {
                dismissLoading();
                setResult(Activity.RESULT_OK, new Intent());
                finish();
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                Utility.showToastMessage(AddVitalActivity.this, error);
            }
        };
        // The same extra check as in onCreate chooses update or add, so the button label and the
        // call always match.
        if (getIntent().hasExtra("vitalEdit")) {
            serviceHandler.updateVitalList(vitalsList, listener);
        } else {
            serviceHandler.addVitalList(vitalsList, listener);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Engine.getInstance().timeHandlingStart(this);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Engine.getInstance().setTimercontext(this);
        if (!TextUtils.isEmpty(Engine.getInstance().securityPinCode) && Engine.getInstance().timeOver) {
            Engine.getInstance().immediateStartDialog(this);
        }
    }
}
