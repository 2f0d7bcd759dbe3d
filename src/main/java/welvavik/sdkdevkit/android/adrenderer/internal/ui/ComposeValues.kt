/*
 * Shared sizes for the ad's small round buttons and their text, plus a modifier that gives such a
 * button its standard look.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import welvavik.sdkdevkit.android.adrenderer.internal.ui.theme.DarkTransparent

val DEFAULT_BUTTON_SIZE = 24.dp
val DEFAULT_BUTTON_PADDING = 16.dp
val DEFAULT_FONT_SIZE = 13.sp
/**
 * A square of 24 by 24 dp built from DEFAULT_BUTTON_SIZE, so the two stay the same.
 */
val DEFAULT_BUTTON_DP_SIZE = DpSize(
    width = DEFAULT_BUTTON_SIZE,
    height = DEFAULT_BUTTON_SIZE
)

/**
 * Sizes to 24 dp, clips to a circle, then fills with DarkTransparent. Because the clip comes
 * first, the fill appears only inside the circle.
 */
fun Modifier.defaultButtonBackground(): Modifier =
    this.size(DEFAULT_BUTTON_SIZE)
        .clip(shape = CircleShape)
        .background(color = DarkTransparent)
