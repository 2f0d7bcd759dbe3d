/*
 * Shows one button slot as a countdown number, an icon button or a text button, and fades between
 * them when the passed part changes. The caller owns the part and the enabled flag. onClick
 * reaches only the icon and text forms; the countdown form takes no clicks.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.ui

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.TextUnit

/**
 * color tints the number, the icon and the label alike.
 */
@Composable
fun CountdownButton(
    countdownButtonPart: CountdownButtonPart,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    enabled: Boolean,
    color: Color = MaterialTheme.colors.primary,
    size: DpSize = DEFAULT_BUTTON_DP_SIZE,
    fontSize: TextUnit = DEFAULT_FONT_SIZE
) {
    // During the fade both the old and new parts are composed, so the content lambda must read its
    // own part argument rather than countdownButtonPart.
    Crossfade(
        targetState = countdownButtonPart,
        modifier = modifier,
    ) { part ->
        val style = MaterialTheme.typography.h6

        when (part) {
            is CountdownButtonPart.Countdown -> {
                // A fixed box of the given size centres the number, so Countdown(5) shows "5". No
                // click handler is attached here.
                Box(
                    modifier = Modifier.size(size),
                    contentAlignment = Alignment.Center
                ) {
                    // The explicit fontSize takes precedence over the h6 style's own size.
                    Text(
                        text = part.seconds.toString(),
                        color = color,
                        fontSize = fontSize,
                        textAlign = TextAlign.Center,
                        maxLines = 1,
                        style = style
                    )
                }
            }

            is CountdownButtonPart.IconButton -> {
                GenericIconButton(
                    painter = part.painter,
                    onClick = onClick,
                    enabled = enabled,
                    tint = color,
                    size = size
                )
            }

            is CountdownButtonPart.TextButton -> {
                // disabledContentColor equals color, so the label keeps the same colour while
                // enabled is false.
                TextButton(
                    onClick = onClick,
                    enabled = enabled,
                    colors = ButtonDefaults.textButtonColors(
                        contentColor = color,
                        disabledContentColor = color
                    ),
                    content = {
                        Text(
                            text = part.text,
                            fontSize = fontSize,
                            textAlign = TextAlign.Center,
                            maxLines = 1,
                            style = style
                        )
                    }
                )
            }
        }
    }
}
