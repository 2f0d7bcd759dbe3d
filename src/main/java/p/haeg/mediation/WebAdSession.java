/*
 * Links one ad to its request data (adData) and its metadata holder, and turns them into messages
 * for the task dispatcher. fillRequestParams copies metadata into adData. sendAd and sendAdRequest
 * then build callback messages. While isReadyToShow is true, those messages wait in pendingEvents
 * instead of being submitted. sendAdRequest can pass through the DataEnricher asynchronously
 * before dispatchRequest sends a SampleRequest. After an ad is shown, the WebView client is
 * wrapped so the banner stays hidden until an about:blank page finishes.
 */
package p.haeg.mediation;

import android.text.TextUtils;
import android.webkit.WebView;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.features.samplead.SampleAdDataHandler;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class WebAdSession<T> extends AdViewController {

    /**
     * Supplies placement, size, SDK, extras and native content for adData. destroy clears it, so
     * every reader here null-checks it first.
     */
    public AdDataHolder2 adMetadata;

    public WebAdSession(AdRequest request, AdDataHolder2 adNetworkWrapper,
                        DataEnricher dataEnricher, AdFormat af, Object target,
                        EventBus eventBus, boolean isWebMessage, boolean isOwnNativeMessage,
                        JSONObject jsonData) {

        super(af, target, eventBus, isWebMessage, isOwnNativeMessage, true, jsonData);

        this.adData = request;
        this.adMetadata = adNetworkWrapper;
        this.responseProcessor = dataEnricher;
        this.dataReady = new AtomicBoolean(true);
    }

    // True for GAM ads whose ad unit is listed in the remote configuration.
    @Override
    public boolean isGamFilterMatched() {
        // Each null check comes before the value it guards is used, and any missing piece yields
        // false.
        return adMetadata != null &&
                adMetadata.getAdSdk() == AdSdk.GAM &&
                AdQualityRegistry.INSTANCE.getRemoteConfig() != null &&
                adData != null &&
                AdQualityRegistry.INSTANCE.getRemoteConfig().getExcludedAdUnitIds().contains(adData.getAdUnitId());

    }

    public final void injectWebViewClient(WeakReference<WebView> webView) {
        WebView view = webView.get();
        if (webView.get() == null) return;

        // The banner stays hidden until the wrapped client reports that an about:blank page has
        // finished.
        hideBanner();

        // Wraps the existing client so every real page load is forwarded and followed by another load.
        view.setWebViewClient(new TaskQueue(view.getWebViewClient()) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // For example, a finished https page is forwarded to delegate when set and is then
                // followed by another empty load. Only an about:blank finish shows the banner
                // again.
                if (!"about:blank".equals(url)) {
                    if (delegate != null) {
                        delegate.onPageFinished(view, url);
                    }
                    loadEmptyHtml(webView, null);
                } else {
                    showBannerIfHidden();
                }
            }
        });
        // The first empty load starts after the wrapper is installed, so the wrapper sees it
        // finish.
        loadEmptyHtml(webView, null);

    }

    public void finish() {
        // Shows the banner again if injectWebViewClient hid it and no about:blank finish has shown
        // it yet.
        showBannerIfHidden();
    }

    @Override
    public void initAd(String unitId,
                       AdDataHolder2 adapter,
                       AdPlacementType nativeFormat,
                       DataEnricher responseProcessor) {
        setAdapter(adapter);
        // The adapter's network data and the constructor's JSON are copied into adData before the
        // listeners are registered.
        adData.setNetworkData(adapter.getNetworkData());
        adData.setJsonData(jsonData);

        setEventListener(nativeFormat);
        this.responseProcessor = responseProcessor;
        // Kept in a field and registered on the registry's global bus, so onUserConsumed runs for
        // each APP_ON_USER_CONSUMED event.
        this.consumedListener = new AdEventListener<>(EventType2.APP_ON_USER_CONSUMED, this::onUserConsumed);
        AdQualityRegistry.INSTANCE.getEventBus().register(consumedListener);

    }

    @Override
    public void recreateAdData() {

    }

    public void onAdFinished() {
        adData.markFinished();
    }

    public final void applyNativeData(AdRequest request) {
        // Example: a NATIVE request with non-empty metadata content takes that content and has its
        // format and metadata cleared. Any other format, or empty content, leaves the request
        // unchanged.
        String nativeData = adMetadata != null ? adMetadata.getNativeContent() : null;
        if (request.getAdFormat() != AdFormat.NATIVE || TextUtils.isEmpty(nativeData)) {
            return;
        }
        request.setNativeContent(nativeData);
        request.setNativeFormat(null);
        request.setNativeMetadata(null);
    }

    public final void fillRequestParams(T target) {
        // Does nothing once destroy has cleared adMetadata.
        if (adMetadata == null) return;

        adData.setAdContent(adMetadata.getAdContent(target));
        adData.setPlacementId(adMetadata.getPlacementId());
        adData.setAdSize(adMetadata.getBannerSize());
        adData.setAdType(adMetadata.getAdType());
        adData.setAdSdk(adMetadata.getAdSdk());
        adData.setMediation(adMetadata.getMediatorSdk());
        adData.setNetworkData(adMetadata.getNetworkData());
        // Native content is reset on every fill and restored by applyNativeData only for native
        // ads that have content.
        adData.setNativeContent(null);
        adData.setExtras(adMetadata.getExtras());

        applyNativeData(adData);
    }

    public final void sendAd(T target) throws JSONException {
        if (eventBus != null)
            eventBus.post(EventType2.ON_PARAMS_READY, adData);

        if (adMetadata != null) {
            adData.setExtras(adMetadata.getExtras());
        }

        CallbackRequest callbackRequest = new CallbackRequest(adData, ReportType.class, (sender, message, report) -> {});

        // While isReadyToShow is true, the message waits in pendingEvents, and the params are
        // neither refilled nor flagged ready.
        if (isReadyToShow()) {
            pendingEvents.add(callbackRequest);
            return;
        }

        fillRequestParams(target);
        paramsReady.set(true);
        TaskDispatcher.getInstance().submit(callbackRequest);
    }

    @Override
    public void onAdShown(WeakReference<WebView> webView) {
        // Cleanup runs before the null check, so it happens even when the WebView is already gone.
        onCleanup();
        if (webView == null || webView.get() == null) return;
        // The client wrap is posted to run on the WebView's own thread.
        ClassUtils.runSafely(() -> webView.get().post(() -> injectWebViewClient(webView)));
    }

    @Override
    public void destroy() {
        super.destroy();
        // Cleared after the base teardown, so later fill and send calls skip copying metadata.
        adMetadata = null;
    }

    public void trackEvent(T target, JSONObject nativeMetadata) {
        try {
            // Set before filtering, so it is true even for ads that are filtered out. A
            // JSONException from sending is swallowed below.
            loadStarted.set(true);
            fillRequestParams(target);
            if (!isGamFilterMatched() && !isFilteredOut()) {
                sendAd(target);
                sendSampleIfNeeded(target, nativeMetadata);
            }
            // With retry enabled, native metadata stays on adData even when the filters blocked
            // the send.
            if (retryEnabled.get()) {
                adData.setNativeMetadata(nativeMetadata);
            }
        } catch (JSONException ignore) {

        }
    }

    public final void sendSampleIfNeeded(T target, JSONObject nativeMetadata) throws JSONException {
        // A sample is sent only when there is native metadata, a format that ClassUtils supports,
        // and approval from the handler. It goes out as a sample request that is not marked own.
        if (nativeMetadata != null && adData != null
                && ClassUtils.isSampleSupported(adData.getAdFormat())
                && SampleAdDataHandler.getInstance().shouldSendSample(adData)) {
            sendAdRequest(target, nativeMetadata, null, false, true);
        }
    }

    @Override
    public void onPageLoaded(WeakReference<WebView> webView, String cleanUrl, boolean isHttps) {
        // no impl
    }

    public final void loadAsync(boolean own, boolean sampleRequest, AdRequest request) {
        // The enriched data is written back into the request, but dispatch receives the response
        // object. Failures inside the callback are logged, not thrown.
        responseProcessor.enrich(request, (response) -> {
            try {
                request.setEnrichedData(response.getEnrichedData());
                dispatchRequest(own, sampleRequest, response);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        });
    }

    public void sendAdRequest(T target, JSONObject nativeMetadata, BlockMatch match, boolean own, boolean sampleRequest) throws JSONException {

        // A filtered request returns before adData is modified.
        if (isGamFilterMatched()) return;
        if (isFilteredOut()) return;
        adData.setNativeMetadata(nativeMetadata);
        AdRequest request = new AdRequest(adData, adData.getRequestId());

        if (match != null) {
            request.setBlockMatch(match);
        }

        // Without a DataEnricher, the request is dispatched synchronously on the calling thread.
        if (responseProcessor != null) {
            loadAsync(own, sampleRequest, request);
        } else {
            dispatchRequest(own, sampleRequest, request);
        }
    }

    private void dispatchRequest(boolean own, boolean sampleRequest, AdRequest request) throws JSONException {
        applyNativeData(request);

        if (adMetadata != null) {
            request.setExtras(adMetadata.getExtras());
        }
        // The third flag is true when the request has a non-empty creative ID. The callback stores
        // the request in the sample handler only for sample requests.
        SampleRequest sampleRequestMessage = new SampleRequest(own, sampleRequest, !TextUtils.isEmpty(request.getCreativeId()), request, ReportType.class, (sender, message, report) -> {
            if (sampleRequest) {
                SampleAdDataHandler.getInstance().saveOrUpdateSample(request);
            }
        });

        // The same queuing rule as sendAd applies.
        if (isReadyToShow()) {
            pendingEvents.add(sampleRequestMessage);
            return;
        }
        TaskDispatcher.getInstance().submit(sampleRequestMessage);
    }
}
