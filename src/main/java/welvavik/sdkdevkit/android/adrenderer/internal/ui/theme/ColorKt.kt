/*
 * Fixed colors for the renderer's internal theme; the amber color is the primary in both palettes.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.ui.theme

import androidx.compose.ui.graphics.Color

internal val WelvavikAmber = Color(0xFFFFB300)

internal val Purple200 = Color(0xFFBB86FC)
internal val Purple500 = Color(0xFF6200EE)
internal val Purple700 = Color(0xFF3700B3)
internal val Teal200 = Color(0xFF03DAC5)

internal val DarkTransparent = Color(0x29000000)
