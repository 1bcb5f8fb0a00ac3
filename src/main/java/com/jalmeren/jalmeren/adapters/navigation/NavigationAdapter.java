/*
 * Binds the side-menu labels to rows of row_navigation_item, one label per entry in list order.
 * The position a tap reports is the index into menuList, so the list is neither reordered nor
 * filtered here, keeping positions and labels aligned.
 */
package com.jalmeren.jalmeren.adapters.navigation;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalmeren.jalmeren.oem.R;

import java.util.List;

/**
 * Side-menu rows: one localized label per entry. The screen maps a tapped position back to its
 * label, so the list is shown as given, in the same order.
 */
public class NavigationAdapter extends BaseAdapter {
    Activity activity;
    List<String> menuList;
    LayoutInflater inflator;

    public NavigationAdapter(Activity activity, List<String> menuList) {
        this.activity = activity;
        this.menuList = menuList;
        inflator = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list shows no rows; getItem and getView still expect the list to be set.
        return menuList == null ? 0 : menuList.size();
    }

    @Override
    public String getItem(int position) {
        return menuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null) {
            vi = inflator.inflate(R.layout.row_navigation_item, parent, false);
        }
        TextView txtMenuItem = (TextView) vi.findViewById(R.id.txtMenuItem);
        // The text is set on every bind, so a recycled row always shows the label for its current
        // position.
        txtMenuItem.setText(menuList.get(position));
        return vi;
    }
}
