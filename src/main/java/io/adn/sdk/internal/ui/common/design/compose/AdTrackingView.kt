/*
 * Puts an empty FrameLayout into Compose so that an ad's on-screen visibility can be measured. For
 * each uuid, the effect passes the container to onViewAttached and then starts the tracker on it.
 * Lifecycle callbacks pause and resume tracking, and disposal stops the tracker before reporting
 * the detach.
 */
package io.adn.sdk.internal.ui.common.design.compose

import android.view.View
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import io.adn.sdk.internal.ui.common.lifecycle.ObserveLifecycle
import io.adn.sdk.internal.ui.utils.ViewVisibilityTracker

@Composable
internal fun AdTrackingView(
    uuid: String,
    modifier: Modifier,
    visibilityTracker: ViewVisibilityTracker,
    onViewAttached: (View) -> Unit,
    onVisiblePercentChanged: (Float) -> Unit,
    onViewDetached: () -> Unit
) {
    val context = LocalContext.current
    // Keyed on uuid, so a changed uuid builds a fresh container and the effect below runs again
    // for it.
    val containerView = remember(uuid) { FrameLayout(context) }

    AndroidView(
        factory = { containerView },
        modifier = modifier
    )

    LaunchedEffect(uuid) {
        onViewAttached(containerView)
        visibilityTracker.start(containerView, onVisiblePercentChanged)
    }

    // Foreground and background only pause and resume tracking; stop and onViewDetached run just
    // when this composable leaves the composition.
    ObserveLifecycle(
        onForeground = { visibilityTracker.resume() },
        onBackground = { visibilityTracker.pause() },
        onDispose = {
            visibilityTracker.stop()
            onViewDetached()
        }
    )
}
