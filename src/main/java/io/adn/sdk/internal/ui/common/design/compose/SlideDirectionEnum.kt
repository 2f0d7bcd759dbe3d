package io.adn.sdk.internal.ui.common.design.compose

enum class SlideDirection {
    LeftToRight,
    RightToLeft,
}
