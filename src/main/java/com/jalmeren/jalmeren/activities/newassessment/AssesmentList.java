/*
 * Shows the assessments that match one or more symptom IDs passed in the launching intent, and
 * opens the question screen for the row the user taps. onCreate sets up the action bar with a home
 * button, reads the extras, wires the list click handler and then requests the list. The service
 * callback fills the symptoms field and the adapter, and the click handler reads that same list by
 * position. Tapping home returns to OemMain and closes this screen.
 */
package com.jalmeren.jalmeren.activities.newassessment;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.adapters.newassessment.NewAssessmentAdapter;
import com.jalmeren.jalmeren.banglalink.OemMain;
import com.jalmeren.jalmeren.model.AssessmentReqestApi;
import com.jalmeren.jalmeren.model.NewAssessmentList;
import com.jalmeren.jalmeren.model.NewAssessmentListResponse;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public class AssesmentList extends BaseView {
    ListView assessment_list;
    Context context;
    ServiceHandler serviceHandler;
    String BASE_URL, TokenID;
    String target;
    NewAssessmentAdapter assessmentAdapter;
    Retrofit retrofit;
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
    AssessmentReqestApi assessmentReqestApi;
    List<NewAssessmentListResponse.Lists> symptoms;
    HashMap<String, String> activityParams = new HashMap<>();
    String assessments = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // initials runs before setContentView, so context and serviceHandler exist before any view
        // or network code below uses them.
        super.onCreate(savedInstanceState);
        initials();
        setContentView(R.layout.activity_assesment);
        TokenID = restorePreferences("SympTokenID");
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.a1c_center);
        TextView text = (TextView)actionBar.getCustomView().findViewById(R.id.a1c_label);
        text.setText(Html.fromHtml("<center><font color=\"#ffffff\">Assessments</font></center>"));
        ImageView logout = (ImageView)actionBar.getCustomView().findViewById(R.id.onmenu);
        ImageView bLogout = (ImageView)actionBar.getCustomView().findViewById(R.id.notifyIcon);
        // The menu icon is hidden, and the notification icon is reused as a home button showing
        // the home drawable.
        logout.setVisibility(View.GONE);

        bLogout.setVisibility(View.VISIBLE);


        Drawable d1 = getResources().getDrawable(R.drawable.home_ico);
        bLogout.setImageDrawable(d1);
        bLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // CLEAR_TOP removes any activities above an existing OemMain from the back stack,
                // and finish also closes this screen, so Back does not return here.
                startActivity(new Intent(AssesmentList.this, OemMain.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK));
                finish();

            }
        });


        // If the extras bundle is missing, this throws and the error is only logged, which leaves
        // target null; callAPi then catches the failure that follows and sends an empty symptom
        // list.
        try {
            target = getIntent().getExtras().getString("sympid");

        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the caller sets PrevisitActivity, every extra except sympid is copied into
        // activityParams as a string, including the PrevisitActivity flag itself.
        if (getIntent().hasExtra("PrevisitActivity")) {

            for (String key : getIntent().getExtras().keySet()) {

                Object value = getIntent().getExtras().get(key);
                if (!key.equals("sympid"))
                    activityParams.put(key, value.toString());


            }


        }

        viewinitiator();

        callAPi();


    }

    private void initials() {
        context = this;
        serviceHandler = new ServiceHandler(this);

    }

    void viewinitiator() {
        assessment_list = (ListView) findViewById(R.id.assessment_list);
        assessment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The list has rows only after onSuccess has set both symptoms and the adapter
                // from the same list, so position indexes symptoms directly.
                startActivity(new Intent(AssesmentList.this, QuestionsAssessment.class)
                        .putExtra("IllnessID", symptoms.get(position).getId()));
            }
        });


    }

    void  callAPi(){
        List<Integer> body= new ArrayList<>();
        try{
            // target is a comma-separated list of integer IDs, so "4,12" gives [4, 12] and "7"
            // gives [7]. A parse failure ends the loop at that item but keeps the IDs already
            // added, so "4,x,9" sends [4].
            if(target.contains(",")){
                String[] split= target.split(",");
                for(int k= 0;k<split.length;k++)
                    body.add(Integer.parseInt(split[k]));

            }else {
                body.add(Integer.parseInt(target));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        showLoading("Getting Assessment...");
        NewAssessmentList req= new NewAssessmentList();
        req.setUserID(restorePreferences("user_iD"));
        req.setAge(100);
        req.setGender(0);
        req.setSymptomIDs(body);
        req.setClinicID("100401");
        serviceHandler.getassessmentlist(req, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                // The data object is cast to NewAssessmentListResponse, and each success builds a
                // new adapter that replaces any earlier one.
                NewAssessmentListResponse obj= (NewAssessmentListResponse) data;
                symptoms = obj.getList();
                assessmentAdapter = new NewAssessmentAdapter(AssesmentList.this, symptoms);
                assessment_list.setAdapter(assessmentAdapter);
            }

            @Override
            public void onFailure(String msg) {
                dismissLoading();
                // A failure only shows the service message, and the list keeps whatever it showed
                // before.
                Toast.makeText(AssesmentList.this, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * These BaseView callbacks are left empty, so this screen ignores them.
     */
    @Override
    protected void clinicreaded(String response) {

    }

    @Override
    protected void handleHeightEntry(String value) {

    }

    @Override
    protected void handleWeightEntry(String value) {

    }

    @Override
    protected void handleDateEntry(Calendar value) {

    }

    @Override
    protected void permission(String res) {

    }
}
