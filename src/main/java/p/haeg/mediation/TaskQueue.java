package p.haeg.mediation;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** A WebViewClient put in front of the ad's own client ({@link #delegate}), which it hands the navigation on to. */
public class TaskQueue extends WebViewClient {
    public WebViewClient delegate;
    private final WebViewClient original;

    public TaskQueue(WebViewClient original) {
        this.original = original;
        this.delegate = original;
    }

    public WebViewClient getOriginalWebViewClient() {
        // With no original client, a fresh default WebViewClient is returned on each call.
        return original != null ? original : new WebViewClient();
    }

    public void release() {
        // Afterwards navigation gets WebViewClient's default handling; original is still kept.
        delegate = null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return delegate != null ? delegate.shouldOverrideUrlLoading(view, request) : super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // With no delegate, page-start events are dropped.
        if (delegate != null) {
            delegate.onPageStarted(view, url, favicon);
        }
    }
}
