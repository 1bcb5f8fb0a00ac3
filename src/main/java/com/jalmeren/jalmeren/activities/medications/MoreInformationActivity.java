/*
 * Shows a set of action buttons for one medication, filled from the Intent that opened it. Most
 * buttons just open another screen, passing along extras from that Intent. The Walgreens refill
 * button is different: it sends a product request through ProductController and registers this
 * activity as its ProductListener. product_action records which request is pending, and loaded()
 * checks it to decide whether to open WebViewActivity with the server's reply. Touches and
 * onResume report to Engine's inactivity timer and PIN dialog.
 */
package com.jalmeren.jalmeren.activities.medications;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import br.com.dina.ui.widget.UIButton;
import br.com.rubythree.jalmeren.api.controllers.ProductController;
import br.com.rubythree.jalmeren.api.models.Product;
import br.com.rubythree.jalmeren.api.models.RestfulResource;
import br.com.rubythree.jalmeren.api.resourcelisteners.ProductListener;

import com.jalmeren.jalmeren.activities.WebViewActivity;
import com.jalmeren.jalmeren.activities.messaging.ChatImage;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.views.medications.MoreInformationView;

import java.util.ArrayList;

public class MoreInformationActivity extends MoreInformationView implements ProductListener{

	/**
	 * Stays null when the Intent has no productId extra, and is then passed as null to the price
	 * search, GoodRx and Walgreens requests.
	 */
	String productId;

	String productPriceSearchUrl;

	// Which product request is pending (price search or Walgreens refill)
	int product_action;
	
	// Context to store Activity context
	Context context;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		product_action = 0;
		// Initialize Context
		context = this;
		
		// Double quotes are stripped from these string extras, so a value sent as "12" in quotes
		// is stored as 12.
		if (getIntent().hasExtra("productId")){
			// Get productId
			productId = getIntent().getStringExtra("productId").replace("\"", "");
		}
		
		if (getIntent().hasExtra("title")){
			// Show activity title
            title = getIntent().getStringExtra("title").replace("\"", "");
			fillActivityTitle("title");
		}
		
		if (getIntent().hasExtra("drugId")){
			// Recover drugId
			drugId = getIntent().getStringExtra("drugId").replace("\"", "");
		}
		
		// The icon extra is an int drawable id, read by fillActivityImage.
		if (getIntent().hasExtra("icon")){
			// Show icon for current activity
			fillActivityImage("icon");
		}

		// Unlike the other extras, quotes are kept here; a present but null extra makes rxNumber
		// null, which the refill check below rejects.
		if (getIntent().hasExtra("rxNumber")){
			// Recover rx number
			rxNumber = getIntent().getStringExtra("rxNumber");
		}
		
		
		// Set visibility for all the buttons
		priceSearch.setVisibility(View.GONE);
		// Price search and GoodRx start hidden, though their click listeners are still registered
		// below.
		goodrx.setVisibility(View.GONE);
		pharmacy_pres_uib.setVisibility(View.VISIBLE);
		// Default pending action; loaded() does nothing for it, so a reply arriving while this is
		// set opens no screen.
		product_action = ACTION_PRICE_SEARCH;

		// Add Click Listener do drugInformation button
		drugInformation.addClickListener(new UIButton.ClickListener() {
			
			@Override
			public void onClick(View v) {
				// Check if there's a url
				if (getIntent().hasExtra("drugInformationUrl")){
					// Start WebViewActivity passing a valid url
					Intent intent = new Intent(MoreInformationActivity.this, WebViewActivity.class);
					
					// The URL is read from the starting Intent at click time, not cached in
					// onCreate, with quotes stripped.
					intent.putExtra("url", getIntent().getStringExtra("drugInformationUrl").replaceAll("\"", ""));
					intent.putExtra("title", "Drug Monograph");
					
					// Only the presence of drugSearch matters here; its value is never read.
					if (getIntent().hasExtra("drugSearch")){
						intent.putExtra("image", R.drawable.drug_search_icon);
					}
					
					intent.putExtra("bottomButton", Engine.getInstance().getLocalizedString("kTextDisclaimer", "Disclaimer"));
					startActivity(intent);
				}
			}
		});
		
		// Implement click event for report to fda button
		reportToFDA.addClickListener(new UIButton.ClickListener() {
			
			@Override
			public void onClick(View v) {
				// Start WebViewActivity passing the FDA MedWatch report url
				Intent intent = new Intent(MoreInformationActivity.this, WebViewActivity.class);
				
				intent.putExtra("url", "https://www.accessdata.fda.gov/scripts/medwatch/medwatch-online.htm");
				intent.putExtra("title", "Report To FDA");
				intent.putExtra("image", R.drawable.courthouse);
				
				startActivity(intent);
				
			}
		});
		
		// Implement click event for price search button
		priceSearch.addClickListener(new UIButton.ClickListener() {
			
			@Override
			public void onClick(View v) {
				// Start FamilyWizeActivity passing a valid productId
				Intent intent = new Intent(MoreInformationActivity.this, FamilyWizeActivity.class);
				
				// productName is forwarded straight from the starting Intent and may be null if it
				// was not supplied.
				intent.putExtra("productId", productId);
				intent.putExtra("productName", getIntent().getStringExtra("productName"));
				intent.putExtra("title", title);
				// Start FamilyWizeActivity
				startActivity(intent);
			}
		});
		
