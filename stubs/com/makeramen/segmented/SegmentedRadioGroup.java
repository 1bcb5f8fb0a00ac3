// Stand-in for android-segmentedradiobutton's SegmentedRadioGroup (com.makeramen.segmented).
package com.makeramen.segmented;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/** A horizontal RadioGroup whose radio buttons are drawn as segments (centred text, no circle). */
public class SegmentedRadioGroup extends RadioGroup {

    public SegmentedRadioGroup(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public SegmentedRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        changeButtonsImages();
    }

    /** Restyles the child radio buttons as segments. */
    public void changeButtonsImages() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RadioButton) {
                RadioButton button = (RadioButton) child;
                // Here the circle is only removed, while the library also gives the first, middle
                // and last buttons their own segment backgrounds.
                button.setButtonDrawable(null);
                button.setGravity(Gravity.CENTER);
            }
        }
    }
}
