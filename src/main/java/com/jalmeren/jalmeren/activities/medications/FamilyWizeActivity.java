/*
 * Loads a price-search page for one medication in a web view that runs JavaScript. The title is
 * the "title" extra with double quotes removed, or a localized default. The product name has its
 * quotes removed, is trimmed and URL-encoded, and is then placed into the familywize_drug_url
 * string. A loading indicator covers the load until any page finishes, and Back steps through the
 * web view's history before it closes the screen.
 */
package com.jalmeren.jalmeren.activities.medications;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

/**
 * FamilyWize discount prices for one medication, looked up by name in a web view. Extras:
 * productName, title, productId.
 */
public class FamilyWizeActivity extends BaseNewView {

	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.price_lookup);
		String screen = getIntent().getStringExtra("title");
		title.setText(TextUtils.isEmpty(screen) ? Engine.getInstance().getLocalizedString("kTextPriceSearch", "Price Search") : screen.replace("\"", ""));
		// A missing or null extra gives an empty name, so the URL is still built, with an empty
		// drug part.
		String productName = getIntent().hasExtra("productName") && getIntent().getStringExtra("productName") != null
				? getIntent().getStringExtra("productName").replace("\"", "") : "";

		webView = (WebView) findViewById(R.id.price_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				dismissLoading();
			}
		});
		showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
		webView.loadUrl(getString(R.string.familywize_drug_url, Uri.encode(productName.trim())));
	}

	@Override
	public void onBackPressed() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// This also removes the indicator if the screen closes before a page has finished loading.
		dismissLoading();
		super.onDestroy();
	}
}
