/*
 * Assembles the view model trees for fullscreen and native ads on demand. Shared services come
 * from SdkInjector.sdkModule, and the caller's diagnostic reporter is passed into every tracker,
 * controller and measurement object built here. For a fullscreen ad, each entry in ad.scenes
 * becomes a scene view model chosen by its subtype, and each shares one MutableStateFlow with its
 * own FullscreenSceneController. For a native ad, the optional main media becomes an image or
 * video media view model with its own ad measurement controller. The class has no fields, so each
 * call builds a new graph apart from what sdkModule returns.
 */
package io.adn.sdk.internal.di.modules

import android.app.Activity

import io.adn.sdk.internal.data.repository.SceneCloseMetricsCollector
import io.adn.sdk.internal.data.service.ExternalLinkNavigatorImpl
import io.adn.sdk.internal.di.SdkInjector
import io.adn.sdk.internal.domain.diagnostic.DiagnosticReporter
import io.adn.sdk.internal.domain.model.ad.FullscreenAdEntity
import io.adn.sdk.internal.domain.model.ad.creativeAnalyticsType
import io.adn.sdk.internal.domain.model.ad.FullscreenAdScene
import io.adn.sdk.internal.domain.model.ad.NativeAdAsset
import io.adn.sdk.internal.domain.model.ad.NativeAdEntity
import io.adn.sdk.internal.domain.usecase.PrepareFullscreenSceneAssetsUseCase
import io.adn.sdk.internal.thirdparty.omsdk.NativeDisplayAdMeasurementController
import io.adn.sdk.internal.thirdparty.omsdk.VideoAdMeasurementController
import io.adn.sdk.internal.thirdparty.omsdk.model.AdMeasurementConfiguration
import io.adn.sdk.internal.thirdparty.omsdk.model.AdMeasurementVerificationResource
import io.adn.sdk.internal.thirdparty.omsdk.omid.OmidNativeSessionProvider
import io.adn.sdk.internal.thirdparty.omsdk.omid.OmidVideoSessionProvider
import io.adn.sdk.internal.ui.fullscreen.mapper.mapToFullscreenHtmlSceneUiState
import io.adn.sdk.internal.ui.fullscreen.mapper.mapToFullscreenImageSceneUiState
import io.adn.sdk.internal.ui.fullscreen.mapper.mapToFullscreenVideoSceneUiState
import io.adn.sdk.internal.ui.fullscreen.model.AdAssetUiState
import io.adn.sdk.internal.ui.fullscreen.model.FullscreenAdSceneUiState
import io.adn.sdk.internal.ui.fullscreen.viewmodel.FullscreenAdViewModel
import io.adn.sdk.internal.ui.fullscreen.viewmodel.FullscreenHtmlSceneViewModel
import io.adn.sdk.internal.ui.fullscreen.viewmodel.FullscreenImageSceneViewModel
import io.adn.sdk.internal.ui.fullscreen.viewmodel.FullscreenSceneController
import io.adn.sdk.internal.ui.fullscreen.viewmodel.FullscreenSceneViewModel
import io.adn.sdk.internal.ui.fullscreen.viewmodel.FullscreenVideoSceneViewModel
import io.adn.sdk.internal.ui.nativead.NativeAdViewModel
import io.adn.sdk.internal.ui.nativead.NativeImageMediaViewModel
import io.adn.sdk.internal.ui.nativead.NativeMediaViewModel
import io.adn.sdk.internal.ui.nativead.NativeVideoMediaViewModel
import io.adn.sdk.publisher.inappbrowser.AdnInAppBrowserLauncher

import kotlinx.coroutines.flow.MutableStateFlow

internal class ViewModelModuleImpl : ViewModelModule {

  override fun fullscreenAdViewModel(
    activity: Activity,
    ad: FullscreenAdEntity,
    diagnosticReporter: DiagnosticReporter,
  ): FullscreenAdViewModel {
    val module = SdkInjector.sdkModule
    // One PrepareFullscreenSceneAssetsUseCase is made per ad and handed to every scene view model
    // and controller, so all scenes of this ad prepare assets through the same use case instance.
    val prepareSceneAssetsUseCase = PrepareFullscreenSceneAssetsUseCase(
      loader = module.fullscreenSceneLoader,
    )
    val trackingRepository = module.createFullscreenAdTracker(diagnosticReporter)
    // Scene view models come back in the same order as ad.scenes, since map keeps order. An ad
    // with no scenes yields an empty list.
    val sceneViewModels = createFullscreenSceneViewModels(
      ad.scenes,
      prepareSceneAssetsUseCase,
      diagnosticReporter,
    )
    // A new ExternalLinkNavigatorImpl is created on the given activity for this view model.
    return FullscreenAdViewModel(
      ad,
      sceneViewModels,
      ExternalLinkNavigatorImpl(activity),
      diagnosticReporter,
      trackingRepository,
    )
  }

