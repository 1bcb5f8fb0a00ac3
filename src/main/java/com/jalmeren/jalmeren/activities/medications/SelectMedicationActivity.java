/*
 * Lets the user pick medications from a checkbox list and turns the picks into reminder actions or
 * as-needed intake records. fetchMedications loads the list through MedicationController.
 * batchLoaded then stores the batch in resources and shows one row per medication, so checked
 * positions index into resources. In normal mode, Done returns the picks as JSON ReminderActions
 * in the result intent and closes. In as-needed mode, Done builds completed ActionStatus records
 * and asks whether they were taken now or at another time; dispatchActions sends them as one
 * batch, and batchCreated closes the screen.
 */
package com.jalmeren.jalmeren.activities.medications;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import br.com.rubythree.jalmeren.api.controllers.ActionStatusController;
import br.com.rubythree.jalmeren.api.controllers.MedicationController;
import br.com.rubythree.jalmeren.api.models.ActionStatus;
import br.com.rubythree.jalmeren.api.models.Medication;
import br.com.rubythree.jalmeren.api.models.ReminderAction;
import br.com.rubythree.jalmeren.api.models.RestfulResource;

import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.views.medications.SelectMedicationView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;

public class SelectMedicationActivity extends SelectMedicationView {

    /**
     * Set when the launch intent has an "as_needed" extra, whatever its value; it switches Done
     * between returning reminder actions and recording intake.
     */
    private boolean asNeeded = false;
    /**
     * Medications from batchLoaded, in the same order as the list rows.
     */
    private ArrayList<RestfulResource> resources;
    /**
     * Template whose action type each new ReminderAction copies; it is read from the
     * "reminder_action" JSON extra or else freshly created.
     */
    private ReminderAction reminderAction;
    private ArrayList<ReminderAction> reminderActions;
    private ActionStatus actionStatus;
    /**
     * ActionStatus records built in as-needed mode and sent together by dispatchActions.
     */
    private ArrayList<RestfulResource> actionStatuses;
    /**
     * Day of month from the "current_day" extra; 0, the default, keeps the calendar's own day.
     */
    private int currentDay;

    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reminderActions = new ArrayList<ReminderAction>();
        actionStatuses = new ArrayList<RestfulResource>();
        actionStatus = new ActionStatus();
        context=this;

        // Loading starts before the extras are read; results arrive later in batchLoaded.
        fetchMedications();
        title.setText(kTextSelectMedication);
        txtCancel.setVisibility(View.VISIBLE);
        txtNext.setVisibility(View.VISIBLE);
        txtCancel.setText(kCancel);
        txtNext.setText(kTextDone);

        if(getIntent().hasExtra("reminder_action")){
            reminderAction = new Gson().fromJson(getIntent().getStringExtra("reminder_action"), ReminderAction.class);
        }else{
            reminderAction = new ReminderAction();
        }

        if(getIntent().hasExtra("as_needed")){
            asNeeded = true;
        }

        if(getIntent().hasExtra("current_day")){
            currentDay = getIntent().getIntExtra("current_day", 0);
        }

