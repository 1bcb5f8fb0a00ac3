/*
 * Chooses one of three display modes from the Intent: a non-empty "url" wins, then any "images"
 * extra, otherwise the "text" extra or an empty string. Each show method turns on only the views
 * it uses. The title comes from the "title" extra, and Done is the only control that reports
 * success.
 */
package com.jalmeren.jalmeren.activities.newview;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one piece of content for the caller to acknowledge: a web page (extra "url"), plain text
 * ("text") or pictures ("images": paths or URLs separated by ";", or a message when there are
 * none). Done returns RESULT_OK, back returns RESULT_CANCELED.
 */
public class WebOrTextOrImagesActivity extends BaseNewView {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_or_text_or_images);

        String screenTitle = getIntent().getStringExtra("title");
        title.setText(screenTitle != null ? screenTitle : "");
        txtNext.setVisibility(View.VISIBLE);
        txtNext.setText(Engine.getInstance().getLocalizedString("kDone", "Done"));
        txtNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the original Intent as the result, so every extra the caller sent comes
                // back with RESULT_OK.
                setResult(Activity.RESULT_OK, getIntent());
                finish();
            }
        });

        String url = getIntent().getStringExtra("url");
        String images = getIntent().getStringExtra("images");
        String text = getIntent().getStringExtra("text");
        if (!TextUtils.isEmpty(url)) {
            showUrl(url);
        } else if (images != null) {
            showImages(images);
        } else {
            showText(text != null ? text : "");
        }
    }

    private void showUrl(String url) {
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    private void showText(String text) {
        findViewById(R.id.scrollContent).setVisibility(View.VISIBLE);
        TextView txtContent = (TextView) findViewById(R.id.txtContent);
        txtContent.setVisibility(View.VISIBLE);
        txtContent.setText(text);
    }

    private void showImages(String images) {
        List<String> paths = new ArrayList<>();
        for (String part : images.split(";")) {
            String path = part.trim();
            if (path.startsWith("http") || path.startsWith("/") || path.startsWith("file:") || path.startsWith("content:")) {
                paths.add(path);
            }
        }
        if (paths.isEmpty()) {
            // no picture: the content is a message such as "no government ID"
            showText(images);
            return;
        }
        findViewById(R.id.scrollContent).setVisibility(View.VISIBLE);
        LinearLayout layImages = (LinearLayout) findViewById(R.id.layImages);
        // 8 dp converted to pixels, for example 16 px at density 2.0; the cast drops any fraction.
        int gap = (int) (8 * getResources().getDisplayMetrics().density);
        for (String path : paths) {
            ImageView image = new ImageView(this);
            // With adjustViewBounds and a wrap_content height, each image keeps its aspect ratio
            // across the full width.
            image.setAdjustViewBounds(true);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = gap;
            layImages.addView(image, params);
            Glide.with(this).load(path).into(image);
        }
    }
}
