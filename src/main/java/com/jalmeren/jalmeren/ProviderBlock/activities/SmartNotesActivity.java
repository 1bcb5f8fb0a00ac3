/*
 * Shows the stored smart notes as a list and runs in one of two modes, fixed at start by
 * isFromProviderNotes. In picking mode a tap returns the note and the list cannot be changed.
 * Otherwise each add or delete builds a changed copy of the list and passes it to save. save
 * fetches the current profile, writes the copy into it and updates the profile; the shown list and
 * the cached Engine.smartNotes change only after the update succeeds. notes backs the adapter, so
 * it is changed in place and followed by notifyDataSetChanged.
 */
package com.jalmeren.jalmeren.ProviderBlock.activities;

import android.app.AlertDialog;
import android.content.Intent;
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
import android.widget.Toast;

import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.model.UserProfileAPI;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The provider's smart notes: reusable texts kept in the profile's extraData "smartNotes" (a JSON
 * array of strings). With isFromProviderNotes a tap returns the note as MESSAGE; otherwise notes
 * are added (Add) and removed (long press) and saved to the profile. Extra smartNotes: the stored
 * value.
 */
public class SmartNotesActivity extends BaseNewView {

    private final List<String> notes = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ServiceHandler serviceHandler;
    /**
     * Set once in onCreate; in picking mode edtNote stays null, and neither the Add button nor the
     * long press is set up.
     */
    private boolean picking;
    private EditText edtNote;
    private TextView txtEmpty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.provider_screen);
        title.setText(Engine.getInstance().getLocalizedString("kTextSmartNotes", "Smart Notes"));
        imgBack.setOnClickListener(v -> finish());
        serviceHandler = new ServiceHandler(this);
        picking = getIntent().getBooleanExtra("isFromProviderNotes", false);

        // A smartNotes extra wins even when its value is null, which gives an empty list; without
        // the extra the cached Engine value is used.
        String stored = getIntent().hasExtra("smartNotes") ? getIntent().getStringExtra("smartNotes") : Engine.getInstance().smartNotes;
        notes.addAll(parse(stored));

        txtEmpty = findViewById(R.id.txtEmpty);
        txtEmpty.setText(Engine.getInstance().getLocalizedString("kMsgNoSmartNotes", "No smart notes yet"));
        ListView list = findViewById(R.id.list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, notes);
        list.setAdapter(adapter);

        if (picking) {
            TextView txtInfo = findViewById(R.id.txtInfo);
            txtInfo.setText(Engine.getInstance().getLocalizedString("kMsgTapSmartNote", "Tap a note to add it to your message"));
            txtInfo.setVisibility(View.VISIBLE);
            // The note is returned as it appears in the list, already trimmed by parse or by Add.
            list.setOnItemClickListener((parent, view, position, id) -> {
                Intent result = new Intent();
                result.putExtra("MESSAGE", notes.get(position));
                setResult(RESULT_OK, result);
                finish();
            });
        } else {
            edtNote = new EditText(this);
            edtNote.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            edtNote.setHint(Engine.getInstance().getLocalizedString("kHintNewSmartNote", "New smart note"));
            ((LinearLayout) findViewById(R.id.formFields)).addView(edtNote);
            Button btnSave = findViewById(R.id.btnSave);
            btnSave.setText(Engine.getInstance().getLocalizedString("kTextAdd", "Add"));
            btnSave.setVisibility(View.VISIBLE);
            btnSave.setOnClickListener(v -> {
                String text = edtNote.getText().toString().trim();
                // Blank input is ignored and no error is shown.
                if (text.isEmpty()) return;
                // A copy is changed and not notes itself, so a failed save leaves the shown list
                // as it was; duplicate notes are allowed.
                List<String> updated = new ArrayList<>(notes);
                updated.add(text);
                // The input is cleared only after a successful save, so a failure keeps the typed
                // text.
                save(updated, () -> edtNote.setText(""));
            });
            list.setOnItemLongClickListener((parent, view, position, id) -> {
                confirmDelete(position);
                // Returning true consumes the long press, so it is not also handled as a tap.
                return true;
            });
        }
        refreshEmpty();
    }

    /**
     * Reads a JSON array and drops blank entries: ["a"," ",""," b "] gives ["a","b"]. Text that is
     * not a JSON array is kept as one note, so "Call back" gives ["Call back"]; null or empty text
     * gives an empty list.
     */
    static List<String> parse(String stored) {
        List<String> out = new ArrayList<>();
        if (TextUtils.isEmpty(stored)) return out;
        try {
            JSONArray arr = new JSONArray(stored);
            for (int i = 0; i < arr.length(); i++) {
                String s = arr.optString(i, "").trim();
                if (!s.isEmpty()) out.add(s);
            }
        } catch (JSONException e) {
            out.add(stored.trim());
        }
        return out;
    }

    private void refreshEmpty() {
        txtEmpty.setVisibility(notes.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * position is the index at the time of the long press; notes changes only when a save
     * succeeds, so the index still points at the same note when Delete is chosen unless another
     * save has finished in between.
     */
    private void confirmDelete(int position) {
        new AlertDialog.Builder(this)
                .setMessage(Engine.getInstance().getLocalizedString("kMsgDeleteSmartNote", "Delete this smart note?"))
                .setPositiveButton(Engine.getInstance().getLocalizedString("kTextDelete", "Delete"), (d, w) -> {
                    List<String> updated = new ArrayList<>(notes);
                    updated.remove(position);
                    save(updated, null);
                })
                .setNegativeButton(Engine.getInstance().getLocalizedString("kTextCancel", "Cancel"), null)
                .show();
    }

    /** Writes the notes into the profile's extraData and, once stored, shows them. */
    private void save(final List<String> updated, final Runnable onSaved) {
        // One loading dialog covers both service calls, and every exit path below dismisses it.
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        // The profile is fetched fresh, so its other extraData keys and any changes made since the
        // screen opened survive the write-back.
        serviceHandler.getProfileDetails(restorePreferences("loginUserId"), new DataListener() {
            @Override
            public void onSuccess(Object response) {
                // A response of any other type makes this cast throw ClassCastException.
                UserProfileAPI profile = (UserProfileAPI) response;
                final JSONArray arr = new JSONArray();
                for (String s : updated) arr.put(s);
                try {
                    JSONObject extra = TextUtils.isEmpty(profile.getExtraData()) ? new JSONObject() : new JSONObject(profile.getExtraData());
                    // Stored as a string holding the JSON array, the form that parse reads back.
                    extra.put("smartNotes", arr.toString());
                    profile.setExtraData(extra.toString());
                } catch (JSONException e) {
                    dismissLoading();
                    Toast.makeText(SmartNotesActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }
                serviceHandler.updateuserprofile(profile, new DataListener() {
                    @Override
                    public void onSuccess(Object data) {
                        dismissLoading();
                        // The cache is updated so that a later open without the extra shows the
                        // new list.
                        Engine.getInstance().smartNotes = arr.toString();
                        notes.clear();
                        notes.addAll(updated);
                        adapter.notifyDataSetChanged();
                        refreshEmpty();
                        // Runs only after a successful save; delete passes null.
                        if (onSaved != null) onSaved.run();
                    }

                    @Override
                    public void onFailure(String error) {
                        dismissLoading();
                        Toast.makeText(SmartNotesActivity.this, error, Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                Toast.makeText(SmartNotesActivity.this, error, Toast.LENGTH_LONG).show();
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
