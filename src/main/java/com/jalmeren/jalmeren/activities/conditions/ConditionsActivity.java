/*
 * Manages the user's condition list for either the user or the current dependent. loadConditions()
 * fetches the list and showConditions() displays it in the RecyclerView. A search from the
 * keyboard swaps in a plain ListView of matches, and tapping a match posts it with addCondition()
 * and reloads the list. showingSearch records which of the two views is visible, and both row taps
 * and back depend on it. When opened from an assessment, Next returns the loaded list, so it only
 * reflects what the last successful load returned.
 */
package com.jalmeren.jalmeren.activities.conditions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmeren.jalmeren.HandlingServices.ApiClient;
import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.RecyclerClick;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.adapters.ConditionsRecyclerViewAdapter;
import com.jalmeren.jalmeren.newModel.SearchConditionModel;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.retrofit.UserConditionList;
import com.jalmeren.jalmeren.utils.Engine;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The user's conditions. Searching shows matching conditions; tapping one adds it. Opened with
 * "isFromAssessment", Next answers RESULT_OK with "isSuccess" (the descriptions, " | "
 * separated) and "data" (the conditions as JSON); back answers RESULT_OK with "back".
 * editMode is read by ConditionsRecyclerViewAdapter (rows selectable instead of opening).
 */
public class ConditionsActivity extends BaseNewView {

    /**
     * Static, so it outlives this screen; onCreate resets it to false on every launch.
     */
    public static boolean editMode = false;
    private static final int REQUEST_SEARCH = 31;

    /** The user's conditions; this list call is not in ApiEndpointInterface. */
    interface UserConditions {
        @GET("user/getConditions/{userID}")
        Call<List<UserConditionList>> getUserConditions(@Path("userID") String userID);
    }

