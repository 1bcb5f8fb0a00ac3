/*
 * Binds the user's medication list to rows made of the package name and one detail line that joins
 * dosage and reminders.
 */
package com.jalmeren.jalmeren.adapters.medications;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.retrofit.MedicationList;

import java.util.List;

/**
 * Rows of the user's medications: the package name, and below it the dosage and the reminder
 * schedule when they are set.
 */
public class MedicationsAdapter extends ArrayAdapter<MedicationList> {
    int resource;
    LayoutInflater inflator;

    public MedicationsAdapter(Context context, int resource, List<MedicationList> items) {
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
        MedicationList item = getItem(position);
        TextView txtName = (TextView) vi.findViewById(R.id.txtMedicationName);
        TextView txtDetail = (TextView) vi.findViewById(R.id.txtMedicationDetail);

        txtName.setText(item.getPackageName() != null ? item.getPackageName() : "");

        // Dosage "D" and reminders "R" give "D - R". Either one alone stands by itself, and with
        // neither the detail line is hidden.
        String detail = "";
        if (!TextUtils.isEmpty(item.getDosage())) {
            detail = item.getDosage();
        }
        if (!TextUtils.isEmpty(item.getReminders())) {
            detail = detail.isEmpty() ? item.getReminders() : detail + " - " + item.getReminders();
        }
        txtDetail.setText(detail);
        // Visibility is reset on each bind, so a recycled row that was hidden for one medication
        // shows again for the next.
        txtDetail.setVisibility(detail.isEmpty() ? View.GONE : View.VISIBLE);
        return vi;
    }
}
