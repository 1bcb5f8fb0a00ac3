/*
 * Lists the user's allergies, or the selected dependent's, and lets the user add one by typing its
 * name. onCreate fetches the list through UserAllergyController, and batchLoaded fills both the
 * list view and the allergies field from the result. Adding goes through ServiceHandler, and on
 * success the whole list is fetched again rather than the new row being appended. Next and back
 * answer the caller only when the screen was opened with "isFromAssessment", and Next reads only
 * what the last fetch put in allergies.
 */
package com.jalmeren.jalmeren.activities.Enhancement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.rubythree.jalmeren.api.controllers.UserAllergyController;
import br.com.rubythree.jalmeren.api.models.RestfulResource;
import br.com.rubythree.jalmeren.api.models.UserAllergy;

import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.retrofit.RUserAllergy;
import com.jalmeren.jalmeren.utils.Engine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The user's allergies, with a field to add one by name (user-defined category). Opened with
 * "isFromAssessment", Next answers RESULT_OK with "isSuccess" (the names, " | " separated) and
 * "data" (JSON array of name and category); back answers RESULT_OK with "back".
 */
public class AllergiesEnhancedActivity extends BaseNewView {

    private ServiceHandler serviceHandler;
    private EditText edtAllergy;
    private ListView listView;
    private TextView txtEmpty;
    /**
     * Filled only in batchLoaded from the last fetch, never by addAllergy directly, so an added
     * allergy counts for Next only after the refetch has returned.
     */
    private final List<UserAllergy> allergies = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.allergies_enhanced);
        title.setText(Engine.getInstance().getLocalizedString("kLableAllergies", "Allergies"));
        serviceHandler = new ServiceHandler(this);
        edtAllergy = (EditText) findViewById(R.id.search);
        listView = (ListView) findViewById(R.id.list);
        txtEmpty = (TextView) findViewById(R.id.empty);
        txtEmpty.setText(Engine.getInstance().getLocalizedString("kNoAllergies", "No allergies defined."));
        edtAllergy.setHint(Engine.getInstance().getLocalizedString("kAllergyName", "Allergy name"));

        Button add = (Button) findViewById(R.id.button);
        add.setText(Engine.getInstance().getLocalizedString("kAdd", "Add"));
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAllergy(edtAllergy.getText().toString().trim());
            }
        });

        // Without this extra Next stays hidden, and back falls through to the default behaviour in
        // onBackPressed.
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
        fetchAllergies();
    }

    /**
     * Loads the list asynchronously, and the answer arrives in batchLoaded because this screen
     * registers itself as the resource listener.
     */
    private void fetchAllergies() {
        // When a dependent is selected, its token replaces the id on the inherited user object, so
        // the list loaded is the dependent's.
        if (Engine.getInstance().currentDependentData != null && Engine.getInstance().currentDependentData.getToken() != null) {
            user.setUserId(Engine.getInstance().currentDependentData.getToken());
        }
        UserAllergy userAllergy = new UserAllergy();
        userAllergy.setUser(user);
        userAllergy.addResourceListener(this);
        UserAllergyController controller = new UserAllergyController();
        controller.setUserAllergy(userAllergy);
        controller.setAction(4);
        controller.start();
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
    }

    @Override
    public void batchLoaded(RestfulResource resource, final ArrayList<RestfulResource> resources) {
        super.batchLoaded(resource, resources);
        // Other resource types reaching this listener are left to the base class alone.
        if (!(resource instanceof UserAllergy)) {
            return;
        }
        // The adapter and views are touched on the UI thread because the batch callback may arrive
        // on another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cleared before refilling so a refetch after an add replaces the list instead of
                // duplicating it.
                allergies.clear();
                List<String> rows = new ArrayList<>();
                for (RestfulResource res : resources) {
                    UserAllergy allergy = (UserAllergy) res;
                    allergies.add(allergy);
                    rows.add(allergy.getAllergyName());
                }
                listView.setAdapter(new ArrayAdapter<>(AllergiesEnhancedActivity.this, android.R.layout.simple_list_item_1, rows));
                // The empty-state text shows only when the fetch returned no rows.
                txtEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void addAllergy(String name) {
        // A blank field does nothing, with no message, because the caller passes the trimmed text.
        if (name.isEmpty()) {
            return;
        }
        RUserAllergy userAllergy = new RUserAllergy();
        userAllergy.setAllergyName(name);
        // Every allergy added here is filed under category id "5" with the name "User Defined".
        userAllergy.setAllergyCategoryID("5");
        userAllergy.setCategoryName("User Defined");
        userAllergy.setDrugID("");
        userAllergy.setUserID(restorePreferences("user_iD"));
        // The dependent's token, when present, overrides the signed-in user's stored id, the same
        // rule fetchAllergies follows.
        if (Engine.getInstance().currentDependentData != null && Engine.getInstance().currentDependentData.getToken() != null) {
            userAllergy.setUserID(Engine.getInstance().currentDependentData.getToken());
        }
        userAllergy.setAllergyID("0");
        userAllergy.setUserAllergyID("");
        JSONObject extraData = new JSONObject();
        try {
            // Today's date in yyyy-MM-dd form, taken from the device clock in its default time
            // zone.
            extraData.put("dateEntered", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            extraData.put("sourceName", Engine.getInstance().user_Names);
            extraData.put("sourceID", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        userAllergy.setExtraData(extraData.toString());
        showLoading(Engine.getInstance().getLocalizedString("kLoaderAddingAllergy", "Adding Allergy..."));
        // On success the field is emptied and the list refetched, so both the view and allergies
        // show what the server now holds; on failure the typed name stays for another try.
        serviceHandler.addUserAllergies(userAllergy, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                edtAllergy.setText("");
                hideKeyboard(edtAllergy);
                fetchAllergies();
            }

            @Override
            public void onFailure(String msg) {
                dismissLoading();
                Toast.makeText(AllergiesEnhancedActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void next() {
        // At least one fetched allergy is required before the screen answers.
        if (allergies.isEmpty()) {
            Toast.makeText(this, Engine.getInstance().getLocalizedString("kMsgSpecifyAllergies", "Please specify your allergies"), Toast.LENGTH_SHORT).show();
            return;
        }
        String names = "";
        JSONArray data = new JSONArray();
        for (UserAllergy allergy : allergies) {
            // Each name is followed by " | ", so "Peanut" and "Latex" give "Peanut | Latex | ",
            // with the separator also after the last name.
            names += allergy.getAllergyName() + " | ";
            try {
                data.put(new JSONObject().put("name", allergy.getAllergyName()).put("category", allergy.getCategoryName()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The incoming intent is reused, so its extras, "isFromAssessment" among them, go back to
        // the caller along with the result.
        Intent result = getIntent();
        result.putExtra("isSuccess", names);
        result.putExtra("data", data.toString());
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (getIntent().hasExtra("isFromAssessment")) {
            // Back also answers RESULT_OK, so the caller must tell it apart from Next by the
            // "back" extra rather than by the result code.
            Intent result = new Intent();
            result.putExtra("back", true);
            setResult(Activity.RESULT_OK, result);
            finish();
            return;
        }
        super.onBackPressed();
    }

    /**
     * This screen does no work in any of these base-class hooks.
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
