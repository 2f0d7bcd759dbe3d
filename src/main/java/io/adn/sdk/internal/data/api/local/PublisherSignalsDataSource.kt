/*
 * Collects publisher signals in one map across calls. signalsJson is stored separately and is not
 * derived from the map.
 */
package io.adn.sdk.internal.data.api.local

class PublisherSignalsDataSource {

    private val signalsMap = mutableMapOf<String, Any>()

    var signalsJson: String? = null

    fun setSignals(signals: Map<String, Any>) {
        // Merges rather than replaces: repeated keys take the newest value.
        signalsMap.putAll(signals)
    }

    fun signalsMap(): Map<String, Any> {
        return signalsMap
    }
}
