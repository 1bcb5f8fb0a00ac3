/*
 * Adds the values text and the user text to the inherited date and note views; all fields are
 * public and unset here.
 */
package com.jalmeren.jalmeren.adapters.viewholders.healthhistory.vitals;

import android.widget.TextView;

import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.ViewHolderAdapter;

/** Row of a generic vital list: the values, the note, the date and who entered it. */
public class VitalViewHolderAdapter extends ViewHolderAdapter {
    public TextView values;
    public TextView txtUser;
}