  override fun nativeAdViewModel(
    activity: Activity,
    ad: NativeAdEntity,
    inAppBrowserLauncher: AdnInAppBrowserLauncher?,
    diagnosticReporter: DiagnosticReporter,
  ): NativeAdViewModel {
    val moduleRepository = SdkInjector.sdkModule
    val trackingRepository = moduleRepository.createNativeAdTracker(diagnosticReporter)
    // When the ad has no main media this is null, and NativeAdViewModel receives null. The ad's
    // verification resources are handed to the media's measurement controller.
    val mainMediaViewModel = createNativeAdMediaViewModel(
      ad.mainMedia,
      ad.adMeasurementVerificationResources,
      diagnosticReporter,
    )
    return NativeAdViewModel(
      activity,
      ad,
      mainMediaViewModel,
      trackingRepository,
      ExternalLinkNavigatorImpl(activity),
      inAppBrowserLauncher,
      diagnosticReporter,
    )
  }

  /**
   * The when is the lambda's result and has no else, so it must cover every FullscreenAdScene
   * subtype to compile. A new scene type therefore needs a branch here and a matching create
   * method. Example: scenes [Video, Html] yield [FullscreenVideoSceneViewModel,
   * FullscreenHtmlSceneViewModel].
   */
  private fun createFullscreenSceneViewModels(
    scenes: List<FullscreenAdScene>,
    prepareAssetsUseCase: PrepareFullscreenSceneAssetsUseCase,
    diagnosticReporter: DiagnosticReporter,
  ): List<FullscreenSceneViewModel> = scenes.map { scene ->
    when (scene) {
      is FullscreenAdScene.Html -> createHtmlSceneViewModel(
        scene,
        prepareAssetsUseCase,
        diagnosticReporter,
      )

      is FullscreenAdScene.Image -> createImageSceneViewModel(
        scene,
        prepareAssetsUseCase,
        diagnosticReporter,
      )

      is FullscreenAdScene.Video -> createVideoSceneViewModel(
        scene,
        prepareAssetsUseCase,
        diagnosticReporter,
      )
    }
  }

  private fun createHtmlSceneViewModel(
    scene: FullscreenAdScene.Html,
    prepareAssetsUseCase: PrepareFullscreenSceneAssetsUseCase,
    diagnosticReporter: DiagnosticReporter,
  ): FullscreenHtmlSceneViewModel {
    // The initial state is mapped from the scene. The same flow instance then goes to both the
    // controller and the view model, so both hold one state rather than two copies.
    val sceneUiState: MutableStateFlow<FullscreenAdSceneUiState<AdAssetUiState.Html>> =
      MutableStateFlow(mapToFullscreenHtmlSceneUiState(scene))
    val sceneViewController = createSceneController(
      scene,
      prepareAssetsUseCase,
      diagnosticReporter,
      sceneUiState,
    )
    // Unlike the image scene view model, this one also receives the scene and the assets use case
    // directly.
    return FullscreenHtmlSceneViewModel(
      htmlScene = scene,
      prepareAssetsUseCase = prepareAssetsUseCase,
      sceneController = sceneViewController,
      sceneUiState = sceneUiState,
    )
  }

  private fun createImageSceneViewModel(
    scene: FullscreenAdScene.Image,
    prepareAssetsUseCase: PrepareFullscreenSceneAssetsUseCase,
    diagnosticReporter: DiagnosticReporter,
  ): FullscreenImageSceneViewModel {
    // Same shared-flow wiring as the HTML scene, with image asset state.
    val sceneUiState: MutableStateFlow<FullscreenAdSceneUiState<AdAssetUiState.Image>> =
      MutableStateFlow(mapToFullscreenImageSceneUiState(scene))
    val sceneViewController = createSceneController(
      scene,
      prepareAssetsUseCase,
      diagnosticReporter,
      sceneUiState,
    )
    return FullscreenImageSceneViewModel(
      sceneController = sceneViewController,
      sceneUiState = sceneUiState,
    )
  }

