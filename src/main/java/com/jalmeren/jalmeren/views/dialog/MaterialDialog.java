/*
 * Both buttons get null listeners in the builder and are wired only after show(), because
 * getButton returns null before the dialog is shown and the builder's own button handling would
 * close the dialog on every press. Back or a tap outside cancels, which closes the dialog and
 * reports a cancel.
 */
package com.jalmeren.jalmeren.views.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

/**
 * A titled dialog around a caller's view (wheels, pickers) with OK and Cancel buttons. The
 * buttons only report to the DialogCallback; the dialog stays open until dismissDialog(), so a
 * caller can keep it open after rejecting the entry.
 */
public class MaterialDialog {

    public interface DialogCallback {
        void onDialogOkCalled();

        void onDialogCancelCalled();
    }

    private final Context context;
    /**
     * Holds only the latest dialog; a second build replaces it, and dismissDialog then reaches
     * only that one.
     */
    private AlertDialog dialog;

    public MaterialDialog(Context context) {
        this.context = context;
    }

    /** Builds the dialog with contentView under title and shows it. */
    public void build(View contentView, String title, final DialogCallback callback) {
        // A view can have only one parent, so the content is first detached from any earlier one;
        // this lets the same picker view be passed to build again.
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(contentView)
                .setCancelable(true)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (callback != null) {
                    callback.onDialogCancelCalled();
                }
            }
        });
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onDialogOkCalled();
                }
            }
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onDialogCancelCalled();
                } else {
                    // With no callback, Cancel closes the dialog itself; with a callback, closing
                    // is left to the callback.
                    dismissDialog();
                }
            }
        });
    }

    public void dismissDialog() {
        // Does nothing if build never ran or the dialog is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
