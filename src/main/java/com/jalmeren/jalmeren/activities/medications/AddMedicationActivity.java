/*
 * Adds a medication or edits the row MedicationsActivity left in Engine.MedicationModel. It takes
 * that row once and clears the hand-off. The drug fields start from the row's stored values, or
 * from what SearchMedicineActivity returns. Dosage and how often are typed in. Save builds one
 * MedicationAddModel from the current fields. It sends an update when editing and an add
 * otherwise, under the dependent's token when a dependent is selected. Success returns RESULT_OK
 * and closes the screen.
 */
package com.jalmeren.jalmeren.activities.medications;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.newModel.DrugDetailsResponse;
import com.jalmeren.jalmeren.newModel.MedicationAddModel;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.retrofit.MedicationList;
import com.jalmeren.jalmeren.utils.Engine;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a medication to the user's list, or edits the one MedicationsActivity left in
 * Engine.MedicationModel. The drug and strength are picked through SearchMedicineActivity (its
 * package screen answers name, strength, ndc and the package details); dosage and how often are
 * typed. Save stores it and closes the screen, and the list reloads on return.
 */
public class AddMedicationActivity extends BaseNewView {

	/**
	 * Matched in onActivityResult so only the search screen's answer fills the drug fields.
	 */
	private static final int REQUEST_SEARCH_MEDICINE = 100;

	private TextView txtMedication;
	private TextView txtStrength;
	private EditText edtDosage;
	private EditText edtFrequency;

	private ServiceHandler serviceHandler;
	/** The row being edited; null when adding. */
	private MedicationList editing;

