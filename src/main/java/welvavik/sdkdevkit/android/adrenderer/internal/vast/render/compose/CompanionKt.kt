/*
 * Shows a VAST companion ad in Compose. It reports the display once, when the composable first
 * runs, then watches the view model's prepared resource and draws either HTML or a clickable
 * image, and nothing for any other resource kind. Taps on the image go to the view model's
 * click-through handler.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import android.graphics.Bitmap
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.tooling.preview.PreviewLightDark
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import welvavik.sdkdevkit.android.adrenderer.internal.ui.theme.Theme
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.PreparedVastResource
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.companion.CompanionViewModel

@Composable
fun Companion(viewModel: CompanionViewModel, modifier: Modifier = Modifier){
    // A Unit key runs this effect once per entry into composition, so onDisplayed fires again only
    // if the composable leaves and re-enters.
    LaunchedEffect(Unit){
        withContext(Dispatchers.Main){
            viewModel.onDisplayed()
        }
    }

    // Each new resource value recomposes the when below.
    val resource by viewModel.resource.collectAsState()
    // Binding r gives a stable local that the is branches can smart-cast.
    when(val r = resource){
        is PreparedVastResource.Html -> VastResourceHtml(r, modifier)
        is PreparedVastResource.Image -> CompanionVastResourceImage(r, viewModel::onClickThrough, modifier)
        else -> {}
    }
}

@Composable
private fun CompanionVastResourceImage(image: PreparedVastResource.Image, onClick: () -> Unit, modifier: Modifier = Modifier){
    // Making the Box clickable lets taps anywhere in it trigger the click-through.
    Box(
        modifier = modifier.clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ){
        VastResourceImage(image)
    }
}

@PreviewLightDark
@Composable
private fun CompanionVastResourceImagePreview(){
    Theme {
        CompanionVastResourceImage(
            image = PreparedVastResource.Image.svg(
                bitmap = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888).apply {
                    eraseColor(Color.Black.toArgb())
                },
                imageUrl = ""
            ),
            onClick = {}
        )
    }
}
