package com.jalmeren.jalmeren.activities.allergies;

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
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import br.com.rubythree.jalmeren.api.models.Drug;
import br.com.rubythree.jalmeren.api.models.RestfulResource;
import br.com.rubythree.jalmeren.api.models.UserAllergy;

import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.loggedoff.interactions.InteractionActivity;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.newModel.DrugDetailsRequest;
import com.jalmeren.jalmeren.newModel.DrugDetailsResponse;
import com.jalmeren.jalmeren.newModel.DrugSearchRequest;
import com.jalmeren.jalmeren.newModel.DrugSearchResponse;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.retrofit.RUserAllergy;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.views.allergies.DrugsAllergiesView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user search drugs and add one of them as a drug allergy.
 * @see UserAllergy
 */

public class DrugsAllergiesActivity extends DrugsAllergiesView implements SearchView.OnQueryTextListener {

	String kHintTypeToBeginSearch = "Type to begin search";
	String kLoaderSearching = "Searching...";
	String kLoaderAddingAllergy = "Adding Allergy...";
	String kMsgSomethingWentWrong = "Something went wrong, Try again";

	private Boolean searching;//Use to avoid searching event multiples time.
	Long lastTypedTimestamp;//Set the task timestamp to calculate if the search time passed or not.

	ServiceHandler serviceHandler;
	Context context;
	Activity activity;

	@Override public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		searching = false;//Search is not in background.

		drugList = (ListView)findViewById(R.id.allergies_list);

		hideKeyboard(drugList);