	/**
	 * Current drug values sent on save. packageName is the one save() requires, and it starts
	 * empty until a drug is loaded or picked.
	 */
	private String drugName = "";
	private String strength = "";
	private String ndc = "";
	private String packageID = "";
	private String monographUrl = "";
	private String packageName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_medication);
		serviceHandler = new ServiceHandler(this);

		txtMedication = (TextView) findViewById(R.id.txtMedication);
		txtStrength = (TextView) findViewById(R.id.txtStrength);
		edtDosage = (EditText) findViewById(R.id.edtDosage);
		edtFrequency = (EditText) findViewById(R.id.edtFrequency);

		((TextView) findViewById(R.id.lblMedication)).setText(Engine.getInstance().getLocalizedString("kTextMedication", "Medication"));
		((TextView) findViewById(R.id.lblDosage)).setText(Engine.getInstance().getLocalizedString("kTextDosage", "Dosage"));
		((TextView) findViewById(R.id.lblFrequency)).setText(Engine.getInstance().getLocalizedString("kTextHowOften", "How often"));
		txtMedication.setHint(Engine.getInstance().getLocalizedString("kHintTapToSearchMedication", "Tap to search for a medication"));
		edtDosage.setHint(Engine.getInstance().getLocalizedString("kHintDosage", "e.g. 1 tablet"));
		edtFrequency.setHint(Engine.getInstance().getLocalizedString("kHintHowOften", "e.g. twice a day"));

		// The row to edit is handed over once; clearing it keeps a later add from becoming an edit.
		// A recreated screen takes the row back from its saved state.
		editing = savedInstanceState != null ? new Gson().fromJson(savedInstanceState.getString("editing"), MedicationList.class)
				: Engine.getInstance().MedicationModel;
		Engine.getInstance().MedicationModel = null;

		if (editing != null) {
			title.setText(Engine.getInstance().getLocalizedString("kTitleEditMedication", "Edit Medication"));
			fillFrom(editing);
		} else {
			title.setText(Engine.getInstance().getLocalizedString("kTitleAddMedication", "Add Medication"));
		}

		// The header's next button serves as Save.
		txtNext.setVisibility(View.VISIBLE);
		txtNext.setText(Engine.getInstance().getLocalizedString("kSave", "Save"));
		txtNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});

		txtMedication.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(AddMedicationActivity.this, SearchMedicineActivity.class), REQUEST_SEARCH_MEDICINE);
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored as JSON text, the form the Bundle takes and onCreate reads back with Gson.
		if (editing != null) outState.putString("editing", new Gson().toJson(editing));
	}

	/**
	 * Null package fields become "". The drug name starts as the stored package name. The extra
	 * data's "name" and "strength" then override it when that data parses as JSON. The package
	 * name itself is kept as stored.
	 */
	private void fillFrom(MedicationList item) {
		packageName = item.getPackageName() != null ? item.getPackageName() : "";
		packageID = item.getPackageID() != null ? item.getPackageID() : "";
		ndc = item.getNdc() != null ? item.getNdc() : "";
		monographUrl = item.getMonographUrl() != null ? item.getMonographUrl() : "";
		drugName = packageName;
		try {
			JSONObject extra = new JSONObject(item.getExtraData());
			drugName = extra.optString("name", packageName);
			strength = extra.optString("strength", "");
		} catch (Exception e) {
			// no name and strength stored: the package name stands for the drug
		}
		txtMedication.setText(drugName);
		txtStrength.setText(strength);
		edtDosage.setText(item.getDosage());
		edtFrequency.setText(item.getReminders());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignored unless this is the search request, it succeeded, and it carries a name; the
		// fields then keep their earlier values.
		if (requestCode != REQUEST_SEARCH_MEDICINE || resultCode != Activity.RESULT_OK || data == null || !data.hasExtra("name")) {
			return;
		}
		drugName = data.getStringExtra("name");
		strength = data.hasExtra("strength") ? data.getStringExtra("strength") : "";
		// A missing or null ndc becomes "".
		ndc = data.hasExtra("ndc") && data.getStringExtra("ndc") != null ? data.getStringExtra("ndc") : "";
		// Cleared first so an earlier drug's package id and monograph link never carry over to a
		// pick without package details.
		packageID = "";
		monographUrl = "";
		if (data.hasExtra("package")) {
			// The package arrives as JSON of a DrugDetailsResponse.Item; its lexiGenDrugId becomes
			// the package id.
			DrugDetailsResponse.Item item = new Gson().fromJson(data.getStringExtra("package"), DrugDetailsResponse.Item.class);
			if (item != null) {
				packageID = item.getLexiGenDrugId() != null ? item.getLexiGenDrugId() : "";
				monographUrl = item.getMonographUrl() != null ? item.getMonographUrl() : "";
			}
		}
		// For example, name "Aspirin" with strength "81 mg" gives "Aspirin 81 mg"; an empty
		// strength gives the name alone.
		packageName = TextUtils.isEmpty(strength) ? drugName : drugName + " " + strength;
		txtMedication.setText(drugName);
		txtStrength.setText(strength);
	}

	private void save() {
		// Empty only when no drug was picked and none came from the edited row.
		if (TextUtils.isEmpty(packageName)) {
			Utility.showToastMessage(this, Engine.getInstance().getLocalizedString("kSpecifyMedication1", "Please Specify the medication"));
			return;
		}
		hideKeyboard(edtDosage);

		MedicationAddModel model = new MedicationAddModel();
		String userId = restorePreferences("user_iD");
		// When a dependent with a token is selected, the medication is saved under that token
		// instead of the account's user id.
		if (Engine.getInstance().currentDependentData != null && Engine.getInstance().currentDependentData.getToken() != null) {
			userId = Engine.getInstance().currentDependentData.getToken();
		}
		model.setUserID(userId);
		model.setPackageName(packageName);
		model.setPackageID(packageID);
		model.setNdc(ndc);
		model.setMonographUrl(monographUrl);
		model.setDosage(edtDosage.getText().toString().trim());
		model.setReminders(edtFrequency.getText().toString().trim());
		// Name and strength are kept apart here so fillFrom can split them back out when the row
		// is edited.
		JSONObject extra = new JSONObject();
		try {
			extra.put("name", drugName);
			extra.put("strength", strength);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		model.setExtraData(extra.toString());

		DataListener listener = new DataListener() {
			@Override
			public void onSuccess(Object data) {
				dismissLoading();
				// RESULT_OK is what the list screen waits for to reload.
				setResult(Activity.RESULT_OK, new Intent());
				finish();
			}

			@Override
			public void onFailure(String message) {
				dismissLoading();
				Utility.showToastMessage(AddMedicationActivity.this, message);
			}
		};
		showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
		// The row id of the edited medication tells the update which entry to change; without an
		// edited row a new one is added.
		if (editing != null) {
			model.setActiveMedicationID(editing.getActiveMedicationID());
			serviceHandler.updateMedication(model, listener);
		} else {
			serviceHandler.addMedication(model, listener);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs on every touch before the views receive it, so Engine sees each interaction on this
		// screen.
		Engine.getInstance().timeHandlingStart(this);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Engine.getInstance().setTimercontext(this);
		// Only when a PIN is set: if Engine marks the time as over, its dialog is shown as the
		// screen returns.
		if (!TextUtils.isEmpty(Engine.getInstance().securityPinCode)) {
			if (Engine.getInstance().timeOver) {
				Engine.getInstance().immediateStartDialog(this);
			} else {
				Engine.getInstance().timeOver = false;
			}
		}
	}
}
