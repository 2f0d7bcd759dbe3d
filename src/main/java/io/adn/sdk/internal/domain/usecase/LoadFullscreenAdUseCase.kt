/*
 * Loads a fullscreen ad for a bid response and rejects it with an AdException unless it has
 * scenes, impression trackers and a valid click link on every scene. After validation, the first
 * scene is loaded and awaited before the entity is returned, and its failure propagates to the
 * caller. The remaining scenes and any promoted app are launched on the class's scope without
 * waiting, so a failed background scene load only reaches the diagnostic reporter. Each scene load
 * reports a start event, then success or failure.
 */
package io.adn.sdk.internal.domain.usecase

import android.app.Activity
import io.adn.sdk.internal.domain.diagnostic.DiagnosticReporter
import io.adn.sdk.internal.domain.error.AdError
import io.adn.sdk.internal.domain.error.AdException
import io.adn.sdk.internal.domain.error.toAdException
import io.adn.sdk.internal.domain.model.ad.AdPromotedApp
import io.adn.sdk.internal.domain.model.ad.BidResponse
import io.adn.sdk.internal.domain.model.ad.FullscreenAdEntity
import io.adn.sdk.internal.domain.model.ad.FullscreenAdScene
import io.adn.sdk.internal.domain.model.ad.SceneAsset
import io.adn.sdk.internal.domain.model.ad.isValid
import io.adn.sdk.internal.domain.model.analytics.DiagnosticEventBuilder
import io.adn.sdk.internal.domain.repository.FullscreenAdLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * By default the scope runs on the main dispatcher with a SupervisorJob, so one failed background
 * launch does not cancel the others.
 */
internal class LoadFullscreenAdUseCase(
    private val fullScreenAdLoader: FullscreenAdLoader,
    private val diagnosticReporter: DiagnosticReporter,
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
) {
    suspend operator fun invoke(
        activity: Activity,
        bidResponse: BidResponse
    ): FullscreenAdEntity {
        val adEntity = loadAndValidateAd(bidResponse)
        // Calling first() cannot throw here, because an entity with no scenes has already been
        // rejected.
        val firstScene = adEntity.scenes.first()
        loadPrimaryScene(activity, firstScene)
        // Given three scenes, this launches loads for the second and third; given one scene, it
        // launches nothing.
        preloadRemainingScenes(activity, adEntity.scenes.drop(1))
        preloadPromotedApp(bidResponse.promotedApp)
        // Background scene and promoted-app loads may still be running when this returns.
        return adEntity

    }

    private suspend fun loadAndValidateAd(
        bidResponse: BidResponse
    ): FullscreenAdEntity {
        val adEntity = fullScreenAdLoader.loadAd(bidResponse)

        if (adEntity.scenes.isEmpty()) {
            throw AdException(AdError.NoCreativesError)
        }

        if (adEntity.impressionTrackers.isEmpty()) {
            throw AdException(AdError.NoImpressionTrackersError)
        }

        // Every scene must have a valid click link
        adEntity.scenes.forEach { scene ->
            if (scene.link.isValid().not()) {
                throw AdException(AdError.NoClickTrackingError)
            }
        }

        // This is set only after every check passes, so a rejected ad never changes the expected
        // count.
        diagnosticReporter.updateExpectedSceneCount(sceneCount = adEntity.scenes.size)
        return adEntity
    }

    private suspend fun loadPrimaryScene(
        activity: Activity,
        firstScene: FullscreenAdScene
    ) {
        // A failed Result is rethrown here, which makes the whole invoke call fail.
        loadSceneWithDiagnostics(activity, firstScene).getOrThrow()
    }

    private fun preloadRemainingScenes(
        activity: Activity,
        remainingScenes: List<FullscreenAdScene>
    ) {
        // Each scene gets its own coroutine that is not awaited, so these loads run concurrently
        // and their results are dropped.
        remainingScenes.forEach { scene ->
            scope.launch {
                loadSceneWithDiagnostics(activity, scene)
            }
        }
    }

    private fun preloadPromotedApp(promotedApp: AdPromotedApp?) {
        promotedApp?.let {
            scope.launch {
                fullScreenAdLoader.loadPromotedApp(it)
            }
        }
    }

    private suspend fun loadSceneWithDiagnostics(
        activity: Activity,
        scene: FullscreenAdScene
    ): Result<SceneAsset> {
        val event = DiagnosticEventBuilder.FullscreenSceneLoading(scene)
        diagnosticReporter.reportStart(event)
        // The also block only reports the outcome and returns the loader's Result unchanged.
        return fullScreenAdLoader.loadScene(activity, scene).also { result ->
            result.onSuccess {
                // The cached flag is copied onto the event before reporting, so the success report
                // carries it.
                event.updateIsCachedProperty(it)
                diagnosticReporter.reportSuccess(event)
            }
            result.onFailure {
                diagnosticReporter.reportFailure(event, it.toAdException())
            }
        }
    }
}
