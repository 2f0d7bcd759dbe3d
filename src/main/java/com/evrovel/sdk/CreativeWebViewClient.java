/*
 * WebViewClient that drives a creative's page load and reports its outcome to the owning
 * CreativeLoader and its ad. It injects the script at page start and also serves that same script
 * once as mraid.js. It hands favicon requests an empty body. A finished page either completes the
 * loader or signals page readiness. Network or main-frame HTTP errors end loading with an NError,
 * and link navigations become ad clicks. Clearing the loader reference after an error makes every
 * later callback skip reporting.
 */
package com.evrovel.sdk;

import android.graphics.Bitmap;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class CreativeWebViewClient extends WebViewClient {
    public CreativeLoader loader;
    public String script;

    public CreativeWebViewClient(CreativeLoader loader, String script) {
        this.loader = loader;
        this.script = script;
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap icon) {
        // Once mraid.js has been served, script is null, so later page starts inject nothing.
        if (script != null) {
            webView.evaluateJavascript(script, null);
        }
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        if (loader == null || loader.ad == null) {
            return;
        }
        // The about:blank load is skipped, so only the real creative page advances the loader.
        if (!"about:blank".equals(url)) {
            // If the loader is already marked finished, the load is completed directly; otherwise
            // the loading handler is told the page is ready.
            if (loader.isFinished) {
                loader.finish(null);
            } else {
                loader.loadingHandler.onPageReady();
            }
        }
    }

    @Override
    public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        // Authentication challenges are always refused, so protected pages fail instead of
        // prompting.
        handler.cancel();
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (loader != null && loader.ad != null) {
            loader.ad.OnCreativeLoadingEnd(loader, new NError(NError.Code.Network, errorCode + " " + description + " " + failingUrl));
            // Dropping the loader stops the later finish, error and click callbacks from reporting
            // a second outcome.
            loader = null;
        }
    }

    @Override
    public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (loader != null && loader.ad != null) {
            // Failed subresources such as images are ignored; only a failed main document ends
            // loading.
            if (request.isForMainFrame()) {
                loader.ad.OnCreativeLoadingEnd(loader, new NError(NError.Code.Network, "Web response: " + errorResponse.getStatusCode()));
                loader = null;
            }
        }
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // The match is on the raw suffix, so any URL ending in those three letters gets the empty
        // response.
        if (url.endsWith("ico")) {
            // WebView issues favicon request automatically, answer with an empty response
            return new WebResourceResponse("image/png", "UTF-8", new ByteArrayInputStream(new byte[0]));
        }
        if (url.endsWith("mraid.js")) {
            // serve mraid.js from the injected script, only once
            InputStream content = null;
            if (script != null) {
                content = new ByteArrayInputStream(script.getBytes(StandardCharsets.UTF_8));
                // Clearing script makes a repeated mraid.js request get a response with a null
                // data stream, and it also stops onPageStarted from injecting again.
                script = null;
            }
            return new WebResourceResponse("text/javascript", "UTF-8", content);
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // With a live loader, navigation is cancelled by returning true and the URL goes to the ad
        // as a click. After an error has cleared the loader, false lets the WebView load the URL
        // itself.
        if (loader != null && loader.ad != null) {
            EvrovelPlugin.NLogI("Click on custom url: " + url);
            loader.ad.OnClick(url);
            return true;
        }
        return false;
    }
}
