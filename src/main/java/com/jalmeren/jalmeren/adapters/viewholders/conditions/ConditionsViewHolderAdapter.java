/*
 * Only public fields, never set in this class; the code that builds a condition row assigns them.
 */
package com.jalmeren.jalmeren.adapters.viewholders.conditions;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one row in the condition search list.
 */
public class ConditionsViewHolderAdapter {

    public TextView title;

    public ImageView arrow;
}
