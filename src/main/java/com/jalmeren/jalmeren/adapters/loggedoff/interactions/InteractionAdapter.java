/*
 * Binds drug interaction results to rows of three texts: what the item interacts with, a severity
 * line and the description. Null fields are shown as empty text, so a recycled row never keeps
 * another interaction's values.
 */
package com.jalmeren.jalmeren.adapters.loggedoff.interactions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalmeren.jalmeren.newModel.InteractionResponse;
import com.jalmeren.jalmeren.oem.R;

import java.util.List;

/**
 * Interaction rows: what the checked item interacts with, the severity and the description.
 */
public class InteractionAdapter extends ArrayAdapter<InteractionResponse.Interaction> {
    int resource;
    LayoutInflater inflator;

    public InteractionAdapter(Context context, int resource, List<InteractionResponse.Interaction> items) {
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
        InteractionResponse.Interaction item = getItem(position);
        TextView txtWith = (TextView) vi.findViewById(R.id.txtInteractionWith);
        TextView txtSeverity = (TextView) vi.findViewById(R.id.txtInteractionSeverity);
        TextView txtDescription = (TextView) vi.findViewById(R.id.txtInteractionDescription);

        txtWith.setText(item.getInteractsWith() != null ? item.getInteractsWith() : "");
        // Severity and type are joined with " - ": "Major" and "drug" give "Major - drug". Either
        // one alone is shown by itself.
        String severity = item.getSeverity() != null ? item.getSeverity() : "";
        if (item.getType() != null && !item.getType().isEmpty()) {
            severity = severity.isEmpty() ? item.getType() : severity + " - " + item.getType();
        }
        txtSeverity.setText(severity);
        // Only the severity line collapses when empty; the other two views stay visible with blank
        // text.
        txtSeverity.setVisibility(severity.isEmpty() ? View.GONE : View.VISIBLE);
        txtDescription.setText(item.getDescription() != null ? item.getDescription() : "");
        return vi;
    }
}
