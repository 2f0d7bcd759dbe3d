/*
 * Watches an ad's WebView, injects a wrapper script into it and forwards what the script reports
 * to a WebEventCallbacks adapter. A WebView arrives through bindAd or onWebViewChanged, or, for
 * banner ads, through a hierarchy listener that fires when a child is added to the ad view.
 * tryLoadWebView then injects at once, or first polls the page with backoff until it has content.
 * After the script's JSON result reaches the adapter, scheduleRefresh opens a WebMessage channel
 * on WebView versions of at least 85, or otherwise polls window.getEntries() with growing delays.
 * Three atomic flags gate each asynchronous step, and scheduled tasks are kept in futures so
 * resetAdState and release can cancel them; scriptSource must be loaded before injection, and once
 * the scheduler is shut down, later scheduling calls return without doing anything.
 */
package p.haeg.mediation;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebMessage;
import android.webkit.WebMessagePort;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdWebViewController {

    /**
     * Receives content, result, refresh and lifecycle callbacks. Each use checks it for null,
     * because release and onDestroy clear it while posted tasks may still run.
     */
    public WebEventCallbacks adapter;
    public WebView webView;
    public String scriptSource;
    /**
     * Our end of the channel opened by scheduleHandshake; secondPort is the end handed to the
     * page. closePorts closes both and clears them.
     */
    public WebMessagePort messagePort;
    public WebMessagePort secondPort;
    public HierarchyListenerWrapper hierarchyListener;
    /**
     * When set, holds the WebView's original client, which detachWebView restores before releasing
     * the holder.
     */
    public TaskQueue clientHolder;

    public final AdFormat adFormat;

    /**
     * Runs the delayed content checks, handshakes and entry polls. release and onRelease shut it
     * down for good, which is why each scheduling method checks isShutdown first.
     */
    public final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(4);
    /**
     * Each task placed on the scheduler is added here so resets and releases can cancel
     * outstanding work; finished tasks stay until the next clear.
     */
    public final List<Future<?>> futures = new ArrayList<>();
    public AdDataHolder2 ad;
    /**
     * Number of window.getEntries() polls since the last reset, read by nextDelay; backoffStep
     * plays the same role for nextBackoff.
     */
    public int attempts = 0;
    public int backoffStep = 0;
    /**
     * The two-second onRefresh task from scheduleRefresh, which release cancels if it has not run
     * yet.
     */
    public ScheduledFuture<?> pendingTask;
    /**
     * False after a release; resetAdState turns it back on. Callbacks check it first so that late
     * tasks do nothing.
     */
    public final AtomicBoolean enabled = new AtomicBoolean(true);
    /**
     * Set while switching or releasing WebViews to halt queued checks, polls and handshakes;
     * injectScript and resetAdState clear it.
     */
    public final AtomicBoolean stopped = new AtomicBoolean(false);
    /**
     * True once the injected script has answered; while it is set, injectScript does not inject
     * again and isPendingDelayedLoad reports false.
     */
    public final AtomicBoolean messageReceived = new AtomicBoolean(false);
    /**
     * Handshake retries after createWebMessageChannel gives fewer than two ports, capped at five;
     * closePorts resets it.
     */
    public int portRetries = 0;
    /**
     * Set by requestRefresh so the next injection uses the tracker variant of the wrapper script;
     * only release clears it.
     */
    public final AtomicBoolean refreshRequested = new AtomicBoolean(false);

    /**
     * When true, injection waits until scheduleCheck sees head or body children in the page.
     */
    public final boolean useDelayedLoad;
    
    /**
     * Listener handed to outside code: URL and entry messages go one at a time through sendEntry,
     * onRelease tears everything down and onDestroy schedules the final cleanup.
     */
    public final WebViewEventListener eventListener = new WebViewEventListener() {
        @Override
        public void onUrlReceived(@Nullable Uri message) {
            // A null URI is dropped here, while onEntryReceived leaves its null check to
            // sendEntry.
            if (message != null) {
                sendEntry(message.toString());
            }
        }

        @Override
        public void onEntryReceived(@Nullable String message) {
            sendEntry(message);
        }

        @Override
        public void onRelease(@Nullable AdCallback resultCallback) {
            // Disabling first makes any task that still runs see enabled false and stop. Unlike
            // release, this keeps the adapter and the ad.
            enabled.set(false);
            stopped.set(true);
            for (int i = 0; i < futures.size(); i++) {
                if (futures.get(i) != null) {
                    futures.get(i).cancel(true);
                }
            }
            futures.clear();
            // shutdownNow is permanent, so afterwards this controller can no longer schedule
            // checks, handshakes or polls.
            scheduler.shutdownNow();

            if (ad != null && ad.getAdView() != null) {
                if (hierarchyListener != null) {
                    hierarchyListener.detach();
                    hierarchyListener = null;
                }
                ad.getAdView().setOnHierarchyChangeListener(null);
            }

            // On WebView versions of at least 85 the page is asked to close its port before the
            // reference is dropped; otherwise the reference is simply cleared.
            if (webView != null && isSupportedVersion()) {
                closeWebView();
            } else {
                webView = null;
            }
            // The caller's callback is submitted after the teardown steps have been issued, though
            // closeWebView finishes its part later.
            if (resultCallback != null) {
                TaskDispatcher.getInstance().submit(resultCallback);
            }
        }

        @Override
        public void onDestroy() {
            // The cleanup runs 10 ms later. Because the adapter is cleared before
            // resetAdState(true), it gets onDestroyRequested but not onUnload, and the script is
            // dropped.
            TaskDispatcher.getInstance().postDelayed(new AdCallback(() -> {
                if (clientHolder != null) {
                    clientHolder.release();
                    clientHolder = null;
                }
                if (adapter != null) {
                    adapter.onDestroyRequested();
                }
                adapter = null;
                ad = null;
                resetAdState(true);
            }), 10, TimeUnit.MILLISECONDS);
        }
    };
    public final ViewGroup.OnHierarchyChangeListener hierarchyChangeListener = new ViewGroup.OnHierarchyChangeListener() {
        @Override
        public void onChildViewAdded(View parent, View child) {
            // tryLoadView looks for a WebView inside the added child and returns true only when a
            // new one was assigned and its load scheduled.
            if (tryLoadView(child)) {
                TaskDispatcher.getInstance().post(new AdCallback(() -> {
                    // The post can run after a release, so the enabled flag is checked again.
                    if (!enabled.get()) {
                        return;
                    }
                    ad.onAdLoaded(webView);
                    // Hands the child to ViewTreeScanner and reports any non-empty result to the
                    // adapter together with the ad's enabled state.
                    ViewTreeScanner.scan(child, 10, views -> {
                        if (adapter != null && ad != null && !views.isEmpty()) {
                            adapter.checkSetResult(new WeakReference<>(webView), ad.isEnabled(), views);
                        }
                    });
                }));
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    };

    /**
     * Only stores its arguments. scriptSource stays null until loadScript, bindAd or refresh
     * fetches it, so nothing can be injected before then.
     */
    public AdWebViewController(WebEventCallbacks callbacks, AdFormat adFormat, boolean useDelayedLoad) {
        this.adapter = callbacks;
        this.adFormat = adFormat;
        this.useDelayedLoad = useDelayedLoad;
    }

    public final void loadScript() {
        // Reads the plain wrapper script from the registry cache; injectScript may later swap it
        // for the tracker variant.
        scriptSource = AdQualityRegistry.INSTANCE.getWrapperJsCache().getWrapperJs();
    }

    public void reset() {
        // The WebView teardown goes through runOnMainThread, while the state reset below runs
        // directly and keeps scriptSource.
        detachWebView(true);
        resetAdState(false);
    }

    public void release(){
        // Unlike onRelease, this also clears the adapter, the ad and the refresh request, cancels
        // the pending onRefresh task and restores the WebView's original client through
        // detachWebView.
        refreshRequested.set(false);
        adapter = null;
        enabled.set(false);
        stopped.set(true);
        messageReceived.set(false);
        for (int i = 0; i < futures.size(); i++) {
            if (futures.get(i) != null) {
                futures.get(i).cancel(true);
            }
        }
        if (pendingTask != null && !pendingTask.isDone()) {
            pendingTask.cancel(false);
        }
        futures.clear();
        scheduler.shutdownNow();

        if (ad != null && ad.getAdView() != null) {
            if (hierarchyListener != null) {
                hierarchyListener.detach();
                hierarchyListener = null;
            }
            ad.getAdView().setOnHierarchyChangeListener(null);
        }
        detachWebView(true);
        ad = null;
    }

    /**
     * Each port is closed in its own try, so a failing close of the first still lets the second be
     * cleared. The callback is detached first so the listener stops receiving messages, and
     * portRetries is reset whatever happens.
     */
    @SuppressLint("RequiresFeature")
    public final void closePorts(){
        try {
            if (messagePort != null) {
                messagePort.setWebMessageCallback(null);
                try {
                    messagePort.close();
                } catch (Exception ignore) {
                }
                messagePort = null;
            }
            if (secondPort != null) {
                try {
                    secondPort.close();
                } catch (Exception ignore) {
                }
                secondPort = null;
            }
        } catch (Exception e){
            ErrorLogger.log(e);
        } finally {
            portRetries = 0;
        }
    }

    /**
     * Replaces any earlier wrapper so that one listener watches the ad view. ad must already be
     * set; bindAd sets it just before calling this.
     */
    public final void attachHierarchyListener() {
        if (ad.getAdView() == null) {
            return;
        }
        if (hierarchyListener != null) {
            hierarchyListener.detach();
        }
        hierarchyListener = HierarchyListenerWrapper.wrap(hierarchyChangeListener);
        ad.getAdView().setOnHierarchyChangeListener(null);
        ad.getAdView().setOnHierarchyChangeListener(hierarchyListener);
    }

    public final boolean isSupportedVersion() {
        // Parses the WebView version from the stored user agent. The result chooses between the
        // message channel and polling, and between asking the page to close its port and dropping
        // the WebView at once.
        return HtmlUrlParser.parseWebViewVersion(SessionManager.INSTANCE.getUserAgent()) >= 85;
    }

    public void onWebViewChanged(WebView newWebView) {
        // Only a different, non-null WebView while enabled triggers a reset and reload; the same
        // instance is ignored.
        if (isNewWebView(newWebView)) {
            resetAdState(false);
            notifyLoaded(newWebView);
            tryLoad(newWebView);
        }
    }

    public boolean tryLoad(WebView newWebView) {
        // Injection needs an enabled controller and a loaded script; otherwise nothing is
        // scheduled and false is returned.
        if (enabled.get() && !TextUtils.isEmpty(scriptSource)) {
            return tryLoadWebView(newWebView);
        }
        return false;
    }

    public boolean tryLoadView(View webView) {
        if (webView != null && enabled.get() && !TextUtils.isEmpty(scriptSource)) {
            return tryLoadWebView(HtmlUrlParser.findWebView(webView));
        }
        return false;
    }

    public final boolean tryLoadWebView(WebView newWebView) {
        // assignWebView refuses null and the WebView already held, so the same view is not
        // scheduled twice in a row.
        if (!assignWebView(newWebView)) {
            return false;
        }
        if (useDelayedLoad) {
            // Delayed mode starts the content check at attempt 0, waiting the next backoff delay.
            scheduleCheck(newWebView, 0, nextBackoff());
        } else {
            scheduleLoad(newWebView);
        }
        return true;
    }

    public final boolean isNewWebView(WebView newWebView) {
        // For example, with webView A held, passing A gives false and passing B gives true; after
        // a release, any view gives false.
        if (enabled.get() && newWebView != null) {
            if (webView == null || !webView.equals(newWebView)) {
                return true;
            }
        }
        return false;
    }

    public final void scheduleLoad(WebView newWebView) {

        // Injection goes through runOnMainThread and reads the webView field when it runs.
        ClassUtils.runOnMainThread(this::injectScript);
    }

    public final boolean assignWebView(WebView newWebView) {
        if (newWebView == null) {
            return false;
        }
        if (webView == null) {
            webView = newWebView;
        } else if (webView.equals(newWebView)) {
            return false;
        } else {
            // Switching WebViews: the old one is detached without closing its port, stopped is set
            // so work still queued for it halts, and messageReceived is cleared so the new view
            // can take an injection.
            detachWebView(false);
            stopped.set(true);
            messageReceived.set(false);
            webView = newWebView;
        }
        return true;
    }

    public final void scheduleCheck(WebView newWebView, int schedulerAttempts, int delay) {
        // Gives up once schedulerAttempts passes 20, so at most 21 checks run for one WebView,
        // each waiting the next delay from nextBackoff.
        if (newWebView == null || schedulerAttempts > 20 || scheduler.isShutdown()) {
            return;
        }
        ScheduledFuture<?> future = scheduler.schedule(() -> {
            ClassUtils.runOnMainThread(() -> {
                if (enabled.get() && newWebView != null && !stopped.get()) {
                    // The script yields true when head or body has child nodes; any other result,
                    // including null, schedules another check.
                    newWebView.evaluateJavascript("(document.head && document.head.childNodes.length > 0 || document.body && document.body.childNodes.length > 0)", new SafeValueCallback<>(result -> {
                        if (result != null && result.equalsIgnoreCase("true")) {
                            scheduleLoad(newWebView);
                        } else {
                            scheduleCheck(newWebView, schedulerAttempts + 1, nextBackoff());
                        }
                    }));
                }
            });
        }, delay, TimeUnit.MILLISECONDS);
        futures.add(future);
    }

    @SuppressLint("RequiresFeature")
    public final void injectScript() {
        // Either flag skips this injection. A set stopped flag is cleared here so that later gated
        // steps are not blocked.
        if (stopped.get() || messageReceived.get()) {
            stopped.set(false);
            return;
        }

        if (webView != null && enabled.get()) {
            // DOM storage and JavaScript are switched on in the WebView's settings before the
            // script is evaluated.
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setJavaScriptEnabled(true);
            // A refresh request swaps scriptSource for the tracker variant, which stays in place
            // for later injections until loadScript or resetAdState(true) replaces it.
            if (refreshRequested.get()){
                scriptSource = AdQualityRegistry.INSTANCE.getWrapperJsCache().getWrapperJsWithTracker();
            }
            webView.evaluateJavascript(scriptSource, new SafeValueCallback<>(this::handleLoadResult));
        }
    }

    /**
     * Marks the script as answered, records the user agent and reports the location to the
     * adapter, or an empty string when it is absent; a null or "null" result reports null instead.
     * An entries array is checked on a posted task. The finally block calls scheduleRefresh on
     * every exit, including the early guard return and a JSON error.
     */
    public final void handleLoadResult(@Nullable String result) {
        try {
            if (webView == null || !enabled.get() || stopped.get() || adapter == null) return;
            messageReceived.set(true);
            applyUserAgent(webView);
            if (result == null || result.equalsIgnoreCase("null")) {
                adapter.onContentLoaded(new WeakReference<>(webView), null, true);
                return;
            }
            // A result that is not a JSON object throws here and is only logged; the finally block
            // still runs.
            JSONObject scriptResultObject = new JSONObject(result);
            String cacheUrl = scriptResultObject.optString("location", "");
            adapter.onContentLoaded(new WeakReference<>(webView), cacheUrl, true);
            JSONArray jsonArray = scriptResultObject.optJSONArray("entries");
            if (jsonArray != null) {
                TaskDispatcher.getInstance().post(new AdCallback(() -> {
                    if (adapter != null && ad != null) {
                        adapter.checkArrayResult(new WeakReference<>(webView), ad.isEnabled(), jsonArray);
                    }
                }));
            }
        } catch (JSONException e) {
            ErrorLogger.log(e);
        } finally {
            scheduleRefresh();
        }
    }

    /**
     * Polls 0 to 19 use entry 0 and polls 20 to 39 use entry 1; with a three-entry table, poll 45
     * and every later poll use entry 2.
     */
    public final long nextDelay() {
        // the delay steps up every 20 polls and stays at the last table entry
        int idx = (int) Math.min(
                Math.floor(attempts++ / 20d),
                TimingConfig.entriesPollDelays.length - 1
        );
        return TimingConfig.entriesPollDelays[idx];
    }

    /**
     * Returns the delay for the current step, then advances it, so the first call gives entry 0
     * and calls past the end reuse the last entry. Only resetAdState sets the step back to 0.
     */
    public final int nextBackoff() {
        int idx = Math.min(backoffStep, TimingConfig.contentCheckDelays.length - 1);
        backoffStep++;
        return TimingConfig.contentCheckDelays[idx];
    }

    public final void applyUserAgent(WebView webView){
        SessionManager sessionManager = SessionManager.INSTANCE;
        // The user agent is stored only while SessionManager reports it unset, taken from the
        // WebView that answered the script.
        if (sessionManager.isUserAgentNotSet() && webView != null) {
            sessionManager.updateUserAgent(webView.getSettings().getUserAgentString());
        }
    }

    public boolean updateEntries(Set<String> entries) {
        // Returns false without calling the adapter when either the adapter or the ad has been
        // cleared.
        return adapter != null && ad != null && adapter.checkSetResult(new WeakReference<>(webView), ad.isEnabled(), entries);
    }

    public final void notifyLoaded(Object view) {
        if (ad != null) {
            ad.onAdLoaded(view);
        }
        if (adapter != null) {
            adapter.onPageFinished();
        }
    }

    public final void scheduleRefresh() {
        // Nothing follows when tracking is disabled or the WebView is gone. Otherwise the WebView
        // version picks the entries path, and onRefresh is requested two seconds later on both
        // paths.
        if (AdQualityRegistry.INSTANCE.isTrackingDisabled() || webView == null) {
            return;
        }
        if (isSupportedVersion()) {
            scheduleHandshake();
        } else {
            scheduleEntries(0L);
        }
        pendingTask = TaskDispatcher.getInstance().schedule(new AdCallback(() -> {
            if (adapter != null) {
                adapter.onRefresh();
            }
        }), 2, TimeUnit.SECONDS);
    }

    public final void scheduleHandshake() {
        if (scheduler.isShutdown()) {
            return;
        }
        ScheduledFuture<?> future = scheduler.schedule(() -> {
            ClassUtils.runOnMainThread(() -> {
                if (webView == null || !enabled.get() || stopped.get()) return;
                // A channel needs two ports. A missing or short array is retried up to five times,
                // 100 ms apart, through the dispatcher rather than the scheduler.
                WebMessagePort[] ports = webView.createWebMessageChannel();
                if (ports == null || ports.length < 2) {
                    if (portRetries < 5) {
                        portRetries++;
                        TaskDispatcher.getInstance().postDelayed(new AdCallback(this::scheduleHandshake), 100, TimeUnit.MILLISECONDS);
                    }
                    return;
                }
                // Any earlier channel is closed first. closePorts also resets portRetries, so a
                // later handshake gets a fresh set of retries.
                closePorts();
                messagePort = ports[0];
                secondPort = ports[1];
                // The second port goes to the page with the ge_request message; replies come back
                // on the first port to a MessageListener.
                WebMessage message = new WebMessage("ge_request", new WebMessagePort[]{secondPort});
                webView.postWebMessage(message, Uri.EMPTY);
                messagePort.setWebMessageCallback(new MessageListener(this), new LooperHandler(LooperType.MAIN));
            });
        }, 0, TimeUnit.MILLISECONDS);
        futures.add(future);
    }

    public boolean isPendingDelayedLoad() {
        // True while a delayed-load controller has not yet had an answer from its script.
        return !messageReceived.get() && useDelayedLoad;
    }

    /**
     * Reports one entry: the adapter first hears that content arrived, with a null location and
     * false, then a one-element set is checked on a posted task.
     */
    public final void sendEntry(String entry) {
        ClassUtils.runOnMainThread(() -> {
            if (entry == null || !enabled.get() || webView == null || adapter == null) return;
            adapter.onContentLoaded(new WeakReference<>(webView), null, false);
            Set<String> set = new HashSet<>();
            set.add(entry);
            TaskDispatcher.getInstance().post(new AdCallback(() -> {
                if (adapter != null && ad != null) {
                    adapter.checkSetResult(new WeakReference<>(webView), ad.isEnabled(), set);
                }
            }));
        });
    }

    public final void scheduleEntries(long delay) {
        if (scheduler.isShutdown()) {
            return;
        }
        ScheduledFuture<?> future = scheduler.schedule(() -> {
            ClassUtils.runOnMainThread(() -> {
                try {
                    if (webView != null && enabled.get() && !stopped.get()) {
                        // Each answered poll schedules the next with nextDelay, whether or not it
                        // returned data; null or empty results are not reported. Polling ends once
                        // a run finds the WebView gone, the controller disabled or stopped set.
                        webView.evaluateJavascript("window.getEntries();", new SafeValueCallback<>(result -> {
                            if (!HtmlUrlParser.isNullOrEmpty(result)) {
                                if (enabled.get()) {
                                    TaskDispatcher.getInstance().post(new AdCallback(() -> {
                                        if (adapter != null && ad != null) {
                                            adapter.onJsonResult(new WeakReference<>(webView), ad.isEnabled(), result);
                                        }
                                    }));
                                }
                            }
                            scheduleEntries(nextDelay());
                        }));
                    }
                } catch (Exception ignore) {
                }
            });
        }, delay, TimeUnit.MILLISECONDS);
        futures.add(future);
    }

    /**
     * Asks the page to close its port and drops the reference when it answers. If no answer comes
     * within 1000 ms, the fallback does the same, and the clean flag keeps it from repeating work
     * the answer already did. A WebView not attached to a window is dropped at once.
     */
    public final void closeWebView() {
        if (webView == null) {
            return;
        }
        ClassUtils.runOnMainThread(() -> {
            if (webView != null && webView.isAttachedToWindow()) {
                AtomicBoolean clean = new AtomicBoolean(false);
                webView.evaluateJavascript("window.closePort();", new SafeValueCallback<>(result -> {
                    clean.set(true);
                    TaskDispatcher.getInstance().post(new AdCallback(() -> {
                        closePorts();
                        webView = null;
                    }));
                }));
                TaskDispatcher.getInstance().postDelayed(() -> {
                    if (clean.get()) return;
                    closePorts();
                    webView = null;
                }, 1000, TimeUnit.MILLISECONDS);
            } else {
                closePorts();
                webView = null;
            }
        });
    }

    /**
     * Restores the original client before releasing the holder, even when no WebView remains. With
     * reset true on version 85 or later the port is closed through the page; otherwise the
     * reference is cleared directly.
     */
    public final void detachWebView(boolean reset) {
        ClassUtils.runOnMainThread(() -> {
            if (clientHolder != null) {
                if (webView != null) {
                    webView.setWebViewClient(clientHolder.getOriginalWebViewClient());
                }
                clientHolder.release();
                clientHolder = null;
            }
            if (webView == null) {
                return;
            }
            if (reset && isSupportedVersion()) {
                closeWebView();
            } else {
                webView = null;
            }
        });
    }

    /**
     * resetAdState(true) drops the script and re-enables the flags before loadScript fetches it
     * again. The adapter hears onUnload, then onWebViewReady, before the load attempt on the
     * current WebView.
     */
    public void refresh() {
        resetAdState(true);
        loadScript();
        if (adapter != null) {
            adapter.onWebViewReady();
        }
        tryLoad(webView);
    }

    /**
     * clearJs true means a loadScript must come before the next injection; false keeps the script.
     * The adapter is told onUnload whenever it is still set.
     */
    public final void resetAdState(boolean clearJs) {
        if (clearJs) {
            scriptSource = null;
        }
        enabled.set(true);
        stopped.set(false);
        messageReceived.set(false);
        for (int i = 0; i < futures.size(); i++) {
            futures.get(i).cancel(true);
        }
        futures.clear();
        attempts = 0;
        backoffStep = 0;
        if (adapter != null) {
            adapter.onUnload();
        }
    }

    /**
     * Only banner ads get the hierarchy listener and an immediate search for a WebView inside the
     * ad view; other formats only store the ad and load the script here.
     */
    public void bindAd(AdDataHolder2 holder) {
        this.ad = holder;
        loadScript();
        if (AdFormat.BANNER == adFormat) {
            attachHierarchyListener();
            // The immediate load needs a loaded script, an ad view and an ad that reports ready;
            // otherwise only the listener set above can start a load.
            if (enabled.get() && scriptSource != null && ad.getAdView() != null && ad.isReady()) {
                WebView view = HtmlUrlParser.findWebView(ad.getAdView());
                if (view != null) {
                    notifyLoaded(view);
                    tryLoadWebView(view);
                }
            }
        }
    }

    public void requestRefresh(){
        // Takes effect on the next injectScript, which switches to the tracker script.
        refreshRequested.set(true);
    }

    public WebView getWebViewInstance(){
        return webView;
    }
}
