/*
 * Binds past assessments to rows of the shared rest_row_two_lines layout: the protocol name as the
 * title, the creation time as the subtitle, and a side text that is always cleared because this
 * list does not use it. When the name is missing, the title falls back to the kAssessment string
 * from Engine followed by the assessment id.
 */
package com.jalmeren.jalmeren.adapters.newassessment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalmeren.jalmeren.model.NewAssessmentListResponse;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the past assessments list: the symptom (protocol) name and the date it was taken.
 */
public class NewAssessmentAdapter extends BaseAdapter {

    private final List<NewAssessmentListResponse.Lists> list;
    private final LayoutInflater inflater;

    public NewAssessmentAdapter(Context ctx, List<NewAssessmentListResponse.Lists> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public NewAssessmentListResponse.Lists getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.rest_row_two_lines, parent, false);
        }
        NewAssessmentListResponse.Lists item = list.get(position);
        // Only a null name falls back, not an empty one. An assessment with id 42 and no name is
        // titled with the kAssessment text, a space and 42.
        String name = item.getName();
        ((TextView) view.findViewById(R.id.restRowTitle)).setText(name != null ? name
                : Engine.getInstance().getLocalizedString("kAssessment", "Assessment") + " " + item.getId());
        String date = "";
        // created holds epoch milliseconds. A null or non-positive value leaves the subtitle blank
        // instead of showing the epoch.
        if (item.getCreated() != null && item.getCreated() > 0) {
            // A new formatter is built for each row, so no formatter state is shared. It uses the
            // device locale and time zone.
            date = new SimpleDateFormat("MMM dd, yyyy HH:mm", Locale.getDefault()).format(new Date(item.getCreated()));
        }
        ((TextView) view.findViewById(R.id.restRowSubtitle)).setText(date);
        ((TextView) view.findViewById(R.id.restRowSide)).setText("");
        return view;
    }
}
