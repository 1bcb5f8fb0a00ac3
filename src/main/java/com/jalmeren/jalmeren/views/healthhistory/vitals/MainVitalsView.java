/*
 * Holds the shared state of the vital history screens: the chart, the reading list and its empty
 * label, the time range filter and the edit mode. createChartView(index) derives the range start
 * and one calendar per day up to today; the subclass uses these to query and place the chart
 * points. timeEntry lets the user pick a range, rebuilds them and then calls the subclass's
 * handleTimeRange. Edit mode runs as an action mode: while it lasts, setItemClickListener makes a
 * tap send the reading as JSON to addClass, and ending the mode removes that listener again.
 */
package com.jalmeren.jalmeren.views.healthhistory.vitals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.Gson;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.newModel.VitalListModel;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Base of a vital history screen: a line chart over the chosen time range, the list of readings
 * and a label shown while there are none. In edit mode (an action mode) tapping a reading opens
 * the add screen with the reading as the "vitalEdit" extra (request code 1).
 */
public abstract class MainVitalsView extends BaseNewView {

    protected ListView listView;
    protected TextView listLabel;
    protected LineChart chart;

    /**
     * True between the subclass starting the action mode and onDestroyActionMode.
     * setItemClickListener receives it to choose whether taps edit.
     */
    protected boolean editMode;
    /**
     * Holds the running edit action mode, or null; onDestroyActionMode clears it.
     */
    protected ActionMode actionMode;
    protected VitalListModel.VitalsList vitalsList;

    /** The time ranges offered by the filter; index i goes back rangeMonths[i] months. */
    protected String[] timesString;
    /**
     * Parallel to timesString: index 0 to 3 maps to 1, 3, 6 and 12 months. createChartView takes
     * the index and so must only get 0 to 3.
     */
    private final int[] rangeMonths = {1, 3, 6, 12};
    /**
     * The chosen range index, used as the preselected choice in timeEntry and as the menu title
     * index in VitalListView.
     */
    protected int currentIndex;
    /** Start of the chosen range (start of that day). */
    protected Calendar startDateFilterCalendar;
    /** One calendar per day from the start of the range up to today: the chart's x slots. */
    protected List<Calendar> calendarList = new ArrayList<>();

    /**
     * Stays null until the two-argument onCreate runs; while it is null, setItemClickListener
     * never adds a tap handler.
     */
    private Class<?> addClass;

    /**
     * Ending the mode in any way (the back button, the done button or finish() in the item click)
     * resets editMode and actionMode and removes the tap handler.
     */
    protected ActionMode.Callback customActionMode = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.setTitle(Engine.getInstance().getLocalizedString("kSelectToEdit", "Select a reading to edit"));
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // No menu items are added, so there is nothing to refresh or handle.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            editMode = false;
            actionMode = null;
            setItemClickListener(false);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vitals_main_chart);
        listView = (ListView) findViewById(R.id.listView);
        listLabel = (TextView) findViewById(R.id.listLabel);
        chart = (LineChart) findViewById(R.id.chart);
        listLabel.setText(Engine.getInstance().getLocalizedString("kNoReadings", "No readings in this period."));
        Engine engine = Engine.getInstance();
        // The order of these labels must match rangeMonths, because the dialog index is used as
        // the rangeMonths index.
        timesString = new String[]{
                engine.getLocalizedString("k1Month", "1 Month"),
                engine.getLocalizedString("k3Months", "3 Months"),
                engine.getLocalizedString("k6Months", "6 Months"),
                engine.getLocalizedString("k1Year", "1 Year")};
    }

    /** Called by the subclass after onCreate with the screen that adds or edits a reading. */
    protected void onCreate(Bundle savedInstanceState, Class<?> addClass) {
        this.addClass = addClass;
    }

    /** Chooses time range index and rebuilds startDateFilterCalendar and calendarList. */
    protected void createChartView(int index) {
        // The range starts at today's midnight moved back rangeMonths[index] months. On 15 March
        // at 10:20 with index 1, the start is 15 December at 00:00.
        currentIndex = index;
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        start.add(Calendar.MONTH, -rangeMonths[index]);
        startDateFilterCalendar = start;

        // One calendar per day from the start through today, inclusive: today's midnight is not
        // after now, so today gets the last slot. With a 1-month range from 15 February to 15
        // March of a non-leap year, that gives 29 slots, index 0 to 28.
        calendarList = new ArrayList<>();
        Calendar day = (Calendar) start.clone();
        Calendar today = Calendar.getInstance();
        while (!day.after(today)) {
            calendarList.add((Calendar) day.clone());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Old chart data is dropped because the x slots it was built on no longer match; the
        // subclass rebuilds the chart after loading.
        if (chart != null) {
            chart.setData(null);
        }
    }

    /** Lets the user pick a time range; the subclass reloads in handleTimeRange. */
    protected void timeEntry() {
        new AlertDialog.Builder(this)
                .setTitle(Engine.getInstance().getLocalizedString("kTimeRange", "Time range"))
                .setSingleChoiceItems(timesString, currentIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // createChartView must run before handleTimeRange, so the subclass
                        // receives the new startDateFilterCalendar and the new calendarList.
                        dialog.dismiss();
                        createChartView(which);
                        handleTimeRange(startDateFilterCalendar);
                    }
                })
                .setNegativeButton(Engine.getInstance().getLocalizedString("kCancel", "Cancel"), null)
                .show();
    }

    protected abstract void handleTimeRange(Calendar calendar);

    /** In edit mode a tap on a reading opens the add screen for it; otherwise taps do nothing. */
    protected void setItemClickListener(boolean editMode) {
        // Outside edit mode, or with no addClass set, the listener is removed, so a tap on a
        // reading does nothing.
        if (!editMode || addClass == null) {
            listView.setOnItemClickListener(null);
            return;
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter, so it is the reading as shown at that position,
                // whatever order the subclass sorted the list in.
                VitalListModel.VitalsList vital = (VitalListModel.VitalsList) parent.getItemAtPosition(position);
                Intent intent = new Intent(MainVitalsView.this, addClass);
                // The reading goes as a Gson JSON string in "vitalEdit"; addEditExtras then lets
                // the subclass add its own extras.
                intent.putExtra("vitalEdit", new Gson().toJson(vital));
                addEditExtras(intent);
                if (actionMode != null) {
                    // Finishing the action mode calls onDestroyActionMode, which clears editMode
                    // and the tap handler, so each edit mode session allows one edit.
                    actionMode.finish();
                }
                // Request code 1 is the same one the add path uses.
                startActivityForResult(intent, 1);
            }
        });
    }

    /** Extras a subclass adds to every intent for its add screen. */
    protected void addEditExtras(Intent intent) {
    }
}
