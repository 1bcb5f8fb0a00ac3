/*
 * Runs in one of three modes chosen once in onCreate from intent flags. The mode decides which
 * loader fills two parallel lists: titles shown in the list, and values holding a protocol ID, a
 * form URL or a material search URL. Each loader clears and refills those lists inside its success
 * callback, then refreshes the adapter and the empty message. A tap goes through picked, which
 * either returns the material to the caller or asks for confirmation and calls send. send builds
 * the JSON command for the current mode and hands it to NotificationCall with a message naming the
 * provider.
 */
package com.jalmeren.jalmeren.ProviderBlock.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.model.FormsModel;
import com.jalmeren.jalmeren.model.ProtocolListResponseModal;
import com.jalmeren.jalmeren.newModel.SearchConditionModel;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.utils.NotificationCall;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Picks something for a patient (extra patientId) and sends it to them as a notification:
 * isSendAssessments - an assessment of the clinic (command 0, the patient starts it);
 * isFormsAndDocuments - a clinic form (command 6, a document link);
 * isSendConditionMaterial 1 (condition) or 3 (healthy living) - educational material found by
 * condition search (command 6). With providerNote the material is not sent but returned as
 * educationTitle/educationUrl; with wizardMode a sent item returns RESULT_OK.
 */
public class EncounterListingActivity extends BaseNewView {

    /**
     * The mode codes are compared only with each other; their values mean nothing else here.
     */
    private static final int MODE_ASSESSMENTS = 1, MODE_FORMS = 2, MODE_MATERIAL = 3;
    /**
     * A prefix to which the encoded condition description is appended; Uri.encode turns "Type 2
     * diabetes" into "Type%202%20diabetes".
     */
    private static final String MATERIAL_SEARCH_URL = "https://vsearch.nlm.nih.gov/vivisimo/cgi-bin/query-meta?v%3Aproject=medlineplus&query=";

