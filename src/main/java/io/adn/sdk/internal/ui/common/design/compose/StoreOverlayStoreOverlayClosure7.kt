/*
 * Draws a full-width rounded card, as tall as containerHeight, holding an app icon, a one-line
 * name and description, and a colored call-to-action button, all taken from the parameters. When
 * enabled is true, the modifier chain gains a drag-dismiss modifier whose callback runs onHide and
 * then onDismiss. When enabled is false, an empty Modifier is inserted and the card has no drag
 * handling. Clicks on the button go straight to onCtaClick.
 */
package io.adn.sdk.internal.ui.common.design.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import io.adn.sdk.internal.ui.utils.UIConstants

/**
 * The store overlay's card: app icon, name, description and CTA; drag-dismissable when [enabled].
 */
@Composable
internal fun StoreOverlayContent(
    containerHeight: Dp,
    enabled: Boolean,
    onDismiss: () -> Unit,
    onHide: () -> Unit,
    name: String?,
    icon: String?,
    description: String?,
    onCtaClick: () -> Unit,
    ctaText: String,
    ctaColor: Color,
    ctaTextColor: Color,
) {
        val modifier = Modifier
            .fillMaxWidth()
            .height(containerHeight)
            .then(
                if (enabled) {
                    // Dragging the overlay away hides it and notifies the caller
                    val dismiss: () -> Unit = remember(onDismiss) {
                        { onHide(); onDismiss() }
                    }
                    // The combined lambda is remembered with onDismiss as its key, so the same
                    // instance is passed to dragDismissable on each recomposition until onDismiss
                    // changes. containerHeight is passed here as well as setting the card height.
                    Modifier.dragDismissable(
                        containerHeight = containerHeight,
                        onDismiss = dismiss
                    )
                } else {
                    // Chaining then with the empty Modifier adds nothing, so a disabled card keeps
                    // only its width and height.
                    Modifier
                }
            )
        // Clipping and the 90% opaque light-gray background come after sizing, so the 16 dp
        // corners and the background cover the whole card.
        val modifier2 = modifier
            .clip(RoundedCornerShape(16.dp))
            .background(Color.LightGray.copy(alpha = 0.9f))

        Box(
            modifier = modifier2
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // icon goes to Coil as the image model unchanged, so a null icon is passed on as
                // null.
                AsyncImage(
                    model = icon,
                    contentDescription = null,
                    modifier = Modifier
                        .size(52.dp)
                        .clip(RoundedCornerShape(8.dp))
                )
                Spacer(modifier = Modifier.width(8.dp))
                // weight(1f) gives the text column whatever width the 52 dp icon, the two 8 dp
                // spacers and the button leave, so long text ellipsizes rather than pushing the
                // button out of the row.
                Column(
                    modifier = Modifier
                        .weight(1f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    // A null name or description becomes an empty string, so both text rows and
                    // the 5 dp gap between them stay in place.
                    Text(
                        text = name ?: "",
                        fontSize = 17.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        color = Color.Black
                    )
                    Spacer(modifier = Modifier.height(5.dp))
                    Text(
                        text = description ?: "",
                        fontSize = 14.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        color = Color.DarkGray
                    )
                }
                Spacer(modifier = Modifier.width(8.dp))
                val colors = ButtonDefaults.buttonColors(
                    containerColor = ctaColor,
                    contentColor = ctaTextColor
                )
                Button(
                    onClick = onCtaClick,
                    colors = colors,
                    shape = RoundedCornerShape(17.dp)
                ) {
                    // The label size comes from the shared UIConstants value, while the name and
                    // description use local sp values.
                    Text(
                        text = ctaText,
                        fontSize = UIConstants.TEXT_BUTTON_TEXT_SIZE_XSAIIZE,
                        color = ctaTextColor
                    )
                }
            }
        }
    }

