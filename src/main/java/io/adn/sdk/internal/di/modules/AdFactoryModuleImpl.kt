package io.adn.sdk.internal.di.modules

import android.app.Activity

import io.adn.sdk.internal.di.SdkInjector
import io.adn.sdk.internal.domain.diagnostic.DiagnosticReporter
import io.adn.sdk.internal.domain.handler.FullscreenAdHandler
import io.adn.sdk.internal.domain.handler.NativeAdHandler
import io.adn.sdk.publisher.AdnAdPlacement

/**
 * Implementation of the AdFactoryModule.
 */
internal class AdFactoryModuleImpl : AdFactoryModule {

    override fun fullscreenAd(activity: Activity, placement: AdnAdPlacement): FullscreenAdHandler {
        val sdkModule = SdkInjector.sdkModule
        val reporter: DiagnosticReporter = sdkModule.createDiagnosticReporter().apply {
            updateAdPlacement(placement)
        }

        return FullscreenAdHandler(
            activity = activity,
            placement = placement,
            bidFetcher = sdkModule.fetchBidResponseUseCase(
                sdkModule.bidFetcherRepository,
                reporter,
            ),
            adLoader = sdkModule.loadFullscreenAdUseCase(
                sdkModule.fullscreenAdLoader,
                reporter,
            ),
            reporter = reporter,
        )
    }

    override fun nativeAd(activity: Activity): NativeAdHandler {
        val sdkModule = SdkInjector.sdkModule
        val reporter: DiagnosticReporter = sdkModule.createDiagnosticReporter().apply {
            updateAdPlacement(AdnAdPlacement.NATIVE)
        }

        return NativeAdHandler(
            activity = activity,
            bidFetcher = sdkModule.fetchBidResponseUseCase(
                sdkModule.bidFetcherRepository,
                reporter,
            ),
            prefetchNativeAd = sdkModule.loadNativeAdMetadataUseCase(
                sdkModule.nativeAdLoader,
            ),
            adLoader = sdkModule.loadNativeAdUseCase(
                sdkModule.nativeAdLoader,
            ),
            reporter = reporter,
        )
    }
}
