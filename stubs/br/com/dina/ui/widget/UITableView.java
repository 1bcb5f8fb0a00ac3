// Stand-in for android-uitableview's UITableView (br.com.dina.ui.widget).
package br.com.dina.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import br.com.dina.ui.R;
import br.com.dina.ui.model.BasicItem;
import br.com.dina.ui.model.IListItem;
import br.com.dina.ui.model.ViewItem;

/**
 * A vertical list whose rows are the items added. Rows appear on commit(); a click on a clickable
 * row reports its index to the ClickListener, and a click on a row's detail button (shown when a
 * detail listener is set) reports it to the detail listener.
 */
public class UITableView extends LinearLayout {
    private final List<IListItem> items = new ArrayList<>();
    private ClickListener clickListener;
    private ClickListener detailClickListener;
    private boolean backgroundPaintable = true;
    private int itemType = 0;

    public interface ClickListener {
        void onClick(int index);
    }

    public UITableView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public UITableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addBasicItem(String title) {
        items.add(new BasicItem(title));
    }

    public void addBasicItem(String title, String subtitle) {
        items.add(new BasicItem(title, subtitle));
    }

    public void addBasicItem(int drawable, String title, String subtitle) {
        items.add(new BasicItem(drawable, title, subtitle));
    }

    public void addBasicItem(BasicItem item) {
        items.add(item);
    }

    public void addViewItem(ViewItem item) {
        items.add(item);
    }

    public int getCount() {
        return items.size();
    }

    public void setClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    public void removeClickListener() {
        this.clickListener = null;
    }

    /** Whether commit() gives the rows the rounded row backgrounds (the default). */
    public void setBackgroundPaintable(boolean paintable) {
        this.backgroundPaintable = paintable;
    }

    /** Row style the screen asks for; kept for the screen, the rows are built the same way. */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getItemType() {
        return itemType;
    }

    public void setDetailClickListener(ClickListener listener) {
        this.detailClickListener = listener;
    }

    /** Removes all items and rows. */
    public void clear() {
        items.clear();
        removeAllViews();
    }

    /** Shows the items added so far as rows. */
    public void commit() {
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            IListItem item = items.get(i);
            View row = item instanceof ViewItem ? viewRow((ViewItem) item) : basicRow((BasicItem) item, i);
            if (backgroundPaintable) {
                row.setBackgroundResource(i == items.size() - 1
                        ? R.drawable.background_view_rounded_bottom_default
                        : R.drawable.background_view_rounded_middle_default);
            }
            final int index = i;
            if (item.isClickable()) {
                row.setClickable(true);
                row.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onClick(index);
                        }
                    }
                });
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** Like commit(), and clickable rows are highlighted while pressed. */
    public void commitHighlightRow() {
        commit();
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            if (!row.isClickable()) {
                continue;
            }
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.rgb(102, 204, 255)));
            states.addState(new int[]{}, row.getBackground());
            row.setBackground(states);
        }
    }

    private View viewRow(ViewItem item) {
        View view = item.getView();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        LinearLayout row = new LinearLayout(getContext());
        row.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private View basicRow(BasicItem item, final int index) {
        Context context = getContext();
        int pad = dp(12);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad, pad, pad);

        if (item.getDrawable() > 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(item.getDrawable());
            LayoutParams lp = new LayoutParams(dp(32), dp(32));
            lp.rightMargin = pad;
            row.addView(icon, lp);
        }

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        TextView title = new TextView(context);
        title.setText(item.getTitle());
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        texts.addView(title);
        if (!TextUtils.isEmpty(item.getSubtitle())) {
            TextView subtitle = new TextView(context);
            subtitle.setText(item.getSubtitle());
            subtitle.setTextColor(Color.GRAY);
            subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            texts.addView(subtitle);
        }
        row.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        if (detailClickListener != null) {
            TextView detail = new TextView(context);
            detail.setText("\u24D8");
            detail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            detail.setPadding(pad, 0, pad, 0);
            detail.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (detailClickListener != null) {
                        detailClickListener.onClick(index);
                    }
                }
            });
            row.addView(detail);
        }
        if (!item.isSimpleItem() && item.isClickable()) {
            TextView arrow = new TextView(context);
            arrow.setText("\u203A");
            arrow.setTextColor(Color.GRAY);
            arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            row.addView(arrow);
        }
        return row;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