		setLocalization();
		initials();
    }

	private void setLocalization()
	{
		// Each label keeps its built-in English text when no localized string exists for its key.
		kHintTypeToBeginSearch = Engine.getInstance().getLocalizedString("kHintTypeToBeginSearch", kHintTypeToBeginSearch);
		kLoaderSearching = Engine.getInstance().getLocalizedString("kLoaderSearching", kLoaderSearching);
		kLoaderAddingAllergy = Engine.getInstance().getLocalizedString("kLoaderAddingAllergy", kLoaderAddingAllergy);
		kMsgSomethingWentWrong = Engine.getInstance().getLocalizedString("kMsgSomethingWentWrong", kMsgSomethingWentWrong);
	}

	private void initials()
	{
		activity = this;
		context = this;
		serviceHandler = new ServiceHandler(this);

		setTitle(Engine.getInstance().getLocalizedString("kTextDrugs", "Drugs"));
		// The setCustomColor string resource has to be exactly "true" for the title to be drawn in
		// black HTML.
		if (getResources().getString(R.string.setCustomColor).equals("true")) {
			setTitle(Html.fromHtml("<center><font color=\"#000\">"+Engine.getInstance().getLocalizedString("kTextDrugs", "Drugs")+"</font></center>"));
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.search_view, menu);
		MenuItem item = menu.findItem(R.id.action_search);
		// Collapse-action-view lets the search field expand inside the action bar. It is expanded
		// right away below, so typing can start at once.
		item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		mSearchView = (SearchView) item.getActionView();
		mSearchView.setQueryHint(kHintTypeToBeginSearch);
		mSearchView.setOnQueryTextListener(this);

		//Expand the search view in the ActionBar
		item.expandActionView();

		return true;
	}

	/*
	 * Services to show all drugs allergies list 
	 */
	private void fetchDrugsAllergies(final String s){
		showLoading(kLoaderSearching);
		DrugSearchRequest request = new DrugSearchRequest();
		request.setOemID(Integer.valueOf("120"));
		request.setUserID(Engine.getInstance().user_iD);
		request.setSearchText(s);// search string
		serviceHandler.getDrugSearchResult(request, new DataListener() {

			@Override
			public void onSuccess(Object data) {

				dismissLoading();
				DrugSearchResponse res =(DrugSearchResponse) data;
                DrugListView(res);

			}

			@Override
			public void onFailure(String message) {
				dismissLoading();
				// On failure the label is hidden, the loader is dismissed and a message is shown.
				// The searching flag is cleared.
				listLabel.setVisibility(View.GONE);
				searching = false;
				Utility.showToastMessage(activity, kMsgSomethingWentWrong);
			}
		});

		hideKeyboard(drugList);


	}

	/*
	 * Drug List View
	 */

	private void DrugListView(final DrugSearchResponse res){

		   // If there are no items, only the "no results" label is shown. The old adapter stays in
		   // place and searching is reset.
		   if(res.getItems().size()>0){
			   listLabel.setVisibility(View.GONE);
		   		drugList.setAdapter(null);
			   ArrayList<String> DrugNames = new ArrayList<String>();
			   for (int i=0; i<res.getItems().size(); i++){
			 		DrugNames.add(res.getItems().get(i).getName());
			 	}
			   	ArrayAdapter<String> arrayAdapter ;
			 	arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, DrugNames);
			 	drugList.setAdapter(arrayAdapter);
			 	showNoResultsList(drugList);
			 	drugList.setOnItemClickListener( new AdapterView.OnItemClickListener() {

			 		@Override
			 		public void onItemClick(AdapterView<?> arg0, View arg1,
			 				int position, long arg3) {
			 			showLoading(kLoaderAddingAllergy);
			 			// Only the first strength of the chosen item is sent. An item with an
			 			// empty strength list shows a message instead.
			 			if (res.getItems().get(position).getStrength().isEmpty()) {
			 				dismissLoading();
			 				Utility.showToastMessage(activity, kMsgSomethingWentWrong);
			 				return;
			 			}
			 			getDrugId(res.getItems().get(position).getName(), res.getItems().get(position).getStrength().get(0).getStrength());
			 		}
			 		
			 	});
			 	searching = false;

		   }
		   else{
			   listLabel.setVisibility(View.VISIBLE);
			   searching = false;
		   }
		   
	}

	/*
	 * Service to get Drugs Details.
	 */
	private void getDrugId(final String name, final String strength) {
		showLoading("Loading...");
		DrugDetailsRequest request = new DrugDetailsRequest();
		request.setName(name);
		request.setOemID(Integer.valueOf("120"));
		request.setStrength(strength);
		request.setUserID(Engine.getInstance().user_iD);
		serviceHandler.getDrugDetails(request, new DataListener() {

			@Override
			public void onSuccess(Object data) {
				dismissLoading();
				DrugDetailsResponse res =(DrugDetailsResponse) data;
				
				Log.e("", "");
				addToAllergyList(res, name);
			}

			@Override
			public void onFailure(String message) {
				// The toast is shown before the loader is dismissed. The adding-allergy loader
				// shown on tap stays up if this call fails.
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
				dismissLoading();
			
			}
		});
	}

	/*
	*
	 @param res Drug details response, @param name Allergy name
	 This method is to add drug to user allergies list
	 */
	private void addToAllergyList(final DrugDetailsResponse res, String name) {

		RUserAllergy userAllergy = new RUserAllergy();
		userAllergy.setAllergyName(name);
		userAllergy.setAllergyCategoryID("4");
		userAllergy.setCategoryName("Drug");
		userAllergy.setDrugID(res.getItem().getLexiGenDrugId());
		userAllergy.setUserID(restorePreferences("user_iD"));
		// When a dependent with a token is selected, the allergy is stored under that token
		// instead of the user id read from preferences.
		if ((Engine.getInstance().currentDependentData != null) && (Engine.getInstance().currentDependentData.getToken() != null))
			userAllergy.setUserID(Engine.getInstance().currentDependentData.getToken());
		// An allergy id of "0" and an empty user allergy id are what this screen always sends when
		// adding a new entry.
		userAllergy.setAllergyID("0");
		userAllergy.setUserAllergyID("");
		JSONObject jObj = new JSONObject();
		try {
			// The entry date is today's date on the device in its default time zone, formatted
			// like 2024-03-07.
			jObj.put("dateEntered", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			jObj.put("sourceName", Engine.getInstance().user_Names);
			jObj.put("sourceID", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		userAllergy.setExtraData(jObj.toString());
		addUserAllergy(userAllergy);


	}



	@Override
	public void batchLoaded(RestfulResource model, final ArrayList<RestfulResource> results) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissLoading();

				drugList.setAdapter(null);
				ArrayList<String> names = new ArrayList<String>();

				// Every result is cast to Drug, so this path expects the batch to hold only Drug
				// models. Taps use the same results list, so the positions line up with the names.
				for (RestfulResource result : results) {
					names.add(((Drug)result).getDrugName());
				}

				ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
						DrugsAllergiesActivity.this,
						android.R.layout.simple_list_item_1, names);
				drugList.setAdapter(arrayAdapter);

				//Show the drug not found message.
				showNoResultsList(drugList);

				drugList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						showLoading(kLoaderAddingAllergy);

						RUserAllergy userAllergy = new RUserAllergy();
						userAllergy.setAllergyName(((Drug)results.get(position)).getDrugName());
						userAllergy.setAllergyCategoryID("4");
						userAllergy.setCategoryName("Drug");
						userAllergy.setDrugID(((Drug) results.get(position)).getDrugId());
						userAllergy.setUserID(restorePreferences("user_iD"));
						if ((Engine.getInstance().currentDependentData != null) && (Engine.getInstance().currentDependentData.getToken() != null))
							userAllergy.setUserID(Engine.getInstance().currentDependentData.getToken());
						userAllergy.setAllergyID("0");
						userAllergy.setUserAllergyID("");
						JSONObject jObj = new JSONObject();
						try {
							jObj.put("dateEntered", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
							jObj.put("sourceName", Engine.getInstance().user_Names);
							jObj.put("sourceID", 0);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						userAllergy.setExtraData(jObj.toString());
						addUserAllergy(userAllergy);
					}

				});
				searching = false;



			}
		});
		hideKeyboard(drugList);

	}

	void addUserAllergy(RUserAllergy userAllerRes){
		serviceHandler.addUserAllergies(userAllerRes, new DataListener() {

			@Override
			public void onSuccess(Object data) {

				// A successful add returns RESULT_OK to the caller with an empty intent and closes
				// this screen.
				dismissLoading();
				Intent returnIntent = new Intent();
				setResult(Activity.RESULT_OK, returnIntent);
				finish();
			
			}

			@Override
			public void onFailure(String message) {
				dismissLoading();
				Utility.showToastMessage(activity, message);

			}
		});
	}



	@Override
	public void created(RestfulResource model) {
		try {
			// If the created model has no interaction list, the exception is caught and the screen
			// just finishes with RESULT_OK.
			int interactionCount = model.getJson().getAsJsonArray("userAllergyInteractionList").size();

			if(interactionCount > 0){
				Intent interaction = new Intent(this, InteractionActivity.class);
				interaction.putExtra("interactionType", 1);
				interaction.putExtra("drugId", ((UserAllergy) model).getDrugId());
				// The InteractionActivity is started, but finish() below still runs right away, so
				// this screen does not stay open waiting for request 21.
				startActivityForResult(interaction, 21);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		setResult(Activity.RESULT_OK, new Intent());
		finish();
	
	}
	
	

	// TO HANDLE LIVE SEARCH
	@Override
	public boolean onQueryTextChange(final String newText) {
		this.lastTypedTimestamp = System.currentTimeMillis();

		//Call search after a wait period - to give the user time to finish typing the search keyword.
		if (newText != null && !newText.equals("")) {
			// Each non-empty change starts its own sleeping thread. The elapsed check in
			// triggerSearch, not this thread, decides whether a search actually happens, so stale
			// threads end without doing anything.
			new Thread() {
				@Override
				public void run() {
					try {
						// The sleep has to match the 3100 ms threshold in triggerSearch. If the
						// sleep were shorter, a thread would wake before the idle period had
						// passed and never search.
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

	/**
	 * Fires the search if it passed the "`wait`" period since the user typed its last character.
	 * The interval blocks automated requests while the user is still typing, avoiding communication and processing overhead for tasks that were not supposed to be triggered.
	 * 
	 * @param searchText text to search for
	 * @param delayed true indicates that the user has to have finished typing, provided that the timestamp exceeded a minimum of the "wait" interval in miliseconds.
	 */
	public void triggerSearch(final String searchText, boolean delayed){
		//Call search only if not called before.
		Long elapsed = (System.currentTimeMillis() - this.lastTypedTimestamp);

		// Runs the search only when typing has been idle for at least 3100 ms since the last
		// keystroke, or when delayed is false (a submit). Example: a key at t=0 and another at
		// t=2000 gives two sleepers; the first wakes at 3100, sees only 1100 ms elapsed and stops,
		// and the second wakes at 5100 and searches.
		if ( !delayed || elapsed >= 3100) {
			// The searching flag lets only one request start at a time. It is set here and cleared
			// once the search returns a result, an empty result or a failure.
			if (!searching) {
				searching = true;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						//Hide keyboard
						hideKeyboard(drugList);
						fetchDrugsAllergies(searchText);
					}

				});							
			}
		}

		//Hide the keyboard.
		hideKeyboard(drugList);
	}

	@Override
	public boolean onQueryTextSubmit(final String newText) {
		this.triggerSearch(newText, false);
		// A null query skips the delayed-search thread, but it still moves lastTypedTimestamp
		// forward. Any sleeper still pending from typing then sees too little elapsed time and
		// does not fire a second search.
		this.onQueryTextChange(null);
		return false;
	}
	
	
	@Override
	public void onBackPressed() {
		Intent i = new Intent(this, AllergyCategoriesActivity.class);
		// Forwarding the result passes this screen's caller on to the categories screen, so that
		// screen's result goes back to the original caller.
		i.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(i);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 21 is the interaction screen. Both OK and CANCELED close this screen, and any
		// other code leaves it open.
		if (requestCode == 21) {
			if (resultCode == RESULT_OK) {
				finish();
			}
			if (resultCode == RESULT_CANCELED) {
				finish();
			}
		}

	}

	@Override
 public boolean dispatchTouchEvent(MotionEvent event) {
  // Every touch restarts the inactivity timer before the event is handled.
  Engine.getInstance().timeHandlingStart(context);
  return super.dispatchTouchEvent(event);
 }
 @Override
 protected void onResume() {
  super.onResume();
  Engine.getInstance().setTimercontext(this);
  // The timeout dialog is only considered when a security PIN is set. With an expired timer the
  // PIN dialog is shown at once.
  if(TextUtils.isEmpty(Engine.getInstance().securityPinCode)){

  }else{
   if(Engine.getInstance().timeOver){
    Engine.getInstance().immediateStartDialog(this);
   }else{
    Engine.getInstance().timeOver = false;
   }
  }
 }

	@Override
	protected void clinicreaded(String errorMsg) {

	}

	@Override
	protected void permission(String authorize) {

	}



}
