/*
 * Wraps a Fyber rewarded ad. callbackListener is exposed through getEventListener, runs its own
 * tracking on each rewarded callback, and then forwards the same call to the app's listener taken
 * from the mediation params. When an ad becomes available, the ad state is reset, ad metadata is
 * built with the placement ID, and a handler is created through the factory. The handler drives
 * the display, click and close tracking. The listener hooks inherited from the base class have
 * empty bodies here, so the listener is reached only through getEventListener.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.mediators.fyber.rewarded.FyberRewardedAd;
import com.fyber.fairbid.ads.ImpressionData;
import com.fyber.fairbid.ads.rewarded.RewardedListener;

public class FyberRewardedWrapper extends AdapterBase<FyberRewardedAd> {

    /**
     * The app's own listener, cast from the params. A listener of another type fails the cast in
     * the constructor. When it is null, forwarding is skipped.
     */
    public final RewardedListener sdkListener;

    /**
     * A second reference to the handler, assigned in onAvailable and read by the show, click and
     * hide callbacks.
     */
    public AdHandler adListener;

    public final RewardedListener callbackListener = new RewardedListener() {
        @Override
        public void onAvailable(String placementId) {
            resetAdState();

            // The creative ID is null at this point. buildAdInfo reads the placement ID from the
            // ad, so adRef must still hold the ad. The ad unit ID is then overwritten with the
            // placement ID reported by the callback.
            MediatorExtraData adData = buildAdInfo(adRef.get(), null, null);
            adData.setAdUnitId(placementId);
            adHandler = new FyberRewardedFactory().createAdapter(
                new AdSessionController(
                    adContext,
                    adData,
                    adRef.get(),
                    eventBus,
                    ahListener,
                    getParams().getInAppBidding())
            );
            adListener = adHandler;

            if (adHandler != null) {
                adHandler.onAdLoaded(adRef.get());
            }

            // Tracking runs before the app is told, so the handler has recorded the load by the
            // time the app reacts.
            if (sdkListener != null) {
                sdkListener.onAvailable(placementId);
            }
        }

        @Override
        public void onUnavailable(String placementId) {
            if (sdkListener != null) {
                sdkListener.onUnavailable(placementId);
            }
        }

        @Override
        public void onShow(String placementId, ImpressionData impressionData) {
            adContext.onAdShown();
            // adListener is read when the runnable runs on the main thread, not when onShow is
            // called.
            ClassUtils.runOnMainThread(() -> {
                if (adListener != null) {
                    adListener.onAdDisplayed(null);
                }
            });
            if (sdkListener != null) {
                sdkListener.onShow(placementId, impressionData);
            }
        }

        @Override
        public void onShowFailure(String placementId, ImpressionData impressionData) {
            if (sdkListener != null) {
                sdkListener.onShowFailure(placementId, impressionData);
            }
        }

        @Override
        public void onClick(String placementId) {
            if (adListener != null) {
                adListener.onAdClicked();
            }
            if (sdkListener != null) {
                sdkListener.onClick(placementId);
            }
        }

        @Override
        public void onCompletion(String placementId, boolean completed) {
            if (sdkListener != null) {
                sdkListener.onCompletion(placementId, completed);
            }

        }

        @Override
        public void onRequestStart(String s, String s1) {
            if (sdkListener != null) {
                sdkListener.onRequestStart(s, s1);
            }
        }

        @Override
        public void onHide(String placementId) {
            if (adListener != null) {
                adListener.onAdClosed();
            }
            if (sdkListener != null) {
                sdkListener.onHide(placementId);
            }
        }
    };

    public FyberRewardedWrapper(MediationParams params) {
        super(params);
        sdkListener = (RewardedListener) params.getListener();
        initialize();
    }


    /**
     * Tags the metadata as Fyber rewarded, keyed by the ad's placement ID. Only the creative ID is
     * taken from the arguments.
     */
    public MediatorExtraData buildAdInfo(FyberRewardedAd rawObject, String creativeId, Object adRequest) {
        MediatorExtraData adData = new MediatorExtraData(AdSdk.FYBER, rawObject, AdFormat.REWARDED,
            rawObject.getPlacementId());
        adData.setCreativeId(creativeId);
        return adData;
    }

    @Override
    public Object getEventListener() {
        return callbackListener;
    }

    @Override
    public void initListener() {
    }

    @Override
    public void attachListener() {

    }

    @Override
    public void release() {

    }
}
