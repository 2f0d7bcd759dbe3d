/*
 * Intercepts a Mintegral interstitial video handler's listener so that load, show, click and close
 * events also reach an ad handler. initListener finds the listener already set on the handler
 * through ReflectionUtils2, and attachListener installs adListener in its place. Each callback
 * updates adHandler where relevant and then forwards to the saved listener if one was found.
 * detachListener restores the saved listener and forgets it. A fresh adHandler is created on each
 * load success, so show, click and close events go to the handler from the most recent load.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

public class MintegralInterstitialVideo extends AdapterBase<MBInterstitialVideoHandler> {

    /**
     * Listener found on the ad object by initListener; while it is null, callbacks are not
     * forwarded.
     */
    public InterstitialVideoListener listener = null;

    public final InterstitialVideoListener adListener = new InterstitialVideoListener() {
        @Override
        public void onLoadSuccess(final MBridgeIds mBridgeIds) {
            resetAdState();
            // Resets state, then builds a new handler through the registered Mintegral
            // interstitial factory for the loaded ad, with unit id and extra left null, and
            // notifies it before forwarding.
            adHandler = AdLoaderRegistry.INSTANCE.factoryFor(AdSdk.MINTEGRAL, AdFormat.INTERSTITIAL).createAdapter(new AdSessionController(adContext, buildAdInfo(adRef.get(), null, null), adRef.get(), eventBus, ahListener, null));
            adHandler.onAdLoaded(adRef.get());
            if (listener != null) {
                listener.onLoadSuccess(mBridgeIds);
            }
        }

        @Override
        public void onVideoLoadSuccess(final MBridgeIds mBridgeIds) {
            if (listener != null) {
                listener.onVideoLoadSuccess(mBridgeIds);
            }
        }

        @Override
        public void onVideoLoadFail(final MBridgeIds mBridgeIds, final String s) {
            if (listener != null) {
                listener.onVideoLoadFail(mBridgeIds, s);
            }
        }

        @Override
        public void onAdShow(final MBridgeIds mBridgeIds) {
            // Show, close and click reach adHandler only after a load success has created it; the
            // remaining callbacks only forward.
            if (adHandler != null) {
                adHandler.onAdDisplayed(adRef.get());
            }
            if (listener != null) {
                listener.onAdShow(mBridgeIds);
            }
        }

        @Override
        public void onAdClose(final MBridgeIds mBridgeIds, final RewardInfo rewardInfo) {
            if (adHandler != null) {
                adHandler.onAdClosed();
            }
            if (listener != null) {
                listener.onAdClose(mBridgeIds, rewardInfo);
            }
        }

        @Override
        public void onShowFail(final MBridgeIds mBridgeIds, final String s) {
            if (listener != null) {
                listener.onShowFail(mBridgeIds, s);
            }
        }

        @Override
        public void onVideoAdClicked(final MBridgeIds mBridgeIds) {
            if (adHandler != null) {
                adHandler.onAdClicked();
            }
            if (listener != null) {
                listener.onVideoAdClicked(mBridgeIds);
            }
        }

        @Override
        public void onVideoComplete(final MBridgeIds mBridgeIds) {
            if (listener != null) {
                listener.onVideoComplete(mBridgeIds);
            }
        }

        @Override
        public void onEndcardShow(final MBridgeIds mBridgeIds) {
            if (listener != null) {
                listener.onEndcardShow(mBridgeIds);
            }
        }

        @Override
        public void onAdCloseWithIVReward(final MBridgeIds mBridgeIds, final RewardInfo rewardInfo) {
            if (listener != null) {
                listener.onAdCloseWithIVReward(mBridgeIds, rewardInfo);
            }
        }
    };

    public MintegralInterstitialVideo(final MediationParams params) {
        super(params);
        initialize();
    }

    @Override
    public void initListener() {
        // Must run before attachListener, which overwrites the handler's listener; otherwise the
        // original can no longer be forwarded to or restored.
        listener = ReflectionUtils2.findObject(AdDataSource.MINTEGRAL_INTERSTITIAL_OLD_LISTENER_OBJECT, InterstitialVideoListener.class, adRef.get(), 3);
    }

    @Override
    public void attachListener() {
        if (adRef != null && adRef.get() != null) {
            // Overwrites the handler's current listener; the previous one survives only in the
            // listener field.
            adRef.get().setInterstitialVideoListener(adListener);
        }
    }

    @Override
    public void detachListener() {
        if (adRef != null && adRef.get() != null) {
            // Restores the saved listener, which may be null, before the base class detach runs.
            adRef.get().setInterstitialVideoListener(listener);
        }
        super.detachListener();
        listener = null;
    }

    public MediatorExtraData buildAdInfo(final MBInterstitialVideoHandler adObject, String unitId, final Object extra) {
        final MediatorExtraData adInfo = new MediatorExtraData(AdSdk.MINTEGRAL, adObject, AdFormat.INTERSTITIAL);
        // extra is ignored; only the SDK, ad object, format and unit id are recorded.
        adInfo.setAdUnitId(unitId);
        return adInfo;
    }

    public void onShowPrepared() {

    }

    public Object getPendingAd() {
        return null;
    }
}
