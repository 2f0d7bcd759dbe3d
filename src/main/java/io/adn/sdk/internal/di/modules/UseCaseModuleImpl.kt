/*
 * Builds each use case on demand. Shared repositories and services are read from
 * SdkInjector.sdkModule at call time, while per-request loaders and reporters come from the
 * caller. The class holds no fields, so every call constructs new use case objects wired to
 * whatever sdkModule exposes at that moment. Post-initialization is the widest path: it combines
 * session tracking, lifecycle observing, ad measurement setup, attribution, remote config refresh
 * and privacy sync into one PostInitializationUseCase with a single diagnostic reporter.
 */
package io.adn.sdk.internal.di.modules

import io.adn.sdk.internal.di.SdkInjector
import io.adn.sdk.internal.domain.diagnostic.DiagnosticReporter
import io.adn.sdk.internal.domain.repository.BidFetcherRepository
import io.adn.sdk.internal.domain.repository.FullscreenAdLoader
import io.adn.sdk.internal.domain.repository.NativeAdLoader
import io.adn.sdk.internal.domain.usecase.FetchBidResponseUseCase
import io.adn.sdk.internal.domain.usecase.GetBidTokenUseCase
import io.adn.sdk.internal.domain.usecase.InitializeAdMeasurementUseCase
import io.adn.sdk.internal.domain.usecase.LoadFullscreenAdUseCase
import io.adn.sdk.internal.domain.usecase.LoadNativeAdAssetsUseCase
import io.adn.sdk.internal.domain.usecase.LoadNativeAdMetadataUseCase
import io.adn.sdk.internal.domain.usecase.PostInitializationUseCase
import io.adn.sdk.internal.domain.usecase.RefreshRemoteInitConfigUseCase
import io.adn.sdk.internal.domain.usecase.RegisterAppLifecycleObserverUseCase
import io.adn.sdk.internal.domain.usecase.SyncPrivacyInfoUseCase
import io.adn.sdk.internal.domain.usecase.TrackAttributionUseCase
import io.adn.sdk.internal.domain.usecase.TrackSdkSessionUseCase
import io.adn.sdk.internal.thirdparty.omsdk.omid.OmidInitializer
import io.adn.sdk.publisher.AdnAdPlacement

internal class UseCaseModuleImpl : UseCaseModule {

  override fun syncPrivacyInfoUseCase(): SyncPrivacyInfoUseCase = SyncPrivacyInfoUseCase(
    SdkInjector.sdkModule.privacyRepository,
  )

  /**
   * Creates a fresh diagnostic reporter and sets its placement before passing it on, so this
   * reporter belongs to this one bid token request.
   */
  override fun getBidTokenUseCase(placement: AdnAdPlacement): GetBidTokenUseCase {
    val sdkModule = SdkInjector.sdkModule
    val diagnosticReporter = sdkModule.createDiagnosticReporter().also {
      it.updateAdPlacement(placement)
    }
    // Privacy sync here comes from sdkModule.syncPrivacyInfoUseCase(), not from this class's own
    // method, unlike fetchBidResponseUseCase below.
    return GetBidTokenUseCase(
      adPlacement = placement,
      syncPrivacyInfoUseCase = sdkModule.syncPrivacyInfoUseCase(),
      bidTokenRepository = sdkModule.bidTokenRepository,
      diagnosticReporter = diagnosticReporter,
    )
  }

  override fun loadFullscreenAdUseCase(
    adLoader: FullscreenAdLoader,
    diagnosticReporter: DiagnosticReporter,
  ): LoadFullscreenAdUseCase = LoadFullscreenAdUseCase(
    adLoader,
    diagnosticReporter,
  )

  /**
   * Calls this class's syncPrivacyInfoUseCase(), so each bid response fetch gets a new privacy
   * sync use case next to the caller's repository and reporter.
   */
  override fun fetchBidResponseUseCase(
    bidFetcherRepository: BidFetcherRepository,
    diagnosticReporter: DiagnosticReporter,
  ): FetchBidResponseUseCase = FetchBidResponseUseCase(
    syncPrivacyInfoUseCase(),
    bidFetcherRepository,
    diagnosticReporter,
  )

  override fun loadNativeAdMetadataUseCase(adLoader: NativeAdLoader): LoadNativeAdMetadataUseCase =
    LoadNativeAdMetadataUseCase(adLoader)

  override fun loadNativeAdUseCase(adLoader: NativeAdLoader): LoadNativeAdAssetsUseCase =
    LoadNativeAdAssetsUseCase(adLoader)


  // region - post initialization

  override fun postInitializationUseCase(): PostInitializationUseCase {
    val sdkModule = SdkInjector.sdkModule
    // This one reporter goes both to the ad measurement setup and to PostInitializationUseCase
    // itself, so both report through the same instance.
    val diagnosticReporter = sdkModule.createDiagnosticReporter()
    // The last argument, diagnosticReporter, is passed by position after named ones. Kotlin
    // accepts that only while every named argument above stays in its declared position, so
    // reordering them breaks the build. sdkConfigsRepository is read unqualified from this
    // package, as logSdkDebugInfoUseCase also does.
    return PostInitializationUseCase(
      syncPrivacyInfoUseCase = sdkModule.syncPrivacyInfoUseCase(),
      trackSdkSessionUseCase = trackSdkSessionUseCase(),
      registerAppLifecycleObserverUseCase = registerAppLifecycleObserverUseCase(),
      initializeAdMeasurementUseCase = initializeAdMeasurementUseCase(diagnosticReporter),
      trackAttributionUseCase = trackAttributionUseCase(),
      storageRepository = sdkModule.storageRepository,
      sdkConfigRepository = sdkConfigsRepository,
      refreshInitConfigUseCase = refreshRemoteInitConfigUseCase(),
      diagnosticReporter,
    )
  }

  private fun trackSdkSessionUseCase(): TrackSdkSessionUseCase = TrackSdkSessionUseCase(
    SdkInjector.sdkModule.sdkSessionRepository,
  )

  private fun registerAppLifecycleObserverUseCase(): RegisterAppLifecycleObserverUseCase =
    RegisterAppLifecycleObserverUseCase(SdkInjector.sdkModule.appLifecycleObserver)

  private fun initializeAdMeasurementUseCase(
    diagnosticReporter: DiagnosticReporter,
  ): InitializeAdMeasurementUseCase = InitializeAdMeasurementUseCase(
    SdkInjector.sdkModule.let {
      // A new OmidInitializer is built on the SDK's app context on every call.
      OmidInitializer(it.appContext)
    },
    SdkInjector.sdkModule.adMeasurementJsRepository,
    diagnosticReporter,
  )

  private fun trackAttributionUseCase(): TrackAttributionUseCase = TrackAttributionUseCase(
    SdkInjector.sdkModule.installReferrerRepository,
    SdkInjector.sdkModule.remoteDataRepository,
    SdkInjector.sdkModule.installReferrerStorage,
  )

  private fun refreshRemoteInitConfigUseCase(): RefreshRemoteInitConfigUseCase =
    RefreshRemoteInitConfigUseCase(SdkInjector.sdkModule.remoteInitConfigRepository)

  // endregion
}
