package io.adn.sdk.internal.data.repository

/**
 * Structure representing thermal state information of the device
 */
internal enum class ThermalState(val value: Int, val description: String) {
    /**
     * Values rise with thermal severity. NONE means the state is unknown, not the coolest state.
     */
    NONE(0, "Unknown thermal state"),
    LOWEST(1, "Lowest thermal state"),
    NORMAL(2, "Normal thermal state"),
    HIGH(3, "High thermal state"),
    HIGHEST(4, "Highest thermal state")
}
