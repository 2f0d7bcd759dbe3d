package io.privonor.wave.mediation

import android.app.Application
import io.privonor.wave.AdsIdentity
import io.privonor.wave.PrivacyPreferences
import io.privonor.wave.mediation.adapter.AdapterStateHolder
import io.privonor.wave.mediation.adapter.config.AdapterConfigRepository
import io.privonor.wave.mediation.adapter.init.AdapterInitializationListener
import io.privonor.wave.mediation.adapter.init.AdapterInitializer

/**
 * Initializes the adapter of each configured network (its [AdapterInitializer] is found by class name)
 * and keeps the adapters it answers with in the [AdapterStateHolder].
 */
class MediationInitializer(
    private val application: Application,
    private val adapterConfig: AdapterConfigRepository,
    private val adapterState: AdapterStateHolder,
    private val eventChannel: PrivacyPreferences,
    private val privacyNotifier: MediationPrivacyPreferenceNotifier,
    private val adsIdentity: AdsIdentity,
) {
    fun initialize(onComplete: () -> Unit = {}) {
        val configs = adapterConfig.configs(privacyNotifier.current())
        var pending = configs.size
        // With no configs this completes at once, and the loop below does nothing.
        if (pending == 0) onComplete()
        configs.forEach { config ->
            val initializer = runCatching {
                // Any failure to create the initializer yields null, and that network is skipped.
                // The class may be absent, of the wrong type, or lack an accessible no-arg
                // constructor.
                Class.forName(config.manifest.initializerClassName!!).getDeclaredConstructor().newInstance() as AdapterInitializer
            }.getOrNull()
            val done = AdapterInitializationListener { registry ->
                adapterState.register(registry)
                // Both count-downs lock this initializer, so onComplete runs once, after every
                // network has answered or been skipped. An initializer that never answers holds it
                // back.
                if (synchronized(this) { --pending } == 0) onComplete()
            }
            if (initializer != null) {
                initializer.initialize(application, config, done)
            } else if (synchronized(this) { --pending } == 0) {
                onComplete()
            }
        }
    }
}
