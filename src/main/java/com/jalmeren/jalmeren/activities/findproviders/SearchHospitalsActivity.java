package com.jalmeren.jalmeren.activities.findproviders;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.adapters.assessment.ClinincListAdapter;
import com.jalmeren.jalmeren.model.ClinicResponse;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import java.util.ArrayList;
import java.util.List;

/**
 * Hospital / clinic search: the clinic list from the server, filtered by the typed name, city,
 * state or zip code. The picked one goes back with RESULT_OK in the extras hospitalname,
 * hospitalstreet, hospitalcity, hospitalstate, hospitalzip and hospitalphone.
 */
public class SearchHospitalsActivity extends BaseNewView {

    private final List<ClinicResponse.Location> all = new ArrayList<>();
    private final List<ClinicResponse.Location> shown = new ArrayList<>();
    private ClinincListAdapter adapter;
    private TextView txtEmpty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.corec_search_list);
        title.setText(Engine.getInstance().getLocalizedString("kSearchHospitals", "Search Hospitals"));

        EditText edtSearch = (EditText) findViewById(R.id.corecSearch);
        txtEmpty = (TextView) findViewById(R.id.corecEmpty);
        txtEmpty.setText(Engine.getInstance().getLocalizedString("kResultNotFound", "Result not found"));
        ListView listView = (ListView) findViewById(R.id.corecList);
        edtSearch.setHint(Engine.getInstance().getLocalizedString("kSearchHospital", "Hospital name, city or zip code"));
        adapter = new ClinincListAdapter(this, shown, "");
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> pick(shown.get(position)));
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });

        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        new ServiceHandler(this).cliniclist("20", new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                ClinicResponse response = (ClinicResponse) object;
                all.clear();
                if (response != null && response.getLocations() != null) {
                    all.addAll(response.getLocations());
                }
                filter(edtSearch.getText().toString());
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                filter("");
                Toast.makeText(SearchHospitalsActivity.this, error, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void filter(String text) {
        String term = text.trim().toLowerCase();
        shown.clear();
        for (ClinicResponse.Location location : all) {
            if (term.isEmpty() || contains(location.getName(), term) || contains(location.getCity(), term)
                    || contains(location.getState(), term) || contains(location.getZip(), term)) {
                shown.add(location);
            }
        }
        adapter.notifyDataSetChanged();
        txtEmpty.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private static boolean contains(String value, String term) {
        return value != null && value.toLowerCase().contains(term);
    }

    private void pick(ClinicResponse.Location location) {
        Intent result = new Intent();
        result.putExtra("hospitalname", text(location.getName()));
        result.putExtra("hospitalstreet", text(location.getAddress()));
        result.putExtra("hospitalcity", text(location.getCity()));
        result.putExtra("hospitalstate", text(location.getState()));
        result.putExtra("hospitalzip", text(location.getZip()));
        result.putExtra("hospitalphone", text(location.getPhone()));
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
