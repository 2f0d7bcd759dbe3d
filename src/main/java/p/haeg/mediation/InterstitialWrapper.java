/*
 * Wraps an InMobi interstitial by replacing the ad's listener with eventListener. initListener
 * first locates the app's existing listener so it can be kept as delegateListener. Each callback
 * performs this layer's tracking and then forwards the call to the delegate, if there is one.
 * detachListener puts the delegate back on the ad and drops the reference. getEventListener
 * returns null because the listener is set directly on the ad object.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.safedk.android.internal.special.SpecialsBridge;

import java.util.Map;

public class InterstitialWrapper extends AdapterBase<InMobiInterstitial> {

    /**
     * The app's listener found by initListener. It stays null if none is found, and then nothing
     * is forwarded.
     */
    public InterstitialAdEventListener delegateListener = null;

    public final InterstitialAdEventListener eventListener = new InterstitialAdEventListener() {
        @Override
        public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
            resetAdState();
            // The source is the bid's buyerName when bid info exists and contains it. Otherwise it
            // is the InMobi name. For example, bid info {"buyerName":"X"} gives "X", while missing
            // bid info or a missing key gives the InMobi name.
            String source;
            if (adMetaInfo.getBidInfo() != null) {
                source = adMetaInfo.getBidInfo().optString("buyerName", AdSdk.INMOBI.getName());
            } else {
                source = AdSdk.INMOBI.getName();
            }
            AdFormatHandler result = AdLoaderRegistry.INSTANCE.resolve(createSessionController(adRef.get(),
                buildAdInfo(adRef.get(), adMetaInfo.getCreativeID(), adMetaInfo), source));
            // adHandler is assigned from the resolved result only when isAdBlocked returns false.
            if (!isAdBlocked(result, AdFormat.INTERSTITIAL)) adHandler = result.getAdHandler();

            if (adHandler != null) {
                adHandler.onAdLoaded(adRef.get());
            }

            if (delegateListener != null) {
                delegateListener.onAdLoadSucceeded(inMobiInterstitial, adMetaInfo);
            }
        }

        @Override
        public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
            if (delegateListener != null) {
                delegateListener.onAdLoadFailed(inMobiInterstitial, inMobiAdRequestStatus);
            }
        }

        @Override
        public void onAdFetchSuccessful(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
            if (delegateListener != null) {
                delegateListener.onAdFetchSuccessful(inMobiInterstitial, adMetaInfo);
            }
        }

        @Override
        public void onAdImpression(InMobiInterstitial inMobiInterstitial) {
            super.onAdImpression(inMobiInterstitial);
            if (delegateListener != null) {
                delegateListener.onAdImpression(inMobiInterstitial);
            }
        }

        @Override
        public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
            if (delegateListener != null) {
                delegateListener.onAdWillDisplay(inMobiInterstitial);
            }
        }

        @Override
        public void onAdDisplayed(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
            adContext.onAdShown();
            if (adHandler != null) {
                adHandler.onAdDisplayed(adRef.get());
            }
            if (delegateListener != null) {
                // The delegate is reached through this bridge call with the same arguments, rather
                // than by calling its onAdDisplayed directly.
                SpecialsBridge.inmobiOnInterstitialAdDisplayed(delegateListener, inMobiInterstitial, adMetaInfo);
            }
        }

        @Override
        public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
            if (delegateListener != null) {
                delegateListener.onAdDisplayFailed(inMobiInterstitial);
            }
        }

        @Override
        public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
            // The close event is sent before stop, so the handler records the close before it
            // stops.
            if (adHandler != null) {
                adHandler.onAdClosed();
                adHandler.onStop();
            }
            if (delegateListener != null) {
                delegateListener.onAdDismissed(inMobiInterstitial);
            }
        }

        @Override
        public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            if (adHandler != null) {
                adHandler.onAdClicked();
            }
            if (delegateListener != null) {
                delegateListener.onAdClicked(inMobiInterstitial, map);
            }
        }

        @Override
        public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            if (delegateListener != null) {
                delegateListener.onRewardsUnlocked(inMobiInterstitial, map);
            }
        }

        @Override
        public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
            if (delegateListener != null) {
                delegateListener.onUserLeftApplication(inMobiInterstitial);
            }
        }

        @Override
        public void onRequestPayloadCreated(byte[] bytes) {
            super.onRequestPayloadCreated(bytes);
            if (delegateListener != null) {
                delegateListener.onRequestPayloadCreated(bytes);
            }
        }

        @Override
        public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {
            super.onRequestPayloadCreationFailed(inMobiAdRequestStatus);
            if (delegateListener != null) {
                delegateListener.onRequestPayloadCreationFailed(inMobiAdRequestStatus);
            }
        }
    };

    public InterstitialWrapper(MediationParams params) {
        super(params);
        initialize();
    }


    public MediatorExtraData buildAdInfo(InMobiInterstitial rawObject, String creativeId, Object adRequest) {
        MediatorExtraData adData = new MediatorExtraData(AdSdk.INMOBI, rawObject, AdFormat.INTERSTITIAL);
        adData.setCreativeId(creativeId);
        return adData;
    }

    @Override
    public void initListener() {
        // Looks up an InterstitialAdEventListener on the ad under the given data-source key,
        // passing 3 as the last argument. It must run while adRef still holds the ad.
        delegateListener = ReflectionUtils2.findObject(AdDataSource.INMOBI_INTERSTITIAL_LISTENER,
            InterstitialAdEventListener.class,
            adRef.get(), 3
        );
    }

    /**
     * Installing eventListener on the ad routes all InMobi callbacks through this wrapper.
     */
    @Override
    public void attachListener() {
        if (adRef != null && adRef.get() != null) {
            adRef.get().setListener(eventListener);
        }
    }

    /**
     * The app's listener is restored on the ad before the base detach runs. After delegateListener
     * is nulled, any later callback to eventListener is not forwarded.
     */
    @Override
    public void detachListener() {
        if (adRef != null && adRef.get() != null) {
            adRef.get().setListener(delegateListener);
        }
        super.detachListener();
        delegateListener = null;
    }


    @Override
    public Object getEventListener() {
        return null;
    }


    @Override
    public void release() {

    }
}
