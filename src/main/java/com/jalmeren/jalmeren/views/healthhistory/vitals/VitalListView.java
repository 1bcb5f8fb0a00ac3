/*
 * Turns MainVitalsView into a full history screen for one VitalKind. onCreate picks the 1-month
 * range, and every onResume closes edit mode and loads that range's readings for the user or the
 * selected dependent. A successful load sorts the readings newest first for the list and oldest
 * first for the chart. setChartData places each reading on its day's slot in calendarList. The Add
 * menu item and the edit taps both go to addScreen() with the kind as "vitalKind". Since no result
 * is handled, the list refreshes through onResume when those screens close.
 */
package com.jalmeren.jalmeren.views.healthhistory.vitals;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.healthhistory.vitals.AddVitalActivity;
import com.jalmeren.jalmeren.adapters.healthhistory.vitals.VitalAdapter;
import com.jalmeren.jalmeren.newModel.VitalListModel;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * History screen of one kind of vital (given by the subclass): chart of the kind's chart value per
 * day of the chosen range, the list of readings, "Add" to record one and "Edit" to change one.
 */
public abstract class VitalListView extends MainVitalsView {
    /**
     * Ids for the two menu items this screen adds; onOptionsItemSelected matches on them.
     */
    private static final int MENU_ADD = 300;
    private static final int MENU_FILTER = 400;

    protected ServiceHandler serviceHandler;

    /** The kind of vital this screen shows. */
    protected abstract VitalKind kind();

