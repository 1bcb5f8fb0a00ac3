/*
 * Draws each menu row as a title from names and an icon from imageIds at the same position. It
 * reuses recycled rows and clears the icon whenever that position has no resource. Subclasses use
 * the protected constructor to supply another row layout with the same two views.
 */
package com.jalmeren.jalmeren;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmeren.jalmeren.oem.R;

import java.util.ArrayList;

/**
 * Menu list rows of an icon and a title; names and icons are paired by position. A name without
 * an icon shows no image.
 */
public class CustomListAdapter extends ArrayAdapter<String> {

    private final Activity context;
    /**
     * The same list passed to ArrayAdapter, so the count and the titles come from one source.
     */
    private final ArrayList<String> names;
    /**
     * May be null or shorter than names. The rows past its end show no icon.
     */
    private final Integer[] imageIds;
    private final int rowLayout;

    public CustomListAdapter(Activity context, ArrayList<String> names, Integer[] imageIds) {
        this(context, names, imageIds, R.layout.custom_list_item);
    }

    /** Rows inflated from rowLayout, which holds custom_list_title and custom_list_icon. */
    protected CustomListAdapter(Activity context, ArrayList<String> names, Integer[] imageIds, int rowLayout) {
        super(context, rowLayout, names);
        this.rowLayout = rowLayout;
        this.context = context;
        this.names = names;
        this.imageIds = imageIds;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            row = inflater.inflate(rowLayout, parent, false);
        }
        TextView title = (TextView) row.findViewById(R.id.custom_list_title);
        ImageView icon = (ImageView) row.findViewById(R.id.custom_list_icon);
        title.setText(names.get(position));
        // An icon is drawn only when the array exists, reaches this position, and holds a resource
        // there.
        if (imageIds != null && position < imageIds.length && imageIds[position] != null) {
            icon.setImageResource(imageIds[position]);
            icon.setVisibility(View.VISIBLE);
        } else {
            // Clears the image a recycled row may still hold. INVISIBLE keeps the icon's space so
            // titles stay aligned.
            icon.setImageDrawable(null);
            icon.setVisibility(View.INVISIBLE);
        }
        return row;
    }
}
