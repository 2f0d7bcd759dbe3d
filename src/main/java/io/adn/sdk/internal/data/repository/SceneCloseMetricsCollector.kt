/*
 * Tracks one full-screen scene from show to close and turns the recorded timestamps and counters
 * into a SceneCloseMetrics report. Callers feed it events in order: onSceneShow first, then
 * touches, swipes, click-throughs and app background and foreground switches, then onSceneClose or
 * onSceneSkipped, and finally buildMetrics. A click-through opens a redirection window, and going
 * to background opens a background window. onAppForeground closes whichever window is open,
 * records its length in seconds and adds it to a millisecond accumulator. Those accumulators are
 * subtracted from show duration and time-to-close, so time spent away from the scene is not
 * counted.
 */
package io.adn.sdk.internal.data.repository

import io.adn.sdk.internal.domain.model.ad.SceneCloseMetrics
import io.adn.sdk.internal.domain.model.ad.SceneCloseType
import io.adn.sdk.internal.ui.fullscreen.model.UserInteractionType
import io.adn.sdk.publisher.AdnClickElement
import kotlin.math.min
import kotlin.math.round

/**
 * Collector de métricas para una escena de pantalla completa.
 */
internal class SceneCloseMetricsCollector(
    private val assetId: String?,
    private val assetType: String,
    private val closeDelaySeconds: Int,
) {
    // Timestamps (millis)
    private var sceneShowTime: Long? = null
    /**
     * Overwritten by every onSceneClose call, so the last close wins.
     */
    private var sceneCloseTime: Long? = null
    /**
     * Computed from the configured delay rather than observed on screen.
     */
    private var closeButtonVisibleTime: Long? = null
    /**
     * Set by each click-through and cleared when onAppForeground closes the redirection window.
     */
    private var lastRedirectionStartTime: Long? = null
    /**
     * Only set while no redirection is pending, so a background switch during a redirection counts
     * as part of that redirection.
     */
    private var lastBackgroundTime: Long? = null

    // Acumuladores (millis)
    private var accumulatedRedirectionTime: Long = 0
    /**
     * Both accumulators hold whole milliseconds, truncated from the second-based durations.
     */
    private var accumulatedBackgroundTime: Long = 0

    // Contadores y tipo de cierre
    private var touchCount = 0
    private var swipeCount = 0
    private var totalSwipeDuration: Double = 0.0
    private var ctaClickCount = 0
    private var isSkipped = false
    /**
     * Stays USER until onSceneClose picks the real type.
     */
    private var closeType: SceneCloseType = SceneCloseType.USER

    // Listas de redirecciones/background
    private val redirectionDurations: MutableList<Double> = mutableListOf()
    /**
     * Durations in seconds, one entry per completed window.
     */
    private val backgroundDurations: MutableList<Double> = mutableListOf()

    // Ciclo de vida de la escena
    fun onSceneShow() {
        sceneShowTime = System.currentTimeMillis()
        // With closeDelaySeconds 5 and a show at 10_000 ms, the button counts as visible at 15_000
        // ms; the 1000L factor keeps the product in Long arithmetic.
        closeButtonVisibleTime = sceneShowTime?.let { it + closeDelaySeconds * 1000L }
    }

    fun onUserInteraction(type: UserInteractionType) {
        when (type) {
            is UserInteractionType.Touch -> touchCount++
            is UserInteractionType.Swipe -> onSwipe(type.durationSeconds)
        }
    }

    private fun onSwipe(durationSeconds: Double) {
        swipeCount++
        totalSwipeDuration += durationSeconds
    }

    fun onClickThrough(element: AdnClickElement) {
        // Only CTA-type elements raise the count, but every click-through starts a redirection
        // window.
        if (element.isCtaAction()) {
            ctaClickCount++
        }
        onRedirectionStart()
    }

    private fun onRedirectionStart() {
        // A background window still pending is dropped here, so that time never enters
        // backgroundDurations.
        lastBackgroundTime = null
        // A second click-through before returning to foreground restarts the window from now.
        lastRedirectionStartTime = System.currentTimeMillis()
    }

    private fun handleRedirectionEnd() {
        lastRedirectionStartTime?.let { start ->
            val durationSeconds = calculateDuration(start)
            redirectionDurations.add(durationSeconds)
            // Truncates toward zero, for example 2.3456 s becomes 2345 ms.
            accumulatedRedirectionTime += (durationSeconds * 1000).toLong()
            lastRedirectionStartTime = null
        }
    }

    fun onAppBackground() {
        if (lastRedirectionStartTime == null) {
            lastBackgroundTime = System.currentTimeMillis()
        }
    }

    fun onAppForeground() {
        when {
            // The combined case must be tested first, so that both windows close together as a
            // single redirection instead of one being left open.
            lastRedirectionStartTime != null && lastBackgroundTime != null -> handleRedirectionWithBackground()
            lastBackgroundTime != null -> handleBackgroundOnly()
            lastRedirectionStartTime != null -> handleRedirectionEnd()
        }
    }

    private fun handleRedirectionWithBackground() {
        lastBackgroundTime?.let { bgStart ->
            lastRedirectionStartTime?.let { start ->
                val refTime = min(bgStart, start)
                val duration = calculateDuration(refTime)
                redirectionDurations.add(duration)
                accumulatedRedirectionTime += (duration * 1000).toLong()
                lastBackgroundTime = null
                lastRedirectionStartTime = null
            }
        }
    }

    private fun handleBackgroundOnly() {
        lastBackgroundTime?.let { start ->
            val duration = calculateDuration(start)
            backgroundDurations.add(duration)
            accumulatedBackgroundTime += (duration * 1000).toLong()
            lastBackgroundTime = null
        }
    }

    /**
     * For example, a start at 1_000 ms and a current time of 3_500 ms give 2.5 s.
     */
    private fun calculateDuration(startTimeMillis: Long): Double =
        (System.currentTimeMillis() - startTimeMillis) / 1000.0

    fun onSceneClose(autoClose: Boolean = false) {
        sceneCloseTime = System.currentTimeMillis()
        closeType = when {
            // A skip takes precedence over autoClose.
            isSkipped -> SceneCloseType.SKIP
            autoClose -> SceneCloseType.AUTO
            else -> SceneCloseType.USER
        }
    }

    fun onSceneSkipped() {
        isSkipped = true
        // The flag is set before closing so that closeType resolves to SKIP.
        onSceneClose(autoClose = false)
    }

    /**
     * Call this after onSceneClose, otherwise both timing fields are null. When the scene was
     * skipped, the counts are zeroed and the timings are null.
     */
    fun buildMetrics(): SceneCloseMetrics = SceneCloseMetrics(
        assetId = assetId,
        assetType = assetType,
        showDuration = calculateShowDuration(),
        timeToClose = calculateTimeToClose(),
        closeType = closeType,
        redirectionsDurations = redirectionDurations,
        backgroundDurations = backgroundDurations,
        tapCount = if (isSkipped) 0 else touchCount,
        swipeCount = if (isSkipped) 0 else swipeCount,
        ctaClickCount = if (isSkipped) 0 else ctaClickCount,
        swipeDuration = calculateSwipeDuration(),
        isSkipped = isSkipped,
    )

    private fun calculateShowDuration(): Double? = when {
        isSkipped -> null
        sceneShowTime == null || sceneCloseTime == null -> null
        else -> {
            val rawDuration = sceneCloseTime!! - sceneShowTime!!
            // Show at 0, close at 30_000, 5_000 ms in background and 10_000 ms redirected give
            // 15.0 s; the floor at zero guards against a negative result.
            val adjustedDuration = rawDuration - accumulatedBackgroundTime - accumulatedRedirectionTime
            (adjustedDuration / 1000.0).coerceAtLeast(0.0)
        }
    }

    private fun calculateTimeToClose(): Double? = when {
        isSkipped -> null
        closeButtonVisibleTime == null || sceneCloseTime == null -> null
        // Closing before the button became visible gives no time-to-close at all.
        sceneCloseTime!! < closeButtonVisibleTime!! -> null
        else -> {
            val totalTime = sceneCloseTime!! - closeButtonVisibleTime!!
            // All away time is subtracted, even time spent before the button appeared. With the
            // button visible at 5_000, a close at 12_000 and 9_000 ms away, the result is -2_000,
            // which floors to 0.0.
            val adjustedTime = totalTime - accumulatedRedirectionTime - accumulatedBackgroundTime
            (adjustedTime / 1000.0).coerceAtLeast(0.0)
        }
    }

    private fun calculateSwipeDuration(): Double? = when {
        isSkipped || swipeCount == 0 -> null
        else -> round(totalSwipeDuration * 1000) / 1000
    }

    private fun AdnClickElement.isCtaAction(): Boolean = when (this) {
        AdnClickElement.Cta,
        AdnClickElement.StoreOverlay,
        AdnClickElement.GoToStore,
        AdnClickElement.BubbleOverlay,
        -> true
        else -> false
    }
}
