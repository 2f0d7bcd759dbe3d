package io.adn.sdk.internal.domain.repository

/**
 * Repository for managing publisher custom signals.
 *
 * Signals are publisher-provided key-value data.
 */
internal interface PublisherSignalsRepository {
    /** The current signals as a JSON string. */
    var signalsJson: String?

    /** Saves the new signals map. */
    fun setSignals(values: Map<String, Any>)

    /** Returns the current signals as a map. */
    fun signalsMap(): Map<String, Any>
}
