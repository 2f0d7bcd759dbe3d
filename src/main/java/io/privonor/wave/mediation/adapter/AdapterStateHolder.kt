package io.privonor.wave.mediation.adapter

import io.privonor.wave.ad.AdType
import io.privonor.wave.mediation.AdapterManifest
import io.privonor.wave.mediation.adapter.init.AdapterRegistry
import java.util.concurrent.ConcurrentHashMap

/** The adapters of the networks that initialized, by network and ad type. */
class AdapterStateHolder {
    private val registries = ConcurrentHashMap<AdapterManifest, AdapterRegistry>()

    fun register(registry: AdapterRegistry) {
        // A second registry for the same network replaces the first.
        registries[registry.manifest] = registry
    }

    /**
     * This is a live view, so later registrations show up in it.
     */
    fun registries(): Collection<AdapterRegistry> = registries.values

    fun getAdapter(manifest: AdapterManifest, type: AdType): Any? = registries[manifest]?.getAdapter(type)
}
