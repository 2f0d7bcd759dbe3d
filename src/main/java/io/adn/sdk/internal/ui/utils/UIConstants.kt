package io.adn.sdk.internal.ui.utils

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Sizes and colors the ad screens share. */
internal object UIConstants {
    val SCREEN_BACKGROUND_COLOR = Color.Black
    val ICON_BUTTON_PADDING = 12.dp
    val TEXT_BUTTON_PADDING = 16.dp
    val TEXT_BUTTON_TEXT_SIZE = 16.sp
    val TEXT_BUTTON_TEXT_SIZE_XSAIIZE = 12.sp
    val CTA_BACKGROUND_COLOR = Color(0xFF4285F4)
    val COUNTDOWN_PROGRESS_COLOR = Color.White
    val COUNTDOWN_STROKE_SIZE = 2.dp
    val ICON_BUTTON_COLOR_DISABLED = Color.Gray
    val NATIVE_ICON_BUTTON_SIZE = DpSize(32.dp, 32.dp)
    val NATIVE_ICON_BUTTON_COLOR = Color(0x66000000)
    val STORE_PADDING = PaddingValues(horizontal = 16.dp, vertical = 24.dp)
    val BUTTON_BACKGROUND_COLOR = Color(0x66FFFFFF)
}