  private fun createVideoSceneViewModel(
    scene: FullscreenAdScene.Video,
    prepareAssetsUseCase: PrepareFullscreenSceneAssetsUseCase,
    diagnosticReporter: DiagnosticReporter,
  ): FullscreenVideoSceneViewModel {
    val sdkModule = SdkInjector.sdkModule
    val sceneUiState: MutableStateFlow<FullscreenAdSceneUiState<AdAssetUiState.Video>> =
      MutableStateFlow(mapToFullscreenVideoSceneUiState(scene))
    val sceneViewController = createSceneController(
      scene,
      prepareAssetsUseCase,
      diagnosticReporter,
      sceneUiState,
    )
    // Each video scene gets its own video tracker, built from that scene's url and tracking data
    // and the caller's reporter. The player factory comes from sdkModule.
    return FullscreenVideoSceneViewModel(
      videoScene = scene,
      videoPlayerFactory = sdkModule.videoPlayerFactory,
      videoTracker = sdkModule.createAdVideoTracker(
        scene.url,
        scene.tracking,
        diagnosticReporter,
      ),
      sceneController = sceneViewController,
      sceneUiState = sceneUiState,
    )
  }

  /**
   * T is inferred from the passed flow, which lets one method serve HTML, image and video states.
   * Each controller gets a new SceneCloseMetricsCollector keyed by the scene id and analytics
   * type, with the close delay in seconds read from scene.config.closeConfig.delay.
   */
  private fun <T : AdAssetUiState> createSceneController(
    scene: FullscreenAdScene,
    prepareAssetsUseCase: PrepareFullscreenSceneAssetsUseCase,
    diagnosticReporter: DiagnosticReporter,
    sceneUiState: MutableStateFlow<FullscreenAdSceneUiState<T>>,
  ) = FullscreenSceneController(
    scene = scene,
    prepareAssetsUseCase = prepareAssetsUseCase,
    diagnosticReporter = diagnosticReporter,
    sceneUiState = sceneUiState,
    sceneCloseMetrics = SceneCloseMetricsCollector(
      assetId = scene.id,
      assetType = scene.creativeAnalyticsType(),
      closeDelaySeconds = scene.config.closeConfig.delay,
    ),
  )

  /**
   * A missing main media yields null. Otherwise the when picks by media subtype and, having no
   * else, must list every NativeAdAsset.Media subtype to compile.
   */
  private fun createNativeAdMediaViewModel(
    asset: NativeAdAsset.Media?,
    adMeasurementVerificationResources: List<AdMeasurementVerificationResource>,
    diagnosticReporter: DiagnosticReporter,
  ): NativeMediaViewModel? {
    return when (asset) {
      null -> null
      is NativeAdAsset.Media.Image -> createNativeImageMediaViewModel(
        asset,
        adMeasurementVerificationResources,
        diagnosticReporter,
      )
      is NativeAdAsset.Media.Video -> createNativeVideoMediaViewModel(
        asset,
        adMeasurementVerificationResources,
        diagnosticReporter,
      )
    }
  }

  /**
   * Each call builds a new OmidVideoSessionProvider and VideoAdMeasurementController, so every
   * native video gets its own measurement objects. These are fed the ad's verification resources
   * and the caller's reporter.
   */
  private fun createNativeVideoMediaViewModel(
    asset: NativeAdAsset.Media.Video,
    adMeasurementVerificationResources: List<AdMeasurementVerificationResource>,
    diagnosticReporter: DiagnosticReporter,
  ): NativeVideoMediaViewModel {
    val sdkModule = SdkInjector.sdkModule
    return NativeVideoMediaViewModel(
      asset = asset,
      videoPlayerFactory = sdkModule.videoPlayerFactory,
      videoTracker = sdkModule.createAdVideoTracker(
        asset.url,
        asset.tracking,
        diagnosticReporter,
      ),
      adMeasurementController = VideoAdMeasurementController(
        omidVideoSessionProvider = OmidVideoSessionProvider(
          sdkModule.adMeasurementJsRepository,
          AdMeasurementConfiguration(false, 0.0f),
        ),
        adMeasurementVerificationResources = adMeasurementVerificationResources,
        diagnosticReporter = diagnosticReporter,
      ),
      diagnosticReporter = diagnosticReporter,
    )
  }

  /**
   * Images use a NativeDisplayAdMeasurementController over an OmidNativeSessionProvider and get no
   * player or video tracker.
   */
  private fun createNativeImageMediaViewModel(
    asset: NativeAdAsset.Media.Image,
    adMeasurementVerificationResources: List<AdMeasurementVerificationResource>,
    diagnosticReporter: DiagnosticReporter,
  ): NativeImageMediaViewModel {
    val sdkModule = SdkInjector.sdkModule
    return NativeImageMediaViewModel(
      asset = asset,
      adMeasurementController = NativeDisplayAdMeasurementController(
        omidNativeSessionProvider = OmidNativeSessionProvider(
          adMeasurementJsRepository = sdkModule.adMeasurementJsRepository,
        ),
        adMeasurementVerificationResources = adMeasurementVerificationResources,
        diagnosticReporter = diagnosticReporter,
      ),
      diagnosticReporter = diagnosticReporter,
    )
  }
}
