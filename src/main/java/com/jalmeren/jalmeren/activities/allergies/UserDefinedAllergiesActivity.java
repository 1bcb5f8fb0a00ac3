/*
 * Registers the user-defined category with the shared allergy screen; unlike the other categories
 * it has no list of predefined choices.
 */
package com.jalmeren.jalmeren.activities.allergies;

import com.jalmeren.jalmeren.utils.Engine;

/**
 * Adds an allergy the user names (category 5): free text only.
 */
public class UserDefinedAllergiesActivity extends CategoryAllergiesActivity {

	@Override
	protected String getCategoryId() {
		return "5";
	}

	@Override
	protected String getCategoryName() {
		return "User Defined";
	}

	@Override
	protected String getScreenTitle() {
		return Engine.getInstance().getLocalizedString("kTextUserDefined", "User Defined");
	}

	@Override
	protected int getChoicesArray() {
		// Zero means there is no choices array resource for this category.
		return 0;
	}
}
