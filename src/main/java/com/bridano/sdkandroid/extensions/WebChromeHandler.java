package com.bridano.sdkandroid.extensions;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Keeps the page's title as the in-app browser's title. */
class WebChromeHandler extends WebChromeClient {
    private final WebViewActivity activity;

    WebChromeHandler(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // The title is kept in the activity as well, so it stays known even when there is no
        // action bar to show it.
        activity.title = title;
        if (activity.getActionBar() != null) {
            activity.getActionBar().setTitle(title);
        }
    }
}
