/*
 * Shows the app name from resources and the installed version name on the shared text screen. It
 * turns the screen's button into a Terms of Use link, which opens WebViewActivity with the terms
 * URL and a localized title.
 */
package com.jalmeren.jalmeren.activities.about;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.activities.WebViewActivity;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import java.util.Calendar;

/**
 * App name and version, with the terms of use.
 */
public class AboutActivity extends BaseNewView {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_screen);
        title.setText(Engine.getInstance().getLocalizedString("kAbout", "About"));

        // Stays empty if the package lookup fails, so the line then reads "Version " with nothing
        // after it.
        String version = "";
        try {
            // versionName may be null when the build sets none, which the text line then shows as
            // empty.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.text)).setText(getResources().getString(R.string.oem_name) + "\n"
                + Engine.getInstance().getLocalizedString("kVersion", "Version") + " " + (version == null ? "" : version));

        // The text_screen layout's generic button is reused for the terms link and made visible
        // here.
        Button terms = (Button) findViewById(R.id.button);
        terms.setText(Engine.getInstance().getLocalizedString("kTermsOfUse", "Terms of Use"));
        terms.setVisibility(View.VISIBLE);
        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WebViewActivity reads the "url" and "title" extras set below.
                Intent intent = new Intent(AboutActivity.this, WebViewActivity.class);
                intent.putExtra("url", getResources().getString(R.string.oem_terms_of_use));
                intent.putExtra("title", Engine.getInstance().getLocalizedString("kTermsOfUse", "Terms of Use"));
                startActivity(intent);
            }
        });
    }

    /**
     * This screen does no work in any of these base-class hooks.
     */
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
