// Stand-in for android-wheel's ArrayWheelAdapter (kankan.wheel.widget.adapters).
package kankan.wheel.widget.adapters;

import android.content.Context;

/** Wheel adapter over an array; each item shows the element's toString(). */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= items.length) {
            return null;
        }
        T item = items[index];
        // A null element shows as "null" here; android-wheel calls toString() on it and throws.
        return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }
}
