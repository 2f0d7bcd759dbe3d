/*
 * A composable function object that opens and closes one replaceable group, emits trace start and
 * end events only while tracing is on, and always returns null, so callers receive no fullscreen
 * rendering content.
 */
package io.voodoo.adn.sdk.internal.service.ad.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal object AdShowOptionsFullscreenRenderingOptionsClosure : (Composer, Int) -> (BoxScope.(Boolean, () -> Unit, Composer, Int) -> Unit)? {
    override fun invoke(composer: Composer, changed: Int): (BoxScope.(Boolean, () -> Unit, Composer, Int) -> Unit)? {
        composer.startReplaceableGroup(2092379824)
        if (isTraceInProgress()) {
            traceEventStart(2092379824, changed, -1, "io.voodoo.adn.sdk.internal.service.ad.ui.fullscreenRenderingOptions.<anonymous> (AdShowOptions.kt:41)")
        }
        if (isTraceInProgress()) {
            traceEventEnd()
        }
        // The group must be closed before returning so the start and end calls stay paired on the
        // composer.
        composer.endReplaceableGroup()
        return null
    }
}
