/*
 * Binds a list of HomeViewModel rows into a RecyclerView using the row_item_home_view layout and
 * sends row taps to a RecyclerClick callback. onCreateViewHolder inflates a row and its ViewHolder
 * looks up the four child views once. onBindViewHolder then fills the icon, title and description
 * from the item at that position. Each of these is set only when it is non-null. The row count
 * always comes from the list passed to the constructor.
 */
package com.jalmeren.jalmeren.adapters.newiVisit;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmeren.jalmeren.RecyclerClick;
import com.jalmeren.jalmeren.newModel.HomeViewModel;
import com.jalmeren.jalmeren.oem.R;

import java.util.ArrayList;
import java.util.List;

public class HomeBottomViewAdapter extends RecyclerView.Adapter<HomeBottomViewAdapter.ViewHolder> {
    List<HomeViewModel> list = new ArrayList<>();
    RecyclerClick recyclerClick;

    /**
     * The field is reassigned to the caller's list, so the empty ArrayList from the field
     * initializer is dropped. getItemCount and onBindViewHolder both read the caller's list
     * directly.
     */
    public HomeBottomViewAdapter(List<HomeViewModel> list,RecyclerClick recyclerClick) {
        this.list = list;
        this.recyclerClick = recyclerClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_home_view, parent, false);
        HomeBottomViewAdapter.ViewHolder viewHolder = new HomeBottomViewAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(HomeBottomViewAdapter.ViewHolder holder, int position) {
        // A null entry skips all binding, including the click listener, so its recycled holder
        // keeps whatever an earlier bind set.
        if (list.get(position) != null) {
            if (list.get(position).getImageId() != null) {
                // getImageId is treated as a drawable resource id. The row layout's own context is
                // used to resolve it.
                holder.imgItemView.setImageDrawable(ContextCompat.getDrawable(holder.layItemView.getContext(), list.get(position).getImageId()));
            }

            if (list.get(position).getTitle() != null) {
                holder.txtItemTitle.setText(list.get(position).getTitle());
            }

            if (list.get(position).getDescription() != null) {
                holder.txtItemDes.setText(list.get(position).getDescription());
            }

            holder.layItemView.setOnClickListener(view -> {
                // The first argument is always 0 and the third always null. The position is read
                // when the tap happens, not when the row is bound, so it stays right after items
                // move.
                recyclerClick.onClicked(0,holder.getAbsoluteAdapterPosition(),null);
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the row's child views so that each bind does no findViewById lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView imgItemView;
        AppCompatTextView txtItemTitle, txtItemDes;
        ConstraintLayout layItemView;

        public ViewHolder(View itemView) {
            super(itemView);
            layItemView = itemView.findViewById(R.id.layItemView);
            imgItemView = itemView.findViewById(R.id.imgItemView);
            txtItemTitle = itemView.findViewById(R.id.txtItemTitle);
            txtItemDes = itemView.findViewById(R.id.txtItemDes);
        }
    }
}
