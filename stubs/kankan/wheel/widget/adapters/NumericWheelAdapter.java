// Stand-in for android-wheel's NumericWheelAdapter (kankan.wheel.widget.adapters).
package kankan.wheel.widget.adapters;

import android.content.Context;

/** Wheel adapter over the integers minValue..maxValue; item i is minValue + i. */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
    public static final int DEFAULT_MAX_VALUE = 9;
    private static final int DEFAULT_MIN_VALUE = 0;

    private final int minValue;
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter(Context context) {
        this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    /** format is a String.format pattern for the value, e.g. "%02d"; null shows the plain number. */
    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = minValue + index;
        return format != null ? String.format(format, value) : Integer.toString(value);
    }

    @Override
    public int getItemsCount() {
        // A maximum below the minimum gives 0 items here; android-wheel returns maxValue -
        // minValue + 1 unclamped, which is then negative.
        return Math.max(0, maxValue - minValue + 1);
    }
}
