package io.privonor.wave

/** The kind of network the device is on. */
sealed class ConnectionType2 {
    data object Ethernet : ConnectionType2()
    data object Wifi : ConnectionType2()
    data object Unknown : ConnectionType2()
    /**
     * Cellular alone carries data: the generation of the mobile network.
     */
    data class Cellular(val generation: CellularGeneration) : ConnectionType2()
}
