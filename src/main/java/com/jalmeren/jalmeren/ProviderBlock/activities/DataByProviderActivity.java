/*
 * Fills two parallel lists once in onCreate from intent extras, names for display and links for
 * taps, and binds names to a plain list. open uses the tapped position to find the link, sending
 * tel: links to the dialer and all others to Engine.openURL. An empty link makes its row inert.
 */
package com.jalmeren.jalmeren.ProviderBlock.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.model.Encounters;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Data the provider keeps about a patient. With Encounter (+ encounterNotes): the forms and lab
 * orders stored on the encounter (extraData "dataByProvider", name to link); a tap opens one.
 * With provider="true": the patient's emergency contact (emergencyDetailsName,
 * emergencyDetailsNumber); a tap dials the number.
 */
public class DataByProviderActivity extends BaseNewView {

    /**
     * names and links are index-aligned: row i shows the name at i and a tap opens the link at i.
     * Both are filled only during onCreate.
     */
    private final List<String> names = new ArrayList<>();
    private final List<String> links = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.provider_screen);
        imgBack.setOnClickListener(v -> finish());
        ListView list = findViewById(R.id.list);
        TextView txtEmpty = findViewById(R.id.txtEmpty);

        // Only the string "true" picks the emergency branch; a missing or different value falls to
        // the encounter branch.
        if ("true".equals(getIntent().getStringExtra("provider"))) {
            title.setText(Engine.getInstance().getLocalizedString("kTitleEmergencyContact", "Emergency Contact"));
            String name = getIntent().getStringExtra("emergencyDetailsName");
            String number = getIntent().getStringExtra("emergencyDetailsNumber");
            // A row appears when either part is present. For example, name "Kin" with number "(20)
            // 3-4" gives the row "Kin\n(20) 3-4" and the link "tel:2034".
            if (!TextUtils.isEmpty(name) || !TextUtils.isEmpty(number)) {
                names.add((name == null ? "" : name) + (TextUtils.isEmpty(number) ? "" : "\n" + number));
                // Everything except digits and + is stripped so the dial URI holds only the
                // number. With no number the link is empty and a tap does nothing.
                links.add(TextUtils.isEmpty(number) ? "" : "tel:" + number.replaceAll("[^0-9+]", ""));
            }
            txtEmpty.setText(Engine.getInstance().getLocalizedString("kMsgNoEmergencyContact", "No emergency contact on file"));
        } else {
            title.setText(Engine.getInstance().getLocalizedString("kTitleDataByProvider", "Forms and Orders"));
            Encounters.EncounterList encounter = (Encounters.EncounterList) getIntent().getSerializableExtra("Encounter");
            // A missing Encounter extra leaves both lists empty, so only the empty message shows.
            if (encounter != null) readEncounterData(encounter.getExtraData());
            txtEmpty.setText(Engine.getInstance().getLocalizedString("kMsgNoDataByProvider", "No forms or orders for this visit"));
        }

        // The empty message is set in both branches but shown only when no row was added.
        txtEmpty.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> open(position));
    }

    private void readEncounterData(String extraData) {
        if (TextUtils.isEmpty(extraData)) return;
        // Every call that can throw comes before the loop, so malformed JSON adds no rows instead
        // of a partial set.
        try {
            JSONObject extra = new JSONObject(extraData);
            if (!extra.has("dataByProvider")) return;
            Object raw = extra.get("dataByProvider");
            // dataByProvider may be a nested object or a string holding JSON. The string form,
            // such as "{\"Form A\":\"u\"}", is parsed a second time.
            JSONObject data = raw instanceof JSONObject ? (JSONObject) raw : new JSONObject(String.valueOf(raw));
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                names.add(key);
                // Each key becomes a row and its value becomes the link; optString turns a
                // non-string value into its text form.
                links.add(data.optString(key, ""));
            }
        } catch (JSONException ignored) {
        }
    }

    private void open(int position) {
        String link = links.get(position);
        if (TextUtils.isEmpty(link)) return;
        if (link.startsWith("tel:")) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(link)));
        } else {
            Engine.getInstance().openURL(this, names.get(position), link);
        }
    }

    /**
     * Required BaseNewView hooks; each one is a no-op on this screen.
     */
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
