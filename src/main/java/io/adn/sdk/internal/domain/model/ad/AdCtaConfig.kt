package io.adn.sdk.internal.domain.model.ad

import android.graphics.Color
import io.adn.sdk.internal.domain.constants.LayoutConfigDefaults
import io.adn.sdk.internal.domain.model.ui.LayoutPosition

/**
 * Colors are ARGB ints. The hex literal is a Long beyond Int range, and toInt() keeps its bits as
 * a negative Int.
 */
data class AdCtaConfig(
    val enabled: Boolean = false,
    override val position: LayoutPosition = LayoutConfigDefaults.CTA_POSITION,
    override val size: Int = 22,
    val text: String = "Install",
    override val color: Int = 0xFF4285F4.toInt(),
    val textColor: Int = Color.WHITE,
) : ButtonConfig