    private ServiceHandler serviceHandler;
    private EditText edtSearch;
    private ListView listView;
    private TextView txtEmpty;
    private final List<UserConditionList> userConditions = new ArrayList<>();
    /**
     * Kept in the same order as the rows given to the ListView, so a tapped position indexes
     * straight into it.
     */
    private final List<SearchConditionModel.ConditionExList> found = new ArrayList<>();
    private boolean showingSearch;
    private RecyclerView recycler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conditions_list);
        title.setText(Engine.getInstance().getLocalizedString("kConditions", "Conditions"));
        editMode = false;
        serviceHandler = new ServiceHandler(this);
        edtSearch = (EditText) findViewById(R.id.search);
        listView = (ListView) findViewById(R.id.list);
        txtEmpty = (TextView) findViewById(R.id.empty);
        recycler = (RecyclerView) findViewById(R.id.conditionsRecycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        edtSearch.setHint(Engine.getInstance().getLocalizedString("kSearchConditionsToAdd", "Search a condition to add"));
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the search and done keyboard actions run the search; other actions are left
                // to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard(edtSearch);
                    search(edtSearch.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps count only while search results are shown.
                if (showingSearch) {
                    addCondition(found.get(position));
                }
            }
        });
        img1.setVisibility(View.VISIBLE);
        img1.setImageResource(R.drawable.add2_1);
        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The separate search screen is opened for a result; RESULT_OK reloads the list.
                startActivityForResult(new Intent(ConditionsActivity.this, SearchConditionActivity.class), REQUEST_SEARCH);
            }
        });
        if (getIntent().hasExtra("isFromAssessment")) {
            txtNext.setVisibility(View.VISIBLE);
            txtNext.setText(Engine.getInstance().getLocalizedString("kNext", "Next"));
            txtNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    next();
                }
            });
        }
        loadConditions();
    }

    /**
     * Uses the current dependent's token when one is set, so both loading and adding act on the
     * dependent instead of the logged-in user.
     */
    private String userId() {
        if (Engine.getInstance().currentDependentData != null && Engine.getInstance().currentDependentData.getToken() != null) {
            return Engine.getInstance().currentDependentData.getToken();
        }
        return restorePreferences("loginUserId");
    }

    /**
     * Any earlier search view is replaced with the user's list once the call returns.
     */
    private void loadConditions() {
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        ApiClient.getRetrofit().create(UserConditions.class).getUserConditions(userId()).enqueue(new Callback<List<UserConditionList>>() {
            @Override
            public void onResponse(Call<List<UserConditionList>> call, Response<List<UserConditionList>> response) {
                dismissLoading();
                userConditions.clear();
                if (response.isSuccessful() && response.body() != null) {
                    // A non-successful response leaves the list empty, which shows the "no
                    // conditions" text.
                    userConditions.addAll(response.body());
                }
                showConditions();
            }

            @Override
            public void onFailure(Call<List<UserConditionList>> call, Throwable t) {
                dismissLoading();
                // On failure the list is not cleared, so the previous conditions stay on screen.
                showConditions();
            }
        });
    }

    /** The user's conditions; tapping one opens its details (ConditionsRecyclerViewAdapter). */
    private void showConditions() {
        showingSearch = false;
        // The click callback is empty because the adapter handles row taps itself.
        recycler.setAdapter(new ConditionsRecyclerViewAdapter(this, userConditions, new RecyclerClick() {
            @Override
            public void onClicked(int from, int position, Object item) {
            }
        }));
        recycler.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        txtEmpty.setText(Engine.getInstance().getLocalizedString("kNoConditions", "No conditions defined."));
        txtEmpty.setVisibility(userConditions.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the search results in place of the user's list; the empty text appears only when there
     * are no rows.
     */
    private void showRows(List<String> rows, String emptyText) {
        recycler.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        txtEmpty.setText(emptyText);
        txtEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void search(String term) {
        // An empty term makes no request and returns to the user's list.
        if (term.isEmpty()) {
            showConditions();
            return;
        }
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        serviceHandler.searchConditions(term, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                SearchConditionModel model = (SearchConditionModel) object;
                found.clear();
                List<String> rows = new ArrayList<>();
                // A null model or list yields no rows, so "Result not found" is shown.
                if (model != null && model.getConditionExList() != null) {
                    for (SearchConditionModel.ConditionExList condition : model.getConditionExList()) {
                        found.add(condition);
                        rows.add(condition.getDescription());
                    }
                }
                showingSearch = true;
                showRows(rows, Engine.getInstance().getLocalizedString("kResultNotFound", "Result not found"));
            }

            @Override
            public void onFailure(String msg) {
                dismissLoading();
                Toast.makeText(ConditionsActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void addCondition(SearchConditionModel.ConditionExList condition) {
        UserConditionList userCondition = new UserConditionList();
        userCondition.setUserID(userId());
        // The extra data records today's date as yyyy-MM-dd, the user's name as source and a
        // source id of 0, and is stored as a JSON string.
        JSONObject extraData = new JSONObject();
        try {
            extraData.put("dateEntered", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            extraData.put("sourceName", Engine.getInstance().user_Names);
            extraData.put("sourceID", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        userCondition.setExtraData(extraData.toString());
        userCondition.setConditionID(condition.getConditionID());
        userCondition.setDescription(condition.getDescription());
        userCondition.setInteractionOnly(false);
        userCondition.setUserConditionID(String.valueOf(condition.getConditionID()));
        showLoading(Engine.getInstance().getLocalizedString("kAddingCondition", "Adding Condition..."));
        serviceHandler.addUserConditions(userCondition, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                // Clearing the box and reloading brings back the user's list, because
                // loadConditions ends in showConditions, which resets showingSearch.
                edtSearch.setText("");
                loadConditions();
            }

            @Override
            public void onFailure(String msg) {
                dismissLoading();
                Toast.makeText(ConditionsActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SEARCH && resultCode == Activity.RESULT_OK) {
            loadConditions();
        }
    }

    private void next() {
        // At least one loaded condition is required before moving on.
        if (userConditions.isEmpty()) {
            Toast.makeText(this, Engine.getInstance().getLocalizedString("kSpecifyConditions", "Please specify your conditions"), Toast.LENGTH_SHORT).show();
            return;
        }
        String names = "";
        for (UserConditionList condition : userConditions) {
            // Every description gets a trailing separator, so conditions A and B give "A | B | ".
            names += condition.getDescription() + " | ";
        }
        // The launching intent is reused, so its extras, including isFromAssessment, go back along
        // with the result.
        Intent result = getIntent();
        result.putExtra("isSuccess", names);
        result.putExtra("data", new Gson().toJson(userConditions));
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves the search results and returns to the user's list.
        if (showingSearch) {
            showConditions();
            return;
        }
        if (getIntent().hasExtra("isFromAssessment")) {
            Intent result = new Intent();
            result.putExtra("back", true);
            setResult(Activity.RESULT_OK, result);
            finish();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Left empty because this screen requests no permissions and takes no date, height, weight or
     * clinic entries.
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
