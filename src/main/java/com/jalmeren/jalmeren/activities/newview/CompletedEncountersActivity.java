/*
 * Lists a patient's finished visits and opens the notes of the tapped one in a web screen.
 * onCreate wires the list and calls loadEncounters. That method resolves the patient ID, fetches
 * all meetings through the ApiClient service, keeps those with status 2 in encounters and calls
 * showEncounters to build text rows. The rows are built in the same order as encounters, so a list
 * position maps straight to the encounter the click handler opens.
 */
package com.jalmeren.jalmeren.activities.newview;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmeren.jalmeren.HandlingServices.ApiClient;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.activities.WebViewcustom;
import com.jalmeren.jalmeren.model.EncounterMeetingList;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Completed visits (status 2) of a patient; a tap opens the visit notes. In the patient's own
 * health record ("isMHC") the list is the signed-in user's, or the selected dependant's; otherwise
 * it is the one of the "patientId" extra.
 */
public class CompletedEncountersActivity extends BaseNewView {

    /**
     * Holds only entries that passed the status filter; its order matches the rows of the last
     * showEncounters call.
     */
    private final List<EncounterMeetingList.EncounterList> encounters = new ArrayList<>();
    private ListView listView;
    private TextView txtEmpty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_list);
        title.setText(Engine.getInstance().getLocalizedString("kVisitHistory", "Teleconsult History"));
        listView = (ListView) findViewById(R.id.list);
        txtEmpty = (TextView) findViewById(R.id.empty);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openNotes(encounters.get(position));
            }
        });
        loadEncounters();
    }

    /**
     * In MHC mode the selected dependant's token wins over the stored user ID. Outside MHC mode
     * only the "patientId" extra counts, and it may be null.
     */
    private String patientUserId() {
        if (getIntent().getBooleanExtra("isMHC", false)) {
            if (Engine.getInstance().currentDependentData != null && Engine.getInstance().currentDependentData.getToken() != null) {
                return Engine.getInstance().currentDependentData.getToken();
            }
            return restorePreferences("user_iD");
        }
        return getIntent().getStringExtra("patientId");
    }

    private void loadEncounters() {
        String userId = patientUserId();
        // With no ID no request is sent; the list stays empty and the "No Completed Cases." text
        // shows.
        if (TextUtils.isEmpty(userId)) {
            showEncounters();
            return;
        }
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        ApiClient.buildService(this).getmeetinglist(userId).enqueue(new Callback<EncounterMeetingList>() {
            @Override
            public void onResponse(Call<EncounterMeetingList> call, Response<EncounterMeetingList> response) {
                dismissLoading();
                // The list is cleared on every response, so an unsuccessful response or a null
                // body also ends with the empty text instead of old rows.
                encounters.clear();
                if (response.isSuccessful() && response.body() != null && response.body().getEncounterList() != null) {
                    for (EncounterMeetingList.EncounterList encounter : response.body().getEncounterList()) {
                        // Entries with a null status are skipped before the comparison, because
                        // unboxing a null Integer would throw.
                        if (encounter != null && encounter.getStatus() != null && encounter.getStatus() == 2) {
                            encounters.add(encounter);
                        }
                    }
                }
                showEncounters();
            }

            @Override
            public void onFailure(Call<EncounterMeetingList> call, Throwable t) {
                // After a network failure the list is left as it was and the empty text is not
                // updated; only a toast with the error message appears.
                dismissLoading();
                Toast.makeText(CompletedEncountersActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showEncounters() {
        List<String> rows = new ArrayList<>();
        for (EncounterMeetingList.EncounterList encounter : encounters) {
            String symptoms = encounter.getSymptoms() == null ? "" : encounter.getSymptoms();
            // Each row has two lines: the formatted creation time, then the symptoms, blank when
            // null.
            rows.add(date(encounter.getCreated()) + "\n" + symptoms);
        }
        // A new adapter is built on every call and replaces the previous one.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        txtEmpty.setText(Engine.getInstance().getLocalizedString("kNoCompletedCases", "No Completed Cases."));
        txtEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The value is read as epoch milliseconds. For example, "0" becomes January 1, 1970 at 12:00
     * AM when the device is on UTC, written in the device's language. Non-numeric text is shown
     * unchanged, and null becomes "".
     */
    private static String date(String created) {
        if (created == null) {
            return "";
        }
        try {
            return new SimpleDateFormat("MMM dd, yyyy hh:mm a", Locale.getDefault()).format(new Date(Long.parseLong(created)));
        } catch (NumberFormatException e) {
            return created;
        }
    }

    private void openNotes(EncounterMeetingList.EncounterList encounter) {
        // The notes path is built from the signed-in user's stored ID and the tapped encounter's
        // ID.
        String url = "https://portal.example/ivisit.ComV5.00/resources/Encounters/Details/" + restorePreferences("user_iD") + "/" + encounter.getEncounterID();
        Intent intent = new Intent(this, WebViewcustom.class);
        intent.putExtra("title", Engine.getInstance().getLocalizedString("kVisitNotes", "Visit Notes"));
        intent.putExtra("showtitle", true);
        intent.putExtra("url", url);
        // Sent as the String "true", not as a boolean.
        intent.putExtra("fromNotification", "true");
        startActivity(intent);
    }

    /**
     * The input hooks of BaseNewView are not used on this screen and do nothing.
     */
    @Override
    protected void permission(String perm) {
    }

    @Override
    protected void handleDateEntry(Calendar calendar) {
    }

    @Override
    protected void handleHeightEntry(String time) {
    }

    @Override
    protected void handleWeightEntry(String weight) {
    }

    @Override
    protected void clinicreaded(String clinicid) {
    }
}
