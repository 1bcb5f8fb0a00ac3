/*
 * Lists the allergy categories a user can add to and opens the matching add screen for the tapped
 * row. Drug and Drug Class rows appear only when Engine's ePrescriptionType is 1, giving five rows
 * instead of three, so the click handler keeps a separate index mapping for each case. Each add
 * screen starts with request code 1, and onActivityResult closes this screen when that screen
 * returns OK or cancelled. onResume and dispatchTouchEvent report to the same Engine PIN timer as
 * the allergy list.
 */
package com.jalmeren.jalmeren.activities.allergies;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import br.com.dina.ui.widget.UITableView;

import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.views.allergies.AllergyCategoriesView;

public class AllergyCategoriesActivity extends AllergyCategoriesView{

	Context context;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		title.setText(Engine.getInstance().getLocalizedString("kTitleAllergyCategories", "Allergy Categories"));
		
		context = this;
		
		// The order in which rows are added here must match the switch cases in the click listener
		// below.
		if(Engine.getInstance().ePrescriptionType==1){
		categoriesTableView.addBasicItem(R.drawable.allergy_drug, Engine.getInstance().getLocalizedString("kTextDrugs", "Drugs"), Engine.getInstance().getLocalizedString("kTextDrugsSummary", "Specify medications you are allergic to (i.e. Warfarin)"));
		categoriesTableView.addBasicItem(R.drawable.allergy_drug_class, Engine.getInstance().getLocalizedString("kTextDrugClass", "Drug Class"), Engine.getInstance().getLocalizedString("kTextDrugClassSummary", "Example: The penicillin drug class will flag all drugs containing penicillin"));
		}
		categoriesTableView.addBasicItem(R.drawable.allergy_env, Engine.getInstance().getLocalizedString("kTextEnvironmental", "Environmental"), Engine.getInstance().getLocalizedString("kTextEnvironmentalSummary", "For record keeping - Not used for interaction check"));
		categoriesTableView.addBasicItem(R.drawable.allergy_food, Engine.getInstance().getLocalizedString("kTextFood", "Food"), Engine.getInstance().getLocalizedString("kTextFoodSummary", "For record keeping - Not used for interaction check"));
		// The User Defined row reuses the environmental icon.
		categoriesTableView.addBasicItem(R.drawable.allergy_env, Engine.getInstance().getLocalizedString("kTextUserDefined", "User Defined"), Engine.getInstance().getLocalizedString("kTextUserDefinedSummary", "Define your own allergies"));
		categoriesTableView.setClickListener(new UITableView.ClickListener() {
			
			@Override
			public void onClick(int index) {
				// drug rows are only listed with e-prescription, which shifts the indexes
				if(Engine.getInstance().ePrescriptionType==1){
				switch (index) {
				case 0:
					Intent drugs = new Intent(AllergyCategoriesActivity.this, DrugsAllergiesActivity.class);
					// Request code 1 is the only code onActivityResult acts on.
					startActivityForResult(drugs, 1);
					break;
				case 1:
					Intent drugClass = new Intent(AllergyCategoriesActivity.this, DrugClassAllergiesActivity.class);
					startActivityForResult(drugClass, 1);
					break;
				case 2:
					Intent environmental = new Intent(AllergyCategoriesActivity.this, EnvironmentalAllergiesActivity.class);
					startActivityForResult(environmental, 1);
					break;
				case 3:
					Intent food = new Intent(AllergyCategoriesActivity.this, FoodAllergiesActivity.class);
					startActivityForResult(food, 1);
					break;
				case 4:
					Intent userDefined = new Intent(AllergyCategoriesActivity.this, UserDefinedAllergiesActivity.class);
					startActivityForResult(userDefined, 1);
					break;
				
				default:
					break;
				}
				}
				else{
					// Without drug rows, index 0 is Environmental; in the five-row layout above,
					// Environmental is index 2.
					switch (index) {
					case 0:
						Intent environmental = new Intent(AllergyCategoriesActivity.this, EnvironmentalAllergiesActivity.class);
						startActivityForResult(environmental, 1);
						break;
					case 1:
						Intent food = new Intent(AllergyCategoriesActivity.this, FoodAllergiesActivity.class);
						startActivityForResult(food, 1);
						break;
					case 2:
						Intent userDefined = new Intent(AllergyCategoriesActivity.this, UserDefinedAllergiesActivity.class);
						startActivityForResult(userDefined, 1);
						break;
					default:
						break;
					}
					}
			}
		});
		// commit runs once, after every row and the click listener are in place.
		categoriesTableView.commit();
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Whether the add screen returns OK or cancelled, this screen finishes, so the back stack
		// returns to the screen beneath it. Any other result code keeps it open.
		switch (requestCode) {
		case 1:
			
			if(resultCode == RESULT_OK) {

				finish();
			}
			if(resultCode == RESULT_CANCELED) {

				finish();
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Each touch is reported to Engine's timer before normal dispatch.
		Engine.getInstance().timeHandlingStart(context);
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Engine.getInstance().setTimercontext(context);
		// With a PIN set, an expired timer opens the PIN dialog at once on resume; otherwise
		// timeOver is left false.
		if(!TextUtils.isEmpty(Engine.getInstance().securityPinCode))
		{
			if(Engine.getInstance().timeOver)
			{
				Engine.getInstance().immediateStartDialog(context);
			}
			else
			{
				Engine.getInstance().timeOver=false;
			}
		}
	}

	@Override
	protected void permission(String permissionString) {
		
	}
	@Override
	protected void clinicreaded(String cliniID) {
		
	}
	
}
