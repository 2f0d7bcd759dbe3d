/*
 * The closed set of states a countdown button can show: a seconds number, an icon, or text.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.ui

import androidx.compose.ui.graphics.painter.Painter

sealed class CountdownButtonPart {
    class Countdown(val seconds: Int) : CountdownButtonPart()
    class IconButton(val painter: Painter) : CountdownButtonPart()
    class TextButton(val text: String) : CountdownButtonPart()
}
