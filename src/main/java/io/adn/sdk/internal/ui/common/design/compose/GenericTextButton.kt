package io.adn.sdk.internal.ui.common.design.compose

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.wrapContentWidth
import io.adn.sdk.internal.ui.utils.UIConstants
import io.adn.sdk.internal.ui.utils.defaultButtonBackground
import io.adn.sdk.internal.ui.utils.noRippleClickable

/** A text button on the default button background, [height] tall. */
@Composable
internal fun GenericTextButton(
    rescId: String,
    enabled: Boolean,
    onClick: () -> Unit,
    color: Color,
    height: Dp,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .height(height)
            .wrapContentWidth()
            .defaultButtonBackground()
            .noRippleClickable(enabled, onClick)
            .padding(horizontal = 12.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(text = rescId, color = color, fontSize = UIConstants.TEXT_BUTTON_TEXT_SIZE)
    }
}
