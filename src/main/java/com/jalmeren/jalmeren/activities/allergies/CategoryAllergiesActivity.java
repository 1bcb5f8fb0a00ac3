/*
 * Base screen for adding one allergy of a fixed category, with the category, title and list of
 * common names supplied by subclasses. onCreate loads those names into choices, and filterChoices
 * copies the matching ones into shown, which the list displays. Tapping a row or pressing Add
 * sends one record through ServiceHandler and, on success, closes the screen with RESULT_OK. Each
 * touch and each resume also call into Engine's timer and security-PIN state.
 */
package com.jalmeren.jalmeren.activities.allergies;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.retrofit.RUserAllergy;
import com.jalmeren.jalmeren.utils.Engine;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Adds one allergy of a fixed category: the user taps one of the common names listed (the list
 * narrows as a name is typed) or types a name and taps Add. A saved allergy answers RESULT_OK to
 * the category picker and closes the screen.
 */
public abstract class CategoryAllergiesActivity extends BaseNewView {

	protected EditText edtAllergyName;
	protected Button btnAdd;
	protected ListView choicesList;

	private ServiceHandler serviceHandler;
	/**
	 * Full list of common names from the subclass's array, loaded once in onCreate and never
	 * changed afterwards.
	 */
	private final List<String> choices = new ArrayList<String>();
	/**
	 * The rows on display, in adapter order, so a tapped position indexes straight into this list.
	 */
	private final List<String> shown = new ArrayList<String>();

	/** Category id of the allergies added (1 drug class, 2 food, 3 environmental, 5 user defined). */
	protected abstract String getCategoryId();

	/**
	 * Sent alongside getCategoryId with each added allergy.
	 */
	protected abstract String getCategoryName();

	/** Localized screen title. */
	protected abstract String getScreenTitle();

	/** Common names offered for a tap; none for a free-text category. */
	protected abstract int getChoicesArray();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_allergies);
		title.setText(getScreenTitle());
		serviceHandler = new ServiceHandler(this);

		edtAllergyName = (EditText) findViewById(R.id.edtAllergyName);
		btnAdd = (Button) findViewById(R.id.btnAddAllergy);
		choicesList = (ListView) findViewById(R.id.allergy_choices_list);

		edtAllergyName.setHint(Engine.getInstance().getLocalizedString("kAllergyName", "Allergy name"));
		btnAdd.setText(Engine.getInstance().getLocalizedString("kAdd", "Add"));

		// A return value of 0 means the category has no array, so the list stays empty and only
		// typed names can be added.
		if (getChoicesArray() != 0) {
			choices.addAll(Arrays.asList(getResources().getStringArray(getChoicesArray())));
		}
		// An empty filter lists every choice.
		filterChoices("");

		edtAllergyName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, so the list always matches the current trimmed text.
				filterChoices(s.toString().trim());
			}
		});

		choicesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap saves the tapped name straight away, with no confirmation step.
				addAllergy(shown.get(position));
			}
		});

		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = edtAllergyName.getText().toString().trim();
				// A blank name, after trimming, is refused with a toast instead of being saved.
				if (TextUtils.isEmpty(name)) {
					Utility.showToastMessage(CategoryAllergiesActivity.this,
							Engine.getInstance().getLocalizedString("kMsgSpecifyAllergies", "Please specify your allergies"));
					return;
				}
				addAllergy(name);
			}
		});
	}

	/**
	 * Keeps each choice whose lower-cased text contains the lower-cased filter, so "nut" keeps
	 * "Peanut" and "Tree Nut". A new adapter is set each time because shown is rebuilt in place.
	 */
	private void filterChoices(String text) {
		shown.clear();
		for (String choice : choices) {
			if (text.isEmpty() || choice.toLowerCase().contains(text.toLowerCase())) {
				shown.add(choice);
			}
		}
		choicesList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, shown));
	}

	/** Saves the allergy for the signed-in user, or for the selected dependent. */
	protected void addAllergy(String name) {
		hideKeyboard(edtAllergyName);
		RUserAllergy userAllergy = new RUserAllergy();
		userAllergy.setAllergyName(name);
		userAllergy.setAllergyCategoryID(getCategoryId());
		userAllergy.setCategoryName(getCategoryName());
		userAllergy.setDrugID("");
		// The dependent's token, when present, overrides the signed-in user's stored id.
		userAllergy.setUserID(restorePreferences("user_iD"));
		if (Engine.getInstance().currentDependentData != null && Engine.getInstance().currentDependentData.getToken() != null) {
			userAllergy.setUserID(Engine.getInstance().currentDependentData.getToken());
		}
		userAllergy.setAllergyID("0");
		userAllergy.setUserAllergyID("");
		JSONObject extraData = new JSONObject();
		try {
			// Today's date in yyyy-MM-dd form, taken from the device clock in its default time
			// zone.
			extraData.put("dateEntered", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			extraData.put("sourceName", Engine.getInstance().user_Names);
			extraData.put("sourceID", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		userAllergy.setExtraData(extraData.toString());

		showLoading(Engine.getInstance().getLocalizedString("kLoaderAddingAllergy", "Adding Allergy..."));
		serviceHandler.addUserAllergies(userAllergy, new DataListener() {
			@Override
			public void onSuccess(Object data) {
				dismissLoading();
				// The caller learns only that something was added; no allergy data comes back in
				// the result.
				setResult(Activity.RESULT_OK, new Intent());
				finish();
			}

			@Override
			public void onFailure(String message) {
				// On failure the screen stays open with its field intact, so the user can try
				// again.
				dismissLoading();
				Utility.showToastMessage(CategoryAllergiesActivity.this, message);
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch calls Engine.timeHandlingStart before the normal dispatch.
		Engine.getInstance().timeHandlingStart(this);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers this screen as Engine's timer context before the PIN check. When a security
		// PIN is set and Engine reports timeOver, the immediate dialog is shown over this screen.
		Engine.getInstance().setTimercontext(this);
		if (!TextUtils.isEmpty(Engine.getInstance().securityPinCode)) {
			if (Engine.getInstance().timeOver) {
				Engine.getInstance().immediateStartDialog(this);
			} else {
				Engine.getInstance().timeOver = false;
			}
		}
	}
}
