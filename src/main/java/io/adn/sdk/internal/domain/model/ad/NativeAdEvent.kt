package io.adn.sdk.internal.domain.model.ad

internal sealed class NativeAdEvent {
    data object Impression : NativeAdEvent()
    data object ClickThrough : NativeAdEvent()
}
