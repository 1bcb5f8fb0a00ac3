/*
 * Loads the user's laboratory results and shows them in a RecyclerView, or shows a label when
 * there are none. onCreate calls initials, which sets up the views and the action bar and chooses
 * the id to send, then calls callApi. The request is a single page of up to 50 rows, so further
 * results are not loaded. The loading indicator is shown before the request starts and is
 * dismissed on both success and failure.
 */
package com.jalmeren.jalmeren.views.healthhistory;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.adapters.healthhistory.LaboratoryResultAdapter;
import com.jalmeren.jalmeren.newModel.LabResult.LaboratoryResultRequest;
import com.jalmeren.jalmeren.newModel.LabResult.LaboratoryResultResponse;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class LaboratoryResultActivity extends BaseView {

    Context context;
    Activity activity;
    protected ListView resultList;

    String userId;
    protected TextView listLabel;
    ServiceHandler serviceHandler;
    LaboratoryResultResponse labResult;
    LaboratoryResultAdapter laboratoryResultAdapter;
    RecyclerView rvLabResult;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laboratory_result);
        initials();
    }
    private void initials(){
        context = this;
        activity = this;

        serviceHandler = new ServiceHandler(this);

        resultList = (ListView) this.findViewById(R.id.list);
        listLabel = (TextView) this.findViewById(R.id.listLabel);
        rvLabResult = findViewById(R.id.rvLabResult);
        // A RecyclerView draws nothing without a layout manager, so it is set here before any
        // adapter is attached in callApi.
        rvLabResult.setLayoutManager(new LinearLayoutManager(context));

        this.setTitle("Laboratory Result");
        // With only DISPLAY_SHOW_CUSTOM set, the action bar shows the custom header layout in
        // place of the title set above.
        this.getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        this.getActionBar().setCustomView(R.layout.laboratory_result_header);
        userId = Engine.getInstance().restorePreferences(activity,"user_iD");
        // a selected dependent's token takes precedence over the logged-in user's id
        if (Engine.getInstance().currentDependentData!=null && Engine.getInstance().currentDependentData.getToken()!=null)
        {
            userId = Engine.getInstance().currentDependentData.getToken();
        }
        callApi();
    }

    private void callApi() {
        LaboratoryResultRequest request = new LaboratoryResultRequest();
        request.setClinicID(Engine.getInstance().clinicId);
        // The patient id comes from the stored "loginUserName" preference, while the path id is
        // userId, which may be a dependent's token.
        request.setPatientID(restorePreferences("loginUserName"));
        request.setPageNumber(1);
        request.setPageSize(50);
        Engine.getInstance().showLoading(activity,Engine.getInstance().setLanguageValue("kMsgLoading"));
        serviceHandler.getLaboratoryResult(userId, request, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                Engine.getInstance().dismissLoading();
                labResult = (LaboratoryResultResponse) data;
                // A count of 0 shows the empty-state label and attaches no adapter; any other
                // count hides the label and shows the returned list.
                if(labResult.getCount()==0){
                    listLabel.setVisibility(View.VISIBLE);
                }else{
                    listLabel.setVisibility(View.GONE);
                    laboratoryResultAdapter = new LaboratoryResultAdapter(activity,labResult.getList());
                    rvLabResult.setAdapter(laboratoryResultAdapter);
                }
            }

            @Override
            public void onFailure(String message) {
                // On failure the loader is closed but nothing else changes, so the list stays
                // empty and the label keeps its layout visibility.
                Engine.getInstance().dismissLoading();
            }
        });
    }


    /**
     * These BaseView hooks are left empty because this screen uses none of them.
     */
    @Override
    protected void clinicreaded(String clinicname) {
    }

    @Override
    protected void handleDateEntry(Calendar cal)
    {
    }

    @Override
    protected void handleWeightEntry(String Weight)
    {
    }

    @Override
    protected void handleHeightEntry(String Height)
    {
    }

    @Override
    protected void permission(String perm)
    {
    }
}
