/*
 * Carries the promoted app's icon URL, name and description, each of which may be null.
 */
package io.adn.sdk.internal.domain.model.ad

data class AdPromotedApp(
    val iconUrl: String?,
    val name: String?,
    val description: String?
)
