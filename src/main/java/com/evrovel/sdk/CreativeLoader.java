package com.evrovel.sdk;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

/** Loads an ad's creative markup into a WebView with the MRAID script; reports the end to the ad once. */
public class CreativeLoader {
    /**
     * Milliseconds until an unfinished load ends with Timeout. The value is read when each loader
     * is built.
     */
    static long TimeoutMs = 10000;
    /** The MRAID bridge the creative finds as window.mraid (served as mraid.js by CreativeWebViewClient). */
    static final String MRAID_SCRIPT = "window.mraid=window.mraid||{_l:{},getVersion:function(){return '2.0';},"
            + "getState:function(){return 'default';},isViewable:function(){return true;},"
            + "addEventListener:function(e,f){(this._l[e]=this._l[e]||[]).push(f);},"
            + "removeEventListener:function(e,f){var l=this._l[e]||[];l.splice(l.indexOf(f),1);},"
            + "open:function(u){window.location.href=u;},close:function(){window.location.href='mraid://close';},"
            + "useCustomClose:function(){}};";

    public NAd ad;
    public final WebView webView;
    public boolean isFinished;
    public final LoadingHandler loadingHandler = new LoadingHandler();
    private final Runnable _timeout = () -> finish(new NError(NError.Code.Timeout, "Creative loading timed out"));

    public CreativeLoader(NAd ad, Context context, String markup) {
        this.ad = ad;
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new CreativeWebViewClient(this, MRAID_SCRIPT));
        // The timeout is scheduled before loading starts, so a page that never reports ready still
        // ends the load.
        ad._plugin._handler.postDelayed(_timeout, TimeoutMs);
        // The base URL is the ad server's /creative/ path, so relative links in the markup resolve
        // against it.
        webView.loadDataWithBaseURL(EvrovelPlugin._serverUrl + "/creative/", markup, "text/html", "UTF-8", null);
    }

    /** Ends the loading: null error for a creative ready to show. */
    public void finish(NError error) {
        // Only the first end counts. A late timeout, a second onPageReady, or any call after
        // Destroy does nothing.
        if (isFinished || ad == null) return;
        isFinished = true;
        ad._plugin._handler.removeCallbacks(_timeout);
        ad.OnCreativeLoadingEnd(this, error);
    }

    void Destroy() {
        // Cancels the timeout so it cannot fire for a destroyed loader.
        if (ad != null) ad._plugin._handler.removeCallbacks(_timeout);
        ad = null;
        // The WebView is detached from its parent before it is destroyed.
        if (webView.getParent() != null) ((ViewGroup) webView.getParent()).removeView(webView);
        webView.destroy();
    }

    public class LoadingHandler {
        /** The page and its scripts are loaded. */
        public void onPageReady() {
            finish(null);
        }
    }
}