    /**
     * Set once in onCreate and read later by picked, command and send.
     */
    private int mode;
    private String patientId;
    private ServiceHandler serviceHandler;
    /**
     * titles and values are index-aligned. The adapter wraps titles itself, so a change appears
     * only after notifyDataSetChanged.
     */
    private final List<String> titles = new ArrayList<>();
    private final List<String> values = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView txtEmpty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.provider_screen);
        imgBack.setOnClickListener(v -> finish());
        serviceHandler = new ServiceHandler(this);
        // May be null; it is checked only when an item is about to be sent.
        patientId = getIntent().getStringExtra("patientId");

        txtEmpty = findViewById(R.id.txtEmpty);
        ListView list = findViewById(R.id.list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> picked(position));

        // The flags are checked in order: assessments win over forms, and an intent with neither
        // flag falls into material mode.
        if (getIntent().getBooleanExtra("isSendAssessments", false)) {
            mode = MODE_ASSESSMENTS;
            title.setText(Engine.getInstance().getLocalizedString("kTitleSendAssessments", "Send Assessment"));
            loadAssessments();
        } else if (getIntent().getBooleanExtra("isFormsAndDocuments", false)) {
            mode = MODE_FORMS;
            title.setText(Engine.getInstance().getLocalizedString("kTitleFormsAndDocuments", "Forms and Documents"));
            loadForms();
        } else {
            mode = MODE_MATERIAL;
            // Only the value 3 changes the title; the search that follows is the same for both
            // values.
            boolean healthyLiving = getIntent().getIntExtra("isSendConditionMaterial", 1) == 3;
            title.setText(healthyLiving
                    ? Engine.getInstance().getLocalizedString("kTitleHealthyLivingMaterial", "Healthy Living Material")
                    : Engine.getInstance().getLocalizedString("kTitleEducationalMaterial", "Educational Material"));
            setUpSearch();
        }
    }

    /**
     * The text is always replaced but shown only when titles is empty. The failure callbacks do
     * not clear the lists, so after a failed search the earlier results remain and the message
     * stays hidden. The error text is passed as the fallback for key.
     */
    private void showEmpty(String key, String text) {
        txtEmpty.setText(Engine.getInstance().getLocalizedString(key, text));
        txtEmpty.setVisibility(titles.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void loadAssessments() {
        // Every loader shows the loading dialog first, and both callback paths dismiss it before
        // touching the list.
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        serviceHandler.getProtocol(restorePreferences("user_iD"), restorePreferences("clinicID"), new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                // Clearing inside the callback makes a repeated load replace the rows instead of
                // appending to them.
                titles.clear();
                values.clear();
                ProtocolListResponseModal model = (ProtocolListResponseModal) data;
                // getProtocols is preferred, and getList is used when it is null; a null model or
                // list leaves no rows.
                List<ProtocolListResponseModal.Lists> protocols = model == null ? null
                        : model.getProtocols() != null ? model.getProtocols() : model.getList();
                if (protocols != null) {
                    for (ProtocolListResponseModal.Lists p : protocols) {
                        titles.add(p.getName());
                        // A protocolID of 0 falls back to id, so protocolID 0 with id 42 stores
                        // "42".
                        values.add(String.valueOf(p.getProtocolID() != 0 ? p.getProtocolID() : p.getId()));
                    }
                }
                adapter.notifyDataSetChanged();
                showEmpty("kMsgNoAssessments", "No assessments");
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                showEmpty("kMsgNoAssessments", error);
            }
        });
    }

    private void loadForms() {
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        serviceHandler.getForms(restorePreferences("clinicID"), restorePreferences("user_iD"), new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                titles.clear();
                values.clear();
                FormsModel model = (FormsModel) data;
                if (model != null && model.getList() != null) {
                    for (FormsModel.FormList f : model.getList()) {
                        // Forms without a URL are skipped, so every row has a link to send.
                        if (TextUtils.isEmpty(f.getUrl())) continue;
                        titles.add(f.getName());
                        values.add(f.getUrl());
                    }
                }
                adapter.notifyDataSetChanged();
                showEmpty("kMsgNoForms", "No forms");
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                showEmpty("kMsgNoForms", error);
            }
        });
    }

    private void setUpSearch() {
        // Only material mode shows the search row; the other modes load at once without any input.
        findViewById(R.id.searchRow).setVisibility(View.VISIBLE);
        EditText edtSearch = findViewById(R.id.edtSearch);
        edtSearch.setHint(Engine.getInstance().getLocalizedString("kHintSearchCondition", "Search a condition or topic"));
        Button btnSearch = findViewById(R.id.btnSearch);
        btnSearch.setText(Engine.getInstance().getLocalizedString("kTextSearch", "Search"));
        btnSearch.setOnClickListener(v -> search(edtSearch));
        edtSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard's search action runs a search and is consumed. Other actions
            // return false and keep their default behaviour.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(edtSearch);
                return true;
            }
            return false;
        });
    }

    private void search(EditText edtSearch) {
        String term = edtSearch.getText().toString().trim();
        // Terms shorter than two characters after trimming are dropped silently, so " a " sends no
        // request.
        if (term.length() < 2) return;
        hideKeyboard(edtSearch);
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        serviceHandler.searchConditions(term, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                titles.clear();
                values.clear();
                SearchConditionModel model = (SearchConditionModel) data;
                if (model != null && model.getConditionExList() != null) {
                    for (SearchConditionModel.ConditionExList c : model.getConditionExList()) {
                        // Empty descriptions are skipped because the description is both the row
                        // text and the search term.
                        if (TextUtils.isEmpty(c.getDescription())) continue;
                        titles.add(c.getDescription());
                        values.add(MATERIAL_SEARCH_URL + Uri.encode(c.getDescription()));
                    }
                }
                adapter.notifyDataSetChanged();
                showEmpty("kMsgNoResults", "No results");
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                showEmpty("kMsgNoResults", error);
            }
        });
    }

    private void picked(int position) {
        final String itemTitle = titles.get(position);
        final String value = values.get(position);
        // With a providerNote extra of any value, material mode hands the title and URL back to
        // the caller and finishes, skipping the patient check and the send.
        if (mode == MODE_MATERIAL && getIntent().hasExtra("providerNote")) {
            Intent result = new Intent();
            result.putExtra("educationTitle", itemTitle);
            result.putExtra("educationUrl", value);
            setResult(RESULT_OK, result);
            finish();
            return;
        }
        // Without a patient there is nowhere to send, so the tap ends with a message and no
        // dialog.
        if (TextUtils.isEmpty(patientId)) {
            Toast.makeText(this, Engine.getInstance().getLocalizedString("kMsgNoPatientSelected", "No patient selected"), Toast.LENGTH_LONG).show();
            return;
        }
        // A confirmation comes before every send; Cancel has no listener and only dismisses the
        // dialog.
        new AlertDialog.Builder(this)
                .setMessage(Engine.getInstance().getLocalizedString("kMsgSendToPatient", "Send to the patient?") + "\n\n" + itemTitle)
                .setPositiveButton(Engine.getInstance().getLocalizedString("kTextSend", "Send"), (d, w) -> send(itemTitle, value))
                .setNegativeButton(Engine.getInstance().getLocalizedString("kTextCancel", "Cancel"), null)
                .show();
    }

    /** The notification command the patient's app acts on. */
    private String command(String itemTitle, String value) throws JSONException {
        // Assessment commands carry the protocol value as assessmentID plus the provider and
        // clinic IDs. Other modes nest the document as a JSON string rather than an object, giving
        // {"cmd":6,"doc":"{\"title\":\"X\",\"link\":\"u\"}"}, so the receiver must parse doc
        // again.
        JSONObject cmd = new JSONObject();
        if (mode == MODE_ASSESSMENTS) {
            cmd.put("cmd", 0);
            cmd.put("assessmentName", itemTitle);
            cmd.put("assessmentID", value);
            cmd.put("providerID", Engine.getInstance().getAsString(Engine.getInstance().loginUserId));
            cmd.put("clinicID", restorePreferences("clinicID"));
        } else {
            JSONObject doc = new JSONObject();
            doc.put("title", itemTitle);
            doc.put("link", value);
            cmd.put("cmd", 6);
            cmd.put("doc", doc.toString());
        }
        return cmd.toString();
    }

    private void send(String itemTitle, String value) {
        String command;
        try {
            // A JSON failure returns before the loading dialog is shown, so nothing is left on
            // screen and the send is simply dropped.
            command = command(itemTitle, value);
        } catch (JSONException e) {
            return;
        }
        String provider = Engine.getInstance().userNameWithDegrees();
        // For example, provider name P and assessment Sleep Check give "P sent you an assessment:
        // Sleep Check".
        String message = provider + " " + (mode == MODE_ASSESSMENTS
                ? Engine.getInstance().getLocalizedString("kMsgSentYouAssessment", "sent you an assessment:")
                : Engine.getInstance().getLocalizedString("kMsgSentYouDocument", "sent you a document:")) + " " + itemTitle;
        String baseUrl = Engine.getInstance().getAsString(Engine.getInstance().patientBaseUrl);
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        // The call returns before the result arrives, and the loading dialog stays until one
        // listener method dismisses it. The same title and message pair is passed twice, and the
        // message a third time.
        NotificationCall.getInstance().sendSummaryNotification(this, "", patientId, command,
                Engine.getInstance().getLocalizedString("kMessageFrom", "Message from") + " " + provider, message,
                Engine.getInstance().getLocalizedString("kMessageFrom", "Message from") + " " + provider, message,
                message, "", 25, baseUrl, new DataListener() {
                    @Override
                    public void onSuccess(Object data) {
                        dismissLoading();
                        Toast.makeText(EncounterListingActivity.this, Engine.getInstance().getLocalizedString("kMsgSent", "Sent"), Toast.LENGTH_SHORT).show();
                        // A wizardMode extra of any value ends the screen with RESULT_OK after a
                        // send; without it the screen stays open for further sends.
                        if (getIntent().hasExtra("wizardMode")) {
                            setResult(RESULT_OK, new Intent());
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        // A failure shows the error and leaves the list as it was, so the user can
                        // tap the item again.
                        dismissLoading();
                        Toast.makeText(EncounterListingActivity.this, error, Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Required BaseNewView hooks; each one is a no-op on this screen.
     */
    @Override
    protected void permission(String key) {
    }

    @Override
    protected void handleDateEntry(Calendar date) {
    }

    @Override
    protected void handleHeightEntry(String height) {
    }

    @Override
    protected void handleWeightEntry(String weight) {
    }

    @Override
    protected void clinicreaded(String key) {
    }
}
