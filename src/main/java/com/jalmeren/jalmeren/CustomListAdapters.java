/*
 * Reuses CustomListAdapter's row drawing and changes only the row layout to the navigation row.
 */
package com.jalmeren.jalmeren;

import android.app.Activity;

import com.jalmeren.jalmeren.oem.R;

import java.util.ArrayList;

/**
 * Navigation list rows of an icon, a title and a forward arrow, for lists whose rows open
 * another screen; names and icons are paired by position. A name without an icon shows no image.
 */
public class CustomListAdapters extends CustomListAdapter {

    public CustomListAdapters(Activity context, ArrayList<String> names, Integer[] imageIds) {
        // The navigation layout must hold the same title and icon views the parent class fills in.
        super(context, names, imageIds, R.layout.custom_list_nav_item);
    }
}
