package io.adn.sdk.internal.ui.common.design.compose

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit

/** The CTA button's one-line label. */
@Composable
internal fun CtaButtonLabel(
    text: String,
    textColor: Color,
    textSize: TextUnit,
) {
    Text(text = text, color = textColor, fontSize = textSize, maxLines = 1, overflow = TextOverflow.Ellipsis)
}
