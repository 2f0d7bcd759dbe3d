package io.adn.sdk.internal.data.repository

/**
 * Representa el caché de datos relacionados con la sesión del SDK.
 */
internal data class SdkSessionCache(
    var installDate: String?,
    var appOpenCount: Int,
    var sessionCount: Int,
    var lastAppOpenDate: String? // Usado para rastrear la sesión anterior
)
