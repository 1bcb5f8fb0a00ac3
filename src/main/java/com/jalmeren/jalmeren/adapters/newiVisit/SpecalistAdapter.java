/*
 * Binds a list of NetworkHcpList providers into row_specalist rows and forwards taps to a
 * RecyclerClick. Only callBackMode decides whether the extra leading row exists. When it does,
 * every position is shifted by one: getItemCount adds one, and onBindViewHolder subtracts one
 * before reading the list. Both methods go through hasFirstAvailableRow, so the count and the
 * offset always agree.
 */
package com.jalmeren.jalmeren.adapters.newiVisit;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmeren.jalmeren.RecyclerClick;
import com.jalmeren.jalmeren.model.SpecalistRespModel.NetworkHcpList;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Providers of a clinic: photo, name and specialties. Outside call-back mode a first row
 * "First available provider" comes before them; it reports an empty provider (no NPI), so the
 * visit goes to whoever is free. A tap reports onClicked(0, position in the provider list,
 * provider). showNpi adds the provider's NPI under the specialties.
 */
public class SpecalistAdapter extends RecyclerView.Adapter<SpecalistAdapter.ViewHolder> {
    /**
     * May be null; getItemCount then counts zero providers, plus the first-available row outside
     * call-back mode.
     */
    List<NetworkHcpList> list;
    Context ctx;
    boolean showNpi;
    String clinicId;
    boolean callBackMode;
    boolean isFromAssessment;
    RecyclerClick recyclerClick;
    LayoutInflater inflater;

    public SpecalistAdapter(List<NetworkHcpList> list, Context ctx, boolean showNpi, String clinicId,
                            boolean callBackMode, boolean isFromAssessment, RecyclerClick recyclerClick) {
        this.list = list;
        this.ctx = ctx;
        this.showNpi = showNpi;
        this.clinicId = clinicId;
        this.callBackMode = callBackMode;
        this.isFromAssessment = isFromAssessment;
        this.recyclerClick = recyclerClick;
        inflater = LayoutInflater.from(ctx);
    }

    /**
     * Swaps the list reference without notifying observers, so call notifyDataSetChanged or
     * similar afterwards, or the visible rows keep the old count and content.
     */
    public void setItem(List<NetworkHcpList> list) {
        this.list = list;
    }

    /**
     * Single rule for the extra leading row, shared by binding and counting so both use the same
     * offset.
     */
    private boolean hasFirstAvailableRow() {
        return !callBackMode;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_specalist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // A recycled holder may have shown a provider before, so this branch resets every view it
        // uses: it hides specialty and NPI and restores the default avatar.
        if (hasFirstAvailableRow() && position == 0) {
            holder.txtName.setText(Engine.getInstance().getLocalizedString("kFirstAvailableProvider", "First available provider"));
            holder.txtSpecialty.setVisibility(View.GONE);
            holder.txtNpi.setVisibility(View.GONE);
            holder.imgProvider.setImageResource(R.drawable.doctor_avatar_mat);
            holder.itemView.setOnClickListener(v -> {
                if (recyclerClick != null) {
                    recyclerClick.onClicked(0, -1, new NetworkHcpList());
                }
            });
            return;
        }

        // Maps adapter position to list index: with the extra row, position 3 reads list index 2;
        // in call-back mode, position 3 reads index 3.
        final int index = hasFirstAvailableRow() ? position - 1 : position;
        final NetworkHcpList item = list.get(index);

        // Nulls become empty text so a recycled row never keeps the previous provider's name or
        // specialties.
        holder.txtName.setText(item.getName() != null ? item.getName() : "");
        holder.txtSpecialty.setText(item.getSpecialties() != null ? item.getSpecialties() : "");
        // Visibility is set both ways on every bind, because the first-available branch may have
        // hidden this view on a recycled holder.
        holder.txtSpecialty.setVisibility(TextUtils.isEmpty(item.getSpecialties()) ? View.GONE : View.VISIBLE);
        if (showNpi && !TextUtils.isEmpty(item.getNpi())) {
            holder.txtNpi.setText("NPI: " + item.getNpi());
            holder.txtNpi.setVisibility(View.VISIBLE);
        } else {
            holder.txtNpi.setVisibility(View.GONE);
        }
        // Picasso shows the default avatar while loading and on error; with no URL the avatar is
        // set directly, which also replaces any image left from a recycled row.
        if (!TextUtils.isEmpty(item.getImageUrl())) {
            Picasso.with(ctx).load(item.getImageUrl()).placeholder(R.drawable.doctor_avatar_mat)
                    .error(R.drawable.doctor_avatar_mat).into(holder.imgProvider);
        } else {
            holder.imgProvider.setImageResource(R.drawable.doctor_avatar_mat);
        }

        // index and item are captured at bind time, so the click reports the provider this row was
        // bound to.
        holder.itemView.setOnClickListener(v -> {
            if (recyclerClick != null) {
                recyclerClick.onClicked(0, index, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        int count = list == null ? 0 : list.size();
        // Example: three providers give four rows outside call-back mode and three inside it.
        return hasFirstAvailableRow() ? count + 1 : count;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgProvider;
        TextView txtName, txtSpecialty, txtNpi;

        public ViewHolder(View itemView) {
            super(itemView);
            // The row layout must contain all four ids; the lookups run once per holder, so
            // binding does not repeat them.
            imgProvider = (ImageView) itemView.findViewById(R.id.imgSpecalistPhoto);
            txtName = (TextView) itemView.findViewById(R.id.txtSpecalistName);
            txtSpecialty = (TextView) itemView.findViewById(R.id.txtSpecalistSpecialty);
            txtNpi = (TextView) itemView.findViewById(R.id.txtSpecalistNpi);
        }
    }
}
