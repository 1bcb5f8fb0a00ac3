/*
 * Lets the user search medicines by text and pick one to see its packages. Each change in the
 * action-bar SearchView stamps lastTypedTimestamp and starts a delay thread. Once typing has
 * paused, or on submit, triggerSearch sends a DrugSearchRequest through ServiceHandler, and
 * setDataDrugList binds the returned items with a click handler that opens
 * DrugSearchPackageActivity for the chosen item. When Engine's ePrescriptionType is 1 and Engine
 * reports no DoseSpot patient, onCreate first sends a DoseSpot add-patient request. Touches and
 * onResume feed Engine's shared timer and PIN state.
 */
package com.jalmeren.jalmeren.activities.loggedoff.drugsearch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SearchView;
import android.widget.Toast;

import br.com.rubythree.jalmeren.api.models.Drug;

import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.adapters.medications.SearchMedicineAdapter;
import com.jalmeren.jalmeren.newModel.DrugSearchRequest;
import com.jalmeren.jalmeren.newModel.DrugSearchResponse;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.retrofit.DoseSpotAddProviderResponse;
import com.jalmeren.jalmeren.retrofit.DoseSpotAddUser;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.views.loggedoff.drugsearch.DrugSearchView;
import com.jalmeren.jalmeren.widgets.CustomProgressDialog;

import java.util.List;

public class DrugSearchActivity extends DrugSearchView implements SearchView.OnQueryTextListener {

    /**
     * Request code used when the package screen is started for a result.
     */
    private final int RESULT_SEARCH_PACKAGE = 100;
    Context context;
    MenuItem searchItem;
    private Drug drug;
    /**
     * Stops triggerSearch from starting a second request while one is being dispatched; it is
     * cleared right after dispatch and again in setDataDrugList.
     */
    private Boolean searching;
    /**
     * Wall-clock time of the last query change, set only in onQueryTextChange; the delay threads
     * and triggerSearch read it to tell whether typing has paused.
     */
    private Long lastTypedTimestamp;
    private CustomProgressDialog progressDialog;
    ServiceHandler serviceHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        serviceHandler = new ServiceHandler(this);

        searching = false;

        title.setText(Engine.getInstance().getLocalizedString("kSelectMedicine", "Select Medicine"));

