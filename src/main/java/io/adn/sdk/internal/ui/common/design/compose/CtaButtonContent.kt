/*
 * Draws a call-to-action row: a translucent rounded container holding an optional remote icon,
 * then a filled button whose label comes from CtaButtonLabel. The same onClick is attached to both
 * the container and the inner button, so a tap on the icon or on the button fires it.
 */
package io.adn.sdk.internal.ui.common.design.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

/**
 * Wrapper for the App CTA, with an optional icon in front of the button.
 */
@Composable
internal fun CtaButtonContent(
    cornerShape: RoundedCornerShape,
    backgroundColor: Color,
    onClick: () -> Unit,
    icon: String?,
    buttonColor: Color,
    textColor: Color,
    text: String,
    textSize: TextUnit
) {
    // Modifier order matters here: the clip and the 80% alpha background come before padding, so
    // the tint fills the full 59dp. Clickable comes after padding, so only the inner area responds
    // to taps. The 59dp height is the 43dp icon and button plus 8dp of padding above and below.
    val ctaButtons =
        Modifier
            .wrapContentWidth(Alignment.CenterHorizontally)
            .height(59.dp)
            .clip(cornerShape)
            .background(backgroundColor.copy(alpha = 0.8f))
            .padding(8.dp)
            .clickable(onClick = onClick)

    Row(
        modifier = ctaButtons,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null icon emits neither the image nor the 16dp spacer, so the button starts at the
        // row's left padding. The icon string goes to AsyncImage as its model and is cropped into
        // a rounded 43dp square.
        icon?.let {
            AsyncImage(
                model = icon,
                contentDescription = null,
                modifier = Modifier
                    .size(43.dp)
                    .clip(RoundedCornerShape(8.dp)),
                contentScale = ContentScale.Crop
            )
            Spacer(modifier = Modifier.width(16.dp))
        }

        // The button handles its own taps with the same onClick. Its 87dp minimum width keeps a
        // short label from shrinking it below that.
        Button(
            onClick = onClick,
            modifier = Modifier
                .widthIn(min = 87.dp)
                .height(43.dp),
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = buttonColor,
                contentColor = textColor,
            ),
        ) {
            CtaButtonLabel(
                text = text,
                textColor = textColor,
                textSize = textSize
            )
        }
    }
}
