package com.mibefen.sdk.engine.features.uan

/** An ad MibeFen could not analyse (table uan_data): why, where, and how often it happened. */
data class UANData(
    val quantity: Int,
    val failureReason: UANFailureReason?,
    val description: String?,
    val mediation: Int,
    val mediationVersion: String?,
    val adNetwork: Int,
    val adNetworkVersion: String?,
    val ahSDKSupportRange: String?,
    val isFreshInstall: Boolean,
    val isInitDone: Boolean,
    val isConfigLoaded: Boolean,
    val adFormat: Int,
    val presentationAdFormat: Int,
    val timestamp: Long
)
