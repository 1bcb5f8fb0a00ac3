// Stand-in for android-wheel's WheelViewAdapter (kankan.wheel.widget.adapters).
package kankan.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
    int getItemsCount();

    /** Returns the view of the item at index; convertView may be reused. */
    View getItem(int index, View convertView, ViewGroup parent);

    /** Returns a view for a slot without an item (before the first / after the last item). */
    View getEmptyItem(View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
