/*
 * Binds drug search results to rows showing the drug name and a comma-separated list of the
 * strengths it comes in. The strengths line collapses when none are known.
 */
package com.jalmeren.jalmeren.adapters.medications;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalmeren.jalmeren.newModel.DrugSearchResponse;
import com.jalmeren.jalmeren.oem.R;

import java.util.List;

/**
 * Drug search results: the drug name, and below it the strengths it comes in.
 */
public class SearchMedicineAdapter extends ArrayAdapter<DrugSearchResponse.Item> {
    int resource;
    LayoutInflater inflator;

    public SearchMedicineAdapter(Context context, int resource, List<DrugSearchResponse.Item> items) {
        super(context, resource, items);
        this.resource = resource;
        inflator = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null) {
            vi = inflator.inflate(resource, parent, false);
        }
        DrugSearchResponse.Item item = getItem(position);
        TextView txtName = (TextView) vi.findViewById(R.id.txtMedicineName);
        TextView txtStrength = (TextView) vi.findViewById(R.id.txtMedicineStrength);

        txtName.setText(item.getName() != null ? item.getName() : "");

        StringBuilder strengths = new StringBuilder();
        // A null strength list, and strengths with null or empty text, are both skipped. So "5
        // mg", "" and "10 mg" give "5 mg, 10 mg" with no doubled comma.
        if (item.getStrength() != null) {
            for (DrugSearchResponse.Strength strength : item.getStrength()) {
                if (strength.getStrength() == null || strength.getStrength().isEmpty()) {
                    continue;
                }
                if (strengths.length() > 0) {
                    strengths.append(", ");
                }
                strengths.append(strength.getStrength());
            }
        }
        txtStrength.setText(strengths.toString());
        // Visibility is set on every bind because a recycled row may come from a drug that had
        // strengths.
        txtStrength.setVisibility(strengths.length() == 0 ? View.GONE : View.VISIBLE);
        return vi;
    }
}
