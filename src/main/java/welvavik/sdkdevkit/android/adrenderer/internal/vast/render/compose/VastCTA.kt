package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import welvavik.sdkdevkit.android.adrenderer.internal.ui.theme.DarkTransparent

/** The call-to-action button: an optional image and [text], outlined in [color]. */
@Composable
internal fun VastCTA(imageUri: String?, text: String, color: Color, textColor: Color, onClick: () -> Unit) {
    // The background is always DarkTransparent. [color] only draws the 1 dp border.
    OutlinedButton(
        onClick = onClick,
        border = BorderStroke(1.dp, color),
        colors = ButtonDefaults.outlinedButtonColors(backgroundColor = DarkTransparent, contentColor = textColor),
    ) {
        // The image is 24 dp, with an 8 dp gap before the text, and has no content description.
        if (imageUri != null) AsyncImage(imageUri, null, Modifier.padding(end = 8.dp).size(24.dp))
        Text(text)
    }
}
