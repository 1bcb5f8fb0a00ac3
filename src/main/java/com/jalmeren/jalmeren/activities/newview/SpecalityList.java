/*
 * Lists provider specialties fetched from the server, lets the user narrow the list by typing, and
 * opens ProviderList for the tapped specialty. onCreate sets up the action bar title, the list and
 * the search box, then requests the list. The response is kept in specalityListModel and, if it
 * has entries, wrapped in an adapter. The search box filters that adapter on every change, and a
 * tap maps the visible row back to the model so its type can be passed on.
 */
package com.jalmeren.jalmeren.activities.newview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.adapters.newiVisit.SpecalityListAdapter;
import com.jalmeren.jalmeren.model.SpecalityListModel;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public class SpecalityList extends BaseView {
    Context context;
    ListView symptoms_list;
    SpecalityListAdapter specalityListAdapter;
    EditText Searchlist;

    String BASE_URL ;

    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
    TextView next_tooltip;
    ServiceHandler serviceHandler;
    Retrofit retrofit;
    SpecalityListModel specalityListModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_symptoms);

        context = this;
        serviceHandler = new ServiceHandler(this);
        // show the custom view in the action bar
        getActionBar().setDisplayOptions(16);
        getActionBar().setCustomView(R.layout.a1c_center);
        TextView label = (TextView) getActionBar().getCustomView().findViewById(R.id.a1c_label);
        ImageView onmenu = (ImageView) getActionBar().getCustomView().findViewById(R.id.onmenu);
        onmenu.setVisibility(View.GONE);

        // The title is rendered from HTML so it shows white and centered in the custom action bar
        // view.
        label.setText(Html.fromHtml("<center><font color=\"#ffffff\">Select Provider Specality</font></center>"));
        symptoms_list = (ListView) findViewById(R.id.symptoms_list);
        Searchlist = (EditText) findViewById(R.id.Searchlist);
        next_tooltip = (TextView) findViewById(R.id.next_tooltip);
        // The divider height is given in pixels.
        symptoms_list.setDividerHeight(10);
        symptoms_list
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                        Intent intent = new Intent(SpecalityList.this, ProviderList.class);
                        // position indexes the adapter, so the tapped item is looked up in the
                        // full model list.
                        int index = specalityListModel.getPhysicianCategoryList().indexOf(parent.getItemAtPosition(position));
                        // The specialty's type goes to ProviderList under the extra key
                        // currentSpeciality.
                        intent.putExtra("currentSpeciality", specalityListModel.getPhysicianCategoryList().get(index).getType());
                        startActivity(intent);
                    }
                });


        // The tooltip is hidden on this screen.
        next_tooltip.setVisibility(View.GONE);

        Searchlist.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Before the response arrives, or when it had no entries, there is no adapter, so
                // typing does nothing. Afterwards each change refilters using the full current
                // text.
                if (specalityListAdapter !=null)
                    specalityListAdapter.getFilter().filter(s.toString());

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        getspecalitylist();


    }

    void getspecalitylist() {

        // On success the model is stored before the count check, so it is set even for an empty
        // result, but the list is filled only when the count is above zero. On failure the user
        // sees a fixed Failure message and the list stays empty.
        serviceHandler.getspecality("100401", new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                specalityListModel = (SpecalityListModel) data;
                if (specalityListModel.getCount()>0) {
                    specalityListAdapter = new SpecalityListAdapter(SpecalityList.this, specalityListModel.getPhysicianCategoryList());
                    symptoms_list.setAdapter(specalityListAdapter);
                }
            }

            @Override
            public void onFailure(String data) {
                dismissLoading();
                Toast.makeText(SpecalityList.this, "Failure", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Empty hooks: this screen handles no date, height, weight, clinic HTML or permission input.
     */
    @Override
    protected void handleDateEntry(Calendar calendar) {

    }

    @Override
    protected void handleHeightEntry(String height) {

    }

    @Override
    protected void handleWeightEntry(String height) {

    }

    @Override
    protected void clinicreaded(String html) {

    }

    @Override
    protected void permission(String msg) {

    }
}
