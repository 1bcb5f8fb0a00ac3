// Stand-in for android-wheel's AbstractWheelTextAdapter (kankan.wheel.widget.adapters).
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Adapter whose items are text. Each item view is inflated from the item resource (if set) and
 * its text view (the item text resource id, or the root itself) shows getItemText(index).
 */
public abstract class AbstractWheelTextAdapter extends AbstractWheelAdapter {
    public static final int DEFAULT_TEXT_COLOR = 0xFF101010;
    public static final int DEFAULT_TEXT_SIZE = 20;

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;
    protected int emptyItemResourceId;

    private int textColor = DEFAULT_TEXT_COLOR;
    private int textSize = DEFAULT_TEXT_SIZE;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /** Text of the item at index, or null when index is out of range. */
    protected abstract CharSequence getItemText(int index);

    public Context getContext() {
        return context;
    }

    public int getItemResource() {
        return itemResourceId;
    }

    /** Layout inflated for each item; 0 means a plain TextView. */
    public void setItemResource(int itemResourceId) {
        this.itemResourceId = itemResourceId;
    }

    public int getItemTextResource() {
        return itemTextResourceId;
    }

    /** Id of the TextView inside the item layout that shows the text. */
    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    public void setEmptyItemResource(int emptyItemResourceId) {
        this.emptyItemResourceId = emptyItemResourceId;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            convertView = createView(itemResourceId, parent);
        }
        TextView textView = getTextView(convertView, itemTextResourceId);
        if (textView != null) {
            CharSequence text = getItemText(index);
            textView.setText(text == null ? "" : text);
            configureTextView(textView);
        }
        return convertView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createView(emptyItemResourceId, parent);
        }
        TextView textView = getTextView(convertView, 0);
        if (textView != null && emptyItemResourceId == 0) {
            textView.setText("");
        }
        return convertView;
    }

    /**
     * Called for every item's TextView after its text is set. Styles it only when no item layout
     * is set (the layout's own style is kept otherwise); subclasses may override, e.g. to
     * highlight one item.
     */
    protected void configureTextView(TextView view) {
        if (itemResourceId != 0) {
            return;
        }
        view.setTextColor(textColor);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        view.setLines(1);
        view.setBackgroundColor(Color.TRANSPARENT);
    }

    private View createView(int resource, ViewGroup parent) {
        // Resource 0 builds a plain TextView in this stub. android-wheel reserves a separate
        // constant for a plain TextView and gives no view for 0.
        if (resource == 0) {
            return new TextView(context);
        }
        return inflater.inflate(resource, parent, false);
    }

    private TextView getTextView(View view, int textResource) {
        if (textResource != 0) {
            View found = view.findViewById(textResource);
            if (found instanceof TextView) {
                return (TextView) found;
            }
        }
        return view instanceof TextView ? (TextView) view : null;
    }
}
