package io.privonor.wave.mediation.adapter.init

/** Hears that a network's adapters are ready. */
fun interface AdapterInitializationListener {
    /**
     * MediationInitializer registers these adapters and counts the network as done.
     */
    fun onSuccess(adapters: AdapterRegistry)
}