        this.onClick();
    }

    private void onClick() {
        txtNext.setOnClickListener(view -> doneMedicationSelection());
        txtCancel.setOnClickListener(view -> finish());
    }

    /**
     * Each checked position i reads resources.get(i), which is correct because batchLoaded builds
     * one row per resource in batch order. SparseBooleanArray returns false for rows never
     * checked.
     */
    private void doneMedicationSelection() {
        int itemCount = list.getCount();            //find how many items total in list
        SparseBooleanArray positions = list.getCheckedItemPositions();    //put positions of items clicked in an array.
        if (asNeeded) {
            // Cleared first, so pressing Done again does not resend statuses from an earlier pick.
            actionStatuses.clear();
            for (int i = 0; i < itemCount; i++) {

                if (positions.get(i) == true) {
                    Medication medication = (Medication) resources.get(i);
                    ActionStatus tempActionStatus = new ActionStatus();
                    tempActionStatus.setActionId("0");
                    // For id 42 and drug name Ibuprofen, the note text is
                    // {\"medicationID\":42,name:Take:Ibuprofen}, with the backslashes kept in the
                    // string.
                    tempActionStatus.setCleanNotes("{\\\"medicationID\\\":" + medication.getMedicationId() + ",name:Take:" + medication.getDrugName() + "}");
                    tempActionStatus.setCompleted(true);
                    tempActionStatus.setReminderId("0");
                    tempActionStatus.setName("Take:" + medication.getDrugName());
                    actionStatuses.add(tempActionStatus);
                }
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Option 0 records the intake as taken now; option 1 asks for a completion time
            // instead.
            builder.setItems(R.array.as_needed_options, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The 'which' argument contains the index position
                    // of the selected item
                    switch (which) {

                        case 0:
                            dispatchActions(Calendar.getInstance(), true);
                            break;
                        case 1:
                            hourEntry(kTextCompletionTime, false, Calendar.getInstance());
                            break;
                    }
                }
            }).setNegativeButton("Cancel", null).show();

        } else {
            for (int i = 0; i < itemCount; i++) {

                if (positions.get(i) == true) {
                    Medication medication = (Medication) resources.get(i);
                    ReminderAction tempReminderAction = new ReminderAction();
                    tempReminderAction.setActionType(reminderAction.getActionType());
                    tempReminderAction.setMedication(medication);
                    tempReminderAction.setMedicationId(medication.getMedicationId());
                    // parseInt throws NumberFormatException unless the template's action type is a
                    // decimal integer string; "3" gives an action type id of 3.
                    tempReminderAction.getExtraData().setActionTypeId(Integer.parseInt(reminderAction.getActionType()));
                    reminderActions.add(tempReminderAction);
                }
            }

            // The launch intent itself is returned, so its other extras go back to the caller
            // along with reminder_actions.
            Intent i = getIntent();
            if (getIntent().hasExtra("reminder_type")) {
                i.putExtra("reminder_type", i.getIntExtra("reminder_type", -1));
            }
            i.putExtra("reminder_actions", new Gson().toJson(reminderActions));
            setResult(RESULT_OK, i);
            finish();

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Menu items are matched by their localized titles, ignoring case; the Done branch builds
        // the same records as doneMedicationSelection.
        if (item.getTitle().toString().equalsIgnoreCase(kCancel)) {

            finish();

        } else if (item.getTitle().toString().equalsIgnoreCase(kTextDone)) {

            int itemCount = list.getCount();            //find how many items total in list
            SparseBooleanArray positions = list.getCheckedItemPositions();    //put positions of items clicked in an array.
            if (asNeeded) {
                for (int i = 0; i < itemCount; i++) {

                    if (positions.get(i) == true) {
                        Medication medication = (Medication) resources.get(i);
                        ActionStatus tempActionStatus = new ActionStatus();
                        tempActionStatus.setActionId("0");
                        tempActionStatus.setCleanNotes("{\\\"medicationID\\\":" + medication.getMedicationId() + ",name:Take:" + medication.getDrugName() + "}");
                        tempActionStatus.setCompleted(true);
                        tempActionStatus.setReminderId("0");
                        tempActionStatus.setName("Take:" + medication.getDrugName());
                        actionStatuses.add(tempActionStatus);
                    }
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setItems(R.array.as_needed_options, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        switch (which) {

                            case 0:
                                dispatchActions(Calendar.getInstance(), true);
                                break;
                            case 1:
                                hourEntry(kTextCompletionTime, false, Calendar.getInstance());
                                break;
                        }
                    }
                }).setNegativeButton("Cancel", null).show();

            } else {
                for (int i = 0; i < itemCount; i++) {

                    if (positions.get(i) == true) {
                        Medication medication = (Medication) resources.get(i);
                        ReminderAction tempReminderAction = new ReminderAction();
                        tempReminderAction.setActionType(reminderAction.getActionType());
                        tempReminderAction.setMedication(medication);
                        tempReminderAction.setMedicationId(medication.getMedicationId());
                        tempReminderAction.getExtraData().setActionTypeId(Integer.parseInt(reminderAction.getActionType()));
                        reminderActions.add(tempReminderAction);
                    }
                }

                Intent i = getIntent();
                if (getIntent().hasExtra("reminder_type")) {
                    i.putExtra("reminder_type", i.getIntExtra("reminder_type", -1));
                }
                i.putExtra("reminder_actions", new Gson().toJson(reminderActions));
                setResult(RESULT_OK, i);
                finish();

            }
        }

        // False is returned on every path, including after finish.
        return false;

    }

    /**
     * The controller, set to action 1, reports back to this activity's batchLoaded. Listeners are
     * cleared first, so only this activity is registered on the resource.
     */
    private void fetchMedications() {
        showLoading(kLoaderLoadingMedications);
        Medication medication = new Medication();
        medication.setUser(user);
        medication.clearResourceListeners();
        medication.addResourceListener(this);

        MedicationController controller = new MedicationController();
        controller.setMedication(medication);
        controller.setAction(1);
        controller.start();
    }

    @Override
    public void batchLoaded(RestfulResource b, ArrayList<RestfulResource> batch) {

        // Stored before the UI update, so resources is already set by the time rows can be
        // checked.
        resources = batch;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Context context = SelectMedicationActivity.this;
                dismissLoading();
                ArrayList<String> names = new ArrayList<String>();
                // An empty batch gives an empty adapter and so an empty list.
                if (batch.size() > 0) {

                    for (RestfulResource resource : batch) {

                        names.add(((Medication) resource).getMedicationName());
                    }

                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.simple_list_checkbox, names);
                list.setAdapter(adapter);
                // Multiple-choice mode makes getCheckedItemPositions report every checked row when
                // Done is pressed.
                list.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);

            }
        });
    }

    @Override
    protected void handleDateEntry(Calendar calendar) {
        dispatchActions(calendar, false);
    }

    /**
     * Stamps every pending status with one calendar time and posts them all as one batch through
     * ActionStatusController action 5; the loading dialog shows while it runs.
     */
    private void dispatchActions(Calendar calendar, Boolean isNow) {

        for (RestfulResource resource : actionStatuses) {

            ActionStatus acStatus = (ActionStatus) resource;
            // The calendar holds local time, so the day is the caller's current day as it is;
            // without that extra the calendar keeps its own day.
            if (currentDay != 0) {
                calendar.set(Calendar.DAY_OF_MONTH, currentDay);
            }

            // Both times get the same epoch milliseconds as a decimal string; for example,
            // 1700000000000 becomes "1700000000000".
            acStatus.setTimeTaken("" + calendar.getTimeInMillis());
            acStatus.setActionTime("" + calendar.getTimeInMillis());

        }

        actionStatus.setUser(user);
        actionStatus.setBatch(actionStatuses);
        // Listeners are reset so this activity receives the batch result, which arrives in
        // batchCreated.
        actionStatus.clearResourceListeners();
        actionStatus.addResourceListener(this);

        ActionStatusController controller = new ActionStatusController();
        controller.setActionStatus(actionStatus);
        controller.setAction(5);
        controller.start();
        showLoading(kMsgLoading);
    }


    @Override
    public void batchCreated(RestfulResource b, ArrayList<RestfulResource> batch) {
        // Closes once the batch is created, without setting a result.
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Any touch on this screen calls Engine's timing start before the event is dispatched as
        // usual.
        Engine.getInstance().timeHandlingStart(context);
        return super.dispatchTouchEvent(ev);

    }

    @Override
    protected void onResume() {
        super.onResume();

        Engine.getInstance().setTimercontext(context);
        // Only when a security PIN is set: if Engine has flagged the time as over, its dialog is
        // shown at once on return to this screen.
        if (!TextUtils.isEmpty(Engine.getInstance().securityPinCode)) {

            if (Engine.getInstance().timeOver) {
                Engine.getInstance().immediateStartDialog(context);
            } else {
                Engine.getInstance().timeOver = false;
            }
        }
    }

    /**
     * Left empty; this screen does not act on these view callbacks.
     */
    @Override
    protected void clinicreaded(String clinicName) {

    }

    @Override
    protected void permission(String param) {

    }
}
