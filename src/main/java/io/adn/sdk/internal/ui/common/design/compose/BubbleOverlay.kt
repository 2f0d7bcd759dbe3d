/*
 * Shows a dimmed full-screen overlay with a promoted-app bubble placed at a click position, drawn
 * as either a card or a pill. The first BubbleOverlay overload unpacks an AdBubbleConfig and
 * PromotedAppUiState into plain values, converting each color field with toColor. It then calls
 * the second overload, which draws the scrim and picks CardBubble or PillBubble by template. Those
 * two set the position, width and animation of a Box that hosts the public content composables.
 * Taps on the scrim call onDismiss, and only the CTA button calls onCtaClick.
 */
package io.adn.sdk.internal.ui.common.design.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import io.adn.sdk.internal.domain.model.ad.AdBubbleConfig
import io.adn.sdk.internal.domain.model.ui.BubbleAnimation
import io.adn.sdk.internal.domain.model.ui.BubbleTemplate
import io.adn.sdk.internal.ui.common.model.ClickPosition
import io.adn.sdk.internal.ui.fullscreen.model.PromotedAppUiState
import io.adn.sdk.internal.ui.utils.positionBubble
import io.adn.sdk.internal.ui.utils.toColor

@Composable
fun BubbleOverlay(
    position: ClickPosition,
    promotedApp: PromotedAppUiState,
    config: AdBubbleConfig,
    ctaText: String,
    onCtaClick: () -> Unit,
    onDismiss: () -> Unit
) {
    // A null app name becomes an empty string, so the content composables always get a non-null
    // name. The subtitle comes straight from config.text, and a blank subtitle makes both layouts
    // leave out the subtitle line.
    BubbleOverlay(
        template = config.template,
        position = position,
        appName = promotedApp.name ?: "",
        subtitle = config.text,
        iconUrl = promotedApp.iconUrl,
        ctaText = ctaText,
        color = config.color.toColor(),
        textColor = config.textColor.toColor(),
        ctaColor = config.ctaColor.toColor(),
        ctaTextColor = config.ctaTextColor.toColor(),
        animation = config.animation,
        onCtaClick = onCtaClick,
        onDismiss = onDismiss
    )
}

@Composable
fun BubbleOverlay(
    template: BubbleTemplate,
    position: ClickPosition,
    appName: String,
    subtitle: String,
    iconUrl: String?,
    ctaText: String,
    color: Color,
    textColor: Color,
    ctaColor: Color,
    ctaTextColor: Color,
    animation: BubbleAnimation,
    onCtaClick: () -> Unit,
    onDismiss: () -> Unit
) {
    // The scrim fills the whole screen at 40% black, so anything outside the bubble counts as a
    // dismiss tap.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.4f))
            .pointerInput(Unit) {
                // Because the detector is keyed on Unit, it is not restarted on recomposition and
                // keeps the onDismiss it captured when it started.
                detectTapGestures { onDismiss() }
            }
    ) {
        // Both branches get the same arguments, so the template changes only the shape, layout and
        // width of the bubble.
        when (template) {
            BubbleTemplate.Card -> CardBubble(
                position = position,
                appName = appName,
                subtitle = subtitle,
                ctaText = ctaText,
                iconUrl = iconUrl,
                color = color,
                textColor = textColor,
                ctaColor = ctaColor,
                ctaTextColor = ctaTextColor,
                animation = animation,
                onCtaClick = onCtaClick
            )

            BubbleTemplate.Pill -> PillBubble(
                position = position,
                appName = appName,
                subtitle = subtitle,
                ctaText = ctaText,
                iconUrl = iconUrl,
                color = color,
                textColor = textColor,
                ctaColor = ctaColor,
                ctaTextColor = ctaTextColor,
                animation = animation,
                onCtaClick = onCtaClick
            )
        }
    }
}

/**
 * The width is never passed from this file, so card bubbles are always 240dp wide. The modifiers
 * run in order: placement from the click position, then the fixed width, then the animation
 * modifier.
 */
@Composable
private fun CardBubble(
    position: ClickPosition,
    appName: String,
    subtitle: String,
    ctaText: String,
    iconUrl: String?,
    color: Color,
    textColor: Color,
    ctaColor: Color,
    ctaTextColor: Color,
    width: Dp = 240.dp,
    animation: BubbleAnimation,
    onCtaClick: () -> Unit
) {
    Box(
        modifier = Modifier
            .positionBubble(position)
            .width(width)
            .then(bubbleAnimationModifier(animation))
    ) {
        CardBubbleContent(
            appName = appName,
            subtitle = subtitle,
            ctaText = ctaText,
            iconUrl = iconUrl,
            color = color,
            textColor = textColor,
            ctaColor = ctaColor,
            ctaTextColor = ctaTextColor,
            onCtaClick = onCtaClick
        )
    }
}

/**
 * This mirrors CardBubble, except that the default width is 300dp, because the pill puts the icon,
 * text and button in one row.
 */
