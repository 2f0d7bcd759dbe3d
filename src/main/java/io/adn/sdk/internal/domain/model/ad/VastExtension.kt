package io.adn.sdk.internal.domain.model.ad

/**
 * Represents an extension within a VAST response.
 *
 * @property name The name of the extension.
 * @property customEvents Custom events associated with this extension.
 */
internal data class VastExtension(
    val name: String,
    val customEvents: List<String>,
)
