package io.adn.sdk.internal.domain.repository

/**
 * Thermal state is exposed as a raw Int, not an enum.
 */
internal interface DeviceMetricsRepository {
    /** Current device thermal state, null if unavailable. */
    fun getCurrentThermalState(): Int?
}
