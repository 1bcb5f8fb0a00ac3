/*
 * Shows a form for six body measurements and a note, and saves it as a vital record through
 * ServiceHandler. onCreate inflates the layout, then find binds the views, initials fills them
 * (from the "vitalEdit" extra when editing) and wires Save and Cancel, and onclick lets a tap on
 * each row focus its field. The record holds the values that addBody sends, which are centimetres.
 * When the unit setting ms is not "1", the form shows and accepts inches and converts both ways,
 * rounding to one decimal. addBody builds the record in the shared vitalsList and picks add or
 * update by the button's label; a successful call finishes with RESULT_OK.
 */
package com.jalmeren.jalmeren.activities.healthhistory.vitals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.newModel.VitalListModel;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.views.healthhistory.vitals.AddVitalsView;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on members inherited from AddVitalsView, such as title, txtNext, txtCancel, user,
 * showLoading, dismissLoading and handleDateEntry.
 */
public class AddBodyMeasurementActivity extends AddVitalsView {


    Context context;

    LinearLayout dateEntry, layWaist, layHips, layChest, layArm, layThigh, layCalf;

    EditText txtChest, txtWaist, txtHips, txtArm, txtThigh, txtCalf, notes;

    ImageView imgFullBody;

    ServiceHandler serviceHandler;

    TextView measurementType, dateEntryText, labelWaist, labelHips, labelChest,
            labelArm, labelThigh, labelCalf, notesLabel;
    /**
     * The record being built or edited. loadVital creates it during initials, so addBody and
     * loadVitalElements depend on initials having run first.
     */
    VitalListModel.VitalsList vitalsList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before find runs, because every findViewById there looks up
        // views in it.
        setContentView(R.layout.activity_add_body_measurement);

