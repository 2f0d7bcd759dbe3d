package io.adn.sdk.internal.domain.model.ui

enum class LayoutPosition {
    TopLeft,
    TopRight,
    BottomLeft,
    BottomRight,
}
