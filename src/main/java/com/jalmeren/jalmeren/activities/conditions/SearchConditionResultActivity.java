/*
 * Shows what is known about one condition, gathered by a chain of ConditionController actions run
 * against a single Condition. onCreate fills the Condition from the intent extras and starts the
 * first action. Each result callback stores its list and starts the next action, and the titles
 * callback ends the chain by filling two tables. If both lists are empty, it instead shows a
 * dialog whose button closes the screen. Tapping a row opens a detail screen with the entries at
 * that row's index, so the stored lists must line up by index.
 */
package com.jalmeren.jalmeren.activities.conditions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import br.com.dina.ui.model.BasicItem;
import br.com.dina.ui.widget.UITableView;
import br.com.rubythree.jalmeren.api.controllers.ConditionController;
import br.com.rubythree.jalmeren.api.models.Condition;
import br.com.rubythree.jalmeren.api.models.RestfulResource;
import br.com.rubythree.jalmeren.api.resourcelisteners.ConditionListener;

import com.jalmeren.jalmeren.activities.WebViewActivity;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.views.conditions.SearchConditionResultView;

import java.util.ArrayList;

public class SearchConditionResultActivity extends SearchConditionResultView implements ConditionListener{

	/**
	 * A single Condition is reused for every action, carrying the search term and id from the
	 * "userCondition" and "conditionId" extras.
	 */
	private Condition condition;
	/**
	 * fullSummaries, urls and conditions are parallel lists: index i of each describes row i of
	 * the first table.
	 */
	private ArrayList<String> fullSummaries;
	private ArrayList<String> urls;
	private ArrayList<String> conditions;
	/**
	 * The Condition resources shown in the second table, in row order.
	 */
	private ArrayList<RestfulResource> jalmeRen;
	Context context;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		fullSummaries = new ArrayList<String>();
		urls = new ArrayList<String>();
		conditions = new ArrayList<String>(); 
		jalmeRen = new ArrayList<RestfulResource>();
		context = this;

		condition = new Condition();
		
		if(getIntent().hasExtra("userCondition")){
			condition.setSearchTerm(getIntent().getStringExtra("userCondition"));
			condition.setConditionId(getIntent().getStringExtra("conditionId"));
		}

		// Action 5 starts the chain. Its callback, searchedConditionResultJalmeRen, starts 3, then
		// 6, then 4. The titles callback finally dismisses the loading and builds the lists.
		fetchSearchConditions(5);

