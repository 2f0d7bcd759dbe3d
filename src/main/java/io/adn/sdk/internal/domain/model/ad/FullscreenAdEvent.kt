package io.adn.sdk.internal.domain.model.ad

internal enum class DismissOrigin {
    User,
    System,
}

internal sealed class FullscreenAdEvent {
    data object Impression : FullscreenAdEvent()
    data object ClickThrough : FullscreenAdEvent()
    data class Dismiss(val dismissOrigin: DismissOrigin) : FullscreenAdEvent()
}

internal fun FullscreenAdEvent.Dismiss.isClosedByUser(): Boolean = dismissOrigin == DismissOrigin.User
