/*
 * Drives the monitoring of one ad shown in a WebView. initAd creates the AdRequest and registers a
 * consumed listener. onPageLoaded then starts a chain of callbacks that reads the page URL, the
 * tag and the HTML through JavaScript on the main thread, fills adData from the adapter, can pass
 * it through a DataEnricher, and hands impression, sample, timeout and click payloads to the
 * TaskDispatcher. Shared state lives in adData, the adapter and the atomic flags. Payloads wait in
 * pendingEvents while isReadyToShow is true, or until data is ready, and are flushed by
 * onDataResult or onUserConsumed. destroy unregisters listeners and drops every reference.
 */
package p.haeg.mediation;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.MibeFen;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.features.clickthreshold.ClickThresholdData;
import com.mibefen.sdk.engine.features.samplead.SampleAdDataHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

public class AdViewController implements AdController {
    public final AdFormat adFormat;
    /**
     * Only read by hideBanner: a banner is hidden only when this is true.
     */
    public final Boolean hideBannerOnLoad;
    public JSONObject jsonData;

    public Object owner;
    public AdRequest adData;
    public AdDataHolder2 adapter;
    public EventBus eventBus;
    /**
     * Read only on the refresh path of onPageLoaded. When true, the HTML and tag reads run before
     * a sample is tried. When false, the sample is tried at once.
     */
    public final boolean deferredLoad;
    /**
     * Only read on the refresh path when deferredLoad is false, where it adds a second HTML and
     * tag read on the executor.
     */
    public final AtomicBoolean retryEnabled;
    /**
     * Mirrors the remote "duc" flag, which defaults to false. initConfigFlags replaces the object
     * rather than setting its value.
     */
    public AtomicBoolean ducEnabled;
    /**
     * Set only by onDataResult. Until then, sendAdRequest queues payloads unless forceRefresh is
     * set.
     */
    public AtomicBoolean dataReady;
    public AdLifecycleListener listener;
    /**
     * Makes onPageLoaded start the load pipeline once. Only destroy resets it.
     */
    public final AtomicBoolean loadStarted = new AtomicBoolean(false);
    public final AtomicBoolean clickFlag = new AtomicBoolean(false);
    /**
     * Set by loadSampleAd. While set, onAdShown leaves the banner view in place.
     */
    public final AtomicBoolean sampleFlag = new AtomicBoolean(false);
    /**
     * Makes stopBannerView act once. resetFlags clears it again.
     */
    public final AtomicBoolean stopFlag = new AtomicBoolean(false);
    /**
     * True while a window.getHtml() call is in flight. Callers that arrive meanwhile wait in
     * htmlCallbacks.
     */
    public final AtomicBoolean htmlLoading = new AtomicBoolean(false);
    /**
     * Same role as htmlLoading, for the window.getTag() read and tagCallbacks.
     */
    public final AtomicBoolean tagLoading = new AtomicBoolean(false);
    /**
     * Set after the params event and the impression go out. From then on, revenue data goes
     * straight into adData.
     */
    public final AtomicBoolean paramsReady = new AtomicBoolean(false);
    public CallbackList<AdCallback> tagCallbacks = new CallbackList<>();
    public CallbackList<AdCallback> htmlCallbacks = new CallbackList<>();
    /**
     * Payloads held back by sendAdRequest and sendImpression, replayed in insertion order by
     * flushPendingEvents.
     */
    public CallbackList<Runnable> pendingEvents = new CallbackList<>();
    public final long timeoutMillis = 150L;
    public DataEnricher responseProcessor;
    public AdPlacementType placementType;

    /**
     * Set once the user-consumed event arrives. It turns the isReadyToShow hold off.
     */
    public AtomicBoolean consumed = new AtomicBoolean(false);
    public AdEventListener<Object> consumedListener;
    public AdEventListener<JSONObject> revenueListener = null;
    public AdEventListener<HighCpmData.Incident> highCpmListener = null;

    public AdViewController(AdFormat adFormat, Object owner, EventBus eventBus, boolean deferredLoad, boolean retryEnabled, boolean hideBannerOnLoad, JSONObject jsonData) {
        this.adFormat = adFormat;
        this.owner = owner;
        this.eventBus = eventBus;
        this.deferredLoad = deferredLoad;
        this.retryEnabled = new AtomicBoolean(retryEnabled);
        this.dataReady = new AtomicBoolean(false);
        this.hideBannerOnLoad = hideBannerOnLoad;
        this.jsonData = jsonData;

        // Runs before any payload is sent, because isReadyToShow reads ducEnabled and would fail
        // if it were still null.
        this.initConfigFlags();

        this.revenueListener = new AdEventListener<>(EventType2.ON_REVENUE_EXTRACTED, this::onRevenueExtracted);
        this.highCpmListener = new AdEventListener<>(EventType2.ON_HIGH_CPM_INCIDENT, this::onHighCpmIncident);
        // These two listeners go on the bus passed in. The consumed listener goes on the
        // registry's bus in initAd.
        this.eventBus.register(revenueListener);
        this.eventBus.register(highCpmListener);
    }

