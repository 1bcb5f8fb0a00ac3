/*
 * Lists the strengths of one drug chosen on the search screen and fetches details for the one
 * tapped. onCreate reads the serialized DrugSearchResponse.Item from the launching intent, and
 * reloadListView binds its strengths; a tap sends a DrugDetailsRequest through ServiceHandler. On
 * success, moveToMoreInfo returns the details, strength, NDC and name as this activity's result
 * when the intent carries a "medication" extra. Otherwise it opens the drug monograph in
 * WebViewActivity. The tapped row's NDC is kept in a field between the tap and the response.
 */
package com.jalmeren.jalmeren.activities.loggedoff.drugsearch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.WebViewActivity;
import com.jalmeren.jalmeren.adapters.loggedoff.drugsearch.DrugSearchPackageAdapter;
import com.jalmeren.jalmeren.newModel.DrugDetailsRequest;
import com.jalmeren.jalmeren.newModel.DrugDetailsResponse;
import com.jalmeren.jalmeren.newModel.DrugSearchResponse;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.views.loggedoff.drugsearch.DrugSearchPackageView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class DrugSearchPackageActivity extends DrugSearchPackageView {
    private String drugName;
    /**
     * NDC of the last tapped strength, stored at tap time and read in moveToMoreInfo when a result
     * is returned.
     */
    private String ndc;
    private String genericName;
    private String imageUrl;
    private List<DrugSearchResponse.Strength> list;
    Context context;

    ServiceHandler serviceHandler;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        list = new ArrayList<DrugSearchResponse.Strength>();
        context = this;

        serviceHandler = new ServiceHandler(this);

        // For a dependent, the inherited user object takes the dependent's token as its user ID.
        if(Engine.getInstance().currentDependentData!=null&&Engine.getInstance().currentDependentData.getToken()!=null){
            user.setUserId(Engine.getInstance().currentDependentData.getToken());
        }

        title.setText("Packages");

        // Without a drugName extra the list stays empty and no request is made.
        if (getIntent().hasExtra("drugName")) {
            Bundle bundle = getIntent().getExtras();


            // The strengths come from the intent, not the network, so the loading dialog is shown
            // and dismissed within this block.
            showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
            /**
             * Get the package List

             **/


            DrugSearchResponse.Item item = (DrugSearchResponse.Item) bundle.getSerializable("drugString");
            // Replaces the empty list created above with the item's strengths.
            list = item.getStrength();
            reloadListView(list, item.getName());

            dismissLoading();




        }
    }


    /**
     * Binds the strengths to packagesList and sets a tap handler that requests details for the
     * tapped strength. The handler captures the list and name parameters; the parameter list
     * shadows the field of the same name.
     */
    public void reloadListView(final List<DrugSearchResponse.Strength> list, final String name) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (list.size() > 0) {
                    packagesList.invalidate();
                    DrugSearchPackageAdapter searchAdapter = new DrugSearchPackageAdapter(DrugSearchPackageActivity.this,
                            R.layout.drug_search_packages_item, name, list);
                    packagesList.setAdapter(searchAdapter);


                } else{
                    packagesList.setAdapter(null);
                }

                packagesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        showLoading("Loading...");
                        // Saved in the field because moveToMoreInfo, run later from the details
                        // callback, reads it.
                        DrugSearchPackageActivity.this.ndc = list.get(position).getNDC();

                        DrugDetailsRequest request = new DrugDetailsRequest();

                        request.setName(name);
                        request.setOemID(120);
                        request.setStrength(list.get(position).getStrength());
                        request.setUserID(Engine.getInstance().user_iD);
                        // The loading dialog shown above is dismissed in either callback of
                        // getProductFromMedicine.
                        getProductFromMedicine(request, name, list.get(position).getStrength());
                    }

                });
            }
        });
    }

    private void getProductFromMedicine(DrugDetailsRequest request, final String name, final String strength) {

        serviceHandler.getDrugDetails(request, new DataListener() {

            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                DrugDetailsResponse drugDetailsResponse = (DrugDetailsResponse) data;

                Log.e("", "");

                moveToMoreInfo(drugDetailsResponse, name, strength);
            }

            @Override
            public void onFailure(String failureResponse) {
                // A failed lookup only hides the loading dialog; the user stays on the list with
                // no message.
                dismissLoading();
            }

        });

    }

    private void directlyToDrugInfo(String url) {

        // A null or empty URL does nothing.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(this, WebViewActivity.class);
            String json = url;
            // Strips every double quote, so a value wrapped in quotes such as "abc" becomes abc.
            json = json.replaceAll("\"", "");
            intent.putExtra("url", json);
            intent.putExtra("title", "Drug Monograph");
            intent.putExtra("pageZoom", "");
            intent.putExtra("empty", "");
            intent.putExtra("image", R.drawable.drug_search_icon);
            intent.putExtra("bottomButton", Engine.getInstance().getLocalizedString("kTextDisclaimer", "Disclaimer"));
            startActivity(intent);
        }
    }

    private void moveToMoreInfo(DrugDetailsResponse drugDetailsResponse, String name, String strength) {
        // Reuses the launching intent as the result. The caller gets back its original extras
        // along with the Gson JSON of the details item, the strength, the NDC and the name.
        if (getIntent().hasExtra("medication")) {
            Intent i = getIntent();
            i.putExtra("package", new Gson().toJson(drugDetailsResponse.getItem()));
            i.putExtra("strength", strength);
            i.putExtra("ndc", ndc);
            i.putExtra("name", name);
            setResult(RESULT_OK, i);
            finish();
        } else {
            // Without the medication extra, as when DrugSearchActivity starts this screen, the
            // monograph URL is opened instead.
            directlyToDrugInfo(drugDetailsResponse.getItem().getMonographUrl());
        }

    }

    @Override
    public void downloaded(String response) {
        dismissLoading();

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // As on the search screen, each touch reports to Engine's timer before normal dispatch.
        Engine.getInstance().timeHandlingStart(context);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Engine.getInstance().setTimercontext(context);
        // With a PIN set and timeOver already flagged, Engine's dialog is shown at once on resume.
        if (!TextUtils.isEmpty(Engine.getInstance().securityPinCode)) {
            if (Engine.getInstance().timeOver) {
                Engine.getInstance().immediateStartDialog(context);
            } else {
                Engine.getInstance().timeOver = false;
            }

        }
    }
}
