/*
 * Shows the current user's (or the selected dependent's) records of one vital kind, newest first,
 * in a plain list. The list is fetched again on every onResume, with no date range. Returning from
 * AddVitalActivity therefore reloads the list, and no onActivityResult is needed. The subclass
 * supplies only kind() and emptyText(). Like the other history screens, it passes every touch and
 * every resume through Engine's timer and PIN handling.
 */
package com.jalmeren.jalmeren.views.healthhistory;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.activities.healthhistory.vitals.AddVitalActivity;
import com.jalmeren.jalmeren.adapters.healthhistory.vitals.VitalAdapter;
import com.jalmeren.jalmeren.newModel.VitalListModel;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.views.healthhistory.vitals.VitalKind;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The user's health records of one kind (given by the subclass), newest first. The backend keeps
 * them as vital readings of the kind's type, so (+) adds one with AddVitalActivity, which gets the
 * kind as the "vitalKind" extra.
 */
public abstract class HealthRecordListView extends BaseNewView {

    /**
     * Created in onCreate and used by each fetchRecords call; its listener callbacks update this
     * screen's views.
     */
    private ServiceHandler serviceHandler;
    private ListView listView;
    private TextView txtEmpty;

    /** The kind of record this screen shows. */
    protected abstract VitalKind kind();

    /** The text shown while the user has no record of the kind. */
    protected abstract String emptyText();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_list);
        serviceHandler = new ServiceHandler(this);
        listView = (ListView) findViewById(R.id.list);
        txtEmpty = (TextView) findViewById(R.id.empty);
        // kind() is called here during onCreate, so a subclass must be able to answer it before
        // its own onCreate body has run.
        title.setText(kind().getTitle());
        img1.setVisibility(View.VISIBLE);
        img1.setImageResource(R.drawable.add2_1);
        // The (+) icon starts AddVitalActivity for a new record; the VitalKind goes along as the
        // Serializable "vitalKind" extra, and no "vitalEdit" extra is sent.
        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent add = new Intent(HealthRecordListView.this, AddVitalActivity.class);
                add.putExtra("vitalKind", kind());
                // Request code 1 matches the vital screens. The result itself is ignored, since
                // onResume refetches anyway.
                startActivityForResult(add, 1);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Engine.getInstance().setTimercontext(this);
        // Only with a security PIN set: if Engine has flagged timeOver, immediateStartDialog is
        // shown at once, before the list loads behind it.
        if (!TextUtils.isEmpty(Engine.getInstance().securityPinCode)) {
            if (Engine.getInstance().timeOver) {
                Engine.getInstance().immediateStartDialog(this);
            } else {
                Engine.getInstance().timeOver = false;
            }
        }
        // This runs on every resume, including the first one right after onCreate, so the list
        // always reflects the backend after an add.
        fetchRecords();
    }

    private void fetchRecords() {
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        // When a dependent is selected and has a token, that token replaces the user id for the
        // request, so the list shows the dependent's records.
        if (Engine.getInstance().currentDependentData != null
                && Engine.getInstance().currentDependentData.getToken() != null) {
            user.setUserId(Engine.getInstance().currentDependentData.getToken());
        }
        // The kind's numeric type is sent as a string. The two nulls leave the date range open, so
        // all records of the kind come back.
        serviceHandler.getVitalList(user.getUserId(), String.valueOf(kind().type), null, null, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                VitalListModel model = (VitalListModel) object;
                // A null list from the backend becomes an empty list. Otherwise the list is copied
                // before sorting, so the model's own list is left as it was.
                List<VitalListModel.VitalsList> list = model.getVitalsList() == null
                        ? new ArrayList<VitalListModel.VitalsList>() : new ArrayList<>(model.getVitalsList());
                Collections.sort(list, new Comparator<VitalListModel.VitalsList>() {
                    @Override
                    public int compare(VitalListModel.VitalsList lhs, VitalListModel.VitalsList rhs) {
                        // The arguments are swapped (rhs against lhs) to get descending order: a
                        // reading with a later getVitalDateFormat value comes first.
                        return rhs.getVitalDateFormat().compareTo(lhs.getVitalDateFormat());
                    }
                });
                // The adapter gets kind() and isMetric(), so each row can show its values in the
                // user's units.
                listView.setAdapter(new VitalAdapter(HealthRecordListView.this, R.layout.vitals_item, list, kind(), isMetric()));
                txtEmpty.setText(emptyText());
                // The empty text shows only when the sorted list has no entries. On failure it
                // keeps whatever state the previous load left.
                txtEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                dismissLoading();
            }

            @Override
            public void onFailure(String message) {
                // On failure the adapter and the empty label stay as they were; only the loading
                // indicator goes away.
                dismissLoading();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch first goes to Engine.timeHandlingStart and is then dispatched as usual.
        Engine.getInstance().timeHandlingStart(this);
        return super.dispatchTouchEvent(ev);
    }
}
