package io.adn.sdk.internal.domain.model.ad

import android.graphics.Color
import io.adn.sdk.internal.domain.constants.LayoutConfigDefaults
import io.adn.sdk.internal.domain.model.ui.LayoutPosition

data class AdProgressConfig(
    val enabled: Boolean = true,
    val position: LayoutPosition = LayoutConfigDefaults.PROGRESS_BAR_POSITION,
    val color: Int = Color.RED,
)
