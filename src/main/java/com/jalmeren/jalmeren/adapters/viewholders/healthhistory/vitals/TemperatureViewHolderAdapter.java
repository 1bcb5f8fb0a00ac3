/*
 * Temperature row holder: adds the reading, its measuring system and the user label to the
 * inherited date and note.
 */
package com.jalmeren.jalmeren.adapters.viewholders.healthhistory.vitals;

import android.widget.TextView;

import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.ViewHolderAdapter;

public class TemperatureViewHolderAdapter extends ViewHolderAdapter {
    public TextView temperature;
    public TextView measuringSystem;
    public TextView txtUser;
}
