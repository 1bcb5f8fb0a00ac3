/*
 * RecyclerView adapter for the user's smart devices, showing each model name in
 * rest_row_two_lines. The two flags are fixed per adapter. showDelete turns the row icon into a
 * delete button. selectable makes the whole row tappable and, without showDelete, shows an arrow
 * icon. Both kinds of tap go through report, which looks up the holder's current position and
 * calls recyclerClick with that position, ACTION_SELECT or ACTION_DELETE, and the device.
 */
package com.jalmeren.jalmeren.adapters.newiVisit;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmeren.jalmeren.RecyclerClick;
import com.jalmeren.jalmeren.newModel.SmartDevices.SmartDevicesModel;
import com.jalmeren.jalmeren.oem.R;

import java.util.List;

/**
 * Rows of the user's iHealth devices (their model names). With selectable, a tap on a row is
 * reported; with showDelete (edit mode), each row shows a delete icon whose tap is reported.
 * Reports go to onClicked(position, action, device).
 */
public class IHealthDeviceAdapter extends RecyclerView.Adapter<IHealthDeviceAdapter.ViewHolder> {

    /**
     * Passed as the action argument to onClicked, so one callback can tell a row tap from a delete
     * tap.
     */
    public static final int ACTION_SELECT = 0;
    public static final int ACTION_DELETE = 1;

    private final List<SmartDevicesModel.ListData> devices;
    private final boolean selectable;
    private final boolean showDelete;
    private final RecyclerClick recyclerClick;

    public IHealthDeviceAdapter(List<SmartDevicesModel.ListData> devices, boolean selectable, boolean showDelete, RecyclerClick recyclerClick) {
        this.devices = devices;
        this.selectable = selectable;
        this.showDelete = showDelete;
        this.recyclerClick = recyclerClick;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtName;
        final TextView txtSide;
        final ImageView imgAction;

        ViewHolder(View view) {
            super(view);
            txtName = view.findViewById(R.id.restRowTitle);
            txtSide = view.findViewById(R.id.restRowSide);
            imgAction = view.findViewById(R.id.restRowIcon);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rest_row_two_lines, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SmartDevicesModel.ListData device = devices.get(position);
        holder.txtName.setText(device.getModel() == null ? "" : device.getModel());
        holder.txtSide.setText("");
        // showDelete wins over selectable for the icon, but the row tap still follows selectable.
        // With showDelete true and selectable false, only delete taps are reported.
        if (showDelete) {
            holder.imgAction.setVisibility(View.VISIBLE);
            holder.imgAction.setImageResource(android.R.drawable.ic_delete);
            holder.imgAction.setOnClickListener(v -> report(holder, ACTION_DELETE));
        } else {
            holder.imgAction.setVisibility(selectable ? View.VISIBLE : View.GONE);
            holder.imgAction.setImageResource(R.drawable.lv_arrow_small);
            // The arrow icon has no action of its own, so its listener is cleared; otherwise a
            // recycled holder would keep an earlier click handler.
            holder.imgAction.setOnClickListener(null);
        }
        holder.itemView.setOnClickListener(selectable ? v -> report(holder, ACTION_SELECT) : null);
    }

    private void report(ViewHolder holder, int action) {
        // The position is read at tap time rather than captured at bind, so taps made after items
        // move report the right device. NO_POSITION, as during a pending removal, drops the tap,
        // and so does a null callback.
        int pos = holder.getAdapterPosition();
        if (pos != RecyclerView.NO_POSITION && recyclerClick != null) {
            recyclerClick.onClicked(pos, action, devices.get(pos));
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return devices == null ? 0 : devices.size();
    }
}
