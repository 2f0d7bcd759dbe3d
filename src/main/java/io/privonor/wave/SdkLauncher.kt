package io.privonor.wave

import android.app.Application
import io.privonor.wave.sdk.PrivonorInitializationListener
import io.privonor.wave.threading.cpuExecutor
import io.privonor.wave.threading.uiExecutor
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Initializes the mediation face ([io.privonor.wave.sdk.PrivonorWave]) once: keeps the application, starts the session
 * pipeline and, when the mediation adapters are ready, runs the calls queued before ([AdEventBus.initProvider]) and
 * tells the listeners, on the main thread.
 */
internal object SdkLauncher {
    private val started = AtomicBoolean(false)
    private val initialized = AtomicBoolean(false)
    private val listeners = CopyOnWriteArrayList<PrivonorInitializationListener>()

    fun isInitialized(): Boolean = initialized.get()

    fun addInitializationListener(listener: PrivonorInitializationListener) {
        // After success, a late listener is called at once on the main thread. Before success, it
        // waits in the list.
        if (initialized.get()) uiExecutor { listener.onInitializationSuccess() } else listeners.add(listener)
    }

    fun initialize(application: Application, sdkHash: String?, listener: PrivonorInitializationListener?) {
        listener?.let(::addInitializationListener)
        // Attaches the application on every call, including repeated ones, before the once-only
        // check.
        ServiceLocator.attachApplication(application)
        // Only the first call, or the first after a failure, runs setup. Later calls just add
        // their listener.
        if (started.getAndSet(true)) return
        cpuExecutor {
            try {
                ErrorReporting.setReporter(AnalyticsLogger)
                UncaughtExceptionReporter.install()
                AnalyticsLogger.log(LogCategory.API, LogCategory.Init, "Initializing Privonor Wave", LogKeys.SDKHash to sdkHash)
                ApiEndpoints.initialize()
                ServiceLocator.adapterChain.setSdkHash(sdkHash)
                // onReady runs when the mediation adapters finish. The flag is set before the
                // queued calls are run.
                ServiceLocator.buildSessionPipeline().start {
                    initialized.set(true)
                    ServiceLocator.adEventBus.initMediation()
                    AnalyticsLogger.logInfo(LogCategory.Callback, LogCategory.Init, "Privonor Wave was successfully initialized")
                    // Takes a snapshot, then removes exactly those listeners, so each one is told
                    // only once.
                    val ready = listeners.toList().also { listeners.removeAll(it) }
                    uiExecutor { ready.forEach { it.onInitializationSuccess() } }
                }
            } catch (e: Exception) {
                // Clears the flag so that a later initialize call can try again.
                started.set(false)
                AnalyticsLogger.logError(LogCategory.Init, "Privonor Wave failed to initialize", e)
                val failed = listeners.toList().also { listeners.removeAll(it) }
                uiExecutor { failed.forEach { it.onInitializationFailed(e) } }
            }
        }
    }
}
