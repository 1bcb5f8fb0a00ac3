// Stand-in for MPAndroidChart's ColorTemplate (com.github.mikephil.charting.utils).
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    /** The light blue of the holo theme. */
    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
