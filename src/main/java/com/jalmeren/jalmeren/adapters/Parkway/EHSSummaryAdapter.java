package com.jalmeren.jalmeren.adapters.Parkway;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalmeren.jalmeren.model.EasySumRepModel;
import com.jalmeren.jalmeren.oem.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of web links (title, with an arrow when showArrow is set); the screen opens the link of
 * the tapped row.
 */
public class EHSSummaryAdapter extends BaseAdapter {

    private final List<EasySumRepModel.MedicalRecordsList> links;
    private final LayoutInflater inflater;
    private final boolean showArrow;

    public EHSSummaryAdapter(Context context, List<EasySumRepModel.MedicalRecordsList> links, boolean showArrow) {
        this.links = links != null ? links : new ArrayList<EasySumRepModel.MedicalRecordsList>();
        this.inflater = LayoutInflater.from(context);
        this.showArrow = showArrow;
    }

    @Override
    public int getCount() {
        return links.size();
    }

    @Override
    public EasySumRepModel.MedicalRecordsList getItem(int position) {
        return links.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.search_conditions_item, parent, false);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(getItem(position).getTitle());
        view.findViewById(R.id.arrow).setVisibility(showArrow ? View.VISIBLE : View.GONE);
        return view;
    }
}