        // Only this e-prescription type runs the DoseSpot patient check.
        if(Engine.getInstance().ePrescriptionType == 1) {
            checkDosespot();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);

        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.search_view, menu);

        searchItem = menu.findItem(R.id.action_search);
        searchItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM
                | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        mSearchView = (SearchView) searchItem.getActionView();
        mSearchView.setQueryHint(Engine.getInstance().getLocalizedString("kHintTypeToBeginSearch", "Type to begin search"));
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setIconifiedByDefault(true);

        // Starts collapsed, so only the search icon shows until the user expands it.
        searchItem.collapseActionView();

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        triggerSearch(query, false);

        // Passing null only refreshes lastTypedTimestamp and schedules nothing. A delay thread
        // still in its first 3100 ms sleep therefore sees too short a pause and drops its
        // duplicate search, while one already in its extra 2100 ms wait still fires.
        onQueryTextChange(null);
        // Returning false leaves the SearchView's default submit handling in place.
        return false;
    }

    /**
     * Sends a drug search for query and shows its results. With doubleCheck false, which every
     * caller here passes, the pause test is skipped. With true, the search runs only if at least
     * 3100 ms passed since the last change; for example, 2500 ms elapsed skips it. The keyboard is
     * hidden and the list made unfocusable whether or not a search is sent.
     */
    public void triggerSearch(final String query, boolean doubleCheck){
        Long elapsed = System.currentTimeMillis() - lastTypedTimestamp;
        if(!doubleCheck || elapsed >= 3100){
            if(!searching){
                searching = true;
                // Callers are already on the UI thread, so runOnUiThread runs this body at once;
                // the response arrives later through the DataListener.
                runOnUiThread(new Runnable() {
                    public void run() {

                        final DrugSearchRequest request = new DrugSearchRequest();

                        showLoading("Loading...");
                        request.setOemID(Integer.valueOf("120"));
                        request.setUserID(Engine.getInstance().user_iD);
                        request.setSearchText(query);
                        hideKeyboard(drugList);
                        serviceHandler.getDrugSearchResult(request, new DataListener() {
                            @Override
                            public void onSuccess(Object data) {
                                DrugSearchResponse drugSearchResponse= (DrugSearchResponse) data;
                                // The loading dialog is dismissed both here and inside
                                // setDataDrugList.
                                setDataDrugList(drugSearchResponse.getItems());
                                dismissLoading();
                            }

                            @Override
                            public void onFailure(String failureResponse) {
                                dismissLoading();
                                // On failure the list keeps its old adapter; only the empty-state
                                // label is shown.
                                listLabel.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
            }

            // Cleared as soon as the request is handed to ServiceHandler, not when its response
            // arrives, so the flag only blocks re-entry during dispatch.
            searching = false;


            drugList.setFocusable(false);
            hideKeyboard(drugList);
            if(progressDialog != null){
                progressDialog.dismiss();
            }
        }
        drugList.setFocusable(false);
        hideKeyboard(drugList);

    }
    /**
     * Set adapter to the drug list in the layout View
     */
    private void setDataDrugList(final List<DrugSearchResponse.Item> items) {
        // A non-empty result hides the empty label and binds a fresh adapter; an empty one shows
        // the label and clears the adapter, so earlier results do not stay on screen.
        if (items.size() > 0) {
            listLabel.setVisibility(View.GONE);
            SearchMedicineAdapter searchAdapter = new SearchMedicineAdapter(this, R.layout.search_medicine_item, items);
            drugList.setAdapter(searchAdapter);
            dismissLoading();
        }else{
            listLabel.setVisibility(View.VISIBLE);
            drugList.setAdapter(null);
            drugList.setFocusable(false);
            hideKeyboard(drugList);
            dismissLoading();

        }

        // The listener is replaced on every result and captures this call's items, so position
        // indexes the list currently shown.
        drugList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DrugSearchResponse.Item item = items.get(position);

                Bundle bundle = new Bundle();

                Intent intent = new Intent(new Intent(DrugSearchActivity.this,
                        DrugSearchPackageActivity.class));
                intent.putExtra("drugName", item.getName());
                // The whole Item is passed as a Serializable extra; DrugSearchPackageActivity
                // reads its name and strengths from it.
                intent.putExtra("drugString", item);
                // Collapses the search view before leaving, so it shows as an icon on return.
                searchItem.collapseActionView();
                startActivityForResult(intent, RESULT_SEARCH_PACKAGE);


            }
        });

        searching = false;
        hideKeyboard(drugList);
        drugList.setFocusable(false);
    }


    @Override
    public boolean onQueryTextChange(String newText) {
        // Stamped on every change, including the null call from onQueryTextSubmit, so each pending
        // delay thread can tell whether newer input arrived after it started.
        lastTypedTimestamp = System.currentTimeMillis();
        // Null or empty text schedules no search, and the previous results stay listed.
        if (newText != null && !newText.equals("")) {

            final String changeText = newText;
            // Search only once typing has paused long enough
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(3100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Only the thread started by the latest change passes this test. Example:
                    // changes at t=0 and t=1000 ms start two threads. The first wakes at 3100 ms
                    // with 2100 ms elapsed and stops; the second wakes at 4100 ms with 3100 ms
                    // elapsed and goes on to search the second text.
                    if ((System.currentTimeMillis() - lastTypedTimestamp) >= 3100) {
                        try {
                            // The search fires about 5.2 s after the last keystroke (3100 ms plus
                            // 2100 ms). This runs on a background thread, so the search is
                            // posted to the UI thread.
                            Thread.sleep(2100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // A change made during the extra wait does not cancel this search; that
                        // newer text schedules its own.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                triggerSearch(changeText, false);
                            }
                        });
                    }
                }
            };
            thread.start();
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch anywhere in this activity reports to Engine's timer before normal dispatch.
        Engine.getInstance().timeHandlingStart(context);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Engine.getInstance().setTimercontext(context);
        // Only when a security PIN is set: if Engine has already flagged timeOver, its dialog is
        // shown at once on returning to this screen.
        if (!TextUtils.isEmpty(Engine.getInstance().securityPinCode)) {
            if (Engine.getInstance().timeOver) {
                Engine.getInstance().immediateStartDialog(context);
            } else {
                Engine.getInstance().timeOver = false;
            }

        }

    }

    private void checkDosespot() {

        // Skipped when Engine already reports a DoseSpot patient.
        if (!Engine.getInstance().doseSpotPatientID) {
            // user_iD is sent as the user ID and loginUserId as the username.
            doDoseSpotAddPatient(Engine.getInstance().user_iD, Engine.getInstance().loginUserId);
        }

    }

    private void doDoseSpotAddPatient(String userId, String username) {
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        DoseSpotAddUser addPatient = new DoseSpotAddUser();
        addPatient.setOemID(Integer.valueOf("120"));
        addPatient.setUsername(username);
        addPatient.setUserID(userId);

        serviceHandler.doseSpotAddPatient(addPatient, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                DoseSpotAddProviderResponse doseSpotAddProviderResponse = (DoseSpotAddProviderResponse) data;
                // The new DoseSpot ID goes, as a string, to Engine's profileUpdate together with
                // the constant 2.
                Engine.getInstance().profileUpdate(context, 2, doseSpotAddProviderResponse.getId().toString());
            }

            @Override
            public void onFailure(String failureResponse) {
                dismissLoading();
                // Duration 0 is Toast.LENGTH_SHORT; the failure text from the service is shown as
                // it is.
                Toast.makeText(context, failureResponse, 0).show();
            }
        });

    }
}
