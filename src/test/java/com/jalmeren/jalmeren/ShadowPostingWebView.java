/*
 * Replaces WebView's postUrl under Robolectric and records the arguments of the latest call in two
 * public fields that tests read directly; each call overwrites both.
 */
package com.jalmeren.jalmeren;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Test shadow of the framework's WebView that also keeps the address and form a page posts to (Robolectric's keeps only loaded ones). */
@Implements(WebView.class)
public class ShadowPostingWebView extends ShadowWebView {
    public String postedUrl;
    public byte[] postedData;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        postedUrl = url;
        postedData = postData;
    }
}
