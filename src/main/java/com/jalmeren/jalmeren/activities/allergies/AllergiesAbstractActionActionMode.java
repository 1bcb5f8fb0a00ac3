/*
 * Base action-mode callback that keeps the host activity for subclasses and handles just one menu
 * item, finishing the mode when it is tapped.
 */
package com.jalmeren.jalmeren.activities.allergies;

import android.app.Activity;
import android.view.ActionMode;
import android.view.MenuItem;

/**
 * Action mode of the allergy list's edit mode. The screen supplies creation, preparation and the
 * clean-up; this base ends the mode when its "Done" item (id 3) is tapped.
 */
public abstract class AllergiesAbstractActionActionMode implements ActionMode.Callback {

	protected final Activity activity;

	public AllergiesAbstractActionActionMode(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		// Finishing the mode makes the framework call onDestroyActionMode, where the subclass does
		// its clean-up.
		if (item.getItemId() == 3) {
			mode.finish();
			return true;
		}
		// Every other item is reported as not handled here; a subclass that adds items must
		// override this method to act on them.
		return false;
	}
}
