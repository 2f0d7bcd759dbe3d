/*
 * Assembles ad handlers from the shared SdkModule on each call. Each call asks for a diagnostic
 * reporter, tags it with the ad's placement, and passes that same reporter into the bid-fetch use
 * case, into the load use case for fullscreen ads, and into the handler itself, so one ad's parts
 * report through one reporter. It reads SdkInjector.sdkModule, so initSdkComponents must have run
 * first.
 */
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
            fetchBidUseCase = sdkModule.fetchBidResponseUseCase(
                sdkModule.bidFetcherRepository,
                reporter,
            ),
            loadAdUseCase = sdkModule.loadFullscreenAdUseCase(
                sdkModule.fullscreenAdLoader,
                reporter,
            ),
            diagnosticReporter = reporter,
        )
    }

    override fun nativeAd(activity: Activity): NativeAdHandler {
        val sdkModule = SdkInjector.sdkModule
        // Native ads get no caller-given placement, so the reporter is tagged with
        // AdnAdPlacement.NATIVE.
        val reporter: DiagnosticReporter = sdkModule.createDiagnosticReporter().apply {
            updateAdPlacement(AdnAdPlacement.NATIVE)
        }

        return NativeAdHandler(
            activity = activity,
            fetchBidUseCase = sdkModule.fetchBidResponseUseCase(
                sdkModule.bidFetcherRepository,
                reporter,
            ),
            loadAdMetadataUseCase = sdkModule.loadNativeAdMetadataUseCase(
                sdkModule.nativeAdLoader,
            ),
            loadAdAssetsUseCase = sdkModule.loadNativeAdUseCase(
                sdkModule.nativeAdLoader,
            ),
            diagnosticReporter = reporter,
        )
    }
}
