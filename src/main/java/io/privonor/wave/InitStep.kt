package io.privonor.wave

/** The steps of the SDK's initialization that queued calls wait for ([AdEventBus.initProvider]). */
enum class InitStep {
    /**
     * The single step that queued calls can wait on.
     */
    MEDIATION
}
