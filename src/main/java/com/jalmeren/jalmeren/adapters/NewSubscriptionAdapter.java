/*
 * Lists subscription entries with a name and, for real plans, a detail line built from discount
 * and interval. An entry whose id is null, zero or negative is drawn as a bare name, as the skip
 * row is. A tap reads the entry at its current position and passes its name, id text and index to
 * the CountryInterface callback.
 */
package com.jalmeren.jalmeren.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmeren.jalmeren.activities.CountryInterface;
import com.jalmeren.jalmeren.model.Subscriptions;
import com.jalmeren.jalmeren.oem.R;

import java.util.List;

/**
 * Subscription plans to pick from: the plan name, and its discount and billing interval. A tap
 * answers countryvalue(name, plan id as text, position); the "skip" row carries id -1.
 */
public class NewSubscriptionAdapter extends RecyclerView.Adapter<NewSubscriptionAdapter.ViewHolder> {
    Context ctx;
    List<Subscriptions> list;
    CountryInterface listener;
    LayoutInflater inflater;

    public NewSubscriptionAdapter(Context ctx, List<Subscriptions> list, CountryInterface listener) {
        this.ctx = ctx;
        this.list = list;
        this.listener = listener;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_subscription_plan, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Subscriptions item = list.get(position);
        holder.txtPlanName.setText(item.getName() != null ? item.getName() : "");

        String detail = "";
        // Only a positive id counts as a plan; the -1 skip row and entries without an id get no
        // detail line.
        boolean isPlan = item.getId() != null && item.getId() > 0;
        if (isPlan) {
            // Discount "10" and interval "month" give "10% off / month"; interval alone gives "Per
            // month"; discount alone gives "10% off".
            if (!TextUtils.isEmpty(item.getPercentDiscount())) {
                detail = item.getPercentDiscount() + "% off";
            }
            if (!TextUtils.isEmpty(item.getInterval())) {
                detail = detail.isEmpty() ? "Per " + item.getInterval() : detail + " / " + item.getInterval();
            }
        }
        holder.txtPlanDetail.setText(detail);
        // An empty detail is hidden, so name-only rows do not keep a blank second line.
        holder.txtPlanDetail.setVisibility(detail.isEmpty() ? View.GONE : View.VISIBLE);

        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && listener != null) {
                // The entry is read again at the tap position, because the one captured at bind
                // time may no longer be at that row.
                Subscriptions plan = list.get(pos);
                // String.valueOf on the boxed id gives "-1" for the skip row and the text "null"
                // when the id is missing.
                listener.countryvalue(plan.getName(), String.valueOf(plan.getId()), pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtPlanName, txtPlanDetail;

        public ViewHolder(View itemView) {
            super(itemView);
            txtPlanName = (TextView) itemView.findViewById(R.id.txtPlanName);
            txtPlanDetail = (TextView) itemView.findViewById(R.id.txtPlanDetail);
        }
    }
}