		// The loading is dismissed by the titles callback, and also by onPause and onStop so it
		// does not outlast the visible screen.
		showLoading(Engine
				.getInstance()
				.getLocalizedString("kLoadingData",
						"Loading Data..."));
	}

	@Override
	public void onStop(){

		super.onStop();
		dismissLoading();
	}

	public void onPause(){

		super.onPause();
		dismissLoading();
	}

	private void fetchSearchConditions(int action)
	{

		ConditionController conditionController = new ConditionController();
		// The same Condition serves every action, so old listeners are cleared first to register
		// this activity only once.
		condition.clearResourceListeners();
		condition.addResourceListener(this);

		conditionController.setCondition(condition);
		conditionController.setAction(action);
		conditionController.start();
	}

	public void searchedConditionResultTitles(ArrayList<String> result)
	{
		dismissLoading();
		conditions = result;
		// Either list is enough to build the screen. For example, with 0 titles and 2 jalmeRen
		// entries, only the second table is filled.
		if (conditions.size() > 0 || (jalmeRen != null && jalmeRen.size() > 0)) {
			setupList();
		} else {
			if (!isFinishing()) {
				// The dialog is built on the UI thread, as are the title and table updates
				// elsewhere, whatever thread delivers the callback.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new AlertDialog.Builder(SearchConditionResultActivity.this)
						.setMessage(Engine
								.getInstance()
								.getLocalizedString(
										"kInformationNotAvailable",
										"No information is avaliable at this time"))
										.setCancelable(false)
										.setPositiveButton(
												Engine.getInstance()
												.getLocalizedString("kOk", "OK"),
												new DialogInterface.OnClickListener() {
													public void onClick( DialogInterface dialog,
															int id) {
														SearchConditionResultActivity.this.finish(); }
												}).show();
					}
				});
			}
		}
	}

	public void searchedConditionResultJalmeRen(ArrayList<RestfulResource> result)
	{
		jalmeRen = result;

		// The title changes only when the search term is non-empty.
		if (condition != null && condition.getSearchTerm().equalsIgnoreCase("") == false) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setTitle(condition.getSearchTerm());
				}
			});
		}
		fetchSearchConditions(3);
	}

	public void searchedConditionResultSummaries(ArrayList<String> result)
	{
		fullSummaries = result;
		fetchSearchConditions(6);
	}

	public void searchedConditionResultUrls(ArrayList<String> result)
	{
		urls = result;

		fetchSearchConditions(4);
	}


	public void searchedConditionResultLeaflet(String leaflet)
	{
		ConditionController conditionController = new ConditionController();
		condition.clearResourceListeners();
		// Unlike the other actions, action 8 runs with the penp flag set on the shared condition.
		condition.setPenp(true);
		condition.addResourceListener(this);

		conditionController.setCondition(condition);
		conditionController.setAction(8);
		conditionController.start();
	}


	public void setupList()
	{
		runOnUiThread(new Runnable() {
			public void run() {
				if (conditions != null && conditions.size() > 0)
				{
					conditionContainer.setVisibility(View.VISIBLE);
					// Rows are added in list order, so a row's index equals its index in
					// conditions, fullSummaries and urls.
					for (String conditionTemp : conditions)
					{
						BasicItem basicItem = new BasicItem(conditionTemp);
						conditionContainer.addBasicItem(basicItem);
					}
					conditionContainer.commit();
					clickListenerCondition();

				}
				if (jalmeRen != null && jalmeRen.size() > 0)
				{
					jalmeRenContainer.setVisibility(View.VISIBLE);
					jalmeRenLabel.setVisibility(View.VISIBLE);

					// The label keeps its default text unless a non-empty "Clinic_Name" is stored.
					if (restorePreferences("Clinic_Name") != null && restorePreferences("Clinic_Name").equals("") == false)
					{
						jalmeRenLabel.setText(restorePreferences("Clinic_Name"));
					}

					for (RestfulResource restfulResource : jalmeRen)
					{
						Condition condition = (Condition) restfulResource;
						BasicItem basicItem = new BasicItem(condition.getTitle());
						jalmeRenContainer.addBasicItem(basicItem);
					}
					jalmeRenContainer.commit();

					clickListenerCondition();
				}
			}
		});
	}


	/**
	 * Sets the click handlers of both result tables
	 */
	public void clickListenerCondition()
	{
		conditionContainer.setClickListener(new UITableView.ClickListener() {
			public void onClick(int index)
			{
				Intent intent = new Intent(SearchConditionResultActivity.this,MedlinePlusActivity.class);
				// This expects fullSummaries and urls to have at least as many entries as
				// conditions.
				intent.putExtra("summary",fullSummaries.get(index));
				intent.putExtra("url", urls.get(index));
				intent.putExtra("title", conditions.get(index));
				startActivity(intent);
			}
		});

		jalmeRenContainer.setClickListener(new UITableView.ClickListener() {
			public void onClick(int index)
			{
				// Each entry is cast to Condition, as in setupList.
				Condition condition = (Condition) jalmeRen.get(index);
				Intent intent = new Intent(SearchConditionResultActivity.this,WebViewActivity.class);
				intent.putExtra("image", R.drawable.conditions);
				intent.putExtra("title", condition.getTitle());
				intent.putExtra("url", condition.getUrl());
				intent.putExtra("textZoom", true);	
				intent.putExtra("textZoomSmallest", true);	
				startActivity(intent);
			}
		});
	}

	/////////////// For Pin Code ///////////////
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every touch restarts the engine's inactivity timer for the pin code.
		Engine.getInstance().timeHandlingStart(context);
		return super.dispatchTouchEvent(event);
	}

	protected void permission(String string) {}
	protected void clinicreaded(String string) {}
}
