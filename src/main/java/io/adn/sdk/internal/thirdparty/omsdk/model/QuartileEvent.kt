package io.adn.sdk.internal.thirdparty.omsdk.model

internal enum class QuartileEvent {
    START,
    FIRST_QUARTILE,
    MIDPOINT,
    THIRD_QUARTILE,
    COMPLETE,
}
