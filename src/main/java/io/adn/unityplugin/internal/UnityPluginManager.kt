/*
 * Bridges calls from Unity to the ad SDK: initialization and settings pass straight through, using
 * Unity's current activity where the SDK needs one. It holds at most one interstitial and one
 * rewarded instance, each created on its first load and reused by later loads. Each instance's
 * FullscreenAdListener forwards events to the stored Unity callback. On load failure or close, the
 * listener calls the matching destroy method, which clears the field so the next load builds a
 * fresh instance. Call initialize first: loads do nothing until the SDK reports initialized, and
 * listeners capture the callback stored there when they are created.
 */
package io.adn.unityplugin.internal

import android.util.Log

import com.unity3d.player.UnityPlayer

import io.adn.sdk.publisher.AdnAdPlacement
import io.adn.sdk.publisher.AdnAdRequest
import io.adn.sdk.publisher.AdnFullscreenAd
import io.adn.sdk.publisher.AdnSdk
import io.adn.unityplugin.internal.listeners.FullscreenAdListener
import io.adn.unityplugin.internal.listeners.InitializationCallback
import io.adn.unityplugin.publisher.AdnUnityCallback

class UnityPluginManager {
    private var interstitialAd: AdnFullscreenAd? = null
    private var rewardedAd: AdnFullscreenAd? = null
    private var unityCallback: AdnUnityCallback? = null

    private var logsEnabled = false

    /**
     * Stores the callback before SDK init starts, so ad listeners created later can forward events
     * to it.
     */
    fun initialize(callback: AdnUnityCallback) {
        unityCallback = callback

        val activity = currentActivity()
        AdnSdk.initialize(activity, InitializationCallback(callback))
    }

    fun isInitialized(): Boolean {
        return AdnSdk.isInitialized()
    }

    fun setVerboseLogging(enabled: Boolean) {
        logsEnabled = enabled
        AdnSdk.setVerbose(enabled)
    }

    fun setPublisherSignals(json: String) {
        AdnSdk.setPublisherSignals(json)
    }

    fun setPublisherSignal(key: String, value: String) {
        AdnSdk.setPublisherSignals(mapOf(key to convertStringValue(value)))
    }

    fun setSdkParameter(key: String, value: String) {
        AdnSdk.setSdkParameter(key, convertStringValue(value))
    }

    /**
     * Turns a string into the most specific type it parses as, checked in order: exact "true" or
     * "false" become Booleans, then Int, then Float, else the string itself. For example, "42"
     * gives Int 42 and "1.5" gives Float 1.5. "3000000000" overflows Int and so becomes a Float,
     * and "True" stays a String because the match is case-sensitive.
     */
    private fun convertStringValue(value: String): Any {
        return when {
            value == "true" -> true
            value == "false" -> false
            value.toIntOrNull() != null -> value.toInt()
            value.toFloatOrNull() != null -> value.toFloat()
            else -> value
        }
    }

    fun logSdkDebugInfo(): String {
        return AdnSdk.logSdkDebugInfo()
    }

    fun setTestMode(isTesting: Boolean) {
        AdnSdk.setTestMode(isTesting)
    }

    fun loadInterstitial() {
        // Logs and exits early when the SDK is not initialized; the helper returns Unit, so this
        // return just ends the method.
        if (!isInitialized()) return logUninitializedAccessError("loadInterstitial")

        // Reuses an existing instance. A new one is built only after destroyInterstitial has
        // nulled the field, and its listener captures the Unity callback held at this moment.
        interstitialAd = interstitialAd ?: AdnSdk.getInterstitialAdInstance(
            currentActivity(),
            FullscreenAdListener(
                placement = AdnAdPlacement.INTERSTITIAL, unityCallback = unityCallback, onComplete = ::destroyInterstitial
            )
        )

        interstitialAd?.load(AdnAdRequest.AdBidFetchRequest(AdnAdPlacement.INTERSTITIAL))
    }

    /**
     * False when no instance exists, such as before any load or after completion destroyed it.
     */
    fun isInterstitialReady(): Boolean {
        return interstitialAd?.isReady() ?: false
    }

    /**
     * Does nothing when no instance has been loaded.
     */
    fun showInterstitial() {
        interstitialAd?.show()
    }

    internal fun destroyInterstitial() {
        interstitialAd?.let { destroyFullscreenAd(it) }
        interstitialAd = null
    }

    fun loadRewardedAd() {
        if (!isInitialized()) return logUninitializedAccessError("loadRewardedAd")

        rewardedAd = rewardedAd ?: AdnSdk.getRewardedAdInstance(
            currentActivity(),
            FullscreenAdListener(
                placement = AdnAdPlacement.REWARDED, unityCallback = unityCallback, onComplete = ::destroyRewardedAd
            )
        )

        rewardedAd?.load(AdnAdRequest.AdBidFetchRequest(AdnAdPlacement.REWARDED))
    }

    fun isRewardedAdReady(): Boolean {
        return rewardedAd?.isReady() ?: false
    }

    fun showRewardedAd() {
        rewardedAd?.show()
    }

    internal fun destroyRewardedAd() {
        rewardedAd?.let { destroyFullscreenAd(it) }
        rewardedAd = null
    }

    /**
     * Detaches the listener before destroying, so the plugin's listener is no longer attached to
     * the instance being torn down.
     */
    private fun destroyFullscreenAd(fullscreenAd: AdnFullscreenAd) {
        fullscreenAd.setListener(null)
        fullscreenAd.destroy()
    }

    private fun currentActivity() = UnityPlayer.currentActivity

    private fun logUninitializedAccessError(callingMethod: String) {
        Log.e("AdnSdk", "[AdnUnityPlugin] ERROR: Failed to execute $callingMethod() - please ensure the Adn Unity Plugin has been initialized")
    }
}
