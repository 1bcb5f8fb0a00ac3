/*
 * Base for the vital history list adapters. getView reuses or inflates the row, turns the
 * reading's stored vitalData text into a JSONObject, adds its vitalDate, and passes both to the
 * subclass's setElements, which fills the row. getElements is how the subclass finds that row's
 * views. The formatters, the calendar and the timestamp field are shared by all rows and reused on
 * each bind, so binding has to stay on one thread.
 */
package com.jalmeren.jalmeren.adapters.healthhistory;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.ViewHolderAdapter;
import com.jalmeren.jalmeren.newModel.VitalListModel;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows of a vital history list. Each reading's vitalData is parsed into a JSONObject, its
 * vitalDate added under "vitalDate", and handed to setElements with the inflated row.
 */
public abstract class BaseAdapter extends ArrayAdapter<VitalListModel.VitalsList> {

    protected final Activity context;
    protected final int resource;
    /**
     * Scratch value that subclasses reuse on each bind; it holds the last bound row's time, not
     * one time per row.
     */
    protected Timestamp vitalTmstamp;
    protected final Calendar viewHolderCalendar = Calendar.getInstance();
    /** Parses Timestamp.toString() ("yyyy-MM-dd HH:mm:ss.f"). */
    protected final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    /** How a reading's date is shown. */
    protected final SimpleDateFormat dateFormatter2 = new SimpleDateFormat("EEE MMM dd yyyy hh:mm a", Locale.getDefault());

    public BaseAdapter(Activity context, int textViewResourceId, List<VitalListModel.VitalsList> list) {
        super(context, textViewResourceId, list);
        this.context = context;
        this.resource = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = context.getLayoutInflater().inflate(resource, parent, false);
        }
        VitalListModel.VitalsList item = getItem(position);
        JSONObject vital;
        try {
            // A missing vitalData parses as an empty object, so subclasses see only the added
            // vitalDate.
            String data = item.getVitalData() == null ? "{}" : item.getVitalData();
            // First every two backslashes followed by n become a real newline, then every
            // remaining backslash becomes a double quote, so stored text such as {\N\:\hi\} parses
            // as {"N":"hi"}.
            vital = new JSONObject(data.replace("\\\\n", "\n").replace("\\", "\""));
            // A missing date is stored as "0", which subclasses read as epoch milliseconds.
            vital.put("vitalDate", item.getVitalDate() == null ? "0" : item.getVitalDate());
        } catch (JSONException e) {
            e.printStackTrace();
            // On malformed data the row is a fresh, empty inflation of the layout and setElements
            // is skipped, so no values from another reading appear in it.
            return context.getLayoutInflater().inflate(resource, parent, false);
        }
        setElements(v, vital);
        return v;
    }

    public abstract void setElements(View v, JSONObject vital);

    public abstract ViewHolderAdapter getElements(View v);
}
