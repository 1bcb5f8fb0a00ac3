/*
 * Shows the user's allergies in five category tables and lets the user delete them. Loading starts
 * in onResume, where fetchUserAllergies sends a request through UserAllergyController. batchLoaded
 * then sorts the returned allergies, splits them into per-category lists and passes them to
 * commitAllergies, which fills the tables. Tapping Edit opens an action mode in which
 * setItemClickListener makes rows clickable; confirming a delete calls deleteUserAllergy, and
 * destroyed calls reload afterwards. Each category list and its table share one order, so a row
 * index picks its allergy directly, and the + icon opens AllergyCategoriesActivity.
 */
package com.jalmeren.jalmeren.activities.allergies;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.core.content.res.ResourcesCompat;

import br.com.dina.ui.model.BasicItem;
import br.com.dina.ui.model.ViewItem;
import br.com.dina.ui.widget.UITableView;
import br.com.rubythree.jalmeren.api.controllers.UserAllergyController;
import br.com.rubythree.jalmeren.api.models.RestfulResource;
import br.com.rubythree.jalmeren.api.models.UserAllergy;

import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.adapters.allergies.UserAllergiesAdapter;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.views.allergies.AllergiesView;

import java.util.ArrayList;
import java.util.Collections;

public class AllergiesActivity extends AllergiesView{

	/**
	 * Action mode opened by the Edit button. It must be assigned before setItemClickListener(true)
	 * runs, because that method rewrites this mode's menu and the delete dialogs finish it.
	 */
	ActionMode mMode;
	/**
	 * True while delete mode is active. The Edit handler sets it; onDestroyActionMode and the No
	 * button of the delete dialog clear it.
	 */
	Boolean editMode;
	Context context;
	LayoutInflater mInflater;
	private static int MENU_ADD = Menu.FIRST+299;
	
	ServiceHandler serviceHandler;
	
	UserAllergy userAllergy;
	/**
	 * Allergies of each category, rebuilt on every batchLoaded. Each list keeps the order of the
	 * rows in its table, so a click index from a table indexes the matching list.
	 */
	private ArrayList<UserAllergy> drugsResources;
	private ArrayList<UserAllergy> drugClassResources;
	private ArrayList<UserAllergy> environmentalResources;
	private ArrayList<UserAllergy> foodResources;
	private ArrayList<UserAllergy> userDefinedResources;
	
	ArrayList<ViewItem> viewItemsList;
	
