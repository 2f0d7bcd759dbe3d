package com.bridano.sdkandroid.extensions;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.safedk.android.internal.partials.BridaNoNetworkBridge;

/** The in-app browser's web pages load in it, a link of another scheme (market:, a deep link) opens its app; SafeDK's
 * network bridge hears each page that finishes. */
class WebPageClient extends WebViewClient {
    private final WebViewActivity activity;

    WebPageClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        // Returning false lets the WebView load http and https pages itself.
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            return false;
        }
        // Any other scheme goes to the app that handles it. Returning true stops the WebView from
        // trying to load it.
        WebViewActivity.safedk_WebViewActivity_startActivity(activity, new Intent(Intent.ACTION_VIEW, uri));
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The bridge hears about the page after the WebView's own handling.
        super.onPageFinished(view, url);
        BridaNoNetworkBridge.webViewOnPageFinished(view, url);
    }
}
