/*
 * Shows the backend's risk assessment page for the signed-in user in a web view; the screen does
 * nothing else.
 */
package com.jalmeren.jalmeren.parkway;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalmeren.jalmeren.HandlingServices.ApiClient;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import java.util.Calendar;

/**
 * A new health risk assessment: the backend's questionnaire in a web view. The one finished
 * becomes the latest report, shown from the home screen.
 */
public class HealthRiskAssessment extends BaseNewView {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_page);
        title.setText(Engine.getInstance().getLocalizedString("kHealthRiskAssessment", "Health Risk Assessment"));
        WebView webView = (WebView) findViewById(R.id.webView);
        // A plain WebViewClient keeps link navigation inside this web view instead of handing it
        // to a browser app.
        webView.setWebViewClient(new WebViewClient());
        // The stored user ID is the last path segment: a user ID of 42 gives the base URL followed
        // by Encounters/RiskAssessment/42.
        webView.loadUrl(ApiClient.getBaseUrl() + "Encounters/RiskAssessment/" + restorePreferences("user_iD"));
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
