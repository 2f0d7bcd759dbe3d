/*
 * Holds the close-button settings for one creative and implements ButtonConfig, so position, size
 * and color override that interface's members. Every field has a default, so AdCloseConfig()
 * builds a complete config.
 */
package io.adn.sdk.internal.domain.model.ad

import io.adn.sdk.internal.domain.constants.LayoutConfigDefaults
import io.adn.sdk.internal.domain.model.ui.CloseButtonType
import io.adn.sdk.internal.domain.model.ui.LayoutPosition

data class AdCloseConfig(
    val type: CloseButtonType = LayoutConfigDefaults.CLOSE_TYPE,
    val delay: Int = 5,
    val clickableRatio: Float = 1f,
    val text: String = "Google Play",
    override val position: LayoutPosition = LayoutConfigDefaults.CLOSE_POSITION,
    override val size: Int = 26,
    override val color: Int = -16777216,
) : ButtonConfig
