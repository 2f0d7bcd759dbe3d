package io.adn.sdk.internal.domain.model.ad

/** The store overlay: shown when [enabled], after [delay] seconds, swipe-dismissable or not. */
data class AdStoreConfig(
    val delay: Double = -1.0,
    val dismissable: Boolean = true,
    val enabled: Boolean = false,
)
