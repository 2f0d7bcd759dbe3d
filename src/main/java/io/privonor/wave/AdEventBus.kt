/*
 * Connects producers and listeners of messages, config, delay values and initialization steps,
 * each through its own field. All member methods except the two delay ones are synchronized on the
 * bus instance.
 */
package io.privonor.wave

import io.privonor.wave.api.config.service.v1.Config

class AdEventBus {
    private val delayChannel = DelayChannel()
    private val messageChannel = DeferredValue()
    private val configChannel = DeferredValue()
    private val mediationCallbacks = StepTracker(InitStep::class)

    @Synchronized
    fun addMessageListener(action: (message: String?) -> Unit) {
        // The channel stores values untyped. The cast holds because postMessage, the only setter
        // shown, takes a String?.
        messageChannel.whenValueSet { action(it as String?) }
    }

    @Synchronized
    fun addConfigListener(action: (config: Config?) -> Unit) {
        // Same reasoning as for messages: only postConfig sets this channel, and it always passes
        // a Config?.
        configChannel.whenValueSet { action(it as Config?) }
    }

    @Synchronized
    fun initMediation() {
        mediationCallbacks.completeStep(InitStep.MEDIATION)
    }

    fun setDelay(delay: Long) {
        delayChannel.update(delay)
    }

    @Synchronized
    fun postMessage(message: String?) {
        messageChannel.setValue(message)
    }

    @Synchronized
    fun postConfig(config: Config?) {
        configChannel.setValue(config)
    }

    fun addDelayListener(action: (delay: Long) -> Unit) {
        delayChannel.observe(action)
    }

    @Synchronized
    fun initProvider(initStep: InitStep? = null, callback: () -> Unit) {
        // A null step is handed to the tracker unchanged.
        mediationCallbacks.addAction(initStep, callback)
    }
}

/** Runs [block] once the SDK's initialization steps have completed (at once if they have). */
fun AdEventBus.initProvider(block: () -> Unit) = initProvider(null, block)

/** The name some callers give the lifecycle bus. */
typealias AdsIdentity = AdEventBus
