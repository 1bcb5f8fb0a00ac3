/*
 * Searches for drugs as the user types or submits a query, and lists the matches to pick from.
 * Each text change starts a thread that waits 3100 ms and then calls triggerSearch. That call goes
 * ahead only if no later keystroke came and no search is running. The request goes through
 * ServiceHandler, and setDataMedicationList fills medicinesList with the results. A picked item
 * either has its details fetched and opens InteractionActivity (when the launch intent has an
 * "otc" extra) or is handed to DrugSearchPackageActivity with the result forwarded. The seaching
 * flag and lastTypedTimestamp are shared between the UI thread and those delay threads.
 */
package com.jalmeren.jalmeren.activities.medications;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SearchView;

import br.com.rubythree.jalmeren.api.models.Drug;
import br.com.rubythree.jalmeren.api.models.RestfulResource;
import br.com.rubythree.jalmeren.api.resourcelisteners.DrugListener;

import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.loggedoff.drugsearch.DrugSearchPackageActivity;
import com.jalmeren.jalmeren.activities.loggedoff.interactions.InteractionActivity;
import com.jalmeren.jalmeren.adapters.medications.SearchMedicineAdapter;
import com.jalmeren.jalmeren.newModel.DrugDetailsRequest;
import com.jalmeren.jalmeren.newModel.DrugDetailsResponse;
import com.jalmeren.jalmeren.newModel.DrugSearchRequest;
import com.jalmeren.jalmeren.newModel.DrugSearchResponse;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.views.medications.SearchMedicineView;
import com.jalmeren.jalmeren.widgets.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class SearchMedicineActivity extends SearchMedicineView implements SearchView.OnQueryTextListener, DrugListener {

    private CustomProgressDialog progressDialog;
    /**
     * True when the launch intent carries an "otc" extra, whatever its value; it decides which
     * screen an item click opens.
     */
    private Boolean otc;
    /**
     * Request code matched in onActivityResult.
     */
    private final int RESULT_SEARCH_PACKAGE=100;
    private Drug drug;
    /**
     * Guards against overlapping searches; set in triggerSearch and cleared in
     * setDataMedicationList, batchLoaded or when the search request fails.
     */
    private Boolean seaching;
    /**
     * Time in ms of the latest query-text change; triggerSearch compares it with the current time
     * to drop delayed searches that a later keystroke has made stale. It stays null until
     * onQueryTextChange first runs.
     */
    private Long lastTypedTimestamp;

    Context context;

    /**
     * Created in onCreate; it carries both the search request and the drug details request.
     */
    ServiceHandler serviceHandler;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        serviceHandler=new ServiceHandler(this);
        setTitle(Engine.getInstance().getLocalizedString("kTitleSearchForMedicines", "Search for Medicines"));

        otc=getIntent().hasExtra("otc")?true:false;

        // When Engine has a current dependent with a token, that token replaces the user id of the
        // inherited user.
        if(Engine.getInstance().currentDependentData!=null && Engine.getInstance().currentDependentData.getToken()!=null) {
            user.setUserId(Engine.getInstance().currentDependentData.getToken());
        }
        // The Drug resource reports back through this activity's DrugListener methods, such as
        // batchLoaded.
        drug=new Drug();
        drug.addResourceListener(this);
        // Must be set before any search, because triggerSearch unboxes it.
        seaching=false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.search_view, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        mSearchView = (SearchView)item.getActionView();
        mSearchView.setQueryHint(Engine.getInstance().getLocalizedString("kHintTypeToBeginSearch", "Type to begin search"));
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setIconifiedByDefault(true);

        // Expands the search field at once, so the user can type without tapping the icon first.
        item.expandActionView();
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        triggerSearch(query,false);
        // Passing null only refreshes lastTypedTimestamp and starts no thread, so a pending
        // delayed search is dropped. Text typed at 0 ms wakes its thread at 3100 ms, but a submit
        // at 1000 ms leaves a delta of 2100, below 3100.
        onQueryTextChange(null);
        // Returning false leaves the SearchView's default submit handling in place.
        return false;
    }

    /**
     * Called with suggestion true from the delay threads, so it can run off the UI thread. The
     * checks run on the caller's thread, and the request is posted to the UI thread because it
     * touches views.
     */
    public void triggerSearch(String query,boolean suggestion) {

        // Keystrokes at 0 and 1000 ms start threads that wake at 3100 and 4100 ms. The first sees
        // a delta of 2100 and returns; the second sees 3100 and searches.
        Long timeDelta=System.currentTimeMillis()-lastTypedTimestamp;
        // Delayed suggestion searches only run once typing has paused
        if(suggestion && timeDelta<3100){
            return;
        }

        // A call made while a search is pending is dropped, not queued.
        if(seaching){
            return;
        }

        seaching=true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                DrugSearchRequest drugSearchRequest=new DrugSearchRequest();
                showLoading("Loading...");
                // The same fixed OEM id is sent with the drug details request.
                drugSearchRequest.setOemID(Integer.valueOf("120"));
                drugSearchRequest.setUserID(Engine.getInstance().user_iD);
                drugSearchRequest.setSearchText(query);
                hideKeyboard(medicinesList);
                serviceHandler.getDrugSearchResult(drugSearchRequest, new DataListener() {
                    @Override
                    public void onSuccess(Object response) {
                        DrugSearchResponse drugSearchResponse = (DrugSearchResponse) response;
                        // setDataMedicationList clears seaching on this path and also dismisses
                        // the loading dialog.
                        setDataMedicationList(drugSearchResponse.getItems());
                        dismissLoading();
                    }

                    @Override
                    public void onFailure(String error) {
                        // Reset here because setDataMedicationList is not reached on failure;
                        // listLabel is shown just as for an empty result.
                        seaching=false;
                        dismissLoading();
                        listLabel.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    /**
     * The click listener keeps this items list, so a clicked position indexes into it; the two
     * match because the adapter is built from the same list.
     */
    private void setDataMedicationList (final List<DrugSearchResponse.Item> items){

        if(items.size()>0){
            listLabel.setVisibility(View.GONE);

            SearchMedicineAdapter adapter=new SearchMedicineAdapter(SearchMedicineActivity.this,R.layout.search_medicine_item,items);
            medicinesList.setAdapter(adapter);
            dismissLoading();

        }else{
            // An empty result drops the old adapter, so earlier matches don't stay on screen.
            medicinesList.setAdapter(null);
            medicinesList.setFocusable(false);
            hideKeyboard(medicinesList);
            listLabel.setVisibility(View.VISIBLE);
            dismissLoading();

        }

        medicinesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view,final int position, long arg3) {

                final DrugSearchResponse.Item item=items.get(position);

                if(otc){

                    // Only the first strength entry is sent; an item with an empty strength list
                    // is requested without a strength.
                    getDrugIDInDrugDetails(items.get(position).getName(),items.get(position).getStrength().isEmpty() ? null : items.get(position).getStrength().get(0).getStrength());

                }else{
                    // FLAG_ACTIVITY_FORWARD_RESULT passes the package screen's result to whoever
                    // started this activity, which lets this one finish right after.
                    Intent intent=new Intent(new Intent(SearchMedicineActivity.this,DrugSearchPackageActivity.class));

                    intent.putExtra("drugName",item.getName());
                    intent.putExtra("drugString",item);
                    intent.putExtra("medication", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    startActivity(intent);
                    finish();


                }
            }
        });

        // Clearing the flag here lets the next delayed or submitted search run.
        seaching=false;
        hideKeyboard(medicinesList);
        medicinesList.setFocusable(false);
    }


    /**
     * Builds a details request from the picked name and strength (null when the item has none) and
     * hands it on together with the name.
     */
    private void getDrugIDInDrugDetails(String Name,String strenth) {
        DrugDetailsRequest drugDetailsRequest=new DrugDetailsRequest();
        drugDetailsRequest.setName(Name);
        drugDetailsRequest.setOemID(Integer.valueOf("120"));
        drugDetailsRequest.setStrength(strenth);
        drugDetailsRequest.setUserID(Engine.getInstance().user_iD);
        getProductFromMedicine(drugDetailsRequest,Name);
    }


    /**
     * On success, opens InteractionActivity with interaction type 0 and the LexiGen drug id from
     * the response; unlike the non-otc path, this activity stays open. Failure only dismisses the
     * loading dialog.
     */
    private void getProductFromMedicine(DrugDetailsRequest drugDetailsRequest, final String drugName) {
        serviceHandler.getDrugDetails(drugDetailsRequest, new DataListener() {
            @Override
            public void onSuccess(Object response) {
                dismissLoading();
                DrugDetailsResponse drugDetailsResponse = (DrugDetailsResponse) response;
                Log.e("","");
                Intent intent=new Intent(SearchMedicineActivity.this,InteractionActivity.class);
                intent.putExtra("interactionType", 0);
                intent.putExtra("drugId",drugDetailsResponse.getItem().getLexiGenDrugId());
                startActivity(intent);

            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
            }
        });

    }


    @Override
    public boolean onQueryTextChange(final String newText) {

            lastTypedTimestamp=System.currentTimeMillis();
      // Null or empty text starts no delayed search, but the timestamp above still moves, so it
      // cancels any pending one.
      if(newText!=null && !newText.equals("")) {
          // One thread per change; the sleep gives triggerSearch the gap it needs to tell whether
          // typing paused for 3100 ms.
          new Thread() {
              @Override
              public void run() {
                  try {
                      Thread.sleep(3100);
                  } catch (InterruptedException e) {
                      e.printStackTrace();
                  }
                  triggerSearch(newText, true);
              }
          }.start();
      }

        return false;
    }

    @Override
    public void batchLoaded(RestfulResource b, final ArrayList<RestfulResource> batch) {
        progressDialog.dismiss();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showNoResultsBatch(batch);

                medicinesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
                        Drug drug=(Drug)batch.get(position);

                        // With otc, the drug id goes straight to InteractionActivity, without the
                        // details lookup used in setDataMedicationList.
                        if(otc){
                            Intent intent=new Intent(SearchMedicineActivity.this,InteractionActivity.class);
                            intent.putExtra("interactionType",0);
                            intent.putExtra("drugId",drug.getDrugId());
                            startActivity(intent);
                        }else{
                            Intent intent=new Intent(new Intent(SearchMedicineActivity.this,DrugSearchPackageActivity.class));

                            intent.putExtra("drugId",drug.getDrugId());
                            intent.putExtra("drugName",drug.getDrugName());
                            intent.putExtra("genericName",drug.getGenericName());
                            intent.putExtra("medication", true);
                            intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                            startActivity(intent);
                            finish();


                        }
                    }
                });
                seaching=false;
            }
        });
    }

    /**
     * These remaining DrugListener and view callbacks are left empty; only batchLoaded is acted
     * on.
     */
    @Override
    public void loaded(RestfulResource b) {

    }

    @Override
    public void error(RestfulResource b) {

    }

    @Override
    public void updated(RestfulResource b) {

    }

    @Override
    public void created(RestfulResource b) {

    }

    @Override
    public void destroyed(RestfulResource b) {

    }

    @Override
    public void batchUpdated(RestfulResource b, ArrayList<RestfulResource> batch) {

    }

    @Override
    public void batchCreated(RestfulResource b, ArrayList<RestfulResource> batch) {

    }

    @Override
    public void batchDestroyed(RestfulResource b,
                               ArrayList<RestfulResource> batch) {

    }

    @Override
    protected void clinicreaded(String clinicName) {

    }

    @Override
    protected void permission(String param) {

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On success, the package fields from the returned data are copied onto this activity's
        // own launch intent and sent back as its result; imageFileName is copied only when
        // present.
        if (requestCode == RESULT_SEARCH_PACKAGE) {
            if (resultCode == RESULT_OK) {

                Intent i = getIntent();
                i.putExtra("packageProductId", data.getStringExtra("packageProductId"));
                i.putExtra("packageDisplayName", data.getStringExtra("packageDisplayName"));
                i.putExtra("packageDrugId", data.getStringExtra("packageDrugId"));
                if(data.hasExtra("imageFileName")){
                    i.putExtra("imageFileName", data.getStringExtra("imageFileName"));
                }
                setResult(RESULT_OK, i);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing on both pause and destroy keeps the loading dialog from staying up once the
        // activity leaves the foreground.
        dismissLoading();
    }

    @Override
    public void onPause(){
        super.onPause();
        dismissLoading();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Any touch on this screen calls Engine's timing start before the event is dispatched as
        // usual.
        Engine.getInstance().timeHandlingStart(context);
        return super.dispatchTouchEvent(ev);

    }

    @Override
    protected void onResume() {
        super.onResume();

        Engine.getInstance().setTimercontext(context);
        // Only when a security PIN is set: if Engine has flagged the time as over, its dialog is
        // shown at once on return to this screen.
        if (!TextUtils.isEmpty(Engine.getInstance().securityPinCode)) {

            if (Engine.getInstance().timeOver) {
                Engine.getInstance().immediateStartDialog(context);
            } else {
                Engine.getInstance().timeOver = false;
            }
        }
    }

}
