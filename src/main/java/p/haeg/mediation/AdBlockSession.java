/*
 * Connects one ad to a host callback, an ad controller (the adapter) and two trackers, and routes
 * events between them. The WebView tracker reports page and script results to scriptListener,
 * which forwards them to the adapter or to the click tracker. The click tracker reports its
 * outcomes to webCallback, which forwards them to the host or the adapter. pause sets a hold flag
 * in stateHolder, and while it is set, URL and entry results are buffered; loadContent clears the
 * flag and replays them. The stopped flag, set by onStopped, stops further checks until destroy
 * resets it. Most adapter-bound calls do nothing until attach has supplied an adapter.
 */
package p.haeg.mediation;

import android.webkit.WebView;

import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.AdResult;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.features.clickthreshold.ClickThresholdData;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdBlockSession {

    /**
     * Set to null by destroy, so the callbacks that guard on it stop notifying the host after
     * teardown.
     */
    public AdBlockCallback host;
    public AdController adapter;

    public final WebViewAdChecker clickTracker;
    public final AdWebViewController webViewTracker;
    /**
     * Holds the ad only weakly, so this session does not by itself keep the ad object from being
     * garbage collected.
     */
    public final WeakReference<Object> adRef;
    public AdData2 callback;
    /**
     * Buffers the location, the JS-wrapper flag, the blocking flag and URL entries while
     * processing is held.
     */
    public JSWrapperFlowCache stateHolder = new JSWrapperFlowCache();
    /**
     * Set by webCallback.onStopped. While true, the check methods in scriptListener return early
     * or report true without calling the click tracker.
     */
    public AtomicBoolean stopped = new AtomicBoolean(false);

    /**
     * webCallback and scriptListener are field initializers, and these run before the constructor
     * body, so both listeners are already non-null when they are passed to the trackers here.
     */
    public AdBlockSession(AdBlockCallback host,
                          AdFormat adFormat,
                          Object ad,
                          AdData2 adData,
                          AdBlockDetector clickDetector,
                          boolean textOnly) {
        this.host = host;
        this.adRef = new WeakReference<>(ad);
        this.callback = adData;
        this.clickTracker = new WebViewAdChecker(clickDetector, webCallback);
        this.webViewTracker = new AdWebViewController(scriptListener, adFormat, textOnly);
    }

    public void detachWebView() {
        if (webViewTracker == null) return;
        webViewTracker.refresh();
    }

    public AdResult getAdResult() {
        return clickTracker.getResult();
    }

    public WebView getWebView() {
        return webViewTracker.getWebViewInstance();
    }

    public void resetClickTracker() {
        clickTracker.release();
    }

    /**
     * The adapter receives this listener in attach, so a stop from the adapter resets the WebView
     * tracker in the same way stopTracking does.
     */
    public final AdLifecycleListener stopListener = new AdLifecycleListener() {
        @Override
        public void onStop() {
            if (webViewTracker == null) return;
            webViewTracker.reset();
        }
    };

    public void stopTracking() {
        if (webViewTracker == null) return;
        webViewTracker.reset();
    }

    /**
     * The order matters here. The adapter receives the final URL filter before it is destroyed and
     * nulled. After that the trackers are released, the buffered entries are cleared, and stopped
     * is reset to false. scriptListener.onDestroyRequested also reaches this method.
     */
    public void destroy() {
        if (adapter != null) {
            if (clickTracker != null) {
                adapter.onDataResult(clickTracker.urlFilter);
            }
            adapter.destroy();
            adapter = null;
        }
        if (webViewTracker != null) {
            webViewTracker.release();
        }
        if (clickTracker != null) {
            clickTracker.reset();
        }
        callback = null;
        if (adRef != null) {
            adRef.clear();
        }

        host = null;
        stateHolder.clearEntries();
        stopped.set(false);
    }

    /**
     * Needs a non-null adapter and ad, because both are dereferenced without checks. Until this
     * call, setDelay, setClickThreshold and most scriptListener events do nothing.
     */
    public void attach(AdDataHolder2 ad, AdController adapter) {
        this.adapter = adapter;
        adapter.setListener(stopListener);
        this.webViewTracker.bindAd(ad);
        this.clickTracker.setSdk(ad.getAdSdk());
    }

    public boolean validateScripts(Set<String> entries) {
        if (webViewTracker == null) return false;
        return webViewTracker.updateEntries(entries);
    }

    /**
     * Hands the new WebView to the tracker first, then notifies the host if it is still present.
     */
    public void attachView(WebView webView) {
        if (webViewTracker != null) {
            webViewTracker.onWebViewChanged(webView);
            if (host != null) {
                host.onVideoAdDetected();
            }
        }
    }

    public void setDelay(long delayValue) {
        if (adapter == null) return;
        adapter.scheduleTimeout(delayValue);
    }

    public void setClickThreshold(ClickThresholdData.ClickThresholdItem item) {
        if (adapter == null) return;
        adapter.onClickThreshold(item);
    }

    // Replays the results held back while waiting for the arity element, once it has been found.
    public final void loadContent(WeakReference<WebView> webViewWeakReference,
                                  String elementId) {
        // After the detected flag is set, later calls return at once, so the replay happens at
        // most once for each setting of that flag.
        if (stateHolder.getArityWasDetected().get()) return;
        if (host != null) {
            host.onContent(elementId);
        }
        stateHolder.getArityWasDetected().set(true);

        // The hold must be cleared before the replay. Otherwise onContentLoaded and
        // checkArrayResult would see the hold and buffer the data again instead of forwarding it.
        stateHolder.getArityDetectedHoldProcessing().set(false);
        scriptListener.onContentLoaded(webViewWeakReference, stateHolder.getLocation(), stateHolder.getIsTriggeredFromJSWrapper());
        // Buffered entries are checked only if no blocking rule is active and the session is not
        // stopped. They are cleared only on that path.
        if ((host == null || !host.hasBlockingRule()) && !stopped.get()) {
            scriptListener.checkArrayResult(webViewWeakReference, stateHolder.getIsBlockingEnabled(),
                stateHolder.getEntriesJsonArray());
            stateHolder.clearEntries();
        }
    }

    /**
     * Results that arrive after this call are buffered in stateHolder until loadContent runs.
     */
    public void pause() {
        webViewTracker.requestRefresh();
        stateHolder.getArityDetectedHoldProcessing().set(true);
    }

    public final AdEventListener3 webCallback = new AdEventListener3() {

        @Override
        public void onAdBlocked(WeakReference<WebView> data, Set<AdBlockReason> reason, String source, String adUrl) {
            host.onAdBlocked(data, reason, source, adUrl);
        }

        @Override
        public void onAdBlockedWithScripts(WeakReference<WebView> data, Set<AdBlockReason> reason,
                                           Set<AdBlockReason> blockedScripts, String sdk, String adUrl) {
            host.onVerificationCompleted(data, reason, blockedScripts, sdk, adUrl);
        }

        @Override
        public void onJsonLog(JSONObject data) {
            if (adapter == null) return;
            adapter.sendAmazonImpression(data);
        }

        // If the tracker has a delayed load pending, content-loaded is first sent with a null URL
        // and marked as coming from the JS wrapper. The URL filter is reported before
        // loadSampleAd.
        @Override
        public void onRulesMatched(WeakReference<WebView> data, List<BlockMatch> whitelistRuleList,
                                   AdCallback a) {
            if (adapter == null) return;
            if (webViewTracker.isPendingDelayedLoad()) {
                scriptListener.onContentLoaded(data, null, true);
            }
            adapter.onDataResult(clickTracker.urlFilter);
            adapter.loadSampleAd(data, whitelistRuleList, a);
        }

        @Override
        public void onJsonEvent(JSONObject data) {
            if (adapter == null) return;
            adapter.onExpandableBannerData(data);
        }

        @Override
        public void onWebViewDetected(WeakReference<WebView> data) {
            if (adapter == null) return;
            adapter.onAdShown(data);
        }

        @Override
        public void onWhitelistMatched(WeakReference<WebView> data, List<BlockMatch> whitelistRuleList,
                                       boolean fromCache, boolean isPageLoadTriggered) {
            if (adapter == null) return;
            adapter.loadAd(data, whitelistRuleList, fromCache, isPageLoadTriggered, null);
        }

        @Override
        public void onJsonReport(JSONObject data) {
            if (adapter == null) return;
            adapter.sendMuteEvent(data);
        }

        @Override
        public void onResultUrl(WeakReference<WebView> webViewRef, String resultUrl) {
            if (adapter == null) return;
            adapter.onUrlUpdated(webViewRef, resultUrl);
        }

        // Returns false once host is null, for example after destroy.
        @Override
        public boolean isActive() {
            return host != null && host.hasReportingRule();
        }

        @Override
        public boolean hasBlocked() {
            return host != null && host.hasBlockingRule();
        }

        // Setting stopped first means any check that runs during or after the host notification
        // already sees the stop.
        @Override
        public void onStopped() {
            stopped.set(true);
            host.onBlockDetected();
        }

    };

    public final WebEventCallbacks scriptListener = new WebEventCallbacks() {
        @Override
        public void onContentLoaded(WeakReference<WebView> webRef, String resultUrl, boolean fromJsWrapper) {
            if (adapter == null) return;
            if (stateHolder.getArityDetectedHoldProcessing().get()) {
                stateHolder.setLocation(resultUrl);
                stateHolder.setTriggeredFromJSWrapper(true);
                return;
            }
            adapter.onPageLoaded(webRef, resultUrl, fromJsWrapper);
            // The click tracker checks the ad only when ad data is present, no blocking rule is
            // active and the session is not stopped.
            if (callback != null) {
                if (host.hasBlockingRule() || stopped.get()) return;
                clickTracker.checkAd(webRef, callback);
            }
        }

        @Override
        public boolean checkSetResult(WeakReference<WebView> webRef, boolean blocking, Set<String> entries) {
            if (!blocking) {
                return false;
            }
            if (host.hasBlockingRule() || stopped.get()) {
                return true;
            }
            if (stateHolder.getArityDetectedHoldProcessing().get()) {
                stateHolder.addUrlEntries(entries);
                stateHolder.setBlockingEnabled(blocking);
                return false;
            }
            return clickTracker.shouldBlockUrls(webRef, entries);
        }

        @Override
        public void onJsonResult(WeakReference<WebView> webRef, boolean blocking, String json) {
            // While held, the JSON entries are buffered. A payload whose text contains the marker
            // also releases the hold: its first array object's args.elementId, for example "ad1",
            // is passed to loadContent. If parsing fails, the exception is logged and the empty
            // string initialized above is passed instead.
            if (host.hasBlockingRule() || !blocking || stopped.get()) return;
            if (stateHolder.getArityDetectedHoldProcessing().get()) {
                stateHolder.addEntriesFromJson(json);
                stateHolder.setBlockingEnabled(blocking);
                if (json != null && json.contains("arity_element_found")) {
                    String element = "";
                    try {
                        element = new JSONArray(json).getJSONObject(0).getJSONObject("args").getString("elementId");
                    } catch (JSONException e) {
                        ErrorLogger.log(e);
                    }
                    loadContent(webRef, element);
                }
                return;
            }
            clickTracker.checkUrlsFromString(webRef, json);
        }

        @Override
        public boolean checkArrayResult(WeakReference<WebView> webRef, boolean blocking, JSONArray entries) {
            if (!blocking) {
                return false;
            }
            if (host.hasBlockingRule() || stopped.get()) {
                return true;
            }
            if (stateHolder.getArityDetectedHoldProcessing().get()) {
                stateHolder.addEntries(entries);
                stateHolder.setBlockingEnabled(blocking);
                return false;
            }
            return clickTracker.checkUrlArray(webRef, entries);
        }

        @Override
        public void onWebViewReady() {
            if (adapter == null) return;
            adapter.updateAdData();
        }

        @Override
        public void onPageFinished() {
            if (adapter != null) {
                adapter.recreateAdData();
                clickTracker.release();
                if (host != null) {
                    host.onVideoAdDetected();
                }
            }
        }

        @Override
        public void onUnload() {
            if (adapter == null) return;
            adapter.resetFlags();
        }

        @Override
        public void onRefresh() {
            // While processing is held, the URL filter is not reported.
            if (adapter == null || stateHolder.getArityDetectedHoldProcessing().get()) {
                return;
            }
            adapter.onDataResult(clickTracker.urlFilter);
        }

        @Override
        public void onDestroyRequested() {
            AdBlockSession.this.destroy();
        }
    };
}