	/**
	 * Default English labels. setLocalization replaces them with Engine's localized strings and
	 * passes the same text as each default.
	 */
	String kLabelNoAllergiesDefined = "No allergies defined. Tap (+) to add allergies.";
	String kTextDrug = "Drug";
	String kTextDrugClass = "Drug Class";
	String kTextEnvironmental = "Environmental";
	String kTextFood = "Food";
	String kLabelTapAnItemToDelete = "Tap an item to delete";
	String kLabelNotUsedForInteractionCheck = "Not used for interaction check";
	String kTextUserDefined = "User Defined";
	String kTextEdit = "Edit";
	String kMsgLoading = "Loading...";
	String kTextDeleting = "Deleting...";
	String kLabelYes = "Yes";
	String kLabelNo = "No";
	String kAlertDeleteAllergy = "Are you sure you want to delete this allergy?";
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		userAllergy = new UserAllergy();
		editMode = false;
		// setLocalization() runs first, so the labels that initials() sets show the localized
		// values.
		setLocalization();
		initials();
	}

	
	private void setLocalization() {
		kLabelNoAllergiesDefined = Engine.getInstance().getLocalizedString("kLabelNoAllergiesDefined", "No allergies defined. Tap (+) to add allergies.");
		kTextDrug = Engine.getInstance().getLocalizedString("kTextDrug", "Drug");
		kTextDrugClass = Engine.getInstance().getLocalizedString("kTextDrugClass", "Drug Class");
		kTextEnvironmental = Engine.getInstance().getLocalizedString("kTextEnvironmental", "Environmental");
		kTextFood = Engine.getInstance().getLocalizedString("kTextFood", "Food");
		kLabelTapAnItemToDelete = Engine.getInstance().getLocalizedString("kLabelTapAnItemToDelete", "Tap an item to delete");
		kLabelNotUsedForInteractionCheck = Engine.getInstance().getLocalizedString("kLabelNotUsedForInteractionCheck", "Not used for interaction check");
		kTextUserDefined = Engine.getInstance().getLocalizedString("kTextUserDefined", "User Defined");
		kTextEdit = Engine.getInstance().getLocalizedString("kTextEdit", "Edit");
		kMsgLoading = Engine.getInstance().getLocalizedString("kMsgLoading", "Loading...");
		kTextDeleting = Engine.getInstance().getLocalizedString("kTextDeleting", "Deleting...");
		kLabelYes = Engine.getInstance().getLocalizedString("kLabelYes", "Yes");
		kLabelNo = Engine.getInstance().getLocalizedString("kLabelNo", "No");
		kAlertDeleteAllergy = Engine.getInstance().getLocalizedString("kAlertDeleteAllergy", "Are you sure you want to delete this allergy?");
	}


	private void initials() {
		context = this;
		// The empty-list hint is set here; batchLoaded hides it once the reply holds at least one
		// allergy.
		listLabel.setText(kLabelNoAllergiesDefined);
		txtDrug.setText(kTextDrug);
		txtDrugClass.setText(kTextDrugClass);
		txtEnvironmental.setText(kTextEnvironmental);
		txtEnvironmentalInfo.setText(kLabelNotUsedForInteractionCheck);
		txtFood.setText(kTextFood);
		txtFoodInfo.setText(kLabelNotUsedForInteractionCheck);
		txtUserDefined.setText(kTextUserDefined);
		img1.setVisibility(View.VISIBLE);
		txtEdit.setVisibility(View.VISIBLE);
		img1.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.add2_1, null));
		txtEdit.setText(kTextEdit);
		
		// The Next button appears only when the starting intent carries the isFromAssessment
		// extra; the extra's value is not read.
		if(getIntent().hasExtra("isFromAssessment"))
		{
			txtNext.setVisibility(View.VISIBLE);
			txtNext.setText(Engine.getInstance().getLocalizedString("kNext", "Next"));
		}
		
		title.setText(Engine.getInstance().getLocalizedString("kLableAllergies", "Allergies"));
		
		onClick();
	}

	private void onClick() {
		
		img1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AllergiesActivity.this, AllergyCategoriesActivity.class);
				startActivity(intent);
			}
		});

		txtEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag is set before startActionMode so that the call at the end of this
				// handler passes true and switches the tables to delete mode.
				editMode = true;
				mMode = startActionMode(new AllergiesAbstractActionActionMode(AllergiesActivity.this){

					@Override
					public boolean onCreateActionMode(ActionMode mode, Menu menu) {
						// startActionMode calls this before it returns, so items 2 and 3 already
						// exist when setItemClickListener removes them right after. The visible
						// menu then holds only the tap-to-delete hint.
						mode.getMenu().add(1, 2, 1, kTextEdit)
							.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
						mode.getMenu().add(1, 3, 1, "Done")
							.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
						return true;
					}

					@Override
					public boolean onPrepareActionMode(ActionMode mode,	Menu menu) {

						// Returning false tells the framework the menu was not changed.
						return false;
					}

					@Override
					public void onDestroyActionMode(ActionMode mode) {
						// Leaving the action mode returns the screen to view mode. The refetch
						// rebuilds the tables with non-clickable rows, while
						// setItemClickListener(false) does nothing.
						editMode = false;
						fetchUserAllergies();
						setItemClickListener(editMode);
					}
					
				});
				setItemClickListener(editMode);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Any loading indicator left from an earlier request is dismissed before
		// fetchUserAllergies shows a new one.
		dismissLoading();
		this.fetchUserAllergies();
		Engine.getInstance().setTimercontext(context);
		// When a security PIN is set and Engine reports the time as over, the PIN dialog opens at
		// once on resume; the else branch leaves timeOver false.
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
	
	private void fetchUserAllergies() {
		// This local UserAllergy shadows the field of the same name. Only the inherited user field
		// is filled in, with the dependent's token as its id when a dependent with a token is set.
		UserAllergy userAllergy = new UserAllergy();
		if(Engine.getInstance().currentDependentData!=null && Engine.getInstance().currentDependentData.getToken()!=null)
			user.setUserId(Engine.getInstance().currentDependentData.getToken());
		userAllergy.setUser(user);
		// Registering this activity as listener lets its overrides below, such as batchLoaded,
		// receive the reply.
		userAllergy.addResourceListener(this);
		UserAllergyController depController = new UserAllergyController();
		depController.setUserAllergy(userAllergy);
		depController.setAction(4);
		depController.start();
		// batchLoaded dismisses this indicator on the UI thread.
		showLoading(kMsgLoading);
	}

	@Override
	public void batchLoaded(RestfulResource resource,
			final ArrayList<RestfulResource> resources) {
		// Views may only be changed on the UI thread, so all work in this callback is posted
		// there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Every container starts hidden and is shown only when at least one allergy of its
				// category arrives, so empty categories stay out of view.
				drugContainer.setVisibility(View.GONE);
				drugClassContainer.setVisibility(View.GONE);
				environmentalContainer.setVisibility(View.GONE);
				foodContainer.setVisibility(View.GONE);
				userDefinedContainer.setVisibility(View.GONE);
				
				// Fresh lists replace the old ones on every load, so allergies from an earlier
				// fetch, including deleted ones, do not remain.
				drugsResources = new ArrayList<UserAllergy>();
				drugClassResources = new ArrayList<UserAllergy>();
				environmentalResources = new ArrayList<UserAllergy>();
				foodResources = new ArrayList<UserAllergy>();
				userDefinedResources = new ArrayList<UserAllergy>();
				
				if (resources.size() > 0) {
					// Sorting happens before the split, so each category list, and therefore each
					// table, keeps the UserAllergiesAdapter ordering.
					Collections.sort(resources, new UserAllergiesAdapter());
					// category ids: 4 drug, 1 drug class, 3 environmental, 2 food, 5 user defined
					for ( RestfulResource res : resources) {
						UserAllergy allergy = (UserAllergy) res;
						// An allergy whose category id is outside 1 to 5 matches no branch and is
						// left out of every list.
						if(allergy.getCategoryId().equals("4")){
							drugContainer.setVisibility(View.VISIBLE);
							allergy.setCategoryName("Drug");
							drugsResources.add(allergy);
							
						}
						else if(allergy.getCategoryId().equals("1")){
							drugClassContainer.setVisibility(View.VISIBLE);
							allergy.setCategoryName("DrugClass");
							drugClassResources.add(allergy);
						}
						else if(allergy.getCategoryId().equals("3")){
							environmentalContainer.setVisibility(View.VISIBLE);
							allergy.setCategoryName("Environmental");
							environmentalResources.add(allergy);
						}
						
						else if(allergy.getCategoryId().equals("2")){
							allergy.setCategoryName("Food");
							foodResources.add(allergy);
							foodContainer.setVisibility(View.VISIBLE);
						}
						else if(allergy.getCategoryId().equals("5")){
							allergy.setCategoryName("User Defined");
							userDefinedResources.add(allergy);
							userDefinedContainer.setVisibility(View.VISIBLE);
						}
					}
					// The empty hint is hidden as soon as the reply holds at least one allergy.
					listLabel.setVisibility(View.GONE);
				}
				// The tables are rebuilt in view mode here; setItemClickListener applies edit mode
				// separately.
				commitAllergies(false);
				dismissLoading();
			}
		});
		
	}
	
	/**
	 * Clears and refills all five tables from the category lists; the parameter shadows the field.
	 * With true, rows are clickable full items; with false, they are plain simple items. Rows are
	 * added in list order, which lets the click listeners map a row index back to its allergy.
	 */
	final void commitAllergies(boolean editMode){
		drugTableView.clear();
		for(RestfulResource res:drugsResources){
			UserAllergy uAllergy = (UserAllergy) res;
			BasicItem drugItem = new BasicItem(uAllergy.getAllergyName());
			drugItem.setSimpleItem(!editMode);
			drugItem.setClickable(editMode);
			drugTableView.addBasicItem(drugItem);
		}
		drugTableView.commitHighlightRow();
		
		drugClassTableView.clear();
		for(UserAllergy uAllergy:drugClassResources){
			BasicItem drugClassItem = new BasicItem(uAllergy.getAllergyName());
			drugClassItem.setSimpleItem(!editMode);
			drugClassItem.setClickable(editMode);
			drugClassTableView.addBasicItem(drugClassItem);
		}
		drugClassTableView.commitHighlightRow();
		
		environmentalTableView.clear();
		for(UserAllergy uAllergy:environmentalResources){
			BasicItem env = new BasicItem(uAllergy.getAllergyName());
			env.setSimpleItem(!editMode);
			env.setClickable(editMode);
			environmentalTableView.addBasicItem(env);
		}
		environmentalTableView.commitHighlightRow();
		
		foodTableView.clear();
		for(UserAllergy uAllergy:foodResources){
			BasicItem food = new BasicItem(uAllergy.getAllergyName());
			food.setSimpleItem(!editMode);
			food.setClickable(editMode);
			foodTableView.addBasicItem(food);
		}
		foodTableView.commitHighlightRow();
		
		userDefinedTableView.clear();	
		for(UserAllergy uAllergy:userDefinedResources){
			BasicItem user = new BasicItem(uAllergy.getAllergyName());
			user.setSimpleItem(!editMode);
			user.setClickable(editMode);
			userDefinedTableView.addBasicItem(user);
		}
		userDefinedTableView.commitHighlightRow();
	}
	
	/**
	 * Sends a delete request for the given allergy with action 3 for the inherited user and shows
	 * the Deleting indicator. The destroyed override below removes that indicator.
	 */
	public void deleteUserAllergy(UserAllergy userAllergy) {
		userAllergy.setUser(user);
		userAllergy.addResourceListener(this);
		UserAllergyController depController = new UserAllergyController();
		depController.setUserAllergy(userAllergy);
		depController.setAction(3);
		depController.start();
		showLoading(kTextDeleting);
	}
	
	@Override
	public void destroyed(RestfulResource resource) {
		dismissLoading();
		reload();
	}
	
	/**
	 * Acts only when editMode is true. It rebuilds the tables with clickable rows, replaces the
	 * action-mode menu with the tap-to-delete hint and attaches a confirm-delete listener to each
	 * table. Called with false, it changes nothing; the refetch restores view mode instead.
	 */
	final void setItemClickListener(Boolean editMode){
		if(editMode){
			commitAllergies(true);
			// removeItem takes item ids, so these calls remove the Edit (2) and Done (3) items
			// added in onCreateActionMode. The hint is then added under id 2.
			mMode.getMenu().removeItem(1);
			mMode.getMenu().removeItem(2);
			mMode.getMenu().removeItem(3);
			mMode.getMenu().add(1, 2, 1, kLabelTapAnItemToDelete)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			
			drugTableView.setClickListener(new UITableView.ClickListener() {
				
				@Override
				public void onClick(final int index) {
					// For example, tapping row 1 of the drug table and confirming deletes
					// drugsResources.get(1), the allergy shown in that row.
					new AlertDialog.Builder(AllergiesActivity.this)
					.setMessage(kAlertDeleteAllergy)
					.setPositiveButton(kLabelYes, new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
								deleteUserAllergy(drugsResources.get(index));
					}
				}).setNegativeButton(kLabelNo, new android.content.DialogInterface.OnClickListener() {
	                      

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// No leaves delete mode. With the field still true, this first
							// rebuilds edit mode, then clears the flag and refetches; finishing
							// the action mode also runs onDestroyActionMode.
							setItemClickListener(AllergiesActivity.this.editMode);
							AllergiesActivity.this.editMode = false;
							fetchUserAllergies();
							mMode.finish();
							 
						}
    				}).create().show();
				}
			});
			
			drugClassTableView.setClickListener(new UITableView.ClickListener() {
				
				@Override
				public void onClick(final int index) {
					new AlertDialog.Builder(AllergiesActivity.this)
					.setMessage(kAlertDeleteAllergy)
					.setPositiveButton(kLabelYes, new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
								deleteUserAllergy(drugClassResources.get(index));
					}
				}).setNegativeButton(kLabelNo, new android.content.DialogInterface.OnClickListener() {
	                      

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							setItemClickListener(AllergiesActivity.this.editMode);
							AllergiesActivity.this.editMode = false;
							fetchUserAllergies();
							mMode.finish();
							 
						}
					}).create().show();
				}
			});
			
			environmentalTableView.setClickListener(new UITableView.ClickListener() {
				
				@Override
				public void onClick(final int index) {
					new AlertDialog.Builder(AllergiesActivity.this)
					.setMessage(kAlertDeleteAllergy)
					.setPositiveButton(kLabelYes, new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
								deleteUserAllergy(environmentalResources.get(index));
					}
				}).setNegativeButton(kLabelNo, new android.content.DialogInterface.OnClickListener() {
	                      

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							setItemClickListener(AllergiesActivity.this.editMode);
							AllergiesActivity.this.editMode = false;
							fetchUserAllergies();
							mMode.finish();
							 
						}
					}).create().show();
				}
			});
			
			foodTableView.setClickListener(new UITableView.ClickListener() {
				
				@Override
				public void onClick(final int index) {
					new AlertDialog.Builder(AllergiesActivity.this)
					.setMessage(kAlertDeleteAllergy)
					.setPositiveButton(kLabelYes, new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
								deleteUserAllergy(foodResources.get(index));
					}
				}).setNegativeButton(kLabelNo, new android.content.DialogInterface.OnClickListener() {
	                      

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							setItemClickListener(AllergiesActivity.this.editMode);
							AllergiesActivity.this.editMode = false;
							fetchUserAllergies();
							mMode.finish();
							 
						}
					}).create().show();
				}
			});
			
			userDefinedTableView.setClickListener(new UITableView.ClickListener() {
				
				@Override
				public void onClick(final int index) {
					new AlertDialog.Builder(AllergiesActivity.this)
					.setMessage(kAlertDeleteAllergy)
					.setPositiveButton(kLabelYes, new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
								deleteUserAllergy(userDefinedResources.get(index));
					}
				}).setNegativeButton(kLabelNo, new android.content.DialogInterface.OnClickListener() {
	                      

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							setItemClickListener(AllergiesActivity.this.editMode);
							AllergiesActivity.this.editMode = false;
							fetchUserAllergies();
							mMode.finish();
							 
						}
					}).create().show();
				}
			});
		}
	}
	@Override
	protected void clinicreaded(String cliniID) {
		
	}
	@Override
	public void clearList(ListView list) {
		list.clearChoices();
		
		for (int i = 0; i < list.getChildCount(); i++) {
			if (!list.getChildAt(i).toString().contains("LinearLayout"))
				list.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
		} 
		
	}
	
	@Override
	protected void permission(String permissionString) {
		
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Each touch is reported to Engine's timer through timeHandlingStart, then dispatched
		// normally.
		Engine.getInstance().timeHandlingStart(context);
		return super.dispatchTouchEvent(ev);
	}
}