    /**
     * Always keeps the latest revenue JSON. It is copied into adData only after paramsReady.
     * Before that, applyAdapterData picks it up from the field. Returns Unit so it can serve as
     * the listener's Kotlin function.
     */
    public Unit onRevenueExtracted(JSONObject jsonData) {
        try {
            this.jsonData = jsonData;
            if(adData != null && paramsReady.get()){
                adData.setJsonData(jsonData);
            }
        } catch (Exception e){
            ErrorLogger.logError(e);
        }
        return Unit.INSTANCE;
    }

    /**
     * Does nothing without adData. Adapter-derived fields are filled only when an adapter is set.
     * The ad unit id comes from the adapter's getAdId.
     */
    public final void applyAdapterData() {
        if (adData != null) {
            adData.setPlacementType(placementType);
            adData.setAdFormat(adFormat);
            adData.setFormatCategory(adFormat);
            adData.setJsonData(jsonData);
            if (adapter != null) {
                adData.setAdUnitId(adapter.getAdId());
                adData.setBannerSize(adapter.getBannerSize());
                adData.setAdSdk(adapter.getAdSdk());
                adData.setPlacementId(adapter.getPlacementId());
                adData.setAdapterData(adapter.getMediatorSdk());
            }
        }
    }

    public final void prepareAdParams(WeakReference<WebView> webViewRef) {
        // Checked before scheduling and again inside the task, because the WebView can be
        // collected while the task waits.
        if (webViewRef == null || webViewRef.get() == null || adData == null) return;

        CallbackExecutor.getInstance().execute(new AdCallback(() -> {
            if (webViewRef == null || webViewRef.get() == null) return;
            AdDataHolder2 adapter = this.adapter;
            if (adapter == null) return;
            if (!adapter.isHtmlMode()) {
                // When not in HTML mode, the creative id is resolved by the adapter from the live
                // WebView.
                adData.setCreativeId(adapter.resolveAdId(webViewRef.get()));

                if (!TextUtils.isEmpty(this.adData.getHtml())) {
                    adData.setHtml(adData.getTag());
                }
            }

            try {
                // The params event goes out before the impression. paramsReady is set only if
                // neither step throws a JSONException.
                eventBus.post(EventType2.ON_PARAMS_READY, adData);
                sendImpression(adData);
                paramsReady.set(true);
            } catch (JSONException e) {
                ErrorLogger.logError(e);
            }
        }));
    }

    /**
     * With a processor, the enriched creative id and tag are copied back first, and resolveAdLoad
     * runs inside the enrich callback. Without one, it runs at once.
     */
    public final void processAdResponse(WeakReference<WebView> webViewRef) {
        DataEnricher processor = this.responseProcessor;
        if (processor == null) {
            resolveAdLoad(webViewRef);
            return;
        }

        processor.enrich(adData, updated -> {
            adData.setCreativeId(updated.getCreativeId());
            adData.setTag(updated.getTag());
            resolveAdLoad(webViewRef);
        });
    }

    /**
     * A blocked creative stops here. An unfiltered ad goes on to prepareAdParams. A filtered ad
     * instead sends a WebSdkRequest with the adapter snapshot, but only when the remote "advf"
     * flag is on and an adapter exists. Otherwise nothing is sent.
     */
    public final void resolveAdLoad(WeakReference<WebView> webViewRef) {
        applyAdapterData();

        if (!isGamFilterMatched()) {

            if (!isFilteredOut()){
                prepareAdParams(webViewRef);
            } else if (AdQualityRegistry.INSTANCE.getRemoteConfig().isAdvfEnabled() && adapter != null) {
                adData.setAdObject(adapter.getAdDataSnapshot());
                WebSdkRequest request = new WebSdkRequest(adData, null, null);
                TaskDispatcher.getInstance().submit(request);
            }
        }
    }

