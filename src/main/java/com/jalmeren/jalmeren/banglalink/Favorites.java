/*
 * Shows a "My Favorites" list inside the navigation bar layout of its base class. The label and
 * icon arrays are picked by the oem_name string resource, and both are handed to
 * CustomListAdapter. A tap maps the tapped label back to its English fallback text, turns that
 * into a flag, and opens the matching screen. Every touch restarts the Engine's timer. On resume,
 * the Engine's dialog is shown when a security PIN is set and timeOver is true.
 */
package com.jalmeren.jalmeren.banglalink;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalmeren.jalmeren.CustomListAdapter;
import com.jalmeren.jalmeren.activities.findproviders.MyProvidersActivity;
import com.jalmeren.jalmeren.activities.firstaid.EmergencyContactActivity;
import com.jalmeren.jalmeren.activities.insurance.MyInsuranceActivity;
import com.jalmeren.jalmeren.activities.messaging.ChatImage;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.views.BaseNavigationBarView;

import java.util.ArrayList;
import java.util.Arrays;

public class Favorites extends BaseNavigationBarView {

	/**
	 * Holds this activity for the Engine timer calls in dispatchTouchEvent and onResume.
	 */
	Context context;
    private ListView listView;
    private CustomListAdapter customListAdapter;
    /**
     * The label array the adapter was built from. The click handler indexes it by tap position, so
     * it must be the same array and in the same order.
     */
    private String[] lvPersonalHealthRecordNames;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// main_view, text and menuImage come from BaseNavigationBarView. The favorites layout is
		// inflated into main_view rather than set as the whole content.
		getLayoutInflater().inflate(R.layout.activity_favorites, main_view);
		text.setText(Engine.getInstance().getLocalizedString(
				"kLabelMyFavorites", "My Favorites"));
        // When oem_name equals the parkwaytitle string, or the intent carries "fromHome", the menu
        // button instead closes this screen.
        if (getResources().getString(R.string.oem_name).equals(getResources().getString(R.string.parkwaytitle)) || getIntent().hasExtra("fromHome")) {
			// getDrawable with a Theme argument needs API 21. On older devices the icon is left as
			// it is, but tapping it still calls finish.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				menuImage.setImageDrawable(getResources().getDrawable(R.drawable.back_icon_w, null));
			}
			menuImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});
		}
        listView = (ListView) findViewById(R.id.list_view);
		Integer personalHealthRecordImageId[] = {
				R.drawable.find_providers,
				R.drawable.insurance_ico_1,
				R.drawable.emergency_ico_1
		};
		String healthRecordsForIVisit[] = {
				Engine.getInstance().getLocalizedString("kInsurance",
						"Insurance"),
				Engine.getInstance().getLocalizedString(
						"kEmergencyContacts2",
						"Emergency Contacts"),
			Engine.getInstance().getLocalizedString(
					"kTextPrescriptionSavingCard",
					"Prescription Saving Card")
		};
		String healthRecordsForIVisitWithProviders[] = {
				Engine.getInstance().getLocalizedString("kProvidersTitle", "Providers"),
				Engine.getInstance().getLocalizedString("kInsurance",
						"Insurance"),
				Engine.getInstance().getLocalizedString(
						"kEmergencyContacts2",
						"Emergency Contacts")
		};
		String healthRecordsForIVisitWithProvidersAll[] = {
				Engine.getInstance().getLocalizedString("kProvidersTitle", "Providers"),
				Engine.getInstance().getLocalizedString("kInsurance",
						"Insurance"),
				Engine.getInstance().getLocalizedString(
						"kEmergencyContacts2",
						"Emergency Contacts"),
				Engine.getInstance().getLocalizedString(
						"kTextPrescriptionSavingCard",
						"Prescription Saving Card")
		};
		Integer iVisitImageId[] = {
				R.drawable.insurance_ico_1,
				R.drawable.emergency_ico_1,
				R.drawable.flat_prescription_1
		};
		Integer iVisitImageIDWithProviders[] = {
		        R.drawable.find_providers,
				R.drawable.insurance_ico_1,
				R.drawable.emergency_ico_1,
				R.drawable.flat_prescription_1
		};
        lvPersonalHealthRecordNames = healthRecordsForIVisitWithProviders;
	    // Only the "JalmeRen" OEM gets the four-entry list with Providers; other builds get three
	    // entries without Providers.
	    if (getResources().getString(R.string.oem_name).equals("JalmeRen")){
            lvPersonalHealthRecordNames = healthRecordsForIVisitWithProvidersAll;
        }else{
            lvPersonalHealthRecordNames = healthRecordsForIVisit;
        }
        // Which image array is used must match the name list chosen above, and both must stay in
        // the same order. For example, "JalmeRen" pairs 4 names with 4 icons, and the others pair 3
        // with 3.
        if (getResources().getString(R.string.oem_name).equals("JalmeRen")){
            customListAdapter = new CustomListAdapter(this, new ArrayList<>(Arrays.asList(lvPersonalHealthRecordNames)), iVisitImageIDWithProviders);
        }else{
            customListAdapter = new CustomListAdapter(this, new ArrayList<>(Arrays.asList(lvPersonalHealthRecordNames)), iVisitImageId);
        }
		listView.setAdapter(customListAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// flag stays -1 when the label matches none of the cases, and then the second
				// switch does nothing, so the tap is ignored.
				int flag = -1;
                // Taps are routed by the shown label text, not by position. The localized label is
                // mapped back to its English fallback text before matching the cases below.
                switch (fallbackLabel(lvPersonalHealthRecordNames[i])) {
					// Example: in a build that is not "JalmeRen", position 2 holds the localized
					// "Prescription Saving Card". fallbackLabel turns that into "Prescription
					// Saving Card", so flag becomes 2 and ChatImage opens.
					case "Providers":
						flag = 0;
						break;
                    case "Insurance":
						flag = 1;
						break;
					case "Prescription Saving Card":
						flag = 2;
						break;
					case "Emergency Contacts":
						flag = 3;
						break;
				}
                switch (flag){
                    case 0:
                        startActivity(new Intent(Favorites.this, MyProvidersActivity.class));
                        break;
					case 1:
						startActivity(new Intent(Favorites.this, MyInsuranceActivity.class));
						break;
					case 2:
						// ChatImage gets the localized card title under "Title" and the
						// pharmacy_prescription drawable id under "drawable".
						Intent cardIntent = new Intent(Favorites.this, ChatImage.class);
						cardIntent.putExtra("Title", Engine.getInstance().getLocalizedString("kTextPrescriptionSavingCard", "Prescription Saving Card"));
						cardIntent.putExtra("drawable", R.drawable.pharmacy_prescription);
						startActivity(cardIntent);
						break;
					case 3:
						startActivity(new Intent(Favorites.this, EmergencyContactActivity.class));
						break;
				}
			}
        });
	}

	/**
	 * Checks the label against each localized string in a fixed order and returns the English
	 * fallback of the first match. Example: if kInsurance localizes to some text X, then X gives
	 * "Insurance". If two keys localize to the same text, the earlier check wins. A label that
	 * matches none of them is returned unchanged.
	 */
	private String fallbackLabel(String label) {
		Engine engine = Engine.getInstance();
		if (label.equals(engine.getLocalizedString("kProvidersTitle", "Providers"))) return "Providers";
		if (label.equals(engine.getLocalizedString("kInsurance", "Insurance"))) return "Insurance";
		if (label.equals(engine.getLocalizedString("kTextPrescriptionSavingCard", "Prescription Saving Card"))) return "Prescription Saving Card";
		if (label.equals(engine.getLocalizedString("kEmergencyContacts2", "Emergency Contacts"))) return "Emergency Contacts";
		return label;
	}

	/**
	 * Overridden with an empty body, so calls to this hook from the base class have no effect on
	 * this screen.
	 */
	@Override
	protected void permission(String via) {
        // do nothing
	}

	@Override
	protected void clinicreaded(String clinic)  {
		// do nothing
	}
    @Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch restarts the Engine timer before normal dispatch. super's result is
		// returned, so event handling itself is unchanged.
		Engine.getInstance().timeHandlingStart(context);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-registers this activity as the timer's context each time it comes to the front, so
		// the timer's dialog can be shown over this screen.
		Engine.getInstance().setTimercontext(context);
		// The timeout check runs only when a security PIN has been set. With timeOver true, the
		// dialog is shown right away.
		if (!TextUtils.isEmpty(Engine.getInstance().securityPinCode)) {
			if (Engine.getInstance().timeOver) {
				Engine.getInstance().immediateStartDialog(context);
			}
			else {
				Engine.getInstance().timeOver = false;
			}
		}
	}

}
