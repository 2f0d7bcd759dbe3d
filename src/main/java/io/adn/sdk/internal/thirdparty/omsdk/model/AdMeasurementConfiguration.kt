package io.adn.sdk.internal.thirdparty.omsdk.model

/** What OMID's VAST properties say of a video: skippable, and after how many seconds. */
data class AdMeasurementConfiguration(
    val isSkippable: Boolean,
    val skipOffset: Float,
)
