/*
 * Opens a screen by list position through the HealthInformation activity it holds. Positions 0 to
 * 5 map to HealthPlusParkway, HealthyLivingActivity, LoggedOffConditionsActivity,
 * VideoCategoriesActivity, Favorites and AboutActivity, and any other position does nothing. This
 * mapping is the same as in HealthInformationItemClickListener, but each class keeps its own copy,
 * so a change to one does not reach the other.
 */
package com.jalmeren.jalmeren.banglalink;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jalmeren.jalmeren.activities.about.AboutActivity;
import com.jalmeren.jalmeren.activities.loggedoff.conditions.LoggedOffConditionsActivity;
import com.jalmeren.jalmeren.activities.loggedoff.healthyliving.HealthyLivingActivity;
import com.jalmeren.jalmeren.activities.parkway.HealthPlusParkway;
import com.jalmeren.jalmeren.activities.videos.VideoCategoriesActivity;

class HealthInformationOtherItemClickListener implements AdapterView.OnItemClickListener {
	final HealthInformation healthInformation;
	HealthInformationOtherItemClickListener(HealthInformation healthInformation) {
		this.healthInformation = healthInformation;
	}

	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Taps are matched by index alone. Rows in the attached list must keep this order, or a
		// tap will open the screen of a different row.
		switch (position) {
		case 0:

			healthInformation.startActivity(new Intent(healthInformation,
					HealthPlusParkway.class));
			break;

		case 1:
			healthInformation.startActivity(new Intent(healthInformation,
					HealthyLivingActivity.class));
			break;
		case 2:
			healthInformation.startActivity(new Intent(healthInformation,
					LoggedOffConditionsActivity.class));
			break;
		case 3:
			healthInformation.startActivity(new Intent(healthInformation,
					VideoCategoriesActivity.class));
			break;
		case 4:
			healthInformation.startActivity(new Intent(healthInformation,
					Favorites.class));
			break;
		case 5:
			healthInformation.startActivity(new Intent(healthInformation,
					AboutActivity.class));
			break;

		}
	}

}
