/*
 * Numeric counterpart of DateArrayAdapter, using the same index recording and the shared highlight
 * helper.
 */
package com.jalmeren.jalmeren.managers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * Wheel adapter over the numbers minValue..maxValue (days, years, minutes) that marks the item
 * at index current (counted from minValue) in the highlight colour.
 */
public class DateNumericAdapter extends NumericWheelAdapter {

    private final int currentValue;
    private int currentItem;

    public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
        super(context, minValue, maxValue);
        // current is an index, not a value: with minValue 1 and maxValue 31, current 14 marks the
        // number 15.
        this.currentValue = current;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Recorded before super.getItem so configureTextView, run inside it, compares the right
        // index.
        currentItem = index;
        return super.getItem(index, convertView, parent);
    }

    @Override
    protected void configureTextView(TextView view) {
        super.configureTextView(view);
        DateArrayAdapter.DateWheelHighlight.apply(view, currentItem == currentValue);
    }
}
