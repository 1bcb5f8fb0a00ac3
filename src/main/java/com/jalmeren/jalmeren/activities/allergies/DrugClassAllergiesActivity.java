/*
 * Registers the drug class category with the shared allergy screen by supplying its category id,
 * its English name, a localized title and the string array of choices to pick from.
 */
package com.jalmeren.jalmeren.activities.allergies;

import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

/**
 * Adds a drug class allergy (category 1), e.g. penicillins: it flags every drug of the class.
 */
public class DrugClassAllergiesActivity extends CategoryAllergiesActivity {

	@Override
	protected String getCategoryId() {
		return "1";
	}

	@Override
	protected String getCategoryName() {
		return "Drug Class";
	}

	@Override
	protected String getScreenTitle() {
		return Engine.getInstance().getLocalizedString("kTextDrugClass", "Drug Class");
	}

	@Override
	protected int getChoicesArray() {
		return R.array.drug_class_allergies;
	}
}
