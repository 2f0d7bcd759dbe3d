package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.PreparedVastResource

/** The VAST icon over the video; an HTML icon takes its own taps, an image one is tapped here. */
@Composable
internal fun VastIcon(icon: PreparedVastResource, onIconDisplayed: () -> Unit, onClick: () -> Unit) {
    // Keyed on [icon], so this fires again only for a different resource object. The controller
    // dedups it.
    LaunchedEffect(icon) { onIconDisplayed() }
    // Html icons get no clickable here, because their WebView reports outside-link taps itself.
    when (icon) {
        is PreparedVastResource.Html -> VastResourceHtml(icon)
        is PreparedVastResource.Image -> Box(Modifier.clickable(onClick = onClick)) { VastResourceImage(icon) }
    }
}
