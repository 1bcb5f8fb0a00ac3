/*
 * Lets the provider pick one code of the chosen system and hands it back to the caller. onCreate
 * builds the screen from the type extra, adds a code field and fills a list from that type's
 * history in shared preferences. Both ways out meet in finishWith: a typed code only after
 * normalise accepts it, a listed code as stored. finishWith first moves the code to the front of
 * the history, then sets the result and closes.
 */
package com.jalmeren.jalmeren.ProviderBlock.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Picks one medical code for the visit summary. Extra type: 1 ICD-10, 2 CPT, 3 SNOMED CT.
 * The code is typed (checked against the code system's format) or taken from the codes used
 * before; the result carries code and type.
 */
public class MedicalCodesActivity extends BaseNewView {

    /**
     * Preferences file for the history; each code system keeps its own JSON array under "type"
     * plus the type number, so type 2 reads and writes "type2".
     */
    private static final String PREFS = "medical_codes";
    /**
     * History cap per type; once a new code pushes the list past 30, the oldest entries fall off
     * the end.
     */
    private static final int MAX_RECENT = 30;

    /**
     * One letter other than U, a digit, a digit or letter, then an optional part of one to four
     * digits or letters with or without a dot: "J06.9", "J069" and "J06" match, "J06." does not.
     */
    private static final Pattern ICD10 = Pattern.compile("^[A-TV-Z][0-9][0-9A-Z](\\.?[0-9A-Z]{1,4})?$");
    /**
     * Four digits, then a digit or F, T or U: "99213" and "0001F" match.
     */
    private static final Pattern CPT = Pattern.compile("^[0-9]{4}[0-9FTU]$");
    /**
     * Digits only, no leading zero, 6 to 18 digits in all: "38341003" matches, "012345" does not.
     */
    private static final Pattern SNOMED = Pattern.compile("^[1-9][0-9]{5,17}$");

    /**
     * Any value other than 2 or 3 is handled as ICD-10 by typeName, example and normalise, but it
     * still keys its own history.
     */
    private int type;
    private EditText edtCode;
    private final List<String> recent = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.provider_screen);
        type = getIntent().getIntExtra("type", 1);
        title.setText(typeName());
        imgBack.setOnClickListener(v -> finish());

        edtCode = new EditText(this);
        // SNOMED codes are all digits, so only that type gets the number keyboard; the others get
        // capitalised text, which normalise upper-cases in any case.
        edtCode.setInputType(type != 3 ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS : InputType.TYPE_CLASS_NUMBER);
        edtCode.setHint(Engine.getInstance().getLocalizedString("kHintEnterCode", "Enter code") + " (" + example() + ")");
        ((LinearLayout) findViewById(R.id.formFields)).addView(edtCode);

        Button btnSave = findViewById(R.id.btnSave);
        btnSave.setText(Engine.getInstance().getLocalizedString("kTextAdd", "Add"));
        btnSave.setVisibility(View.VISIBLE);
        btnSave.setOnClickListener(v -> addTyped());

        TextView txtListHeader = findViewById(R.id.txtListHeader);
        txtListHeader.setText(Engine.getInstance().getLocalizedString("kTextRecentCodes", "Recently used"));
        loadRecent();
        txtListHeader.setVisibility(recent.isEmpty() ? View.GONE : View.VISIBLE);
        ListView list = findViewById(R.id.list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, recent);
        list.setAdapter(adapter);
        // A tapped entry is returned as stored, without going through normalise again.
        list.setOnItemClickListener((parent, view, position, id) -> finishWith(recent.get(position)));
    }

    private String typeName() {
        if (type == 2) return "CPT";
        if (type == 3) return "SNOMED CT";
        return "ICD-10";
    }

    private String example() {
        if (type == 2) return "99213";
        if (type == 3) return "38341003";
        return "J06.9";
    }

    /** The code in its canonical form, or null when it does not fit the code system. */
    static String normalise(int type, String raw) {
        if (raw == null) return null;
        // Locale.US keeps the upper-casing of letters such as i the same whatever the device
        // language is.
        String code = raw.trim().toUpperCase(Locale.US);
        if (code.isEmpty()) return null;
        if (type == 2) return CPT.matcher(code).matches() ? code : null;
        if (type == 3) return SNOMED.matcher(code).matches() ? code : null;
        if (!ICD10.matcher(code).matches()) return null;
        // ICD-10 is returned with the dot after the third character: "j069" becomes "J069",
        // matches, and comes back as "J06.9"; "J06" and "J06.9" come back unchanged.
        if (code.length() > 3 && code.charAt(3) != '.') code = code.substring(0, 3) + "." + code.substring(3);
        return code;
    }

    private void addTyped() {
        String code = normalise(type, edtCode.getText().toString());
        // An invalid entry keeps the screen open and shows the error together with this type's
        // example.
        if (code == null) {
            edtCode.setError(Engine.getInstance().getLocalizedString("kMsgInvalidCode", "Not a valid code") + " (" + example() + ")");
            return;
        }
        finishWith(code);
    }

    private void finishWith(String code) {
        remember(code);
        Intent result = new Intent();
        result.putExtra("code", code);
        result.putExtra("type", type);
        setResult(RESULT_OK, result);
        hideKeyboard(edtCode);
        finish();
    }

    private SharedPreferences prefs() {
        return getSharedPreferences(PREFS, MODE_PRIVATE);
    }

    private void loadRecent() {
        recent.clear();
        try {
            // A missing key reads as "[]", an empty list; text that is not a JSON array throws in
            // the constructor, so the list stays empty.
            JSONArray arr = new JSONArray(prefs().getString("type" + type, "[]"));
            for (int i = 0; i < arr.length(); i++) recent.add(arr.getString(i));
        } catch (JSONException ignored) {
        }
    }

    private void remember(String code) {
        if (TextUtils.isEmpty(code)) return;
        // Removing first keeps each code once: picking "J06.9" when the list is ["E11.9","J06.9"]
        // gives ["J06.9","E11.9"].
        recent.remove(code);
        recent.add(0, code);
        while (recent.size() > MAX_RECENT) recent.remove(recent.size() - 1);
        JSONArray arr = new JSONArray();
        for (String c : recent) arr.put(c);
        prefs().edit().putString("type" + type, arr.toString()).apply();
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
