package io.adn.sdk.internal.thirdparty.omsdk.model

/** An OMID verification script: its vendor, URL and parameters. */
data class AdMeasurementVerificationResource(
    val vendorKey: String,
    val verificationUrl: String,
    val verificationParameters: String,
)
