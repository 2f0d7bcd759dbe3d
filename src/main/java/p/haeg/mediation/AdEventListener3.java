package p.haeg.mediation;

import android.webkit.WebView;

import com.mibefen.sdk.engine.AdBlockReason;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/** What a WebViewAdChecker tells its AdBlockSession about the URLs it checked. */
public interface AdEventListener3 {
    /**
     * The WebView arrives weakly held, so get() can return null once the view is collected. A
     * listener that keeps a strong copy would keep the view alive.
     */
    void onAdBlocked(WeakReference<WebView> data, Set<AdBlockReason> reason, String source, String adUrl);

    void onAdBlockedWithScripts(WeakReference<WebView> data, Set<AdBlockReason> reason, Set<AdBlockReason> blockedScripts, String sdk, String adUrl);

    void onJsonLog(JSONObject data);

    void onRulesMatched(WeakReference<WebView> data, List<BlockMatch> whitelistRuleList, AdCallback a);

    void onJsonEvent(JSONObject data);

    void onWebViewDetected(WeakReference<WebView> data);

    void onWhitelistMatched(WeakReference<WebView> data, List<BlockMatch> whitelistRuleList, boolean fromCache, boolean isPageLoadTriggered);

    void onJsonReport(JSONObject data);

    void onResultUrl(WeakReference<WebView> webViewRef, String resultUrl);

    boolean isActive();

    boolean hasBlocked();

    void onStopped();
}
