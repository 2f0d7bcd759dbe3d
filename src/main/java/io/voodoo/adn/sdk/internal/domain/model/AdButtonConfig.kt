/*
 * Holds an ad button's position, size and color; open for extension.
 */
package io.voodoo.adn.sdk.internal.domain.model

import androidx.compose.ui.graphics.Color

open class AdButtonConfig(
    open val position: AdButtonPosition,
    open val size: AdButtonSize,
    open val color: Color,
)
