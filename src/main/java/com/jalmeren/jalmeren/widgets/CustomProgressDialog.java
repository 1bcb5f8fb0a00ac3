/*
 * Keeps a Dialog's dimming but clears its window background, so that only the content the caller
 * sets is visible.
 */
package com.jalmeren.jalmeren.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * Loading dialog with a see-through window, so only the content set by the caller (normally
 * R.layout.progress_dialog: a spinner and the message text) shows over the dimmed screen.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context) {
        super(context);
        Window window = getWindow();
        // getWindow() can return null, so the background is changed only when a window exists.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
