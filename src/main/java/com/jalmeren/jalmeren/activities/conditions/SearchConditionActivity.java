/*
 * Lets the user search conditions from a search field in the action bar and then pick one result.
 * Each text change records a timestamp and starts a thread that waits, checks whether typing has
 * paused, and then runs the search on the UI thread; submitting the query searches at once. The
 * service handler's results fill the list and install a click handler for the rows. With an
 * "interaction" extra, the picked condition goes back to the caller as JSON; otherwise it is
 * posted to the service as a new user condition, and the activity finishes on success.
 */
package com.jalmeren.jalmeren.activities.conditions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SearchView;

import br.com.rubythree.jalmeren.api.models.RestfulResource;
import br.com.rubythree.jalmeren.api.models.UserCondition;

import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.loggedoff.interactions.InteractionActivity;
import com.jalmeren.jalmeren.adapters.conditions.SearchConditionAdapter;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.newModel.SearchConditionModel;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.retrofit.UserConditionList;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.views.conditions.SearchConditionView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchConditionActivity extends SearchConditionView implements SearchView.OnQueryTextListener {

	/**
	 * Time in milliseconds of the latest text change. The waiting threads and triggerSearch
	 * compare it with the current time to tell whether typing has paused.
	 */
	private Long lastTypedTimestamp;
	/**
	 * True from the start of a search until its results are handled or it fails, so a second
	 * search cannot start while one is running.
	 */
	private Boolean seaching;
	Context context;
	Activity activity;
	ServiceHandler serviceHandler;

	/**
	 * Set in onCreate when the intent has an "interaction" extra. It changes the back key and the
	 * row click from adding a condition to returning a result.
	 */
	private boolean isInteraction = false;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		initials();

		if(getResources().getString(R.string.setCustomColor).equals("true")){
			setTitle(Html.fromHtml("<center><font color=\"#000\">Search Conditions</font></center>"));
		}

		seaching = false;

		if (getIntent().hasExtra("interaction")) 
			isInteraction = true;
		
	}

	private void initials() {
		this.activity = this;
		this.context = this;
		serviceHandler = new ServiceHandler(this);
	}

	@Override
	public void onBackPressed() {
		if(isInteraction){
			// Result code 0 is RESULT_CANCELED, so the caller sees a cancel and gets back its own
			// launching intent.
			setResult(0, getIntent());
			finish();
		}
		else
			super.onBackPressed();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater svInflater = new MenuInflater(this);
		svInflater.inflate(R.menu.search_view, menu);
		MenuItem sviMenuItem = menu.findItem(R.id.action_search);
		sviMenuItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		mSearchView =  (SearchView) sviMenuItem.getActionView();
		mSearchView.setQueryHint(Engine
				.getInstance()
				.getLocalizedString(
						"kHintTypeToBeginSearch",
						"Type to begin search"));
		mSearchView.setOnQueryTextListener(this);
		// Expanding the item at once opens the search field without a tap.
		sviMenuItem.expandActionView();

		return true;
	}

	@Override
	public boolean onQueryTextChange(final String newText) {
		// The timestamp is set before the empty check, so clearing the text also restarts the
		// pause window, and threads from earlier keystrokes then skip their search.
		lastTypedTimestamp = System.currentTimeMillis();
		if (newText == null	|| newText.equals(""))	return false;
		new Thread(){

			@Override
			public void run() {
				try {
					// Each keystroke starts its own thread. If keys are typed at 0 and 1000 ms,
					// the first thread wakes at 3100 and sees a gap of 2100, which is too short.
					// The second wakes at 4100, sees a gap of 3100, and goes on.
					sleep(3100);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				long thisTime = Long.valueOf(System.currentTimeMillis() - lastTypedTimestamp);
				if (thisTime >= 3100) { 
					try {
						// After this second wait the gap is not checked again, so the search runs
						// about 5200 ms after the last keystroke.
						sleep(2100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// checkTime is false because the gap was already checked above. The search
					// shows a dialog and touches the list, so it runs on the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							triggerSearch(newText, false);
						}
					});
				}
			}

		}.start();
		// Returning false leaves the SearchView's own handling of the change in place.
		return false;
	}

	/**
	 * When checkTime is true, the search runs only if 3100 ms have passed since the last
	 * keystroke; both callers here pass false. The list loses focus and the keyboard hides even
	 * when no search starts because one is already running.
	 */
	public void triggerSearch(final String newText, boolean checkTime) {
		long thisTime = System.currentTimeMillis() - lastTypedTimestamp;
		if (!checkTime || thisTime >= 3100) {
			if (!seaching) {
				seaching = true;
				try {
					// The loading dialog is shown only while the activity is not finishing, since
					// the window of a finishing activity may be gone.
					if (!activity.isFinishing())
						Engine.getInstance().showLoading(activity,
								Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
					fetchCondition(newText);
				} catch (Exception e) {
					// Clearing the flag lets the next query search again after a failed start.
					e.printStackTrace();
					seaching = false;
				}
			}
		}
		conditionsList.setFocusable(false);
		hideKeyboard(conditionsList);
	}

	private void fetchCondition(String newText ) {
		serviceHandler.searchConditions(newText, new DataListener() {
			@Override
			public void onSuccess(final Object response) {
				SearchConditionModel searchConditionModel = new SearchConditionModel();
				searchConditionModel = (SearchConditionModel) response;
				final ArrayList<SearchConditionModel.ConditionExList> conditions = (ArrayList<SearchConditionModel.ConditionExList>) searchConditionModel.getConditionExList();
				// An empty result removes the adapter, so rows from an earlier query do not stay
				// on screen.
				if (conditions.size() != 0) {
					SearchConditionAdapter adapter = new SearchConditionAdapter(
							SearchConditionActivity.this, R.layout.search_conditions_item, conditions);
					conditionsList.setAdapter(adapter);
				} else {

					conditionsList.setAdapter(null); 
				}
				// Called for both empty and non-empty results. It dismisses the loading and clears
				// seaching.
				listListener(conditions);
			}

			@Override
			public void onFailure(String e) {
				// On failure the flag and the loading are cleared, and the list keeps its earlier
				// rows.
				seaching = false;
				Engine.getInstance().dismissLoading();
			}
		});
	}
	
	/**
	 * Click positions index conditions2 directly, because the adapter was built from the same list
	 * in the same order.
	 */
	private void listListener(final ArrayList<SearchConditionModel.ConditionExList> conditions2){
		
		Engine.getInstance().dismissLoading();
		conditionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				
				if(isInteraction){
					UserCondition userCondition = new UserCondition();
					userCondition.setConditionId("1");
					userCondition.setConditionId(conditions2.get(position).getConditionID().toString());
					userCondition.setDescription(conditions2.get(position).getDescription());
					
					Intent intent = getIntent();
					// The launching intent is reused, so its extras go back along with the
					// "Condition" JSON.
					intent.putExtra("Condition", new Gson().toJson(userCondition).toString());
					
					setResult (Activity.RESULT_OK, intent);
					finish();
				}
				else{
					SearchConditionActivity.this.showLoading(Engine
							.getInstance()
							.getLocalizedString("kAddingCondition",
									"Adding Condition..."));
					UserConditionList userConditionList = new UserConditionList();
					// The stored login id is used unless a dependent with a token is selected, in
					// which case the token replaces it.
					userConditionList.setUserID(SearchConditionActivity.this.restorePreferences("loginUserId"));
					if (Engine.getInstance().currentDependentData != null) {
						if (Engine.getInstance().currentDependentData.getToken() != null) {
							userConditionList.setUserID(Engine.getInstance().currentDependentData.getToken());
						}
					}
					JSONObject jsonObject = new JSONObject();
					try {
						// The extra data JSON holds today's date as year-month-day, the engine's
						// user name, and a source id of 0.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						jsonObject.put("dateEntered", sdf.format(new Date())); 
						jsonObject.put("sourceName",Engine.getInstance().user_Names);
						jsonObject.put("sourceID", 0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					userConditionList.setExtraData(jsonObject.toString());
					userConditionList.setConditionID(conditions2.get(position).getConditionID());
					userConditionList.setDescription(conditions2.get(position).getDescription());
					userConditionList.setInteractionOnly(false);
					userConditionList.setUserConditionID(conditions2.get(position).getConditionID().toString());
					// The loading stays up until addConditions gets a reply. On success the
					// activity finishes with RESULT_OK; on failure a toast shows the error and the
					// list stays open.
					addConditions(userConditionList);
				}
			}
		});
		
		seaching = false;
		hideKeyboard(conditionsList);
	}

	@Override
	public boolean onQueryTextSubmit(String newText) {
		triggerSearch(newText, false);
		// Passing null only refreshes lastTypedTimestamp and returns early. Any thread still
		// waiting from typing then sees a short gap and skips, so the submitted query is not
		// searched twice.
		onQueryTextChange(null);
		return false;
	}


	/**
	 * This function is overriden to finish this view if there's any error in the other functions
	 */
	@Override
	public void error(RestfulResource resource) {
		Engine.getInstance().dismissLoading();
		// Both the engine's loading and this view's own loading are dismissed before the screen
		// closes.
		dismissLoading();
		finish();
	}

	private void addConditions(UserConditionList userConditionList) {
		
		serviceHandler.addUserConditions(userConditionList, new DataListener() {
			
			@Override
			public void onSuccess(Object response) {
				dismissLoading();
				hideKeyboard(conditionsList);
				Intent intent = new Intent();
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			
			@Override
			public void onFailure(String e) {
				dismissLoading();
				Utility.showToastMessage(activity, e);
			}
		});
	}

	/**
	 * Reads from the "user" preferences. A missing key gives an empty string, and an exception
	 * gives null.
	 */
	public String restorePreferences(String string) {
		try {
			SharedPreferences settings = getSharedPreferences("user",Context.MODE_PRIVATE);
			String identityKey = settings.getString(string, "");
			return identityKey;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void created(RestfulResource resource) {
		// A non-empty "userConditionInteractionList" in the created condition's JSON opens the
		// interactions screen with type 2 and request code 1. Otherwise the screen finishes with
		// RESULT_OK.
		if(resource.getJson().getAsJsonArray("userConditionInteractionList").size()>0){
			Intent i = new Intent(SearchConditionActivity.this, InteractionActivity.class);
			i.putExtra("interactionType", 2);
			i.putExtra("conditionId", ((UserCondition) resource).getConditionId());
			startActivityForResult(i, 1);
			dismissLoading();
			hideKeyboard(conditionsList); 	
		}
		else{
			setResult(Activity.RESULT_OK, new Intent());
			finish();
			dismissLoading();
			hideKeyboard(conditionsList);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For request code 1, only RESULT_OK and RESULT_CANCELED close this screen; any other code
		// leaves it open.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) { 
				finish();
			}
			if (resultCode == RESULT_CANCELED) {
				finish();
			}
		}
	}


	public void updated(RestfulResource resource) {}
	public void destroyed(RestfulResource resource) {}
	protected void permission(String string) {}
	public void loaded(RestfulResource resource) {}
	public void batchCreated(RestfulResource firstChild,ArrayList<RestfulResource> request) {}
	public void batchDestroyed(RestfulResource firstChild,ArrayList<RestfulResource> request) {}
	public void batchUpdated(RestfulResource firstChild,ArrayList<RestfulResource> request) {}
	protected void clinicreaded(String string) {}

	/////////////// For Pin Code ///////////////
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every touch restarts the engine's inactivity timer for the pin code.
		Engine.getInstance().timeHandlingStart(context);
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		Engine.getInstance().setTimercontext(context);

		// When a pin code is set and the timer has run out, the pin dialog opens as soon as the
		// screen resumes.
		if (!TextUtils.isEmpty(Engine.getInstance().securityPinCode))
			if (Engine.getInstance().timeOver)
				Engine.getInstance().immediateStartDialog(context);
			else
				Engine.getInstance().timeOver = false;
	}
}
