/*
 * Registers the environmental category with the shared allergy screen by supplying its category
 * id, English name, localized title and the string array that lists the selectable environmental
 * allergens.
 */
package com.jalmeren.jalmeren.activities.allergies;

import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

/**
 * Adds an environmental allergy (category 3); kept for the record, not used for interaction checks.
 */
public class EnvironmentalAllergiesActivity extends CategoryAllergiesActivity {

	@Override
	protected String getCategoryId() {
		return "3";
	}

	@Override
	protected String getCategoryName() {
		return "Environmental";
	}

	@Override
	protected String getScreenTitle() {
		return Engine.getInstance().getLocalizedString("kTextEnvironmental", "Environmental");
	}

	@Override
	protected int getChoicesArray() {
		return R.array.environmental_allergies;
	}
}
