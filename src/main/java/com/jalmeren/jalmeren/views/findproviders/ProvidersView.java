/*
 * Provider search screen that binds its tables, gender filter labels, day navigation controls and
 * scroll view in onCreate, and offers loading and alert helpers for the code that runs the search.
 * showLoading stores a new progress dialog in a shared field, and dismissLoading clears the
 * fetching flag and closes whichever dialog that field holds. A timer started by showLoading
 * changes the dialog after 45 seconds so the user can cancel it, and cancelling closes the whole
 * screen.
 */
package com.jalmeren.jalmeren.views.findproviders;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import br.com.dina.ui.widget.UITableView;
import br.com.rubythree.jalmeren.api.resourcelisteners.RestfulResourceListener;

import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.ScrollViewExt;
import com.jalmeren.jalmeren.widgets.CustomProgressDialog;

public class ProvidersView extends BaseNewView implements RestfulResourceListener {
    protected TextView providersLabel;
    protected LinearLayout appointmentView;
    protected LinearLayout park_gen_lay;
    protected TextView txtAppointmentTime;
    protected ImageView previousDay,nextDay;
    protected UITableView providersTableView;
    protected UITableView buttonsTableView;
    protected Boolean fetching = false;
    protected CustomProgressDialog progressDialog;
    protected ScrollViewExt scrollView;
    protected int oemId = 0;
    protected SearchView mSearchView;
    public TextView allgend_txt,female_txt,male_txt;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The action bar feature has to be requested before super.onCreate and setContentView,
        // because window features cannot be added once content is installed.
        this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.providers);

        try {
            // oemId is parsed from a fixed string, so it keeps its default of 0 only if parsing
            // fails.
            this.oemId = Integer.parseInt("100401");
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();

        } catch (Resources.NotFoundException nfe) {
            nfe.printStackTrace();
        }

        providersTableView = (UITableView) findViewById(R.id.providersTableView);
        buttonsTableView = (UITableView) findViewById(R.id.buttonsTableView);
        scrollView = (ScrollViewExt) findViewById(br.com.dina.ui.R.id.scrollView);
        providersLabel  = (TextView) findViewById(R.id.providersLabel);
        appointmentView = (LinearLayout)findViewById(R.id.appointmentDatePicker);
        park_gen_lay = (LinearLayout)findViewById(R.id.park_gen_lay);
        previousDay = (ImageView) findViewById(R.id.imgPrevious);
        nextDay = (ImageView) findViewById(R.id.imgNext);
        txtAppointmentTime = (TextView) findViewById(R.id.txtAppointmentTime);
        allgend_txt = (TextView) findViewById(R.id.allgend_txt);
        female_txt = (TextView) findViewById(R.id.female_txt);
        male_txt = (TextView) findViewById(R.id.male_txt);

        // The buttons table is hidden only when the configured oem_name string matches the
        // parkwaytitle string.
        if(getResources().getString(R.string.oem_name).equals(getResources().getString(R.string.parkwaytitle))){
            buttonsTableView.setVisibility(View.GONE);
        }
    }
    
    
    /**
     * Each call builds a new dialog and overwrites progressDialog, so dismissLoading only closes
     * the most recent one.
     */
    protected void showLoading(){
        progressDialog = new CustomProgressDialog(ProvidersView.this);
        progressDialog.setContentView(R.layout.progress_dialog);
        progressDialog.setCancelable(false);
        // The message view is looked up by an id from the com.chaos.view library's resources; the
        // timer below reuses this reference to change the text.
        final TextView text = (TextView) progressDialog.findViewById(com.chaos.view.R.id.message);
        text.setText("Searching...");
        progressDialog.show();
        // This captures the dialog shown by this call so the delayed runnable can compare it with
        // the current field value.
        final CustomProgressDialog shownDialog = progressDialog;

        // The delayed runnable is never removed, so it still fires after dismissLoading; it only
        // acts while this dialog is still the current one and showing.
        Handler handler = new Handler(); 
        handler.postDelayed(new Runnable() { 
             public void run() { 
                    if (shownDialog != progressDialog || !shownDialog.isShowing())
                        return;
            	 
            	 	text.setText("The request is taking too long.Tap to try again later");
                    // After the timeout, the back button or a tap outside cancels the dialog, and
                    // the cancel listener then finishes the activity.
                    progressDialog.setCancelable(true);
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {	
                        	ProvidersView.this.finish();
                                    
                        }
                    });
             } 
        }, 45000); 

    }
    
    /**
     * This is safe to call before showLoading, since progressDialog is null until then and the
     * null check skips the dismiss.
     */
    public void dismissLoading(){
    	fetching = false;
    	if(progressDialog != null){
    		progressDialog.dismiss();
    	}
    }
    
    /**
     * The dialog cannot be cancelled, so the OK button is the only way to close it; the empty
     * handler relies on the default dismissal of that button.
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