@Composable
private fun PillBubble(
    position: ClickPosition,
    appName: String,
    subtitle: String,
    ctaText: String,
    iconUrl: String?,
    color: Color,
    textColor: Color,
    ctaColor: Color,
    ctaTextColor: Color,
    width: Dp = 300.dp,
    animation: BubbleAnimation,
    onCtaClick: () -> Unit
) {
    Box(
        modifier = Modifier
            .positionBubble(position)
            .width(width)
            .then(bubbleAnimationModifier(animation))
    ) {
        PillBubbleContent(
            appName = appName,
            subtitle = subtitle,
            ctaText = ctaText,
            iconUrl = iconUrl,
            color = color,
            textColor = textColor,
            ctaColor = ctaColor,
            ctaTextColor = ctaTextColor,
            onCtaClick = onCtaClick
        )
    }
}

/**
 * The content fills the width its parent gives it, so the hosting Box sets its size. At 240dp,
 * after the 14dp padding on each side, the icon row has 212dp; minus the 40dp icon and the 10dp
 * spacer, that leaves 182dp for the name and subtitle.
 */
@Composable
fun CardBubbleContent(
    appName: String,
    subtitle: String,
    ctaText: String,
    iconUrl: String?,
    color: Color,
    textColor: Color,
    ctaColor: Color,
    ctaTextColor: Color,
    onCtaClick: () -> Unit
) {
    val shape = BubbleShape(20.dp, 12.dp)

    // The background runs from 85% to full opacity of the bubble color. The same shape is used for
    // the background and the border so their outlines match.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                brush = Brush.linearGradient(
                    listOf(
                        color.copy(alpha = 0.85f),
                        color.copy(alpha = 1f)
                    )
                ),
                shape = shape
            )
            .border(1.dp, Color.White.copy(alpha = 0.2f), shape)
            .padding(14.dp)
            .pointerInput(Unit) {
                // This empty tap detector takes taps inside the content so they don't reach the
                // scrim's dismiss handler.
                detectTapGestures { /* consume taps inside bubble */ }
            },
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            AsyncImage(
                model = iconUrl,
                contentDescription = null,
                modifier = Modifier
                    .size(40.dp)
                    .clip(RoundedCornerShape(11.dp))
            )
            Spacer(Modifier.width(10.dp))
            // With weight(1f), this column gets whatever width the icon and spacer leave, and long
            // text is cut off with an ellipsis.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top
            ) {
                // The app name is limited to one line, so the card's height changes only with the
                // subtitle, which can take up to two lines.
                Text(
                    text = appName,
                    color = textColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // The 3dp spacer is inside the condition, so a blank subtitle leaves no gap under
                // the name.
                if (subtitle.isNotBlank()) {
                    Spacer(Modifier.height(3.dp))
                    Text(
                        text = subtitle,
                        color = textColor.copy(alpha = 0.8f),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Medium,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }
        // The CTA spans the full card width under the icon row, with a 12dp gap from the column
        // spacing.
        Button(
            onClick = onCtaClick,
            modifier = Modifier.fillMaxWidth(),
            shape = CircleShape,
            colors = ButtonDefaults.buttonColors(
                containerColor = ctaColor,
                contentColor = ctaTextColor
            ),
            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 11.dp)
        ) {
            // Color.Unspecified lets the text take the button's content color, which is
            // ctaTextColor, so that parameter sets the label color.
            Text(
                text = ctaText,
                color = Color.Unspecified,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1
            )
        }
    }
}

/**
 * CircleShape on a row wider than it is tall gives fully rounded ends. Background, border and tap
 * handling follow the same rules as the card, but everything sits in one row.
 */
@Composable
fun PillBubbleContent(
    appName: String,
    subtitle: String,
    ctaText: String,
    iconUrl: String?,
    color: Color,
    textColor: Color,
    ctaColor: Color,
    ctaTextColor: Color,
    onCtaClick: () -> Unit
) {
    val shape = CircleShape

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(color.copy(alpha = 0.95f), shape)
            .border(1.dp, Color.White.copy(alpha = 0.2f), shape)
            .padding(start = 10.dp, top = 4.dp, end = 10.dp, bottom = 4.dp)
            .pointerInput(Unit) {
                detectTapGestures { /* consume taps inside bubble */ }
            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        AsyncImage(
            model = iconUrl,
            contentDescription = null,
            modifier = Modifier
                .size(38.dp)
                .clip(RoundedCornerShape(10.dp))
        )
        Spacer(Modifier.width(10.dp))
        // The text column is measured after the fixed-size children. For example, in 300dp less
        // 20dp padding, with the 38dp icon, the 10dp and 8dp spacers and a 90dp button, it gets
        // 280 − 56 − 90 = 134dp.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Center
        ) {
            // The line height equals the font size, so the name line adds no extra leading inside
            // the short pill.
            Text(
                text = appName,
                color = textColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 14.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            if (subtitle.isNotBlank()) {
                Spacer(Modifier.height(2.dp))
                // The pill subtitle is limited to one line, unlike the card's two, so the row
                // height stays fixed.
                Text(
                    text = subtitle,
                    color = textColor.copy(alpha = 0.7f),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 11.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
        Spacer(Modifier.width(8.dp))
        // With no width modifier, the button is sized by its label plus 22dp padding on each side,
        // so a longer CTA text shrinks the text column.
        Button(
            onClick = onCtaClick,
            shape = CircleShape,
            colors = ButtonDefaults.buttonColors(
                containerColor = ctaColor,
                contentColor = ctaTextColor
            ),
            contentPadding = PaddingValues(horizontal = 22.dp, vertical = 8.dp)
        ) {
            Text(
                text = ctaText,
                color = Color.Unspecified,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1
            )
        }
    }
}
