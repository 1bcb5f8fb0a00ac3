/*
 * Insurance plan search screen that binds the plans table and an "Other Plan" button, and offers
 * loading and alert helpers for the code that runs the search. showLoading stores a ProgressDialog
 * in a shared field and dismissLoading closes it. A timer set up in showLoading turns the dialog
 * into a cancelable timeout message after 10 seconds, and cancelling it finishes the activity.
 */
package com.jalmeren.jalmeren.views.insurance;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.SearchView;

import br.com.dina.ui.widget.UIButton;
import br.com.dina.ui.widget.UITableView;
import br.com.rubythree.jalmeren.api.resourcelisteners.RestfulResourceListener;

import com.jalmeren.jalmeren.activities.BaseActivity;
import com.jalmeren.jalmeren.oem.R;

public class SearchInsuranceProviderView extends BaseActivity implements RestfulResourceListener {
    protected UITableView providersTableView;
    protected UIButton otherProviderButton;
    protected Boolean fetching = false;
    protected ProgressDialog progressDialog;
    protected ScrollView scrollView;
    protected SearchView mSearchView;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The action bar feature must be requested before the content view is set, or
        // requestFeature throws.
        this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_insurance_provider);
        otherProviderButton = (UIButton) findViewById(R.id.other_plan_uibutton);
        providersTableView = (UITableView) findViewById(R.id.plans_tableview);
        scrollView = (ScrollView) findViewById(br.com.dina.ui.R.id.scrollView);
        otherProviderButton.setTitle("Other Plan");
    }
    
    
    protected void showLoading(){
        progressDialog = new ProgressDialog(SearchInsuranceProviderView.this);
        progressDialog.setMessage("Searching...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler(); 
        // The runnable reads the progressDialog field when it runs, 10 seconds later, so it
        // changes whichever dialog the field holds at that time. It does this even if that dialog
        // has already been dismissed.
        handler.postDelayed(new Runnable() { 
             public void run() { 
            	 
            	 progressDialog.setMessage("The request is taking too long.Please, try again later");
                 progressDialog.setCancelable(true);
                 progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                     public void onCancel(DialogInterface dialog) {
                    	 SearchInsuranceProviderView.this.finish();
                                 
                     }
                 });
             } 
        }, 10000); 

    }
    
    /**
     * The null check covers calls made before showLoading has ever created a dialog.
     */
    protected void dismissLoading(){
    	fetching = false;
    	if(progressDialog != null){
    		progressDialog.dismiss();
    	}
    }
    
    /**
     * The alert cannot be cancelled, so OK, which dismisses by default, is the only way to close
     * it.
     */
    public void showAlert(String msg, Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(msg)
               .setCancelable(false)
               .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                   }
               });
        builder.show();
    }
}
