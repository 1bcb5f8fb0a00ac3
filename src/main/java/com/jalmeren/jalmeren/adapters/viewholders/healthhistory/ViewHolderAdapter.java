/*
 * Public fields only, unset here; the temperature and vital holders extend it.
 */
package com.jalmeren.jalmeren.adapters.viewholders.healthhistory;

import android.widget.TextView;

/**
 * Views of one row of a health history list; kinds of rows add their own views.
 */
public class ViewHolderAdapter {
    public TextView date;
    public TextView note;
}
