/*
 * Backs a list with PhysicianCategoryList items and filters it by their type text. all keeps the
 * full list for the adapter's lifetime; shown points either at it or at the latest filter result.
 * getCount, getItem and getView all read shown, so a position always refers to the filtered rows.
 * Each filter pass builds a new list from all, so both narrowing and widening the query work.
 */
package com.jalmeren.jalmeren.adapters.newiVisit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.jalmeren.jalmeren.model.SpecalityListModel.PhysicianCategoryList;
import com.jalmeren.jalmeren.oem.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Speciality names, one a row; getFilter() narrows the rows to the names containing the typed
 * text (case-insensitive).
 */
public class SpecalityListAdapter extends BaseAdapter implements Filterable {
    private final List<PhysicianCategoryList> all;
    private List<PhysicianCategoryList> shown;
    private final LayoutInflater inflater;

    public SpecalityListAdapter(Context context, List<PhysicianCategoryList> list) {
        // A null list becomes an empty one, so counting and filtering never meet null; a non-null
        // list is kept by reference, not copied.
        this.all = list == null ? new ArrayList<PhysicianCategoryList>() : list;
        this.shown = this.all;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public PhysicianCategoryList getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position in the filtered rows, so it is not stable across filter changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.row_ehs_summary, parent, false);
        }
        // A row with no type shows empty text instead of keeping a recycled row's text.
        String type = shown.get(position).getType();
        ((TextView) view.findViewById(R.id.txtLinkTitle)).setText(type == null ? "" : type);
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<PhysicianCategoryList> matches = new ArrayList<>();
                // Example: "  Cardio " becomes "cardio" and matches "Cardiology". A null or blank
                // query keeps every item, restoring the full list.
                String query = constraint == null ? "" : constraint.toString().trim().toLowerCase();
                for (PhysicianCategoryList item : all) {
                    // Items with a null type survive only an empty query.
                    if (query.isEmpty() || (item.getType() != null && item.getType().toLowerCase().contains(query))) {
                        matches.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                shown = (List<PhysicianCategoryList>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
