/*
 * Events a WebView tracker reports to its owner: page lifecycle steps, and results in three shapes
 * (a set, a JSON string and a JSON array), each passed with a flag that tells whether blocking is
 * active.
 */
package p.haeg.mediation;

import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public interface WebEventCallbacks {
    void onContentLoaded(WeakReference<WebView> webView, String contentUrl, boolean isPage);

    boolean checkSetResult(WeakReference<WebView> webView, boolean blockingActive, Set<String> value);

    void onJsonResult(WeakReference<WebView> webView, boolean blockingActive, String result);

    boolean checkArrayResult(WeakReference<WebView> webView, boolean blockingActive, JSONArray result);

    void onWebViewReady();

    void onPageFinished();

    void onUnload();

    void onRefresh();

    void onDestroyRequested();
}
