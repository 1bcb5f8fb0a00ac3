/*
 * Fetches and lists interactions for one drug or condition read from the intent extras. onCreate
 * sets up the Done button and views, then loadInteractions builds an InteractionRequest. It uses
 * the dependant's token when one is set, and sends the condition id for type 2 or the drug id
 * otherwise. The result goes to InteractionAdapter, or to the empty text with a message when there
 * is nothing or the call fails. Touches and onResume feed Engine's session timer and PIN check.
 */
package com.jalmeren.jalmeren.activities.loggedoff.interactions;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.adapters.loggedoff.interactions.InteractionAdapter;
import com.jalmeren.jalmeren.newModel.InteractionRequest;
import com.jalmeren.jalmeren.newModel.InteractionResponse;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the interactions of one drug ("drugId"; "interactionType" 0: a medication, 1: a drug
 * allergy) or one condition ("conditionId", "interactionType" 2) with the user's medications,
 * allergies and conditions. Done answers RESULT_OK, back answers RESULT_CANCELED.
 */
public class InteractionActivity extends BaseNewView {

    /**
     * Type 1 (drug allergy) has no constant here; like type 0 it sends a drug id.
     */
    public static final int TYPE_MEDICATION = 0;
    public static final int TYPE_CONDITION = 2;

    private ListView interactionsList;
    private TextView txtEmpty;
    private ServiceHandler serviceHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interaction);

        title.setText(Engine.getInstance().getLocalizedString("kTextInteractions", "Interactions"));
        txtNext.setText(Engine.getInstance().getLocalizedString("kDone", "Done"));
        txtNext.setVisibility(View.VISIBLE);
        txtNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });

        interactionsList = (ListView) findViewById(R.id.interactionsList);
        txtEmpty = (TextView) findViewById(R.id.txtInteractionsEmpty);
        txtEmpty.setVisibility(View.GONE);

        serviceHandler = new ServiceHandler(this);
        loadInteractions();
    }

    private void loadInteractions() {
        // A missing "interactionType" extra counts as a medication lookup.
        int type = getIntent().getIntExtra("interactionType", TYPE_MEDICATION);
        InteractionRequest request = new InteractionRequest();
        request.setInteractionType(type);
        request.setUserID(currentUserId());
        // Only type 2 sends a condition id; types 0, 1 and any other value send the drug id.
        if (type == TYPE_CONDITION) {
            request.setConditionID(extra("conditionId"));
        } else {
            request.setDrugID(extra("drugId"));
        }

        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        serviceHandler.getDrugInteractions(request, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                // A null interaction list is replaced by an empty one, so showInteractions shows
                // "No interactions found" instead of failing.
                List<InteractionResponse.Interaction> list = ((InteractionResponse) data).getInteractionList();
                showInteractions(list != null ? list : new ArrayList<InteractionResponse.Interaction>());
            }

            @Override
            public void onFailure(String message) {
                dismissLoading();
                // On failure the list is cleared and the service's message is shown in the empty
                // text, not in a toast.
                interactionsList.setAdapter(null);
                txtEmpty.setText(message);
                txtEmpty.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showInteractions(List<InteractionResponse.Interaction> list) {
        // A non-empty list gets a new adapter and hides the empty text. An empty list clears the
        // adapter and shows the localized "No interactions found" message.
        if (list.size() > 0) {
            interactionsList.setAdapter(new InteractionAdapter(this, R.layout.interaction_item, list));
            txtEmpty.setVisibility(View.GONE);
        } else {
            interactionsList.setAdapter(null);
            txtEmpty.setText(Engine.getInstance().getLocalizedString("kMsgNoInteractionsFound", "No interactions found."));
            txtEmpty.setVisibility(View.VISIBLE);
        }
    }

    /** The selected dependent's token when one is set, else the signed-in user. */
    private String currentUserId() {
        if (Engine.getInstance().currentDependentData != null && Engine.getInstance().currentDependentData.getToken() != null) {
            return Engine.getInstance().currentDependentData.getToken();
        }
        return Engine.getInstance().user_iD;
    }

    /** An id extra as text, whichever type the caller put. */
    private String extra(String name) {
        // Reading the raw value through Bundle.get accepts an int, a long or a String. For
        // example, an int extra 42 becomes "42", and a missing extra or missing extras give null.
        Bundle extras = getIntent().getExtras();
        Object value = extras != null ? extras.get(name) : null;
        return value != null ? String.valueOf(value) : null;
    }

    @Override
    public void onBackPressed() {
        // Back answers RESULT_CANCELED with the incoming intent, so the caller gets its own extras
        // back either way.
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch calls timeHandlingStart on this screen before the normal dispatch continues.
        Engine.getInstance().timeHandlingStart(this);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Engine.getInstance().setTimercontext(this);
        // The timeout only matters when a security PIN is set. If time is over, the PIN dialog is
        // started at once on resume.
        if (!TextUtils.isEmpty(Engine.getInstance().securityPinCode)) {
            if (Engine.getInstance().timeOver) {
                Engine.getInstance().immediateStartDialog(this);
            } else {
                Engine.getInstance().timeOver = false;
            }
        }
    }
}