        find();
        initials();
        onclick();
    }

    private void find() {
        notesLabel = findViewById(R.id.notesLabel);
        labelChest = findViewById(R.id.labelChest);
        labelWaist = findViewById(R.id.labelWaist);
        labelHips = findViewById(R.id.labelHips);
        labelArm = findViewById(R.id.labelArm);
        labelThigh = findViewById(R.id.labelThigh);
        labelCalf = findViewById(R.id.labelCalf);
        dateEntryText = findViewById(R.id.dateEntryText);
        notes = findViewById(R.id.notes);
        txtArm = findViewById(R.id.txtArm);
        txtChest = findViewById(R.id.txtChest);
        txtWaist = findViewById(R.id.txtWaist);
        txtHips = findViewById(R.id.txtHips);
        txtThigh = findViewById(R.id.txtThigh);
        txtCalf = findViewById(R.id.txtCalf);
        dateEntry = findViewById(R.id.dateEntry);
        layCalf = findViewById(R.id.layCalf);
        layThigh = findViewById(R.id.layThigh);
        layArm = findViewById(R.id.layArm);
        layHips = findViewById(R.id.layHips);
        layWaist = findViewById(R.id.layWaist);
        layChest = findViewById(R.id.layChest);
        measurementType = findViewById(R.id.measurementType);
        imgFullBody = findViewById(R.id.imgFullBody);
    }


    private void initials() {
        handleDateEntry();
        context = this;
        serviceHandler = new ServiceHandler(this);


        setTitle(Engine.getInstance().getLocalizedString("kBodyMeasurement", "Body Measurement"));

        txtArm.setInputType(InputType.TYPE_CLASS_NUMBER);
        txtChest.setInputType(InputType.TYPE_CLASS_NUMBER);
        txtWaist.setInputType(InputType.TYPE_CLASS_NUMBER);
        txtHips.setInputType(InputType.TYPE_CLASS_NUMBER);
        txtThigh.setInputType(InputType.TYPE_CLASS_NUMBER);
        txtCalf.setInputType(InputType.TYPE_CLASS_NUMBER);

        // A user_gender of "0" shows the male figure; any other value shows the women figure.
        if (Engine.getInstance().user_gender.equals("0")) {
            imgFullBody.setImageDrawable(getResources().getDrawable(R.drawable.bm_male));
        } else {
            imgFullBody.setImageDrawable(getResources().getDrawable(R.drawable.bm_women));
        }
        // An ms of "1" means values are typed and shown as-is in centimetres. Any other value
        // shows inches, converted through toDisplayUnit when loading and inchesToCm when saving.
        if (Engine.getInstance().ms.equals("1"))
            measurementType.setText("Centimeter");
        else
            measurementType.setText("Inches");

        // loadVital returns JSON only in edit mode; otherwise it just creates an empty vitalsList
        // and the fields stay blank. If the stored data is not valid JSON, the error is logged and
        // the fields are left unfilled.
        try {
            JSONObject jsonObject = loadVital();
            if (jsonObject != null) {
                loadVitalElements(jsonObject);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }





        title.setText(Engine.getInstance().getLocalizedString("kBodyMeasurement", "Body Measurement"));
        txtCancel.setVisibility(View.VISIBLE);
        txtCancel.setText(Engine.getInstance().getLocalizedString("kCancel", "Cancel"));
        txtNext.setVisibility(View.VISIBLE);

        // The label chosen here also decides the request later: addBody compares it with the
        // localized Save text to choose between add and update.
        if (!getIntent().hasExtra("vitalEdit"))
            txtNext.setText(Engine.getInstance().getLocalizedString("kSave", "Save"));
        else
            txtNext.setText(Engine.getInstance().getLocalizedString("kTextUpdate", "Update"));

        txtNext.setOnClickListener(v -> addBody());
        txtCancel.setOnClickListener(v -> {
            // Cancel hands the launching intent back with RESULT_CANCELED.
            setResult(RESULT_CANCELED, getIntent());
            finish();
        });
    }

    private void addBody() {


        // Each branch below that completes either dismisses the loading indicator itself or leaves
        // that to the service callbacks.
        showLoading(Engine.getInstance().getLocalizedString("kSaving", "Saving..."));

        String chestcm, waistcm, hipscm, armcm, thighcm, calfcm, note;

        // With inches, each field goes through inchesToCm; an empty field stays empty, as it does
        // with centimetres.
        if (Engine.getInstance().ms.equals("1")) {
            chestcm = txtChest.getText().toString();
            waistcm = txtWaist.getText().toString();
            hipscm = txtHips.getText().toString();
            armcm = txtArm.getText().toString();
            thighcm = txtThigh.getText().toString();
            calfcm = txtCalf.getText().toString();
        } else {
            chestcm = inchesToCm(txtChest.getText().toString());
            waistcm = inchesToCm(txtWaist.getText().toString());
            hipscm = inchesToCm(txtHips.getText().toString());
            armcm = inchesToCm(txtArm.getText().toString());
            thighcm = inchesToCm(txtThigh.getText().toString());
            calfcm = inchesToCm(txtCalf.getText().toString());
        }

        note = notes.getText().toString();
        // Line breaks in the note become spaces before its length is checked and before it is
        // stored.
        note = note.replace("\n", " ");
        // When a dependent with a token is selected, that token replaces the user id, so the
        // record is saved under the dependent.
        if (Engine.getInstance().currentDependentData != null && Engine.getInstance().currentDependentData.getToken() != null)
            user.setUserId(Engine.getInstance().currentDependentData.getToken());

        vitalsList.setUserID(user.getUserId());
        // Tags the record with vital type id 19 for the service.
        vitalsList.setVitalTypeID(19);

        try {
            // Turns the displayed date back into epoch milliseconds, so the pattern has to match
            // the text in dateEntryText. If parsing fails, the date is sent as an empty string and
            // the save goes on.
            SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd yyyy hh:mm a", Locale.getDefault());
            Calendar cal = Calendar.getInstance();
            cal.setTime(sdf.parse(((TextView) findViewById(R.id.dateEntryText)).getText().toString()));
            vitalsList.setVitalDate(cal.getTimeInMillis() + "");
        } catch (ParseException e) {
            e.printStackTrace();
            vitalsList.setVitalDate("");
        }

        // The record is filled before the length check, so an over-long note still leaves
        // vitalsList populated even though nothing is sent.
        vitalsList.setBodyMeasurement(chestcm, waistcm, hipscm, armcm, thighcm, calfcm, note, user.getEmail());

        // For example, a 215-character note puts 215 in place of %d, shows the dialog, passes it
        // to timerDelayRemoveDialog with 3000 ms, and stops the save.
        if (note.length() > 210) {
            String message = Engine.getInstance().getLocalizedString("kNoteExceedMax", "Notes cannot exceed 210 characters you have %d .");
            message = message.replace("%d", "" + note.length());
            AlertDialog ad = new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(message)
                    .create();
            ad.show();
            timerDelayRemoveDialog(3000, ad);
            dismissLoading();

        } else {
            // The comparison ignores case and must use the same localized text that initials set
            // as the label.
            if (txtNext.getText().toString().equalsIgnoreCase(Engine.getInstance().getLocalizedString("kSave", "Save"))) {
                addData(vitalsList);
            } else {
                updateData(vitalsList);
            }

        }
    }

    /**
     * Fills the form from the stored JSON. Key N holds the URL-encoded note, and keys C, W, H, A,
     * T and CA hold chest, waist, hips, arm, thigh and calf, which toDisplayUnit converts for
     * display.
     */
    private void loadVitalElements(JSONObject jsonObject) throws JSONException {
        String n = jsonObject.getString("N");
        try {
            // URL decoding turns + into a space and each %XX sequence into the character it
            // encodes.
            n = URLDecoder.decode(n, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Any failure here, such as a missing key or a non-numeric date, is logged, and fields set
        // before the failure keep their values.
        try {
            notes.setText(n);
            txtChest.setText(toDisplayUnit(jsonObject.getString("C")));
            txtWaist.setText(toDisplayUnit(jsonObject.getString("W")));
            txtHips.setText(toDisplayUnit(jsonObject.getString("H")));
            txtArm.setText(toDisplayUnit(jsonObject.getString("A")));
            txtThigh.setText(toDisplayUnit(jsonObject.getString("T")));
            txtCalf.setText(toDisplayUnit(jsonObject.getString("CA")));
            dateEntryText = findViewById(R.id.dateEntryText);
            SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd yyyy hh:mm a");
            // vitalDate holds epoch milliseconds as text, as addBody writes it, and is formatted
            // with the same pattern that addBody parses.
            dateEntryText.setText(sdf.format(new Timestamp(Long.parseLong(vitalsList.getVitalDate()))));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

//	Click Listener
    private void onclick() {

        // Each row tap moves focus to its field and asks for the soft keyboard, so the whole row
        // works as the input target; the six listeners differ only in which field they use.
        layCalf.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                txtCalf.requestFocus();
                txtCalf.setFocusableInTouchMode(true);
                InputMethodManager keyboard = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(txtCalf, InputMethodManager.SHOW_FORCED);
            }
        });

        layArm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                txtArm.requestFocus();
                txtArm.setFocusableInTouchMode(true);
                InputMethodManager keyboard = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(txtArm, InputMethodManager.SHOW_FORCED);
            }
        });

        layChest.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                txtChest.requestFocus();
                txtChest.setFocusableInTouchMode(true);
                InputMethodManager keyboard = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(txtChest, InputMethodManager.SHOW_FORCED);
            }
        });

        layWaist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                txtWaist.requestFocus();
                txtWaist.setFocusableInTouchMode(true);
                InputMethodManager keyboard = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(txtWaist,
                        InputMethodManager.SHOW_FORCED);
            }
        });

        layHips.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                txtHips.requestFocus();
                txtHips.setFocusableInTouchMode(true);
                InputMethodManager keyboard = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(txtHips,
                        InputMethodManager.SHOW_FORCED);
            }
        });

        layThigh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                txtThigh.requestFocus();
                txtThigh.setFocusableInTouchMode(true);
                InputMethodManager keyboard = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(txtThigh,
                        InputMethodManager.SHOW_FORCED);
            }
        });


    }

    /**
     * In edit mode the extra is Gson JSON for a VitalsList, and its vitalData string is itself
     * JSON. Before parsing, a doubled backslash followed by n becomes a newline, and then every
     * remaining backslash becomes an apostrophe. Without the extra, an empty VitalsList is made
     * and null is returned.
     */
    private JSONObject loadVital() throws JSONException {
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

    /**
     * Finishes with RESULT_OK only on success. On failure the loading indicator is dismissed and
     * the form stays open.
     */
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

    void addData(VitalListModel.VitalsList vitalsList) {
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
     * Blank input gives an empty string; otherwise the value is divided by 2.54, so "100" gives
     * 39.370... and is rounded to 39.4. Text that is not a number throws NumberFormatException.
     */
    String cmToInches(String cm) {
        if (cm.trim().isEmpty()) return "";
        return String.valueOf(roundDouble(Double.parseDouble(cm) / 2.54, true));
    }

    private String toDisplayUnit(String cm) {
        return Engine.getInstance().ms.equals("1") ? cm : cmToInches(cm);
    }

    /**
     * Multiplies by 2.54 with the same rounding, so "12.3" gives 31.242 and becomes "31.2"; a
     * blank field stays blank.
     */
    String inchesToCm(String inch) {
        if (inch.trim().isEmpty()) return "";
        return String.valueOf(roundDouble(Double.parseDouble(inch) * 2.54, false));
    }
/**
 * Rounds to one decimal HALF_UP, working on the double's decimal string rather than its binary
 * value, so 2.25 becomes 2.3.
 */
private double roundDouble(double value, boolean print) {
    BigDecimal bd = new BigDecimal(Double.toString(value));
    bd = bd.setScale(1, RoundingMode.HALF_UP);
    return bd.doubleValue();
}
}
