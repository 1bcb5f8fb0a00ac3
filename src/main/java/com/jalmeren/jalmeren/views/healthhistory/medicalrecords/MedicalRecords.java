/*
 * Lists the uploaded medical records of the user id stored in preferences under "user_iD". Each
 * row shows the record's title over its description. The list is loaded once in onCreate. Both the
 * success and the failure path end in showRecords, which rebuilds the adapter from the records
 * field and shows the "no records" label when that list is empty. A tap looks up the record by
 * position in the same records field, so the field and the adapter must stay in step.
 */
package com.jalmeren.jalmeren.views.healthhistory.medicalrecords;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.model.MedicalRecordList;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's uploaded medical records (title and description); a tap opens the record's file.
 */
public class MedicalRecords extends BaseNewView {

    protected ListView medicalRecordsList;
    protected TextView txtNoRecords;
    /**
     * Starts empty, so a tap or a showRecords call before the response arrives still sees a valid
     * list. Each response replaces it.
     */
    protected List<MedicalRecordList.MedicalRecordsList> records = new ArrayList<>();
    ServiceHandler serviceHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.medical_records);
        medicalRecordsList = (ListView) findViewById(R.id.medicalRecordsList);
        txtNoRecords = (TextView) findViewById(R.id.txtNoRecords);
        title.setText(Engine.getInstance().getLocalizedString("kMedicalRecords", "Medical Records"));
        txtNoRecords.setText(Engine.getInstance().getLocalizedString("kMsgNoRecordsFound", "No records found."));
        serviceHandler = new ServiceHandler(this);

        medicalRecordsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes into records, which is the same list last handed to the
                // adapter in showRecords.
                MedicalRecordList.MedicalRecordsList record = records.get(position);
                // A record without a URL does nothing when tapped. Otherwise openWebView gets the
                // URL, with the title as its title and 0 as its third argument.
                if (!TextUtils.isEmpty(record.getUrl())) {
                    openWebView(record.getUrl(), record.getTitle(), 0);
                }
            }
        });
        getMedicalRecords();
    }

    protected void getMedicalRecords() {
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        // Unlike the vital screens, this request takes the id saved under "user_iD" and never the
        // selected dependent's token.
        serviceHandler.getmedicalrecord(restorePreferences("user_iD"), new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                MedicalRecordList list = (MedicalRecordList) data;
                // A null list from the backend becomes an empty list, so showRecords can always
                // call isEmpty.
                records = list.getMedicalRecordsList() != null ? list.getMedicalRecordsList()
                        : new ArrayList<MedicalRecordList.MedicalRecordsList>();
                showRecords();
            }

            @Override
            public void onFailure(String reason) {
                dismissLoading();
                // A failed load clears the list and shows the "no records" label; the reason is
                // not displayed.
                records = new ArrayList<>();
                showRecords();
            }
        });
    }

    private void showRecords() {
        txtNoRecords.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
        // The built-in two-line row is used. text1 is named as the field the ArrayAdapter would
        // fill with the item's toString, and getView then overwrites both lines.
        medicalRecordsList.setAdapter(new ArrayAdapter<MedicalRecordList.MedicalRecordsList>(this,
                android.R.layout.simple_list_item_2, android.R.id.text1, records) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates or reuses the row and puts toString into text1. The two
                // setText calls after it replace that text with the title and description.
                View row = super.getView(position, convertView, parent);
                MedicalRecordList.MedicalRecordsList record = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(record.getTitle());
                ((TextView) row.findViewById(android.R.id.text2)).setText(record.getDescription());
                return row;
            }
        });
    }
}
