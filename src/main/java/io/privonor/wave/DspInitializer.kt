package io.privonor.wave

/** Starts the parts of the SDK's own demand (DSP) side: OM SDK activation and the S2S impression/click tracking. */
internal class DspInitializer(
    private val omSessionManager: OmSessionManager,
    private val s2sClickTracker: S2sClickTracker,
) {
    private var initialized = false

    @Synchronized
    fun initialize() {
        if (initialized) return
        // Set before the starts, so later calls return even if a start throws.
        initialized = true
        omSessionManager.start()
        s2sClickTracker.startTracking()
    }
}
