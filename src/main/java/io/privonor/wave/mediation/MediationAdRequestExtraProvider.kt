package io.privonor.wave.mediation

import io.privonor.wave.ad.AdType
import io.privonor.wave.mediation.adapter.AdapterStateHolder

/** Gathers, for an SSP request, the bid info of each network that has an adapter for the ad type. */
class MediationAdRequestExtraProvider(private val adapterState: AdapterStateHolder) {

    fun provide(adType: AdType, callback: (Map<AdapterManifest, Pair<String?, String?>>) -> Unit) {
        val registries = adapterState.registries().filter { it.getAdapter(adType) != null }
        val extras = mutableMapOf<AdapterManifest, Pair<String?, String?>>()
        var pending = registries.size
        // When no network has an adapter for the type, the callback runs at once with an empty
        // map.
        if (pending == 0) return callback(extras)
        registries.forEach { registry ->
            registry.requestBidInfo(adType) { bidInfo ->
                val last = synchronized(extras) {
                    // A network with no extra is left out of the map but still counted down.
                    bidInfo.extra?.let { extras[registry.manifest] = it }
                    --pending == 0
                }
                // This runs once, on the thread that delivered the last answer.
                if (last) callback(extras)
            }
        }
    }
}
