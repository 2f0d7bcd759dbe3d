/*
 * Verifies ads served through a network wrapper against block rules and reacts when a rule
 * matches. The constructor registers fullscreen duration and click-threshold triggers on the event
 * bus and builds an AdBlockSession around adEventListener. renderAd binds the ad through the
 * subclass, creates the WebAdSession renderer and attaches it to the session. On load or render,
 * the VAST content is encoded and tracked, and its event URLs plus the SDK info are checked by
 * AdBlockDetector. A match sets blockingRule or reportingRule, updates adResult, closes or
 * refreshes the ad, posts ON_AD_BLOCKED and reports through the controller's events bridge.
 * release tears all of this down.
 */
package p.haeg.mediation;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason;
import com.mibefen.sdk.adapter.VerificationStatus;
import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.AdResult;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.AdStateResult;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.features.clickthreshold.ClickThresholdData;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Base class for ad adapters that verify ads against block rules.
 */

public abstract class AdVerificationAdapter extends AdSessionBase {

    /**
     * Chooses how loads and blocks are handled: web view ads finish the renderer on load and
     * refresh the banner when blocked, while other ads report the session's web view as shown.
     */
    public final boolean isWebViewAd;

    public AdBlockSession adVerificationSession;

    public AdFormat adFormat;
    public AdResult adResult;

    public WebAdSession renderer;

    /**
     * These triggers are created only for fullscreen formats and otherwise stay null. release
     * unregisters whatever value they hold.
     */
    public AdEventListener<Long> durationLimitTrigger;
    public AdEventListener<ClickThresholdData.ClickThresholdItem> clickThresholdTrigger;

    public AdNetworkWrapper2 adWrapper;
    public AdBlockDetector blockListStore;

    /**
     * evaluateRule sets these to the last matching rule of each kind. Once blockingRule is set,
     * verifyAd skips every later check until release clears it.
     */
    public BlockMatch blockingRule = null;
    public BlockMatch reportingRule = null;

    /**
     * Hold the first non-empty app bcid and checked URL from any matched rule, block or report,
     * across verifyAd calls until release.
     */
    public String blockingDetail = null;
    public String reportingDetail = null;

    /**
     * This is the callback given to AdBlockSession. It reads this adapter's rule fields and routes
     * session outcomes into the same reporting path that verifyAd uses.
     */
    public final AdBlockCallback adEventListener = new AdBlockCallback() {
        @Override
        public boolean hasBlockingRule() {
            return blockingRule != null;
        }

        @Override
        public boolean hasReportingRule() {
            return reportingRule != null;
        }

        @Override
        public void onVerificationCompleted(WeakReference<WebView> weakWebView, Set<AdBlockReason> reasons, Set<AdBlockReason> reportReasons, String blockingDetail, String reportingDetail) {
            // The web view, which may already be collected and so null, is passed in place of the
            // ad object.
            reportBlockResult(weakWebView.get(), reasons, reportReasons, blockingDetail, reportingDetail);
        }

        @Override
        public void onAdBlocked(WeakReference<WebView> weakWebView, Set<AdBlockReason> reasons, String blockingDetail, String reportingDetail) {
            // The renderer is only created by renderAd, so it may still be null when the session
            // blocks.
            if (renderer != null) {
                renderer.onCleanup();
            }

            notifyAdBlocked();
            // Only fullscreen ads are closed here; other formats rely on the renderer cleanup
            // above.
            if (adFormat.isFullScreenFormat()) {
                adWrapper.closeAd();
            }

            getEventBus().post(EventType2.ON_AD_BLOCKED, reasons.toArray(new AdBlockReason[reasons.size()]));

            // The report reasons are passed empty, so only the block reasons are reported.
            reportBlockResult(weakWebView.get(), reasons, new HashSet<>(), blockingDetail, reportingDetail);
        }

        @Override
        public void onBlockDetected() {
            notifyBlockDetected();
        }

        @Override
        public void onContent(String html) {
        }

        @Override
        public void onVideoAdDetected() {
            // The shared flag lets only the first video detection post ON_AD_TYPE_EXTRACTED.
            if (getAdTypeExtracted().get()) {
                return;
            }
            getAdTypeExtracted().set(true);
            getEventBus().post(EventType2.ON_AD_TYPE_EXTRACTED, LoadType.VIDEO);
        }

    };

