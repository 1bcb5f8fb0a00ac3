/*
 * Fetches a list of web links from the service handler and shows them in a list, opening the
 * tapped entry in a web view. onCreate sets the layout and then calls initials, which builds the
 * API client and service handler, and then viewfinder, which binds the views, starts the request
 * and attaches the tap listener. The success callback stores the returned list in a field that the
 * tap listener indexes by position. Touches and resume also feed the Engine's inactivity timer and
 * PIN lock.
 */
package com.jalmeren.jalmeren.activities.parkway;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmeren.jalmeren.HandlingServices.ApiClient;
import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.adapters.Parkway.EHSSummaryAdapter;
import com.jalmeren.jalmeren.model.EasySumRepModel;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.retrofit.ApiEndpointInterface;
import com.jalmeren.jalmeren.utils.Engine;

import java.util.List;

public class HealthPlusParkway extends BaseNewView {

    ListView list;
    /**
     * Set only in the request's success callback, and read by list position on each tap. The
     * adapter is built from getWebLinkList as well, so positions line up.
     */
    List<EasySumRepModel.MedicalRecordsList> ehsSummaryModelArrayList;
    ServiceHandler serviceHandler;
    ApiEndpointInterface apiService;
    TextView listLabel;
    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list);
        initials();
        viewfinder();

    }

    /**
     * Must run before viewfinder, because healthpluscall uses the serviceHandler created here.
     * title and txtCancel come from BaseNewView, and txtCancel is reused as the visible header
     * text.
     */
    private void initials() {
        context = this;
        apiService = ApiClient.buildService(this);
        serviceHandler = new ServiceHandler(context);
        title.setVisibility(View.GONE);
        txtCancel.setVisibility(View.VISIBLE);
        txtCancel.setText("Health Plus");
    }

    void viewfinder() {
        list = (ListView) findViewById(R.id.list);
        listLabel = (TextView) findViewById(R.id.listLabel);
        // The request is started before the click listener is attached. Taps cannot reach the
        // listener before an adapter is set in the success callback.
        healthpluscall();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openWebView(ehsSummaryModelArrayList.get(position).getUrl(), ehsSummaryModelArrayList.get(position).getTitle(), 1);
            }
        });
    }

    protected void healthpluscall() {
        // The loading indicator is dismissed in both callbacks, so it never outlives the request.
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        serviceHandler.getHealthpluscall("100401",
                new DataListener() {
                    @Override
                    public void onSuccess(Object object) {
                        dismissLoading();
                        // Hides the label once data arrives; on failure it stays as laid out.
                        listLabel.setVisibility(View.GONE);
                        EasySumRepModel easySumRepModel = (EasySumRepModel) object;
                        ehsSummaryModelArrayList = easySumRepModel.getWebLinkList();
                        EHSSummaryAdapter ehsSummaryAdapter = new EHSSummaryAdapter(HealthPlusParkway.this, easySumRepModel.getWebLinkList(),true);
                        list.setAdapter(ehsSummaryAdapter);
                    }

                    @Override
                    public void onFailure(String message) {
                        dismissLoading();
                        // On failure the service's message is shown with a single OK button that
                        // only closes the dialog, and the list stays without an adapter.
                        new AlertDialog.Builder(HealthPlusParkway.this)
                                .setMessage(message)
                                .setPositiveButton(Engine.getInstance().getLocalizedString("kOk","OK").toUpperCase(),null)
                                .show();
                    }
                });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Every touch restarts the Engine's inactivity timing before normal dispatch.
        Engine.getInstance().timeHandlingStart(context);
        return super.dispatchTouchEvent(ev);
    }


    @Override
    protected void onResume() {
        super.onResume();
        Engine.getInstance().setTimercontext(context);
        // The lock applies only when a security PIN is set. If the timer ran out while the screen
        // was away, the PIN dialog is shown as soon as it resumes.
        if(!TextUtils.isEmpty(Engine.getInstance().securityPinCode)){
            if(Engine.getInstance().timeOver){
                Engine.getInstance().immediateStartDialog(context);
            }else {
                Engine.getInstance().timeOver = false;
            }
        }
    }
}
