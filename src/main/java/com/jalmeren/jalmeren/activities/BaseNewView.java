/*
 * Puts a custom title bar into the window's action bar and exposes its views as fields. The bar
 * sits in the action bar and not in the content view, so a subclass's later setContentView leaves
 * it in place. It is recoloured when the setCustomColor string is "true", and its back button
 * defaults to onBackPressed. The BaseView hooks get empty bodies, so a screen overrides only the
 * ones it needs.
 */
package com.jalmeren.jalmeren.activities;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

/**
 * Base of the new-look screens: everything of BaseView plus a title bar (back button, title, one
 * action icon and three text buttons) shown in the window's action bar. The fields are ready as
 * soon as onCreate of this class has run, so subclasses use them right after their setContentView.
 */
public abstract class BaseNewView extends BaseView {

    protected TextView title;
    protected ImageView img1;
    protected ImageView imgBack;
    protected TextView txtEdit;
    protected TextView txtNext;
    protected TextView txtCancel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // BaseView.onCreate colours getActionBar(), so the window gets an action bar whatever the
        // screen's theme says; it must be set before the window decor is built.
        getTheme().applyStyle(R.style.TitleBarWindow, true);
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        // Inflated with no parent, so the root's layout attributes are dropped; the LayoutParams
        // given to setCustomView supply the size instead.
        View bar = getLayoutInflater().inflate(R.layout.base_new_title_bar, null);
        // Setting only this flag replaces the other display options, so the standard title and
        // home icon are hidden and only the custom view shows.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(bar, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        title = (TextView) bar.findViewById(R.id.title);
        img1 = (ImageView) bar.findViewById(R.id.img1);
        imgBack = (ImageView) bar.findViewById(R.id.imgBack);
        txtEdit = (TextView) bar.findViewById(R.id.txtEdit);
        txtNext = (TextView) bar.findViewById(R.id.txtNext);
        txtCancel = (TextView) bar.findViewById(R.id.txtCancel);

        // Compared exactly with "true", so any other value, "True" included, keeps the default
        // colours; img1 is not tinted in either case.
        if (getResources().getString(R.string.setCustomColor).equals("true")) {
            int color = ContextCompat.getColor(this, R.color.custom_txt_color);
            title.setTextColor(color);
            txtEdit.setTextColor(color);
            txtNext.setTextColor(color);
            txtCancel.setTextColor(color);
            imgBack.setColorFilter(color);
        }

        // Until a subclass sets its own listener, back leaves the screen the way the device back
        // key does (so an overridden onBackPressed applies to both).
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    // The BaseView hooks; a screen overrides the ones it uses.

    @Override
    protected void permission(String perm) {
    }

    @Override
    protected void handleDateEntry(Calendar calendar) {
    }

    @Override
    protected void handleHeightEntry(String height) {
    }

    @Override
    protected void handleWeightEntry(String weight) {
    }

    @Override
    protected void clinicreaded(String clinicid) {
    }
}
