package io.adn.sdk.internal.domain.model.ad

/**
 * Ad orientation.
 */
public enum class AdOrientation { Portrait, Landscape }
