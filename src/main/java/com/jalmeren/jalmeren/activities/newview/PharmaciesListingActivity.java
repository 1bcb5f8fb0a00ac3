/*
 * Searches pharmacies by a typed term and returns the tapped one. Each search records its term in
 * currentTerm and sends a fixed-size request. When the matching response arrives it refills the
 * pharmacies list and rebuilds the list view from it. A tapped row's position is used directly as
 * an index into pharmacies. The default checkbox is shown only in the "assess" flow, and its state
 * is added to the result only then.
 */
package com.jalmeren.jalmeren.activities.newview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.newModel.pharmacySearch.NewPharmacySearchRequest;
import com.jalmeren.jalmeren.newModel.pharmacySearch.NewPharmacySearchResponse;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Pharmacy search and pick. The picked pharmacy goes back with RESULT_OK in the extras
 * pharmacyID, pharmacyname, pharmacyphone, pharmacyfax, pharmacystreet, pharmacycity,
 * pharmacystate, pharmacyzip, and, when opened with "assess", setDefaultPharmacy.
 */
public class PharmaciesListingActivity extends BaseNewView {

    private ServiceHandler serviceHandler;
    private EditText edtSearch;
    private CheckBox chkDefault;
    private TextView txtEmpty;
    private ListView listView;
    /**
     * Holds exactly the rows shown, in the same order, so a ListView position maps straight to an
     * entry; null entries are dropped before they get here.
     */
    private final List<NewPharmacySearchResponse.PharmacyData> pharmacies = new ArrayList<>();
    /**
     * Term of the newest search; responses for any other term are ignored.
     */
    private String currentTerm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_list);
        title.setText(Engine.getInstance().getLocalizedString("kPharmacies", "Pharmacies"));
        serviceHandler = new ServiceHandler(this);

        edtSearch = (EditText) findViewById(R.id.search);
        chkDefault = (CheckBox) findViewById(R.id.chkDefault);
        txtEmpty = (TextView) findViewById(R.id.empty);
        listView = (ListView) findViewById(R.id.list);
        edtSearch.setHint(Engine.getInstance().getLocalizedString("kSearchPharmacy", "Pharmacy name, city or zip code"));
        // The checkbox's visibility doubles as the flag that pick checks later.
        if (getIntent().getBooleanExtra("assess", false)) {
            chkDefault.setText(Engine.getInstance().getLocalizedString("kSetDefaultPharmacy", "Set as my default pharmacy"));
            chkDefault.setVisibility(View.VISIBLE);
        }
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the search and done keyboard actions run the search; other actions return
                // false so the default handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard(edtSearch);
                    search(edtSearch.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(pharmacies.get(position));
            }
        });
        // An initial search with an empty term fills the list as soon as the screen opens.
        search("");
    }

    private void search(String term) {
        currentTerm = term;
        NewPharmacySearchRequest request = new NewPharmacySearchRequest();
        request.setTerm(term);
        request.set24hr(false);
        // Every request asks for the first page of up to 50 results with the remaining filters
        // fixed, so nothing past those 50 is ever loaded.
        request.setCount(50);
        request.setLatitude(0.0);
        request.setLongitude(0.0);
        request.setOnline(false);
        request.setPage(1);
        request.setPharmacyID("");
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        serviceHandler.getNewPharmacySearch(Engine.getInstance().user_iD, request, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                // Example: typing "a" and then "ab" sends two requests; if the "a" response
                // arrives last it is discarded here, leaving the "ab" results in place.
                if (!term.equals(currentTerm)) return;
                dismissLoading();
                NewPharmacySearchResponse response = (NewPharmacySearchResponse) object;
                // The list is cleared before copying, so an empty or null response shows the empty
                // message instead of old rows.
                pharmacies.clear();
                if (response != null && response.getList() != null) {
                    for (NewPharmacySearchResponse.PharmacyData data : response.getList()) {
                        if (data != null) {
                            pharmacies.add(data);
                        }
                    }
                }
                showPharmacies();
            }

            @Override
            public void onFailure(String msg) {
                dismissLoading();
                Toast.makeText(PharmaciesListingActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showPharmacies() {
        List<String> rows = new ArrayList<>();
        for (NewPharmacySearchResponse.PharmacyData data : pharmacies) {
            // Example row: store "Main", address "1 St", city "Town", state "CA", zip "90" gives
            // "Main" on one line and "1 St, Town CA 90" below it; null parts become empty strings.
            rows.add(text(data.getStoreName()) + "\n" + text(data.getAddressLine1()) + ", " + text(data.getCity())
                    + " " + text(data.getState()) + " " + text(data.getZip()));
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        txtEmpty.setText(Engine.getInstance().getLocalizedString("kResultNotFound", "Result not found"));
        // The text is set on every refresh but shown only when there are no rows.
        txtEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void pick(NewPharmacySearchResponse.PharmacyData data) {
        Intent result = new Intent();
        // The ID may be absent; it is sent as a string, and that string is empty when the ID is
        // null.
        result.putExtra("pharmacyID", data.getPharmacyID() == null ? "" : String.valueOf(data.getPharmacyID()));
        result.putExtra("pharmacyname", text(data.getStoreName()));
        result.putExtra("pharmacyphone", text(data.getPhonePrimary()));
        result.putExtra("pharmacyfax", text(data.getFax()));
        result.putExtra("pharmacystreet", text(data.getAddressLine1()));
        result.putExtra("pharmacycity", text(data.getCity()));
        result.putExtra("pharmacystate", text(data.getState()));
        result.putExtra("pharmacyzip", text(data.getZip()));
        if (chkDefault.getVisibility() == View.VISIBLE) {
            result.putExtra("setDefaultPharmacy", chkDefault.isChecked());
        }
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    /**
     * Turns null into an empty string, so extras and rows never carry null.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }

    /**
     * This and the remaining overrides do nothing on this screen.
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
