/*
 * Searches health conditions by name and lists their descriptions. A tap opens the condition page
 * for the chosen row. Pressing search or done on the keyboard runs search(), which calls
 * ServiceHandler.searchConditions. On success it rebuilds both the conditions list and the adapter
 * rows from the same response. The item listener reads conditions by the tapped position, which
 * only works because the two lists are filled together in the same order.
 */
package com.jalmeren.jalmeren.activities.loggedoff.conditions;

import android.content.ActivityNotFoundException;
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

import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.newModel.SearchConditionModel;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Health condition lookup: search by name, then read about the condition found.
 */
public class LoggedOffConditionsActivity extends BaseNewView {

    private ServiceHandler serviceHandler;
    private EditText edtSearch;
    private ListView listView;
    private TextView txtEmpty;
    /**
     * Parallel to the adapter rows: index i here is the condition whose description is row i.
     */
    private final List<SearchConditionModel.ConditionExList> conditions = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_list);
        title.setText(Engine.getInstance().getLocalizedString("kConditions", "Conditions"));
        serviceHandler = new ServiceHandler(this);
        edtSearch = (EditText) findViewById(R.id.search);
        listView = (ListView) findViewById(R.id.list);
        txtEmpty = (TextView) findViewById(R.id.empty);
        edtSearch.setHint(Engine.getInstance().getLocalizedString("kSearchConditions", "Search conditions"));
        // Only the search and done editor actions start a search. Returning false for other
        // actions leaves them to the default handling.
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard is hidden before the request, so the loading dialog and results are
                // not covered. The term is trimmed, so whitespace alone counts as empty.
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
                // The position indexes conditions directly. This holds because onSuccess rebuilds
                // conditions and rows together.
                SearchConditionModel.ConditionExList condition = conditions.get(position);
                // The condition page (activities.conditions.SearchConditionResultActivity) is
                // named, not imported: it is not in the build yet.
                Intent intent = new Intent().setClassName(LoggedOffConditionsActivity.this,
                        "com.jalmeren.jalmeren.activities.conditions.SearchConditionResultActivity");
                // The description and the id are passed as strings; the numeric condition id is
                // converted with String.valueOf.
                intent.putExtra("userCondition", condition.getDescription());
                intent.putExtra("conditionId", String.valueOf(condition.getConditionID()));
                // If no activity resolves for the named class, the tap shows the description as a
                // toast instead.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(LoggedOffConditionsActivity.this, condition.getDescription(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends the term to searchConditions and fills the list from the result. A failure only shows
     * a toast and leaves the previous list and conditions as they were.
     */
    private void search(String term) {
        // An empty term returns before any loading dialog or request.
        if (term.isEmpty()) {
            return;
        }
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        serviceHandler.searchConditions(term, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                SearchConditionModel model = (SearchConditionModel) object;
                // Clearing first keeps positions aligned with the new adapter. Without it, old
                // conditions would sit before the new ones and a tap would open the wrong
                // condition.
                conditions.clear();
                List<String> rows = new ArrayList<>();
                // A null model or null list leaves both lists empty, which then shows the "Result
                // not found" text.
                if (model != null && model.getConditionExList() != null) {
                    for (SearchConditionModel.ConditionExList condition : model.getConditionExList()) {
                        conditions.add(condition);
                        rows.add(condition.getDescription());
                    }
                }
                // A new adapter is set on every search rather than updating the old one.
                listView.setAdapter(new ArrayAdapter<>(LoggedOffConditionsActivity.this, android.R.layout.simple_list_item_1, rows));
                txtEmpty.setText(Engine.getInstance().getLocalizedString("kResultNotFound", "Result not found"));
                // The empty text is shown only when the search returned no rows and hidden
                // otherwise.
                txtEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(String msg) {
                // The loading dialog is dismissed on both outcomes, so a failed request does not
                // leave it open.
                dismissLoading();
                Toast.makeText(LoggedOffConditionsActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * These BaseNewView callbacks are not used by the search screen and do nothing.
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
