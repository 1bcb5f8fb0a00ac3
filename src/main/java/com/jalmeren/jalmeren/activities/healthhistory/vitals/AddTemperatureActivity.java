/*
 * Shows a temperature form and saves it as a vital record through ServiceHandler, either adding a
 * new record or updating the one passed in the "vitalEdit" extra. onCreate sets up the date entry
 * and the service, then initial loads any existing record, sets the measurement system and wires
 * Save and Cancel. addTemp checks the value, builds the shared vitalsList and picks add or update
 * by the button label. The touch and resume hooks pass this activity to Engine's timer and PIN
 * dialog.
 */
package com.jalmeren.jalmeren.activities.healthhistory.vitals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.newModel.VitalListModel;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.views.healthhistory.vitals.AddTemperatureView;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTemperatureActivity extends AddTemperatureView {
    Context context;
    ServiceHandler serviceHandler;
    VitalListModel.VitalsList vitalsList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleDateEntry();
        context = this;
        serviceHandler = new ServiceHandler(this);
        initial();
    }


    private void initial() {
        JSONObject jsonObject;
        // A JSONException from loadVital or loadVitalElements is dropped without logging, which
        // leaves the form partly or wholly empty.
        try {
            jsonObject = loadVital();
            if (jsonObject != null) {
                loadVitalElements(jsonObject);
            }
        } catch (JSONException e1) {
        }
        if (isMetric())
            setMeasurementSystem("0");
        else
            setMeasurementSystem("1");
        title.setText(Engine.getInstance().getLocalizedString("kTemperature", "Temperature"));
        txtCancel.setVisibility(View.VISIBLE);
        txtCancel.setText(Engine.getInstance().getLocalizedString("kCancel", "Cancel"));
        txtNext.setVisibility(View.VISIBLE);

        // addTemp later compares this label with the localized Save text to choose between add and
        // update.
        if (!getIntent().hasExtra("vitalEdit"))
            txtNext.setText(Engine.getInstance().getLocalizedString("kSave", "Save"));
        else
            txtNext.setText(Engine.getInstance().getLocalizedString("kTextUpdate", "Update"));

        txtNext.setOnClickListener(view -> addTemp());
        txtCancel.setOnClickListener(v -> {
            Intent intent = getIntent();
            setResult(RESULT_CANCELED, intent);
            finish();
        });
    }

    private void addTemp() {
        showLoading(Engine.getInstance().getLocalizedString("kSaving", "Saving..."));
        String notes = ((EditText) findViewById(R.id.notes)).getText().toString();
        notes = notes.replace("\n", " ");

        String temperature = ((EditText) findViewById(R.id.temperature)).getText().toString();
        temperature = temperature.replace("\n", " ");
        // A value with no decimal point gets ".0" added, so "37" becomes "37.0", while "37.5" is
        // left as it is.
        if (temperature.indexOf(".") == -1)
            temperature += ".0";


        // An empty entry, a value that is not a number, or any form of zero is rejected.
        if (isMissingTemperature(temperature)) {
            Utility.showToastMessage(this, "Please specify temperature.");
            dismissLoading();
            return;
        } else {

            // When a dependent with a token is selected, the record is saved under that token
            // instead of the user's id.
            if (Engine.getInstance().currentDependentData != null && Engine.getInstance().currentDependentData.getToken() != null)
                user.setUserId(Engine.getInstance().currentDependentData.getToken());
            vitalsList.setUserID(user.getUserId());
            // Tags the record with vital type id 14 for the service.
            vitalsList.setVitalTypeID(14);

            // Turns the displayed date back into epoch milliseconds with the default locale; if
            // parsing fails, an empty date is sent.
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd yyyy hh:mm a");
                Calendar cal = Calendar.getInstance();
                cal.setTime(sdf.parse(((TextView) findViewById(R.id.dateEntryText)).getText().toString()));
                vitalsList.setVitalDate(cal.getTimeInMillis() + "");
            } catch (ParseException e) {
                e.printStackTrace();
                vitalsList.setVitalDate("");
            }
            // The unit flag is "1" when Fahrenheit is checked and "0" otherwise.
            if (fahrenheit.isChecked()) {
                vitalsList.setTemperatureData(temperature, "1", notes, user.getEmail());
            } else {
                vitalsList.setTemperatureData(temperature, "0", notes, user.getEmail());
            }
        }

        // The note limit is checked after the record is filled. Over 210 characters, a message
        // replaces %d with the length, the dialog goes to the 3000 ms timer, and nothing is sent.
        if (notes.length() > 210) {
            String message = Engine.getInstance().getLocalizedString("kNoteExceedMax", "Notes cannot exceed 210 characters you have %d .");

            message = message.replace("%d", "" + notes.length());
            AlertDialog ad = new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(message)
                    .create();
            ad.show();
            timerDelayRemoveDialog(3000, ad);
            dismissLoading();

        } else {
            if (txtNext.getText().toString().equalsIgnoreCase(Engine.getInstance().getLocalizedString("kSave", "Save"))) {
                addTemperatureData(vitalsList);
            } else {
                updateData(vitalsList);
            }
        }
    }

    /**
     * For example, "abc.0" throws and returns true, "0.0" returns true, and "36.6" returns false.
     */
    private static boolean isMissingTemperature(String value) {
        try {
            return Double.parseDouble(value) == 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * Decodes the edit extra the same way as the body form: Gson gives the VitalsList, its
     * vitalData is cleaned of backslash escapes and then parsed as JSON. Without the extra, an
     * empty record is made and null is returned.
     */
    protected JSONObject loadVital() throws JSONException {
        JSONObject jsonObject = null;
        if (getIntent().hasExtra("vitalEdit")) {
            String data = getIntent().getStringExtra("vitalEdit");

            vitalsList = new Gson().fromJson(data, VitalListModel.VitalsList.class);
            data = vitalsList.getVitalData();
            data = data.replace("\\\\n", "\n");
            data = data.replace("\\", "\'");
            jsonObject = new JSONObject(data);
        } else {
            vitalsList = new VitalListModel.VitalsList();
        }
        return jsonObject;
    }

void updateData(VitalListModel.VitalsList vitalsList) {
    serviceHandler.updateVitalList(vitalsList, new DataListener() {
        @Override
        public void onSuccess(Object response) {
            dismissLoading();
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

        @Override
        public void onFailure(String error) {
            dismissLoading();
        }
    });
}

void addTemperatureData(VitalListModel.VitalsList vitalsList) {
    serviceHandler.addVitalList(vitalsList, new DataListener() {
        @Override
        public void onSuccess(Object response) {
            dismissLoading();
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

        @Override
        public void onFailure(String error) {
            dismissLoading();
        }
    });
}

/**
 * Key N (the URL-encoded note) and key T (the temperature text) fill the form, and the date comes
 * from the epoch-millisecond vitalDate in vitalsList.
 */
public void loadVitalElements(JSONObject jsonObject) throws JSONException {
    String n = jsonObject.getString("N");
    try {
        n = URLDecoder.decode(n, "UTF-8");
    } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
    }
    ((EditText) findViewById(R.id.notes)).setText(n);

    ((TextView) findViewById(R.id.dateEntryText))
            .setText(new SimpleDateFormat("EEE MMM dd yyyy hh:mm a").format(new Timestamp(Long.parseLong(vitalsList.getVitalDate()))));
    ((TextView) findViewById(R.id.temperature)).setText(jsonObject.getString("T"));
}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Engine.getInstance().timeHandlingStart(context);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onResume() {
		// On resume, if a PIN code is set and timeOver is true, Engine shows its dialog right
		// away; with no PIN set, nothing is checked.
		super.onResume();

		Engine.getInstance().setTimercontext(context);
		if (!TextUtils.isEmpty(Engine.getInstance().securityPinCode))
			if (Engine.getInstance().timeOver) {
				Engine.getInstance().immediateStartDialog(context);
			} else {
				Engine.getInstance().timeOver = false;
			}
	}
}
