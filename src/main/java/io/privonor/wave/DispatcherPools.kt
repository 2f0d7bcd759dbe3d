package io.privonor.wave

/**
 * Dispatcher pools used for asynchronous operations, each created lazily on first use.
 */
internal object DispatcherPools {

    val smallPool by lazy {
        io.privonor.wave.ErrorHandlingBase()
    }
    val cpuPool by lazy {
        // Sized to the processor count read once, when the pool is first used.
        io.privonor.wave.ErrorHandlingBase(parallelism = Runtime.getRuntime().availableProcessors())
    }
    val scheduler by lazy {
        Scheduler()
    }
}
