/*
 * Declares the factories that build fullscreen and native ad view models for a given Activity and
 * ad entity. The caller's diagnostic reporter is passed into each.
 */
package io.adn.sdk.internal.di.modules

import android.app.Activity

import io.adn.sdk.internal.domain.diagnostic.DiagnosticReporter
import io.adn.sdk.internal.domain.model.ad.FullscreenAdEntity
import io.adn.sdk.internal.domain.model.ad.NativeAdEntity
import io.adn.sdk.internal.ui.fullscreen.viewmodel.FullscreenAdViewModel
import io.adn.sdk.internal.ui.nativead.NativeAdViewModel
import io.adn.sdk.publisher.inappbrowser.AdnInAppBrowserLauncher

internal interface ViewModelModule {
  fun fullscreenAdViewModel(
    activity: Activity,
    ad: FullscreenAdEntity,
    diagnosticReporter: DiagnosticReporter,
  ): FullscreenAdViewModel

  /**
   * Only the native path takes an in-app browser launcher, and it may be null.
   */
  fun nativeAdViewModel(
    activity: Activity,
    ad: NativeAdEntity,
    inAppBrowserLauncher: AdnInAppBrowserLauncher?,
    diagnosticReporter: DiagnosticReporter,
  ): NativeAdViewModel
}
