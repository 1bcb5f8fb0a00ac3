// Stand-in for the pull-to-refresh container (com.dmobile.pulltorefresh.PullRefreshContainerView).
package com.dmobile.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A vertical container of a refresh header above a scrolling list. Dragging down while the list is
 * at its top reveals the header; released far enough, the container enters the refreshing state
 * until completeRefresh(). Each state change goes to the OnChangeStateListener.
 * From XML, the first child is the header and the second the list.
 */
public class PullRefreshContainerView extends LinearLayout {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PULL = 1;
    public static final int STATE_RELEASE = 2;
    public static final int STATE_LOADING = 3;

    private View header;
    private View list;
    private int state = STATE_IDLE;
    private OnChangeStateListener onChangeStateListener;
    private final int touchSlop;
    private float downY;
    private boolean pulling;

    public interface OnChangeStateListener {
        void onChangeState(PullRefreshContainerView container, int state);
    }

    public PullRefreshContainerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public PullRefreshContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0 && header == null) {
            header = getChildAt(0);
            setHeaderHeight(0);
        }
        if (getChildCount() > 1 && list == null) {
            list = getChildAt(1);
        }
    }

    /** Sets the view shown above the list while pulling and refreshing. */
    public void setRefreshHeader(View view) {
        if (header != null) {
            removeView(header);
        }
        header = view;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public View getRefreshHeader() {
        return header;
    }

    /** Sets the scrolling content below the header. */
    public void setList(View view) {
        if (list != null) {
            removeView(list);
        }
        list = view;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getList() {
        return list;
    }

    public int getState() {
        return state;
    }

    public void setOnChangeStateListener(OnChangeStateListener listener) {
        this.onChangeStateListener = listener;
    }

    /** Ends the refreshing state and hides the header. */
    public void completeRefresh() {
        setHeaderHeight(0);
        setState(STATE_IDLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (header == null || state == STATE_LOADING) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                boolean listAtTop = list == null || !list.canScrollVertically(-1);
                if (listAtTop && event.getY() - downY > touchSlop) {
                    pulling = true;
                }
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (header == null || state == STATE_LOADING) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int pull = (int) Math.max(0, (event.getY() - downY) / 2);
                setHeaderHeight(pull);
                setState(pull >= refreshHeight() ? STATE_RELEASE : STATE_PULL);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                if (state == STATE_RELEASE) {
                    setHeaderHeight(refreshHeight());
                    setState(STATE_LOADING);
                } else {
                    setHeaderHeight(0);
                    setState(STATE_IDLE);
                }
                return true;
            default:
                return true;
        }
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            if (onChangeStateListener != null) {
                onChangeStateListener.onChangeState(this, newState);
            }
        }
    }

    /** Height of the fully shown header: its own natural height, at least 48dp. */
    private int refreshHeight() {
        header.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 1), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int min = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        return Math.max(header.getMeasuredHeight(), min);
    }

    private void setHeaderHeight(int height) {
        if (header == null) {
            return;
        }
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        }
        lp.height = height;
        header.setLayoutParams(lp);
    }
}
