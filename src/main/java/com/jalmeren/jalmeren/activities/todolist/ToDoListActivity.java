package com.jalmeren.jalmeren.activities.todolist;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.managers.CalendarManager;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Today's to-do list: the reminders the app put in its device calendar (CalendarManager) that fall
 * on today, in time order. Opened from the menus and from a reminder alarm (extra todo).
 */
public class ToDoListActivity extends BaseNewView {

    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView txtEmpty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cored_screen);
        title.setText(Engine.getInstance().getLocalizedString("kTitleToDoList", "To Do List"));
        imgBack.setOnClickListener(v -> finish());
        txtEmpty = findViewById(R.id.txtEmpty);
        TextView txtInfo = findViewById(R.id.txtInfo);
        txtInfo.setText(new SimpleDateFormat("EEEE, d MMMM yyyy", Locale.getDefault()).format(new Date()));
        txtInfo.setVisibility(View.VISIBLE);
        ListView list = findViewById(R.id.list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        load();
    }

    private void load() {
        rows.clear();
        String message = Engine.getInstance().getLocalizedString("kMsgNothingToDo", "Nothing to do today");
        try {
            Set<Long> ours = new HashSet<>();
            for (int id : CalendarManager.getGenieCalendarEventIds(this)) ours.add((long) id);
            Calendar start = Calendar.getInstance();
            start.set(Calendar.HOUR_OF_DAY, 0);
            start.set(Calendar.MINUTE, 0);
            start.set(Calendar.SECOND, 0);
            start.set(Calendar.MILLISECOND, 0);
            Calendar end = (Calendar) start.clone();
            end.add(Calendar.DAY_OF_MONTH, 1);
            Uri.Builder uri = CalendarContract.Instances.CONTENT_URI.buildUpon();
            ContentUris.appendId(uri, start.getTimeInMillis());
            ContentUris.appendId(uri, end.getTimeInMillis());
            String[] projection = {CalendarContract.Instances.EVENT_ID, CalendarContract.Instances.BEGIN,
                    CalendarContract.Instances.TITLE, CalendarContract.Instances.DESCRIPTION};
            SimpleDateFormat time = new SimpleDateFormat("hh:mm a", Locale.getDefault());
            try (Cursor cur = getContentResolver().query(uri.build(), projection, null, null, CalendarContract.Instances.BEGIN + " ASC")) {
                while (cur != null && cur.moveToNext()) {
                    if (!ours.contains(cur.getLong(0))) continue;
                    String row = time.format(new Date(cur.getLong(1))) + "  " + (cur.getString(2) == null ? "" : cur.getString(2));
                    if (!TextUtils.isEmpty(cur.getString(3))) row += "\n" + cur.getString(3);
                    rows.add(row);
                }
            }
        } catch (SecurityException e) {
            message = Engine.getInstance().getLocalizedString("kMsgCalendarPermission", "Allow calendar access to see your reminders");
        } catch (RuntimeException e) {
            rows.clear();
        }
        adapter.notifyDataSetChanged();
        txtEmpty.setText(message);
        txtEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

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