    /**
     * Class constructor.
     */
    public AdVerificationAdapter(AdSessionController adSessionController, AdListener adListener, boolean isWebViewAd) {
        super(adSessionController, adListener);
        this.isWebViewAd = isWebViewAd;
        // adFormat must be set before registerTriggers, which reads it to decide whether to
        // register anything.
        this.adFormat = adListener.getAdConfig().getAdFormat();
        registerTriggers();
        this.blockListStore = new AdBlockDetector();
        // Without a loader, the session gets null SDK info.
        this.adVerificationSession = new AdBlockSession(
                adEventListener,
                adFormat,
                adSessionController.getMediatorExtraData().getAdObject(),
                adSessionController.getLoader() != null ? adSessionController.getLoader().getSdkInfo() : null,
                this.blockListStore,
                false);
        // Starts UNKNOWN. verifyAd later moves it to VERIFIED, BLOCKED or REPORTED through
        // changeAdStateIfNeeded.
        this.adResult = new AdResult(AdStateResult.UNKNOWN);
    }

    /**
     * Bind the Ad and pass in all the extra needed data.
     */
    public abstract void bindAd(Object ad, MediatorExtraData mediatorExtraData);

    /**
     * Finalize ad lifecycle.
     * This method will release all resources needed for the Ad Object,
     * and from the Adapter.
     */
    @Override
    public void release() {
        // renderer and adWrapper are used without null checks, so both must be set before release
        // is called.
        renderer.destroy();
        adWrapper.clear();
        adVerificationSession.destroy();
        blockListStore = null;
        adResult.releaseResources();
        // Each trigger is unregistered before its field is nulled. super.release runs last, after
        // this adapter's own state is cleared.
        getEventBus().unregister(durationLimitTrigger);
        durationLimitTrigger = null;
        getEventBus().unregister(clickThresholdTrigger);
        clickThresholdTrigger = null;
        blockingRule = null;
        reportingRule = null;
        blockingDetail = null;
        reportingDetail = null;
        super.release();
    }

    @Override
    public void releaseAdWrapper() {
        adWrapper.releaseAd();
    }

    @Override
    public VerificationStatus getVerificationStatus() {
        return VerificationStatus.WAIT_FOR_DIAGNOSING;
    }

    /**
     * When AD is closed this method is triggered.
     */
    @Override
    public void onAdClosed() {
        super.onAdClosed();
    }

    /**
     * When AD is loaded this method is triggered.
     * <p>
     * At the end of it, the VAST content of the ad is verified.
     */
    @Override
    public void onAdLoaded(Object ad) {
        super.onAdLoaded(ad);
        if (isWebViewAd) {
            renderer.finish();
        }
        // Click tracking restarts for each newly loaded ad.
        adVerificationSession.resetClickTracker();
        adWrapper.onAdLoaded(ad);
        // Passing a reason makes a load without VAST content report the ad as not verified.
        // onAdRendered passes null, so it always takes the verification branch.
        handleVastResponse(ad, this.adWrapper.getVastContent(), DirectMediationAdNotVerifyReason.AD_VALIDATED_ON_DISPLAY);
    }

    /**
     * When AD is rendered this method is triggered.
     */
    @Override
    public void onAdRendered(Object ad) {
        super.onAdRendered(ad);
        adWrapper.onAdLoaded(ad);
        handleVastResponse(ad, this.adWrapper.getVastContent(), null);
    }

    /**
     * Register the fullscreen ad triggers.
     */
    public final void registerTriggers() {
        // Both triggers register only for fullscreen formats.
        registerDurationTrigger();
        registerClickThresholdTrigger();
    }

    /**
     * Register Click Threshold Trigger
     */
    public final void registerClickThresholdTrigger() {
        if (adFormat.isFullScreenFormat()) {
            clickThresholdTrigger = new AdEventListener<>(EventType2.ON_FULLSCREEN_AD_EXCEEDED_CLICK_THRESHOLD, this::onClickThresholdExceeded);
            getEventBus().register(clickThresholdTrigger);
        }
    }

    /**
     * Register Duration Trigger
     */
    public final void registerDurationTrigger() {
        if (adFormat.isFullScreenFormat()) {
            durationLimitTrigger = new AdEventListener<>(EventType2.ON_FULLSCREEN_AD_EXCEEDED_LIMIT_DURATION, this::onDurationLimitExceeded);
            getEventBus().register(durationLimitTrigger);
        }
    }

