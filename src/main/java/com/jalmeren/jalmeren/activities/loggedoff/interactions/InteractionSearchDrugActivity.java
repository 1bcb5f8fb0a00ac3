/*
 * Lets the user look up a drug by text and returns the chosen one to the caller. Typing in the
 * action-bar SearchView starts a background thread for each change, and a search fires only after
 * a quiet period; submitting searches at once. triggerSearch posts a DrugSearchRequest through
 * ServiceHandler. setDataDrugList fills drugList from the response and wires row taps to a
 * DrugDetailsRequest. getProductFromMedicine then puts the detail item as JSON under "Drug" in the
 * launching intent, sets RESULT_OK and finishes. lastTypedTimestamp and the searching flag are
 * shared between the UI thread and the delay threads.
 */
package com.jalmeren.jalmeren.activities.loggedoff.interactions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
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
import com.jalmeren.jalmeren.adapters.medications.SearchMedicineAdapter;
import com.jalmeren.jalmeren.newModel.DrugDetailsRequest;
import com.jalmeren.jalmeren.newModel.DrugDetailsResponse;
import com.jalmeren.jalmeren.newModel.DrugSearchRequest;
import com.jalmeren.jalmeren.newModel.DrugSearchResponse;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.views.loggedoff.interactions.InteractionSearchDrugView;
import com.jalmeren.jalmeren.widgets.CustomProgressDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class InteractionSearchDrugActivity extends InteractionSearchDrugView implements SearchView.OnQueryTextListener,DrugListener {

	    private CustomProgressDialog progressDialog;
	    /**
	     * Time of the latest query text change. onQueryTextChange writes it, and triggerSearch and
	     * the delay threads compare it with the current time to detect a quiet period.
	     */
	    private Long lastTypedTimestamp;
	    /**
	     * Set while a search is being posted so that a second triggerSearch call does not post
	     * another one. It is cleared in triggerSearch and again when results or a batch arrive.
	     */
	    private Boolean searching;
	    /**
	     * Drug resource that reports back to this activity through the DrugListener callbacks such
	     * as batchLoaded.
	     */
	    private Drug drug;
	    MenuItem searchItem;
	    ServiceHandler serviceHandler;
	    Context context;
	    
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        drug = new Drug();
	        context = this;
		    serviceHandler = new ServiceHandler(this);
	        // Registers this activity as the resource's listener, so batch results for drug arrive
	        // in batchLoaded.
	        drug.addResourceListener(this);
	        searching = false;
	        // The localized title is wrapped in HTML so the action bar shows it in white.
	        this.getActionBar().setTitle(Html.fromHtml("<center><font color=\"#ffffff\">"+Engine.getInstance().getLocalizedString("kSelectMedicine", "Select Medicine") + "</font></center>"));

	       
	    }

	    @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        super.onCreateOptionsMenu(menu);
	        MenuInflater inflater = new MenuInflater(this);
	        inflater.inflate(R.menu.search_view, menu);
	        searchItem = menu.findItem(R.id.action_search);

	        searchItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
	        mSearchView = (SearchView) searchItem.getActionView();
	        mSearchView.setQueryHint(Engine.getInstance().getLocalizedString("kHintTypeToBeginSearch", "Type to begin search"));
	        // Query text changes and submits arrive in onQueryTextChange and onQueryTextSubmit.
	        mSearchView.setOnQueryTextListener(this);
	        mSearchView.setIconifiedByDefault(true);
	        // Expands the search item right away so the field is open when the screen appears.
	        searchItem.expandActionView();
	        return true;
	    }

	    @Override
	    public boolean onQueryTextSubmit(String query) {
	        // A submit searches immediately and skips the typing delay, because isTyping is false.
	        triggerSearch(query, false);
	        // Passing null only refreshes lastTypedTimestamp and starts no delay thread. Any
	        // thread already sleeping then sees a recent timestamp and does not search a second
	        // time.
	        onQueryTextChange(null);

	        return false;
	    }

	    /**
	     * Posts a search for query unless one is already in progress. With isTyping true it
	     * searches only if at least 3100 ms have passed since the last text change; for example, a
	     * last change at 10000 ms and now 12000 ms gives 2000, so nothing is sent. With isTyping
	     * false it always passes that check. It can be called off the UI thread, so view work goes
	     * through runOnUiThread.
	     */
	    public void triggerSearch(String query, boolean isTyping) {
	        Long currentTimestamp = System.currentTimeMillis();
	    	Long diff =  currentTimestamp - lastTypedTimestamp;
	        if (!isTyping || diff >= 3100) {
	            if(!searching) {
	                searching = true;
	                final String finalQuery = query;
	                runOnUiThread(new Runnable() {

	                    @Override
	                    public void run() {
	                    	DrugSearchRequest request = new DrugSearchRequest();
	 	                   showLoading(Engine.getInstance().getLocalizedString("kLoaderSearching", "Searching..."));
     	

	                	// The request carries a fixed OEM ID of 120, the user ID held by Engine
	                	// and the raw query text.
	                	request.setOemID(Integer.valueOf("120"));
	                	request.setUserID(Engine.getInstance().user_iD);
	                	request.setSearchText(finalQuery);
	                	hideKeyboard(drugList);
	                	
	                	// On success the items go to setDataDrugList, which also dismisses the
	                	// loader; on failure only the loader is dismissed.
	                	serviceHandler.getDrugSearchResult(request, new DataListener() {
							
							@Override
							public void onSuccess(Object object) {
								DrugSearchResponse response = (DrugSearchResponse) object;
								setDataDrugList(response.getItems());
								
							}
							
							@Override
							public void onFailure(String message) {
								dismissLoading();
							}
						});
	                    }
	                });
	            }
	            // searching is reset as soon as the request has been posted, without waiting for
	            // its result.
	            searching = false;
	            runOnUiThread(new Runnable() {
	                @Override
	                public void run() {
	                    drugList.setFocusable(false);
	                    hideKeyboard(drugList);
	                }
	            });
	        }
	        // Runs on every call, whether or not a search was sent, so the list always loses focus
	        // and the keyboard hides.
	        runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	                drugList.setFocusable(false);
	                hideKeyboard(drugList);
	            }
	        });
	    }
	    
	   /**
	    * Shows the search items in drugList and makes each row tap fetch that drug's details; an
	    * empty list sets a null adapter instead.
	    */
	   private void setDataDrugList(List<DrugSearchResponse.Item> items){
		   if(items.size()>0){
	            SearchMedicineAdapter adapter = new SearchMedicineAdapter(this,R.layout.search_medicine_item, items);
	            drugList.setAdapter(adapter);
	        	dismissLoading();
	        }else{
	        	drugList.setAdapter(null);
	            drugList.setFocusable(false);
	            hideKeyboard(drugList);
	            dismissLoading();

	        }
		   
		   dismissLoading();
		   
		   
		   
		   // Row positions index straight into items, so this listener relies on the adapter
		   // keeping the same order.
		   drugList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			  

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				 DrugSearchResponse.Item item = items.get(position);
				 DrugDetailsRequest request = new DrugDetailsRequest();
				 request.setName(items.get(position).getName());
				 request.setOemID(Integer.valueOf("120"));
				 // Uses only the first strength of the chosen item; an item with an empty strength
				 // list is requested without a strength.
				 if (!items.get(position).getStrength().isEmpty()) {
					 request.setStrength(items.get(position).getStrength().get(0).getStrength());
				 }
				 request.setUserID(Engine.getInstance().user_iD);
				 // The details request ends with the activity's result being set and the activity
				 // finishing, in getProductFromMedicine.
				 getProductFromMedicine(request);
				 
				
			}
	        	
	        });
		   
		   searching = false;
           hideKeyboard(drugList);
           drugList.setFocusable(false);
	   }

	/**
	 * Fetches details for the picked drug. On success it stores the detail item as JSON under the
	 * "Drug" extra of the intent that started this activity, sets RESULT_OK and finishes. On
	 * failure the loader is dismissed and the screen stays open.
	 */
	private void getProductFromMedicine(DrugDetailsRequest request) {
		serviceHandler.getDrugDetails(request, new DataListener() {
			
			@Override
			public void onSuccess(Object object) {
				 dismissLoading();
				 DrugDetailsResponse response = (DrugDetailsResponse) object;
				 Log.e("", "");
		            Intent mIntent = getIntent();
		            mIntent.putExtra("Drug", new Gson().toJson(response.getItem()).toString());
		            setResult(Activity.RESULT_OK, mIntent);
		            finish(); 
				
			}
			
			@Override
			public void onFailure(String message) {
				dismissLoading();
				
			}
		});
		
	}

	    

	    /**
	     * Debounces typing. Every change stamps lastTypedTimestamp, and a non-empty query starts
	     * its own thread that waits 3100 ms; only the thread whose stamp is still the latest finds
	     * diff >= 3100. For example, keys at 0 and 1000 ms give threads that wake at 3100 and
	     * 4100. The first sees 2100 and stops, and the second sees 3100 and searches. Null or
	     * empty text starts no thread.
	     */
	    @Override
	    public boolean onQueryTextChange(final String query) {
	        lastTypedTimestamp = System.currentTimeMillis();
	        if (query != null && !query.equals("")) {
	            Thread thread = new Thread() {

	     
	                @Override
	                public void run() {

	                    try {
	                        sleep(3100);
	                    } catch (InterruptedException e) {
	                        e.printStackTrace();
	                    }
	                    Long currentTimestamp = System.currentTimeMillis();
	                    Long diff = currentTimestamp - lastTypedTimestamp;

	                    if (diff >= 3100) {
	                        try {
	                            // A further 2100 ms wait follows, so a search starts about 5200 ms
	                            // after the last change; the stamp is not checked again after this
	                            // wait.
	                            sleep(2100);
	                        } catch (InterruptedException e) {
	                            e.printStackTrace();
	                        }
	                        // isTyping is false because the quiet period was already checked
	                        // above.
	                        triggerSearch(query, false);
	                    }

	                }
	            };
	            thread.start();

	        }
	        return false;
	    }


	    /**
	     * Handles a batch delivered for the drug resource. It shows the batch through
	     * showNoResultsBatch and makes a row tap return that Drug as JSON under "Drug" with
	     * RESULT_OK. It then clears searching and hides the keyboard on the UI thread.
	     */
	    @Override
	    public void batchLoaded(RestfulResource resource, final ArrayList<RestfulResource> batch) {

	        progressDialog.dismiss();
	        runOnUiThread(new Runnable() {

	            @Override
	            public void run() {
	                showNoResultsBatch(batch);
	                drugList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	                    @Override
	                    public void onItemClick(AdapterView<?> parent, View view,
	                                            int position, long id) {
	                        Drug drug = ((Drug) batch.get(position));
	                        Intent mIntent = getIntent();
	                        mIntent.putExtra("Drug", new Gson().toJson(drug).toString());
	                        setResult(Activity.RESULT_OK, mIntent);
	                        finish();

	                    }
	                });
	                searching = false;
	                drugList.setFocusable(false);
	                hideKeyboard(drugList);
	                dismissLoading();
	            }
	        });
	        
           drugList.setFocusable(false);
           hideKeyboard(drugList);
            dismissLoading(); 
	    }

	    /**
	     * The remaining DrugListener callbacks have empty bodies.
	     */
	    @Override
	    public void batchUpdated(RestfulResource resource, ArrayList<RestfulResource> batch) {

	    }


	    @Override
	    public void loaded(RestfulResource resource) {

	    }

	    @Override
	    public void updated(RestfulResource resource) {

	    }
	    
	    @Override
		public void batchCreated(RestfulResource resource,
				ArrayList<RestfulResource> batch) {
	    	
		}
	    
	    @Override
		public void batchDestroyed(RestfulResource resource,
				ArrayList<RestfulResource> batch) {
			
		}
	    
	    @Override
		public void created(RestfulResource resource) {
			
		}
	    
	    @Override
		public void destroyed(RestfulResource resource) {
			
		}
	    
		@Override
		public void error(RestfulResource resource) {
			
		}

		@Override
		protected void clinicreaded(String state) {

		}

		@Override
		protected void permission(String state) {

		}

		/**
		 * Each touch calls Engine's timeHandlingStart with this activity before normal dispatch.
		 */
		@Override
	    public boolean dispatchTouchEvent(MotionEvent ev) {
	        Engine.getInstance().timeHandlingStart(context);
	        return super.dispatchTouchEvent(ev);
	    }
		/**
		 * Registers this activity with Engine's timer. When a security PIN is set and
		 * Engine.timeOver is true, Engine's immediateStartDialog is shown on resume.
		 */
		@Override
		protected void onResume() {
			super.onResume();
			
			Engine.getInstance().setTimercontext(context);
			if(!TextUtils.isEmpty(Engine.getInstance().securityPinCode)){
				if(Engine.getInstance().timeOver){
					Engine.getInstance().immediateStartDialog(context);
				}else{
					Engine.getInstance().timeOver = false;
				}

		  }
		}


	}
