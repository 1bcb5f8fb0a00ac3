/*
 * Binds the strengths (packages) of one drug to rows. Each row is titled with the drug name given
 * to the constructor followed by the strength, with an NDC line underneath when one is present.
 */
package com.jalmeren.jalmeren.adapters.loggedoff.drugsearch;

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
 * The packages of one drug: each row shows the drug name with one strength and its NDC.
 */
public class DrugSearchPackageAdapter extends ArrayAdapter<DrugSearchResponse.Strength> {
    int resource;
    String drugName;
    LayoutInflater inflator;

    public DrugSearchPackageAdapter(Context context, int resource, String drugName, List<DrugSearchResponse.Strength> strengths) {
        super(context, resource, strengths);
        this.resource = resource;
        this.drugName = drugName;
        inflator = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null) {
            vi = inflator.inflate(resource, parent, false);
        }
        DrugSearchResponse.Strength strength = getItem(position);
        TextView txtName = (TextView) vi.findViewById(R.id.txtPackageName);
        TextView txtNdc = (TextView) vi.findViewById(R.id.txtPackageNdc);

        // With drug name "Drug" and strength "10 mg" the title is "Drug 10 mg". A missing name
        // gives just "10 mg", and a missing strength gives just "Drug".
        String name = drugName != null ? drugName : "";
        if (strength.getStrength() != null && !strength.getStrength().isEmpty()) {
            name = name.isEmpty() ? strength.getStrength() : name + " " + strength.getStrength();
        }
        txtName.setText(name);

        // A null or empty NDC hides the line instead of showing a bare "NDC ". Visibility is reset
        // on every bind because rows are recycled.
        boolean hasNdc = strength.getNDC() != null && !strength.getNDC().isEmpty();
        txtNdc.setText(hasNdc ? "NDC " + strength.getNDC() : "");
        txtNdc.setVisibility(hasNdc ? View.VISIBLE : View.GONE);
        return vi;
    }
}
