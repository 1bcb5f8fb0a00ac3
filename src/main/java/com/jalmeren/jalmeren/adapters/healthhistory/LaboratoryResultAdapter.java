/*
 * Binds lab results to RecyclerView rows: each row shows a result label, a sub-type label and a
 * formatted result date. Labels are not stored on the result itself; they are looked up by id in
 * the Engine singleton's testResult and testType lists at every bind. The lab type also picks the
 * label colour. ViewHolder records the label's layout colours once, so onBindViewHolder can reset
 * text and colour before each bind and a recycled row does not carry the previous row's look.
 */
package com.jalmeren.jalmeren.adapters.healthhistory;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmeren.jalmeren.newModel.LabResult.LaboratoryResultResponse;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LaboratoryResultAdapter extends RecyclerView.Adapter<LaboratoryResultAdapter.ViewHolder> {
    /**
     * Held by reference, not copied, so changes to the caller's list appear only after a notify
     * call on this adapter.
     */
    List<LaboratoryResultResponse.LaboratoryResult> laboratoryResultList;
    LayoutInflater inflater;
    Context ctx;

    public LaboratoryResultAdapter(Activity ctx, List<LaboratoryResultResponse.LaboratoryResult> laboratoryResultList) {
        this.ctx = ctx;
        this.laboratoryResultList = laboratoryResultList;
        // The inflater is taken from the activity once and reused for every row in
        // onCreateViewHolder.
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public LaboratoryResultAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // Passing the parent with attachToRoot false gives the row its RecyclerView layout params
        // and leaves adding the row to the RecyclerView.
        itemView = inflater.inflate(R.layout.laboratory_result_item, parent, false);
        return new ViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(LaboratoryResultAdapter.ViewHolder holder, int position) {
        LaboratoryResultResponse.LaboratoryResult labResult = laboratoryResultList.get(position);
        // A recycled holder still shows the last row's label and colour; both are cleared first so
        // a row with a null lab type or no matching id shows an empty label in the default colour.
        holder.txtLabResult.setText("");
        holder.txtLabResult.setTextColor(holder.defaultLabResultColors);
        if (labResult.getLabType() != null) {
            // No break: if several entries share the id, the last match wins. If none match, the
            // text stays empty.
            for (LaboratoryResultResponse.LaboratoryResultById resultById : Engine.getInstance().testResult) {
                if (resultById.getId().equals(labResult.getLabType())) {
                    holder.txtLabResult.setText(resultById.getValue());
                }
            }
            // Lab types 0, 1 and 2 pick green, red and opaque; any other value keeps the default
            // colour.
            if (labResult.getLabType().equals(0)) {
                holder.txtLabResult.setTextColor(ContextCompat.getColor(ctx, R.color.green));
            }
            if (labResult.getLabType().equals(1)) {
                holder.txtLabResult.setTextColor(ContextCompat.getColor(ctx, R.color.button_border_red));
            }
            if (labResult.getLabType().equals(2)) {
                holder.txtLabResult.setTextColor(ContextCompat.getColor(ctx, R.color.opaque));
            }
        }
        // Sub-type labels are matched by id against Engine's testType list in the same way as
        // result labels, and the last match wins.
        if (labResult.getLabSubType() != null) {
            for (LaboratoryResultResponse.LaboratoryResultById resultById : Engine.getInstance().testType) {
                if (resultById.getId().equals(labResult.getLabSubType())) {
                    holder.txtResultType.setText(resultById.getValue());
                }
            }
        }
        // resultDate is epoch milliseconds, shown as abbreviated month, two-digit day and
        // four-digit year in the device's default locale and time zone.
        if (labResult.getResultDate() != null) {
            long milliSeconds = labResult.getResultDate();
            SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
            Date date = new Date(milliSeconds);
            holder.txtDateTime.setText(formatter.format(date));
        }

        holder.layLabResult.setOnClickListener(view -> {

        });


    }

    @Override
    public int getItemCount() {
        // The count follows the list passed to the constructor, so it changes when that list
        // changes.
        return laboratoryResultList.size();
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    /**
     * Looks up the row's child views once per inflated row, so binding avoids repeated
     * findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView txtLabResult;
        AppCompatTextView txtResultType;
        AppCompatTextView txtDateTime;
        ConstraintLayout layLabResult;
        ColorStateList defaultLabResultColors;

        public ViewHolder(View itemView) {
            super(itemView);

            txtLabResult = (AppCompatTextView) itemView.findViewById(R.id.txtLabResult);
            // Read right after lookup, before any bind changes it, so it holds the colour from the
            // layout that onBindViewHolder restores.
            defaultLabResultColors = txtLabResult.getTextColors();
            txtResultType = (AppCompatTextView) itemView.findViewById(R.id.txtResultType);
            txtDateTime = (AppCompatTextView) itemView.findViewById(R.id.txtDateTime);
            layLabResult = (ConstraintLayout) itemView.findViewById(R.id.layLabResult);

        }
    }

}