    /** The screen that adds or edits a reading; it gets the kind as the "vitalKind" extra. */
    protected Class<?> addScreen() {
        return AddVitalActivity.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters. The plain onCreate inflates the chart layout and builds timesString;
        // the overload then stores the edit target; and createChartView(0) sets a 1-month range
        // before the first onResume fetch reads startDateFilterCalendar.
        super.onCreate(savedInstanceState);
        super.onCreate(savedInstanceState, addScreen());
        serviceHandler = new ServiceHandler(this);
        vitalsList = new VitalListModel.VitalsList();
        createChartView(0);
        title.setText(kind().getTitle());
        txtEdit.setText(Engine.getInstance().getLocalizedString("kEdit", "Edit"));
        txtEdit.setVisibility(View.VISIBLE);
        // Edit starts the action mode and enables tap-to-edit; the tap or the end of the action
        // mode switches it off again.
        txtEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editMode = true;
                actionMode = startActionMode(customActionMode);
                setItemClickListener(editMode);
            }
        });
    }

    @Override
    protected void addEditExtras(Intent intent) {
        // Every intent for the add screen, new or edit, carries the kind, so the add screen knows
        // which fields to show.
        intent.putExtra("vitalKind", kind());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from the add screen always leaves edit mode. Finishing the action mode also
        // calls onDestroyActionMode, which clears the listener again.
        listView.setOnItemClickListener(null);
        if (actionMode != null) {
            actionMode.finish();
            editMode = false;
        }
        Engine.getInstance().setTimercontext(this);
        if (!TextUtils.isEmpty(Engine.getInstance().securityPinCode)) {
            if (Engine.getInstance().timeOver) {
                Engine.getInstance().immediateStartDialog(this);
            } else {
                Engine.getInstance().timeOver = false;
            }
        }
        // Refetches the currently chosen range on every resume, so readings added or edited
        // elsewhere show up.
        fetchVitals(startDateFilterCalendar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The filter item's title is the current range label; handleTimeRange calls
        // invalidateOptionsMenu so the menu is rebuilt with the new label.
        MenuItem filter = menu.add(0, MENU_FILTER, 0, timesString[currentIndex]);
        filter.setIcon(R.drawable.clock2);
        filter.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        MenuItem add = menu.add(0, MENU_ADD, 0, Engine.getInstance().getLocalizedString("kAdd", "Add"));
        add.setIcon(R.drawable.add2_1);
        add.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_ADD) {
            // No "vitalEdit" extra is sent, so the add screen opens for a new reading.
            Intent addIntent = new Intent(this, addScreen());
            addEditExtras(addIntent);
            startActivityForResult(addIntent, 1);
            return true;
        } else if (item.getItemId() == MENU_FILTER) {
            timeEntry();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void fetchVitals(Calendar dataFilterCalendar) {
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        // The empty label is shown for now and hidden only when a load returns readings.
        listLabel.setVisibility(View.VISIBLE);
        // As in the plain record list, a selected dependent's token replaces the user id for the
        // request.
        if (Engine.getInstance().currentDependentData != null
                && Engine.getInstance().currentDependentData.getToken() != null) {
            user.setUserId(Engine.getInstance().currentDependentData.getToken());
        }
        Calendar calendar = Calendar.getInstance();
        // The end of the range lies three months plus 100000 ms past now, so readings dated ahead
        // of the present are still returned.
        calendar.add(Calendar.MONTH, 3);
        // Both bounds are sent as epoch-millisecond strings. The start is null only if no range
        // has been set, which asks for no lower bound.
        String startRange = dataFilterCalendar == null ? null : dataFilterCalendar.getTimeInMillis() + "";
        String endRange = (calendar.getTimeInMillis() + 100000) + "";
        serviceHandler.getVitalList(user.getUserId(), String.valueOf(kind().type), startRange, endRange, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                VitalListModel model = (VitalListModel) object;
                List<VitalListModel.VitalsList> list = model.getVitalsList() == null
                        ? new ArrayList<VitalListModel.VitalsList>() : model.getVitalsList();
                if (list.size() > 0) {
                    // newest first in the list, oldest first on the chart
                    List<VitalListModel.VitalsList> newestFirst = new ArrayList<>(list);
                    Collections.sort(newestFirst, new Comparator<VitalListModel.VitalsList>() {
                        @Override
                        public int compare(VitalListModel.VitalsList lhs, VitalListModel.VitalsList rhs) {
                            return rhs.getVitalDateFormat().compareTo(lhs.getVitalDateFormat());
                        }
                    });
                    listView.setAdapter(new VitalAdapter(VitalListView.this, R.layout.vitals_item, newestFirst, kind(), isMetric()));
                    listLabel.setVisibility(View.GONE);
                    // The chart needs ascending time, so it gets a reversed copy of the sorted
                    // list; the list adapter keeps its own copy.
                    List<VitalListModel.VitalsList> oldestFirst = new ArrayList<>(newestFirst);
                    Collections.reverse(oldestFirst);
                    setChartData(oldestFirst);
                } else {
                    // With no readings the list and chart are cleared and the chart is hidden;
                    // listLabel stays visible from the start of the fetch.
                    listView.setAdapter(null);
                    chart.setData(null);
                    chart.setVisibility(View.GONE);
                }
                dismissLoading();
            }

            @Override
            public void onFailure(String message) {
                // A failure clears the list and the chart as an empty result does, and shows the
                // backend message when there is one.
                listView.setAdapter(null);
                chart.setData(null);
                chart.setVisibility(View.GONE);
                dismissLoading();
                if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(VitalListView.this, message, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /** One point per reading on its day's slot in calendarList; readings of other days are left out. */
    private void setChartData(List<VitalListModel.VitalsList> list) {
        // The plotted field is the kind's chartField entry; its key is looked up in each reading's
        // vitalData.
        VitalKind.Field field = kind().fields[kind().chartField];
        // Days are compared as yyyyMMdd strings, so time of day is ignored. With a range starting
        // 1 February, a reading on 3 February gets index 2.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
        List<String> days = new ArrayList<>();
        for (Calendar day : calendarList) {
            days.add(sdf.format(day.getTime()));
        }
        boolean metric = isMetric();
        ArrayList<Entry> yVals = new ArrayList<>();
        for (VitalListModel.VitalsList vital : list) {
            // getVitalDateFormat is read as epoch milliseconds. Readings outside calendarList
            // (index -1) or without vitalData are skipped.
            int index = days.indexOf(sdf.format(new Date(vital.getVitalDateFormat())));
            if (index < 0 || vital.getVitalData() == null) {
                continue;
            }
            try {
                // vitalData arrives with backslashes where quotes belong. First the
                // backslash-backslash-n sequence becomes a newline, and then every remaining
                // backslash becomes a double quote, which leaves text JSONObject can parse.
                JSONObject data = new JSONObject(vital.getVitalData().replace("\\\\n", "\n").replace("\\", "\""));
                String value = data.optString(field.key, "");
                if (value.length() > 0) {
                    // The x value is the day's slot index, so several readings on one day share an
                    // x position.
                    yVals.add(new Entry(index, field.toChartValue(value, metric)));
                }
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // If no reading landed on the chart, it is hidden even though the list below still shows
        // the readings.
        if (yVals.isEmpty()) {
            chart.setData(null);
            chart.setVisibility(View.GONE);
            return;
        }
        // The data set is labeled with the chart field's localized label and plotted on the left
        // axis, with a filled area under the line.
        LineDataSet set1 = new LineDataSet(yVals, field.getLabel());
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setColor(ColorTemplate.getHoloBlue());
        set1.setCircleColor(ColorTemplate.getHoloBlue());
        set1.setLineWidth(2f);
        set1.setCircleRadius(3f);
        set1.setFillAlpha(65);
        set1.setFillColor(ColorTemplate.getHoloBlue());
        set1.setHighLightColor(ColorTemplate.getHoloBlue());
        set1.setDrawCircleHole(true);
        set1.setDrawFilled(true);
        LineData data = new LineData(set1);
        // Point values are not drawn as text, only the line and circles.
        data.setDrawValues(false);
        chart.setData(data);
        chart.setVisibility(View.VISIBLE);
        // invalidate redraws the chart with the new data.
        chart.invalidate();
    }

    @Override
    protected void handleTimeRange(Calendar calendar) {
        // Called by timeEntry after the range is rebuilt: this refreshes the menu label and loads
        // the new range.
        invalidateOptionsMenu();
        fetchVitals(calendar);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch first goes to Engine.timeHandlingStart and is then dispatched as usual.
        Engine.getInstance().timeHandlingStart(this);
        return super.dispatchTouchEvent(ev);
    }
}
