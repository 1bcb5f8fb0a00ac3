/*
 * Shows a list of strings one per row, in the row_common_list layout. The list is kept by
 * reference, so its current contents appear after notifyDataSetChanged.
 */
package com.jalmeren.jalmeren.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalmeren.jalmeren.oem.R;

import java.util.List;

/**
 * Plain one-line list of strings, used in picker dialogs; the screen handles row taps itself.
 */
public class CommonListAdapter extends BaseAdapter {
    Context ctx;
    List<String> list;
    LayoutInflater inflater;

    public CommonListAdapter(Context ctx, List<String> list) {
        this.ctx = ctx;
        this.list = list;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are stable only while the list keeps its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Recycled rows are reused, and only their text is set again.
        if (vi == null) {
            vi = inflater.inflate(R.layout.row_common_list, parent, false);
        }
        TextView txtItem = (TextView) vi.findViewById(R.id.txtCommonItem);
        txtItem.setText(list.get(position));
        return vi;
    }
}
