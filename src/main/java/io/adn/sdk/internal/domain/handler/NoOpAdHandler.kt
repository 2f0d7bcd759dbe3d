/*
 * Implements both the fullscreen and native ad interfaces without loading anything. load reports
 * SdkNotInitialized to whichever listeners are set, and isReady is always false. Both renderer
 * accessors yield null, and every other operation does nothing.
 */
package io.adn.sdk.internal.domain.handler

import io.adn.sdk.internal.common.utils.randomUUID
import io.adn.sdk.publisher.AdnAdError
import io.adn.sdk.publisher.AdnAdRequest
import io.adn.sdk.publisher.AdnFullscreenAd
import io.adn.sdk.publisher.AdnFullscreenAdListener
import io.adn.sdk.publisher.AdnNativeAd
import io.adn.sdk.publisher.AdnNativeAdListener
import io.adn.sdk.publisher.AdnNativeAdRenderer
import io.adn.sdk.publisher.AdnNativeInteractionHandler
import io.adn.sdk.publisher.inappbrowser.AdnInAppBrowserLauncher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class NoOpAdHandler : AdnFullscreenAd, AdnNativeAd {

    /**
     * Two separate fields let one instance serve both listener kinds; load notifies each one that
     * is set.
     */
    private var fullscreenListener: AdnFullscreenAdListener? = null
    private var nativeListener: AdnNativeAdListener? = null

    override val uuid: String = randomUUID()

    override val renderingInfo: AdnNativeAdRenderer? = null

    /**
     * Never updated, so collectors only ever see null.
     */
    override val renderingInfoFlow: StateFlow<AdnNativeAdRenderer?> =
        MutableStateFlow(null)

    override fun setListener(listener: AdnFullscreenAdListener?) {
        this.fullscreenListener = listener
    }

    override fun setListener(listener: AdnNativeAdListener) {
        this.nativeListener = listener
    }

    /**
     * The failure is reported synchronously on the calling thread, once per load call, with no
     * state kept between calls.
     */
    override fun load(request: AdnAdRequest) {
        nativeListener?.onAdLoadFailed(AdnAdError.SdkNotInitialized)
        fullscreenListener?.onAdLoadFailed(AdnAdError.SdkNotInitialized)
    }

    override fun isReady(): Boolean {
        return false
    }

    override fun show() = Unit
    override fun destroy() = Unit
    override fun setInAppBrowserLauncher(inAppBrowserLauncher: AdnInAppBrowserLauncher?) = Unit
    override fun prepareForInteraction(interactionHandler: AdnNativeInteractionHandler) = Unit
}