    public final void sendSampleAd(WeakReference<WebView> webViewRef) {
        // Goes on only when the WebView, adData and adapter are all present, the adapter's canLoad
        // is false, the adapter is enabled and the format supports samples.
        if (webViewRef == null || webViewRef.get() == null || adData == null || adapter == null || adapter.canLoad(adData) || !adapter.isEnabled() || !ClassUtils.isSampleSupported(adFormat)) {
            return;
        }

        AdCallback callback = new AdCallback(() -> {
            SampleAdDataHandler handler = SampleAdDataHandler.getInstance();
            if (handler.shouldSendSample(adData)) {
                // A sample load uses an empty block list, forceRefresh false, isSample true and no
                // result callback.
                loadAd(webViewRef, new ArrayList<>(), false, true, null);
            }
        });

        CallbackExecutor.getInstance().execute(callback);
    }

    public void initConfigFlags(){
        // Each call reads the remote config again, so resetConfig picks up a changed "duc" value.
        this.ducEnabled = new AtomicBoolean(AdQualityRegistry.INSTANCE.getRemoteConfig().getBoolean("duc", false));
    }

    public void resetConfig(){
        initConfigFlags();
    }

    /**
     * Submits every held payload in insertion order and then empties the list. Each payload is
     * submitted once.
     */
    public void flushPendingEvents() {
        pendingEvents.size();
        for (int i = 0; i < pendingEvents.size(); i++) {
            TaskDispatcher.getInstance().submit(pendingEvents.get(i));
        }
        pendingEvents.clear();
    }

