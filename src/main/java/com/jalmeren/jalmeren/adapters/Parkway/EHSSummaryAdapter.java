/*
 * ListView adapter that shows each record's title in a reused link row, with the arrow icon shown
 * or hidden for the whole list by one flag. A null list counts as empty.
 */
package com.jalmeren.jalmeren.adapters.Parkway;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalmeren.jalmeren.model.EasySumRepModel.MedicalRecordsList;
import com.jalmeren.jalmeren.oem.R;

import java.util.List;

/**
 * Titles of web links (summary reports, health plus pages). With showArrow each row carries the
 * arrow that tells it opens a page.
 */
public class EHSSummaryAdapter extends BaseAdapter {
    private final List<MedicalRecordsList> list;
    private final LayoutInflater inflater;
    /**
     * Applies to every row alike; it is fixed for the adapter's lifetime.
     */
    private final boolean showArrow;

    public EHSSummaryAdapter(Context context, List<MedicalRecordsList> list, boolean showArrow) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        this.showArrow = showArrow;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public MedicalRecordsList getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item that moves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled convertView is reused; only a missing one is inflated.
        if (view == null) {
            view = inflater.inflate(R.layout.row_ehs_summary, parent, false);
        }
        String title = list.get(position).getTitle();
        ((TextView) view.findViewById(R.id.txtLinkTitle)).setText(title == null ? "" : title);
        // Set on every call, both ways, because a recycled row keeps its last visibility.
        view.findViewById(R.id.imgLinkArrow).setVisibility(showArrow ? View.VISIBLE : View.GONE);
        return view;
    }
}
