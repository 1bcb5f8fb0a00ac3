/*
 * Shows encounters as rows built in code, each with a bold patient line, an assessment line and a
 * time line. onCreateViewHolder builds the vertical LinearLayout row and onBindViewHolder fills it
 * through patientName and time. A tap on a row goes to the RecyclerClick along with the list type
 * fixed at construction. The list is stored by reference and not copied, so the screen must call a
 * notify method after it changes the list.
 */
package com.jalmeren.jalmeren.ProviderBlock.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmeren.jalmeren.RecyclerClick;
import com.jalmeren.jalmeren.model.Encounters;
import com.jalmeren.jalmeren.utils.Engine;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of a provider's encounter list (one list type): patient, assessment and time. A tap is
 * reported to the screen as onClicked(type, position, encounter).
 */
public class EncounterListAdapter extends RecyclerView.Adapter<EncounterListAdapter.ViewHolder> {

    private final Context context;
    private final List<Encounters.EncounterList> encounters;
    /**
     * Passed back unchanged with every tap, so one listener can tell several lists apart.
     */
    private final int type;
    /**
     * May be null, and taps are then ignored.
     */
    private final RecyclerClick recyclerClick;

    public EncounterListAdapter(Context context, List<Encounters.EncounterList> encounters, int type, RecyclerClick recyclerClick) {
        this.context = context;
        this.encounters = encounters;
        this.type = type;
        this.recyclerClick = recyclerClick;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtPatient, txtAssessment, txtTime;

        ViewHolder(LinearLayout row, TextView txtPatient, TextView txtAssessment, TextView txtTime) {
            super(row);
            this.txtPatient = txtPatient;
            this.txtAssessment = txtAssessment;
            this.txtTime = txtTime;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        // Converts 12 dp to pixels; at density 2.0 the padding is 24 px, and the cast drops any
        // fraction.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView txtPatient = new TextView(context);
        txtPatient.setTypeface(Typeface.DEFAULT_BOLD);
        TextView txtAssessment = new TextView(context);
        TextView txtTime = new TextView(context);
        row.addView(txtPatient);
        row.addView(txtAssessment);
        row.addView(txtTime);
        return new ViewHolder(row, txtPatient, txtAssessment, txtTime);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Encounters.EncounterList encounter = encounters.get(position);
        holder.txtPatient.setText(patientName(encounter));
        holder.txtAssessment.setText(encounter.getAssessmentName() == null ? "" : encounter.getAssessmentName());
        holder.txtTime.setText(time(encounter.getCreated()));
        holder.itemView.setOnClickListener(v -> {
            // Reads the position at click time rather than the bound one, so a row that moved
            // since binding reports its current index. NO_POSITION means the row is being removed,
            // and the tap is then dropped.
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && recyclerClick != null)
                recyclerClick.onClicked(type, pos, encounters.get(pos));
        });
    }

    /**
     * Prefers the first and last name from the encounter's extra JSON; {"lastName":"X"} gives "X"
     * once trim removes the leading space. Unparsable JSON or blank names fall back to the
     * submitter ID, then the patient ID, then an empty string.
     */
    private static String patientName(Encounters.EncounterList encounter) {
        try {
            if (!TextUtils.isEmpty(encounter.getExtraData())) {
                JSONObject extra = new JSONObject(encounter.getExtraData());
                String name = (extra.optString("firstName", "") + " " + extra.optString("lastName", "")).trim();
                if (!name.isEmpty()) return name;
            }
        } catch (Exception ignored) {
        }
        if (!TextUtils.isEmpty(encounter.getSubmitterID())) return encounter.getSubmitterID();
        return encounter.getPatientID() == null ? "" : encounter.getPatientID();
    }

    /**
     * Treats an all-digit value as epoch milliseconds and formats it with Engine's clinic time
     * format. Anything else is shown as it is, and null is shown as empty. A bad pattern throws
     * IllegalArgumentException and so does a digit string too long for a long, because
     * NumberFormatException extends it; both return the raw value.
     */
    private static String time(String created) {
        if (TextUtils.isEmpty(created) || !TextUtils.isDigitsOnly(created)) return created == null ? "" : created;
        try {
            return new SimpleDateFormat(Engine.getInstance().clinicTimeFormat, Locale.getDefault()).format(new Date(Long.parseLong(created)));
        } catch (IllegalArgumentException e) {
            return created;
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of failing.
        return encounters == null ? 0 : encounters.size();
    }
}
