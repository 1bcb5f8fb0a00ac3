/*
 * Binds medical records to inflated check-box rows and keeps each record's checked flag in step
 * with its box. The record objects are changed in place, so any holder of the same list sees the
 * ticks. A tap anywhere on the row toggles the box and goes through the same listener.
 */
package com.jalmeren.jalmeren.ProviderBlock.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmeren.jalmeren.model.MedicalRecordList;
import com.jalmeren.jalmeren.oem.R;

import java.util.List;

/**
 * The user's medical records with a check box each; ticking a row sets the record's checked
 * flag, which the screen reads to share the ticked records.
 */
public class MedicalRecordsNewAdapter extends RecyclerView.Adapter<MedicalRecordsNewAdapter.ViewHolder> {
    Context ctx;
    List<MedicalRecordList.MedicalRecordsList> list;
    LayoutInflater inflater;

    public MedicalRecordsNewAdapter(Context ctx, List<MedicalRecordList.MedicalRecordsList> list) {
        this.ctx = ctx;
        this.list = list;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_medical_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final MedicalRecordList.MedicalRecordsList item = list.get(position);

        holder.txtTitle.setText(item.getTitle() != null ? item.getTitle() : "");
        holder.txtDescription.setText(item.getDescription() != null ? item.getDescription() : "");
        // Hides the description line for null or empty text, so the row shrinks to the title
        // alone.
        holder.txtDescription.setVisibility(TextUtils.isEmpty(item.getDescription()) ? View.GONE : View.VISIBLE);

        // A recycled holder still carries the previous row's listener. Without removing it first,
        // setChecked would write the state into the wrong record.
        holder.chkRecord.setOnCheckedChangeListener(null);
        holder.chkRecord.setChecked(item.isChecked());
        holder.chkRecord.setOnCheckedChangeListener((buttonView, isChecked) -> item.setChecked(isChecked));
        // toggle fires the check-change listener, so a tap on the row updates the record just as a
        // tap on the box does.
        holder.itemView.setOnClickListener(v -> holder.chkRecord.toggle());
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox chkRecord;
        TextView txtTitle, txtDescription;

        public ViewHolder(View itemView) {
            super(itemView);
            chkRecord = (CheckBox) itemView.findViewById(R.id.chkMedicalRecord);
            txtTitle = (TextView) itemView.findViewById(R.id.txtMedicalRecordTitle);
            txtDescription = (TextView) itemView.findViewById(R.id.txtMedicalRecordDescription);
        }
    }
}
