package io.privonor.wave

import io.privonor.wave.api.config.service.v1.Config

class AdEventBus {
    private val delayChannel = DelayChannel()
    private val messageChannel = DeferredValue<String>()
    private val configChannel = DeferredValue<Config>()
    private val mediationCallbacks = StepTracker<InitStep, () -> Unit>(InitStep::class)

    fun addMessageListener(action: (message: String) -> Unit) {
        messageChannel.whenValueSet(action)
    }

    fun addConfigListener(action: (config: Config) -> Unit) {
        configChannel.whenValueSet(action)
    }

    fun initMediation() {
        mediationCallbacks.completeStep(InitStep.MEDIATION)
    }

    fun setDelay(delay: Long) {
        delayChannel.update(delay)
    }

    fun postMessage(message: String) {
        messageChannel.setValue(message)
    }

    fun postConfig(config: Config) {
        configChannel.setValue(config)
    }

    fun addDelayListener(action: (delay: Long) -> Unit) {
        delayChannel.observe(action)
    }

    fun initProvider(initStep: InitStep? = null, callback: () -> Unit) {
        mediationCallbacks.addAction(initStep, callback)
    }
}
