/*
 * Expandable-list adapter over visits, where each visit is a group and its medication items are
 * the children. Group rows format the visit date and swap the arrow icon according to expansion.
 * Child rows join name and strength on one line and show directions below, hiding the directions
 * line when it is empty. Ids come from positions and children cannot be selected, so the list only
 * displays data.
 */
package com.jalmeren.jalmeren.adapters.Parkway;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmeren.jalmeren.model.MedicationListModel;
import com.jalmeren.jalmeren.model.MedicationdataModel;
import com.jalmeren.jalmeren.oem.R;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Prescribed medications by visit: a group per visit (its date, with an arrow showing whether it
 * is open) whose children are the medications of that visit (name and strength, then directions).
 */
public class MedicationListAdapter extends BaseExpandableListAdapter {

    private final List<MedicationListModel.OemDatum> visits;
    private final LayoutInflater inflater;
    /**
     * One formatter in the device's default locale is shared by all group rows; it prints an
     * abbreviated month name, a two-digit day and the year.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy");

    public MedicationListAdapter(Context context, List<MedicationListModel.OemDatum> visits) {
        this.visits = visits;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        // Unlike the child count, this does not guard against a null list, so visits must be
        // non-null.
        return visits.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<MedicationdataModel.MedItem> items = visits.get(groupPosition).getMeditems();
        // A visit without items gets no children and expands to nothing.
        return items == null ? 0 : items.size();
    }

    @Override
    public MedicationListModel.OemDatum getGroup(int groupPosition) {
        return visits.get(groupPosition);
    }

    @Override
    public MedicationdataModel.MedItem getChild(int groupPosition, int childPosition) {
        // The list calls this only for positions below getChildrenCount, so a null item list is
        // never reached here.
        return visits.get(groupPosition).getMeditems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // False matches ids derived from positions, which change when the data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.parkway_medication_group, parent, false);
        TextView txtVisitDate = (TextView) view.findViewById(R.id.txtVisitDate);
        ImageView arrow = (ImageView) view.findViewById(R.id.rghtarrow_img);
        MedicationListModel.OemDatum visit = getGroup(groupPosition);
        // A missing date shows a blank header rather than failing the format call.
        txtVisitDate.setText(visit.getMedicDate() != null ? dateFormat.format(visit.getMedicDate()) : "");
        // Set on every call, because a recycled group view keeps its previous icon.
        arrow.setImageResource(isExpanded ? R.drawable.down_arrow_ico : R.drawable.rigt_ico);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.medications_item, parent, false);
        TextView txtName = (TextView) view.findViewById(R.id.txtMedicationName);
        TextView txtDetail = (TextView) view.findViewById(R.id.txtMedicationDetail);
        MedicationdataModel.MedItem item = getChild(groupPosition, childPosition);
        String name = item.getName() != null ? item.getName() : "";
        // Name "X" with strength "500 mg" shows "X 500 mg"; an empty strength adds no trailing
        // space.
        if (!TextUtils.isEmpty(item.getStrength())) {
            name = name + " " + item.getStrength();
        }
        txtName.setText(name);
        txtDetail.setText(item.getDirections() != null ? item.getDirections() : "");
        // Hidden when empty, so a medication with no directions takes one line.
        txtDetail.setVisibility(TextUtils.isEmpty(item.getDirections()) ? View.GONE : View.VISIBLE);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are display-only; tapping a medication does nothing.
        return false;
    }
}
