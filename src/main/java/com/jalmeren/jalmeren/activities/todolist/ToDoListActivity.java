/*
 * Lists the user's reminders. onCreate shows a loading indicator and calls syncReminders, whose
 * results come back through the base screen's resource callbacks. batchLoaded turns a batch of
 * Reminder resources into one text row each, and error reveals the empty-list message. Both
 * callbacks post their view changes with runOnUiThread.
 */
package com.jalmeren.jalmeren.activities.todolist;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import br.com.rubythree.jalmeren.api.models.Reminder;
import br.com.rubythree.jalmeren.api.models.ReminderAction;
import br.com.rubythree.jalmeren.api.models.RestfulResource;

import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The user's reminders (to-dos), loaded by the reminder sync; also opened from a reminder alarm
 * ("todo").
 */
public class ToDoListActivity extends BaseNewView {

    private ListView listView;
    private TextView txtEmpty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_list);
        title.setText(Engine.getInstance().getLocalizedString("kToDoList", "To-Do List"));
        listView = (ListView) findViewById(R.id.list);
        txtEmpty = (TextView) findViewById(R.id.empty);
        txtEmpty.setText(Engine.getInstance().getLocalizedString("kNoToDos", "Nothing to do."));
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        syncReminders(user);
    }

    @Override
    public void batchLoaded(RestfulResource restfulResource, final ArrayList<RestfulResource> arrayList) {
        super.batchLoaded(restfulResource, arrayList);
        // Other resource types can arrive through the same callback, so only reminder batches
        // rebuild the list.
        if (!(restfulResource instanceof Reminder)) {
            return;
        }
        // Views are only touched through runOnUiThread, so the callback can arrive on any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<String> rows = new ArrayList<>();
                for (RestfulResource resource : arrayList) {
                    Reminder reminder = (Reminder) resource;
                    // A row is the reminder's name, followed by each non-empty action text on its
                    // own line. For example, the name "Refill" with actions "Call pharmacy" and ""
                    // gives "Refill\nCall pharmacy".
                    StringBuilder row = new StringBuilder(reminder.getName() == null ? "" : reminder.getName());
                    if (reminder.getReminderActions() != null) {
                        for (ReminderAction action : reminder.getReminderActions()) {
                            if (action.getTextToDisplay() != null && !action.getTextToDisplay().isEmpty()) {
                                row.append("\n").append(action.getTextToDisplay());
                            }
                        }
                    }
                    rows.add(row.toString());
                }
                listView.setAdapter(new ArrayAdapter<>(ToDoListActivity.this, android.R.layout.simple_list_item_1, rows));
                // An empty batch replaces the list with nothing and shows the "Nothing to do."
                // text.
                txtEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void error(RestfulResource resource) {
        super.error(resource);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                txtEmpty.setVisibility(View.VISIBLE);
            }
        });
    }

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
