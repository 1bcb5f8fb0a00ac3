/*
 * Lets the user choose a speciality within the category named by the integer "speciality" extra
 * (physician, pharmacy or hospital) and returns the choice to the caller as an activity result.
 * fetchSpecialities asks CategoryController for that category's entries. batchLoaded stores them
 * in batch and fills the table on the UI thread, and a submitted search narrows the shown rows
 * from batch. The top "all" button returns result code 100; tapping a row returns RESULT_OK with
 * its details, and its detail button opens DescriptionActivity.
 */
package com.jalmeren.jalmeren.activities.findproviders;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SearchView;

import br.com.dina.ui.model.BasicItem;
import br.com.dina.ui.widget.UITableView;
import br.com.rubythree.jalmeren.api.controllers.CategoryController;
import br.com.rubythree.jalmeren.api.models.Category;
import br.com.rubythree.jalmeren.api.models.RestfulResource;

import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.views.findproviders.SpecialityView;

import java.util.ArrayList;

public class SpecialityActivity extends SpecialityView implements
		SearchView.OnQueryTextListener {

	/**
	 * Integer codes used by the intent extra; getSpeciality maps each to a Category string
	 * constant.
	 */
	private static final int CATEGORY_PHYSICIAN = 0;
	private static final int CATEGORY_PHARMACY = 1;
	private static final int CATEGORY_HOSPITAL = 2;

	/**
	 * Result code for the "all" choice, kept apart from RESULT_OK so the caller can tell the two
	 * outcomes apart.
	 */
	private static final int GET_ALL_PROVIDERS = 100;

	/**
	 * Echoed back by the "all" button; it stays 0, the physician code, when the extra is absent.
	 */
	private int specialityType;

	/**
	 * The full unfiltered list; each search filters from it, so a new query is not narrowed by an
	 * earlier one.
	 */
	ArrayList<RestfulResource> batch;
	Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		title.setVisibility(View.GONE);
		txtCancel.setVisibility(View.VISIBLE);

		setFirstButton();

		context = this;

		if (getIntent().hasExtra("speciality")) {
			
			fetchSpecialities(getIntent().getExtras().getInt("speciality"));
			
			specialityType = getIntent().getExtras().getInt("speciality");
		}

		buttonsTableView.setClickListener(new UITableView.ClickListener() {

			@Override
			public void onClick(int index) {

				Intent data = new Intent();
				data.putExtra("all_providers", specialityType);
				setResult(GET_ALL_PROVIDERS, data);
				finish();
			}
		});
	}

	/**
	 * Builds the single "all" row with a label and title for the category; for hospitals the
	 * parkwaytitle branding uses facility wording. commit runs even when the extra is missing,
	 * leaving the table empty.
	 */
	public void setFirstButton() {

		if (getIntent().hasExtra("speciality")) {

			int speciality = getIntent().getExtras().getInt("speciality");

			switch (speciality) {

			case CATEGORY_PHYSICIAN:

				BasicItem item = new BasicItem(Engine.getInstance()
						.setLanguageValue(
								"kTextAllSpecialities"));
				item.setSimpleItem(true);

				buttonsTableView.addBasicItem(item);

				txtCancel
						.setText(Engine
								.getInstance()
								.setLanguageValue("kTitleSelectPhysicianSpeciality"));

				break;

			case CATEGORY_PHARMACY:

				buttonsTableView.addBasicItem(Engine.getInstance().setLanguageValue("kTextAllPharmacies"));

				txtCancel.setText(Engine.getInstance().setLanguageValue("kTitlePharmacySpeciality"));

				break;

			case CATEGORY_HOSPITAL:

				buttonsTableView
						.addBasicItem(getResources().getString(
								R.string.oem_name).equals(
								getResources().getString(
										R.string.parkwaytitle)) ? Engine
								.getInstance().setLanguageValue(
										"kTextAllFacilities") : Engine.getInstance().setLanguageValue("kTextAllHospitals"));

				txtCancel
						.setText(getResources().getString(R.string.oem_name)
								.equals(getResources().getString(
										R.string.parkwaytitle)) ? Engine
								.getInstance().setLanguageValue(
										"kTitleSelectFacilities") : Engine.getInstance().setLanguageValue("kTitleSelectHospitalSpecialty"));

				break;
			}
		}

		buttonsTableView.commit();

	}

	/**
	 * Any code other than 0, 1 or 2 yields "".
	 */
	public String getSpeciality(int categoryType) {

		String speciality = "";

		switch (categoryType) {

		case CATEGORY_PHYSICIAN:

			speciality = Category.CATEGORY_PHYSICIAN;

			break;

		case CATEGORY_PHARMACY:

			speciality = Category.CATEGORY_PHARMACY;

			break;

		case CATEGORY_HOSPITAL:

			speciality = Category.CATEGORY_HOSPITAL;

			break;
		}

		return speciality;

	}

	public void fetchSpecialities(int categoryType) {

		try {
			// oemId, a field not declared here, ends up as 120 whichever branch below runs.
			oemId = Integer.parseInt("120");
		} catch (Exception e) {

			e.printStackTrace();
		}

		if (getResources().getString(R.string.oem_name).equals(
				getResources().getString(R.string.parkwaytitle))) {
			oemId = Integer.parseInt("120");
		}

		Category category = new Category();
		category.setOemId(oemId);
		category.setCategoryType(getSpeciality(categoryType));
		// Lets batchLoaded receive the loaded categories.
		category.addResourceListener(this);

		// Load all categories of this type
		CategoryController category_controller = new CategoryController();
		category_controller.setCategory(category);
		category_controller.setAction(1);
		category_controller.start();

		// The loader is shown after the request starts and is dismissed in batchLoaded.
		showLoading(Engine.getInstance().setLanguageValue(
				"kLoaderLoadingSpecialities"));
	}

	@Override
	public void batchLoaded(RestfulResource r,
			final ArrayList<RestfulResource> results) {

		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				dismissLoading();

				batch = results;
				loadResources(results);
			}
		});
	}

	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);

		new MenuInflater(this).inflate(R.menu.search_view, menu);

		MenuItem item = menu.findItem(R.id.action_search);

		// The search view stays collapsed until the user opens it.
		item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM
				| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		mSearchView = (SearchView) item.getActionView();
		mSearchView.setQueryHint(Engine.getInstance().setLanguageValue("kHintTypeToBeginSearch"));

		mSearchView.setOnQueryTextListener(this);

		return true;
	}

	/**
	 * Case-insensitive substring match on the category type. Until batchLoaded has run the batch
	 * is null, and the call does nothing.
	 */
	public void filterResources(String query) {

		if (batch == null) {
			return;
		}

		// An empty query keeps every entry, since contains("") is true; for example, "card"
		// matches "Cardiology".
		ArrayList<RestfulResource> filterCategories = new ArrayList<RestfulResource>();

		for (RestfulResource filtered : batch) {

			Category category = (Category) filtered;

			if (category.getType().toLowerCase().contains(query.toLowerCase())) {
				filterCategories.add(filtered);
			}
		}

		loadResources(filterCategories);
	}

	/**
	 * Clears the table, then adds one row per category, but only when the branding is not
	 * parkwaytitle; under that branding the table stays empty even though listeners are set. With
	 * null input the table is left cleared and not committed.
	 */
	public void loadResources(final ArrayList<RestfulResource> resources) {
		specialitiesTableView.clear();
		if (resources != null) {

			for (RestfulResource resource : resources) {

				Category category = (Category) resource;

				BasicItem item = new BasicItem(category.getType());
				
				if (!getResources().getString(R.string.oem_name).equals(
						getResources().getString(R.string.parkwaytitle))) {
					specialitiesTableView.addBasicItem(item);
				}
			}

			specialitiesTableView.setClickListener(new UITableView.ClickListener() {

				@Override
				public void onClick(int index) {

					// The index counts into the list just passed in, which after a search is the
					// filtered list, so it matches the row the user sees.
					Category category = (Category) resources.get(index);

					Intent data = new Intent();
					data.putExtra("filterCategory", category.getType());
					data.putExtra("taxonomy", category.getTaxonomyCode());
					data.putExtra("categoryID", category.getId());
					setResult(Activity.RESULT_OK, data);
					finish();
				}
			});

			specialitiesTableView.setDetailClickListener(new UITableView.ClickListener() {

				@Override
				public void onClick(int index) {

					Category category = (Category) resources.get(index);

					Intent description = new Intent(SpecialityActivity.this,
							DescriptionActivity.class);
					description.putExtra("title", category.getType());
					description.putExtra("description",
							category.getDescription());
					SpecialityActivity.this.startActivity(description);
				}
			});

			specialitiesTableView.commit();
		}
	}

	@Override
	public boolean onQueryTextChange(String query) {

		// Typing does not filter; filtering happens only on submit, and returning false lets
		// SearchView run its default handling.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {

		filterResources(query);

		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Each touch restarts the Engine inactivity timer.
		Engine.getInstance().timeHandlingStart(context);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When a security PIN is set and the timer has run out, the PIN dialog opens as soon as
		// the screen resumes.
		Engine.getInstance().setTimercontext(context);

		if (!TextUtils.isEmpty(Engine.getInstance().securityPinCode)) {
			if (Engine.getInstance().timeOver == true) {
				Engine.getInstance().immediateStartDialog(context);
			} else {
				Engine.getInstance().timeOver = false;
			}
		}

	}

	@Override
	protected void permission(String pin) {

	}

	@Override
	protected void clinicreaded(String response) {

	}

}
