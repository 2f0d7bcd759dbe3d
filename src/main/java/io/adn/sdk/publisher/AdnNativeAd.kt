package io.adn.sdk.publisher

import io.adn.sdk.publisher.inappbrowser.AdnInAppBrowserLauncher
import kotlinx.coroutines.flow.StateFlow

/**
 * Represents a loaded Native Ad.
 * This is the central public interface for all native ads, whether they are image-based or video-based.
 */
interface AdnNativeAd : AdnAd {

    /**
     * Provides the specialized rendering information for this ad.
     *
     * @return An initial synchronous snapshot of this ad's native renderer blueprint.
     */
    val renderingInfo: AdnNativeAdRenderer?

    /**
     * Provides a [StateFlow] for observing the *latest* available rendering blueprint.
     *
     * @return A [StateFlow] that emits:
     * - `null` when no rendering blueprint is currently ready.
     * - the latest [AdnNativeAdRenderer] when a blueprint becomes available.
     */
    val renderingInfoFlow: StateFlow<AdnNativeAdRenderer?>

    /**
     * Lifecycle callback by SDK, not for publisher.
     */
    fun setListener(listener: AdnNativeAdListener)

    /**
     * Sets the launcher that will be used to open an in-app browser or
     * custom tab when the ad's call-to-action is clicked.
     *
     * @param inAppBrowserLauncher The launcher instance obtained from [AdnSdk.getNativeAdInstance].
     */
    fun setInAppBrowserLauncher(inAppBrowserLauncher: AdnInAppBrowserLauncher?)

    /**
     * Prepares the ad for user interaction by attaching a declarative handler.
     *
     * @param interactionHandler The handler that receives the ad's click and media callbacks.
     */
    fun prepareForInteraction(interactionHandler: AdnNativeInteractionHandler)
}
