/*
 * Fills a vital history row for one VitalKind. setElements walks the kind's fields in order and
 * asks each one to format its stored value, metric or not, which is fixed per adapter. Fields that
 * format to nothing are skipped. It then shows the URL-decoded note, the entering user from key
 * "P" and the reading date. The date comes from the vitalDate the base adapter put into the object
 * and is read as epoch milliseconds.
 */
package com.jalmeren.jalmeren.adapters.healthhistory.vitals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.jalmeren.jalmeren.adapters.healthhistory.BaseAdapter;
import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.ViewHolderAdapter;
import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.vitals.VitalViewHolderAdapter;
import com.jalmeren.jalmeren.newModel.VitalListModel;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.views.healthhistory.vitals.VitalKind;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.List;

import org.json.JSONObject;

/**
 * Rows of a vital history list of any kind: one line per value of the kind ("Label: value unit"),
 * the note, who entered it and the date.
 */
public class VitalAdapter extends BaseAdapter {

    private final VitalKind kind;
    /**
     * Set once per adapter and passed to both value formatting and unit choice, so each line's
     * number and unit agree.
     */
    private final boolean metric;

    public VitalAdapter(Activity context, int textViewResourceId, List<VitalListModel.VitalsList> list, VitalKind kind, boolean metric) {
        super(context, textViewResourceId, list);
        this.kind = kind;
        this.metric = metric;
    }

    @Override
    public void setElements(View v, JSONObject vital) {
        VitalViewHolderAdapter holder = (VitalViewHolderAdapter) getElements(v);
        StringBuilder values = new StringBuilder();
        for (VitalKind.Field field : kind.fields) {
            // A field missing from the reading is passed as an empty string; a field whose shown
            // text is empty adds no line at all.
            String shown = field.toShown(vital.optString(field.key, ""), metric);
            if (shown.length() == 0) {
                continue;
            }
            // Newlines go only between lines, so two shown fields give two lines of the form
            // "Label: value unit" with no trailing newline. A field with an empty unit ends right
            // after its value.
            if (values.length() > 0) {
                values.append('\n');
            }
            values.append(field.getLabel()).append(": ").append(shown);
            String unit = field.getUnit(metric);
            if (unit.length() > 0) {
                values.append(' ').append(unit);
            }
        }
        holder.values.setText(values.toString());

        // The note under key "N" is URL-encoded, so a plus becomes a space and %xx sequences are
        // decoded. If decoding fails the raw text is kept, and an empty note hides its view.
        String note = vital.optString("N", "");
        try {
            note = URLDecoder.decode(note, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        holder.note.setText(note);
        holder.note.setVisibility(note.length() > 0 ? View.VISIBLE : View.GONE);
        holder.txtUser.setText(vital.optString("P", ""));

        try {
            // vitalDate is epoch milliseconds. The Timestamp string ("yyyy-MM-dd HH:mm:ss.f...")
            // is parsed back with dateFormatter, which stops before the fraction, then reformatted
            // with dateFormatter2 in the local time zone.
            vitalTmstamp = new Timestamp(Long.parseLong(vital.optString("vitalDate", "0")));
            viewHolderCalendar.setTime(dateFormatter.parse("" + vitalTmstamp));
            holder.date.setText(dateFormatter2.format(viewHolderCalendar.getTime()));
        } catch (ParseException | NumberFormatException e) {
            holder.date.setText(vital.optString("vitalDate", ""));
        }
    }

    @Override
    public ViewHolderAdapter getElements(View v) {
        // A new holder is built and all four views are looked up on every bind; nothing is cached
        // on the row.
        VitalViewHolderAdapter holder = new VitalViewHolderAdapter();
        holder.values = (TextView) v.findViewById(R.id.values);
        holder.note = (TextView) v.findViewById(R.id.note);
        holder.date = (TextView) v.findViewById(R.id.date);
        holder.txtUser = (TextView) v.findViewById(R.id.txtUser);
        return holder;
    }
}