    /**
     * Block the ad when the fullscreen duration limit is exceeded.
     */
    public Unit onDurationLimitExceeded(Long duration) {
        // Stops session tracking, closes the ad and hands the exceeded duration to the renderer
        // before posting and reporting the single force-close reason.
        adVerificationSession.stopTracking();
        adWrapper.closeAd();
        renderer.scheduleTimeout(duration);
        getEventBus().post(EventType2.ON_AD_BLOCKED, new AdBlockReason[]{AdBlockReason.APP_EXPERIENCE_FORCE_CLOSE_AD});
        Set<AdBlockReason> blockReasons = new HashSet<>();
        blockReasons.add(AdBlockReason.APP_EXPERIENCE_FORCE_CLOSE_AD);
        reportBlocked(blockReasons);
        // Returns Unit because the method is passed to AdEventListener as a Kotlin function
        // reference.
        return Unit.INSTANCE;
    }

    /**
     * Block the ad when the click threshold is exceeded.
     */
    public Unit onClickThresholdExceeded(ClickThresholdData.ClickThresholdItem clickThresholdItem) {
        adVerificationSession.stopTracking();
        // Unlike the duration trigger, this path does not close the ad; the renderer receives the
        // click item.
        renderer.onClickThreshold(clickThresholdItem);
        getEventBus().post(EventType2.ON_AD_BLOCKED, new AdBlockReason[]{AdBlockReason.APP_EXPERIENCE_CLICKS_THRESHOLD});
        Set<AdBlockReason> blockReasons = new HashSet<>();
        blockReasons.add(AdBlockReason.APP_EXPERIENCE_CLICKS_THRESHOLD);
        reportBlocked(blockReasons);
        return Unit.INSTANCE;
    }

    /**
     * Report blocked AD.
     *
     * @param blockReasons for blocked Ad.
     */
    public final void reportBlocked(Set<AdBlockReason> blockReasons) {
        // Reports against the controller's ad view, with null passed to resolveAdId, empty report
        // reasons and no details.
        if (getController().getEventsBridge() != null) {
            getController().getEventsBridge().reportBlockReasons(
                    getController().getAdView(),
                    adFormat,
                    adWrapper.getAdNetworkSdk(),
                    adWrapper.resolveAdId(null),
                    adWrapper.getAdUnitId(),
                    getController().getPublisherListener(),
                    blockReasons,
                    new HashSet<>(),
                    null,
                    null);
        }
    }

    /**
     * Stop AD renderer
     */
    @Override
    public void stopRenderer() {
        renderer.onAdFinished();
    }

    /**
     * Override onStop method
     */
    @Override
    public void onStop() {
        // Replaces the inherited onStop with no action.
        return;
    }

    /**
     * Renders AD
     *
     * @param ad object.
     */
    public void renderAd(Object ad, MediatorExtraData mediatorExtraData, DataEnricher dataEnricher) {
        // createRenderer reads adWrapper, so the subclass must have it ready by the time bindAd
        // returns.
        bindAd(ad, mediatorExtraData);
        createRenderer(mediatorExtraData.getAdUnitId(), dataEnricher);

    }

    /**
     * Return the AD result
     *
     * @return object with AD result.
     */
    @Override
    public AdResult getAdResult() {
        // Merges the session's result into this adapter's own result on every call.
        return adResult.merge(adVerificationSession.getAdResult());
    }

    /**
     * Create Renderer
     *
     * @param adUnitId ad unit id.
     */
    public final void createRenderer(String adUnitId, DataEnricher dataEnricher) {
        AdRequest adRequest = createRequest(adUnitId);
        renderer = new WebAdSession(adRequest, adWrapper, dataEnricher, adFormat, getController().getMediatorExtraData().getAdObject(),
                getEventBus(), getController().hasEventsBridgeAdapter(), false, getController().getMediatorExtraData().getMediatorConfig());
        renderer.initAd(adUnitId, adWrapper, adWrapper.getPlacementType(), dataEnricher);

        // The session is attached only once the renderer has been initialized.
        adVerificationSession.attach(adWrapper, renderer);
    }

