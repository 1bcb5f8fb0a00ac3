/*
 * Shows the user's medication list and drives its actions. onResume reloads the list through
 * ServiceHandler each time the screen returns, and reloadList binds it to medicationsList. A plain
 * row tap opens the drug monograph in WebViewActivity in one of three ways: straight from a stored
 * URL, through a drug-details request built from the row's JSON extra data, or through a lookup by
 * package ID. Edit starts an ActionMode in which a row tap offers Delete or Edit. The row listener
 * captures the mode flag, so it is registered again whenever editMode changes. When the activity
 * is started with "isFromAssessment", Next and Back return results to the caller.
 */
package com.jalmeren.jalmeren.activities.medications;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.WebViewActivity;
import com.jalmeren.jalmeren.adapters.medications.MedicationsAdapter;
import com.jalmeren.jalmeren.model.Medications;
import com.jalmeren.jalmeren.newModel.DrugDetailsRequest;
import com.jalmeren.jalmeren.newModel.DrugDetailsResponse;
import com.jalmeren.jalmeren.newModel.MedicationDeleteModel;
import com.jalmeren.jalmeren.newModel.ProductDrugDetails;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.retrofit.MedicationList;
import com.jalmeren.jalmeren.retrofit.MedicationsModel;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.views.medications.MedicationsView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MedicationsActivity extends MedicationsView {

	/**
	 * Defaults for the UI strings; setLocalization replaces them with Engine's localized text in
	 * onCreate.
	 */
	String kMsgLoading = "Loading...";
	String kTextEdit = "Edit";
	String kTextMoreOptions = "More options";
	String kTextAllInteractions = "All Interactions";
	String kTextOTCCheck = "OTC Check";
	String kTextDelete = "Delete";
	String kMsgNoMedicationsDefined = "No medications defined. Tap (+) to add private notes.";
	String kTextDeleting="Deleting...";
	private static int MENU_ADD = Menu.FIRST + 299;
	private static int SUBMENU_OTC_CHECK = Menu.FIRST + 0;
	private static int SUBMENU_ALL_INTERACTIONS = Menu.FIRST + 1;
	/**
	 * True while the edit ActionMode is active.
	 */
	protected Boolean editMode;
	MedicationList medicationModel;
	ActionMode mMode;
	Activity activity;
    /**
     * Account whose medications are loaded and deleted. It starts as the stored "user_iD"
     * preference and is replaced by the current dependent's token when one is set.
     */
    private String userId;
    String ndc = "";
    ServiceHandler serviceHandler;
    /**
     * Latest list from the server, replaced on each load; row positions from medicationsList index
     * into it.
     */
    private List<MedicationList> medicationList = new ArrayList<>();
    Context context;


	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       // Localization runs first because initials shows kMsgNoMedicationsDefined and sets the Edit
       // label that the edit button later compares against.
       setLocalization();
       initials();
       onClick();
       editMode = false;
       // Registers the row listener in normal mode.
       setItemClickListener(editMode);

    }
    private void setLocalization() {
        kMsgLoading = Engine.getInstance().getLocalizedString("kMsgLoading","Loading...");
        kTextEdit = Engine.getInstance().getLocalizedString("kTextEdit","Edit");
        kTextMoreOptions = Engine.getInstance().getLocalizedString("kTextMoreOptions", "More options");
        kTextAllInteractions = Engine.getInstance().getLocalizedString("kTextAllInteractions", "All Interactions");
        kTextOTCCheck = Engine.getInstance().getLocalizedString("kTextOTCCheck", "OTC Check");
        kTextDelete = Engine.getInstance().getLocalizedString("kTextDelete", "Delete");
        kMsgNoMedicationsDefined = Engine.getInstance().getLocalizedString("kMsgNoMedicationsDefined", "No medications defined. Tap (+) to add private notes.");
        kTextDeleting = Engine.getInstance().getLocalizedString("kTextDeleting", "Deleting...");
    }

    private void initials(){
        context = this;
        activity = this;
        title.setText(Engine.getInstance().getLocalizedString("kMedications", "Medications"));
        listLabel.setText(kMsgNoMedicationsDefined);

	    img1.setVisibility(View.VISIBLE);
	    txtEdit.setVisibility(View.VISIBLE);
	    img1.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.add2_1, null));
	    txtEdit.setText(kTextEdit);
	    // The Next button appears only when the caller marked the launch as coming from an
	    // assessment.
	    if (this.getIntent().hasExtra("isFromAssessment")){
		    txtNext.setVisibility(View.VISIBLE);
		    txtNext.setText(Engine.getInstance().getLocalizedString("kNext", "Next"));
        }
		userId = restorePreferences("user_iD");
        // A dependent's token takes precedence over the stored user id, and is also set on the
        // inherited user object.
        if(Engine.getInstance().currentDependentData != null && Engine.getInstance().currentDependentData.getToken() != null) {
            user.setUserId(Engine.getInstance().currentDependentData.getToken());
            userId = Engine.getInstance().currentDependentData.getToken();
        }
	    serviceHandler = new ServiceHandler(context);
    }
    
    private void onClick()
    {
        // The add icon opens AddMedicationActivity; the new entry appears after onResume reloads
        // the list.
        img1.setOnClickListener(v -> {
            Intent intent = new Intent(MedicationsActivity.this, AddMedicationActivity.class);
            startActivity(intent);
        });

        /* Click Edit from action bar*/

	    txtEdit.setOnClickListener(v -> {
		    // Edit mode starts only when the button shows the localized Edit label, compared
		    // without regard to case.
		    if(txtEdit.getText().toString().equalsIgnoreCase(kTextEdit)){
			    editMode = true;
			    mMode = startActionMode(new ActionMode.Callback() {

				    @Override
				    public boolean onActionItemClicked(ActionMode mode,	MenuItem item) {

					    // Item IDs 2 and 3 are the Delete and Edit actions that
					    // setItemClickListener adds when a row is picked; the initial ID 1 item
					    // does nothing here.
					    switch (item.getItemId()) {
						    case 2:
							    txtEdit.setText(kTextEdit);
							    deleteMedication(medicationModel.getActiveMedicationID());
							    editMode = false;
							    mode.finish();
							    break;

						    case 3:
							    txtEdit.setText(kTextEdit);

							    // The picked medication is handed to AddMedicationActivity through
							    // Engine.MedicationModel.
							    Engine.getInstance().MedicationModel = medicationModel;
							    Intent intent = new Intent(MedicationsActivity.this,AddMedicationActivity.class);
							    startActivity(intent);
							    mode.finish();
							    editMode = false;
							    break;
					    }
					    return false;
				    }

				    @Override
				    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
					    // setShowAsAction(2) is SHOW_AS_ACTION_ALWAYS, which keeps the action in
					    // the bar.
					    mode.getMenu().add(1, 1, 1, kTextMoreOptions).setShowAsAction(2);
					    return true;
				    }

				    // Leaving the mode, whether by Back, mode.finish() or onResume, resets
				    // editMode and registers the listener again in normal mode.
				    @Override
				    public void onDestroyActionMode(ActionMode mode) {
					    clearList(medicationsList);
					    editMode = false;
					    setItemClickListener(editMode);
					    txtEdit.setText(kTextEdit);
				    }

				    @Override
				    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

					    return false;
				    }
			    });
			    // Registers the listener again with editMode now true, because the listener keeps
			    // the value it was given.
			    setItemClickListener(editMode);
		    }

	    });

        // Returns the list to the assessment caller. "isSuccess" holds the names, each followed by
        // " | ", so items A and B give "A | B | ". "data" holds a JSON array of Medications with
        // name, dosage, and reminders as frequency. An empty list shows a toast and the screen
        // stays open.
        txtNext.setOnClickListener(v -> {
	        if(medicationList.size()>0){
	            List<Medications> medicationsList = new ArrayList<>();
		        String data = "";
	            for (MedicationList item : medicationList) {
		            data += item.getPackageName() + " | ";

                    Medications medication = new Medications();

                    medication.setName(item.getPackageName());
                    medication.setDosage(item.getDosage());
                    medication.setFrequency(item.getReminders());

		            medicationsList.add(medication);

	            }

                // The launching intent is reused as the result.
                Intent mIntent = getIntent();
                mIntent.putExtra("isSuccess", data);
                mIntent.putExtra("data", new Gson().toJson(medicationsList));
                setResult(Activity.RESULT_OK, mIntent);
                finish();

            } else {
                Toast.makeText(context, Engine.getInstance().getLocalizedString("kSpecifyMedication1", "Please Specify the medication"), Toast.LENGTH_SHORT).show();

            }
        });
	    
    }


    
    @Override
    public void onResume() {
    	super.onResume();
    
	    // An action mode left open while the user was away is closed, so the reloaded list starts
	    // in normal mode.
	    if (mMode != null) {
		    mMode.finish();
		    editMode = false;
	    }

        // Registers this activity with Engine's timer. When a PIN is set and timeOver is true,
        // immediateStartDialog is shown.
        Engine.getInstance().setTimercontext(context);

        if(!TextUtils.isEmpty(Engine.getInstance().securityPinCode)){
            if(Engine.getInstance().timeOver){
                Engine.getInstance().immediateStartDialog(context);
            }else{
                Engine.getInstance().timeOver = false;
            }

        }
        
        // Reloads from the server on every resume, so changes made in AddMedicationActivity appear
        // on return.
        getMedications();
        hideKeyboard(new View(this));
    }

	/**
	 * Shows the loader and fetches medications for userId. Success replaces medicationList and
	 * rebinds it; reloadList also copes with a null list.
	 */
	private void getMedications() {

		showLoading(kMsgLoading);

		serviceHandler.getMedications(userId, new DataListener() {
			@Override
			public void onSuccess(Object object) {

				dismissLoading();
				MedicationsModel response = (MedicationsModel) object;
				medicationList = response.getMedicationList();
				reloadList();

			}
			@Override
			public void onFailure(String message) {
				dismissLoading();
			}
		});
	}
	
	 /**
	  * Sends a delete for a single medication ID under userId. On success reload refreshes the
	  * screen; on failure only the loader is dismissed.
	  */
	 final void deleteMedication(Integer medicationId){
         MedicationDeleteModel model = new MedicationDeleteModel();
	        model.setUserID(userId);
	     List<Integer>  list = new ArrayList<Integer>();
         list.add(medicationId);
	        model.setMedicationIDList(list);

		 serviceHandler.deleteMedication(model,new DataListener() {
			 @Override
			 public void onSuccess(Object object) {
				 dismissLoading();
				 reload();
			 }

			 @Override
			 public void onFailure(String message) {
				 dismissLoading();
			 }
		 });
	 }

	/**
	 * Registers the row listener for the given mode. The value of edit is fixed when the listener
	 * is registered rather than read from editMode at click time, so callers register it again
	 * after the mode changes.
	 */
	final void setItemClickListener(Boolean edit) {
		medicationsList.setOnItemClickListener((parent, view, position, id) -> {
            String strentgh = "";

            // The tapped row is stored in medicationModel in both modes, and the Delete and Edit
            // actions act on it.
            MedicationList item = medicationList.get(position);
            medicationModel = item;

	        if(edit){
                clearList(medicationsList);
                view.setSelected(true);
                view.setBackgroundColor(Color.rgb(102, 204, 255));
                // Removing IDs 1 to 3 before adding Delete (2) and Edit (3) keeps repeated row
                // taps from adding the actions twice.
                mMode.getMenu().removeItem(1);
                mMode.getMenu().removeItem(2);
                mMode.getMenu().removeItem(3);
                mMode.getMenu().add(1, 2, 1, kTextDelete).setShowAsAction(2);
                mMode.getMenu().add(1, 3, 1, kTextEdit).setShowAsAction(2);
            }else{

                ndc = item.getNdc();

                DrugDetailsRequest request1 = new DrugDetailsRequest();
                request1.setOemID(Integer.valueOf("120"));
                String name = "";
                try {

                    // Name and strength come from the row's extra data, parsed as a JSON object. A
                    // parse error is printed and leaves both empty, and a missing key leaves that
                    // value empty.
                    JSONObject jsonObject = new JSONObject(item.getExtraData());

                    if (jsonObject.has("name")) {
                        request1.setName(jsonObject.getString("name"));
                        name = jsonObject.getString("name");
                    }

                    if (jsonObject.has("strength")) {
                        request1.setStrength(jsonObject.getString("strength"));
                        strentgh = jsonObject.getString("strength");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The details request uses Engine's user_iD rather than userId.
                request1.setUserID(Engine.getInstance().user_iD);

                // A stored monograph URL opens at once. Otherwise the details request is used when
                // both name and strength are present, and the package ID lookup is used in every
                // other case. For example, a row with a name but an empty strength falls through
                // to the package lookup.
                if(TextUtils.isEmpty(item.getMonographUrl())){

                    if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(strentgh)) {
                        getProductDetails(request1, name, strentgh);
                    } else {
                        getProductDetailsFromOldApi(item.getPackageID());
                    }

                }else{
                    directlyToDrugInfo(item.getMonographUrl());
                }
            }
        });
	}

	/**
	 * Looks up product details by package ID and opens their monograph; failure only dismisses the
	 * loader.
	 */
	private void getProductDetailsFromOldApi(String packageId) {
        serviceHandler.getDrugProductDetailsOld(packageId, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                ProductDrugDetails productDrugDetails = (ProductDrugDetails) object;
                directlyToDrugInfo(productDrugDetails.getMonograph());
            }

            @Override
            public void onFailure(String message) {
                dismissLoading();
            }
        });
    }

	/**
	 * Requests drug details and opens the returned item's monograph URL through moveToMoreInfo;
	 * failure only dismisses the loader.
	 */
	private void getProductDetails(DrugDetailsRequest request, final String name, final String strentgh) {
        serviceHandler.getDrugDetails(request, new DataListener() {

            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                DrugDetailsResponse response = (DrugDetailsResponse) object;
                Log.e("", "");
                moveToMoreInfo(response, name, strentgh);
            }

            @Override
            public void onFailure(String message) {
                dismissLoading();

            }
        });
    }

	private void moveToMoreInfo(DrugDetailsResponse drug, String name, String strentgh) {

        directlyToDrugInfo(drug.getItem().getMonographUrl());
    }

    /**
     * Opens the monograph in WebViewActivity unless the URL is empty. All double quotes are
     * stripped from the URL first. The page gets a fixed title, an empty pageZoom, the drug search
     * icon and a localized Disclaimer button label.
     */
    private void directlyToDrugInfo(String url) {
	    if(!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", url.replaceAll("\"", ""));
            intent.putExtra("title", "Drug Monograph");
            intent.putExtra("pageZoom", "");
            intent.putExtra("image", R.drawable.drug_search_icon);
            intent.putExtra("bottomButton", Engine.getInstance().getLocalizedString("kTextDisclaimer", "Disclaimer"));
            startActivity(intent);
        }
    }

    @Override
    protected void permission(String state) {

    }
    
    
	/**
	 * Called with a download state; rebinds the list on the UI thread.
	 */
	@Override
	public void downloaded(String state) {
    runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
			     reloadList();
			}
		});
	}
	
	@Override
	protected void clinicreaded(String state){
		
	}
	@Override
	public void onBackPressed(){
		
		// The result is set before the activity finishes, so it reaches an assessment caller.
		if (getIntent().hasExtra("isFromAssessment")) {
				
	            // A fresh intent is used, so the result carries only the "back" flag.
	            Intent mIntent = new Intent();
	            mIntent.putExtra("back", true);
	            setResult(Activity.RESULT_OK, mIntent);
	            finish();
		} else {
			super.onBackPressed();
		}
	}

	private void reloadList(){
		// A null list keeps the current adapter and only shows the empty label.
		if(medicationList != null){
			// With an empty list the adapter is replaced by an empty one and the empty label is shown.
			if(medicationList.size() != 0) {
				listLabel.setVisibility(View.GONE);
				MedicationsAdapter adapter = new MedicationsAdapter(activity,R.layout.medications_item, medicationList);

				medicationsList.setAdapter(adapter);	
			}else{
				medicationsList.setAdapter(new MedicationsAdapter(activity,R.layout.medications_item, medicationList));
				listLabel.setVisibility(View.VISIBLE);
			}
		}else{
			listLabel.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Each touch calls Engine's timeHandlingStart with this activity before normal dispatch.
	 */
	@Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    Engine.getInstance().timeHandlingStart(context);
    return super.dispatchTouchEvent(ev);
		}
		
  }
