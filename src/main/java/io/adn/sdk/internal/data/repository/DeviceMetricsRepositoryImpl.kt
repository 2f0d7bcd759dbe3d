/*
 * Reads the device thermal status from PowerManager and maps it onto ThermalState values. A
 * missing PowerManager or an API level below 29 yields ThermalState.NORMAL.value rather than null.
 */
package io.adn.sdk.internal.data.repository

import android.content.Context
import android.os.Build
import android.os.PowerManager
import io.adn.sdk.internal.domain.repository.DeviceMetricsRepository

internal class DeviceMetricsRepositoryImpl(
    private val context: Context
) : DeviceMetricsRepository {
    /**
     * The safe cast leaves this null when the service is not a PowerManager, and the lookup then
     * treats thermal data as unavailable.
     */
    private val manager =
        context.getSystemService(Context.POWER_SERVICE) as? PowerManager

    override fun getCurrentThermalState(): Int? = getCurrentThermalStateInternal()

    @Suppress("SwallowedException")
    private fun getCurrentThermalStateInternal(): Int? =
        runCatching {
            // A null lookup result becomes the NORMAL value, and runCatching turns anything thrown
            // here into null.
            getThermalStateFromPowerManager() ?: ThermalState.NORMAL.value
        }.getOrNull()

    @Suppress("SwallowedException", "TooGenericExceptionCaught")
    private fun getThermalStateFromPowerManager(): Int? {
        return try {
            if (isPowerManagerApiAvailable().not()) return null
            val thermalState = manager ?: return null
            // Six device statuses collapse onto three levels plus LOWEST for NONE. For example,
            // LIGHT and MODERATE both give NORMAL, and any unlisted status gives NONE.
            when (thermalState.currentThermalStatus) {
                PowerManager.THERMAL_STATUS_NONE ->
                    ThermalState.LOWEST.value

                PowerManager.THERMAL_STATUS_LIGHT,
                PowerManager.THERMAL_STATUS_MODERATE ->
                    ThermalState.NORMAL.value

                PowerManager.THERMAL_STATUS_SEVERE ->
                    ThermalState.HIGH.value

                PowerManager.THERMAL_STATUS_CRITICAL,
                PowerManager.THERMAL_STATUS_EMERGENCY,
                PowerManager.THERMAL_STATUS_SHUTDOWN ->
                    ThermalState.HIGHEST.value

                else -> ThermalState.NONE.value
            }
        } catch (throwable: Throwable) {
            null
        }
    }
}

/**
 * currentThermalStatus exists only from API 29 (Q), so the lookup checks this before reading it.
 */
private fun isPowerManagerApiAvailable(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
