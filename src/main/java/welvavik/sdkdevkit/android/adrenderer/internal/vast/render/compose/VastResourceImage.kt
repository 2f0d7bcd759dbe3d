/*
 * Shows a VAST image resource by loading its URL asynchronously with Coil, sized from the
 * resource's width and height.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.PreparedVastResource

@Composable
internal fun VastResourceImage(
    imageResource: PreparedVastResource.Image,
    modifier: Modifier = Modifier,
) {
    AsyncImage(
        model = imageResource.imageUrl,
        contentDescription = null,
        modifier = modifier
            .size(
                width = imageResource.w.dp,
                height = imageResource.h.dp,
            )
    )
}
