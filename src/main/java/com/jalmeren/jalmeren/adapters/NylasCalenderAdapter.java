/*
 * Shows one row per calendar response, labelled by its order instead of any calendar field. The
 * label is built at bind time, and a tap passes that label, the entry's URL and its index to the
 * CountryInterface callback. It reuses the link-row layout and fills only its title.
 */
package com.jalmeren.jalmeren.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmeren.jalmeren.activities.CountryInterface;
import com.jalmeren.jalmeren.newModel.NylasCalenderResponse;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import java.util.List;

/**
 * The provider's scheduling calendars, one a row ("Calendar 1", "Calendar 2", ...). A tap answers
 * the screen with the row's name, the calendar's scheduling page URL and its position.
 */
public class NylasCalenderAdapter extends RecyclerView.Adapter<NylasCalenderAdapter.ViewHolder> {
    private final List<NylasCalenderResponse> list;
    private final CountryInterface listener;
    private final LayoutInflater inflater;

    public NylasCalenderAdapter(Context context, List<NylasCalenderResponse> list, CountryInterface listener) {
        this.list = list;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The link-row layout is reused; only its title view is filled here.
        return new ViewHolder(inflater.inflate(R.layout.row_ehs_summary, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final int index = position;
        // The label is the localized "Calendar" word plus a 1-based number: position 0 shows
        // "Calendar 1".
        final String name = Engine.getInstance().getLocalizedString("kCalendar", "Calendar") + " " + (position + 1);
        holder.txtName.setText(name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The click uses the index and label captured when this row was bound.
                    listener.countryvalue(name, list.get(index).getUrl(), index);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtName;

        public ViewHolder(View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.txtLinkTitle);
        }
    }
}
