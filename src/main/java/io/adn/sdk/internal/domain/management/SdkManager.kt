/*
 * Acts as the single entry point behind the public API. It holds one SdkInitializer and forwards
 * startup, status and bid token requests to it, and it writes publisher signals and config flags
 * into repositories. The ad factories check initialization first and return a NoOpAdHandler when
 * startup has not succeeded, so callers get an object with their listener attached either way.
 */
package io.adn.sdk.internal.domain.management

import android.app.Activity
import android.content.Context
import io.adn.sdk.internal.common.logger.Logger
import io.adn.sdk.internal.di.modules.bidTokenHandler
import io.adn.sdk.internal.di.modules.publisherSignalsRepository
import io.adn.sdk.internal.di.modules.sdkConfigsRepository
import io.adn.sdk.internal.di.modules.logSdkDebugInfoUseCase
import io.adn.sdk.internal.di.sdkComponents
import io.adn.sdk.internal.domain.handler.NoOpAdHandler
import io.adn.sdk.publisher.AdnAdPlacement
import io.adn.sdk.publisher.AdnBidTokenCallback
import io.adn.sdk.publisher.AdnFullscreenAd
import io.adn.sdk.publisher.AdnFullscreenAdListener
import io.adn.sdk.publisher.AdnInitializationCallback
import io.adn.sdk.publisher.AdnMediationType
import io.adn.sdk.publisher.AdnNativeAd
import io.adn.sdk.publisher.AdnNativeAdListener
import io.adn.sdk.publisher.inappbrowser.AdnInAppBrowserLauncher

@Suppress("TooManyFunctions")
internal object SdkManager {

    /**
     * A single initializer in this process-wide object, so every entry point sees the same status.
     */
    private val sdkInitializer = SdkInitializer()

    fun initialize(
        context: Context,
        initializationCallback: AdnInitializationCallback,
    ) = sdkInitializer.initialize(context, initializationCallback)

    /**
     * True only after Success; Initializing and Failure both read as false.
     */
    fun isInitialized(): Boolean = sdkInitializer.isInitialized()

    fun sdkVersion(): String = "4.29.1"

    fun getBidToken(
        placement: AdnAdPlacement,
        callback: AdnBidTokenCallback,
    ) = bidTokenHandler(placement, callback, sdkInitializer).fetch()

    fun setPublisherSignals(jsonString: String) {
        // The JSON string is assigned as given; the map overload below leaves conversion to the
        // repository.
        publisherSignalsRepository.signalsJson = jsonString
    }

    fun setPublisherSignals(params: Map<String, Any>) =
        publisherSignalsRepository.setSignals(params)

    fun logSdkDebugInfo(): String =
        logSdkDebugInfoUseCase().invoke(isInitialized())

    fun getFullscreenAdInstance(
        adPlacement: AdnAdPlacement,
        activity: Activity,
        listener: AdnFullscreenAdListener,
    ): AdnFullscreenAd =
        (if (isInitialized()) {
            sdkComponents().fullscreenAd(activity, adPlacement)
        } else {
            NoOpAdHandler()
        }).also { it.setListener(listener) }

    fun getNativeAdInstance(
        activity: Activity,
        listener: AdnNativeAdListener,
        inAppBrowserLauncher: AdnInAppBrowserLauncher?,
    ): AdnNativeAd =
        (if (isInitialized()) {
            sdkComponents().nativeAd(activity)
        } else {
            NoOpAdHandler()
        }).also {
            it.setListener(listener)
            it.setInAppBrowserLauncher(inAppBrowserLauncher)
        }

    fun setIsVerbose(isVerbose: Boolean) = Logger.setVerbose(isVerbose)

    fun setTestMode(testing: Boolean) {
        sdkConfigsRepository.isTestMode = testing
    }

    fun setAdsMuted(muted: Boolean) {
        sdkConfigsRepository.isAdsMuted = muted
    }

    fun setMediationType(mediationType: AdnMediationType) {
        sdkConfigsRepository.mediationType = mediationType
    }

    fun setSdkParameter(
        key: String,
        value: Any,
    ) {
        sdkConfigsRepository.setParameter(key, value)
    }
}