    /**
     * Create Ad Request for AD
     *
     * @param adUnitId ad unit id.
     */
    public final AdRequest createRequest(String adUnitId) {
        AdRequest adRequest = new AdRequest(adUnitId, adWrapper.getAdNetworkSdk());
        adRequest.setAdUnitId(adUnitId);
        adRequest.setAdFormat(adFormat);
        // The request format is always NATIVE, while the ad format keeps the adapter's real
        // format.
        adRequest.setRequestFormat(AdFormat.NATIVE);
        adRequest.setRequestOptions(adWrapper.getRequestOptions());
        adRequest.setAdTag(adWrapper.getAdTag());
        return adRequest;
    }

    /**
     * Handle VAST response of AD
     *
     * @param ad, vastContent and reason.
     */
    public void handleVastResponse(Object ad, String vastContent, DirectMediationAdNotVerifyReason reason) {
        try {
            // Only a missing VAST with a non-null reason reports the ad as not verified. Every
            // other case, including missing VAST with a null reason, is encoded and verified.
            if (vastContent == null && reason != null) {
                if (getController().getEventsBridge() != null) {
                    getController().getEventsBridge().onAdNotVerified(
                            ad,
                            adFormat,
                            adWrapper.getAdNetworkSdk(),
                            adWrapper.getAdUnitId(),
                            reason, getController().getPublisherListener());
                }
            } else {
                String encodedVastContent = VastUtils.encode(vastContent);
                JSONObject requestParams = new JSONObject();
                // The same params object is tracked now and later sent with any matched rule's
                // request.
                requestParams.put("ge_vast_content", encodedVastContent);
                renderer.trackEvent(ad, requestParams);

                // Event URLs are taken from the encoded content, not from the raw VAST.
                Set<String> vastEvents = VastUtils.extractEventUrls(encodedVastContent);

                verifyAd(ad, requestParams, vastEvents);
            }
        } catch (XmlPullParserException | IOException | JSONException e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Verify AD against the block rules.
     *
     * @param ad, requestParams, urlEvents.
     */
    public final void verifyAd(Object ad, JSONObject requestParams, Set<String> urlEvents) {
        // Once a blocking rule is recorded, later calls, for example on render after load, do
        // nothing.
        if (blockingRule == null) {
            boolean hadBlockingRule = blockingRule != null;
            // Records whether a reporting rule came from an earlier call, so its request is sent
            // only the first time.
            boolean hadReportingRule = reportingRule != null;

            if (adWrapper.isVerificationEnabled()) {
                try {
                    Set<AdBlockReason> reasons = new HashSet<>();
                    Set<AdBlockReason> reportReasons = new HashSet<>();

                    HashSet<String> checkedUrl = new HashSet<>();

                    if (getController().getLoader() != null && getController().getLoader().getSdkInfo() != null) {
                        // The SDK-info check uses a null URL, so duplicate URL checks never skip
                        // it.
                        evaluateRule(null, checkedUrl, this.blockListStore.checkAdIdentifier(getController().getLoader().getSdkInfo()), reasons, reportReasons);
                    }

                    for (String eventUrl : urlEvents) {
                        // release nulls blockListStore. If that happens during the loop, the
                        // method returns without updating adResult or reporting.
                        if (blockListStore == null) {
                            return;
                        }
                        evaluateRule(eventUrl, checkedUrl, blockListStore.checkUrl(eventUrl), reasons, reportReasons);
                    }

                    adResult.blockReasons.addAll(reasons);
                    adResult.reportReasons.addAll(reportReasons);

                    // Example: two URLs where one matches a report rule and none matches a block
                    // rule. reasons stays empty, so the state becomes VERIFIED and onAdVerified
                    // fires; REPORTED is then requested below.
                    if (reasons.isEmpty()) {
                        adResult.changeAdStateIfNeeded(AdStateResult.VERIFIED, AdBlockReason.NONE);
                        if (getController().getEventsBridge() != null) {
                            getController().getEventsBridge().onAdVerified(
                                    ad,
                                    adFormat,
                                    adWrapper.getAdNetworkSdk(),
                                    adWrapper.getAdUnitId(),
                                    getController().getPublisherListener());
                        }
                    } else {
                        if (!hadBlockingRule) {
                            // blockingRule is the last block match found in this call.
                            renderer.sendAdRequest(ad, requestParams, blockingRule, true, false);
                        }
                        notifyBlockDetected();
                        adResult.changeAdStateIfNeeded(AdStateResult.BLOCKED, null);

                        if (adFormat != null && adFormat.isFullScreenFormat()) {
                            adWrapper.closeAd();
                        }

                        if (isWebViewAd) {
                            renderer.refreshBanner();
                        } else {
                            renderer.onAdShown(new WeakReference<>(adVerificationSession.getWebView()));
                        }

                        // Tracking stops before the block is announced, so the session does not
                        // carry on tracking a blocked ad.
                        adVerificationSession.stopTracking();
                        notifyAdBlocked();

                        getEventBus().post(EventType2.ON_AD_BLOCKED, reasons.toArray(new AdBlockReason[reasons.size()]));
                    }

                    if (!reportReasons.isEmpty()) {
                        if (!hadReportingRule) {
                            if (reportingRule != null) {
                                renderer.sendAdRequest(ad, requestParams, reportingRule, false, false);
                            }

                        }
                        // changeAdStateIfNeeded decides whether REPORTED replaces the current
                        // state.
                        adResult.changeAdStateIfNeeded(AdStateResult.REPORTED, null);
                    }

                    // Uses the adapter's stored details, which may come from an earlier call.
                    reportBlockResult(ad, reasons, reportReasons, blockingDetail, reportingDetail);
                } catch (JSONException e) {
                    ErrorLogger.log(e);
                }
            }
        }
    }

    /**
     * Apply BlockRule evaluation
     *
     * @param url, checkedUrl, blockRule, reasons, reportReasons.
     */
    public final void evaluateRule(String url, Set<String> checkedUrl, BlockMatch blockRule, Set<AdBlockReason> reasons, Set<AdBlockReason> reportReasons) {
        // Skips URLs already evaluated in this verifyAd pass before any rule work is done.
        if (url != null && checkedUrl.contains(url)) {
            return;
        }

        // The send mode depends on the ad network SDK and is set before the action is resolved.
        blockRule.setSendMode(AdQualityRegistry.forSdk(this.adWrapper.getAdNetworkSdk()));

        // Any other action leaves rules and reasons untouched, but the URL is still marked as
        // checked.
        switch (blockRule.resolveAction(false)) {
            case BLOCK_AND_SEND:
                // A later block match overwrites an earlier one. The reasons set merges repeated
                // reasons.
                blockingRule = blockRule;
                reasons.add(blockRule.getReason());

                if (TextUtils.isEmpty(blockingDetail)) {
                    blockingDetail = blockRule.getAppBcid();
                }

                if (TextUtils.isEmpty(reportingDetail)) {
                    reportingDetail = blockRule.getCheckedUrl();
                }
                break;
            case REPORT_AND_SEND:
                reportingRule = blockRule;
                reportReasons.add(blockRule.getReason());

                if (TextUtils.isEmpty(blockingDetail)) {
                    blockingDetail = blockRule.getAppBcid();
                }
                if (TextUtils.isEmpty(reportingDetail)) {
                    reportingDetail = blockRule.getCheckedUrl();
                }
                break;
            default:
        }
        // For the SDK-info check this adds null to the set.
        checkedUrl.add(url);
    }

    /**
     * Report the block and report reasons.
     *
     * @param ad, reasons, reportReasons.
     */
    public final void reportBlockResult(Object ad, Set<AdBlockReason> reasons, Set<AdBlockReason> reportReasons, String blockingDetail, String reportingDetail) {
        // Nothing is sent when both reason sets are empty or no events bridge exists.
        if ((!reasons.isEmpty() || !reportReasons.isEmpty()) && getController().getEventsBridge() != null) {
            getController().getEventsBridge().reportBlockReasons(
                    ad,
                    adFormat,
                    adWrapper.getAdNetworkSdk(),
                    adWrapper.resolveAdId(ad),
                    adWrapper.getAdUnitId(),
                    getController().getPublisherListener(),
                    reasons,
                    reportReasons,
                    blockingDetail,
                    reportingDetail);
        }
    }

    @Override
    public void attachActivity(Activity activity) {
        // The wrapper receives the activity before the base class does.
        adWrapper.attachActivity(activity);
        super.attachActivity(activity);
    }

    @Override
    public AdSdk getAdSdk() {
        return adWrapper.getAdNetworkSdk();
    }

}
