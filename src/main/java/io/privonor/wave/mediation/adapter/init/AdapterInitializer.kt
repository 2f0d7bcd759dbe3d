package io.privonor.wave.mediation.adapter.init

import android.content.Context

/** Initializes a network's adapters; the network answers with its [AdapterRegistry]. */
abstract class AdapterInitializer {
    /**
     * Created by reflection, so subclasses need an accessible no-argument constructor.
     */
    abstract fun initialize(
        context: Context,
        config: AdapterInitializationConfig,
        listener: AdapterInitializationListener
    )
}
