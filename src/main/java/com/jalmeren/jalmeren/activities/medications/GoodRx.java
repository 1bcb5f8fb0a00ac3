/*
 * Opens the GoodRx price page of one medication in a web view that runs JavaScript. The title
 * comes from "screenName", then "title", then a localized default, with double quotes removed. The
 * NDC picks the page only when the product name is blank and an NDC is given; in every other case
 * the name is used. A loading indicator covers the load until a page finishes, and Back steps
 * through the web view's history first.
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
 * GoodRx prices for one medication: the GoodRx page of the drug (by name, or by NDC when there is
 * no name) in a web view. Extras: productName, ndc, title or screenName, productId.
 */
public class GoodRx extends BaseNewView {

	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.price_lookup);
		// An empty "screenName" counts as absent, so "title" is tried next.
		String screen = getIntent().hasExtra("screenName") ? getIntent().getStringExtra("screenName") : null;
		if (TextUtils.isEmpty(screen)) {
			screen = getIntent().getStringExtra("title");
		}
		title.setText(TextUtils.isEmpty(screen) ? Engine.getInstance().getLocalizedString("kTextGoodRx", "GoodRx Prices") : screen.replace("\"", ""));
		String ndc = getIntent().getStringExtra("ndc");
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
		// Example: the name " Atorvastatin Calcium " becomes "atorvastatin-calcium" before
		// encoding. With an empty name and ndc "12345", goodrx_ndc_url gets "12345". When both are
		// empty, the drug URL is loaded with an empty part.
		webView.loadUrl(TextUtils.isEmpty(productName.trim()) && !TextUtils.isEmpty(ndc)
				? getString(R.string.goodrx_ndc_url, Uri.encode(ndc.trim()))
				: getString(R.string.goodrx_drug_url, Uri.encode(productName.trim().toLowerCase().replace(" ", "-"))));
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
		dismissLoading();
		super.onDestroy();
	}
}
