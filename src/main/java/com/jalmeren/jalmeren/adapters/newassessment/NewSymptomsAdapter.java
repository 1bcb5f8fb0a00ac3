/*
 * Lists symptom (protocol) names to pick from and narrows them as the user types. getView and
 * getCount read the static symptomslist, which the constructor sets to the full list and each
 * filter result replaces. originalList keeps the full list for the next search. Because
 * symptomslist is static, creating another adapter or running a filter replaces the rows that
 * every instance sees.
 */
package com.jalmeren.jalmeren.adapters.newassessment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.jalmeren.jalmeren.model.ProtocolListResponseModal;
import com.jalmeren.jalmeren.oem.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Symptom (protocol) names to pick from, filtered by the search text. The rows on screen are
 * kept in the static symptomslist, so the screen maps a tapped position through it.
 */
public class NewSymptomsAdapter extends BaseAdapter implements Filterable {
    Context ctx;
    LayoutInflater inflator;
    /**
     * The rows currently shown (after filtering); replaced by each new adapter and each filter.
     */
    public static List<ProtocolListResponseModal.Lists> symptomslist;
    /**
     * The unfiltered list every search starts from. It is the caller's list, held by reference.
     */
    List<ProtocolListResponseModal.Lists> originalList;

    public NewSymptomsAdapter(Context ctx, List<ProtocolListResponseModal.Lists> list) {
        this.ctx = ctx;
        this.originalList = list;
        // Overwrites whatever an earlier adapter left in the static field.
        symptomslist = list;
        inflator = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return symptomslist == null ? 0 : symptomslist.size();
    }

    @Override
    public ProtocolListResponseModal.Lists getItem(int position) {
        return symptomslist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null) {
            vi = inflator.inflate(R.layout.row_new_symptom, parent, false);
        }
        TextView txtName = (TextView) vi.findViewById(R.id.txtSymptomName);
        String name = symptomslist.get(position).getName();
        txtName.setText(name != null ? name : "");
        return vi;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Filter runs this off the main thread and publishResults on it. So only a local
                // list is built here, and the shared field changes only in publishResults.
                FilterResults results = new FilterResults();
                List<ProtocolListResponseModal.Lists> filtered = new ArrayList<>();
                if (originalList != null) {
                    // A null or blank query restores every item, copied into a new list. Otherwise
                    // matching is a trimmed, case-insensitive substring test, so " head " matches
                    // "Headache".
                    if (constraint == null || constraint.toString().trim().length() == 0) {
                        filtered.addAll(originalList);
                    } else {
                        String query = constraint.toString().trim().toLowerCase();
                        for (ProtocolListResponseModal.Lists item : originalList) {
                            // Items with a null name never match a non-blank query.
                            if (item.getName() != null && item.getName().toLowerCase().contains(query)) {
                                filtered.add(item);
                            }
                        }
                    }
                }
                results.values = filtered;
                results.count = filtered.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Always a new list, possibly empty; a null originalList gives an empty result.
                symptomslist = (List<ProtocolListResponseModal.Lists>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
