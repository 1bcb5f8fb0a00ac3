// Stand-in for android-wheel's WheelView (kankan.wheel.widget), incl. the app's (Context, Drawable) constructor.
package kankan.wheel.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * A vertical picker showing visibleItems rows of its adapter with the current item in the middle
 * row. Dragging moves the current item one row per item height, tapping a row selects it, and
 * setCurrentItem scrolls to the item. Every change of the current item is reported to the
 * changing listeners.
 */
public class WheelView extends LinearLayout {
    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int SCROLL_DURATION = 250;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean cyclic = false;
    private Interpolator interpolator = new DecelerateInterpolator();
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private Drawable foreground;
    private final Paint centerPaint = new Paint();
    private int itemHeight = 0;
    private ValueAnimator scrollAnimator;

    private float lastY;
    private float downY;
    private boolean dragging;
    private int touchSlop;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            clampCurrentItem();
            rebuildItems();
        }

        @Override
        public void onInvalidated() {
            clampCurrentItem();
            rebuildItems();
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    /** foreground is drawn over the whole wheel, e.g. a shadow gradient. */
    public WheelView(Context context, Drawable foreground) {
        super(context);
        this.foreground = foreground;
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        centerPaint.setColor(Color.argb(0x60, 0x70, 0x70, 0x70));
        centerPaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    /** Sets the adapter. The current item is kept, limited to the new adapter's last item. */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        clampCurrentItem();
        rebuildItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Makes index the current item. Out-of-range indexes wrap when the wheel is cyclic and are
     * ignored otherwise. With animated, the rows scroll from the old item to the new one.
     */
    public void setCurrentItem(int index, boolean animated) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        // The current item changes at once even when animated. In android-wheel the animated path
        // only starts a scroll, and the current item and the changing listeners follow as the rows
        // pass.
        currentItem = index;
        rebuildItems();
        if (animated && itemHeight > 0) {
            int rows = Math.max(-visibleItems, Math.min(visibleItems, index - old));
            animateScroll(-rows * itemHeight);
        } else {
            stopScroll();
            scrollTo(0, 0);
        }
        notifyChangingListeners(old, currentItem);
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        rebuildItems();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean isCyclic) {
        this.cyclic = isCyclic;
        rebuildItems();
    }

    /** Interpolator of the scroll animation. */
    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator != null ? interpolator : new DecelerateInterpolator();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private void clampCurrentItem() {
        int count = viewAdapter != null ? viewAdapter.getItemsCount() : 0;
        if (count > 0 && currentItem >= count) {
            currentItem = count - 1;
        }
    }

    /** Replaces the rows by the items around the current one. */
    private void rebuildItems() {
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        int first = currentItem - visibleItems / 2;
        List<View> rows = new ArrayList<>();
        int measured = 0;
        for (int i = 0; i < visibleItems; i++) {
            int index = first + i;
            if (cyclic && count > 0) {
                index = ((index % count) + count) % count;
            }
            View row = null;
            if (index >= 0 && index < count) {
                row = viewAdapter.getItem(index, null, this);
                if (row != null && measured == 0) {
                    row.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    measured = row.getMeasuredHeight();
                }
            } else {
                row = viewAdapter.getEmptyItem(null, this);
            }
            rows.add(row != null ? row : new View(getContext()));
        }
        if (measured > 0) {
            itemHeight = measured;
        }
        for (View row : rows) {
            int height = itemHeight > 0 ? itemHeight : LayoutParams.WRAP_CONTENT;
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        }
        invalidate();
    }

    private void animateScroll(int fromY) {
        stopScroll();
        scrollTo(0, fromY);
        scrollAnimator = ValueAnimator.ofInt(fromY, 0);
        scrollAnimator.setDuration(SCROLL_DURATION);
        scrollAnimator.setInterpolator(interpolator);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        scrollAnimator.start();
    }

    private void stopScroll() {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isEnabled() && viewAdapter != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopScroll();
                scrollTo(0, 0);
                lastY = downY = event.getY();
                dragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    drag(lastY - event.getY());
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    animateScroll(getScrollY());
                } else if (itemHeight > 0) {
                    // A tap on a row above or below the middle one selects that row's item.
                    float center = getHeight() / 2f;
                    int rows = Math.round((event.getY() - center) / itemHeight);
                    if (rows != 0) {
                        // android-wheel does not move the wheel on a tap. It only passes the
                        // tapped index to its clicking listeners, which this stub lacks.
                        setCurrentItem(currentItem + rows, true);
                    }
                    performClick();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                animateScroll(getScrollY());
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Moves the rows by distance pixels (positive = up); every whole item height steps the current item. */
    private void drag(float distance) {
        int offset = getScrollY() + Math.round(distance);
        int count = viewAdapter.getItemsCount();
        if (itemHeight > 0) {
            while (offset >= itemHeight / 2 && (cyclic || currentItem < count - 1)) {
                stepBy(1);
                offset -= itemHeight;
            }
            while (offset <= -itemHeight / 2 && (cyclic || currentItem > 0)) {
                stepBy(-1);
                offset += itemHeight;
            }
            int limit = itemHeight / 2;
            offset = Math.max(-limit, Math.min(limit, offset));
        }
        scrollTo(0, offset);
    }

    private void stepBy(int rows) {
        int count = viewAdapter.getItemsCount();
        int index = currentItem + rows;
        if (cyclic) {
            index = ((index % count) + count) % count;
        }
        if (index < 0 || index >= count || index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        rebuildItems();
        notifyChangingListeners(old, currentItem);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int left = getScrollX();
        int top = getScrollY();
        int width = getWidth();
        int height = getHeight();
        // Only two thin lines mark the middle row here; android-wheel draws its own centre
        // highlight and top and bottom shadows.
        if (itemHeight > 0) {
            float centerTop = top + (height - itemHeight) / 2f;
            canvas.drawLine(left, centerTop, left + width, centerTop, centerPaint);
            canvas.drawLine(left, centerTop + itemHeight, left + width, centerTop + itemHeight, centerPaint);
        }
        if (foreground != null) {
            foreground.setBounds(left, top, left + width, top + height);
            foreground.draw(canvas);
        }
    }
}
