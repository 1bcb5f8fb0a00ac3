/*
 * Shows a titled list screen that always displays the localized "no devices or apps linked" text;
 * nothing is loaded into the list. DEVICE_AUTHORIZATION is a public constant that other screens
 * use as a result code. The BaseNewView input hooks are left empty.
 */
package com.jalmeren.jalmeren.activities.myprofile;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import java.util.Calendar;

/**
 * Devices and apps linked to the account. DEVICE_AUTHORIZATION is the result code a web
 * authorization page answers with (WebViewActivity, extra "redirectUrl").
 */
public class DevicesAndAppsActivity extends BaseNewView {

    /**
     * Callers compare results with this value, so it must not clash with other request or result
     * codes used by the same activity.
     */
    public static final int DEVICE_AUTHORIZATION = 1501;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_list);
        title.setText(Engine.getInstance().getLocalizedString("kDevicesAndApps", "Devices & Apps"));
        TextView empty = (TextView) findViewById(R.id.empty);
        empty.setText(Engine.getInstance().getLocalizedString("kNoDevicesOrApps", "No devices or apps linked."));
        // The empty text is made visible in every case, since nothing here fills the list.
        empty.setVisibility(View.VISIBLE);
    }

    @Override
    protected void permission(String perm) {
    }

    @Override
    protected void handleDateEntry(Calendar calendar) {
    }

    @Override
    protected void handleHeightEntry(String time) {
    }

    @Override
    protected void handleWeightEntry(String weight) {
    }

    @Override
    protected void clinicreaded(String clinicid) {
    }
}
