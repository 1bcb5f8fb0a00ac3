/*
 * Lists the clinic's topics of one category, fetched through ApiClient.getTopics with the clinic
 * id from Engine. Tapping a row opens the topic URL in the in-app browser with the topic title.
 * The category and the title and empty texts are fixed per instance: the public constructor sets
 * the healthy-living values, and a subclass passes its own through the protected one. topics and
 * the adapter rows are filled together, so a row's position indexes its topic.
 */
package com.jalmeren.jalmeren.activities.loggedoff.healthyliving;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmeren.jalmeren.HandlingServices.ApiClient;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.model.EasySumRepModel;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The clinic's topics of one category from the backend; a tap opens the topic in the in-app
 * browser. Healthy living topics here; a subclass gives another category with its own texts.
 */
public class HealthyLivingActivity extends BaseNewView {

    /**
     * Set once in the constructor and read in onCreate for the request and the texts shown.
     */
    private final String category, titleKey, titleText, emptyKey, emptyText;
    /**
     * Parallel to the adapter rows; the click listener uses the tapped position as an index here.
     */
    private final List<EasySumRepModel.MedicalRecordsList> topics = new ArrayList<>();

    /**
     * Android creates activities through a public no-argument constructor, so this one supplies
     * the healthy-living category and texts.
     */
    public HealthyLivingActivity() {
        this("healthyLiving", "kHealthyLiving", "Healthy Living", "kNoHealthyLivingTopics", "No healthy living topics available.");
    }

    /**
     * For subclasses: the category is sent as the getTopics argument, and the key/text pairs go to
     * getLocalizedString for the title and the empty message.
     */
    protected HealthyLivingActivity(String category, String titleKey, String titleText, String emptyKey, String emptyText) {
        this.category = category;
        this.titleKey = titleKey;
        this.titleText = titleText;
        this.emptyKey = emptyKey;
        this.emptyText = emptyText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_list);
        title.setText(Engine.getInstance().getLocalizedString(titleKey, titleText));
        final ListView listView = (ListView) findViewById(R.id.list);
        final TextView empty = (TextView) findViewById(R.id.empty);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes topics, matching the rows added in onResponse in the same
                // order.
                openWebView(topics.get(position).getUrl(), topics.get(position).getTitle(), 0);
            }
        });
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        // The request is queued once per onCreate, and the loading dialog stays until one of the
        // callbacks dismisses it.
        ApiClient.buildService(this).getTopics(Engine.getInstance().clinicId, category).enqueue(new Callback<EasySumRepModel>() {
            @Override
            public void onResponse(Call<EasySumRepModel> call, Response<EasySumRepModel> response) {
                dismissLoading();
                List<String> rows = new ArrayList<>();
                // An unsuccessful response, a null body or a null link list all end in no rows,
                // which shows the empty text.
                if (response.isSuccessful() && response.body() != null && response.body().getWebLinkList() != null) {
                    for (EasySumRepModel.MedicalRecordsList topic : response.body().getWebLinkList()) {
                        topics.add(topic);
                        rows.add(topic.getTitle());
                    }
                }
                listView.setAdapter(new ArrayAdapter<>(HealthyLivingActivity.this, android.R.layout.simple_list_item_1, rows));
                // The empty text is shown only when no rows came back and hidden otherwise.
                empty.setText(Engine.getInstance().getLocalizedString(emptyKey, emptyText));
                empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<EasySumRepModel> call, Throwable t) {
                // A network or parse failure only shows the throwable's message in a toast,
                // leaving the list empty.
                dismissLoading();
                Toast.makeText(HealthyLivingActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The BaseNewView callbacks below are not used by this screen and do nothing.
     */
    @Override
    protected void permission(String perm) {
    }

    @Override
    protected void handleDateEntry(Calendar calendar) {
    }

    @Override
    protected void handleHeightEntry(String time) {
    }

    @Override
    protected void handleWeightEntry(String weight) {
    }

    @Override
    protected void clinicreaded(String clinicid) {
    }
}
