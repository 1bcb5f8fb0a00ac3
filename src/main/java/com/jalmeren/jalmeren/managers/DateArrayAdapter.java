/*
 * Wheel adapter that highlights one entry. getItem records which index it is building.
 * configureTextView, reached while that item's view is set up, compares that index with the chosen
 * one and colours the text through DateWheelHighlight, which DateNumericAdapter shares.
 */
package com.jalmeren.jalmeren.managers;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalmeren.jalmeren.oem.R;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Wheel adapter over text items (months, AM/PM) that marks one item, such as the current month,
 * in the highlight colour. An index outside the items marks none.
 */
public class DateArrayAdapter extends ArrayWheelAdapter<String> {

    private final int currentValue;
    /**
     * Index of the item being built; meaningful only during one getItem call.
     */
    private int currentItem;

    public DateArrayAdapter(Context context, String[] items, int current) {
        super(context, items);
        this.currentValue = current;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Must be set before super.getItem, because the wheel's text adapter configures the view
        // during that call.
        currentItem = index;
        return super.getItem(index, convertView, parent);
    }

    @Override
    protected void configureTextView(TextView view) {
        super.configureTextView(view);
        DateWheelHighlight.apply(view, currentItem == currentValue);
    }

    /** Colours a wheel item's text, restoring the view's own colours when not highlighted. */
    static final class DateWheelHighlight {
        private DateWheelHighlight() {
        }

        static void apply(TextView view, boolean highlighted) {
            // The colours first seen on this view are cached in its tag, so a recycled view that
            // was highlighted gets its normal colours back instead of keeping the highlight.
            Object saved = view.getTag(R.id.wheel_item_default_colors);
            if (!(saved instanceof ColorStateList)) {
                saved = view.getTextColors();
                view.setTag(R.id.wheel_item_default_colors, saved);
            }
            if (highlighted) {
                view.setTextColor(view.getContext().getResources().getColor(R.color.wheel_item_highlight));
            } else {
                view.setTextColor((ColorStateList) saved);
            }
        }
    }
}