    /**
     * Only for banners. It runs on the main thread because it touches view visibility, and it only
     * changes INVISIBLE, not GONE.
     */
    public void showBannerIfHidden() {
        if (this.adFormat != AdFormat.BANNER) return;
        ClassUtils.runOnMainThread(() -> {
            if (this.adapter != null) {
                if (this.adapter.getAdView() != null && this.adapter.getAdView().getVisibility() == View.INVISIBLE) {
                    adapter.getAdView().setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * onCleanup does nothing in this class, and hideBanner still depends on hideBannerOnLoad.
     */
    public void refreshBanner() {
        this.onCleanup();
        this.hideBanner();
    }

    public final void releaseHighCpmListener() {
        if (this.eventBus != null && highCpmListener != null) {
            this.eventBus.unregister(highCpmListener);
            // Nulling the listener makes a second call do nothing.
            highCpmListener = null;
        }
    }

    public Unit onHighCpmIncident(HighCpmData.Incident highCpmIncident) {
        try {
            // The incident is paired with whatever adData holds at that moment.
            HighCpmEvent event = new HighCpmEvent(highCpmIncident, adData);
            TaskDispatcher.getInstance().submit(event);
        } catch (Exception e){
            ErrorLogger.logError(e);
        }
        return Unit.INSTANCE;
    }

    public AdRequest getAdData() {
        return adData;
    }

    /**
     * Checks run in this order. If the HTML is already known, or a prerequisite is missing,
     * onStart runs at once. If a read is in flight, onStart is queued. If the adapter has cached
     * HTML, that is used. Otherwise window.getHtml() is evaluated on the main thread.
     */
    public final void loadHtmlThenNotify(WeakReference<WebView> webViewRef, AdCallback onStart) {
        if (adData == null || !TextUtils.isEmpty(adData.getHtml()) || webViewRef == null || webViewRef.get() == null || this.adapter == null) {
            CallbackExecutor.getInstance().execute(onStart);
            return;
        }

        if (htmlLoading.get()) {
            htmlCallbacks.add(onStart);
            return;
        }

        String cachedHtml = this.adapter.getHtml();
        if (!TextUtils.isEmpty(cachedHtml)) {
            adData.setHtml(cachedHtml);
            CallbackExecutor.getInstance().execute(onStart);
            return;
        }

        htmlLoading.set(true);

        // The result is parsed as a JSON object. An "html" value equal to the text "null", in any
        // case, is ignored.
        ClassUtils.runOnMainThread(() -> webViewRef.get().evaluateJavascript("window.getHtml();", new SafeValueCallback<>(result -> {
            try {
                if (!HtmlUrlParser.isNullResult(result)) {
                    JSONObject jsonResult = new JSONObject(result);
                    String html = jsonResult.optString("html");
                    if (adData != null && !html.equalsIgnoreCase("null")) {
                        adData.setHtml(html);
                    }
                }
            } catch (JSONException e) {
                ErrorLogger.logError(e);
            }

            // onStart joins the queue, and then every queued callback runs. For example, two calls
            // that arrive during one read are both released by that single evaluation.
            htmlCallbacks.add(onStart);
            for (int i = 0; i < htmlCallbacks.size(); i++) {
                CallbackExecutor.getInstance().execute(htmlCallbacks.get(i));
            }
            htmlCallbacks.clear();
            htmlLoading.set(false);
        })));
    }

    /**
     * A blocked or filtered ad returns without calling onResult. Missing prerequisites call
     * onResult without sending anything.
     */
    public final void finalizeAdData(WeakReference<WebView> webViewRef, List<BlockMatch> blockMatches, boolean forceRefresh, boolean isSample, AdRequest result, AdCallback onResult) {
        if (isGamFilterMatched() || isFilteredOut()) return;
        if (webViewRef == null || webViewRef.get() == null || adapter == null || adData == null) {
            CallbackExecutor.getInstance().execute(onResult);
            return;
        }

        // In HTML mode a non-blank creative id from the enriched result wins. Otherwise the
        // adapter resolves one from the WebView.
        if (this.adapter.isHtmlMode() && !result.getCreativeId().isBlank()) {
            adData.setCreativeId(result.getCreativeId());
        } else {
            adData.setCreativeId(this.adapter.resolveAdId(webViewRef.get()));
        }

        adData.setTag(result.getTag());
        adData.setHtml(result.getHtml());
        adData.setUrl(result.getUrl());

        if (this.adapter.isHtmlMode() && !TextUtils.isEmpty(adData.getHtml())) {
            this.adData.setHtml(this.adData.getTag());
        }

        try {
            // A sample sends adData itself. A non-sample needs at least one block match and sends
            // a copy carrying only the first match. With no match, it returns without onResult.
            if (isSample) {
                sendAdRequest(forceRefresh, isSample, adData);
            } else {
                if (blockMatches.isEmpty()) return;
                AdRequest request = new AdRequest(adData, adData.getImpressionId());
                request.setBlockMatch(blockMatches.get(0));
                sendAdRequest(forceRefresh, false, request);
            }
            // onResult runs only after a send that did not throw a JSONException.
            CallbackExecutor.getInstance().execute(onResult);
        } catch (JSONException e) {
            ErrorLogger.logError(e);
        }
    }

    /**
     * Stores the placement type that applyAdapterData later copies into adData.
     */
    public void setEventListener(AdPlacementType eventListener) {
        this.placementType = eventListener;
    }

    /**
     * Unlike the HTML read, an adapter-cached tag is used before the WebView and adapter checks. A
     * known or cached tag skips the JavaScript call.
     */
    public final void loadTagThenNotify(WeakReference<WebView> webViewRef, AdCallback onStart) {
        if (adData == null || !TextUtils.isEmpty(adData.getTag())) {
            CallbackExecutor.getInstance().execute(onStart);
            return;
        }

        // Without an adapter the cached tag is empty, so the code falls through to the
        // prerequisite check below.
        String cachedTag = this.adapter != null ? this.adapter.getTag() : "";
        if (!TextUtils.isEmpty(cachedTag)) {
            adData.setTag(cachedTag);
            CallbackExecutor.getInstance().execute(onStart);
            return;
        }

        if (webViewRef == null || webViewRef.get() == null || this.adapter == null) {
            CallbackExecutor.getInstance().execute(onStart);
            return;
        }

        if (tagLoading.get()) {
            tagCallbacks.add(onStart);
            return;
        }

        tagLoading.set(true);

        ClassUtils.runOnMainThread(() -> {
            webViewRef.get().evaluateJavascript("window.getTag();", new SafeValueCallback<>(result -> {
                try {
                    if (adData != null && !HtmlUrlParser.isNullResult(result)) {
                        JSONObject jsonResult = new JSONObject(result);
                        String tag = jsonResult.optString("tag", "");
                        // Only a non-empty tag that is not the text "null" is stored. It is also
                        // pushed to the adapter through applyTagData.
                        if (!TextUtils.isEmpty(tag) && !tag.equalsIgnoreCase("null")) {
                            adData.setTag(tag);
                            this.applyTagData(tag);
                        }
                    }
                } catch (JSONException e) {
                    ErrorLogger.logError(e);
                }

                tagCallbacks.add(onStart);
                for (int i = 0; i < tagCallbacks.size(); i++) {
                    CallbackExecutor.getInstance().execute(tagCallbacks.get(i));
                }
                tagCallbacks.clear();
                tagLoading.set(false);
            }));
        });

    }

    public void setAdapter(AdDataHolder2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void setListener(AdLifecycleListener listener) {
        this.listener = listener;
    }

    public void applyFilter(AdData2 genericAdData) {
        if (adData != null) {
            adData.setAdData(genericAdData);
        }
    }

    @Override
    public void onPageLoaded(WeakReference<WebView> webViewRef, String url, boolean isRefresh) {
        if(!TextUtils.isEmpty(url)){
            adData.setUrl(url);
        }
        if (!loadStarted.get()) {
            loadStarted.set(true);
            if (adapter.isHtmlMode()) {
                loadTagThenNotify(webViewRef, new AdCallback(() -> processAdResponse(webViewRef)));
            } else{
                resolveAdLoad(webViewRef);
            }
        }

        // On refresh, deferred mode tries the sample after the tag read. Otherwise the sample is
        // tried at once, and both reads are repeated on the executor with no-op callbacks when
        // retry is on.
        if (isRefresh) {
            if (deferredLoad) {
                loadHtmlThenNotify(webViewRef, new AdCallback(() -> {
                }));
                loadTagThenNotify(webViewRef, new AdCallback(() -> sendSampleAd(webViewRef)));
            } else {
                sendSampleAd(webViewRef);
                if (retryEnabled.get()) {
                    CallbackExecutor.getInstance().execute(new AdCallback(() -> {
                        loadHtmlThenNotify(webViewRef, new AdCallback(() -> {
                        }));
                        loadTagThenNotify(webViewRef, new AdCallback(() -> {
                        }));
                    }));
                }
            }
        }
    }

    /**
     * Only banners built with hideBannerOnLoad are hidden. INVISIBLE keeps the view's layout
     * space, and showBannerIfHidden reverses it.
     */
    public void hideBanner() {
        if (adFormat != AdFormat.BANNER || !hideBannerOnLoad) return;
        ClassUtils.runOnMainThread(() -> {
            if (adapter == null || adapter.getAdView() == null) return;
            adapter.getAdView().setVisibility(View.INVISIBLE);
        });
    }

    /**
     * Returns false when there is no adapter or no snapshot.
     */
    public boolean isFilteredOut(){
        if(adapter != null){
            AdDataSnapshot adDataSnapshot = adapter.getAdDataSnapshot();
            if(adDataSnapshot != null){
                return adDataSnapshot.isFiltered();
            }
        }
        return false;
    }

    @Override
    public void onDataResult(UrlSet<String> result) {
        if(adData != null){
            adData.setPlacementId(result.getValue());
        }
        dataReady.set(true);
        if (isReadyToShow()) return;
        flushPendingEvents();
    }

    @Override
    public void onUrlUpdated(WeakReference<WebView> webViewRef, String url) {
        if (adData != null) {
            adData.setTag(url);
            this.sendSampleAd(webViewRef);
        }
    }

    /**
     * Acts only once, until resetFlags. Other formats are detached from the adapter. A banner
     * WebView gets a blank page on the main thread. onComplete runs on every path.
     */
    public final void stopBannerView(WeakReference<WebView> webViewRef, AdCallback onComplete) {
        if (stopFlag.get()) {
            CallbackExecutor.getInstance().execute(onComplete);
            return;
        }

        stopFlag.set(true);
        if (listener != null) {
            listener.onStop();
        }
        if (adFormat != AdFormat.BANNER) {
            if(adapter != null){
                adapter.onDetached();
            }
            CallbackExecutor.getInstance().execute(onComplete);
            return;
        }

        if (webViewRef == null || webViewRef.get() == null) {
            CallbackExecutor.getInstance().execute(onComplete);
            return;
        }

        ClassUtils.runOnMainThread(() -> {
            if (webViewRef == null || webViewRef.get() == null) {
                CallbackExecutor.getInstance().execute(onComplete);
                return;
            }
            loadEmptyHtml(webViewRef, onComplete);
        });
    }

    @Override
    public void loadAd(WeakReference<WebView> webViewRef, List<BlockMatch> blockMatches, boolean forceRefresh, boolean isSample, AdCallback onResult) {
        if (isGamFilterMatched() || isFilteredOut()) return;
        if (webViewRef == null || webViewRef.get() == null) {
            CallbackExecutor.getInstance().execute(onResult);
            return;
        }

        // A forced refresh hides the banner before any reads start.
        if (forceRefresh) {
            hideBanner();
        }

        loadUrlThenNotify(webViewRef, new AdCallback(() -> {
            loadTagThenNotify(webViewRef, new AdCallback(() -> prepareAndLoad(webViewRef, blockMatches, forceRefresh, isSample, adData, onResult)));
        }));
    }

    /**
     * The sample path skips the HTML read and passes onResult straight to finalizeAdData. The
     * non-sample path reads the HTML first and copies it into the request.
     */
    public final void prepareAndLoad(WeakReference<WebView> webViewRef, List<BlockMatch> blockMatches, boolean forceRefresh, boolean isSample, AdRequest request, AdCallback onResult) {
        if (isSample) {
            DataEnricher responseProcessor = this.responseProcessor;
            if (responseProcessor != null) {
                responseProcessor.enrich(request, updated -> {
                    finalizeAdData(webViewRef, blockMatches, forceRefresh, true, updated, onResult);
                });
            } else {
                finalizeAdData(webViewRef, blockMatches, forceRefresh, true, request, onResult);
            }
            return;
        }

        loadHtmlThenNotify(webViewRef, new AdCallback(() -> {

            if (adData != null) {
                request.setHtml(adData.getHtml());
            }
            DataEnricher responseProcessor = this.responseProcessor;
            if (responseProcessor != null) {
                responseProcessor.enrich(request, updated -> {
                    // Here the caller's onResult is reached only through stopBannerView, and only
                    // when forceRefresh is true.
                    finalizeAdData(webViewRef, blockMatches, forceRefresh, false, updated, new AdCallback(() -> {
                                if(forceRefresh) {
                                    stopBannerView(webViewRef, onResult);
                                    showBannerIfHidden();
                                }
                            })
                    );
                });
            } else {
                finalizeAdData(webViewRef, blockMatches, forceRefresh, false, request, new AdCallback(() -> {
                            if(forceRefresh) {
                                stopBannerView(webViewRef, onResult);
                                showBannerIfHidden();
                            }
                        })
                );
            }

        }));
    }

    @Override
    public void updateAdData() {
        adData.update();
    }

    /**
     * Does nothing in this class. refreshBanner and onAdShown call it first.
     */
    public void onCleanup() {
    }

    @Override
    public void sendAmazonImpression(JSONObject adObject){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("amznp", AdUtilsKt.findJsonValue(adObject, "amznp"));
            jsonObject.put("imp_id", adData.getImpressionId());

            AdReporter.logEvent(ErrorType.AMZNP, jsonObject.toString(), adData);

        } catch (Exception ex){
            ErrorLogger.logError(ex);
        }
    }

    /**
     * Marks the ad object as a successful impression in the shared impression map. With debug on,
     * it also logs a summary that uses empty strings for missing values.
     */
    public void logAdResponse(AdRequest result) {
        Object adObject = result != null ? result.getAdObject() : null;

        if (adObject != null) {
            ConcurrentHashMap<Object, ImpressionStatus> impressionStatusMap = (ConcurrentHashMap<Object, ImpressionStatus>) ImpressionStore.INSTANCE.getMap();
            impressionStatusMap.put(adObject, ImpressionStatus.SUCCESS_IMPRESSION);
        }
        AdQualityRegistry adQualityRegistry = AdQualityRegistry.INSTANCE;
        if (adQualityRegistry.isDebugEnabled()) {
            String logMessage = new StringBuilder()
                    .append("New Ad Response Monitored - \n")
                    .append(" Impression UUID: ").append(result != null ? result.getImpressionId() : "")
                    .append("\n AdNetwork: ").append(result != null ? result.getNetworkName() : "")
                    .append("\n AdFormat: ").append(adObject != null ? adObject : "")
                    .append("\n AdUnitId: ").append(result != null ? result.getAdUnitId() : "")
                    .append("\n CreativeId: ").append(result != null ? result.getCreativeId() : "")
                    .append("\n AdView Object HashCode: ").append(owner != null ? owner.hashCode() : "")
                    .toString();
            ErrorLogger.logError(logMessage);
        }
    }

    @Override
    public void loadSampleAd(WeakReference<WebView> webViewRef, List<BlockMatch> blockMatches, AdCallback onResult) {
        sampleFlag.set(true);
        this.loadAd(webViewRef, blockMatches, true, false, onResult);
    }

    /**
     * Fills in a missing format and attaches the adapter snapshot. The third flag is true unless
     * this is a WebAdSession. The completion callback saves the request as a sample only when
     * isSample is true.
     */
    public final void sendAdRequest(boolean forceRefresh, boolean isSample, AdRequest request) throws JSONException {
        if(request.getAdFormat() == null) {
            request.setAdFormat(adFormat);
        }
        if (adapter != null) {
            request.setAdObject(adapter.getAdDataSnapshot());
        }

        SampleRequest payload = new SampleRequest(
                forceRefresh,
                isSample,
                !(this instanceof WebAdSession),
                request,
                ReportType.class,
                (type, status, content) -> {
                    if (isSample) {
                        SampleAdDataHandler.getInstance().saveOrUpdateSample(request);
                    }
                }
        );

        // While held, the payload is always queued. Otherwise it is submitted once data is ready
        // or the call is forced. For example, with duc off, dataReady false and forceRefresh
        // false, the payload waits until onDataResult flushes it.
        if (isReadyToShow()){
            pendingEvents.add(payload);
        } else {
            if(dataReady.get() || forceRefresh) {
                TaskDispatcher.getInstance().submit(payload);
            } else {
                pendingEvents.add(payload);
            }
        }
    }

    /**
     * Unlike sendAdRequest, there is no dataReady gate, only the hold. The response is logged only
     * when the payload is submitted directly.
     */
    public final void sendImpression(AdRequest request) throws JSONException {
        if (adapter != null) {
            request.setAdObject(adapter.getAdDataSnapshot());
        }
        CallbackRequest payload = new CallbackRequest(
                request,
                ReportType.class,
                (type, status, content) -> {}
        );
        if (isReadyToShow()){
            pendingEvents.add(payload);
        } else {
            logAdResponse(request);
            TaskDispatcher.getInstance().submit(payload);
        }
    }

    /**
     * The adapter sees the new tag before its snapshot is posted as filter data.
     */
    public final void applyTagData(String tag) {
        if (adapter != null) {
            adapter.onTagChanged(tag);
            AdDataSnapshot snapshot = adapter.getAdDataSnapshot();
            if (eventBus != null && snapshot != null) {
                eventBus.post(EventType2.ON_AD_FILTER_DATA_EXTRACTED, snapshot);
            }
        }
    }

    /**
     * Must run on the main thread because it loads into the WebView. onComplete runs as soon as
     * the load is started, not when the page finishes.
     */
    public void loadEmptyHtml(WeakReference<WebView> webViewRef, AdCallback onComplete) {
        String clearHtml = "<!doctype HTML><html><head><script>function AFMA_updateActiveView() { return null; }</script></head><body></body></html>";
        webViewRef.get().loadDataWithBaseURL("about:blank", clearHtml, "text/html", "UTF-8", null);

        CallbackExecutor.getInstance().execute(onComplete);
    }

    @Override
    public void onAdShown(WeakReference<WebView> webViewRef) {
        onCleanup();

        // Sample loads keep the view. Otherwise the banner is stopped with no completion callback.
        if (this.sampleFlag.get()) {
            return;
        }
        this.stopBannerView(webViewRef, null);
    }

    @Override
    public void scheduleTimeout(long triggerAt) {
        DataEnricher responseProcessor = this.responseProcessor;
        if (responseProcessor != null) {
            responseProcessor.enrich(adData, updated -> {
                try {
                    sendTimeoutEvent(triggerAt, updated);
                } catch (Exception e) {
                    ErrorLogger.logError(e);
                }
            });
            return;
        }
        sendTimeoutEvent(triggerAt, adData);
    }

    public final void sendTimeoutEvent(long triggerAt, AdRequest request) {
        TimeoutRequest payload = new TimeoutRequest(triggerAt, request);
        TaskDispatcher.getInstance().submit(payload);
    }

    @Override
    public void onClickThreshold(ClickThresholdData.ClickThresholdItem item) {
        DataEnricher responseProcessor = this.responseProcessor;
        if (responseProcessor != null) {
            responseProcessor.enrich(adData, updated -> {
                try {
                    sendClickThresholdEvent(item, updated);
                } catch (Exception e) {
                    ErrorLogger.logError(e);
                }
            });
            return;
        }
        sendClickThresholdEvent(item, adData);
    }

    public final void sendClickThresholdEvent(ClickThresholdData.ClickThresholdItem item, AdRequest request) {
        ClickThresholdRequest payload = new ClickThresholdRequest(item, request);
        TaskDispatcher.getInstance().submit(payload);
    }

    /**
     * Once consumed, the hold stays off. Held events are flushed only if data is ready, otherwise
     * onDataResult flushes them later.
     */
    public Unit onUserConsumed(Object type) {
        this.consumed.set(true);
        if (dataReady.get()){
            flushPendingEvents();
        }
        return Unit.INSTANCE;
    }

    @Override
    public void destroy() {
        // Held events are flushed only when the hold is off. Otherwise the final clear drops them.
        if(pendingEvents.size() > 0 && !isReadyToShow()){
            flushPendingEvents();
        }
        this.owner = null;
        this.listener = null;
        this.adapter = null;
        this.clickFlag.set(false);
        this.sampleFlag.set(false);
        this.adData = null;
        this.responseProcessor = null;
        this.loadStarted.set(false);
        // The consumed listener lives on the registry's bus, so it is unregistered there.
        AdQualityRegistry.INSTANCE.getEventBus().unregister(consumedListener);
        consumedListener = null;
        // Runs before eventBus is nulled, because it unregisters through that bus.
        this.releaseHighCpmListener();
        if (eventBus != null) {
            eventBus = null;
        }
        this.pendingEvents.clear();
    }

    @Override
    public void onExpandableBannerData(JSONObject details) {
        if (eventBus != null && details != null) {
            eventBus.post(EventType2.ON_EXPANDABLE_BANNER_DATA_READY, details);
        }
    }

    @Override
    public void sendMuteEvent(JSONObject details) {
        if (details != null) {
            try {
                float volume = VolumeReader.INSTANCE.getVolume(MibeFen.getContext());
                details.put("device_mediaVolume", Float.valueOf(volume));
                AdReporter.logEvent(ErrorType.MUTE_HTML_ADS, details.toString(), adData);
            }catch (Exception e) {
                ErrorLogger.logError(e);
            }
        }
    }

    // True while events are held back: duc is enabled and the user has not consumed yet.
    public boolean isReadyToShow() {
        if (!ducEnabled.get()) return false;
        return !consumed.get();
    }

    @Override
    public void resetFlags() {
        clickFlag.set(false);
        sampleFlag.set(false);
        stopFlag.set(false);
    }

    /**
     * Applies only to GAM adapters. It is true when the registry filter lists adData's creative id
     * as blocked.
     */
    public boolean isGamFilterMatched(){
        if(adapter != null && adapter.getAdSdk() == AdSdk.GAM){
            AdQualityRegistry adQualityRegistry = AdQualityRegistry.INSTANCE;
            if(adQualityRegistry.getFilter() != null && adData != null && adQualityRegistry.getFilter().getBlockedCreativeIds().contains(adData.getCreativeId())){
                return true;
            }
        }
        return false;
    }

    /**
     * Skips the JavaScript call when a URL is already known. onComplete runs on every path,
     * including when adData has been cleared by the time the result arrives.
     */
    public final void loadUrlThenNotify(WeakReference<WebView> webViewRef, AdCallback onComplete) {
        if(webViewRef == null || webViewRef.get() == null || !TextUtils.isEmpty(adData.getUrl())){
            CallbackExecutor.getInstance().execute(onComplete);
            return;
        }
        ClassUtils.runOnMainThread(() -> {
            webViewRef.get().evaluateJavascript("window.location.href", new SafeValueCallback<>(result -> {
                if(adData == null) {
                    CallbackExecutor.getInstance().execute(onComplete);
                    return;
                }
                if (!TextUtils.isEmpty(result)) {
                    // The JavaScript result arrives as a JSON string, so the surrounding quotes
                    // are stripped. For example, "abc" with quotes becomes abc. An empty result
                    // falls back to the WebView's own URL.
                    adData.setUrl(result.replaceAll("^\"|\"$", ""));
                } else {
                    adData.setUrl(webViewRef.get().getUrl());
                }
                CallbackExecutor.getInstance().execute(onComplete);
            }));
        });
    }

    /**
     * Must run before any load method, since they read adData. The adapter must be non-null. When
     * the registry reports banners enabled, the banner is hidden right away.
     */
    public void initAd(String impressionId, AdDataHolder2 adapter, AdPlacementType placementType, DataEnricher responseProcessor) {
        this.setAdapter(adapter);
        this.adData = new AdRequest(impressionId, adapter.getAdSdk());
        this.adData.setFormatCategory(this.adFormat);
        this.adData.setAdSdk(adapter.getAdSdk());
        this.placementType = placementType;
        this.responseProcessor = responseProcessor;
        this.consumedListener = new AdEventListener<>(EventType2.APP_ON_USER_CONSUMED, this::onUserConsumed);
        AdQualityRegistry adQualityRegistry = AdQualityRegistry.INSTANCE;
        adQualityRegistry.getEventBus().register(consumedListener);
        if(adQualityRegistry.isBannerEnabled()) {
            hideBanner();
        }
    }

    @Override
    public void recreateAdData() {
        adData = new AdRequest(adData);
    }
}
