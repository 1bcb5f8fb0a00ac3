/*
 * Shows providers with photo, name and specialties. A tap starts NewProviderDetailsView with the
 * tapped provider's NPI, the whole provider record as Gson JSON, its service type and a fixed
 * clinic id. setItem swaps the backing list, and getItemCount and onBindViewHolder read whatever
 * list is current.
 */
package com.jalmeren.jalmeren.adapters.Parkway;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jalmeren.jalmeren.activities.newview.NewProviderDetailsView;
import com.jalmeren.jalmeren.model.SpecalistRespModel.NetworkHcpList;
import com.jalmeren.jalmeren.oem.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Providers of the network: photo, name and specialties. A tap opens the provider's profile and
 * schedule (NewProviderDetailsView) for the provider's NPI.
 */
public class ParkSpecalistAdapter extends RecyclerView.Adapter<ParkSpecalistAdapter.ViewHolder> {
    private List<NetworkHcpList> list;
    private final Context ctx;
    private final LayoutInflater inflater;

    public ParkSpecalistAdapter(List<NetworkHcpList> list, Context ctx) {
        this.list = list;
        this.ctx = ctx;
        this.inflater = LayoutInflater.from(ctx);
    }

    /**
     * Only replaces the reference; rows are redrawn when the caller notifies the adapter.
     */
    public void setItem(List<NetworkHcpList> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.row_specalist, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener below opens this row's provider.
        final NetworkHcpList item = list.get(position);
        holder.txtName.setText(item.getName() != null ? item.getName() : "");
        holder.txtSpecialty.setText(item.getSpecialties() != null ? item.getSpecialties() : "");
        holder.txtSpecialty.setVisibility(TextUtils.isEmpty(item.getSpecialties()) ? View.GONE : View.VISIBLE);
        // The NPI view is always hidden in this list.
        holder.txtNpi.setVisibility(View.GONE);
        // The same avatar serves as placeholder while loading and after a failed load; an empty
        // URL skips loading entirely.
        if (!TextUtils.isEmpty(item.getImageUrl())) {
            Picasso.with(ctx).load(item.getImageUrl()).placeholder(R.drawable.doctor_avatar_mat)
                    .error(R.drawable.doctor_avatar_mat).into(holder.imgProvider);
        } else {
            holder.imgProvider.setImageResource(R.drawable.doctor_avatar_mat);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, NewProviderDetailsView.class);
                intent.putExtra("npinumber", item.getNpi());
                // The full record travels as JSON, next to the separate "npinumber" extra.
                intent.putExtra("provider", new Gson().toJson(item));
                // A missing service type is sent as 0.
                intent.putExtra("serviceProviderType", item.getServiceType() == null ? 0 : item.getServiceType());
                // The same clinic id string goes with every provider.
                intent.putExtra("clinicId", "100401");
                ctx.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgProvider;
        TextView txtName, txtSpecialty, txtNpi;

        public ViewHolder(View itemView) {
            super(itemView);
            imgProvider = (ImageView) itemView.findViewById(R.id.imgSpecalistPhoto);
            txtName = (TextView) itemView.findViewById(R.id.txtSpecalistName);
            txtSpecialty = (TextView) itemView.findViewById(R.id.txtSpecalistSpecialty);
            txtNpi = (TextView) itemView.findViewById(R.id.txtSpecalistNpi);
        }
    }
}
