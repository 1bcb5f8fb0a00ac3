/*
 * Lists VisitSummary.Slip rows of one type and routes every action back to the hosting
 * ProviderNotesActivity. The add row is recognized only by place and content: any last item
 * without a url is treated as the add row. Taps and deletes do nothing when the context is not a
 * ProviderNotesActivity. type is passed through unchanged; it picks which form opens and is handed
 * to the removal call.
 */
package com.jalmeren.jalmeren.adapters.viewholders;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmeren.jalmeren.ProviderBlock.activities.ProviderNotesActivity;
import com.jalmeren.jalmeren.newModel.VisitSummary;
import com.jalmeren.jalmeren.oem.R;

import java.util.List;

/**
 * Patient referrals ("referral") or sick slips ("sick") of a visit summary. The screen keeps a
 * last "tap to add" row without a url: tapping it opens the matching form; any other row opens
 * its document, and its delete icon asks the screen to remove it.
 */
public class SlipReferralAdapter extends RecyclerView.Adapter<SlipReferralAdapter.ViewHolder> {
    Context ctx;
    List<VisitSummary.Slip> list;
    String type;
    LayoutInflater inflater;

    public SlipReferralAdapter(Context ctx, List<VisitSummary.Slip> list, String type) {
        this.ctx = ctx;
        this.list = list;
        this.type = type;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_visit_summary_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final VisitSummary.Slip item = list.get(position);
        // Example: with three items, position 2 is the add row only if its url is empty; positions
        // 0 and 1 are documents even with an empty url.
        final boolean addRow = position == list.size() - 1 && TextUtils.isEmpty(item.getUrl());

        holder.txtTitle.setText(item.getName() != null ? item.getName() : "");
        // Blue marks the add row. Color and delete visibility are set both ways because holders
        // are recycled between the two kinds of row.
        holder.txtTitle.setTextColor(ContextCompat.getColor(ctx, addRow ? R.color.blue : R.color.black));
        holder.imgDelete.setVisibility(addRow ? View.GONE : View.VISIBLE);

        holder.itemView.setOnClickListener(v -> {
            if (!(ctx instanceof ProviderNotesActivity)) {
                return;
            }
            ProviderNotesActivity activity = (ProviderNotesActivity) ctx;
            if (addRow) {
                // Any type other than "sick", including null, opens the patient referral form.
                if ("sick".equals(type)) {
                    activity.moveToSickSlip();
                } else {
                    activity.moveToPatientReferral();
                }
            } else {
                // The row name goes with the document url as its title; a null name is sent as
                // empty text.
                activity.openURL(ctx, item.getName() != null ? item.getName() : "", item.getUrl(), 1);
            }
        });

        holder.imgDelete.setOnClickListener(v -> {
            // The position is read at click time rather than captured at bind, so it stays correct
            // after earlier rows are removed; NO_POSITION, as during a pending removal, is
            // ignored.
            int pos = holder.getBindingAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && ctx instanceof ProviderNotesActivity) {
                ((ProviderNotesActivity) ctx).removeEducationMaterials(pos, type);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return list == null ? 0 : list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        ImageView imgDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.txtSummaryItemTitle);
            imgDelete = (ImageView) itemView.findViewById(R.id.imgSummaryItemDelete);
        }
    }
}
