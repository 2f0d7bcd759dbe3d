/*
 * Contract for analytics objects: a diagnostic reporter, plus fullscreen, native and video
 * trackers that each take a reporter, so their events go to the reporter the caller supplies, such
 * as the one the ad factory sets up per ad.
 */
package io.adn.sdk.internal.di.modules

import io.adn.sdk.internal.domain.diagnostic.DiagnosticReporter
import io.adn.sdk.internal.domain.model.ad.AdVideoTracking
import io.adn.sdk.internal.domain.repository.AdVideoTracker
import io.adn.sdk.internal.domain.repository.FullscreenAdTracker
import io.adn.sdk.internal.domain.repository.NativeAdTracker

/**
 * Dependency injector module for analytics components.
 */
internal interface AnalyticsModule {
    fun createDiagnosticReporter(): DiagnosticReporter
    fun createFullscreenAdTracker(diagnosticReporter: DiagnosticReporter): FullscreenAdTracker
    fun createNativeAdTracker(diagnosticReporter: DiagnosticReporter): NativeAdTracker
    fun createAdVideoTracker(
        assetUri: String,
        tracking: AdVideoTracking,
        diagnosticReporter: DiagnosticReporter,
    ): AdVideoTracker
}
