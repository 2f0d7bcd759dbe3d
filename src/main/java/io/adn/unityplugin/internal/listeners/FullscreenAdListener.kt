/*
 * Translates SDK callbacks for one fullscreen placement into JSON event strings for the Unity
 * callback. Each handled callback builds a JSONObject whose name joins a placement prefix to the
 * event name. It adds ad and error fields when present and passes the object's string form to
 * onEvent. Load failure and close also run onComplete after forwarding, which lets the owner
 * destroy the ad.
 */
package io.adn.unityplugin.internal.listeners

import android.util.Log

import io.adn.sdk.publisher.AdnAdError
import io.adn.sdk.publisher.AdnAdInfo
import io.adn.sdk.publisher.AdnAdPlacement
import io.adn.sdk.publisher.AdnFullscreenAdListener
import io.adn.unityplugin.publisher.AdnUnityCallback

import org.json.JSONObject

class FullscreenAdListener(
    private val placement: AdnAdPlacement,
    private val unityCallback: AdnUnityCallback?,
    private val onComplete: () -> Unit,
) : AdnFullscreenAdListener {

    override fun onAdLoaded(adInfo: AdnAdInfo) = forwardUnityEvent("LoadedEvent", adInfo)

    override fun onAdLoadFailed(error: AdnAdError) {
        forwardUnityEvent("LoadFailedEvent", error = error)
        onComplete()
    }

    override fun onAdShown(adInfo: AdnAdInfo?) = forwardUnityEvent("DisplayedEvent", adInfo)

    override fun onAdShowFailed(adInfo: AdnAdInfo?, error: AdnAdError) { }

    override fun onAdClosed(adInfo: AdnAdInfo?) {
        // rewardUser is always true on close, for both placements. onComplete runs after the
        // event, so Unity hears of the close first.
        forwardUnityEvent("HiddenEvent", adInfo, additionalParams = mapOf("rewardUser" to true))
        onComplete()
    }

    override fun onAdImpression(adInfo: AdnAdInfo?) = forwardUnityEvent("ImpressionEvent", adInfo)

    override fun onAdClicked(adInfo: AdnAdInfo?) = forwardUnityEvent("ClickedEvent", adInfo)

    private fun forwardUnityEvent(
        eventName: String,
        adInfo: AdnAdInfo? = null,
        error: AdnAdError? = null,
        additionalParams: Map<String, Any>? = null,
    ) {
        // A null callback sends nothing. Any exception from building the JSON or from onEvent is
        // logged and swallowed, so it never propagates back into the SDK's callback.
        runCatching {
            unityCallback?.onEvent(buildEventArgs(eventName, adInfo, error, additionalParams).toString())

        }.onFailure {
            Log.e("AdnSdk", "[AdnUnityPlugin] ERROR: Failed to forward unity event $eventName - ${it.message}")
        }
    }

    private fun buildEventArgs(
        eventName: String,
        adInfo: AdnAdInfo?,
        error: AdnAdError?,
        additionalParams: Map<String, Any>?,
    ) = JSONObject().apply {
        // INTERSTITIAL with "LoadedEvent" yields "OnInterstitialLoadedEvent"; REWARDED with
        // "HiddenEvent" yields "OnRewardedAdHiddenEvent".
        put("name", getEventNameByPlacement(eventName))

        adInfo?.let {
            put("id", it.id)
            put("adFormat", placement.value)
            put("revenue", it.price)
            put("creativeId", it.creativeId)
        }

        error?.let {
            put("errorCode", it.errorCode)
            put("errorMessage", it.errorMessage)
        }

        // Put last, so an extra key overrides a standard field of the same name.
        additionalParams?.forEach {
            put(it.key, it.value)
        }
    }

    private fun getEventNameByPlacement(eventName: String): String {
        // Used as an expression, this when must cover every placement, so a new enum value fails
        // compilation until it gets a prefix.
        return when (placement) {
            AdnAdPlacement.INTERSTITIAL -> "OnInterstitial$eventName"
            AdnAdPlacement.REWARDED -> "OnRewardedAd$eventName"
            AdnAdPlacement.NATIVE -> "OnNativeAd$eventName"
        }
    }
}
