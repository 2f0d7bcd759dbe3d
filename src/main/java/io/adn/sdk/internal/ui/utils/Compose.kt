package io.adn.sdk.internal.ui.utils

import android.app.Activity
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImagePainter
import io.adn.sdk.internal.domain.model.ui.LayoutPosition
import io.adn.sdk.internal.ui.common.model.ClickPosition
import io.adn.sdk.publisher.AdnClickElement

internal fun LayoutPosition.toAlignment(): Alignment = when (this) {
    LayoutPosition.TopLeft -> Alignment.TopStart
    LayoutPosition.TopRight -> Alignment.TopEnd
    LayoutPosition.BottomLeft -> Alignment.BottomStart
    LayoutPosition.BottomRight -> Alignment.BottomEnd
}

/** An ARGB color int as a Compose color. */
internal fun Int.toColor(): Color = Color(this)

/** A square button size in dp. */
internal fun Int.toDpSize(): DpSize = DpSize(this.dp, this.dp)

/** Reports taps on [element] with their position in pixels. */
internal fun Modifier.clickWithCoordinates(
    element: AdnClickElement,
    onTapUp: (element: AdnClickElement, x: Int, y: Int) -> Unit,
): Modifier = pointerInput(element) {
    detectTapGestures(onTap = { offset -> onTapUp(element, offset.x.toInt(), offset.y.toInt()) })
}

internal fun Modifier.defaultButtonBackground(): Modifier =
    clip(CircleShape).background(UIConstants.BUTTON_BACKGROUND_COLOR, CircleShape)

/** Swallows clicks so they don't reach what lies below. */
internal fun Modifier.noClickable(): Modifier = composed {
    clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {}
}

internal fun Modifier.noRippleClickable(enabled: Boolean = true, onClick: () -> Unit): Modifier = composed {
    clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = null,
        enabled = enabled,
        onClick = onClick,
    )
}

internal fun Modifier.optionalContentDescription(description: String?): Modifier =
    if (description == null) this else semantics { contentDescription = description }

/** Places a bubble at the tap position. */
internal fun Modifier.positionBubble(position: ClickPosition): Modifier =
    offset { IntOffset(position.x, position.y) }

/** The Activity's content container, where the SDK attaches its views. */
internal fun Activity.rootContainer(): ViewGroup? = findViewById(android.R.id.content)

/** Coil's load error as a message. */
internal val AsyncImagePainter.State.Error.message: String
    get() = result.throwable.message ?: result.throwable.javaClass.simpleName
