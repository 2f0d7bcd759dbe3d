package io.privonor.wave.mediation.adapter.init

import io.privonor.wave.ad.AdType
import io.privonor.wave.mediation.AdapterManifest
import io.privonor.wave.mediation.adapter.BidInfo

/** A network's adapters by ad type, and how it gives its bid info for a request. */
class AdapterRegistry(
    val manifest: AdapterManifest,
    private val bidInfoProvider: (AdType, BidInfoListener) -> Unit
) {
    fun interface BidInfoListener {
        fun onAvailable(bidInfo: BidInfo)
    }

    /**
     * Holds one adapter per ad type, and registering a type again replaces it.
     */
    private val adapters = mutableMapOf<AdType, Any>()

    fun register(type: AdType, adapter: Any): AdapterRegistry = apply { adapters[type] = adapter }

    fun getAdapter(type: AdType): Any? = adapters[type]

    /**
     * Answer the listener once per call, because building request extras waits for every network.
     */
    fun requestBidInfo(type: AdType, listener: BidInfoListener) = bidInfoProvider(type, listener)
}
