package io.adn.sdk.internal.domain.model.ad

internal data class AdPromotedApp(
    val iconUrl: String?,
    val name: String?,
    val description: String?
)
