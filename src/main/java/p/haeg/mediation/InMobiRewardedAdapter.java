/*
 * Wraps an InMobi interstitial used as a rewarded ad by putting its own event listener in front of
 * the listener that ReflectionUtils2 finds on the ad. initListener captures that listener and
 * attachListener installs eventListener on the ad. Each callback first updates the ad handler or
 * ad context where it applies, then forwards the same event to the captured listener if there is
 * one. detachListener puts the captured listener back on the ad and then drops the reference.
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

public class InMobiRewardedAdapter extends AdapterBase<InMobiInterstitial> {

	/**
	 * Set by initListener and cleared by detachListener; while it is null, events stop at this
	 * adapter.
	 */
	public InterstitialAdEventListener rewardListener = null;
	public final InterstitialAdEventListener eventListener = new InterstitialAdEventListener() {

		@Override
		public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
			// State is reset before the new load is resolved.
			resetAdState();
			// The buyer name falls back to InMobi's SDK name when there is no bid info or when the
			// bid info has no buyerName key, through the optString default.
			String buyerName = AdSdk.INMOBI.getName();
			if (adMetaInfo.getBidInfo() != null) {
				buyerName = adMetaInfo.getBidInfo().optString("buyerName", AdSdk.INMOBI.getName());
			}

			MediatorExtraData adEntityData = buildAdInfo(adRef.get(), null, null);
			adEntityData.setCreativeId(adMetaInfo.getCreativeID());
			adEntityData.setAdNetworkSdk(AdSdk.INMOBI);

			AdFormatHandler loadResult = AdLoaderRegistry.INSTANCE.
					resolve(createSessionController(adRef.get(), adEntityData, buyerName));
			// When isAdBlocked reports the REWARDED load as blocked, adHandler is left unchanged,
			// so the onAdLoaded below depends on whatever value it already held.
			if (!isAdBlocked(loadResult, AdFormat.REWARDED)) {
				adHandler = loadResult.getAdHandler();
			}

			if (adHandler != null) {
				adHandler.onAdLoaded(loadResult.getLoadedAd());
			}

			// Forwarding happens after local handling, so the captured listener sees the load only
			// once the handler has been notified.
			if (rewardListener != null) {
				rewardListener.onAdLoadSucceeded(inMobiInterstitial, adMetaInfo);
			}
		}

		@Override
		public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
			if (rewardListener != null) {
				rewardListener.onAdLoadFailed(inMobiInterstitial, inMobiAdRequestStatus);
			}
		}

		@Override
		public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
			if (rewardListener != null) {
				rewardListener.onAdDisplayFailed(inMobiInterstitial);
			}
		}

		@Override
		public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
			if (rewardListener != null) {
				rewardListener.onAdWillDisplay(inMobiInterstitial);
			}
		}

		@Override
		public void onAdDisplayed(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
			// The ad context is told about the show before the handler and before the captured
			// listener.
			adContext.onAdShown();
			if (adHandler != null) {
				adHandler.onAdDisplayed(adRef.get());
			}

			if (rewardListener != null) {
				// This event reaches the captured listener through SpecialsBridge instead of a
				// direct call.
				SpecialsBridge.inmobiOnInterstitialAdDisplayed(rewardListener, inMobiInterstitial, adMetaInfo);
			}
		}

		@Override
		public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
			if (adHandler != null) {
				// Close is reported before stop.
				adHandler.onAdClosed();
				adHandler.onStop();
			}
			if (rewardListener != null) {
				rewardListener.onAdDismissed(inMobiInterstitial);
			}
		}

		@Override
		public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
			if (adHandler != null) {
				adHandler.onAdClicked();
			}

			if (rewardListener != null) {
				rewardListener.onAdClicked(inMobiInterstitial, map);
			}
		}

		@Override
		public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
			if (rewardListener != null) {
				rewardListener.onRewardsUnlocked(inMobiInterstitial, map);
			}
		}

		@Override
		public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
			if (rewardListener != null) {
				rewardListener.onUserLeftApplication(inMobiInterstitial);
			}
		}

		@Override
		public void onAdFetchSuccessful(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
			if (rewardListener != null) {
				rewardListener.onAdFetchSuccessful(inMobiInterstitial, adMetaInfo);
			}
		}

		@Override
		public void onRequestPayloadCreated(byte[] bytes) {
			// These three callbacks also run the superclass implementation before forwarding.
			super.onRequestPayloadCreated(bytes);
			if (rewardListener != null) {
				rewardListener.onRequestPayloadCreated(bytes);
			}
		}

		@Override
		public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {
			super.onRequestPayloadCreationFailed(inMobiAdRequestStatus);
			if (rewardListener != null) {
				rewardListener.onRequestPayloadCreationFailed(inMobiAdRequestStatus);
			}
		}

		@Override
		public void onAdImpression(InMobiInterstitial inMobiInterstitial) {
			super.onAdImpression(inMobiInterstitial);
			if (rewardListener != null) {
				rewardListener.onAdImpression(inMobiInterstitial);
			}
		}
	};

	public InMobiRewardedAdapter(MediationParams params) {
		super(params);
		initialize();
	}

	@Override
	public void initListener() {
		// Looks up the listener already registered on the ad object; the result may be null, and
		// every forwarding site checks for that.
		rewardListener = ReflectionUtils2.findObject(
				AdDataSource.INMOBI_REWARDED_LISTENER
				, InterstitialAdEventListener.class
				, adRef.get()
				, Integer.valueOf(3));
	}

	@Override
	public void attachListener() {
		// Both the reference and its target are checked because the ad object may already be gone.
		if (adRef != null && adRef.get() != null) {
			adRef.get().setListener(eventListener);
		}
	}

	@Override
	public void detachListener() {
		if (adRef != null && adRef.get() != null) {
			// The captured listener is restored before the field is cleared; clearing it first
			// would hand the ad a null listener.
			adRef.get().setListener(rewardListener);
		}
		super.detachListener();
		rewardListener = null;
	}

	@Override
	public MediatorExtraData buildAdInfo(InMobiInterstitial inMobiInterstitial, String unitId, Object inMobiBanner) {
		// unitId and the third argument are ignored; the format is always REWARDED.
		return new MediatorExtraData(AdSdk.INMOBI, inMobiInterstitial, AdFormat.REWARDED);
	}

	@Override
	public void release() {

	}

	public Object getNullValue() {
		return null;
	}

}
