/*
 * Serializable promoted-app fields (icon, name, description, button and bubble texts), each of
 * them nullable.
 */
package io.adn.sdk.internal.data.dto

import kotlinx.serialization.Serializable

@Serializable
internal data class PromotedAppDto(
    val icon: String?,
    val name: String?,
    val description: String?,
    val ctaText: String?,
    val bubbleText: String?,
    val closeButtonText: String?,
)
