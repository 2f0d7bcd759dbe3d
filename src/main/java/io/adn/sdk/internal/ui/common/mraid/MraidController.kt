/*
 * Declares the native-side contract for an MRAID ad. Content is loaded with an Activity, either
 * from a string or from a file path, then prepared for display and shown. Callers feed in
 * foreground state, layout metrics and an optional redirection strategy. Outcomes come back as a
 * Flow of MraidControllerEvent, and the file also defines timing constants and a script tag
 * string.
 */
package io.adn.sdk.internal.ui.common.mraid

import android.app.Activity
import android.view.View
import io.adn.sdk.internal.common.model.Destroyable
import io.adn.sdk.internal.domain.model.ad.RedirectionStrategy
import kotlinx.coroutines.flow.Flow

internal interface MraidController : Destroyable {
    val event: Flow<MraidControllerEvent>

    /**
     * The view is nullable, so callers must handle the case where none is available.
     */
    val view: View?

    val isLoaded: Boolean

    fun awaitHtmlLoadEvent(enabled: Boolean)

    suspend fun loadContent(activity: Activity, content: String): Result<Unit>

    suspend fun loadFile(activity: Activity, filePath: String): Result<Unit>

    fun prepareForDisplay()

    /**
     * The parameter is nullable, so null is a valid argument here.
     */
    fun setRedirectionStrategy(strategy: RedirectionStrategy?)

    fun show()

    fun updateForegroundState(isForeground: Boolean)

    fun updateLayoutMetrics(metrics: MraidLayoutMetrics)
}

private const val CLICK_THRESHOLD_MS = 500L

/**
 * An HTML script tag that loads mraid.js through a relative path.
 */
private const val MRAID_SCRIPT = "<script src=\"mraid.js\"></script>"

private const val MRAID_APPLY_DELAY_MS = 200L

private const val HTML_CLICK_EVENT_DELAY = 200L