		// Implement click event for goodrx button
		goodrx.addClickListener(new UIButton.ClickListener() {
			
			@Override
			public void onClick(View v) {
				// Start GoodRx passing a valid productId
				Intent intent = new Intent(MoreInformationActivity.this, GoodRx.class);
				
				intent.putExtra("productId", productId);
				intent.putExtra("productName", getIntent().getStringExtra("productName"));
				intent.putExtra("screenName", getIntent().getStringExtra("productName"));
				intent.putExtra("ndc",  getIntent().getStringExtra("ndc"));
				
				// Add activity title
				intent.putExtra("title", title);
				
				startActivity(intent);
			}
		});

		// Implement click event for walgreens button
		refillWalgreens.addClickListener(new UIButton.ClickListener() {
			@Override
			public void onClick(View v) {
				// Only a non-null, non-empty rxNumber starts a request; the format named in the
				// toast is not checked here.
				if (rxNumber != null && rxNumber.length() > 0) {
					// Show loader to patient
					showLoading(Engine.getInstance().getLocalizedString("kLoaderContactingWalgreens", "Contacting Walgreens..."));

					// Say to system that user wants to contact walgreens.
					product_action = ACTION_CONTACT_WALGREENS;

					// Instanciate a product to retrieve its information from server
					// For this the productId is necessary
					Product product = new Product();
					// Registering this activity as listener routes the reply to loaded(),
					// batchLoaded() or error() below.
					product.setPackageProductId(productId);
					product.addResourceListener(MoreInformationActivity.this);

					// Create a controller to manage the product actions
					ProductController controller = new ProductController();
					controller.setProduct(product);
					controller.setAction(4);
					try {
						// If the app version lookup fails, the stack trace is printed and the
						// request still starts.
						controller.setAppVersion(Utility.getAppVersion(MoreInformationActivity.this));
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					controller.start();

				} else {
					Utility.showToastMessage(MoreInformationActivity.this,
							Engine.getInstance().getLocalizedString("kErrPlsSpecifyWalgreensFormat", "Please specify the Walgreens RX# with format: ddddddd-ddddd"));
				}

			}
		});


		pharmacy_pres_uib.addClickListener(new UIButton.ClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoreInformationActivity.this, ChatImage.class);
				intent.putExtra("Title", "Prescription Saving Card");
				intent.putExtra("drawable", R.drawable.pharmacy_prescription);
				startActivity(intent);
			}
		});
		
	}

    /**
     * Declared after onCreate but initialised when the instance is built, so these defaults are in
     * place before onCreate runs.
     */
    String title ="";
    String drugId = "";
    String rxNumber = "";
    int ACTION_PRICE_SEARCH = 1;
    int ACTION_CONTACT_WALGREENS = 2;

    @Override
    protected void permission(String permission) {

    }

    @Override
    protected void clinicreaded(String result) {
    }

	@Override
	public void loaded(String result) {
		dismissLoading();
		// Starting the next screen is posted to the UI thread, as the other callbacks also do.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The price search action takes no action on a reply.
				if (product_action == ACTION_PRICE_SEARCH){
					
				} else if (product_action == ACTION_CONTACT_WALGREENS){
					// WebViewActivity will render the Walgreens response
					Intent intent = new Intent(MoreInformationActivity.this, WebViewActivity.class);
					intent.putExtra("image", R.drawable.walgreens_logo_64);
					intent.putExtra("title", "Refill at Wallgreens");
					intent.putExtra("rxNumber", rxNumber);
					// The raw reply body is handed to WebViewActivity together with the Rx number.
					intent.putExtra("walgreensBodyData", result);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void batchLoaded(RestfulResource serverResponse, ArrayList<RestfulResource> results) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				dismissLoading();
			}
		});
	}

	@Override
	public void error(RestfulResource serverResponse) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				dismissLoading();
			}
		});
	}
	
	// fillActivityImage: recover key which stored image identifer
	public void fillActivityImage(String key){
		// Bundle.getInt returns 0 when the key is absent or not an int.
		getActionBar().setIcon(getIntent().getExtras().getInt(key));
	}
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Every touch is reported to Engine before normal dispatch, so user activity reaches its
        // inactivity timing.
        Engine.getInstance().timeHandlingStart(context);
        return super.dispatchTouchEvent(ev);
    }
    @Override
    protected void onResume() {
        super.onResume();

        Engine.getInstance().setTimercontext(context);
        // When a security PIN is set and Engine reports the time as over, the PIN dialog opens as
        // soon as the screen resumes.
        if(!TextUtils.isEmpty(Engine.getInstance().securityPinCode))
        {
            if (Engine.getInstance().timeOver) {
                Engine.getInstance().immediateStartDialog(context);
            } else
                Engine.getInstance().timeOver = false;
        }
    }

}
