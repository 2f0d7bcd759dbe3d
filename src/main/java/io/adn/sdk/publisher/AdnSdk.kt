package io.adn.sdk.publisher

import android.app.Activity
import android.content.Context
import io.adn.sdk.internal.domain.management.SdkManager
import io.adn.sdk.publisher.inappbrowser.AdnInAppBrowserLauncher

/**
 * Singleton wrapper for the SDK.
 */
object AdnSdk {
    /**
     * Initializes the SDK.
     * @param context The application context.
     * @param initializationCallback to return initialization status
     */
    @JvmStatic
    fun initialize(context: Context, initializationCallback: AdnInitializationCallback) {
        SdkManager.initialize(context, initializationCallback)
    }

    /**
     * Checks if the SDK has been initialized.
     */
    @JvmStatic
    fun isInitialized(): Boolean {
        return SdkManager.isInitialized()
    }

    /**
     * Returns the current version of the SDK.
     */
    @JvmStatic
    fun getVersion(): String {
        return SdkManager.sdkVersion()
    }

    /**
     * Sets the global mute state for video ads.
     * @param muted `true` to start video ads muted by default, `false` otherwise.
     */
    @JvmStatic
    fun setAdsMuted(muted: Boolean) {
        // AdnMediaMute.Default in a native ad's media options follows this value;
        // AdnMediaMute.Custom overrides it for that ad only.
        SdkManager.setAdsMuted(muted)
    }

    @JvmStatic
    fun setMediationType(mediationType: AdnMediationType) {
        SdkManager.setMediationType(mediationType)
    }

    @JvmStatic
    fun setVerbose(isVerbose: Boolean) {
        SdkManager.setIsVerbose(isVerbose)
    }

    @JvmStatic
    fun setTestMode(isTesting: Boolean) {
        SdkManager.setTestMode(isTesting)
    }

    @JvmStatic
    fun getBidToken(adPlacement: AdnAdPlacement, callback: AdnBidTokenCallback) {
        SdkManager.getBidToken(adPlacement, callback)
    }

    /**
     * Signals can be given as raw JSON text here or as a map through the overload below.
     */
    @JvmStatic
    fun setPublisherSignals(jsonString: String){
        SdkManager.setPublisherSignals(jsonString)
    }

    @JvmStatic
    fun setPublisherSignals(signals: Map<String, Any>){
        SdkManager.setPublisherSignals(signals)
    }

    /**
     * Interstitial and rewarded instances go through the same SdkManager call; only the placement
     * passed differs.
     */
    @JvmStatic
    fun getInterstitialAdInstance(activity: Activity, listener: AdnFullscreenAdListener):AdnFullscreenAd{
        return SdkManager.getFullscreenAdInstance(AdnAdPlacement.INTERSTITIAL, activity, listener)
    }

    @JvmStatic
    fun getRewardedAdInstance(activity: Activity, listener: AdnFullscreenAdListener):AdnFullscreenAd{
        return SdkManager.getFullscreenAdInstance(AdnAdPlacement.REWARDED, activity, listener)
    }

    @JvmStatic
    fun getNativeAdInstance(
        activity: Activity,
        listener: AdnNativeAdListener,
        inAppBrowserLauncher: AdnInAppBrowserLauncher? = null
    ): AdnNativeAd {
        return SdkManager.getNativeAdInstance(activity, listener, inAppBrowserLauncher)
    }

    @JvmStatic
    fun logSdkDebugInfo(): String{
        return SdkManager.logSdkDebugInfo()
    }

    /**
     * Value is a non-null Any, so a Java caller passing null fails the parameter null check before
     * SdkManager is reached.
     */
    @JvmStatic
    fun setSdkParameter(key: String, value: Any){
        SdkManager.setSdkParameter(key, value)
    }

}
