package io.privonor.wave.dsp.ads

import android.app.Application
import android.util.Log
import io.privonor.wave.AdNetworkParams
import io.privonor.wave.Logger3
import io.privonor.wave.Logger3.LogCategory
import io.privonor.wave.SdkInitializer
import io.privonor.wave.TrackingKey
import io.privonor.wave.ad.AdType
import io.privonor.wave.threading.cpuExecutor
import kotlin.jvm.JvmStatic

/**
 * Provides API to initialize the SDK, request `Ad` object and interact with ad engine.
 * This `Ad` object is then used to display an interstitial video ad or rewarded video ad.
 */
public object PrivonorAds {

    /**
     * Initializes the SDK instance.
     *
     * @param application The application object.
     * @param sdkHash The SDK hash.
     * @param initializationListener The initialization listener.
     */
    @JvmStatic
    public fun initialize(
        application: Application,
        sdkHash: String,
        initializationListener: PrivonorAdsInitializationListener
    ) {
        // All startup work is delegated here. The other entry points check
        // SdkInitializer.isInitialized() before they touch the ads engine.
        SdkInitializer.initialize(
            application,
            sdkHash,
            initializationListener
        )
    }

    /**
     * Requests a bid token and passes it to the listener.
     *
     * @param listener The listener to receive the token.
     */
    @JvmStatic
    public fun getBidToken(listener: BiddingTokenListener) {
        // Before initialization the engine is never reached. Each API reports the problem through
        // its own listener instead of throwing.
        if (!SdkInitializer.isInitialized()) {
            Log.e(
                LogCategory.PrivonorAds.label,
                "Please make sure you call PrivonorAds.initialize(applicationContext) before any " +
                        "other API calls"
            )

            // An empty token is the not-initialized result for bidding, and it is delivered on the
            // caller's thread before returning.
            listener.onTokenReady("")
            return
        }

        val adNetworkParams = AdNetworkParams
        Logger3.analyticsLogger.logTagged(LogCategory.API, LogCategory.BidToken, "GetBidToken API was called")

        // Logging happens on the caller's thread. The engine request is handed to cpuExecutor, so
        // the listener may be called back later on another thread.
        cpuExecutor {
            adNetworkParams.adsEngine.requestBiddingToken(listener)
        }
    }

    /**
     * Loads a rewarded ad from a given token.
     *
     * @param adToken The token of the ad.
     * @param placementId The id of the placement.
     * @param listener The listener to receive the result.
     */
    @JvmStatic
    public fun loadRewardedAdFromToken(
        adToken: String,
        placementId: String,
        listener: PrivonorAdsRewardedAdLoadListener
    ) {

        if (!SdkInitializer.isInitialized()) {
            Log.e(
                LogCategory.PrivonorAds.label,
                "Please make sure you call PrivonorAds.initialize(applicationContext) before any " +
                        "other API calls"
            )

            // This failure is delivered synchronously with NotInitialized rather than through the
            // executor, unlike a real load result.
            listener.onAdLoadFailed(
                PrivonorAdsAdLoadFailureException.NotInitialized()
            )
            return
        }

        val adNetworkParams = AdNetworkParams
        Logger3.analyticsLogger.logTagged(
            LogCategory.API,
            LogCategory.Load,
            "Ad load API was called",
            TrackingKey.PlacementType to AdType.VIDEO_REWARDED.toPlacementType(),
            TrackingKey.AdToken to adToken
        )

        // The placement type logged above is fixed to rewarded because this entry point only loads
        // rewarded ads.
        cpuExecutor {
            adNetworkParams.adsEngine.loadRewardedAd(
                adToken, placementId, listener
            )
        }
    }

    /**
     * Loads an interstitial ad from a given token.
     *
     * @param adToken The token of the ad.
     * @param placementId The id of the placement.
     * @param listener The listener to receive the result.
     */
    @JvmStatic
    public fun loadInterstitialAdFromToken(
        adToken: String,
        placementId: String,
        listener: PrivonorAdsInterstitialAdLoadListener
    ) {

        if (!SdkInitializer.isInitialized()) {
            Log.e(
                LogCategory.PrivonorAds.label,
                "Please make sure you call PrivonorAds.initialize(applicationContext) before any " +
                    "other API calls"
            )

            listener.onAdLoadFailed(
                PrivonorAdsAdLoadFailureException.NotInitialized()
            )
            return
        }

        val adNetworkParams = AdNetworkParams
        Logger3.analyticsLogger.logTagged(
            LogCategory.API,
            LogCategory.Load,
            "Ad load API was called",
            TrackingKey.PlacementType to AdType.INTERSTITIAL.toPlacementType(),
            TrackingKey.AdToken to adToken
        )

        cpuExecutor {
            adNetworkParams.adsEngine.loadInterstitialAd(
                adToken, placementId, listener
            )
        }
    }

    /**
     * Gets the SDK version.
     *
     * @return The SDK version.
     */
    @JvmStatic
    public fun getVersion(): String {
        Logger3.analyticsLogger.log(LogCategory.API, "GetVersion API was called")

        // The version is a constant returned without checking initialization, so it works before
        // initialize() is called.
        return "1.8.0"
    }

    /**
     * Method to Tell Privonor whether the user has a "Do Not Sell [personal info]" label
     *
     * @param doNotSell Boolean indicating if user requested not to sell their data.
     */
    @JvmStatic
    public fun setDoNotSell(doNotSell: Boolean) {
        // The privacy setters skip the initialization check. The value is applied to bidEngine on
        // cpuExecutor, so an immediately following request may not see it yet.
        Logger3.analyticsLogger.log(
            LogCategory.API,
            "SetDoNotSell API was called",
            TrackingKey.NewValue to doNotSell
        )

        cpuExecutor {
            AdNetworkParams
                .bidEngine
                .setDoNotSell(doNotSell)
        }
    }

    /**
     * Applies the `COPPA` setting.
     *
     * @param isCoppa Whether the `COPPA` setting is enabled.
     */
    @JvmStatic
    public fun setCOPPA(isCoppa: Boolean) {
        Logger3.analyticsLogger.log(LogCategory.API, "SetDoNotSell API was called", TrackingKey.NewValue to isCoppa)

        cpuExecutor {
            AdNetworkParams
                .bidEngine
                .setCoppa(isCoppa)
        }
    }

    /**
     * Sets the user consent status.
     *
     * @param hasConsent The user consent status.
     */
    @JvmStatic
    public fun setHasUserConsent(hasConsent: Boolean) {
        Logger3.analyticsLogger.log(
            LogCategory.API,
            "setHasUserConsent API was called",
            TrackingKey.NewValue to hasConsent
        )

        cpuExecutor {
            AdNetworkParams
                .bidEngine
                .setHasUserConsent(hasConsent)
        }
    }
}
