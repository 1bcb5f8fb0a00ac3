/*
 * Registers the food category with the shared allergy screen by supplying its category id, English
 * name, localized title and the string array of food choices.
 */
package com.jalmeren.jalmeren.activities.allergies;

import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

/**
 * Adds a food allergy (category 2); kept for the record, not used for interaction checks.
 */
public class FoodAllergiesActivity extends CategoryAllergiesActivity {

	@Override
	protected String getCategoryId() {
		return "2";
	}

	@Override
	protected String getCategoryName() {
		return "Food";
	}

	@Override
	protected String getScreenTitle() {
		return Engine.getInstance().getLocalizedString("kTextFood", "Food");
	}

	@Override
	protected int getChoicesArray() {
		return R.array.food_allergies;
	}
}
