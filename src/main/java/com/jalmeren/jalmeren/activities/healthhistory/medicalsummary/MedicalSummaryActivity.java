/*
 * Opens the medical summary page whose address comes in the "medicalSummary" extra, using a
 * WebView with JavaScript enabled. The loading indicator is shown just before the load starts and
 * dismissed when the page finishes. Without the extra, nothing is loaded and no indicator appears.
 * The remaining overrides are left empty.
 */
package com.jalmeren.jalmeren.activities.healthhistory.medicalsummary;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import java.util.Calendar;

/**
 * Shows the medical summary report whose address comes in the "medicalSummary" extra.
 */
public class MedicalSummaryActivity extends BaseNewView {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_page);
        title.setText(Engine.getInstance().getLocalizedString("kTextMyHealthSummary", "My Health Summary"));

        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // The client is set before loadUrl, so onPageFinished is in place to dismiss the indicator
        // shown below.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                dismissLoading();
            }
        });
        String url = getIntent().getStringExtra("medicalSummary");
        if (url != null) {
            showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
            webView.loadUrl(url);
        }
    }

    /**
     * Left empty: this screen asks for no permission, date, height, weight or clinic entry.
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
