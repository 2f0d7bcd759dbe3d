package io.adn.sdk.internal.data.service

/** The cellular operator: its name and, when known, its MCC and MNC. */
internal data class CellularNetworkInfo(
    val operatorName: String,
    val mcc: Int?,
    val mnc: Int?,
) {
    companion object {
        /**
         * Used when the operator can't be read: empty name and no codes.
         */
        val UNKNOWN = CellularNetworkInfo(operatorName = "", mcc = null, mnc = null)
    }
}
